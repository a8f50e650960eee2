/*
 * Lets the user pick a refund reason for an order and submit a refund request for it. intData
 * reads the order id, sets up the reason list and fires two presenter requests, one for the reason
 * list and one for the refund preview. Their replies come back through the ApplyRefundView
 * callbacks, which fill the list and the amount and method labels. Tapping a row records the
 * chosen reason. The confirm button needs both a chosen reason and a loaded preview, then asks for
 * confirmation before sending applyRefund; on success it broadcasts the order id on RxBus and
 * closes.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.RefundReasonBean;
import com.lanrilix.yetan.bean.ShowRefundBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款
 */

public class ApplyRefundActivity extends BaseActivity<ModelPresenter> implements PresenterView.ApplyRefundView {

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private TextView tvRefundMoney, tvRefundType, tvSure;
    private RecyclerViewAdapter adapter;
    /**
     * Order id from the "id" intent extra; it is used by both showRefund and applyRefund and is
     * the RxBus payload after success.
     */
    String id;
    /**
     * Row the user last tapped; it stays null until a tap, and while null the confirm button only
     * shows a toast.
     */
    private RefundReasonBean selectReason;
    /**
     * Refund preview from showRefundResult; it stays null if that request failed, which makes the
     * confirm button re-request it instead of submitting.
     */
    ShowRefundBean showRefundBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_refund);
    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.recyclerView);

        tvRefundMoney = findViewById(R.id.tv_refund_money);
        tvRefundType = findViewById(R.id.tv_refund_type);
        tvSure = findViewById(R.id.tv_sure);

        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void intData() {
        id = getIntent().getStringExtra("id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // This dialog is dismissed only in showRefundResult, so it stays up until the preview
        // reply arrives, whatever the reason-list reply does.
        SvgDialogLoadingManager.showProgressDialog(this);

        //退款原因
        getRefundReasonData();
        // 显示申请退款数据
        getShowRefundData();
    }

    /**
     * 退款原因
     */
    private void getRefundReasonData() {
        presenter.refundReason();
    }

    /**
     * 显示申请退款数据
     */
    private void getShowRefundData() {
        presenter.showRefund(id);
    }

    /**
     * 申请退款
     */
    private void getApplyRefundData(String reason) {
        DialogLoadingManager.showProgressDialog(this, "申请退款");
        presenter.applyRefund(id, reason);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                // The reason is checked before the preview, so a user without a selection gets the
                // toast even when the preview is missing.
                if (selectReason == null) {
                    ToastUtil.showToast(ApplyRefundActivity.this, "请选择退款原因");
                    return;
                }

                if (showRefundBean == null) {
                    // No submission here: the preview is requested again and the user must tap
                    // confirm once more after it arrives.
                    getShowRefundData();
                    return;
                }

                TipsDialog dialog = new TipsDialog(ApplyRefundActivity.this, "申请退款", "是否申请退款，请确认？");

                // A result of true means the user confirmed; the selected bean's name is sent as
                // the reason text.
                dialog.setOnClickListener((result) -> {
                    if (result) {
                        getApplyRefundData(selectReason.getName());
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void refundReasonResult(RefundReasonBean data, Object extraData, String msg) {
        // On failure only the message is shown, and the list keeps whatever data it had before.
        if (data == null) {
            ToastUtil.showToast(ApplyRefundActivity.this, msg);
            return;
        }

        adapter.setNewData(initRefundData(data));

    }

    @Override
    public void showRefundResult(ShowRefundBean data, Object extraData, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(ApplyRefundActivity.this, msg);
            return;
        }
        showRefundBean = data;
        // The amount is prefixed with the yen sign, so an amount of 12.5 displays as ¥12.5.
        tvRefundMoney.setText("\u00a5" + data.getRefundAmount());
        tvRefundType.setText(data.getRefundWay());
    }

    @Override
    public void applyRefundResult(Object data, Object extraData, String msg) {
        // Dismissed before the null check, so the loading dialog closes on both failure and
        // success.
        DialogLoadingManager.dismissProgressDialog();

        if (data == null) {
            ToastUtil.showToast(ApplyRefundActivity.this, msg);
            return;
        }

        // Any subscriber registered on the "mine_order_refund" tag receives the order id.
        RxBus.get().post("mine_order_refund", id);

        ToastUtil.showToast(ApplyRefundActivity.this, "申请退款成功");
        finish();
    }


    /**
     * Wraps each raw reason in a new bean numbered from 1, so a list of two reasons becomes beans
     * numbered 1 and 2. An empty list gives an empty adapter.
     */
    private List<RefundReasonBean> initRefundData(RefundReasonBean reasonBean) {
        List<RefundReasonBean> list = new ArrayList<>();

        for (int i = 0; i < reasonBean.getList().size(); i++) {
            list.add(new RefundReasonBean(reasonBean.getList().get(i), i + 1));
        }

        return list;
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<RefundReasonBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_refund_reason);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, RefundReasonBean item) {
            helper.setText(R.id.tv_content, item.getName());

            // The icon comes from each bean's check flag, so rebinding a row restores its correct
            // state.
            helper.setImageResource(R.id.iv_select, item.isCheck() ? R.mipmap.order_refund_select : R.drawable.shape_stroke_bbbbbb);

            // All beans are unchecked and then this one is checked, which leaves at most one row
            // checked. notifyDataSetChanged rebinds every row, so the previously checked row shows
            // the unselected outline again.
            helper.setOnClickListener(R.id.rl_root, v -> {
                selectReason = item;
                for (RefundReasonBean data : adapter.getData()) {
                    data.setCheck(false);
                }
                item.setCheck(true);
                helper.setImageResource(R.id.iv_select, R.mipmap.order_refund_select);
                adapter.notifyDataSetChanged();
            });
        }
    }

}
