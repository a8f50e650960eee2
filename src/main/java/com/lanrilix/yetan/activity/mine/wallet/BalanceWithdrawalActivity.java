/*
 * Lets the user withdraw wallet balance to a bank card. On start it requests the wallet info and
 * the withdrawal rule, and their callbacks fill in the balance, the default card, the fee rate and
 * the minimum amount, each rewriting the summary text. A text watcher keeps the amount to two
 * decimals, strips a leading zero and caps the amount at the balance. The next button checks the
 * amount and the card, then a password dialog from PayWithdrawalUtil triggers personalDrawOut.
 * Success opens the result screen, posts a withdrawal event on RxBus and closes; another card can
 * be picked through BankCardListActivity, which answers through an RxBus event.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayWithdrawalUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.bean.MyPayInfoBean;
import com.lanrilix.yetan.bean.WithdrawalRuleBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class BalanceWithdrawalActivity extends BaseActivity<ModelPresenter> implements PresenterView.MyPayInfoView, PresenterView.PersonalDrawOutView {

    private RelativeLayout rlPayType, rlTip;
    private TextView tvBalance, tvPayType, tvNext;
    private EditText edtMoney;
    private ImageView ivBack;
    MyPayInfoBean myPayInfoBean;
    /**
     * balance stays 0 until myPayInfoResult parses the account amount. miniWithdrawalPrice starts
     * at 200 and serviceRate at 1; withdrawalRuleResult replaces them and falls back to these same
     * values when the rule text does not parse. serviceRate is displayed as per mille.
     */
    double balance, miniWithdrawalPrice = 200, serviceRate = 1;
    /**
     * These stay null until changeData runs, either from the default card in the wallet info or
     * from a card picked in the list; nextClick refuses to go on while bankName or bankCardNumber
     * is empty.
     */
    String bankCardId, bankCardNumber, bankName;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawal_balance);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {

        ivBack = findViewById(R.id.iv_back);
        tvPayType = findViewById(R.id.tv_pay_type);
        rlPayType = findViewById(R.id.rl_pay_type);
        edtMoney = findViewById(R.id.edt_money);
        tvBalance = findViewById(R.id.tv_balance);
        rlTip = findViewById(R.id.rl_tip);
        tvNext = findViewById(R.id.tv_next);
    }

    @Override
    protected void intData() {
        // Both requests go out without waiting for each other, so their results can arrive in
        // either order.
        getFirstBankCardData();
        withdrawalRule();

    }

    /**
     * 获取钱包首页信息
     */
    private void getFirstBankCardData() {
        presenter.myPayInfo();
    }

    /**
     * 发起提现申请
     */
    private void getWithdrawalData(double amount, String password) {

        // amount is the value parsed in nextClick and password comes from the PayWithdrawalUtil
        // dialog; the loading dialog shown before this call is dismissed in personalDrawOutResult.
        presenter.personalDrawOut(amount, bankCardId, password);
    }

    /**
     * 获取提现规则
     */
    private void withdrawalRule() {
        presenter.withdrawalRule();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        rlPayType.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString().trim();
                if (text.contains(".")) {
                    // Counts the digits after the point: for "12.345" that is 6-1-2=3, so the text
                    // is cut to indexOf+3 characters, "12.34", and the cursor is moved to the end.
                    if (charSequence.length() - 1 - text.indexOf(".") > 2) {
                        charSequence = text.subSequence(0, text.indexOf(".") + 3);
                        edtMoney.setText(charSequence);
                        edtMoney.setSelection(charSequence.length());
                    }
                }

                // A lone "." becomes "0." with the cursor placed after the point.
                if (text.equals(".")) {
                    charSequence = "0" + charSequence;
                    edtMoney.setText(charSequence);
                    edtMoney.setSelection(2);
                }

                // Drops one leading zero unless a point follows it: "05" becomes "5", while "0.5"
                // is kept.
                if (text.startsWith("0") && text.length() > 1) {
                    if (!text.substring(1, 2).equals(".")) {
                        edtMoney.setText(charSequence.subSequence(1, text.length()));
                        edtMoney.setSelection(edtMoney.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // Catches a point typed in front of digits, so ".5" becomes "0.5".
                if (temp.startsWith(".")) {
                    edtMoney.setText("0" + temp);
                    edtMoney.setSelection(("0" + temp).length());
                } else if (!TextUtils.isEmpty(editable.toString()) &&
                        Double.parseDouble(edtMoney.getText().toString().trim()) > balance) {
                    // An amount above balance is replaced by the balance in the double's string
                    // form: with balance 150, typing 200 leaves "150.0". While balance is still 0,
                    // any positive entry becomes "0.0".
                    edtMoney.setText(String.valueOf(balance));
                    edtMoney.setSelection(edtMoney.getText().toString().trim().length());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                break;

            case R.id.rl_pay_type:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }

                closeKeyboard(this);
                // The chosen card is received through onEventBankCardSelect rather than through an
                // activity result.
                startActivity(new Intent(this,BankCardListActivity.class).putExtra("selectCard",true));
                break;

            case R.id.tv_next:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                nextClick();
                break;
            default:
                break;
        }
    }


    /**
     * 点击下一步
     */
    private void nextClick() {
        String money = edtMoney.getText().toString().trim();

        // Checks run in this order: amount present, card chosen, amount well formed, balance at
        // least the minimum, amount at least the minimum. The first failure shows a toast and
        // stops.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(BalanceWithdrawalActivity.this, "请输入金额");
            return;
        }

        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankCardNumber)) {
            ToastUtil.showToast(BalanceWithdrawalActivity.this, "请选择提现的银行卡");
            return;
        }

        String trueValue = verifyMoney(money);
        // verifyMoney marks an invalid amount with "0", so an entry of exactly "0" is reported the
        // same way.
        if (trueValue.equals("0")) {
            ToastUtil.showToast(BalanceWithdrawalActivity.this, "输入金额错误");
            return;
        }

        double currency = Double.parseDouble(trueValue);

        // With the default minimum of 200, a balance of 150 is refused here before the amount is
        // looked at; a balance of 500 with an amount of 150 fails the next test instead.
        if (balance < miniWithdrawalPrice) {
            ToastUtil.showToast(BalanceWithdrawalActivity.this, "余额过少,无法提现");
            return;
        }
        if (currency < miniWithdrawalPrice) {
            ToastUtil.showToast(BalanceWithdrawalActivity.this, String.format("提现金额%s起", StringUtils.changeNumOfNoBits(miniWithdrawalPrice + "")));
            return;
        }
        // The dialog gets the amount and the rate, and the value its callback receives is sent as
        // the withdrawal password.
        PayWithdrawalUtil.getInstance().init(BalanceWithdrawalActivity.this, currency, serviceRate, value -> {

            DialogLoadingManager.showProgressDialog(BalanceWithdrawalActivity.this, "正在请求", false);
            getWithdrawalData(currency, value);
            return true;
        });
    }

    /**
     * 校验金额
     *
     * @param money 金额
     * @return 合法时返回可解析的金额，不合法时返回 "0"
     */
    private String verifyMoney(String money) {

        if (!StringUtils.isMoneyBigDecimal(money)) {
            return "0";
        }

        // A trailing point is completed with a zero, so "12." becomes "12.0" and
        // Double.parseDouble in nextClick gets a full number.
        return money.endsWith(".") ? money = money + "0" : money;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void myPayInfoResult(MyPayInfoBean myPayInfoBean, Object message, String errorCode) {
        // A null bean means the request failed: errorCode is shown and the screen keeps its
        // current values.
        if (myPayInfoBean == null) {
            ToastUtil.showLongToast(this, errorCode);
            return;
        }
        this.myPayInfoBean = myPayInfoBean;
        if (this.myPayInfoBean.getAccount() != null) {
            balance = Double.valueOf(myPayInfoBean.getAccount().getAmount());
        }
        tvBalance.setText(String.format("当前余额%s元；提现收取手续费%s；提现金额%s起；预计3个工作日之内到账",
                balance, StringUtils.changeNumOfNoBits(serviceRate + "") + "‰", StringUtils.changeNumOfNoBits(miniWithdrawalPrice + "")));
        // tvBalance is rewritten here, in changeData and in withdrawalRuleResult, so the balance
        // line is current whichever result arrives last.
        if (this.myPayInfoBean.getBankCard() != null) {
            // The card from the wallet info becomes the selected card, so the user can withdraw
            // without opening the list.
            changeData(myPayInfoBean.getBankCard().getId(), myPayInfoBean.getBankCard().getBankName(), myPayInfoBean.getBankCard().getCardNumber());
        }

    }

    private void changeData(String bankCardId, String bankName, String cardNumber) {
        tvBalance.setText(String.format("当前余额%s元；提现收取手续费%s；提现金额%s起；预计3个工作日之内到账",
                balance, StringUtils.changeNumOfNoBits(serviceRate + "") + "‰", StringUtils.changeNumOfNoBits(miniWithdrawalPrice + "")));
        // Shows the bank name, two spaces and the last four characters of the number, so a number
        // ending 5678 shows 5678; cardNumber must have at least four characters.
        tvPayType.setText(bankName + "  " + cardNumber.substring(cardNumber.length() - 4));
        this.bankCardId = bankCardId;
        this.bankName = bankName;
        this.bankCardNumber = cardNumber;
    }

    @Override
    public void personalDrawOutResult(Object data, Object message, String errorCode) {
        DialogLoadingManager.dismissProgressDialog();
        // Null data means the request failed: the message is shown and the user stays here and can
        // try again.
        if (data == null) {
            ToastUtil.showLongToast(this, errorCode);
            return;
        }
        startActivity(new Intent(BalanceWithdrawalActivity.this, BalanceWithdrawalResultActivity.class));
        // Tells screens subscribed to this tag that a withdrawal went through; because this screen
        // finishes right after, the result screen is left on top.
        RxBus.get().post("mine_bank_type_withdrawal", true);
        finish();
    }

    @Override
    public void withdrawalRuleResult(WithdrawalRuleBean ruleBean, Object message, String errorCode) {
        if (ruleBean == null) {
            ToastUtil.showLongToast(this, errorCode);
            return;
        }

        try {
            // Each value falls back to its own default, so a bad rate does not throw away a valid
            // minimum amount.
            serviceRate = Double.parseDouble(ruleBean.getRate());
        } catch (Exception ignored) {
            serviceRate = 1;
        }
        try {
            miniWithdrawalPrice = Double.parseDouble(ruleBean.getAmount());
        } catch (Exception ignored) {
            miniWithdrawalPrice = 200;
        }
        tvBalance.setText(String.format("当前余额%s元；提现收取手续费%s；提现金额%s起；预计3个工作日之内到账",
                balance, StringUtils.changeNumOfNoBits(serviceRate + "") + "‰", StringUtils.changeNumOfNoBits(miniWithdrawalPrice + "")));
    }

    /**
     * Runs on the main thread when a card is posted under this tag, and makes that card the
     * withdrawal card.
     */
    @Subscribe(tags = {@Tag("mine_bank_type_select")}, thread = EventThread.MAIN_THREAD)
    public void onEventBankCardSelect(BankCardListBean.ListBean bean) {
        if (bean != null) {
            changeData(bean.getId(), bean.getBankName(), bean.getCardNumber());
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
