/*
 * Runs the merchant sign-in screen in two stages. First, the phone number and password go to the
 * presenter's businessLogin, along with device, location, OS, network and city details. A
 * successful reply then signs in to the NIM messaging service, and only after that does the
 * merchant center open. An online-status observer is registered in bindEvent and removed in
 * onDestroy; it clears all stored user data and shows a kick-out notice when a status will not
 * auto-login. The same notice appears when the activity starts with the KICK_OUT extra.
 */
package com.lanrilix.yetan.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.basic.modular.BaseApplication;
import com.basic.modular.Common;
import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.DeviceInfoUtils;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.MacAddressUtil;
import com.basic.modular.util.OSUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.lanrilix.yetan.DemoCache;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.merchant.MerchantsCenterActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 商家角色
 * 登录页面
 */

public class LoginBusinessActivity extends BaseActivity<ModelPresenter> implements PresenterView.LoginView {

    /**
     * Intent extra key; when it is true at startup, onParseIntent shows the kick-out dialog at
     * once instead of waiting for a status event.
     */
    private static final String KICK_OUT = "KICK_OUT";

    private EditText edtPhone,
            edtPassword;

    /**
     * Read from the "type" intent extra, 0 when the extra is absent.
     */
    int type;

    /**
     * Stays false until locationSuccess runs; while it is false, submitLogin sends an empty string
     * in place of "longitude,latitude".
     */
    boolean isLocation;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_business);
    }

    @Override
    protected void initView() {
        edtPhone = findView(R.id.edt_phone);
        edtPassword = findView(R.id.edt_password);
        findView(R.id.tv_login).setOnClickListener(this);
        findView(R.id.tv_personal).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        type = getIntent().getIntExtra("type",0);
        onParseIntent();
        setLocation(true);
    }

    /**
     * 定位成功回调
     */
    @Override
    public void locationSuccess() {
        isLocation = true;
    }

    @Override
    protected void onDestroy() {
        // 注销观察者
        super.onDestroy();
        // Passing false unregisters the observer that bindEvent registered, so the NIM service
        // stops calling into this destroyed activity.
        registerObservers(false);
    }

    private void registerObservers(boolean register) {
        // The same observer instance must be passed for both register and unregister, or the
        // unregister call would not match the registration.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // wontAutoLogin is true only for statuses after which the SDK will not reconnect by
            // itself, such as a kick-out; other statuses like connecting are ignored here.
            if (code.wontAutoLogin()) {
                LogUtil.e("aaa","onLogout");
                onLogout();
            }
        }
    };

    /**
     * The SDK logout, stored account, token, role and online status, and the in-memory user are
     * all cleared before the dialog appears, so no part of the old session survives.
     */
    private void onLogout() {
        // 清理缓存&注销监听&清除状态
        NimUIKit.logout();
        DemoCache.clear();
        NIMClient.getService(AuthService.class).logout();
        Preferences.clearUserAccount();
        Preferences.clearUserImToken();
        Preferences.clearUserRole();
        Preferences.clearOnlineStatus();
        BaseApplication.getApplication().clearUser();
        showDialog();
    }

    private void onParseIntent() {
        boolean kickOut = getIntent().getBooleanExtra(KICK_OUT, false);
        if (!kickOut) {
            return;
        }
        showDialog();
    }

    private void showDialog(){
        // Closes every other activity so that this login screen is the only one left under the
        // dialog.
        AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();
        // This local type hides the field of the same name. Web gets the web label, Windows and
        // MAC share the desktop label, REST gets the server label, and everything else gets the
        // mobile label; for example, a login from a Mac client produces the desktop wording.
        int type = NIMClient.getService(AuthService.class).getKickedClientType();
        String client;
        switch (type) {
            case ClientType.Web:
                client = "网页端";
                break;
            case ClientType.Windows:
            case ClientType.MAC:
                client = "电脑端";
                break;
            case ClientType.REST:
                client = "服务端";
                break;
            default:
                client = "移动端";
                break;
        }
        // The client label is filled into the kickout_content string with String.format.
        TipsDialog dialog = new TipsDialog(LoginBusinessActivity.this,getString(R.string.kickout_notify),String.format(getString(R.string.kickout_content), client),1);
        // The click handler takes no action of its own.
        dialog.setOnClickListener(confirmed -> {
        });
        dialog.show();
    }

    @Override
    protected void bindEvent() {

        // Paired with registerObservers(false) in onDestroy.
        registerObservers(true);

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty field: 18 sp, plain; any text: 20 sp, bold. Sizes are converted to pixels
                // once and set as px, so no further scaling applies. At a scaled density of 1,
                // 18 sp is 18 px and 20 sp is 20 px.
                if (TextUtils.isEmpty(editable.toString())) {
                    edtPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP, 18,
                                    getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(false);
                } else {
                    edtPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP, 20,
                                    getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(true);
                }
            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same styling rule as the phone field, applied to the password field.
                if (TextUtils.isEmpty(editable.toString())) {
                    edtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP, 18,
                                    getResources().getDisplayMetrics()));
                    edtPassword.getPaint().setFakeBoldText(false);
                } else {
                    edtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP, 20,
                                    getResources().getDisplayMetrics()));
                    edtPassword.getPaint().setFakeBoldText(true);
                }
            }
        });

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // submitLogin calls businessLogin on this presenter; loinSuccess and loinFail are this
        // activity's LoginView side of that exchange.
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                submitLogin();
                break;
            case R.id.tv_personal:
                // Switches to LoginActivity and finishes this screen, so pressing back does not
                // return here.
                startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        String phone = edtPhone.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        // Only the password is validated: after trimming, "12345" is rejected and "123456" passes.
        // The phone number is sent even if it is empty.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.showToast(LoginBusinessActivity.this,"请输入至少6位数密码");
            return;
        }

        closeKeyboard(LoginBusinessActivity.this);
        // The progress dialog stays open until loinFail or the NIM login callbacks dismiss it.
        DialogLoadingManager.showProgressDialog(LoginBusinessActivity.this,"正在登录");

        // Arguments in order: phone, password, device model, MAC address, IMEI, location, OS
        // release, ROM name plus version, the second network-type entry as text, and city code.
        // With a location fix at longitude 120.1 and latitude 30.2, the location argument is
        // "120.1,30.2".
        presenter.businessLogin(phone,password, Build.MODEL, MacAddressUtil.getMacAddress(),DeviceInfoUtils.getIMEI(this),isLocation ?  Common.longitude + "," + Common.latitude : "",Build.VERSION.RELEASE, OSUtils.getRomType().name() + OSUtils.getRomType().getVersion(),NetworkUtil.getNetworkType(this)[1]+"",Common.cityCode);
    }

    @Override
    public void loinSuccess(AccountLoginBean item) {
        // The server login succeeded, but the session is complete only once the NIM login inside
        // login2IM succeeds.
        login2IM(item);
    }

    @Override
    public void loinFail(Object o,String message) {
        // The message comes from the presenter; the user stays on this screen to retry.
        showToast(message);
        DialogLoadingManager.dismissProgressDialog();
    }


    /**
     * 登录云信
     */
    private void login2IM(AccountLoginBean item){

        DialogLoadingManager.showProgressDialog(this,"正在登录");

        // The user object and preferences are saved before the NIM login is attempted, with the
        // role fixed to "merchant".
        MyApplication.getApplication().setUser(item);

        Preferences.saveUserImToken(item.getImToken());
        Preferences.saveUserAccount(item.getAccid());
        Preferences.saveUserRole("merchant");
        // The accid and imToken from the server response serve as the NIM account and token.
        LoginInfo info = new LoginInfo(item.getAccid(), item.getImToken());
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {

                        DialogLoadingManager.dismissProgressDialog();

                        // Other activities are closed before the merchant center starts and this
                        // one finishes, so the merchant center becomes the only screen.
                        AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();

                        startActivity(new Intent(LoginBusinessActivity.this,MerchantsCenterActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogLoadingManager.dismissProgressDialog();
                        // The raw NIM error code is shown; the dialog is dismissed so the user can
                        // try again.
                        ToastUtil.showToast(LoginBusinessActivity.this,"code = " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogLoadingManager.dismissProgressDialog();
                        // Covers an exception thrown during the NIM login rather than an error
                        // code, again leaving the user on this screen.
                        ToastUtil.showToast(LoginBusinessActivity.this,"exception = " + exception.getMessage());
                    }
                });
    }
}
