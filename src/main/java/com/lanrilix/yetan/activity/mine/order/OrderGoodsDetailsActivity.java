/*
 * Loads one goods order by the "id" intent extra and renders its pay or delivery status, prices,
 * item list and a pay-deadline countdown. From there the user can cancel the order, or pay by
 * balance with a password, by WeChat through a mini program, or by bank card with an SMS code.
 * Each request goes through the presenter, and its result comes back through one of the
 * PresenterView callbacks, which dismiss the loading dialog. After a cancel or payment result, the
 * screen posts "mine_order_status_update", resets the status views with setViewGone and fetches
 * the order again. bean stays null until the first getOrderInfoResult, and most handlers read it
 * without a check.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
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

/**
 * 商品订单详情
 */
public class OrderGoodsDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.MyOrderInfoView,
        PresenterView.CanclePayOrderView, PresenterView.BalancePayOrderView, PresenterView.WxAppPayView, PresenterView.QuickSendPayView, PresenterView.SendWaitPayMessageView {

    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;

    private TextView tvWaitDelivery, tvCancelOrder, tvCountDown, tvGoPayMoney, tvGoPay, tvPayTitle, tvCloseOrder, tvDelivery,
            tvBarName, tvTotalPrice, tvSeat, tvPreferentialPrice, tvRule, tvPayPrice, tvOrderNumber, tvCreateTime;

    private RelativeLayout rlCountDown, rlPay, rlTotalPay, rlPreferential;

    private ImageView ivBack;
    /**
     * Order id from the intent. It is used for fetching and cancelling, and to filter the WeChat
     * and other pay-success events.
     */
    String id;
    /**
     * When true and the order is still "Wait", the back button calls cancelPayMoneyData instead of
     * finishing. sendWaitPayMessageResult then closes the screen.
     */
    boolean isShowPayPop;

    /**
     * Replaced by each getOrderInfoResult. It is also changed locally when the countdown expires.
     */
    OrderListBean.ListBean bean;
    CountDownTimer countDownTimer;

    BottomPayPopup popup;

    /**
     * Shared instance that drives both the payment-password dialog and the SMS-code dialog.
     */
    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_goods_details);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tvWaitDelivery = findViewById(R.id.tv_wait_delivery);
        tvCancelOrder = findViewById(R.id.tv_cancel_order);
        rlCountDown = findViewById(R.id.rl_count_down);
        tvCountDown = findViewById(R.id.tv_count_down);
        tvGoPayMoney = findViewById(R.id.tv_go_pay_money);
        tvGoPay = findViewById(R.id.tv_go_pay);
        tvPayTitle = findViewById(R.id.tv_pay_title);
        tvCloseOrder = findViewById(R.id.tv_close_order);
        tvDelivery = findViewById(R.id.tv_delivery);
        tvBarName = findViewById(R.id.tv_bar_name);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        rlTotalPay = findViewById(R.id.rl_total_pay);
        tvSeat = findViewById(R.id.tv_seat);
        tvPreferentialPrice = findViewById(R.id.tv_preferential_price);
        rlPreferential = findViewById(R.id.rl_preferential);
        tvRule = findViewById(R.id.tv_rule);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        ivBack = findViewById(R.id.iv_back);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvCreateTime = findViewById(R.id.tv_create_time);
        rlPay = findViewById(R.id.rl_pay);
        setViewGone();
    }

    /**
     * initViewData only switches on the views that fit the current status. Resetting before each
     * refetch stops views from the previous status from staying visible. tvRule is turned back on
     * here because some statuses hide it.
     */
    private void setViewGone() {
        tvRule.setVisibility(View.VISIBLE);
        tvDelivery.setVisibility(View.GONE);
        tvWaitDelivery.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        tvCloseOrder.setVisibility(View.GONE);
        rlCountDown.setVisibility(View.GONE);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        id = getIntent().getStringExtra("id");
        isShowPayPop = getIntent().getBooleanExtra("isShowPayPop", false);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        //设置布局管理器
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //设置适配器
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // The SVG loading dialog is dismissed in getOrderInfoResult.
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        presenter.myOrderInfo(id);
    }

    /**
     * 取消订单
     */
    private void canclePayOrderData() {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.canclePayOrder(id);
    }

    /**
     * 提交订单 - 余额支付
     */
    private void submitOrderData(String orderId, String payPass) {
        DialogLoadingManager.showProgressDialog(this, "正在支付");
        presenter.balancePayOrder(orderId, payPass);
    }

    /**
     * 提交订单 - 微信支付
     */
    private void submitWXData(String orderId) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.wxAppPay(orderId);
    }

    /**
     * 获取银行卡验证码
     */
    private void getSendCodeData(String orderId, String payId, double amount) {
        DialogLoadingManager.showProgressDialog(this, "正在发送短信");
        presenter.quickSendCode(orderId, payId, amount);
    }

    /**
     * 提交银行卡支付
     */
    private void getQuickPayData(String orderId, String payId, String code) {
        DialogLoadingManager.showProgressDialog(this, "正在验证", false);
        presenter.quickPay(orderId, payId, code);
    }

    /**
     * 取消支付订单
     */
    private void cancelPayMoneyData() {
        // Only orders of type "product" send the cancel-payment request.
        if (bean.getType().equals("product")) {
            presenter.cancelPayMoney(bean.getId(), "product");
        }
    }

    /**
     * 初始化数据
     */
    private void initViewData(OrderListBean.ListBean bean) {
        // Orders that are not paid, or that have no distribution status, take the pay-status
        // branch. Paid orders with a distribution status take the delivery branch. For example,
        // "Success" with "NO" shows tvWaitDelivery.
        if (TextUtils.isEmpty(bean.getDistributionStatus()) || !bean.getPayStatus().equals("Success")) {
            tvDelivery.setVisibility(View.GONE);
            tvWaitDelivery.setVisibility(View.GONE);

            // A "Wait" order shows the countdown bar and the cancel button, then starts the timer.
            if (bean.getPayStatus().equals("Wait")) {
                rlCountDown.setVisibility(View.VISIBLE);
                tvCancelOrder.setVisibility(View.VISIBLE);
                initCountDown();
            } else if (bean.getPayStatus().equals("Cancle")
                    || bean.getPayStatus().equals("OverTime")) {
                tvCloseOrder.setVisibility(View.VISIBLE);
                tvRule.setVisibility(View.GONE);
                tvPayTitle.setText("应付");
            } else if (bean.getPayStatus().equals("Fail")) {
                // finish() does not return, so the field setters below still run on the closing
                // activity.
                ToastUtil.showToast(this, "查询订单失败");
                finish();
            } else {
                // Any other status, such as "Success" with an empty distribution status, hides
                // both buttons.
                tvCancelOrder.setVisibility(View.GONE);
                tvCloseOrder.setVisibility(View.GONE);
            }
        } else {
            if (bean.getDistributionStatus().equals("YES")) {
                tvDelivery.setVisibility(View.VISIBLE);
                tvRule.setVisibility(View.GONE);
            } else if (bean.getDistributionStatus().equals("NO")) {
                tvWaitDelivery.setVisibility(View.VISIBLE);
            }
        }

        tvOrderNumber.setText("订单: " + bean.getOrderNumber());
        tvCreateTime.setText(TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(bean.getCreateTime()),
                "yyyy/MM/dd HH:mm"));
        tvBarName.setText(bean.getBarName());
        tvSeat.setText("座位：" + bean.getSeatName());
        tvTotalPrice.setText("￥" + bean.getTotalAmount());
        tvPreferentialPrice.setText("￥" + bean.getCouponsPrice());
        tvPayPrice.setText("￥" + bean.getLastAmount());

        // The coupon row shows only when the coupon price is not exactly 0.
        rlPreferential.setVisibility(bean.getCouponsPrice() == 0 ? View.GONE : View.VISIBLE);

        // Replaces the adapter's whole list with this order's items.
        adapter.setNewData(bean.getDetails());
    }

    /**
     * 初始化倒计时时间
     */
    private void initCountDown() {
        tvGoPayMoney.setText("￥" + bean.getLastAmount());

        // Without an overTime, only the countdown text is hidden. rlCountDown stays visible with
        // the amount to pay.
        if (TextUtils.isEmpty(bean.getOverTime())) {
            tvCountDown.setVisibility(View.GONE);
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Remaining time in milliseconds is the parsed overTime minus now. A deadline 90 seconds
        // away gives 90000, so the timer ticks about 90 times, one second apart.
        long coundownTime = TimeTransform.stringToTimeMsg(bean.getOverTime(), "yyyy-MM-dd HH:mm:ss") - currentTimeMillis;

        // With one second or less left, no timer starts and the countdown text is hidden.
        if (coundownTime > 1000) {
            // initViewData runs again after every refetch. Cancelling first keeps an older timer
            // from ticking alongside the new one.
            closeCountDown();
            countDownTimer = new CountDownTimer(coundownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCountDown.setText("倒计时 " + TimeTransform.getMinuteSecond(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // On expiry the order is marked "OverTime" only on the local bean, with no
                    // server request. The closed label replaces the cancel button.
                    rlCountDown.setVisibility(View.GONE);
                    if (bean.getPayStatus().equals("Wait")) {
                        bean.setPayStatus("OverTime");
                        tvCloseOrder.setVisibility(View.VISIBLE);
                        tvCancelOrder.setVisibility(View.GONE);
                    } else {
                        closeCountDown();
                    }
                }
            };
            countDownTimer.start();
        } else {
            tvCountDown.setVisibility(View.GONE);
        }
    }

    private void closeCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the running timer so its callbacks do not touch views after the activity is
        // destroyed.
        closeCountDown();
        super.onDestroy();
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvGoPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Paying back out of a "Wait" order opened with the pay popup requests a payment
                // cancel instead of closing immediately.
                if (bean != null && bean.getPayStatus().equals("Wait") && isShowPayPop) {
                    cancelPayMoneyData();
                } else {
                    finish();
                }
                break;
            case R.id.rl_preferential:
                ToastUtil.showToast(this, "优惠");
                break;
            case R.id.tv_cancel_order:
                // Ignores a second tap within 1000 ms so only one confirmation dialog opens.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                TipsDialog dialog = new TipsDialog(this, "取消订单", "您正在取消订单，是否确认？");
                dialog.setOnClickListener(result -> {
                    if (result) {
                        canclePayOrderData();
                    }
                });
                dialog.show();
                break;
            case R.id.tv_go_pay:
                if (OnFastClickUtil.isFastDoubleClick(tvGoPay, 1000))
                    return;
                showPayPop();
                break;
        }
    }

    /**
     * 弹出支付弹窗
     */
    private void showPayPop() {
        // Keeps a second popup from stacking on one that is already shown.
        if (popup != null && popup.isShowing())
            return;

        // The chosen position selects the method: 0 is balance with password, 1 is WeChat, 3 is
        // bank card. An amount of 0 always takes the password path, whatever the position.
        popup = new BottomPayPopup(this, 0, null, bean.getLastAmount(), false, (isWx, position, checkBean, payBean, bankCardBean) -> {
            if (bean.getLastAmount() == 0) {
                payPassCommonUtil.init(OrderGoodsDetailsActivity.this, bean.getLastAmount(), payPassword -> {
                    submitOrderData(bean.getId(), payPassword);
                    return false;
                });
            } else {
                if (position == 0) {
                    payPassCommonUtil.init(OrderGoodsDetailsActivity.this, bean.getLastAmount(), payPassword -> {
                        submitOrderData(bean.getId(), payPassword);
                        return false;
                    });
                } else if (position == 1) {
                    submitWXData(bean.getId());
                } else if (position == 3) {
                    // Requests an SMS code for the chosen card. bankCardBean is assumed non-null
                    // for position 3.
                    getSendCodeData(bean.getId(), bankCardBean.getId(), bean.getLastAmount());
                }
            }
        });
        popup.showPopupWindow();
    }

    @Override
    public void sendWaitPayMessageResult(Object o, Object data, String msg) {
        if (isShowPayPop) {
            finish();
        }
    }

    @Override
    public void getOrderInfoResult(OrderListBean.ListBean bean, Object o, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // A null bean means the fetch failed. The message is shown and the screen closes.
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            finish();
            return;
        }

        this.bean = bean;
        initViewData(bean);
    }

    @Override
    public void canclePayOrderResult(Object o, Object data, String msg) {
        // The update event, the view reset and the refetch run whether the cancel succeeded or
        // failed. A null o means failure.
        RxBus.get().post("mine_order_status_update", bean.getId());

        setViewGone();
        getData();
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(OrderGoodsDetailsActivity.this, msg);
        } else {
            ToastUtil.showToast(OrderGoodsDetailsActivity.this, "取消订单成功");
            finish();
        }
    }

    @Override
    public void balancePayOrderResult(Object o, Object data, String msg) {
        // The bean id is posted before the result is checked, so listeners refresh even after a
        // failed payment.
        RxBus.get().post("mine_order_status_update", bean.getId());

        setViewGone();
        getData();
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            // On failure the password dialog stays open, with its status reset and input cleared,
            // so the user can retry.
            payPassCommonUtil.setPayStatus(false);
            payPassCommonUtil.clearPassword();
            ToastUtil.showToast(OrderGoodsDetailsActivity.this, msg);
        } else {
            payPassCommonUtil.dismiss();
            ToastUtil.showToast(OrderGoodsDetailsActivity.this, "支付成功");
        }
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean bean, Object o, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(OrderGoodsDetailsActivity.this, msg);
        } else {
            // Payment continues in the WeChat mini program. Its completion comes back through the
            // "im_wx_pay_success" event.
            WxPayUtil.presentToMiniProgram(this, bean.getRc_result(), bean.getUserName());
        }
    }

    @Override
    public void quickSendCodeResult(Object o, String orderId, String payId, double totalAmount, Object data, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
        } else {
            // Once the SMS is sent, the dialog opens in code-input mode (1) for the same amount.
            // The entered code goes to quickPay with the original order and card ids.
            payPassCommonUtil.init(OrderGoodsDetailsActivity.this, totalAmount, 1, code -> {
                getQuickPayData(orderId, payId, code);
                return true;
            });
        }
    }

    @Override
    public void quickPayResult(Object o, Object data, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(OrderGoodsDetailsActivity.this, msg);
        } else {
            // Product orders use type 3. orderBankPaySuccess refreshes this screen only for that
            // type.
            int type = bean.getType().equals("product") ? 3 : 0;
            PayStatusDialog dialog = new PayStatusDialog(this, id, type);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Consuming the back key, together with disabling outside touches, keeps the result
            // dialog from being dismissed.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * 支付结果
     */
    @Subscribe(tags = {@Tag("mine_bank_pay_success")}
            , thread = EventThread.MAIN_THREAD)
    public void orderBankPaySuccess(Integer type) {
        // The Integer is unboxed by this comparison, so a null value would throw. Only type 3
        // triggers the refresh.
        if (type == 3) {
            RxBus.get().post("mine_order_status_update", bean.getId());

            setViewGone();
            getData();
        }
    }

    /**
     * 支付结果
     */
    @Subscribe(tags = {@Tag("im_wx_pay_success")}
            , thread = EventThread.MAIN_THREAD)
    public void orderWXPaySuccess(String id) {
        // Events carrying another order's id are ignored.
        if (OrderGoodsDetailsActivity.this.id.equals(id)) {
            RxBus.get().post("mine_order_status_update", id);

            setViewGone();
            getData();
        }
    }

    /**
     * 支付结果
     */
    @Subscribe(tags = {@Tag("im_other_pay_success")}
            , thread = EventThread.MAIN_THREAD)
    public void orderOtherPaySuccess(String id) {
        // Same filter as the WeChat event. Only this screen's order is posted and refetched.
        if (OrderGoodsDetailsActivity.this.id.equals(id)) {
            RxBus.get().post("mine_order_status_update", id);

            setViewGone();
            getData();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * Binds each order detail item to item_order_goods_details, showing its first image and its
     * quantity and price text.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<OrderListBean.ListBean.DetailsBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_order_goods_details);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, OrderListBean.ListBean.DetailsBean bean) {
            // Shows the first resource of each item, or the placeholder colour when it has none.
            // Its content is a path appended to the upload host.
            Glide.with(mContext)
                    .load(bean.getResources().isEmpty() ? null : "https://upload.app.example" + bean.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(((ImageView) helper.getView(R.id.iv_avatar)));

            // Amounts are shown as the bean returns them, prefixed with the currency sign.
            helper.setText(R.id.tv_goods, bean.getName())
                    .setText(R.id.tv_count, "数量: " + bean.getNum())
                    .setText(R.id.tv_price, "单价: ￥" + bean.getPrice())
                    .setText(R.id.tv_money, "￥" + bean.getTotalPrice());
        }
    }
}
