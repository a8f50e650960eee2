/*
 * Lists the coupons for one bar and payment amount, page by page, and lets the user pick one. The
 * chosen coupon's id and price go back to the caller through setResult. The refresh and load-more
 * listeners set the isRefresh and isLoadMoreData flags and then call getData. merchantCouponResult
 * reads those flags to decide whether to replace the list or append to it, moves the page counter,
 * and then clears both flags. couponsUserId holds the current selection. The adapter reads it to
 * draw check marks, and setCouponsResult changes it when a row is tapped.
 */
package com.lanrilix.yetan.activity.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.MerchantCouponsBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 商家优惠券界面
 */

public class MerchantCouponsActivity extends BaseActivity<ModelPresenter> implements PresenterView.MerchantCouponView {
    private RecyclerView recyclerView;

    private RecyclerViewAdapter adapter;

    /**
     * couponsUserId starts as the selection passed in by the caller and changes on every tap that
     * selects or clears a coupon.
     */
    private String barId,couponsUserId;
    private double payMoney;

    /**
     * index is the next page to request. The first load asks for page 0 and then sets index to 1.
     * A load-more then asks for page 1 and, if that page is not empty, moves index to 2.
     */
    private int index = 0,pageSize = 20;

    /**
     * When both flags are false, the result is treated as the first load.
     */
    private boolean isRefresh = false,isLoadMoreData = false;  //是否下拉刷新，是否加载更多数据
    private SmartRefreshLayout layoutRefresh;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_coupons);
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        layoutRefresh = findView(R.id.layout_refresh);
    }

    @Override
    protected void intData() {
        barId = getIntent().getStringExtra("barId");
        couponsUserId = getIntent().getStringExtra("couponsUserId");
        // payMoney falls back to 0 when the caller passes no amount.
        payMoney = getIntent().getDoubleExtra("payMoney",0);

        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The progress dialog is dismissed in merchantCouponResult, on success and on failure
        // alike.
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    private void getData() {
        // A refresh always asks for page 0, whatever index holds; every other load asks for the
        // current index.
        presenter.couponlist("product",barId,payMoney,isRefresh ? 0 : index,pageSize);
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(view -> finish());

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                MerchantCouponsActivity.this.isLoadMoreData = true;
                MerchantCouponsActivity.this.isRefresh = false;

                //处理上拉加载冲突问题
                MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                MerchantCouponsActivity.this.recyclerView.dispatchTouchEvent(cancel);

                // The 2000 ms delay closes the footer even if no answer comes back;
                // merchantCouponResult closes it sooner when a result arrives.
                MerchantCouponsActivity.this.layoutRefresh.finishLoadMore(2000);

                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MerchantCouponsActivity.this.isLoadMoreData = false;
                MerchantCouponsActivity.this.isRefresh = true;

                MerchantCouponsActivity.this.layoutRefresh.finishRefresh(2000);

                getData();
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * 获取商家优惠券列表
     */
    @Override
    public void merchantCouponResult(MerchantCouponsBean t, Object lastParam, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // Both the refresh header and the load-more footer are closed, whichever gesture started
        // the request.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A null bean means the request failed, so the error text is shown and the list is left
        // unchanged.
        if (t == null) {
            ToastUtil.showToast(this,errorMsg);
            return;
        }

        if (t.getList() != null) {
            if (isLoadMoreData) {
                // An empty load-more page leaves index where it is, so the next load-more asks for
                // the same page again.
                if (!t.getList().isEmpty()) {
                    index++;
                    adapter.addData(t.getList());
                }
            }else if (isRefresh) {
                index = 1;
                adapter.setNewData(t.getList());
            }else {
                index = 1;
                adapter.setNewData(t.getList());
            }
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    //设置选中的优惠券并返回结果
    private void setCouponsResult(MerchantCouponsBean.ListBean listBean) {
        // The screen stays open after a tap, so the result set by the last tap is the one the
        // caller receives.
        Intent intent = new Intent();
        if (listBean != null) {
            couponsUserId = listBean.getId();

            intent.putExtra("couponsId",listBean.getId());
            intent.putExtra("price",listBean.getPrice());
        }else {
            couponsUserId = null;
            // Clearing the selection sends an empty id and an int price of 0.
            intent.putExtra("couponsId","");
            intent.putExtra("price",0);
        }

        // Every row is redrawn so that the check marks follow the new couponsUserId.
        adapter.notifyDataSetChanged();
        setResult(Activity.RESULT_OK,intent);
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<MerchantCouponsBean.ListBean,BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_user_coupons_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MerchantCouponsBean.ListBean listBean) {
            // For a coupon type other than the two handled below, bgRes stays 0 and the coupon
            // still counts as usable.
            String conditions = "";
            int bgRes = 0;
            boolean isUse = true;

            if (listBean.getCouponsType().equals("directly")) { //直接抵用
                conditions = "直接抵用现金";
                bgRes = R.mipmap.red_card_bg_two;
                isUse = true;
            }else if (listBean.getCouponsType().equals("indirect")) {   //有门槛
                conditions = String.format("满 %s 可用",listBean.getEnoughPrice());
                // An "indirect" coupon whose validity is not 1 gets the grey-style background and
                // cannot be tapped into a selection.
                if (listBean.getValidity() == 1) {  //有效
                    bgRes = R.mipmap.red_card_bg_one;
                    isUse = true;
                }else {
                    bgRes = R.mipmap.red_card_bg_three;
                    isUse = false;
                }
            }
            // isSelect and isUnSelect can never both be true. Both are false for an unusable
            // coupon, so tapping one does nothing.
            final boolean isSelect = isUse && !TextUtils.isEmpty(couponsUserId) && couponsUserId.equals(listBean.getId());
            final boolean isUnSelect = isUse && (TextUtils.isEmpty(couponsUserId) || !couponsUserId.equals(listBean.getId()));

            // In this adapter, setGone(id, flag) shows the view when flag is true, so the
            // placeholder appears only above the first row.
            helper.setGone(R.id.view_placeholder,helper.getLayoutPosition() == 0)
                    .setGone(R.id.tv_rules,!TextUtils.isEmpty(listBean.getRules()))
                    .setText(R.id.tv_price,String.valueOf(listBean.getPrice()))   //价格
                    .setText(R.id.tv_rules,String.format("使用规则：%s",listBean.getRules()))  //使用规则
                    .setText(R.id.tv_validity,String.format("有效期：%s-%s",TimeTransform.getValidity(TimeTransform.getDate(listBean.getStartTime())),TimeTransform.getValidity(TimeTransform.getDate(listBean.getEndTime())))) //有效期
                    .setBackgroundRes(R.id.rl_container,bgRes)  //布局背景
                    .setText(R.id.tv_conditions,conditions) //使用门槛
                    .setGone(R.id.img_select,isSelect)
                    .setGone(R.id.img_unselect,isUnSelect)
                    .setGone(R.id.tv_no_use,!isUse);
            // A tap on the selected coupon clears the choice, and a tap on any other usable coupon
            // selects that one.
            helper.setOnClickListener(R.id.rl_container,view -> {
                if (isSelect) setCouponsResult(null);
                else if (isUnSelect) setCouponsResult(listBean);
            });
        }
    }
}
