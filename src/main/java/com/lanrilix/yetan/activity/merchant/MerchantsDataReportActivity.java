/*
 * Hosts today's and historical earnings as two fragments stacked in one container and switches
 * between them by showing and hiding, not by replacing. initView creates a fresh pair. intData
 * either adds that pair under fixed tags or adopts the pair the fragment manager restored, then
 * shows the today fragment. The two tab labels toggle both their selected state and which fragment
 * is visible.
 */
package com.lanrilix.yetan.activity.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.merchant.HistoryEarningFragment;
import com.lanrilix.yetan.fragment.merchant.TodayEarningFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.gyf.immersionbar.ImmersionBar;

public class MerchantsDataReportActivity extends BaseActivity<ModelPresenter> {
    private ImageView iv_back;
    private TextView tv_today_earning;
    private TextView tv_history_earning;

    private TodayEarningFragment todayEarningFragment;
    private HistoryEarningFragment historyEarningFragment;

    /**
     * These tags let intData find fragments the fragment manager restored after the activity was
     * recreated.
     */
    private static final String TAG_TODAY_EARNING = "today_earning";
    private static final String TAG_HISTORY_EARNING = "history_earning";

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_data_report_layout);
        ImmersionBar.setStatusBarView(this, findViewById(R.id.immersion_status_bar_view));
    }

    @Override
    protected void initView() {
        // The fragments are created here because intData adds them right after initView,
        // unless the fragment manager has already restored them.
        todayEarningFragment = new TodayEarningFragment();
        historyEarningFragment = new HistoryEarningFragment();
        iv_back = findView(R.id.iv_back);
        tv_today_earning = findView(R.id.tv_today_earning);
        tv_history_earning = findView(R.id.tv_history_earning);
    }

    @Override
    protected void intData() {
        // Today starts selected, matching the fragment shown at the end of intData.
        tv_today_earning.setSelected(true);
        // After recreation the fragment manager re-adds the fragments it had, so adding a new pair
        // as well would stack duplicate fragments in the container.
        Fragment restoredToday = getSupportFragmentManager().findFragmentByTag(TAG_TODAY_EARNING);
        Fragment restoredHistory = getSupportFragmentManager().findFragmentByTag(TAG_HISTORY_EARNING);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Restored fragments are adopted only when both tags resolve to the expected types;
        // otherwise the pair made in initView is added.
        if (restoredToday instanceof TodayEarningFragment && restoredHistory instanceof HistoryEarningFragment) {
            todayEarningFragment = (TodayEarningFragment) restoredToday;
            historyEarningFragment = (HistoryEarningFragment) restoredHistory;
        } else {
            transaction.add(R.id.container, todayEarningFragment, TAG_TODAY_EARNING)
                    .add(R.id.container, historyEarningFragment, TAG_HISTORY_EARNING);
        }
        // Runs on both paths, so the visible fragment matches the selected tab even if the history
        // tab was visible before the activity was recreated.
        transaction.show(todayEarningFragment)
                .hide(historyEarningFragment)
                .commit();
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        tv_today_earning.setOnClickListener(this);
        tv_history_earning.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_today_earning:
                tv_today_earning.setSelected(true);
                tv_history_earning.setSelected(false);
                // Both fragments stay attached, so hiding one keeps its state for when its tab is
                // chosen again.
                getSupportFragmentManager().beginTransaction()
                        .show(todayEarningFragment)
                        .hide(historyEarningFragment)
                        .commit();
                break;
            case R.id.tv_history_earning:
                tv_today_earning.setSelected(false);
                tv_history_earning.setSelected(true);
                getSupportFragmentManager().beginTransaction()
                        .show(historyEarningFragment)
                        .hide(todayEarningFragment)
                        .commit();
                break;
            default:
                break;
        }
    }
}
