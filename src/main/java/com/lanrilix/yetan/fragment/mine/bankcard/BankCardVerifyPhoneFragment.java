/*
 * The phone verification step of adding a bank card. It shows the phone number, takes the code,
 * and runs a resend button with a 60 second countdown. A tap on the button starts the countdown
 * and then asks the hosting BankCardAddActivity to send a code. codeStatus is shared by the click
 * handler, the timer and setPhone, and it is the only thing getVerifyState reads. Changing the
 * phone through setPhone stops any countdown and returns the button to its first state.
 */
package com.lanrilix.yetan.fragment.mine.bankcard;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.BankCardAddActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BankCardVerifyPhoneFragment extends BaseFragment<ModelPresenter> {

    private TextView tvPhoneNumber;
    private EditText edtVerifyCode;
    private TextView tvCountDown;
    /**
     * Seconds left on the countdown. It is decremented on the main thread by the interval
     * subscription.
     */
    private int intervalStock;
    int codeStatus = 1; //1:获取验证码  2:正在发送   3:重新发送

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bank_card_verify_phone;
    }

    @Override
    protected void initView(View view) {
        tvPhoneNumber = (TextView) findView(R.id.tv_phone_number);
        edtVerifyCode = (EditText) findView(R.id.edt_verify_code);
        tvCountDown = (TextView) findView(R.id.tv_count_down);
    }

    @Override
    protected void intData() {

    }

    @Override
    protected void bindEvent() {
        // Taps repeated within 1000 ms are dropped, and so are taps while a countdown runs (status
        // 2). A send is therefore possible only from status 1 or 3.
        tvCountDown.setOnClickListener(v -> {
            if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                return;
            }
            if (codeStatus == 2) {
                return;
            }
            // The countdown starts before the request, so the button is locked even if sending
            // fails. The cast throws unless the fragment sits in a BankCardAddActivity.
            startTimeStock();
            ((BankCardAddActivity) mContext).sendCode();
        });
        edtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextPaint paint = edtVerifyCode.getPaint();
                if (TextUtils.isEmpty(s.toString())) {
                    paint.setFakeBoldText(false);
                } else {
                    paint.setFakeBoldText(true);
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Starts at 60 and writes the label on each one-second tick. After 60 ticks it shows 0s. On
     * the 61st tick the value becomes -1, the resend text replaces the label, and status moves to
     * 3.
     */
    private void startTimeStock() {
        intervalStock = 60;
        codeStatus = 2;
        tvCountDown.setTextColor(getResources().getColor(R.color.color_999999));
        tvCountDown.setText(String.format("已发送(%ss)", intervalStock));
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    intervalStock--;
                    tvCountDown.setText(String.format("已发送(%ss)", intervalStock));
                    if (intervalStock < 0) {
                        tvCountDown.setText("重新发送");
                        tvCountDown.setTextColor(getResources().getColor(R.color.color_7f99e8));
                        codeStatus = 3;
                        // Clearing the tracked disposables ends the interval, so no more ticks
                        // arrive after the reset.
                        if (getDisposables() != null) {
                            getDisposables().clear();
                        }
                    }
                }));
    }

    /**
     * Only a different number resets the flow. Passing the same number keeps a running countdown,
     * but the code field is cleared either way.
     */
    public void setPhone(String phone) {
        if (!tvPhoneNumber.getText().toString().equals(phone)) {
            if (getDisposables() != null) {
                getDisposables().clear();
            }
            codeStatus = 1;
            tvCountDown.setText("获取验证码");
            tvCountDown.setTextColor(getResources().getColor(R.color.color_7f99e8));
            tvPhoneNumber.setText(phone);
        }
        edtVerifyCode.setText("");
    }

    public String getPhone() {
        return tvPhoneNumber.getText().toString().trim();
    }

    public String getVerifyCode() {
        return edtVerifyCode.getText().toString().trim();
    }

    /**
     * True after any code request, including once the countdown has expired (status 3). It does
     * not mean the code was checked.
     */
    public boolean getVerifyState() {
        return codeStatus != 1;
    }
}
