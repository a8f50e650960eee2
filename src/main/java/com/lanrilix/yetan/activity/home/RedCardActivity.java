/*
 * Shows the user's red cards in two tabs, all and expiring soon, with an optional banner that
 * opens FavourableListActivity. intData adds both fragments to one container once. Tab taps then
 * switch the visible fragment with show and hide, and update the text size and selected state of
 * both tab labels. Every onResume asks the presenter for the banner and the card lists, so the
 * counts and lists reload whenever the screen returns, for example after claiming on the list
 * screen. The callbacks fill in the tab counts and pass each list to its fragment.
 */
package com.lanrilix.yetan.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.FavourableActivityBean;
import com.lanrilix.yetan.bean.RedCardBean;
import com.lanrilix.yetan.fragment.redcard.RedCardFragment;
import com.lanrilix.yetan.fragment.redcard.RedCardInvalidFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;

public class RedCardActivity extends BaseActivity<ModelPresenter> implements PresenterView.RedCardView,
        PresenterView.FavourableActivityView {

    private ImageView iv_activity, iv_back;
    private TextView tv_all, tv_invalid;

    /**
     * Both fragments last as long as the activity; switching tabs hides one instead of replacing
     * it, so each keeps its view and data.
     */
    private RedCardFragment redCardFragment;
    private RedCardInvalidFragment invalidFragment;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_card_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        iv_activity = findView(R.id.iv_activity);
        tv_all = findView(R.id.tv_all);
        tv_invalid = findView(R.id.tv_invalid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, not only on first start, so both
        // requests repeat each time.
        presenter.getFavourableActivity();
        presenter.getRedCardList();
    }

    @Override
    protected void intData() {
        redCardFragment = new RedCardFragment();
        invalidFragment = new RedCardInvalidFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adding both fragments now, with the expiring one hidden, lets the list callback call
        // setData on either fragment whichever tab is visible.
        fragmentManager.beginTransaction()
                .add(R.id.container, redCardFragment)
                .add(R.id.container, invalidFragment)
                .show(redCardFragment)
                .hide(invalidFragment)
                .commit();

        // The size is given in sp and converted to pixels, hence COMPLEX_UNIT_PX. The
        // selected tab uses 18sp and the other 13sp.
        tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, this.getResources().getDisplayMetrics()));
        // Only the all tab is enlarged here; tv_invalid keeps the size set by the layout until a
        // tab is tapped.
        tv_all.setSelected(true);
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        iv_activity.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_invalid.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                // Each tab tap sets both labels, so the selected one is 18sp and the other 13sp
                // whatever the previous state was.
                tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, this.getResources().getDisplayMetrics()));
                tv_invalid.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, this.getResources().getDisplayMetrics()));
                tv_all.setSelected(true);
                tv_invalid.setSelected(false);
                getSupportFragmentManager().beginTransaction().show(redCardFragment).hide(invalidFragment).commit();
                break;
            case R.id.tv_invalid:
                tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, this.getResources().getDisplayMetrics()));
                tv_invalid.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, this.getResources().getDisplayMetrics()));
                tv_all.setSelected(false);
                tv_invalid.setSelected(true);
                // Same transaction with the roles reversed: the expiring fragment is shown and the
                // all fragment is hidden.
                getSupportFragmentManager().beginTransaction().show(invalidFragment).hide(redCardFragment).commit();
                break;
            case R.id.iv_activity:
                startActivity(new Intent(this, FavourableListActivity.class));
                break;
            default:
                break;
        }
    }

    //优惠活动
    @Override
    public void getFavourableActivitySuccess(FavourableActivityBean favourableActivityBean) {
        if (favourableActivityBean == null)
            return;
        // The banner is made visible only when isOpen is exactly YES; otherwise its visibility is
        // left unchanged.
        if (!favourableActivityBean.getIsOpen().equals("YES"))
            return;
        iv_activity.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(favourableActivityBean.getResources())
                .error(R.color.color_eeeeee)
                .into(iv_activity);
    }

    /**
     * Errors are ignored, leaving the banner as it was.
     */
    @Override
    public void getFavourableActivityFail(Object typeTag, String errorMsg) {

    }

    //红包列表
    @Override
    public void getRedCardListSuccess(RedCardBean redCardBean) {
        if (redCardBean == null)
            return;
        // A null list is shown as a count of zero and passed to the fragment as null; with 3
        // coupons the label reads 全部(3).
        if (redCardBean.getCouponsInfos() != null) {
            tv_all.setText(String.format("全部(%s)", String.valueOf(redCardBean.getCouponsInfos().size())));
            redCardFragment.setData(redCardBean.getCouponsInfos());
        } else {
            tv_all.setText("全部(0)");
            redCardFragment.setData(null);
        }

        // The expiring tab follows the same rule with its own list and label.
        if (redCardBean.getExpireCouponsInfos() != null) {
            tv_invalid.setText(String.format("即将失效(%s)", String.valueOf(redCardBean.getExpireCouponsInfos().size())));
            invalidFragment.setData(redCardBean.getExpireCouponsInfos());
        } else {
            tv_invalid.setText("即将失效(0)");
            invalidFragment.setData(null);
        }
    }

    /**
     * Failure changes nothing, so the tabs keep the counts from the last successful load.
     */
    @Override
    public void getRedCardListFail(Object typeTag, String errorMsg) {

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

}
