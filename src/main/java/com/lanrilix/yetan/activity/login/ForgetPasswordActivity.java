/*
 * Resets a forgotten password: the user asks for an SMS code for a phone number, then submits the
 * number, the code and a new password. onClick handles the code, submit, back and
 * password-visibility buttons; getVerifyCode and submitVerify check the input, open a loading
 * dialog and call the presenter, whose answers come back in forgetPassCodeResult and
 * forgetPassVerifyResult. A successful code request starts a 60-second countdown that disables the
 * code button, tracked through codeStatus and intervalStock. A successful reset returns the phone
 * number to the caller with RESULT_OK.
 */
package com.lanrilix.yetan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordActivity extends BaseActivity<ModelPresenter> implements PresenterView.ForgetPassView {
    private EditText edtPhone;
    private EditText edtVerifyCode;
    private EditText edtPassword;
    private TextView tvVerifyCode;
    private TextView tvVisible;
    /**
     * Seconds left on the countdown; startTimeStock sets it to 60 and each tick takes one away.
     */
    int intervalStock;
    int codeStatus = 1;//1未发送，2发送中，3发送完成

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {
        edtPhone = findView(R.id.edt_phone);
        edtVerifyCode = findView(R.id.edt_verify_code);
        edtPassword = findView(R.id.edt_password);
        tvVerifyCode = findView(R.id.tv_verify_code);
        tvVisible = findView(R.id.tv_visible);
        tvVerifyCode.setOnClickListener(this);
        tvVisible.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void intData() {

    }

    @Override
    protected void bindEvent() {
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    // Unit 0 is pixels, so the sp value is converted first; empty fields show 18sp
                    // regular text and filled ones 20sp fake bold, and the code and password
                    // watchers below follow the same rule.
                    edtPhone.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(false);
                }else{
                    edtPhone.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(true);
                }
            }
        });

        edtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    edtVerifyCode.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtVerifyCode.getPaint().setFakeBoldText(false);
                }else{
                    edtVerifyCode.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    edtVerifyCode.getPaint().setFakeBoldText(true);
                }
            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    edtPassword.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtPassword.getPaint().setFakeBoldText(false);
                }else{
                    edtPassword.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    edtPassword.getPaint().setFakeBoldText(true);
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, and then this switch handles the views of this
        // screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard(this);
                // Leaving here sets no result, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_next:
                submitVerify();
                break;
            case R.id.tv_visible:
                // The label flips before it is read again, so the check below sees the new label:
                // once it reads "显示密码" the password is masked, and once it reads "隐藏密码" the text
                // is shown plainly through HideReturnsTransformationMethod.
                tvVisible.setText(tvVisible.getText().toString().equals("显示密码") ? "隐藏密码" : "显示密码");
                if(tvVisible.getText().toString().equals("显示密码"))edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                else edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Puts the cursor after the last character, for example at index 8 for an
                // eight-character password, so typing goes on at the end after the swap.
                edtPassword.setSelection(edtPassword.length());//移动光标
                break;
        }
    }

    /**
     * 获取验证码
     * */
    private void getVerifyCode() {
        String phone = edtPhone.getText().toString().trim();
        if(!StringUtils.checkPhoneNo(phone)){
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        // Only the phone number goes to the presenter; the dialog is closed in
        // forgetPassCodeResult.
        presenter.forgetPass(phone);
    }

    /**
     * 提交修改
     * */
    private void submitVerify(){
        String phone = edtPhone.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        // The checks run in the order phone, password, code, so only the first failure is
        // reported.
        if(!StringUtils.checkPhoneNo(phone)){
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }

        // The password is trimmed first, so "  abc12  " becomes "abc12", which has 5 characters
        // and is rejected; spaces at either end never reach the server.
        if(TextUtils.isEmpty(password) || password.length() < 6){
            ToastUtil.showToast(this, "请输入至少6位数密码");
            return;
        }

        // The code must be exactly 6 characters after trimming; letters are not rejected here.
        if(TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6){
            ToastUtil.showToast(this, "请输入6位数验证码");
            return;
        }
        closeKeyboard(this);
        DialogLoadingManager.showProgressDialog(this, "正在验证");
        presenter.forgetPassVer(phone, verifyCode, password);
    }

    /**
     *开始按钮倒计时
     * */
    private void startTimeStock(){
        // Trace: the button shows "60s", the sixtieth tick shows "0s", and the sixty-first drops
        // to -1, writes "-1s" and at once replaces it with the resend label, so the button is
        // locked for about 61 seconds.
        intervalStock = 60;
        codeStatus = 2;
        tvVerifyCode.setText(String.format("%ss", intervalStock));
        // With clicking turned off, onClick cannot send another code request until the countdown
        // ends.
        tvVerifyCode.setClickable(false);
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    --intervalStock;
                    tvVerifyCode.setText(String.format("%ss", intervalStock));

                    if (intervalStock < 0) {//倒计时结束
                        tvVerifyCode.setText("重新发送");
                        tvVerifyCode.setClickable(true);
                        codeStatus = 3;
                        if (getDisposable() != null)
                            getDisposable().clear();
                    }
                }));
    }

    @Override
    public void forgetPassCodeResult(Object resultBean, Object params, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null resultBean marks a failed request; errorMsg is shown and no countdown starts.
        if(resultBean == null){
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        // A success during a running countdown (status 2) does not start a second timer; after
        // status 1 or 3, a new one starts.
        if(codeStatus == 2)return;
        startTimeStock();
    }

    @Override
    public void forgetPassVerifyResult(Object resultBean, Object params, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if(resultBean == null){
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        ToastUtil.showToast(this, "重新设置密码成功");
        // The phone is read again from the field here, trimmed, and returned under "phone" with
        // RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent().putExtra("phone", edtPhone.getText().toString().trim()));
        closeKeyboard(this);
        finish();
    }
}
