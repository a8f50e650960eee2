/*
 * Shows a bottom sheet for choosing how to pay (balance, WeChat, Alipay or bank card) and reports
 * the choice through OnItemClickListener. showPopupWindow builds the window once, dims the
 * activity and registers for RxBus events, and the dismiss handler undoes both and tells
 * DismissListener whether confirm went through. Two server calls made on the first build fill in
 * the balance, a default bank card and whether a pay password exists, and they may move the
 * selection from balance or bank card to WeChat. Row taps and bank-card events update the shared
 * type, imgRes and title fields, which the confirm tap then hands to the listener.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.basic.modular.http.AnalysisException;
import com.basic.modular.http.ResultObserver;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.password.SetPayPasswordActivity;
import com.lanrilix.yetan.activity.mine.wallet.BankCardAddActivity;
import com.lanrilix.yetan.activity.mine.wallet.BankCardListActivity;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.bean.MyPayInfoBean;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * Description: 底部支付方式选择弹窗
 */
public class BottomPayPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private Activity context;
    private View view;
    /**
     * Screen position of the content view, read once when the window is built; its y value,
     * negated, is the y offset for every later showAtLocation.
     */
    private int[] location;
    RelativeLayout rlBalance, rlWechat, rlAlipay, rlBank;
    AutoSplitTextView tvBalance, tvBankName;
    AutoSplitTextView tvBalanceLow, tvBinding;
    AutoSplitTextView tvMoney, tvConfirm;
    ImageView ivBalance, ivWechat, ivAlipay, ivBank, ivBankMore, ivClose;
    LinearLayout llConfirm;
    /**
     * Selected method: 0 balance, 1 WeChat, 2 Alipay, 3 bank card; set by the constructor, by row
     * taps, by the bank-card event and by the fallbacks in getBalance$FirstBankCard.
     */
    int type;
    /**
     * Icon and label of the selected method, kept in step with type and passed to the listener on
     * confirm.
     */
    int imgRes;
    String title;
    /**
     * Card chosen by the caller or delivered by the bank-card event; when it is null, confirm
     * builds one from the server's card.
     */
    BankCardListBean.ListBean bankCard;
    double needPayMoney;
    /**
     * Last server reply, null until getBalance$FirstBankCard succeeds while the window is showing.
     */
    MyPayInfoBean myPayInfoBean;
    /**
     * Set only when confirm reaches the listener step; reset on each show and reported to
     * DismissListener.
     */
    private boolean isClickPay;
    private OnItemClickListener listener;
    private OnOtherItemClickListener otherListener;
    private DismissListener dismissListener;
    boolean balanceGone;//隐藏余额

    /**
     * Starts true, so balance payment passes the confirm check until the server reply or the
     * password-update event sets it.
     */
    private boolean isInitPass = true;//判断是否已经初始化支付密码

    /**
     * Only stores the arguments; nothing is inflated until showPopupWindow, so the setters may be
     * called in between.
     */
    public BottomPayPopup(Activity context, int type, BankCardListBean.ListBean cardBean, double needPayMoney, boolean balanceGone, OnItemClickListener listener) {
        this.context = context;
        this.type = type;
        this.bankCard = cardBean;
        this.needPayMoney = needPayMoney;
        this.listener = listener;
        this.balanceGone = balanceGone;
    }

    public void showPopupWindow() {

        // Registration lasts until the dismiss listener unregisters, so bank-card and password
        // events reach this object only while the window is open.
        RxBus.get().register(this);
        isClickPay = false;

        // The window, its views and the two server calls are created once; later calls reuse them,
        // so the selection and the fetched data carry over between shows.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_pay_layout, null);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // A background drawable is set so the focusable window can be closed by touches
            // outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            // Runs on every dismissal, whether from dismiss(), the back key or an outside tap, so
            // the cleanup and the callback happen in one place.
            popupWindow.setOnDismissListener(() -> {
                //注销订阅
                RxBus.get().unregister(BottomPayPopup.this);
                // 关闭窗口时恢复背景透明度
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);

                if (dismissListener != null) {
                    dismissListener.dismiss(isClickPay);
                }
            });
            initView();
        }

        //改变背景透明度
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    private void initView() {

        ivClose = view.findViewById(R.id.iv_close);
        ivBankMore = view.findViewById(R.id.iv_bank_more);
        rlBalance = view.findViewById(R.id.rl_balance);
        rlWechat = view.findViewById(R.id.rl_wechat);
        rlAlipay = view.findViewById(R.id.rl_alipay);
        rlBank = view.findViewById(R.id.rl_bank);
        tvBalanceLow = view.findViewById(R.id.tv_balance_low);
        tvBinding = view.findViewById(R.id.tv_binding);
        tvBankName = view.findViewById(R.id.tv_bank_name);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvMoney = view.findViewById(R.id.tv_money);

        tvBalance = view.findViewById(R.id.tv_balance);
        ivBalance = view.findViewById(R.id.iv_balance);
        ivWechat = view.findViewById(R.id.iv_wechat);
        ivAlipay = view.findViewById(R.id.iv_alipay);
        ivBank = view.findViewById(R.id.iv_bank);
        llConfirm = view.findViewById(R.id.ll_confirm);

        ivClose.setOnClickListener(this);
        ivBankMore.setOnClickListener(this);
        tvBinding.setOnClickListener(this);
        rlBalance.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlBank.setOnClickListener(this);
        llConfirm.setOnClickListener(this);

        // All check marks and hints start hidden and the balance and bank rows start unclickable;
        // the type branch below and the server reply turn on what applies.
        ivBalance.setVisibility(View.GONE);
        ivWechat.setVisibility(View.GONE);
        ivAlipay.setVisibility(View.GONE);
        ivBank.setVisibility(View.GONE);

        tvBalanceLow.setVisibility(View.GONE);
        tvBinding.setVisibility(View.GONE);
        rlBalance.setClickable(false);
        rlBank.setClickable(false);

        if (type == 0) {
            ivBalance.setVisibility(View.VISIBLE);
            imgRes = R.mipmap.icon_change;
            title = context.getResources().getString(R.string.my_balance);
        } else if (type == 1) {
            ivWechat.setVisibility(View.VISIBLE);
            imgRes = R.mipmap.icon_wechat;
            title = context.getResources().getString(R.string.we_chat_pay);
        } else if (type == 2) {
            ivAlipay.setVisibility(View.VISIBLE);
            imgRes = R.mipmap.icon_alipay;
            title = context.getResources().getString(R.string.alipay_pay);
        } else if (type == 3) {
            ivBank.setVisibility(View.VISIBLE);
            imgRes = R.mipmap.icon_bank_card;
            title = context.getResources().getString(R.string.bank_card);
            tvBankName.setText(context.getResources().getString(R.string.bank_card) + (bankCard == null ? "" : "(" + bankCard.getBankName() + " " + bankCard.getCardNumber().substring(bankCard.getCardNumber().length() - 4) + ")"));

            // A preselected card makes the bank row tappable before the server replies.
            rlBank.setClickable(true);
            tvBankName.setText(String.format("%s%s", context.getResources().getString(R.string.bank_card), bankCard == null || TextUtils.isEmpty(bankCard.toString()) ? "" : "(" + bankCard + ")"));
        }

        // With balanceGone the balance row and the amount are hidden and the button reads confirm
        // rather than payment.
        if (balanceGone) {
            rlBalance.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
            llConfirm.setBackgroundResource(R.drawable.shape_solid_r207f99e8);
            tvConfirm.setText(R.string.confirm);
        } else {
            rlBalance.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            llConfirm.setBackgroundResource(R.drawable.shape_gradient_r25f98a21_f15e1e);

            tvMoney.setText(String.format("¥%s", StringUtils.changeNumOfBits(needPayMoney)));
            tvConfirm.setText(R.string.payment);
        }

        // Both requests run asynchronously, so their callbacks may land after later taps have
        // already changed type.
        getBalance$FirstBankCard();
        isInitPass();
    }

    /**
     * Fetches the balance and the default bank card. Example: a balance of 30.00 against
     * needPayMoney 50.00 shows the low-balance hint, blocks the balance row and, if balance was
     * selected, switches to WeChat; a balance of 80.00 makes the row tappable instead. With no
     * server card and no chosen card, the bank row is blocked, the bind link appears and a bank
     * selection also falls back to WeChat.
     */
    private void getBalance$FirstBankCard() {
        EasyHttpManager.myPayInfo()
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<MyPayInfoBean>() {
                    @Override
                    public void onNext(MyPayInfoBean bean) {
                        // Replies arriving after dismissal are dropped, so the views are not
                        // changed behind a closed window and myPayInfoBean keeps its old value.
                        if (popupWindow.isShowing()) {
                            if (bean != null) {
                                tvBalance.setText(String.format("我的余额 (¥%s)", StringUtils.changeNumOfBits(bean.getAccount().getAmount())));
                                myPayInfoBean = bean;
                                if (bean.getAccount().getAmount() >= needPayMoney) {
                                    rlBalance.setClickable(true);
                                    tvBalanceLow.setVisibility(View.GONE);
                                } else {
                                    tvBalanceLow.setVisibility(View.VISIBLE);
                                    rlBalance.setClickable(false);
                                    if (type == 0) {
                                        //余额不足时改为微信支付
                                        type = 1;
                                        ivBalance.setVisibility(View.GONE);
                                        ivWechat.setVisibility(View.VISIBLE);
                                        ivAlipay.setVisibility(View.GONE);
                                        ivBank.setVisibility(View.GONE);
                                        imgRes = R.mipmap.icon_wechat;
                                        title = context.getResources().getString(R.string.we_chat_pay);
                                    }
                                }

                                if (bean.getBankCard() != null) {
                                    if (bankCard != null) {
                                        // A chosen card outranks the server's card: it is shown
                                        // here, and the server card is shown only when none was
                                        // chosen. The last four characters are taken, e.g.
                                        // 6222020000001234 shows 1234.
                                        tvBankName.setText(String.format("银行卡 (%s %s)", bankCard.getBankName(), bankCard.getCardNumber().substring(bankCard.getCardNumber().length() - 4)));
                                    }
                                    rlBank.setClickable(true);
                                    if (bankCard == null) {
                                        //未选择银行卡时显示返回的银行卡
                                        tvBankName.setText("银行卡 (" + bean.getBankCard().getBankName() + " " + bean.getBankCard().getCardNumber().substring(bean.getBankCard().getCardNumber().length() - 4) + ")");
                                        rlBank.setClickable(true);
                                    }
                                } else {
                                    // When the caller supplied a card, the bank row keeps its
                                    // state even though the server has none.
                                    if (bankCard == null) {
                                        rlBank.setClickable(false);
                                        tvBankName.setText("银行卡 (未绑定)");
                                        tvBinding.setVisibility(View.VISIBLE);
                                        if (type == 3) {
                                            //未绑定银行卡时改为微信支付
                                            type = 1;
                                            ivBalance.setVisibility(View.GONE);
                                            ivWechat.setVisibility(View.VISIBLE);
                                            ivAlipay.setVisibility(View.GONE);
                                            ivBank.setVisibility(View.GONE);
                                            imgRes = R.mipmap.icon_wechat;
                                            title = context.getResources().getString(R.string.we_chat_pay);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException exception) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, exception.getMsg());
                        }
                    }
                });
    }

    /**
     * Asks whether a pay password exists and stores the answer in isInitPass; a null answer keeps
     * the current value.
     */
    private void isInitPass() {
        EasyHttpManager.isInitPass()
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean bean) {
                        if (popupWindow.isShowing()) {
                            if (bean != null) {
                                isInitPass = bean;
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException exception) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, exception.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

        // Close, bank-list, bind and confirm taps ignore repeats within 500 ms; row taps only
        // change the selection and leave the window open.
        switch (view.getId()) {
            case R.id.iv_close: {
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                // A caller-supplied close handler replaces the default dismissal, so it must
                // dismiss the sheet itself if it wants it closed.
                if (otherListener != null) {
                    otherListener.onOtherItemClick(view);
                } else {
                    dismiss();
                }
                break;
            }
            case R.id.iv_bank_more: {
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                //银行卡列表
                context.startActivity((new Intent(context, BankCardListActivity.class)).putExtra("selectCard", true));
                break;
            }
            case R.id.tv_binding: {
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                //绑定银行卡
                context.startActivity((new Intent(context, BankCardAddActivity.class)));
                // Dismissing here leaves isClickPay false, so DismissListener reports no payment.
                dismiss();
                break;
            }
            // Touches on rows made unclickable deliver no click, but performClick from the
            // bank-card event still reaches the rl_bank branch.
            case R.id.rl_balance:
                type = 0;
                ivBalance.setVisibility(View.VISIBLE);
                ivWechat.setVisibility(View.GONE);
                ivAlipay.setVisibility(View.GONE);
                ivBank.setVisibility(View.GONE);
                imgRes = R.mipmap.icon_change;
                title = context.getResources().getString(R.string.my_balance);
                break;
            case R.id.rl_wechat:
                type = 1;
                ivBalance.setVisibility(View.GONE);
                ivWechat.setVisibility(View.VISIBLE);
                ivAlipay.setVisibility(View.GONE);
                ivBank.setVisibility(View.GONE);
                imgRes = R.mipmap.icon_wechat;
                title = context.getResources().getString(R.string.we_chat_pay);
                break;
            case R.id.rl_alipay:
                type = 2;
                ivBalance.setVisibility(View.GONE);
                ivWechat.setVisibility(View.GONE);
                ivAlipay.setVisibility(View.VISIBLE);
                ivBank.setVisibility(View.GONE);
                imgRes = R.mipmap.icon_alipay;
                title = context.getResources().getString(R.string.alipay_pay);
                break;
            case R.id.rl_bank:
                type = 3;
                ivBalance.setVisibility(View.GONE);
                ivWechat.setVisibility(View.GONE);
                ivAlipay.setVisibility(View.GONE);
                ivBank.setVisibility(View.VISIBLE);
                imgRes = R.mipmap.icon_bank_card;
                title = context.getResources().getString(R.string.bank_card);
                break;
            case R.id.ll_confirm:
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                //余额支付判断是否有支付密码
                if (type == 0) {
                    if (!isInitPass) {
                        ToastUtil.showToast(context, "未设置支付密码，请先设置支付密码");
                        context.startActivity((new Intent(context, SetPayPasswordActivity.class)).putExtra("type", 1));
                        dismiss();
                        return;
                    }
                }
                // Set before dismiss(), because the dismiss listener reads it when it reports to
                // DismissListener.
                isClickPay = true;
                if (listener != null) {
                    // If no card was chosen, the server's default card is copied into bankCard so
                    // that a bank payment still carries its id, name and number.
                    if (bankCard == null && myPayInfoBean != null && myPayInfoBean.getBankCard() != null) {
                        bankCard = new BankCardListBean.ListBean();
                        bankCard.setId(myPayInfoBean.getBankCard().getId());
                        bankCard.setBankName(myPayInfoBean.getBankCard().getBankName());
                        bankCard.setCardNumber(myPayInfoBean.getBankCard().getCardNumber());
                    }
                    // The card is passed only for type 3; the other methods get null.
                    listener.onItemClick(tvConfirm, type, imgRes, title, type == 3 ? bankCard : null);
                }
                dismiss();
                break;
        }
    }

    /**
     * Closes only a visible window; showPopupWindow must already have created the window.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Subscribe(tags = {
            @Tag("mine_bank_type_select")}, thread = EventThread.MAIN_THREAD
    )
    public void onEventBankCardSelect(BankCardListBean.ListBean bean) {
        if (bean != null) {
            bankCard = bean;
            tvBankName.setText("银行卡 (" + bean.getBankName() + " " + bean.getCardNumber().substring(bean.getCardNumber().length() - 4) + ")");
            //选中事件
            rlBank.performClick();
        }
    }

    @Subscribe(tags = {
            @Tag("mine_update_pay_password")}, thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdatePayPassword(Boolean isInit) {
        // A value posted with tag mine_update_pay_password replaces the server's answer, so the
        // next confirm uses it.
        isInitPass = isInit;
    }


    public boolean isShowing() {
        // False before the first show, when no window exists yet.
        return popupWindow != null && popupWindow.isShowing();
    }

    //设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //设置监听器
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    //设置监听器
    public void setOnOtherItemClickListener(OnOtherItemClickListener otherListener) {
        this.otherListener = otherListener;
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        /**
         * type is 0 to 3 as in the type field; bankCard is non-null only for type 3, and even then
         * it is null if neither a chosen card nor a server card exists.
         */
        void onItemClick(View view, int type, int imgRes, String title, BankCardListBean.ListBean bankCard);
    }

    @FunctionalInterface
    public interface OnOtherItemClickListener {
        void onOtherItemClick(View view);
    }

    @FunctionalInterface
    public interface DismissListener {
        /**
         * isClickPay is true only after confirm has passed the password check.
         */
        void dismiss(boolean isClickPay);
    }
}
