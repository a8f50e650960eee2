/*
 * Shows the gift income passed as text in the intent, checks a typed amount against it and asks
 * the presenter to withdraw. A successful withdrawal leaves the loading dialog open and reloads
 * the account. The account result then clears the input, shows the new income and closes the
 * dialog. A failure at either step closes the dialog and shows the message.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.hwangjr.rxbus.RxBus;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.AccountBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

/**
 * 礼物收益: the income from received gifts, withdrawn through the gift withdrawal.
 */
public class GiftIncomeActivity extends BaseActivity<ModelPresenter> implements PresenterView.AccountView, PresenterView.GiftWithdrawalView {

    private TextView tvGiftMoney;
    private EditText edtMoney;
    /**
     * The parsed income that bounds a withdrawal; it is 0 when the text is missing or not a
     * number.
     */
    private double income;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_income);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvGiftMoney = findView(R.id.tv_gift_money);
        edtMoney = findView(R.id.edt_money);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_all).setOnClickListener(this);
        findView(R.id.tv_withdrawal).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        showIncome(getIntent().getStringExtra("data"));
    }

    private void showIncome(String money) {
        try {
            income = TextUtils.isEmpty(money) ? 0 : Double.parseDouble(money);
        } catch (NumberFormatException e) {
            income = 0;
        }
        // The label shows the raw text, not the parsed value. "12.50" shows as 12.50 with income
        // 12.5, while unparsable text still shows but sets income to 0.
        tvGiftMoney.setText(TextUtils.isEmpty(money) ? "0" : money);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                // Copies the label rather than the parsed income, so whatever the label holds
                // becomes the amount.
                edtMoney.setText(tvGiftMoney.getText());
                edtMoney.setSelection(edtMoney.getText().length());
                break;
            case R.id.tv_withdrawal:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                withdrawal();
                break;
        }
    }

    private void withdrawal() {
        String money = edtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(this, "请输入金额");
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            // Unparsable input becomes 0, so the range check below rejects it with the same
            // message.
            amount = 0;
        }
        // Valid amounts lie in (0, income]: with income 12.5, an amount of 12.5 passes, while 0
        // and 13 are rejected.
        if (amount <= 0 || amount > income) {
            ToastUtil.showToast(this, "输入金额错误");
            return;
        }
        closeKeyboard(this);
        DialogLoadingManager.showProgressDialog(this, "正在提交");
        presenter.giftWithdrawal(amount);
    }

    @Override
    public void giftWithdrawalResult(Object data, Object code, String msg) {
        if (data == null) {
            DialogLoadingManager.dismissProgressDialog();
            ToastUtil.showToast(this, msg);
            return;
        }
        ToastUtil.showToast(this, "提现成功");
        // The account read shows the income left, and the wallet refreshes too.
        presenter.account();
        RxBus.get().post("mine_wallet_update", false);
    }

    @Override
    public void getAccountResult(AccountBean data, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // The input is cleared only after the account read succeeds.
        edtMoney.setText("");
        // The account's user field becomes the new income, parsed by the same rules as the intent
        // text.
        showIncome(data.getUser());
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
