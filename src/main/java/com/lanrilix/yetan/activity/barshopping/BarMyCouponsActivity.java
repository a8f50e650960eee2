/*
 * Shows a paged list of the user's coupons for one store, lets the user pick at most one usable
 * coupon, and hands the pick back to the caller through setResult. The Intent extras read in
 * intData set the query (store, coupon type, pay amount) and the coupon that starts out selected.
 * getData sends a page request through the presenter, and couponUerlistResult either replaces or
 * appends adapter data, depending on whether a refresh or a load-more started it. The adapter
 * works out each card's usability and selection state from couponsUserId, and a tap on a usable
 * card goes through setCouponsResult, which updates couponsUserId and redraws the list.
 */
package com.lanrilix.yetan.activity.barshopping;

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
import com.lanrilix.yetan.bean.UserCouponsBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 商家我的优惠券列表
 */
public class BarMyCouponsActivity extends BaseActivity<ModelPresenter> implements
        PresenterView.CouponUerlistView {

    /**
     * Page number for the next non-refresh request, counted from 0. The first load asks for page 0
     * and then sets it to 1; each non-empty load-more page adds one.
     */
    private int index = 0;
    private int pageSize = 20;
    /**
     * These two flags tell couponUerlistResult whether to append or replace the data. Both are
     * cleared after each non-null response.
     */
    private boolean isRefresh = false;//是否下拉刷新
    private boolean isLoadMoreData = false;//是否上拉加载

    private String barId;//门店id
    private String type;//优惠券类型
    private double payMoney;//支付金额
    /**
     * Id of the coupon currently selected. Null or empty means none is selected, and convert
     * compares it against each item id.
     */
    private String couponsUserId;//优惠券用户id

    //定义变量
    private RecyclerView recyclerView;
    private SmartRefreshLayout layoutRefresh;

    private RecyclerViewAdapter adapter;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_my_coupons);
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);

        layoutRefresh = findView(R.id.layout_refresh);
    }

    @Override
    protected void intData() {
        barId = getIntent().getStringExtra("barId");
        type = getIntent().getStringExtra("type");
        couponsUserId = getIntent().getStringExtra("couponsUserId");
        payMoney = getIntent().getDoubleExtra("payMoney", 0);

        adapter = new RecyclerViewAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The dialog is dismissed in couponUerlistResult.
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    private void getData() {
        // A refresh always asks for page 0. Otherwise the current index is used, so after the
        // first load the next load-more asks for page 1, and after a non-empty page 1 the index
        // becomes 2.
        presenter.couponUerlist(barId, payMoney, type, isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        // Any result already set by setCouponsResult is what the caller receives when the activity
        // closes.
        findView(R.id.iv_back).setOnClickListener(v -> finish());

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                isLoadMoreData = true;
                isRefresh = false;
                // A synthetic ACTION_CANCEL ends any touch sequence the list is still tracking
                // before new items arrive.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The footer closes after 2000 ms at the latest. couponUerlistResult closes it as
                // soon as the response arrives.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void couponUerlistResult(UserCouponsBean bean, Object object, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // Both indicators are closed whichever gesture started the request, and this happens
        // before the null check so a failed request also stops them.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A null bean means the request failed, and the message from the presenter is shown
        // instead.
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }

        if (bean.getList() != null) {
            if (isLoadMoreData) {
                // An empty page leaves index unchanged, so the next load-more asks for the same
                // page again.
                if (!bean.getList().isEmpty()) {
                    index++;
                    adapter.addData(bean.getList());
                }
            } else if (isRefresh) {
                // A refresh fetched page 0 and replaced the list, so the next load-more must ask
                // for page 1.
                index = 1;
                adapter.setNewData(bean.getList());
            } else {
                index = 1;
                adapter.setNewData(bean.getList());
            }
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Passing null clears the selection, which returns an empty couponsId and a price of 0. The
     * activity stays open, so the last setResult before it closes is the one the caller receives.
     */
    private void setCouponsResult(UserCouponsBean.ListBean bean) {
        Intent intent = new Intent();

        if (bean != null) {
            couponsUserId = bean.getId();
            intent.putExtra("couponsId", bean.getId());
            intent.putExtra("price", bean.getPrice());
        } else {
            couponsUserId = null;
            intent.putExtra("couponsId", "");
            intent.putExtra("price", 0);
        }
        // A full redraw is needed because every card's isSelected and isDeselect depend on
        // couponsUserId.
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK, intent);
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<UserCouponsBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_user_coupons_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, UserCouponsBean.ListBean item) {
            // Background stays 0 when the type and validity match none of the branches below.
            int background = 0;
            boolean flag = false;//是否可用
            String conditions = "";//优惠券使用条件
            if (item.getCouponsType().equals("directly")) {
                conditions = "直接抵用现金";
            } else if (item.getCouponsType().equals("indirect")) {
                conditions = String.format("满 %s 可用", item.getEnoughPrice());
            }
            // With no validity value, usability depends on the type. A cash coupon is always
            // usable. A threshold coupon is usable only when its threshold is at most payMoney:
            // with a threshold of 100 and payMoney of 80 it gets the grey card and flag stays
            // false.
            if (TextUtils.isEmpty(item.getValidity())) {
                //直接抵用现金
                if (item.getCouponsType().equals("directly")) {
                    background = R.mipmap.red_card_bg_two;
                    flag = true;
                    //满减优惠券
                } else if (item.getCouponsType().equals("indirect")) {
                    background = R.mipmap.red_card_bg_one;
                    if (item.getEnoughPrice() <= payMoney) {
                        flag = true;
                    } else {
                        background = R.mipmap.red_card_bg_three;
                    }
                }
            } else if (item.getValidity().equals("YES")) {
                //直接抵用现金
                if (item.getCouponsType().equals("directly")) {
                    background = R.mipmap.red_card_bg_two;
                    flag = true;
                    //满减优惠券
                } else if (item.getCouponsType().equals("indirect")) {
                    background = R.mipmap.red_card_bg_one;
                    flag = true;
                } else {
                    flag = true;
                }
            } else if (item.getValidity().equals("NO")) {
                background = R.mipmap.red_card_bg_three;
                //非可用
            }

            //是否被选中，只有可用的优惠券才有资格被选中
            boolean isSelected = flag && !TextUtils.isEmpty(couponsUserId) && couponsUserId.equals(item.getId());
            //是否被取消，只有可用的优惠券才有资格被取消
            boolean isDeselect = flag && (TextUtils.isEmpty(couponsUserId) || !couponsUserId.equals(item.getId()));

            // setGone shows a view when its flag is true. The spacer appears only above the first
            // card and the rules line only when rules exist. An unusable card shows neither
            // selection icon, only the not-usable label.
            helper.setGone(R.id.view_placeholder, helper.getLayoutPosition() == 0)
                    .setGone(R.id.tv_rules, !TextUtils.isEmpty(item.getRules()))
                    .setText(R.id.tv_price, String.valueOf(item.getPrice()))
                    .setText(R.id.tv_rules, String.format("使用规则：%s", item.getRules()))
                    .setText(R.id.tv_validity, String.format("有效期：%s-%s",
                            TimeTransform.getValidity(TimeTransform.getDate(item.getStartTime())),
                            TimeTransform.getValidity(TimeTransform.getDate(item.getEndTime()))))
                    .setBackgroundRes(R.id.rl_container, background)
                    .setText(R.id.tv_conditions, conditions)
                    .setGone(R.id.img_select, isSelected)
                    .setGone(R.id.img_unselect, isDeselect)
                    .setGone(R.id.tv_no_use, !flag)
                    .setOnClickListener(R.id.rl_container, v -> {
                        // Tapping the selected card clears the choice, and tapping another usable
                        // card selects it. On unusable cards both flags are false, so a tap does
                        // nothing.
                        if (isSelected) {
                            getOuterActivity().setCouponsResult(null);
                        } else if (isDeselect) {
                            getOuterActivity().setCouponsResult(item);
                        }
                    });
        }

        /**
         * Lets the click lambda reach the activity's private setCouponsResult.
         */
        private BarMyCouponsActivity getOuterActivity() {
            return BarMyCouponsActivity.this;
        }

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
