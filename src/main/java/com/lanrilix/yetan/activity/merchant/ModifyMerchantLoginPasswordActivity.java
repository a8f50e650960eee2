/*
 * Lets a merchant change the login password and then forces a fresh login. executeSave checks the
 * three fields and sends the new and old passwords to the presenter. changeLoginPassResult shows
 * the server message on failure, and on success reLogin clears the session and returns to the
 * business login screen.
 */
package com.lanrilix.yetan.activity.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.basic.modular.BaseApplication;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.login.LoginBusinessActivity;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class ModifyMerchantLoginPasswordActivity extends BaseActivity<ModelPresenter> implements PresenterView.LoginPassView {

    private EditText edtChangeOld;
    private EditText edtChangePassword;
    private EditText edtChangePassword2;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_mearchant_login_password);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        edtChangeOld = findView(R.id.edt_change_old);
        edtChangePassword =findView(R.id.edt_change_password);
        edtChangePassword2 = findView(R.id.edt_change_password2);
        // The click listeners are attached here, so bindEvent has nothing to do.
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void intData() {

    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_save:
                executeSave();
                break;

            default:
                break;
        }
    }

    private void executeSave(){
        // All three inputs are trimmed, so surrounding spaces neither count toward the length
        // checks nor affect the match.
        String old = edtChangeOld.getText().toString().trim();
        String password = edtChangePassword.getText().toString().trim();
        String password2 = edtChangePassword2.getText().toString().trim();

        // The checks run in order and stop at the first failure, e.g. a five-character old
        // password shows the old-password toast even when both new fields are empty.
        if (TextUtils.isEmpty(old) || old.length() < 6) {
            ToastUtil.showToast(this, "请输入至少6位数的旧密码");
            return;
        }

        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.showToast(this, "请输入6-20位数的新密码");
            return;
        }

        if(TextUtils.isEmpty(password2)){
            ToastUtil.showToast(this, "请确认新密码");
            return;
        }

        // The comparison is exact and case-sensitive, applied after trimming.
        if(!password.equals(password2)){
            ToastUtil.showToast(this, "两次输入的新密码不同");
            return;
        }

        closeKeyboard(this);
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        // The new password is passed first and the old one second; the dialog shown above is
        // dismissed in changeLoginPassResult.
        presenter.changeLoginPass(password,old);

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void initLoginPassResult(Object o, Object status, String message) {

    }

    @Override
    public void changeLoginPassResult(Object o, Object status, String message) {
        DialogLoadingManager.dismissProgressDialog();
        // A null result counts as failure and shows the message; any non-null result counts as
        // success.
        if(o == null){
            ToastUtil.showToast(this,message);
        }else {
            ToastUtil.showToast(this, "修改登录密码成功,请重新登录");
            reLogin();
        }
    }


    private void reLogin() {

        // 清除所有状态
        NIMClient.getService(AuthService.class).logout();
        Preferences.clearUserAccount();
        Preferences.clearUserImToken();
        Preferences.clearUserRole();
        Preferences.clearOnlineStatus();
        BaseApplication.getApplication().clearUser();
        // Every other activity is closed first while this one stays alive to launch the login
        // screen, and it finishes itself afterwards.
        AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();

        Intent intent = new Intent(this, LoginBusinessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
