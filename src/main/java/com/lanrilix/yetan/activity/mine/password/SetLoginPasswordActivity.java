/*
 * Lets the user either set a first login password or change an existing one. The integer "type"
 * intent extra, read in intData, picks the mode. initView binds the views and click handlers, and
 * intData chooses which input section is visible. The save button runs checks and then hands the
 * trimmed input to the presenter while a progress dialog is shown. The presenter answers through
 * the LoginPassView callbacks. A successful set posts an RxBus event and closes the screen. A
 * successful change signs out of the NIM SDK, clears stored user data and opens login in a new
 * task.
 */
package com.lanrilix.yetan.activity.mine.password;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.BaseApplication;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * 设置登录密码
 */
public class SetLoginPasswordActivity extends BaseActivity<ModelPresenter> implements PresenterView.LoginPassView {

    private TextView tvTitle;
    private EditText edtPassword;
    private EditText edtPassword2;
    private EditText edtChangeOld;
    private EditText edtChangePassword;
    private EditText edtChangePassword2;
    private LinearLayout llSet;
    private LinearLayout llChange;

    /**
     * Mode flag read once in intData. It picks both the visible section and the branch that
     * executeSave runs. Any value other than 1 or 2 leaves the layout's default visibility, and
     * save then does nothing.
     */
    int type;//1设置登录密码；2修改登录密码

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_login_password);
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
        edtPassword = findView(R.id.edt_password);
        edtPassword2 = findView(R.id.edt_password2);
        edtChangeOld = findView(R.id.edt_change_old);
        edtChangePassword = findView(R.id.edt_change_password);
        edtChangePassword2 = findView(R.id.edt_change_password2);
        llSet = findView(R.id.ll_set);
        llChange = findView(R.id.ll_change);

        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // Falls back to 1 (set mode) when the starting intent carries no "type" extra.
        type = getIntent().getIntExtra("type",1);
        if(type == 1){
            tvTitle.setText(R.string.set_login_password);
            llSet.setVisibility(View.VISIBLE);
            llChange.setVisibility(View.GONE);
        }else if(type == 2){
            tvTitle.setText(R.string.change_login_password);
            llSet.setVisibility(View.GONE);
            llChange.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_save:
                executeSave();
                break;
        }
    }

    /**
     * All five fields are read whatever the mode, but only the visible section's fields are
     * checked. Values are trimmed first, so " abc123 " counts as 6 characters. Each failed check
     * shows one toast and returns before any presenter call.
     */
    private void executeSave(){
        String password = edtPassword.getText().toString().trim();
        String password2 = edtPassword2.getText().toString().trim();
        String oldPass = edtChangeOld.getText().toString().trim();
        String newPass = edtChangePassword.getText().toString().trim();
        String newPass2 = edtChangePassword2.getText().toString().trim();

        if(type == 1){
            // Only the lower bound of 6 characters is checked here. A 5-character entry stops
            // here, while a 25-character one passes.
            if(TextUtils.isEmpty(password) || password.length() < 6){
                ToastUtil.showToast(this,"请输入6-20位数密码");
                return;
            }
            if(TextUtils.isEmpty(password2)){
                ToastUtil.showToast(this,"请确认密码");
                return;
            }
            if(!password.equals(password2)){
                ToastUtil.showToast(this,"两次输入的密码不同");
                return;
            }
            // The keyboard is hidden and the dialog shown before the request goes out. The dialog
            // is dismissed in the matching result callback, on success or failure.
            closeKeyboard(this);
            DialogLoadingManager.showProgressDialog(this,"正在请求");
            presenter.initLoginPass(password);
        }else if(type == 2){
            if(TextUtils.isEmpty(oldPass) || oldPass.length() < 6){
                ToastUtil.showToast(this,"请输入至少6位数的旧密码");
                return;
            }
            if(TextUtils.isEmpty(newPass) || newPass.length() < 6){
                ToastUtil.showToast(this,"请输入6-20位数的新密码");
                return;
            }
            if(TextUtils.isEmpty(newPass2)){
                ToastUtil.showToast(this,"请确认新密码");
                return;
            }
            if(!newPass.equals(newPass2)){
                ToastUtil.showToast(this,"两次输入的新密码不同");
                return;
            }
            closeKeyboard(this);
            DialogLoadingManager.showProgressDialog(this,"正在请求");
            // The new password is passed first and the old one second, the reverse of the field
            // order on screen.
            presenter.changeLoginPass(newPass,oldPass);
        }
    }


    /**
     * A null result means failure, and msg holds the text to show. Any non-null result counts as
     * success, whatever its content. The "mine_update_login_password" event tells RxBus
     * subscribers that a login password now exists.
     */
    @Override
    public void initLoginPassResult(Object result, Object extra, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if(result == null){
            ToastUtil.showToast(this,msg);
            return;
        }
        RxBus.get().post("mine_update_login_password",true);
        ToastUtil.showToast(this,"设置登录密码成功");
        finish();
    }

    /**
     * Same null-means-failure rule as the set callback. On success the user is sent back to login
     * through reLogin instead of just closing this screen.
     */
    @Override
    public void changeLoginPassResult(Object result, Object extra, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if(result == null){
            ToastUtil.showToast(this,msg);
            return;
        }
        ToastUtil.showToast(this,"修改登录密码成功,请重新登录");
        reLogin();
    }

    /**
     * 修改密码后重新登录
     */
    private void reLogin(){
        //云信退出登录
        NIMClient.getService(AuthService.class).logout();

        //清除保存的数据
        Preferences.clearUserAccount();
        // These clear calls run before the login screen is started, so that screen does not open
        // with the previous user's stored values.
        Preferences.clearUserImToken();
        Preferences.clearUserRole();
        Preferences.clearOnlineStatus();
        BaseApplication.getApplication().clearUser();
        // Closes every other tracked activity but keeps this one, so back navigation cannot reach
        // screens of the signed-out user. This activity is finished separately at the end.
        AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();


        Intent intent = new Intent("com.lanrilix.yetan.activity.login.LoginActivity");
        intent.setAction("relogin");
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getApplication().startActivity(intent);
        finish();
    }
}
