/*
 * Shows one order of type "table" or "reserve", loaded by the id passed in the launching Intent,
 * and offers the actions its state allows: pay, cancel, refund, cancel refund, evaluate and open
 * the voucher. intData sends the first request; getOrderInfoResult stores the result in the bean
 * field, resets the screen with setViewGone and renders it through initViewData, initType and
 * isPayStatus, then asks for the bar's refund rule, whose result can hide the refund button again.
 * Clicks go through onClick to presenter calls whose results come back through the *Result
 * callbacks. Successful state changes and RxBus events usually end in getNoticeData, which
 * broadcasts the change and reloads. Most handlers read bean, which stays null until the first
 * load succeeds.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarRefundBean;
import com.lanrilix.yetan.bean.IsShowRefund;
import com.lanrilix.yetan.bean.OrderListBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements one presenter view interface per request kind, so each presenter call made here comes
 * back through the matching *Result method of this class.
 */
public class OrderDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.MyOrderInfoView, PresenterView.CanclePayOrderView, PresenterView.BalancePayOrderView, PresenterView.WxAppPayView, PresenterView.BarRefundRuleView, PresenterView.QuickSendPayView, PresenterView.CancleRefundView, PresenterView.ApplyPasserbyRefundView, PresenterView.IsShowCancleView, PresenterView.SendWaitPayMessageView {

    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * View references bound once in initView; their visibility is reset by setViewGone and then
     * set again on every render.
     */
    private TextView tvBarName, tvTime, tvSeat, tvConsume, tvCount, tvSex, tvAge, tvRule, tvPayTime, tvPayPrice, tvBusinessRule, tvPlatformRule, tvRefund, tvEvaluate, tvCloseOrder, tvOrderNumber, tvCreateTime, tvShareState;
    private TextView tvRealMoney, tvTotalMoney, tvGoodsRule, tvContract, tvContractPhone;
    private RoundedImageView ivAvatar;
    private TextView tvCouponCode, tvQrCode, tvCountDown, tvGoPayMoney, tvGoPay, tvTableStatus, tvGoodsRefund, tvRefundStatus, tvCancelRefund, tvCancelOrder;
    private RelativeLayout rlQrCode, rlCountDown, llContract;
    private RelativeLayout rlPay;
    private LinearLayout rlShare, llRefund;
    private ImageView ivBack;
    private View viewUsed, viewDivider;

    /**
     * Shared password/code entry dialog helper, used for balance payment (password) and for quick
     * payment (SMS code, mode 1).
     */
    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_table_details);
    }

    @Override
    protected void initView() {
        // Binds every view that the render and click methods touch; all of them must exist in
        // activity_my_table_details.
        recyclerView = findViewById(R.id.recyclerView);
        tvBarName = findViewById(R.id.tv_bar_name);
        tvTime = findViewById(R.id.tv_time);
        tvSeat = findViewById(R.id.tv_seat);
        tvConsume = findViewById(R.id.tv_consume);
        tvCount = findViewById(R.id.tv_count);
        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvRule = findViewById(R.id.tv_rule);
        tvPayTime = findViewById(R.id.tv_pay_time);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        tvBusinessRule = findViewById(R.id.tv_business_rule);
        tvPlatformRule = findViewById(R.id.tv_platform_rule);
        ivBack = findViewById(R.id.iv_back);
        tvRefund = findViewById(R.id.tv_refund);
        tvEvaluate = findViewById(R.id.tv_evaluate);
        tvCloseOrder = findViewById(R.id.tv_close_order);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvShareState = findViewById(R.id.tv_share_state);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvRealMoney = findViewById(R.id.tv_real_money);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        tvGoodsRule = findViewById(R.id.tv_goods_rule);
        llContract = findViewById(R.id.ll_contract);
        rlShare = findViewById(R.id.rl_share);
        llRefund = findViewById(R.id.ll_refund);
        viewUsed = findViewById(R.id.view_used);
        viewDivider = findViewById(R.id.view_divider);
        tvCouponCode = findViewById(R.id.tv_coupon_code);
        tvQrCode = findViewById(R.id.tv_qr_code);
        rlQrCode = findViewById(R.id.rl_qr_code);
        rlPay = findViewById(R.id.rl_pay);
        rlCountDown = findViewById(R.id.rl_count_down);
        tvCountDown = findViewById(R.id.tv_count_down);
        tvGoPayMoney = findViewById(R.id.tv_go_pay_money);
        tvGoPay = findViewById(R.id.tv_go_pay);
        tvCancelOrder = findViewById(R.id.tv_cancel_order);
        tvTableStatus = findViewById(R.id.tv_table_status);
        tvGoodsRefund = findViewById(R.id.tv_goods_refund);
        tvCancelRefund = findViewById(R.id.tv_cancel_refund);
        tvRefundStatus = findViewById(R.id.tv_refund_status);
        tvContract = findViewById(R.id.tv_contract);
        tvContractPhone = findViewById(R.id.tv_contract_phone);

        // strike-through for the original price
        tvTotalMoney.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        // The activity is the listener for all of these, so every click is dispatched by view id
        // in onClick.
        ivBack.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvEvaluate.setOnClickListener(this);
        tvQrCode.setOnClickListener(this);
        tvGoPay.setOnClickListener(this);
        tvGoodsRefund.setOnClickListener(this);
        tvCancelRefund.setOnClickListener(this);

        // Starts with every conditional section hidden so nothing shows before the order data
        // arrives.
        setViewGone();
    }

    /**
     * Baseline visibility for each render: the later render steps only switch sections on in
     * certain branches, so without this reset a section shown for an earlier state would stay
     * visible after a reload. viewUsed, tvCountDown and tvTotalMoney are not reset here; their
     * visibility is set directly by isConsume, initCountDown and initViewData.
     */
    private void setViewGone() {
        tvShareState.setVisibility(View.GONE);
        llContract.setVisibility(View.GONE);
        rlShare.setVisibility(View.GONE);
        rlQrCode.setVisibility(View.GONE);
        tvGoodsRule.setVisibility(View.GONE);
        rlPay.setVisibility(View.GONE);
        rlCountDown.setVisibility(View.GONE);
        llRefund.setVisibility(View.GONE);
        tvCancelRefund.setVisibility(View.GONE);
        tvGoodsRefund.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);
        tvBusinessRule.setVisibility(View.GONE);
        tvPlatformRule.setVisibility(View.GONE);
        tvRefund.setVisibility(View.GONE);
        tvEvaluate.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        tvCloseOrder.setVisibility(View.GONE);
        tvTableStatus.setVisibility(View.GONE);
        tvRefundStatus.setVisibility(View.GONE);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void bindEvent() {

    }

    /**
     * Order id from the Intent; used for requests and to match the RxBus events that compare
     * against this.id.
     */
    String id;
    /**
     * When true, pressing back on an order still in "Wait" sends cancelPayMoneyData instead of
     * finishing, and sendWaitPayMessageResult closes the screen.
     */
    boolean isShowPayPop;

    @Override
    protected void intData() {
        id = getIntent().getStringExtra("id");
        // Defaults to false when the launcher passes no such extra.
        isShowPayPop = getIntent().getBooleanExtra("isShowPayPop", false);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(OrientationHelper.VERTICAL);
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager1);
        recyclerView.setHasFixedSize(true);
        // The list does not take part in a parent's nested scrolling, so it moves with the
        // surrounding layout instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // Dismissed in getOrderInfoResult on both success and failure.
        SvgDialogLoadingManager.showProgressDialog(this);

        getData();
    }

    /**
     * Result arrives in getOrderInfoResult, which re-renders the whole screen.
     */
    private void getData() {
        presenter.myOrderInfo(id);
    }

    /**
     * Needs bean to be set, so it is called only from getOrderInfoResult after a successful load;
     * the result goes to getBarRefundRuleResult.
     */
    private void getRefundRuleData() {
        presenter.getBarRefundRule(bean.getBarId(), bean.getSeatTime());
    }

    /**
     * Each of the request helpers below opens a progress dialog that the matching *Result callback
     * dismisses.
     */
    private void canclePayOrderData() {
        DialogLoadingManager.showProgressDialog(this, "正在请求");

        presenter.canclePayOrder(id);
    }

    private void cancleRefundData() {
        DialogLoadingManager.showProgressDialog(this, "正在请求");

        presenter.cancleRefund(id);
    }

    private void applyPasserbyRefundData() {
        DialogLoadingManager.showProgressDialog(this, "正在请求");

        presenter.applyPasserbyRefund(id);
    }

    /**
     * Asks the server whether a refund may be started; isShowCancleResult then picks the refund
     * flow.
     */
    private void isShowCancleData() {
        SvgDialogLoadingManager.showProgressDialog(this);

        presenter.isShowCancle(id);
    }

    private void submitOrderData(String orderId, String payPass) {
        DialogLoadingManager.showProgressDialog(this, "正在支付");

        presenter.balancePayOrder(orderId, payPass);
    }

    private void submitWXData(String orderId) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");

        presenter.wxAppPay(orderId);
    }

    /**
     * First step of quick payment: request an SMS code for the bound card; quickSendCodeResult
     * opens the code entry that leads to getQuickPayData.
     */
    private void getSendCodeData(String orderId, String bindingId, double totalAmount) {
        DialogLoadingManager.showProgressDialog(this, "正在发送短信");

        presenter.quickSendCode(orderId, bindingId, totalAmount);
    }

    private void getQuickPayData(String orderId, String bindingId, String verificationCode) {
        DialogLoadingManager.showProgressDialog(this, "正在验证", false);

        presenter.quickPay(orderId, bindingId, verificationCode);
    }

    /**
     * Only "reserve" and "table" send a request; for any other type nothing is sent and the back
     * press that called this has no effect.
     */
    private void cancelPayMoneyData() {
        if (bean.getType().equals("reserve")) {
            presenter.cancelPayMoney(bean.getId(), "reserve");
        } else if (bean.getType().equals("table")) {
            presenter.cancelPayMoney(bean.getId(), "table");
        }
    }

    /**
     * Fills the header fields shared by both order types, then hands over to initType for the
     * type-specific sections.
     */
    private void initViewData(OrderListBean.ListBean bean) {
        if (bean.getCondition() != null) {
            String str;
            String str2;
            // Sex code 1 and 2 select the two restricted labels; any other value, including 0,
            // shows the unrestricted label.
            if (bean.getCondition().getSex() == 1) {
                str = "只限男性";
            } else if (bean.getCondition().getSex() == 2) {
                str = "只限女性";
            } else {
                str = "不限性别";
            }
            // Only ageRange 2 shows a span, built as start-end; for example start 18 and end 30
            // give "18-30岁". Any other value shows the unrestricted label.
            if (bean.getCondition().getAgeRange() == 2) {
                str2 = bean.getCondition().getAgeStart() + "-" + bean.getCondition().getAgeEnd() + "岁";
            } else {
                str2 = "不限年龄";
            }
            tvSex.setText(str);
            tvAge.setText(str2);
            tvCount.setText(bean.getPeopleNum() + "人拼桌");
        }

        if (!TextUtils.isEmpty(bean.getPayType())) {
            String str2 = "";
            // Only the exact value "AA" maps to the AA label; any other non-empty value shows the
            // owner-pays label.
            if (bean.getPayType().equals("AA")) {
                str2 = "AA制";
            } else {
                str2 = "房主付";
            }
            tvRule.setText(str2);
        }

        // The icon field holds a path that is appended to the image host; a flat colour is shown
        // while loading and on error.
        Glide.with(this).load("https://img.example" + bean.getIcon())
                .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(ivAvatar);

        tvOrderNumber.setText("订单: " + bean.getOrderNumber());
        tvCreateTime.setText(TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(bean.getCreateTime()), "yyyy/MM/dd HH:mm"));
        tvBarName.setText(bean.getBarName());

        if (!TextUtils.isEmpty(bean.getSeatTime())) {
            // Both formats start from the same millisecond value parsed from seatTime, giving date
            // and weekday.
            tvTime.setText(TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(bean.getSeatTime()), "yyyy-MM-dd")
                    + "  " + TimeTransform.getWeekOfDate(new Date(TimeTransform.stringToTimeMsg(bean.getSeatTime()))));
            // Non-table orders also get the hour and minute added, so a reserve order reads date,
            // weekday, time while a table order stops at the weekday.
            if (!bean.getType().equals("table")) {
                tvTime.setText(tvTime.getText().toString() + "  "
                        + TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(bean.getSeatTime()), "HH:mm"));
            }
        }
        tvSeat.setText(bean.getSeatName());
        tvConsume.setText(bean.getPackageNamePre());

        tvRealMoney.setText("￥" + bean.getTotalAmount());
        // The old price is shown, struck through, only when it is higher than the paid total; for
        // example 88 against 128 shows both, while 128 against 128 hides the old price.
        if (bean.getTotalAmount() < bean.getOldPrice()) {
            tvTotalMoney.setText("￥" + bean.getOldPrice());
        } else {
            tvTotalMoney.setVisibility(View.GONE);
        }

        initType(bean);
    }

    /**
     * Reads both the parameter and the bean field; they are the same object only because
     * getOrderInfoResult assigns the field before rendering, so that order must be kept.
     */
    private void initType(OrderListBean.ListBean bean) {
        // Payment time and last amount are filled only once a payTime exists, so unpaid orders
        // keep the layout's default text.
        if (!TextUtils.isEmpty(this.bean.getPayTime())) {
            tvPayPrice.setText("支付￥" + this.bean.getLastAmount());
            tvPayTime.setText(TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(this.bean.getPayTime()), "yyyy/MM/dd HH:mm"));
        }
        if (bean.getType().equals("table")) {
            // With no detail lines, a single row is made from the package name with its price
            // hidden, so the list is never empty for these types.
            if (this.bean.getDetails() != null && !this.bean.getDetails().isEmpty()) {
                adapter.setNewData(this.bean.getDetails());
            } else {
                OrderListBean.ListBean.DetailsBean bean1 = new OrderListBean.ListBean.DetailsBean();
                bean1.showPrice(false);
                bean1.setName(bean.getPackageName());
                adapter.setNewData(Collections.singletonList(bean1));
            }

            tvShareState.setVisibility(View.VISIBLE);

            rlShare.setVisibility(View.VISIBLE);
            // For table orders only the creator sees the voucher section and its consumed styling;
            // other members see the pay section instead.
            if (bean.getTableCreator() != null && bean.getTableCreator().equals("YES")) {
                rlPay.setVisibility(View.GONE);

                rlQrCode.setVisibility(View.VISIBLE);

                isConsume(bean.getConsumeStatus());
            } else {
                rlPay.setVisibility(View.VISIBLE);

                rlQrCode.setVisibility(View.GONE);
            }
        } else if (bean.getType().equals("reserve")) {
            if (this.bean.getDetails() != null && !this.bean.getDetails().isEmpty()) {
                adapter.setNewData(this.bean.getDetails());
            } else {
                OrderListBean.ListBean.DetailsBean bean1 = new OrderListBean.ListBean.DetailsBean();
                bean1.showPrice(false);
                bean1.setName(bean.getPackageName());
                adapter.setNewData(Collections.singletonList(bean1));
            }

            tvContract.setText(bean.getContactName());
            tvContractPhone.setText(bean.getContactPhone());
            // Contact name and phone are shown only when non-empty.
            tvContract.setVisibility(TextUtils.isEmpty(bean.getContactName()) ? View.GONE : View.VISIBLE);
            tvContractPhone.setVisibility(TextUtils.isEmpty(bean.getContactPhone()) ? View.GONE : View.VISIBLE);

            tvShareState.setVisibility(View.GONE);

            rlShare.setVisibility(View.GONE);
            llContract.setVisibility(View.VISIBLE);

            rlQrCode.setVisibility(View.VISIBLE);
            rlPay.setVisibility(View.GONE);
            isConsume(bean.getConsumeStatus());
        }

        // Runs last because it can override the pay and voucher sections chosen above.
        isPayStatus(bean);
    }

    /**
     * A consumed order shows the used mark and greys out the code and the voucher link, which also
     * stops taking clicks; otherwise normal colours come back.
     */
    private void isConsume(String consumeStatus) {
        if (!TextUtils.isEmpty(consumeStatus) && consumeStatus.equals("YES")) {
            viewUsed.setVisibility(View.VISIBLE);

            tvCouponCode.setTextColor(getResources().getColor(R.color.color_bbbbbb));

            tvQrCode.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            tvQrCode.setClickable(false);
        } else {
            viewUsed.setVisibility(View.GONE);

            tvCouponCode.setTextColor(getResources().getColor(R.color.color_333333));

            tvQrCode.setTextColor(getResources().getColor(R.color.color_999999));
            tvQrCode.setClickable(true);
        }
    }

    /**
     * Chooses the action buttons in three stages: consumption first, then payment status for
     * unconsumed orders, and finally the refund state, which can hide what the first two stages
     * showed.
     */
    private void isPayStatus(OrderListBean.ListBean bean) {
        tvRefund.setVisibility(View.GONE);
        tvEvaluate.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        tvCloseOrder.setVisibility(View.GONE);
        tvTableStatus.setVisibility(View.GONE);
        tvRefundStatus.setVisibility(View.GONE);

        // A consumed order offers evaluation only while not yet appraised, and for table orders
        // only to the creator.
        if (!TextUtils.isEmpty(bean.getConsumeStatus()) && bean.getConsumeStatus().equals("YES")) {
            tvCouponCode.setText("券码：" + bean.getPayCode());

            if (TextUtils.isEmpty(bean.getAppraiseStatus()) || !bean.getAppraiseStatus().equals("YES")) {
                if (bean.getType().equals("reserve")) {
                    tvEvaluate.setVisibility(View.VISIBLE);
                } else if (bean.getType().equals("table") && bean.getTableCreator() != null && bean.getTableCreator().equals("YES")) {
                    tvEvaluate.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For a paid table order the creator may refund only when the table was dissolved,
            // while a member may refund only while it is still forming ("be"); the other states
            // show a status label instead.
            if (bean.getPayStatus().equals("Success")) {
                tvCouponCode.setText("券码：" + bean.getPayCode());
                if (bean.getType().equals("table")) {
                    if (bean.getTableCreator() != null && bean.getTableCreator().equals("YES")) {
                        if (!TextUtils.isEmpty(bean.getTableStatus())) {
                            if (bean.getTableStatus().equals("dissolve")) {
                                tvRefund.setVisibility(View.VISIBLE);
                            } else if (bean.getTableStatus().equals("be")) {
                                tvTableStatus.setVisibility(View.VISIBLE);
                                tvTableStatus.setText("正在拼桌");
                            } else if (bean.getTableStatus().equals("success")) {
                                tvTableStatus.setVisibility(View.VISIBLE);
                                tvTableStatus.setText("拼桌完成");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getTableStatus())) {
                            if (bean.getTableStatus().equals("be")) {
                                tvRefund.setVisibility(View.VISIBLE);
                            } else if (bean.getTableStatus().equals("dissolve")) {
                                tvTableStatus.setVisibility(View.VISIBLE);
                                tvTableStatus.setText("拼桌解散");
                            } else if (bean.getTableStatus().equals("success")) {
                                tvTableStatus.setVisibility(View.VISIBLE);
                                tvTableStatus.setText("拼桌完成");
                            }
                        }
                    }
                } else if (bean.getType().equals("reserve")) {
                    // A paid reserve order always offers a refund here; getBarRefundRuleResult may
                    // hide it later.
                    tvRefund.setVisibility(View.VISIBLE);
                }
            } else if (bean.getPayStatus().equals("Wait")) {
                tvCancelOrder.setVisibility(View.VISIBLE);

                rlCountDown.setVisibility(View.VISIBLE);

                rlPay.setVisibility(View.GONE);
                rlQrCode.setVisibility(View.GONE);
                initCountDown();
            } else if (bean.getPayStatus().equals("Cancle")
                    || bean.getPayStatus().equals("OverTime")) {
                tvCloseOrder.setVisibility(View.VISIBLE);

                rlQrCode.setVisibility(View.GONE);
            } else if (bean.getPayStatus().equals("Fail")) {
                ToastUtil.showToast(this, "订单支付状态为失败");
            }
        }

        // In a forced refund any audit state other than empty or "cancle" replaces every action
        // button with the refund section; a failed audit ("NO") brings the voucher back, while
        // refunded or pending hide it.
        if (!TextUtils.isEmpty(bean.getForceStatus()) && bean.getForceStatus().equals("YES")) {
            if (!TextUtils.isEmpty(bean.getPlatformAudiStatus()) && !bean.getPlatformAudiStatus().equals("cancle")) {
                llRefund.setVisibility(View.VISIBLE);
                tvGoodsRefund.setVisibility(View.VISIBLE);
                tvRefundStatus.setVisibility(View.VISIBLE);

                tvRefund.setVisibility(View.GONE);
                tvEvaluate.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.GONE);
                tvCloseOrder.setVisibility(View.GONE);
                tvTableStatus.setVisibility(View.GONE);

                String str;
                if (bean.getPlatformAudiStatus().equals("NO")) {
                    str = "退款失败";
                    rlQrCode.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.getConsumeStatus())) {
                        bean.getConsumeStatus().equals("YES");
                    }
                } else {
                    if (bean.getPlatformAudiStatus().equals("YES")) {
                        str = "已退款";
                        rlQrCode.setVisibility(View.GONE);
                    } else {
                        str = "退款处理中";
                        rlQrCode.setVisibility(View.GONE);
                    }
                }

                tvRefundStatus.setText(str);
            }
        } else {
            // In a normal refund a consumed order keeps its voucher and shows no refund section;
            // otherwise the refund section is shown, with the cancel-refund action only when
            // isRefund is "YES".
            if (!TextUtils.isEmpty(bean.getPlatformAudiStatus()) && !bean.getPlatformAudiStatus().equals("cancle")) {
                if (!TextUtils.isEmpty(bean.getConsumeStatus()) && bean.getConsumeStatus().equals("YES")) {
                    rlQrCode.setVisibility(View.VISIBLE);
                } else {
                    llRefund.setVisibility(View.VISIBLE);
                    tvGoodsRefund.setVisibility(View.VISIBLE);
                    tvRefundStatus.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(bean.getIsRefund()) && bean.getIsRefund().equals("YES")) {
                        tvCancelRefund.setVisibility(View.VISIBLE);
                        viewDivider.setVisibility(View.VISIBLE);
                    }

                    tvRefund.setVisibility(View.GONE);

                    String str;
                    // A failed audit leaves the voucher section as earlier steps set it; refunded
                    // and pending states hide it.
                    if (bean.getPlatformAudiStatus().equals("NO")) {
                        str = "退款失败";
                    } else {
                        if (bean.getPlatformAudiStatus().equals("YES")) {
                            str = "已退款";
                            rlQrCode.setVisibility(View.GONE);
                        } else {
                            str = "退款处理中";
                            rlQrCode.setVisibility(View.GONE);
                        }
                    }

                    tvRefundStatus.setText(str);
                }
            }
        }
    }

    /**
     * At most one timer runs at a time: closeCountDown cancels the old one before a new one starts
     * and again in onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Remaining time is the overTime instant, parsed with the full date-time pattern, minus now.
     * For example an overTime 90 s ahead gives 90000 ms and ticks every 1000 ms showing minutes
     * and seconds. At 1000 ms or less no timer starts and only the countdown text is hidden; the
     * bar itself stays as isPayStatus left it.
     */
    private void initCountDown() {
        tvGoPayMoney.setText("￥" + bean.getLastAmount());

        if (TextUtils.isEmpty(bean.getOverTime())) {
            tvCountDown.setVisibility(View.GONE);
        } else {
            long time = System.currentTimeMillis();
            long millisUntilFinished1 = TimeTransform.stringToTimeMsg(bean.getOverTime(), "yyyy-MM-dd HH:mm:ss") - time;
            if (millisUntilFinished1 > 1000) {
                // A reload calls this again, so the earlier timer is stopped first so two timers
                // never write to the same label.
                closeCountDown();
                countDownTimer = new CountDownTimer(millisUntilFinished1, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvCountDown.setText("倒计时 " + TimeTransform.getMinuteSecond(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // On expiry the order is marked OverTime only locally and the buttons are
                        // swapped without asking the server; if the status already moved on, the
                        // timer is just cancelled.
                        rlCountDown.setVisibility(View.GONE);
                        if (bean.getPayStatus().equals("Wait")) {
                            bean.setPayStatus("OverTime");

                            tvCloseOrder.setVisibility(View.VISIBLE);
                            tvCancelOrder.setVisibility(View.GONE);
                        } else {
                            closeCountDown();
                        }
                    }
                }.start();
            } else {
                tvCountDown.setVisibility(View.GONE);
            }
        }
    }

    private void closeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch views of a destroyed activity.
        closeCountDown();
        super.onDestroy();
    }

    /**
     * Null until the first successful load; every click case except back reads it without a null
     * check.
     */
    OrderListBean.ListBean bean;
    BottomPayPopup popup;

    @Override
    public void onClick(View v) {
        // Each case first calls isFastDoubleClick with a 1000 ms window; when it reports a repeat,
        // the empty branch drops the click.
        switch (v.getId()) {
            case R.id.iv_back:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                } else {
                    // On a waiting order opened with isShowPayPop, back sends the cancel-payment
                    // request instead of closing; sendWaitPayMessageResult then finishes.
                    if (bean != null && bean.getPayStatus().equals("Wait") && isShowPayPop) {
                        cancelPayMoneyData();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_go_pay:
                if (OnFastClickUtil.isFastDoubleClick(tvGoPay, 1000)) {
                } else {
                    showPayPop();
                }
                break;
            case R.id.tv_cancel_order:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                } else {
                    // The cancel request is sent only after the user confirms in the dialog.
                    TipsDialog dialog = new TipsDialog(this, "取消订单", "您正在取消订单，是否确认？");
                    dialog.setOnClickListener(isCheck -> {
                        if (isCheck) {
                            canclePayOrderData();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_qr_code:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                } else {
                    // Passes the whole order object as the "data" extra, so the bean type must be
                    // Serializable or Parcelable.
                    startActivity(new Intent(this, BuyVoucherActivity.class).putExtra("data", bean));
                }
                break;
            case R.id.tv_refund:
                if (OnFastClickUtil.isFastDoubleClick(tvGoPay, 1000)) {
                } else {
                    // Refund does not start directly; the server is asked first and
                    // isShowCancleResult chooses the next screen or dialog.
                    isShowCancleData();
                }
                break;
            case R.id.tv_evaluate:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                } else {
                    startActivity(new Intent(this, AppraiseActivity.class)
                            .putExtra("id", bean.getId())
                            .putExtra("barId", bean.getBarId())
                            .putExtra("barName", bean.getBarName()));
                }
                break;
            case R.id.tv_goods_refund:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                } else {
                    startActivity(new Intent(this, RefundDetailsActivity.class).putExtra("id", bean.getId()));
                }
                break;
            case R.id.tv_cancel_refund:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                } else {
                    cancleRefundData();
                }
                break;
        }
    }

    /**
     * Returns early while a popup is already showing, so repeated taps cannot stack popups.
     */
    private void showPayPop() {
        if (popup != null && popup.isShowing()) {
            return;
        }
        popup = new BottomPayPopup(this, 0, null, bean.getLastAmount(), false,
                (popupView, value, typeValue, bindingId, data) -> {
                    // A zero amount always goes through the password route, whatever method was
                    // picked; otherwise value 0 is balance with password, 1 the wxAppPay request,
                    // 3 quick pay with the binding id of the chosen item, and 2 does nothing.
                    if (bean.getLastAmount() == 0) {
                        payPassCommonUtil.init(this, bean.getLastAmount(), password -> {
                            submitOrderData(bean.getId(), password);
                            return false;
                        });
                    } else if (value == 0) {
                        payPassCommonUtil.init(this, bean.getLastAmount(), password -> {
                            submitOrderData(bean.getId(), password);
                            return false;
                        });
                    } else if (value == 1) {
                        submitWXData(bean.getId());
                    } else if (value == 2) {

                    } else if (value == 3) {
                        getSendCodeData(bean.getId(), data.getId(), bean.getLastAmount());
                    }
                });
        popup.showPopupWindow();
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through the same path as the back icon, including its
        // double-click guard and the cancel-on-wait rule.
        ivBack.performClick();
    }

    @Override
    public void sendWaitPayMessageResult(Object data, Object obj, String msg) {
        if (isShowPayPop) {
            finish();
        }
    }

    @Override
    public void getOrderInfoResult(OrderListBean.ListBean data, Object obj, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data != null) {
            bean = data;
            setViewGone();
            initViewData(data);
            getRefundRuleData();
        } else {
            ToastUtil.showToast(this, msg);
            finish();
        }
    }

    @Override
    public void balancePayOrderResult(Object obj, Object obj2, String msg) {
        DialogLoadingManager.dismissProgressDialog();

        if (obj != null) {
            getNoticeData();

            payPassCommonUtil.dismiss();

            ToastUtil.showToast(this, "支付成功");
        } else {
            payPassCommonUtil.setPayStatus(false);
            payPassCommonUtil.clearPassword();

            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean data, Object obj, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data != null) {
            WxPayUtil.presentToMiniProgram(this, data.getRc_result(), data.getUserName());
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void canclePayOrderResult(Object obj, Object obj2, String msg) {
        DialogLoadingManager.dismissProgressDialog();

        RxBus.get().post("mine_order_status_update", bean.getId());
        if (obj != null) {
            ToastUtil.showToast(this, "取消订单成功");
            finish();
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void cancleRefundResult(Object obj, Object obj2, String msg) {
        DialogLoadingManager.dismissProgressDialog();

        // The reload runs 500 ms later whether the cancel succeeded or failed, so the screen
        // reflects the server's state either way.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            getNoticeData();
        }));

        if (obj != null) {
            ToastUtil.showToast(this, "取消退款成功");
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * Last loaded bar refund rule; its two rule texts are reused in the passerby refund
     * confirmation.
     */
    BarRefundBean refundBean;

    @Override
    public void getBarRefundRuleResult(BarRefundBean data, Object obj, String msg) {
        if (data == null) {
            return;
        }

        refundBean = data;

        if (data.isStatus()) {
            // Leaves tvRefund exactly as isPayStatus set it.
            tvRefund.setVisibility(tvRefund.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

            if (bean.getType().equals("table")) {
                tvBusinessRule.setVisibility(View.VISIBLE);
                tvBusinessRule.setText(String.format("# 温馨提示：\r\n%s\r\n%s", data.getBarRuleOne(), data.getBarRuleTwo()));
            } else if (bean.getType().equals("reserve")) {
                tvGoodsRule.setVisibility(View.VISIBLE);
                tvGoodsRule.setText(String.format("# 退款规则：\r\n%s\r\n%s", data.getBarRuleOne(), data.getBarRuleTwo()));
            }
        } else {
            tvRefund.setVisibility(View.GONE);

            tvBusinessRule.setVisibility(View.GONE);
            tvGoodsRule.setVisibility(View.GONE);
        }
    }

    @Override
    public void quickSendCodeResult(Object data, String orderId, String bindingId, double totalAmount, Object obj, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data != null) {
            payPassCommonUtil.init(this, totalAmount, 1, password -> {
                getQuickPayData(orderId, bindingId, password);
                return true;
            });
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void quickPayResult(Object data, Object obj, String msg) {
        DialogLoadingManager.dismissProgressDialog();

        if (data != null) {
            // Status 1 for reserve, 2 for table and 0 for any other type is what PayStatusDialog
            // receives along with the order id.
            int status = 0;

            if (bean.getType().equals("reserve")) {
                status = 1;
            } else if (bean.getType().equals("table")) {
                status = 2;
            }

            PayStatusDialog dialog = new PayStatusDialog(this, id, status);
            // A touch outside cannot dismiss the result dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // swallow the back key while the pay status dialog is shown
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == 4);
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void applyRefundResult(Object data, Object obj, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data != null) {
            // After a successful refund request the order is reloaded 500 ms later; on failure
            // only the message is shown.
            addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
                getNoticeData();
            }));

            ToastUtil.showToast(this, "申请退款成功");
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void isShowCancleResult(IsShowRefund data, Object obj, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data != null) {
            if (bean.getType().equals("table")) {
                if (bean.getTableCreator() != null && bean.getTableCreator().equals("YES")) {
                    startActivity(new Intent(this, ApplyRefundActivity.class)
                            .putExtra("id", bean.getId()));
                } else {
                    StringBuilder str = new StringBuilder();
                    str.append("您正在申请退款，");
                    // The bar rules are inserted only when a rule result was loaded and the two
                    // texts joined are not empty; with rules A and B the message reads prefix, A,
                    // line break, B, then the confirmation question.
                    str.append(refundBean == null || TextUtils.isEmpty(refundBean.getBarRuleOne() + refundBean.getBarRuleTwo()) ? "" : refundBean.getBarRuleOne() + "\r\n" + refundBean.getBarRuleTwo() + "，");
                    str.append("是否确认？");

                    TipsDialog dialog = new TipsDialog(this, "申请退款", str.toString());
                    dialog.setOnClickListener(isCheck -> {
                        if (isCheck) {
                            applyPasserbyRefundData();
                        }
                    });
                    dialog.show();
                }
            } else {
                startActivity(new Intent(this, ApplyRefundActivity.class)
                        .putExtra("id", bean.getId()));
            }
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * Broadcasts the order id on "mine_order_status_update" for other subscribers, then resets the
     * views and reloads; requires bean to be loaded.
     */
    private void getNoticeData() {
        RxBus.get().post("mine_order_status_update", bean.getId());

        setViewGone();
        getData();
    }

    /**
     * Matches against the loaded order's id, so this event assumes bean is already set; the reload
     * is delayed by 500 ms.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("mine_order_refund")})
    public void onEventRefund(String id) {
        if (bean.getId().equals(id)) {
            addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
                setViewGone();
                getData();
            }));
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("mine_order_appraise")})
    public void onEventAppraise(String id) {
        if (bean.getId().equals(id)) {
            tvEvaluate.setVisibility(View.GONE);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("im_message_order_consume")})
    public void orderUpdateConsumeStatus(String id) {
        if (this.id.equals(id)) {
            getNoticeData();

            ToastUtil.showToast(this, "订单核销成功");
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("mine_bank_pay_success")})
    public void orderBankPaySuccess(Integer type) {
        if (type == 1 || type == 2) {
            getNoticeData();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("im_wx_pay_success")})
    public void orderWXPaySuccess(String id) {
        if (this.id.equals(id)) {
            getNoticeData();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("im_other_pay_success")})
    public void orderOtherPaySuccess(String id) {
        if (this.id.equals(id)) {
            getNoticeData();
        }
    }

    /**
     * One row per order detail line, using item_order_details_goods.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<OrderListBean.ListBean.DetailsBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_order_details_goods);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, OrderListBean.ListBean.DetailsBean item) {
            // Rows built from the package-name fallback hide the price and show only the name;
            // real lines show name, quantity and total, for example "Beer X 2" and "¥30".
            if (!item.isShowPrice()) {
                helper.setGone(R.id.tv_price, false)
                        .setText(R.id.tv_name, item.getName());
            } else {
                helper.setText(R.id.tv_name, item.getName() + " X " + item.getNum())
                        .setText(R.id.tv_price, "¥" + item.getTotalPrice());
            }
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
