/*
 * Shows two ledgers as pages of a ViewPager: cash first, coin second. Each ledger has its own
 * month filter, and the cash ledger also has a type filter. The filters live in public fields that
 * a month picker and a bottom popup set, after which the activity asks the matching fragment to
 * reload. selectTab recolours the tabs, hides the type label on the coin page and puts that page's
 * month on the shared time label, so one label serves both month filters. changeQueryTime and
 * changeQueryType reset filters to null, which the labels show as all time or all types.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeSelectUtil;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.mine.transaction.TransactionCashFragment;
import com.lanrilix.yetan.fragment.mine.transaction.TransactionYetanFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.view.BottomRecordCashPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易记录: the cash ledger (filtered by type and month) and the coin ledger (by month).
 */
public class TransactionRecordActivity extends BaseActivity<ModelPresenter> {

    /**
     * Used both as the picker's pattern for the current value and to format the chosen date, so
     * cashTime and yetanTime hold only year and month.
     */
    private static final String TIME_PATTERN = "yyyy-MM";

    private TextView tvCash, tvYetan, tvTime, tvType;
    private ViewPager viewPager;
    private TransactionCashFragment cashFragment;
    private TransactionYetanFragment yetanFragment;

    /** The cash ledger's type filter (bar, coin, pay, service), or null for all. */
    public String type;
    /** The month each ledger is filtered by, as yyyy-MM, or null. */
    public String cashTime, yetanTime;

    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_transaction_record);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvCash = findView(R.id.tv_cash);
        tvYetan = findView(R.id.tv_yetan);
        tvTime = findView(R.id.tv_time);
        tvType = findView(R.id.tv_type);
        viewPager = findView(R.id.viewPager);
        // Every clickable view shares this activity as listener, and onClick dispatches on view
        // id.
        findView(R.id.iv_back).setOnClickListener(this);
        tvCash.setOnClickListener(this);
        tvYetan.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvType.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // Both fragments are kept in fields because the filter callbacks in onClick call into them
        // directly.
        cashFragment = TransactionCashFragment.newInstance();
        yetanFragment = TransactionYetanFragment.newInstance();
        List<Fragment> list = new ArrayList<>();
        list.add(cashFragment);
        list.add(yetanFragment);
        NormalFragmentPagerAdapter adapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps both ledger fragments alive while off screen.
        viewPager.setOffscreenPageLimit(list.size());
        // The page listener fires only on page changes, so this call sets the start tab colours,
        // the visible type label and the cash month.
        selectTab(0);
    }

    @Override
    protected void bindEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int position) {
        tvCash.setTextColor(getResources().getColor(position == 0 ? R.color.color_333333 : R.color.color_999999));
        tvYetan.setTextColor(getResources().getColor(position == 1 ? R.color.color_333333 : R.color.color_999999));
        // Only the cash ledger has types.
        tvType.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Each page has its own month, so switching pages swaps the label. For example, a set
        // cashTime and a null yetanTime show the month on page 0 and the all-time text on page 1.
        showTime(position == 0 ? cashTime : yetanTime);
    }

    private void showTime(String time) {
        // A null month shows the all-time text; otherwise the stored yyyy-MM string is shown as it
        // is.
        tvTime.setText(time == null ? getString(R.string.record_all_time) : time);
    }

    /**
     * Clears the month filter of the cash and/or the coin ledger.
     */
    public void changeQueryTime(boolean isCash, boolean isYetan) {
        if (isCash) {
            cashTime = null;
        }
        if (isYetan) {
            yetanTime = null;
        }
        // The label follows the page on screen, not the cleared ledger. Clearing only cashTime
        // while the coin page is shown leaves the label on yetanTime.
        showTime(viewPager.getCurrentItem() == 0 ? cashTime : yetanTime);
    }

    /**
     * Clears the cash ledger's type filter.
     */
    public void changeQueryType() {
        type = null;
        // This method resets only the field and the label; it does not reload the cash ledger.
        tvType.setText(R.string.record_all_type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cash:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_yetan:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_time:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Captured once, before the picker opens, so the picked month goes to the ledger
                // shown at tap time even if the page changes meanwhile.
                boolean isCash = viewPager.getCurrentItem() == 0;
                // The picker's range runs from TimeTransform.getYearDistance(-10) to the current
                // date. It opens on that ledger's current month, which may be null.
                new TimeSelectUtil(this, TimeTransform.getYearDistance(-10), new Date())
                        .showPickerView(isCash ? cashTime : yetanTime, TIME_PATTERN, TimeSelectUtil.Year_Month_Day, (view, date) -> {
                            // Whatever day the picker returns is cut to yyyy-MM, so every day of
                            // one month gives the same filter string.
                            String time = TimeTransform.timestamp_custom(date.getTime(), TIME_PATTERN);
                            showTime(time);
                            if (isCash) {
                                cashTime = time;
                                // The field is updated before the reload call, so it already holds
                                // the new month when getDataByTime(true) runs.
                                cashFragment.getDataByTime(true);
                            } else {
                                yetanTime = time;
                                yetanFragment.getDataByTime(true);
                            }
                        });
                break;
            case R.id.tv_type:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The popup opens on the current type, null for all. Its callback stores the
                // choice, relabels the type view and reloads the cash ledger.
                new BottomRecordCashPopup(this, type, (view, selected) -> {
                    type = selected;
                    // Null is handled here because typeName switches on the string, and a switch
                    // on a null String throws NullPointerException.
                    tvType.setText(selected == null ? getString(R.string.record_all_type) : typeName(selected));
                    cashFragment.getDataByType();
                }).showPopupWindow();
                break;
        }
    }

    /**
     * Maps a non-null type code to its label. bar, coin and pay have their own strings; any other
     * code, service included, gets the official-services text.
     */
    private String typeName(String type) {
        switch (type) {
            case "bar":
                return getString(R.string.record_type_bar);
            case "coin":
                return getString(R.string.record_type_yetan);
            case "pay":
                return getString(R.string.record_type_recharge_withdrawal);
            default:
                return getString(R.string.record_type_official_services);
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
