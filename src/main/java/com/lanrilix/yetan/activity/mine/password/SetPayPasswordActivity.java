/*
 * Sets the payment password in mode 1, or resets it in mode 2 using a phone number, an SMS
 * verification code and a new password. Mode 1 takes a 6-character password entered twice. The
 * code button calls forgetPayPassBuildMessage. Only after the presenter reports success does a
 * 60-second countdown start, driven by an Rx interval, which keeps the button disabled until it
 * can be pressed again. Each PayPassView callback dismisses the progress dialog first and treats a
 * null result as failure.
 */
package com.lanrilix.yetan.activity.mine.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 设置支付密码
 */
public class SetPayPasswordActivity extends BaseActivity<ModelPresenter> implements PresenterView.PayPassView {

    private TextView tvTitle;
    private TextView tvVerifyCode;
    private EditText edtPassword;
    private EditText edtPassword2;

    private EditText edtPhone;
    private EditText edtVerifyCode;
    private EditText edtChangePassword;

    private LinearLayout llSet;
    private LinearLayout llChange;


    /**
     * Read once in intData. It picks the visible section and, in onClick, whether save runs
     * executeSave or executeUpdate.
     */
    int type;//1设置支付密码；2修改支付密码

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_pay_password);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        tvVerifyCode = findView(R.id.tv_verify_code);
        edtPassword = findView(R.id.edt_password);
        edtPassword2 = findView(R.id.edt_password2);
        edtPhone = findView(R.id.edt_phone_number);
        edtVerifyCode = findView(R.id.edt_verify_code);
        edtChangePassword = findView(R.id.edt_change_password);
        llSet = findView(R.id.ll_set);
        llChange = findView(R.id.ll_change);

        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_save).setOnClickListener(this);
        tvVerifyCode.setOnClickListener(this);
    }

    /**
     * Seconds left in the resend countdown. Only meaningful while codeStatus is 2.
     */
    int intervalStock;
    /**
     * 1 means no code requested yet, 2 means the countdown is running, and 3 means the countdown
     * has ended and a resend is allowed.
     */
    int codeStatus = 1;

    @Override
    protected void intData() {
        type = getIntent().getIntExtra("type",1);
        if(type == 1){
            tvTitle.setText(R.string.set_pay_password);
            llSet.setVisibility(View.VISIBLE);
            llChange.setVisibility(View.GONE);
        }else if(type == 2){
            tvTitle.setText(R.string.change_pay_password);
            llSet.setVisibility(View.GONE);
            llChange.setVisibility(View.VISIBLE);

            // If the signed-in user has a phone number, it is filled in and locked so the code
            // goes to that number. Otherwise the field stays editable.
            if(!TextUtils.isEmpty(MyApplication.getApplication().getUser_2().getPhone())){
                edtPhone.setText(MyApplication.getApplication().getUser_2().getPhone());
                edtPhone.setEnabled(false);
            }
        }
    }

    @Override
    protected void bindEvent() {

    }

    /**
     * The countdown is not started here but in getChangePayCodeResult after success. A failed
     * request therefore leaves the button usable for another try.
     */
    private void getVerifyCode(){
        String phone = edtPhone.getText().toString().trim();
        if(!StringUtils.checkPhoneNo(phone)){
            ToastUtil.showToast(this,"请输入正确的手机号");
            return;
        }
        DialogLoadingManager.showProgressDialog(this,"正在请求");
        presenter.forgetPayPassBuildMessage(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_save:
                if(type == 1){
                    executeSave();
                }else if(type == 2){
                    executeUpdate();
                }

                break;
        }
    }

    /**
     * Both the code and the new password must be exactly 6 characters after trimming, so a 5-digit
     * code is rejected. The phone is checked here but only the code and new password are passed to
     * the presenter.
     */
    private void executeUpdate(){
        String phone = edtPhone.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();
        String newPass = edtChangePassword.getText().toString().trim();

        if(!StringUtils.checkPhoneNo(phone)){
            ToastUtil.showToast(this,"请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6){
            ToastUtil.showToast(this,"请输入6位数验证码");
            return;
        }
        if(TextUtils.isEmpty(newPass) || newPass.length() != 6){
            ToastUtil.showToast(this,"请输入6位数新密码");
            return;
        }
        closeKeyboard(this);
        DialogLoadingManager.showProgressDialog(this,"正在请求");
        presenter.updatePayPass(verifyCode,newPass);
    }

    private void executeSave(){
        String password = edtPassword.getText().toString().trim();
        String password2 = edtPassword2.getText().toString().trim();
        // Only length is checked here. Both entries must be exactly 6 characters before the
        // equality check runs.
        if(password.length() != 6){
            ToastUtil.showToast(this,"请输入6位数字密码");
            return;
        }
        if(password2.length() != 6){
            ToastUtil.showToast(this,"请确认6位数字密码");
            return;
        }
        if(!password.equals(password2)){
            ToastUtil.showToast(this,"两次输入的密码不同");
            return;
        }
        closeKeyboard(this);
        DialogLoadingManager.showProgressDialog(this,"正在请求");
        presenter.initPayPass(password);
    }

    /**
     * Worked timing: the button shows "60s", and each tick takes one off, down to "0s" after 60
     * ticks. The 61st tick drops the value to -1, which swaps in the resend text, so the button is
     * locked for about 61 seconds.
     */
    private void startTimeStock() {
        intervalStock = 60;
        codeStatus = 2;
        tvVerifyCode.setText(String.format("%ss", intervalStock));
        tvVerifyCode.setClickable(false);
        // The interval is subscribed on the io scheduler but observed on the main thread, because
        // each tick writes to a TextView. Registering it with addDisposable ties it to the
        // activity's disposable container.
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    intervalStock--;
                    tvVerifyCode.setText(String.format("%ss", intervalStock));
                    // Once the count goes below zero, the button is re-enabled and the container
                    // is cleared, which stops further ticks.
                    if (intervalStock < 0) {
                        tvVerifyCode.setText("重新发送");
                        tvVerifyCode.setClickable(true);
                        codeStatus = 3;
                        if (getDisposable() != null) {
                            getDisposable().clear();
                        }
                    }
                }));
    }

    @Override
    public void initPayPassResult(Object result, Object extra, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if(result == null){
            ToastUtil.showToast(this,msg);
            return;
        }
        // Other subscribers of "mine_update_pay_password" learn that a payment password has been
        // set.
        RxBus.get().post("mine_update_pay_password",true);
        ToastUtil.showToast(this,"设置支付密码成功");

        finish();
    }

    @Override
    public void getChangePayCodeResult(Object result, Object extra, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if(result == null){
            ToastUtil.showToast(this,msg);
            return;
        }
        // While a countdown is running, a further success returns here, so the timer is not
        // restarted or stacked.
        if(codeStatus == 2){
            return;
        }
        startTimeStock();
    }

    @Override
    public void changePayPassResult(Object result, Object extra, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if(result == null){
            ToastUtil.showToast(this,msg);
            return;
        }
        // Unlike the login-password change, a successful payment-password change only closes this
        // screen and keeps the session.
        ToastUtil.showToast(this,"修改支付密码成功");
        finish();
    }
}
