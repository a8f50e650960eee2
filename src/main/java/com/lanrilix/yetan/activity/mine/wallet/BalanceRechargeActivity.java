/*
 * Tops up the wallet balance, using payType 1 for WeChat or 3 for a bank card. Tapping next checks
 * the amount and calls preRecharge to create an order. A WeChat order then calls wxAppPay and
 * opens a mini program. A bank-card order calls quickSendCode, opens a password dialog whose entry
 * is sent through quickPay, and then shows a status dialog. Each request shows a progress dialog
 * that its result callback dismisses. Success arrives over RxBus as "mine_bank_pay_success" with
 * status 5, or as "im_wx_pay_success" carrying this screen's order id; either one toasts, posts
 * "mine_wallet_update" and closes the screen.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class BalanceRechargeActivity extends BaseActivity<ModelPresenter> implements
        PresenterView.PreRechargeView,
        PresenterView.QuickSendPayView,
        PresenterView.WxAppPayView {
    //region 视图
    private ImageView ivBack,ivPayType;
    private TextView tvPayType;
    private EditText edtMoney;
    private RelativeLayout rlPayType;
    private TextView tvNext;
    //endregion

    //region 数据
    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();
    /**
     * Starts at 1 and changes only in the popup callback. It is sent with preRecharge.
     */
    int payType = 1;//支付类型，1为微信、3为银行卡支付
    /**
     * Set in preRechargeResult. It is matched against the WeChat success event and passed to
     * PayStatusDialog.
     */
    String orderPayId;
    /**
     * Null until a card is picked. payType becomes 3 only in the popup callback, which also fills
     * this field through changeData, so the bank branch of preRechargeResult has a card to use.
     */
    BankCardListBean.ListBean bankCard;
    //endregion

    //region 配置
    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_balance);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivPayType = findViewById(R.id.iv_pay_type);
        tvPayType = findViewById(R.id.tv_pay_type);
        rlPayType = findViewById(R.id.rl_pay_type);
        edtMoney = findViewById(R.id.edt_money);
        tvNext = findViewById(R.id.tv_next);
    }

    @Override
    protected void intData() {

    }

    //网络请求微信支付接口
    private void submitWXData(String orderId) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.wxAppPay(orderId);
    }

    private void getPreRechargeData(double money) {
        DialogLoadingManager.showProgressDialog(this, "正在请求",false);
        presenter.preRecharge(money, payType);
    }

    private void getSendCodeData(String orderId, String bankCardId, double money){
        DialogLoadingManager.showProgressDialog(this, "正在发送短信");
        presenter.quickSendCode(orderId, bankCardId, money);
    }

    private void getQuickPayData(String orderId, String bankCardId, String code){
        DialogLoadingManager.showProgressDialog(this, "正在验证",false);
        presenter.quickPay(orderId, bankCardId, code);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        rlPayType.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This step keeps at most two decimals. For "12.345", the dot is at index 2 and
                // 6-1-2=3 is greater than 2, so the text becomes subSequence(0,5), which is
                // "12.34", with the cursor moved to the end.
                String str = s.toString().trim();
                if (str.contains(".")) {
                    if (s.length() - 1 - str.indexOf(".") > 2) {
                        s = s.subSequence(0, str.indexOf(".") + 3);
                        edtMoney.setText(s);
                        edtMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor is placed after the dot at position 2.
                if (str.equals(".")) {
                    s = "0" + s;
                    edtMoney.setText(s);
                    edtMoney.setSelection(2);
                }
                // A leading zero not followed by a dot is dropped, so "05" becomes "5" while "0.5"
                // is kept. Each setText re-enters this watcher, but the text is already normalized
                // by then, so nothing changes again.
                if (str.startsWith("0") && str.length() > 1) {
                    if (!str.substring(1, 2).equals(".")) {
                        edtMoney.setText(s.subSequence(1, str.length()));
                        edtMoney.setSelection(edtMoney.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String e = s.toString();
                // A leading dot is caught here as well, so ".5" becomes "0.5" with the cursor at
                // the end.
                if (e.startsWith(".")) {
                    edtMoney.setText("0" + e);
                    edtMoney.setSelection(("0" + e).length());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                return;
            case R.id.rl_pay_type:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)){
                    return;
                }
                closeKeyboard(this);
                // The popup receives the current type and card so it can show them as selected.
                // The callback updates the icon and label, and for a bank card, changeData
                // overwrites the label with the card details.
                new BottomPayPopup(this, payType, bankCard, 0, true, (popupWindow, type, img, str, bank) -> {
                    payType = type;
                    ivPayType.setImageResource(img);
                    tvPayType.setText(str);
                    if (type == 3) {
                        changeData(bank.getId(), bank.getBankName(),bank.getCardNumber());
                    }
                }).showPopupWindow();
                return;
            case R.id.tv_next:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)){
                    return;
                }
                String moneyStr = edtMoney.getText().toString().trim();
                if (TextUtils.isEmpty(moneyStr)) {
                    ToastUtil.showToast(this, "请输入金额");
                    return;
                }
                // Strings that isMoneyBigDecimal rejects become "0" and then fail the zero check
                // below. A trailing dot is completed, so "12." becomes "12.0".
                moneyStr = verifyMoney(moneyStr);
                // A parse failure leaves money at 0, so it gets the same error toast as a zero
                // amount.
                double money = 0;
                try {
                    money = Double.parseDouble(moneyStr);
                } catch (Exception ignored) {
                }
                if (money == 0) {
                    ToastUtil.showToast(this, "输入金额错误");
                    return;
                }
                getPreRechargeData(Double.valueOf(moneyStr));
                return;
        }
    }

    private String verifyMoney(String str) {
        if (!StringUtils.isMoneyBigDecimal(str)) {
            return "0";
        }
        if (str.endsWith(".")) {
            str += "0";
        }
        return str;
    }

    //修改数据
    private void changeData(String id, String bankName, String cardNumber) {
        // The label shows the bank name, two spaces and the last four digits, so
        // "6222000012345678" shows as "  5678" after the name. cardNumber must have at least four
        // characters.
        tvPayType.setText(bankName + "  " + cardNumber.substring(cardNumber.length() - 4));
        if(bankCard == null){
            // The same object is reused and updated, so the next popup opens with the last picked
            // card.
            bankCard = new BankCardListBean.ListBean();
        }
        bankCard.setId(id);
        bankCard.setBankName(bankName);
        bankCard.setCardNumber(cardNumber);
    }

    @Override
    public void preRechargeResult(Object orderId, int payType, double amount, Object exception, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null order id means the order could not be created.
        if (orderId == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        this.orderPayId = orderId + "";
        // The branch uses the payType passed back by the callback, not the field.
        if (payType == 1) {//微信支付
            submitWXData(orderId + "");
        }else if(payType == 3){//银行卡支付
            getSendCodeData(orderId + "", bankCard.getId(), amount);
        }
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean data, Object codeStr,String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Only the mini program is opened here. The payment outcome arrives later through the
        // "im_wx_pay_success" subscription.
        WxPayUtil.presentToMiniProgram(this, data.getRc_result(), data.getUserName());
    }

    @Override
    public void quickSendCodeResult(Object object, String orderPayId, String bankId, double amount, Object codeStr, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (object == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Once the SMS is sent, the dialog asks for an entry for this amount. That entry is sent
        // to quickPay as the code, together with the order and card returned by this callback.
        payPassCommonUtil.init(this, amount, 1, password -> {
            getQuickPayData(orderPayId, bankId, password);
            return true;
        });
    }

    @Override
    public void quickPayResult(Object object, Object codeStr, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (object == null) {
            ToastUtil.showToast(this, msg);
            // On failure the entered password is cleared so the user can try again.
            payPassCommonUtil.clearPassword();
            return;
        }
        // The status dialog receives the order id and 5. Touches outside it are disabled and the
        // back key is consumed, so neither of them closes the dialog.
        PayStatusDialog payDialog = new PayStatusDialog(this, orderPayId, 5);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
        payDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    /** 刷新页面 相关通知
     *
     */
    private void refreshNotification(){
        // BalanceActivity subscribes to "mine_wallet_update", so this post makes it re-query the
        // balance before this screen closes.
        ToastUtil.showToast(this, "充值成功");
        RxBus.get().post("mine_wallet_update", false);
        finish();
    }

    @Subscribe(tags = {
            @Tag("mine_bank_pay_success")
    }, thread = EventThread.MAIN_THREAD)
    public void orderBankPaySuccess(Integer status) {
        // Only status 5 counts as a completed bank payment. Any other status is ignored.
        if (status == 5) {
            refreshNotification();
        }
    }

    @Subscribe(tags = {
            @Tag("im_wx_pay_success")
    }, thread = EventThread.MAIN_THREAD)
    public void orderWXPaySuccess(String payId) {
        // The event must carry this screen's own order id. Events before any order exists, or for
        // other orders, are ignored.
        if (!TextUtils.isEmpty(orderPayId) && orderPayId.equals(payId)) {
            refreshNotification();
        }
    }
}
