/*
 * Runs the login screen for three sign-in paths: phone plus SMS code, phone plus password, and
 * WeChat authorization. Each request goes through the presenter along with the same set of device
 * and location fields. The presenter answers through the LoginView, LoginMobileCodeView and
 * WXLoginView callbacks, and each successful answer reaches getIsCompleteBaseInfoData. That method
 * saves the token, then either opens the profile-completion screen or logs into the NIM IM service
 * in login2IM. The intent extra "type" decides how the screen exits. An online-status observer,
 * registered in bindEvent, clears the session and shows a kicked-out dialog when the IM client
 * will not log back in.
 */
package com.lanrilix.yetan.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.basic.modular.BaseApplication;
import com.basic.modular.Common;
import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.DeviceInfoUtils;
import com.basic.modular.util.MacAddressUtil;
import com.basic.modular.util.OSUtils;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.lanrilix.yetan.DemoCache;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.CommonProblemActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherLoginUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity<ModelPresenter> implements PresenterView.LoginView, PresenterView.LoginMobileCodeView, PresenterView.WXLoginView {
    /**
     * Intent extra key. When the boolean stored under it is true, onParseIntent shows the
     * kicked-out dialog as soon as the screen's data is set up.
     */
    private static final String KICK_OUT = "KICK_OUT";
    //忘记密码
    final int FORGET_PASSWORD = 1001, BIND_PHONE = 1002;
    private ImageView ivClose, ivAgreement;
    private TextView tvLogin, tvTips, tvVerifyCode, tvAgreement, tvPasswordLogin, tvVerifyLogin, tvTitle;
    private EditText edtPhone, edtVerifyCode, edtPassword;
    private RelativeLayout rlVerify, rlPassword;
    //是否为验证码登录
    boolean isVerifyLog = true;

    /**
     * Seconds left in the resend countdown. startTimeStock sets it to 60, and each tick lowers it
     * by one.
     */
    int intervalStock;//验证码时间
    /**
     * Kept in a field so the tick callback can dispose of its own ticker once the count drops
     * below zero.
     */
    private Disposable timeStockDisposable;
    /**
     * Only state 2 is checked. loinMobileCodeResult ignores a success while a countdown is
     * running, so a second countdown is not started on top of the first.
     */
    int codeStatus = 1;//1、未获取验证码 2、等待验证码 3、重新获取

    /**
     * Starts true, so the box begins checked. The iv_agreement click flips it, and tv_login
     * refuses to submit while it is false.
     */
    boolean isAgreement = true;//是否同意

    /**
     * Set only by locationSuccess. While it is false, every login request sends an empty location
     * string instead of "longitude,latitude".
     */
    boolean isLocation;
    //第三方登录
    boolean isOtherLoginClick = false;
    /**
     * Filled by the WeChat onComplete callback. openId and accessToken go to BindPhoneActivity
     * when the server reports no binding. name, userHead and userSex prefill the
     * profile-completion screen; they stay null and 0 if WeChat was never used.
     */
    String name, openId, accessToken;
    int source;
    String userHead;
    int userSex;
    /**
     * Read from the intent extra "type", default 0. With 0, closing clears the session and a
     * successful IM login opens MainActivity. With 1, closing only finishes and a login posts an
     * RxBus event instead. Any other value makes both branches do nothing.
     */
    int type;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    /**
     * Binds the views and click listeners, then calls changeView(true) so the SMS-code form is the
     * first one shown.
     */
    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        tvTips = findView(R.id.tv_tips);
        edtPhone = findView(R.id.edt_phone);
        edtVerifyCode = findView(R.id.edt_verify_code);
        edtPassword = findView(R.id.edt_password);
        rlVerify = findView(R.id.rl_verify);
        rlPassword = findView(R.id.rl_password);

        ivAgreement = findView(R.id.iv_agreement);
        tvVerifyCode = findView(R.id.tv_verify_code);
        tvAgreement = findView(R.id.tv_agreement);
        tvPasswordLogin = findView(R.id.tv_password_login);
        tvVerifyLogin = findView(R.id.tv_verify_login);
        tvLogin = findView(R.id.tv_login);
        ivClose = findView(R.id.iv_close);
        ivAgreement.setOnClickListener(this);
        tvVerifyCode.setOnClickListener(this);
        tvPasswordLogin.setOnClickListener(this);
        tvVerifyLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        findView(R.id.tv_forget_password).setOnClickListener(this);
        findView(R.id.ll_wechat).setOnClickListener(this);
        findView(R.id.ll_business).setOnClickListener(this);
        changeView(true);
    }

    /**
     * type is read before anything else so later clicks and callbacks can branch on it. isLocation
     * turns true only if locationSuccess is called after setLocation(true).
     */
    @Override
    protected void intData() {
        type = getIntent().getIntExtra("type", 0);
        showPrivatePolicy();
        onParseIntent();
        setLocation(true);
    }

    private void onParseIntent() {
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            showDialog();
        }
    }

    @Override
    public void locationSuccess() {
        isLocation = true;
    }

    /**
     * Builds the agreement line with two links. Worked offsets: the message is 18 characters and n
     * = 5. So 0..5 is the grey prefix, 5..11 the first link, and 11..12 the grey joiner; n2 = 12,
     * so the second link runs 12..18. The +6 and +7 assume each bracketed title is exactly six
     * characters, so changing the text means changing these offsets.
     */
    private void showPrivatePolicy() {
        //设置点击事件
        String msg = "阅读并同意《用户协议》与《隐私政策》";
        SpannableString spannableString = new SpannableString(msg);
        int n = spannableString.toString().indexOf("《用户协议》");
        int n2 = spannableString.toString().indexOf("《隐私政策》");
        //设置高亮颜色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_bbbbbb)), 0, n, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // updateDrawState removes the underline and shadow and paints the link a darker grey than
        // the prefix. A click within 1000 ms of the last one is dropped; otherwise
        // CommonProblemActivity opens with the document address in its "url" extra.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_666666));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                if (OnFastClickUtil.isFastDoubleClick(widget, 1000)) {
                    return;
                }
                startActivity(new Intent(LoginActivity.this, CommonProblemActivity.class)
                        .putExtra("url", "https://docs.app.example/doc/#/service?type=android"));
            }
        };
        spannableString.setSpan(clickableSpan, n, n + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_bbbbbb)), n + 6, n + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Same styling and click guard as the first link, but covering n2 to the end of the string
        // and opening the privacy-policy address.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_666666));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                if (OnFastClickUtil.isFastDoubleClick(widget, 1000)) {
                    return;
                }
                startActivity(new Intent(LoginActivity.this, CommonProblemActivity.class)
                        .putExtra("url", "https://docs.app.example/doc/#/privacypolicy?type=android"));
            }
        }, n2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // ClickableSpan clicks reach onClick only with LinkMovementMethod set. The transparent
        // highlight hides the colored flash on tap.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableString);
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void bindEvent() {
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    // The size is given in sp, converted to pixels: 18 sp plain
                    // while empty, 20 sp bold once text is typed. The same rule applies to all
                    // three fields.
                    edtPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(false);
                } else {
                    edtPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(true);
                }
            }
        });
        // The verify-code and password watchers below repeat the phone field's empty-versus-typed
        // styling.
        edtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    edtVerifyCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtVerifyCode.getPaint().setFakeBoldText(false);
                } else {
                    edtVerifyCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    edtVerifyCode.getPaint().setFakeBoldText(true);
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
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    edtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtPassword.getPaint().setFakeBoldText(false);
                } else {

                    edtPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    edtPassword.getPaint().setFakeBoldText(true);
                }
            }
        });
        // Passing true registers the observer. finish() and onDestroy pass false to remove it, and the two
        // calls must stay paired so no stale observer outlives this screen.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    /**
     * The IM SDK calls this on each online-status change. Only statuses for which wontAutoLogin()
     * is true lead to onLogout; the rest are ignored.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            if (statusCode.wontAutoLogin()) {
                onLogout();
            }
        }
    };

    /**
     * Tears down the UI kit, the cache, the IM auth session, the stored account, IM token, role
     * and online status, and the app's user. This runs before the dialog so no screen keeps the
     * dropped account.
     */
    private void onLogout() {
        NimUIKit.logout();
        DemoCache.clear();

        // 注销
        NIMClient.getService(AuthService.class).logout();
        // 清理缓存&清除状态
        Preferences.clearUserAccount();
        Preferences.clearUserImToken();
        Preferences.clearUserRole();
        Preferences.clearOnlineStatus();
        BaseApplication.getApplication().clearUser();

        //网易云信强制退出
        showDialog();
    }

    /**
     * Finishes every other activity, then maps the kicking client type to a label for the message.
     * Web gets its own label, Windows and Mac share the desktop label, and REST gets the server
     * label. Any other value, mobile included, falls to the default label. The confirm handler is
     * empty, so this screen remains for a fresh login.
     */
    private void showDialog() {
        //关闭其他界面
        AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();

        String client;
        int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
        switch (clientType) {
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

        TipsDialog tipsDialog = new TipsDialog(LoginActivity.this, getString(R.string.kickout_notify), String.format(getString(R.string.kickout_content), client), 1);
        tipsDialog.setOnClickListener(confirm -> {
        });
        tipsDialog.show();
    }

    /**
     * Removes the observer as soon as the screen finishes instead of waiting for onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }

    /**
     * The base class stores this as presenter, and all login, code and WeChat requests go through
     * it.
     */
    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // With type 0, the IM session and stored user are wiped, other screens are closed
                // and MainActivity starts fresh. With type 1 the screen only finishes. With any
                // other type, close does nothing.
                if (type == 0) {
                    //退出IM
                    // 注销
                    NIMClient.getService(AuthService.class).logout();
                    // 清理缓存&清除状态
                    Preferences.clearUserAccount();
                    Preferences.clearUserImToken();
                    Preferences.clearUserRole();
                    Preferences.clearOnlineStatus();
                    BaseApplication.getApplication().clearUser();

                    //关闭其他界面
                    AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();
                    //启动首页
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else if (type == 1) {
                    finish();
                }
                break;
            case R.id.iv_agreement:
                isAgreement = !isAgreement;
                // Swaps between the checked icon and an outlined circle to mirror isAgreement.
                ivAgreement.setImageResource(isAgreement ? R.mipmap.login_agreement : R.drawable.shape_stroke_r18_w1bbbbbb);
                break;
            case R.id.tv_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_password_login:
                changeView(false);
                break;
            case R.id.tv_verify_login:
                changeView(true);
                break;
            case R.id.tv_login:
                // Taps within 500 ms of the previous one are ignored, which keeps a double tap
                // from sending two login requests.
                if (OnFastClickUtil.isFastDoubleClick(tvLogin, 500)) {
                    return;
                }
                if (!isAgreement) {
                    ToastUtil.showToast(this, "请先阅读并同意《用户协议》与《隐私政策》");
                    return;
                }
                submitLogin();
                break;
            case R.id.tv_forget_password:
                closeKeyboard(this);
                // The new phone number returns under FORGET_PASSWORD and is handled in
                // onActivityResult.
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), FORGET_PASSWORD);
                break;
            case R.id.ll_wechat:
                otherPlatformLogin();
                break;
            case R.id.ll_business:
                startActivity(new Intent(this, LoginBusinessActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stays set only while WeChat authorization is pending. Coming back to this
        // screen in that state shows the loading dialog until a callback dismisses it.
        if (isOtherLoginClick){
            DialogLoadingManager.showProgressDialog(this, "正在登录");
        }
    }

    //微信登录
    private void otherPlatformLogin() {
        // Set before handing off to WeChat so onResume can show the loading dialog; each of the
        // three callbacks clears it.
        this.isOtherLoginClick = true;
        OtherLoginUtil.getInstance().setOnLoginListener(this, Wechat.NAME, new OtherLoginUtil.OnLoginListener() {
            @Override
            public void onComplete(String platform, int source, String openId, String accessToken, String nickname, String icon, int sex) {
                isOtherLoginClick = false;
                name = nickname;
                LoginActivity.this.openId = openId;
                LoginActivity.this.accessToken = accessToken;
                LoginActivity.this.source = source;
                userHead = icon;
                userSex = sex;
                // Sends the openId to the server, and the answer arrives in wxLoginResult.
                getWxLoginData(openId);
            }

            @Override
            public void onCancel(String platform) {
                ToastUtil.showToast(LoginActivity.this, platform + "授权已取消");
                DialogLoadingManager.dismissProgressDialog();
                isOtherLoginClick = false;
            }

            @Override
            public void onError(String platform, Throwable e) {
                // Compares the exception's string form with the SDK's missing-client exception
                // class name. A match shows a prompt to use account login; anything else shows the
                // platform name and the error.
                if (platform.equals("微信") && !TextUtils.isEmpty(e + "") && (e + "").equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
                    ToastUtil.showToast(LoginActivity.this, "未找到微信客户端，请使用账号登录");
                } else {
                    ToastUtil.showToast(LoginActivity.this, platform + "授权错误" + e);
                }
                DialogLoadingManager.dismissProgressDialog();
                isOtherLoginClick = false;
            }
        });
    }

    //微信登录
    private void getWxLoginData(String openId) {
        // All three login requests send the same device fields: model, MAC, IMEI,
        // "longitude,latitude" (or empty if location never arrived), OS release, ROM name plus
        // version, the second element of the network type, and the city code.
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.wxLogin(openId, android.os.Build.MODEL, MacAddressUtil.getMacAddress(), DeviceInfoUtils.getIMEI(this),
                isLocation ? Common.longitude + "," + Common.latitude : "", android.os.Build.VERSION.RELEASE,
                OSUtils.getRomType().name() + OSUtils.getRomType().getVersion(), NetworkUtil.getNetworkType(this)[1] + "", Common.cityCode);
    }

    //登录
    private void getLoginData(String phone, String password) {
        DialogLoadingManager.showProgressDialog(this, "正在登录");
        // Password login, with the answer in loinSuccess or loinFail.
        presenter.login(phone, password, android.os.Build.MODEL, MacAddressUtil.getMacAddress(), DeviceInfoUtils.getIMEI(this),
                isLocation ? Common.longitude + "," + Common.latitude : "", android.os.Build.VERSION.RELEASE,
                OSUtils.getRomType().name() + OSUtils.getRomType().getVersion(), NetworkUtil.getNetworkType(this)[1] + "", Common.cityCode);
    }

    //验证码登录
    private void getLoginMobileCodeData(String phone, String verifyCode) {
        DialogLoadingManager.showProgressDialog(this, "正在登录");
        // SMS-code login, with the answer in loinMobileVerifyResult.
        presenter.loginMobileCodeVerification(phone, verifyCode, android.os.Build.MODEL, MacAddressUtil.getMacAddress(), DeviceInfoUtils.getIMEI(this),
                isLocation ? Common.longitude + "," + Common.latitude : "", android.os.Build.VERSION.RELEASE,
                OSUtils.getRomType().name() + OSUtils.getRomType().getVersion(), NetworkUtil.getNetworkType(this)[1] + "", Common.cityCode);
    }

    //获取验证码
    private void getVerifyCode() {
        // The phone is trimmed and validated before the request. A non-null answer in
        // loinMobileCodeResult starts the countdown.
        String phone = edtPhone.getText().toString().trim();
        if (!StringUtils.checkPhoneNo(phone)) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.buildLoginMobileCode(phone);
    }

    /**
     * 是否完善基本信息
     *
     * @param bean
     */
    private void getIsCompleteBaseInfoData(AccountLoginBean bean) {
        // The token is saved before branching, so it is in place whether the IM login or the
        // profile screen follows. Only the exact value "YES" counts as complete; empty or any
        // other value opens registration.
        com.basic.modular.util.Preferences.saveUserToken(bean.getToken());
        if (!TextUtils.isEmpty(bean.getIsCompleteBaseInfo()) && bean.getIsCompleteBaseInfo().equals("YES")) {
            login2IM(bean);
        } else {
            startActivity(new Intent(this, RegisterInformationActivity.class)
                    .putExtra("data", bean)
                    .putExtra("nikeName", name)
                    .putExtra("sexType", userSex)
                    .putExtra("icon", userHead)
                    .putExtra("type", type));
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // All fields are trimmed, and the phone is checked in both modes. In code mode "12345"
        // fails and "123456" passes, since the length must be exactly 6. In password mode "abcdef"
        // passes, since 6 is the minimum.
        String phone = edtPhone.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        if (!StringUtils.checkPhoneNo(phone)) {
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        if (isVerifyLog) {//验证码登录
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
                ToastUtil.showToast(this, "请输入6位数验证码");
                return;
            }
            closeKeyboard(this);
            getLoginMobileCodeData(phone, verifyCode);
        } else {//密码登录
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                ToastUtil.showToast(this, "请输入至少6位数密码");
                return;
            }
            closeKeyboard(this);
            getLoginData(phone, password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A forgot-password result fills the phone field with the returned number and moves focus
        // to the password field.
        if (requestCode == FORGET_PASSWORD && resultCode == RESULT_OK) {
            edtPhone.setText(data.getStringExtra("phone"));
            edtPassword.requestFocus();
        } else if (requestCode == BIND_PHONE && resultCode == RESULT_OK) {
            // A bind-phone result waits 300 ms, reads the bean from the "data" extra on the main
            // thread via ioMain, then takes the same completion path as a direct login.
            Disposable disposable = Observable.timer(300, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
                AccountLoginBean bean = (AccountLoginBean) data.getSerializableExtra("data");
                getIsCompleteBaseInfoData(bean);
            });
            addDisposable(disposable);
        }
    }

    /**
     * 开启验证码倒计时
     */
    private void startTimeStock() {
        // Trace: the label shows 60s, then 59s after the first tick, and 0s after the sixtieth.
        // The sixty-first tick makes the count -1, so the label becomes the resend text, the
        // button is clickable again and codeStatus becomes 3. Clicks stay disabled for the whole
        // countdown.
        intervalStock = 60;
        codeStatus = 2;
        tvVerifyCode.setText(String.format("%ss", intervalStock));
        tvVerifyCode.setClickable(false);
        timeStockDisposable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            intervalStock--;
            tvVerifyCode.setText(String.format("%ss", intervalStock));
            if (intervalStock < 0) {
                tvVerifyCode.setText("重新发送");
                tvVerifyCode.setClickable(true);
                codeStatus = 3;
                // Disposing the ticker stops it. Without it the counter would keep
                // going negative.
                if (timeStockDisposable != null)
                    timeStockDisposable.dispose();
            }
        });
        addDisposable(timeStockDisposable);
    }

    /**
     * 更换界面
     */
    private void changeView(boolean isVerifyLog) {
        // Stores the mode that submitLogin reads, then shows the matching input row and the link
        // to the other mode. The tips view becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        this.isVerifyLog = isVerifyLog;
        if (isVerifyLog) {
            rlVerify.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            tvPasswordLogin.setVisibility(View.VISIBLE);
            tvVerifyLogin.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
            tvTitle.setText("手机快捷登录");
        } else {
            rlVerify.setVisibility(View.GONE);
            rlPassword.setVisibility(View.VISIBLE);
            tvPasswordLogin.setVisibility(View.GONE);
            tvVerifyLogin.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.INVISIBLE);
            tvTitle.setText("账号密码登录");
        }
    }

    //账号密码登录
    @Override
    public void loinSuccess(AccountLoginBean bean) {
        // Password login succeeded; the loading dialog closes and the shared completion path runs.
        DialogLoadingManager.dismissProgressDialog();
        getIsCompleteBaseInfoData(bean);
    }

    @Override
    public void loinFail(Object isError, String errorMessage) {
        // Shows the server's error message and closes the loading dialog.
        showToast(errorMessage);
        DialogLoadingManager.dismissProgressDialog();
    }

    //获取验证码结果
    @Override
    public void loinMobileCodeResult(Object data, Object isError, String message) {
        // Null data means the code request failed, and the message is shown. Otherwise a running
        // countdown (state 2) is left alone; states 1 and 3 start a new one.
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, message);
        } else {
            if (codeStatus == 2)
                return;
            startTimeStock();
        }
    }

    @Override
    public void loinMobileVerifyResult(AccountLoginBean data, Object code, String msg) {
        // Null data means the code login failed and only the message is shown; otherwise the
        // shared completion path runs.
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
        } else {
            getIsCompleteBaseInfoData(data);
        }
    }

    //微信登录
    @Override
    public void wxLoginResult(AccountLoginBean data, Object code, String msg) {
        // Non-null data continues to getIsCompleteBaseInfoData. Null data shows the message and
        // may open binding as described below.
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            // When data is null, the value in code decides the path. "no.bind" opens
            // BindPhoneActivity, and its result comes back through onActivityResult under
            // BIND_PHONE.
            if (code.equals("no.bind")) {
                startActivityForResult(new Intent(this, BindPhoneActivity.class)
                        .putExtra("openid", openId)
                        .putExtra("accessToken", accessToken), BIND_PHONE);
            }
        } else {
            getIsCompleteBaseInfoData(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed here as well. The token saved by getIsCompleteBaseInfoData is
        // cleared from the basic module's preferences when the screen is destroyed.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        com.basic.modular.util.Preferences.clearToken();
    }

    /*------------------接收RxBus------------------*/
    @Subscribe(tags = {
            @Tag("login_success_update")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventLoginUpdate(Boolean isSuccess) {
        // Waits 1000 ms after the "login_success_update" event, which login2IM posts for type 1,
        // before closing this screen.
        Disposable disposable = Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            finish();
        });
        addDisposable(disposable);
    }
    /*------------------接收RxBus------------------*/

    //登录IM
    private void login2IM(AccountLoginBean bean) {
        // Stores the user, IM token, account and the role "client" before the IM login starts, so
        // the saved account matches the session being opened.
        MyApplication.getApplication().setUser(bean);
        Preferences.saveUserImToken(bean.getImToken());
        Preferences.saveUserAccount(bean.getAccid());
        Preferences.saveUserRole("client");
        DialogLoadingManager.showProgressDialog(this, "正在登录");
        // 登录
        LoginInfo info = new LoginInfo(bean.getAccid(), bean.getImToken());
        // All three outcomes dismiss the loading dialog. Success routes by type, failure shows the
        // numeric code, and an exception shows its message.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        DialogLoadingManager.dismissProgressDialog();
                        if (type == 0) {
                            //关闭其他界面
                            AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();
                            //启动首页
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else if (type == 1) {
                            // Posts the tag that onEventLoginUpdate subscribes to, and that
                            // handler finishes this screen a second later.
                            RxBus.get().post("login_success_update", true);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(LoginActivity.this, "code = " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(LoginActivity.this, "exception = " + exception.getMessage());

                    }
                };
        // The IM login is asynchronous, and its outcome arrives only through the callback above.
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }
}
