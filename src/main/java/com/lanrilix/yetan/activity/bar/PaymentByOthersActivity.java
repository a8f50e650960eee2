/*
 * Shows one order that someone else is asked to pay, and lets the viewer either forward it or pay
 * it. Startup requests the order and the QR-code owner separately through the presenter. The order
 * callback picks the goods or seat layout, starts a deadline countdown and enables or disables the
 * action buttons. The owner callback decides whether the viewer is the requester (share button and
 * QR image) or a payer (pay button). Paying first refetches the order, then opens a payment-method
 * popup whose choice leads to a balance, WeChat or bank-card flow, each ending in its own result
 * callback; bus events for finished payments close the screen.
 */
package com.lanrilix.yetan.activity.bar;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.HttpUrlManager;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.OrderListBean;
import com.lanrilix.yetan.bean.QrCodeInfoBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.view.BottomOtherPaySharePopup;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PaymentByOthersActivity extends BaseActivity<ModelPresenter>
        implements PresenterView.MyOrderInfoView, PresenterView.BalancePayOrderView, PresenterView.QrCodeView, PresenterView.SendMessageView,
        PresenterView.QuickSendPayView, PresenterView.WxAppPayView {

    private AutoSplitTextView tvCancel;

    private ImageView ivBack;

    private AutoSplitTextView tvSendToFriend;

    private AutoSplitTextView tvPayForFriend;

    private AutoSplitTextView tvCountDown;
    private AutoSplitTextView tvCountDownTitle;

    /**
     * Screen mode from the intent: 1 shows the share controls, 2 shows the pay control. The
     * QR-owner response later overrides these choices.
     */
    int type;
    /**
     * Order id from the intent. It is used for every presenter request, the share path, the
     * sender's message and the bus-event filters.
     */
    String id;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_by_others);
    }

    @Override
    protected void initView() {
        ivBack = findView(R.id.iv_back);
        tvCancel = findView(R.id.tv_cancel);
        ivHead = findView(R.id.iv_head);
        tvNick = findView(R.id.tv_nick);
        ivQrCode = findView(R.id.iv_qr_code);
        tvTips = findView(R.id.tv_tips);
        tvSendToFriend = findView(R.id.tv_send_to_friend);
        tvPayForFriend = findView(R.id.tv_pay_for_friend);
        tvLastPrice = findView(R.id.tv_last_price);
        tvCountDown = findView(R.id.tv_count_down);
        tvCountDownTitle = findView(R.id.tv_count_down_title);

        rcyBar = findView(R.id.rcy_bar);
        rcyGoods = findView(R.id.rcy_goods);

        tvBarName = findView(R.id.tv_bar_name);
        ivAvatar = findView(R.id.iv_avatar);
        tvSeat = findView(R.id.tv_seat);
        tvShareFlag = findView(R.id.tv_share_flag);
        viewTable = findView(R.id.view_table);
        tvConsume = findView(R.id.tv_consume);
        tvCount = findView(R.id.tv_count);
        tvTime = findView(R.id.tv_time);
        tvMoney = findView(R.id.tv_money);
        llBar = findView(R.id.ll_bar);

        tvGoodsBarName = findView(R.id.tv_goods_bar_name);
        tvGoodsSeat = findView(R.id.tv_goods_seat);
        llGoods = findView(R.id.ll_goods);

        // Both lists turn off nested scrolling so they scroll with the outer page instead of on
        // their own.
        LinearLayoutManager barManager = new LinearLayoutManager(this);
        barManager.setOrientation(LinearLayoutManager.VERTICAL);
        barManager.setSmoothScrollbarEnabled(true);
        rcyGoods.setLayoutManager(barManager);
        rcyGoods.setHasFixedSize(true);
        rcyGoods.setNestedScrollingEnabled(false);
        goodsAdapter = new GoodsRecyclerViewAdapter();
        rcyGoods.setAdapter(goodsAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        rcyBar.setLayoutManager(manager);
        rcyBar.setHasFixedSize(true);
        rcyBar.setNestedScrollingEnabled(false);
        barAdapter = new BarRecyclerViewAdapter();
        rcyBar.setAdapter(barAdapter);

    }

    @Override
    protected void intData() {
        // A missing "type" extra falls back to 2, the payer layout.
        type = getIntent().getIntExtra("type", 2);
        id = getIntent().getStringExtra("id");
        if (type == 1) {
            tvTips.setVisibility(View.VISIBLE);
            tvSendToFriend.setVisibility(View.VISIBLE);
            tvPayForFriend.setVisibility(View.GONE);
        } else if (type == 2) {
            tvTips.setVisibility(View.GONE);
            tvSendToFriend.setVisibility(View.GONE);
            tvPayForFriend.setVisibility(View.VISIBLE);
            // In payer mode the QR slot shows a fixed image instead of a loaded code.
            ivQrCode.setImageResource(R.mipmap.bar_payment_by_other);
        }
        // These two requests are independent and their callbacks may arrive in either order. Only
        // the order request shows the vector loading dialog, which getOrderInfoResult dismisses.
        getData();
        getQrCodeInfoData();
    }

    private void getData() {
        // Every call goes through getOrderInfoResult, so a refresh also rebuilds the layout and
        // restarts the countdown.
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.myOrderInfo(id);
    }

    private void getQrCodeInfoData() {
        presenter.qrCodeInfo(id);
    }


    /**
     * The pin is a friend's identifier taken from the friend picker. sendMessageResult handles the
     * reply.
     */
    private void getSendMessageData(String pin) {
        DialogLoadingManager.showProgressDialog(this, "正在发送");
        presenter.sendMessage(pin, id);
    }

    /**
     * The password comes from the password pad opened by the payment popup. balancePayOrderResult
     * handles the reply.
     */
    private void submitOrderData(String orderId, String passWord) {
        DialogLoadingManager.showProgressDialog(this, "正在支付");
        presenter.balancePayOrder(orderId, passWord);
    }

    private void submitWXData(String orderId) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.wxAppPay(orderId);
    }

    /**
     * Asks the server to text a verification code for the chosen bank card. On success,
     * quickSendCodeResult opens the code entry.
     */
    private void getSendCodeData(String orderId, String bankId, double price) {
        DialogLoadingManager.showProgressDialog(this, "正在发送短信");
        presenter.quickSendCode(orderId, bankId, price);
    }

    private void getQuickPayData(String orderId, String bankId, String code) {
        // The final false argument is passed to the loading manager only here, for bank
        // verification.
        DialogLoadingManager.showProgressDialog(this, "正在验证", false);
        presenter.quickPay(orderId, bankId, code);
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSendToFriend.setOnClickListener(this);
        tvPayForFriend.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send_to_friend:
                // Nothing can be shared until the first order response has stored orderBean.
                if (orderBean == null) {
                    return;
                }
                // Only orders still waiting for payment can be forwarded. initCountDown's local
                // "OverTime" mark also blocks this once the deadline passes.
                if (!orderBean.getPayStatus().equals("Wait")) {
                    return;
                }
                showSharePop();
                break;
            case R.id.tv_pay_for_friend:
                if (orderBean == null) {
                    return;
                }
                // Rather than paying on stale data, this sets the flag and refetches the order.
                // getOrderInfoResult then opens the payment popup only if the fresh status is
                // still "Wait".
                isCheck = true;
                getData();
                break;
        }
    }

    /**
     * Latest order returned by myOrderInfo, or null before the first reply. Clicks, the countdown
     * and the payment callbacks all read it.
     */
    private OrderListBean.ListBean orderBean;

    private void showSharePop() {

        BottomOtherPaySharePopup popup = new BottomOtherPaySharePopup(PaymentByOthersActivity.this);
        popup
                .setOnItemClickListener((view, type) -> {
                    // Item 0 opens the friend picker, whose result arrives in onActivityResult
                    // under the same request code. Item 1 shares a WeChat mini-program card.
                    if (type == 0) {
                        startActivityForResult(new Intent(PaymentByOthersActivity.this, SelectFriendActivity.class)
                                .putExtra("type", 5), 0x3E9);
                    } else if (type == 1) {
                        //小程序分享
                        String path = "/pages/pay-other/pay-other?type=share&orderId=" + id + "&seatName=" + orderBean.getSeatName() + "&barName=" + orderBean.getBarName();
                        Platform platform_wx = ShareSDK.getPlatform(Wechat.NAME);
                        String url = "https://api.app.example/invite/#/open?id=" + orderBean.getId();
                        OtherShareUtils.getInstance()
                                .initWxMini(
                                        PaymentByOthersActivity.this,
                                        platform_wx,
                                        path,
                                        "Hi, 你和我的距离只差一次买单~",
                                        "Hi, 你和我的距离只差一次买单~", null, null, url,
                                        false, true);
                    }
                });
        popup.showPopupWindow();
    }

    BarRecyclerViewAdapter barAdapter;
    GoodsRecyclerViewAdapter goodsAdapter;

    //bar
    private AutoSplitTextView tvBarName;
    private RoundedImageView ivAvatar;
    private AutoSplitTextView tvSeat;
    private AutoSplitTextView tvShareFlag;
    private View viewTable;
    private AutoSplitTextView tvConsume;
    private AutoSplitTextView tvCount;
    private AutoSplitTextView tvTime;
    private AutoSplitTextView tvMoney;
    private RecyclerView rcyBar;
    private LinearLayout llBar;

    //goods
    private AutoSplitTextView tvGoodsBarName;
    private AutoSplitTextView tvGoodsSeat;
    private RecyclerView rcyGoods;
    private LinearLayout llGoods;


    //code
    private ImageView ivHead;
    private AutoSplitTextView tvNick;
    private ImageView ivQrCode;
    private AutoSplitTextView tvTips;
    /**
     * Holds the QR image address, built only when the viewer owns the QR code.
     */
    String qrCodeUrl;

    private AutoSplitTextView tvLastPrice;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code used by showSharePop when it opens the friend picker.
            case 0x3E9:
                if (resultCode == Activity.RESULT_OK) {
                    List<FriendBean.ListBean> stringList = data.getParcelableArrayListExtra("data");
                    // An OK result with an empty or missing list does nothing, with no toast.
                    if (stringList != null && !stringList.isEmpty()) {
                        String pin = "";
                        // Only the first friend with a non-empty pin is used, even if several were
                        // picked. For [no pin, "p1", "p2"] the loop stops at "p1".
                        for (int i = 0; i < stringList.size(); i++) {
                            if (!TextUtils.isEmpty(stringList.get(i).getPin())) {
                                pin = stringList.get(i).getPin();
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(pin)) {
                            getSendMessageData(pin);
                        } else {
                            ToastUtil.showToast(this, "选择的好友pin为空");
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void getOrderInfoResult(OrderListBean.ListBean bean, Object o, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // A null order means the request failed, so the screen shows the message and closes
        // instead of staying blank.
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            finish();
            return;
        }
        orderBean = bean;
        // "product" orders use the goods section, while "reserve" and "table" use the seat
        // section. Any other type leaves both sections as the layout has them.
        if (bean.getType().equals("product")) {
            llGoods.setVisibility(View.VISIBLE);
            llBar.setVisibility(View.GONE);
            initDataByGoods();
        } else if (bean.getType().equals("reserve") || bean.getType().equals("table")) {
            llGoods.setVisibility(View.GONE);
            llBar.setVisibility(View.VISIBLE);
            initDataByBar();
        }

        // The flag is cleared before the status check, so each pay click opens at most one popup,
        // and a later refresh without a click opens none.
        if (isCheck) {
            isCheck = false;
            if (bean.getPayStatus().equals("Wait")) {
                BottomPayPopup payPopup = new BottomPayPopup(PaymentByOthersActivity.this,
                        0,
                        null,
                        orderBean.getLastAmount(),
                        false,
                        (listener, type, id, lastPrice, bankBean) -> {
                            // With nothing left to pay, the password pad opens whatever method was
                            // chosen. Otherwise method 0 is balance, 1 is WeChat, 2 does nothing
                            // and 3 is a bank card, which first asks for an SMS code.
                            if (bean.getLastAmount() == 0) {
                                payPassCommonUtil.init(this, orderBean.getLastAmount(),
                                        password -> {
                                            submitOrderData(orderBean.getId(), password);
                                            return true;
                                        });
                            } else {
                                if (type == 0) {
                                    payPassCommonUtil.init(this, orderBean.getLastAmount(),
                                            password -> {
                                                submitOrderData(orderBean.getId(), password);
                                                return true;
                                            });
                                } else if (type == 1) {
                                    submitWXData(orderBean.getId());

                                } else if (type == 2) {
                                } else if (type == 3) {
                                    getSendCodeData(orderBean.getId(), bankBean.getId(), orderBean.getLastAmount());
                                }
                            }
                        });
                payPopup.showPopupWindow();
            }
        }

        // Any status other than "Wait" ends the order on this screen: both buttons turn grey and
        // disabled and the countdown is hidden.
        if (!bean.getPayStatus().equals("Wait")) {
            tvSendToFriend.setText("该订单已结束");
            tvPayForFriend.setText("该订单已结束");
            tvSendToFriend.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            tvPayForFriend.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            tvSendToFriend.setBackgroundResource(R.drawable.shape_solid_r20f7f7f7);
            tvPayForFriend.setBackgroundResource(R.drawable.shape_solid_r20f7f7f7);
            tvCountDownTitle.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.GONE);

            tvSendToFriend.setEnabled(false);
            tvPayForFriend.setEnabled(false);
        } else {
            // The countdown is restarted on every order response while the status is "Wait".
            // initCountDown cancels any earlier timer first.
            initCountDown();
            tvSendToFriend.setEnabled(true);
            tvPayForFriend.setEnabled(true);
        }

    }


    private void initDataByGoods() {
        tvGoodsBarName.setText(orderBean.getBarName());
        tvGoodsSeat.setText(orderBean.getSeatName());
        goodsAdapter.setNewData(orderBean.getDetails());
    }

    private void initDataByBar() {
        // Only "table" orders show the shared-table flag, the divider and the people count, for
        // example "4" plus the shared-table suffix.
        if (orderBean.getType().equals("reserve")) {
            tvShareFlag.setVisibility(View.GONE);
            viewTable.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        } else if (orderBean.getType().equals("table")) {
            tvShareFlag.setVisibility(View.VISIBLE);
            viewTable.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(orderBean.getPeopleNum() + "人拼桌");
        }

        Glide.with(this)
                .load("https://upload.app.example" + orderBean.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(ivAvatar);
        tvBarName.setText(orderBean.getBarName());
        tvSeat.setText(orderBean.getSeatName());
        tvConsume.setText(orderBean.getPackageNamePre());
        tvMoney.setText("￥" + orderBean.getLastAmount());

        // The seat time is parsed three times to build date, weekday and clock parts, separated by
        // two spaces each.
        if (!TextUtils.isEmpty(orderBean.getSeatTime())) {
            tvTime.setText(TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(orderBean.getSeatTime()), "yyyy-MM-dd")
                    + "  " + TimeTransform.getWeekOfDate(new Date(TimeTransform.stringToTimeMsg(orderBean.getSeatTime()))) + "  "
                    + TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(orderBean.getSeatTime()), "HH:mm"));
        }
        // With no line items, a single synthetic row is shown. It holds only the package name, and
        // showPrice(false) makes the adapter hide its price.
        if (orderBean.getDetails() != null && !orderBean.getDetails().isEmpty()) {
            barAdapter.setNewData(orderBean.getDetails());
        } else {
            OrderListBean.ListBean.DetailsBean bean = new OrderListBean.ListBean.DetailsBean();
            bean.showPrice(false);
            bean.setName(orderBean.getPackageName());
            barAdapter.setNewData(Collections.singletonList(bean));
        }
    }


    /**
     * Active deadline timer, or null before the first one. It is cancelled on refresh and in
     * onDestroy.
     */
    CountDownTimer countDownTimer;

    private void initCountDown() {
        tvCountDown.setVisibility(View.VISIBLE);
        // The remaining amount is refreshed here, so it updates only while the order is still
        // waiting.
        tvLastPrice.setText("￥" + orderBean.getLastAmount());
        if (!TextUtils.isEmpty(orderBean.getOverTime())) {
            //当前时间
            long currentTime = System.currentTimeMillis();

            // The deadline must match the "yyyy-MM-dd HH:mm:ss" pattern. It is compared with the
            // device clock, so a wrong device clock changes what is shown.
            long limitTime = TimeTransform.stringToTimeMsg(orderBean.getOverTime(), "yyyy-MM-dd HH:mm:ss");

            long time = limitTime - currentTime;

            // At least one second must remain. For a deadline 90 000 ms away, the timer runs 90 s,
            // ticking once per second with minutes and seconds. With 1 000 ms or less, the order
            // is marked expired locally and no timer starts.
            if (time > 1000) {
                // Without this, each order refresh would add another timer writing to the same
                // view.
                closeCountDown();
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvCountDown.setText(TimeTransform.getMinuteSecond(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // The refetch updates the buttons from the server. The local "OverTime"
                        // mark blocks sharing until that reply arrives.
                        getData();
                        orderBean.setPayStatus("OverTime");
                    }
                }.start();
            } else {
                orderBean.setPayStatus("OverTime");
                tvCountDown.setVisibility(View.GONE);
            }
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
        super.onDestroy();
        // Stops the timer so no tick or refetch runs after the screen is gone.
        closeCountDown();
    }

    /**
     * A shared instance that runs the password or code pad for every payment path here.
     */
    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();

    @Override
    public void balancePayOrderResult(Object o, Object o1, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            // After a failed payment the pad's input is cleared so the user can try again.
            payPassCommonUtil.clearPassword();
            return;
        }
        ToastUtil.showToast(this, "支付成功");
        finish();
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean bean, Object o, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // WeChat payment runs in a mini program. Success arrives later through the
        // "im_wx_pay_success" bus event, not through this callback.
        WxPayUtil.presentToMiniProgram(this, bean.getRc_result(), bean.getUserName());
    }

    @Override
    public void getQrCodeInfoResult(QrCodeInfoBean bean, Object o, String msg) {
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        Glide.with(this)
                .load("https://upload.app.example" + bean.getUserResDto().getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(ivHead);
        tvNick.setText(bean.getUserResDto().getNickName());

        // The pin comparison decides the mode. The QR owner sees the share button and a QR image
        // loaded from the server for this order. Anyone else gets the payer layout and the fixed
        // image.
        if (bean.getUserResDto().getPin().equals(MyApplication.getApplication().getUserPin())) {
            tvTips.setVisibility(View.VISIBLE);
            tvSendToFriend.setVisibility(View.VISIBLE);
            tvPayForFriend.setVisibility(View.GONE);
            qrCodeUrl = "https://api.app.example/api/" + HttpUrlManager.qrCode.getValue() + "?id=" + id;
            Glide.with(this)
                    .load(qrCodeUrl)
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(ivQrCode);
        } else {
            tvTips.setVisibility(View.GONE);
            tvSendToFriend.setVisibility(View.GONE);
            tvPayForFriend.setVisibility(View.VISIBLE);
            ivQrCode.setImageResource(R.mipmap.bar_payment_by_other);
        }
    }

    @Override
    public void sendMessageResult(Object o, String pin, Object o2, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // After the order is sent to the friend, a chat with that friend opens, using the pin
        // prefixed with "bars_" as the chat account. The screen then closes.
        NimUIKit.startP2PSession(this, "bars_" + pin);
        finish();
    }

    @Override
    public void quickSendCodeResult(Object o, String orderId, String bankId, double amount, Object o2, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // The pad opens in mode 1. Whatever the user enters is passed on as the SMS verification
        // code for quickPay.
        payPassCommonUtil.init(this, amount, 1, password -> {
                    getQuickPayData(orderId, bankId, password);
                    return true;
                }
        );
    }

    @Override
    public void quickPayResult(Object o, Object o2, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            payPassCommonUtil.clearPassword();
            return;
        }
        // Maps the order type to the result dialog's page type: reserve 1, table 2, product 3, and
        // anything else 0.
        int pageType = 0;
        if (orderBean.getType().equals("reserve")) {
            pageType = 1;
        } else if (orderBean.getType().equals("table")) {
            pageType = 2;
        } else if (orderBean.getType().equals("product")) {
            pageType = 3;
        }
        PayStatusDialog dialog = new PayStatusDialog(this, id, pageType);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Returning true for the back key consumes it. Together with the outside-touch setting,
        // the user can leave the result dialog only through its own controls.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Set by the pay button so the next order response opens the payment popup. It is cleared once
     * that response is handled.
     */
    boolean isCheck = false;

    @Subscribe(tags = {@Tag("mine_bank_pay_success")}, thread = EventThread.MAIN_THREAD)
    public void orderBankPaySuccess(Integer type) {
        // Bank payment success events carry a page type rather than an order id, so any of types 1
        // to 3 closes this screen.
        if (type == 1 || type == 2 || type == 3) {
            ToastUtil.showToast(this, "订单支付成功");
            finish();
        }
    }

    @Subscribe(tags = {@Tag("im_wx_pay_success")}, thread = EventThread.MAIN_THREAD)
    public void orderWXPaySuccess(String orderId) {
        // Only events for this screen's order close it. Payments for other orders are ignored.
        if (id.equals(orderId)) {
            ToastUtil.showToast(this, "订单支付成功");
            finish();
        }
    }

    @Subscribe(tags = {@Tag("im_other_pay_success")}, thread = EventThread.MAIN_THREAD)
    public void orderOtherPaySuccess(String orderId) {
        // Closes the screen when another payer's success for the same order is announced.
        if (id.equals(orderId)) {
            ToastUtil.showToast(this, "订单支付成功");
            finish();
        }
    }

    //获取状态栏的颜色
    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * Renders the line items of seat and table orders. Rows marked not to show a price display
     * just the name, and priced rows show name, quantity and total.
     */
    static class BarRecyclerViewAdapter extends BaseQuickAdapter<OrderListBean.ListBean.DetailsBean, BaseViewHolder> {

        public BarRecyclerViewAdapter() {
            super(R.layout.item_order_details_goods);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, OrderListBean.ListBean.DetailsBean item) {
            if (!item.isShowPrice()) {
                // Hides the price view and shows the bare name, used for the synthetic package
                // row.
                helper.setGone(R.id.tv_price, false)
                        .setText(R.id.tv_name, item.getName());
            } else {
                helper.setText(R.id.tv_name, item.getName() + " X " + item.getNum())
                        .setText(R.id.tv_price, "¥" + item.getTotalPrice());
            }
        }
    }

    /**
     * Renders product order lines with a thumbnail, name, quantity, unit price and line total.
     */
    static class GoodsRecyclerViewAdapter extends BaseQuickAdapter<OrderListBean.ListBean.DetailsBean, BaseViewHolder> {

        public GoodsRecyclerViewAdapter() {
            super(R.layout.item_order_goods_details);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, OrderListBean.ListBean.DetailsBean item) {
            Glide.with(mContext)
                    .load(item.getResources().isEmpty() ? null : "https://upload.app.example" + item.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_goods, item.getName())
                    .setText(R.id.tv_count, "数量: " + item.getNum())
                    .setText(R.id.tv_price, "单价: ￥" + item.getPrice())
                    .setText(R.id.tv_money, "￥" + item.getTotalPrice());
        }
    }


}
