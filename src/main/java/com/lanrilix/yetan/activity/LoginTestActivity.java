/*
 * A debug login screen: it sends either the typed account and password or one of several fixed
 * account/password pairs, together with device and network details, to the presenter's login call.
 * A successful server login (loinSuccess) stores the user and IM credentials, then logs in to the
 * NIM IM service. The screen opens MainActivity only once that IM login succeeds. A loading dialog
 * is shown from the moment login() is called until the IM result or the server failure (loinFail)
 * arrives, and every exit path dismisses it.
 */
package com.lanrilix.yetan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.DeviceInfoUtils;
import com.basic.modular.util.MacAddressUtil;
import com.basic.modular.util.OSUtils;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.login.LoginActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.functions.Consumer;

/**
 * @description 登录页面
 **/
public class LoginTestActivity extends BaseActivity<ModelPresenter> implements PresenterView.LoginView {

    private EditText etAccount;
    private ImageView imgAccountClean;
    private EditText etPassword;
    private ImageView imgPasswordClean;
    private TextView tvLogin;
    private ImageView imgRight;
    private TextView login_zl;
    private TextView login_wx;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_test);
    }

    @Override
    protected void initView() {
        login_zl = findView(R.id.login_zl);
        login_wx = findView(R.id.login_wx);
        etAccount = findViewById(R.id.edt_account);
        imgAccountClean = findViewById(R.id.img_account_clean);
        etPassword = findViewById(R.id.edt_password);
        imgPasswordClean = findViewById(R.id.img_password_clean);
        tvLogin = findViewById(R.id.tv_login);
        imgRight = findViewById(R.id.img_right);
    }

    @Override
    protected void intData() {
    }

    @Override
    protected void bindEvent() {
        login_zl.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        imgAccountClean.setOnClickListener(this);
        imgPasswordClean.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        // Moves the cursor to the end of the trimmed text on each touch; returning false lets the
        // normal touch handling (focus, keyboard) still run. With leading or trailing spaces the
        // trimmed length is shorter, so the cursor lands before the real end.
        etAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etAccount.setSelection(etAccount.getText().toString().trim().length());
                return false;
            }
        });
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etPassword.setSelection(etPassword.getText().toString().trim().length());
                return false;
            }
        });
        // Shows the clear icon only while the field has text: an empty emission hides it, any
        // character shows it.
        addDisposable(RxTextView.textChanges(etAccount).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    imgAccountClean.setVisibility(View.GONE);
                } else {
                    imgAccountClean.setVisibility(View.VISIBLE);
                }
            }
        }));

        addDisposable(RxTextView.textChanges(etPassword).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    imgPasswordClean.setVisibility(View.GONE);
                } else {
                    imgPasswordClean.setVisibility(View.VISIBLE);
                }
            }
        }));
        // Each of these buttons skips validation and the fast-click guard, logging in directly
        // with a fixed account and the same password.
        findView(R.id.login_138).setOnClickListener(v -> login("13800138000", "123456"));
        findView(R.id.login_00).setOnClickListener(v -> login("13500000000", "123456"));
        findView(R.id.login_11).setOnClickListener(v -> login("13511111111", "123456"));
        findView(R.id.login_22).setOnClickListener(v -> login("13522222222", "123456"));
        findView(R.id.login_55).setOnClickListener(v -> login("13555555555", "123456"));
    }

    /**
     * Forwards the credentials plus device details to the presenter: device model, MAC address,
     * IMEI, an empty string, OS release, ROM name joined to its version, the second element of the
     * network-type array as text, and the shared city code. The result comes back through
     * loinSuccess or loinFail.
     */
    private void login(String username, String password) {
        presenter.login(username, password,
                Build.MODEL,
                MacAddressUtil.getMacAddress(),
                DeviceInfoUtils.getIMEI(this),
                "",
                Build.VERSION.RELEASE,
                OSUtils.getRomType().name() + OSUtils.getRomType().getVersion(),
                NetworkUtil.getNetworkType(this)[1] + "",
                Common.cityCode);
        // The dialog opens after the request is issued and stays up through the IM login that
        // follows a server success.
        DialogLoadingManager.showProgressDialog(this, "正在登录");
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; only the ids below are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_account_clean:
                etAccount.setText("");
                break;
            case R.id.img_password_clean:
                etPassword.setText("");
                break;
            case R.id.img_right:
                // Switches to the regular login screen, and finish() removes this one so Back does
                // not return to it.
                startActivity(new Intent(LoginTestActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.tv_login:
                // Clicks on the login button within 500 ms of the previous one are dropped, so one
                // tap cannot send two login requests.
                if (OnFastClickUtil.isFastDoubleClick(tvLogin, 500)) {
                    return;
                }
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                //验证
                if (TextUtils.isEmpty(etAccount.getText().toString())) {
                    ToastUtil.showToast(this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                // Both fields have passed the empty checks at this point; the keyboard is closed
                // after the request is sent.
                login(account, password);
                closeKeyboard(this);
                break;

            case R.id.login_zl:
                login("zl", "123456");
                break;
            case R.id.login_wx:
                login("13000000000", "123456");
                break;
            default:
        }
    }


    /**
     * The server login succeeded: the user, IM token, IM account id and a fixed "client" role are
     * saved before the IM login starts. They stay saved even if the IM login below fails.
     */
    @Override
    public void loinSuccess(AccountLoginBean result) {
        //保存User
        MyApplication.getApplication().setUser(result);
        //保存IMtoken
        Preferences.saveUserImToken(result.getImToken());
        //保存im
        Preferences.saveUserAccount(result.getAccid());
        //保存角色标识
        Preferences.saveUserRole("client");
        // 云信登录
        LoginInfo info = new LoginInfo(result.getAccid(), result.getImToken());
        // The IM login reuses the account id and token just saved; navigation waits for its
        // callback.
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // Only this path opens MainActivity; finishing here takes the login screen
                        // off the back stack.
                        DialogLoadingManager.dismissProgressDialog();
                        startActivity(new Intent(LoginTestActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // The IM failure code or exception message is shown as raw text and the
                        // user stays on this screen.
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(LoginTestActivity.this, "code = " +code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(LoginTestActivity.this, "exception = " + exception.getMessage());
                    }
                });

    }

    /**
     * The server login failed: the presenter's message is shown and the dialog opened in login()
     * is closed.
     */
    @Override
    public void loinFail(Object extra, String msg) {
        showToast(msg);
        DialogLoadingManager.dismissProgressDialog();
    }
}
