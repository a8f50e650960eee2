/*
 * Settings screen whose rows open sub-screens, a customer-service chat, web documents, cache
 * clearing or logout. intData asks the presenter for customer-service info, and
 * getCustomerServiceSuccess stores it for the contact row and sets the global Common.isOnline
 * flag. The userBean from the intent goes to the account screen, and three RxBus handlers update
 * its flags in place, so later launches of that screen get the new values. Logout clears the IM
 * session, stored preferences and app user data, finishes the other activities and starts login.
 * Cache clearing runs behind a confirm dialog with progress feedback.
 */
package com.lanrilix.yetan.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.BaseApplication;
import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.DataCleanManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.CommonProblemActivity;
import com.lanrilix.yetan.bean.CustomerBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 设置
 */

public class SetActivity extends BaseActivity<ModelPresenter> implements PresenterView.SettingView {

    private ImageView ivBack;
    private RelativeLayout rlAccount, rlMessage, rlPrivate, rlContact, rlAgreement, rlPrivatePolicy, rlCache, rl_feedback;
    private TextView tvLogout;
    /**
     * Null until the presenter reports success, and stays null if that request fails.
     */
    private CustomerBean customerBean;
    /**
     * Each RxBus handler below changes this object, and every launch of the account screen passes
     * it on.
     */
    UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_set);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R. id.iv_back);
        rlAccount = (RelativeLayout) findViewById(R.id.rl_account);
        rlMessage = (RelativeLayout)findViewById(R.id.rl_message);
        rlPrivate = (RelativeLayout)findViewById(R.id.rl_private);
        rl_feedback = (RelativeLayout)findViewById(R.id.rl_feedback);
        rlContact = (RelativeLayout)findViewById(R.id.rl_contact);
        rlAgreement = (RelativeLayout)findViewById(R.id.rl_agreement);
        rlPrivatePolicy = (RelativeLayout)findViewById(R.id.rl_private_policy);
        rlCache = (RelativeLayout) findViewById(R.id.rl_cache);
        tvLogout = (TextView) findViewById(R.id. tv_logout);
    }
    @Override
    protected void intData() {
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");
        // Asynchronous; the answer arrives in getCustomerServiceSuccess or getCustomerServiceFail.
        presenter.getCustomerService();
        // The contact row is hidden when the signed-in account id equals the literal that onClick
        // also uses as its fallback chat target.
        if ("bars_user".equals(BaseApplication.getApplication().getUser_2().getAccid())){
            rlContact.setVisibility(View.GONE);
        }else {
            rlContact.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void bindEvent() {
        // All rows share onClick, which dispatches on the view id.
        ivBack.setOnClickListener(SetActivity.this);
        rlAccount.setOnClickListener(SetActivity.this);
        rlMessage.setOnClickListener(SetActivity.this);
        rlPrivate.setOnClickListener(SetActivity.this);
        rl_feedback.setOnClickListener(SetActivity.this);
        rlContact.setOnClickListener(SetActivity.this);
        rlAgreement.setOnClickListener(SetActivity.this);
        rlPrivatePolicy.setOnClickListener(SetActivity.this);
        rlCache.setOnClickListener(SetActivity.this);
        tvLogout.setOnClickListener(SetActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // 账号与安全
            case R.id.rl_account:
                // Each row except back ignores a second tap within 1000 ms, so a double tap opens
                // only one screen.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The account screen gets the current userBean, including any flags set by the
                // event handlers.
                startActivity(new Intent(SetActivity.this, AccountSafeActivity.class).putExtra("userBean", userBean));
                break;

            // 消息提醒
            case R.id.rl_message:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(SetActivity.this, MessageSetActivity.class));
                break;

            // 隐私设置
            case R.id.rl_private:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(SetActivity.this, PrivateSetActivity.class));
                break;

            // 意见反馈
            case R.id.rl_feedback:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(SetActivity.this, FeedBackActivity.class));
                break;
//            联系我们
            case R.id.rl_contact:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The server-provided account is used when present; otherwise the fixed id, which
                // is also the case after a failed lookup.
                if (customerBean!=null){
                    NimUIKit.startCustomerServiceSession(this, customerBean.getAccid());//客服帐号
                }else {
                    NimUIKit.startCustomerServiceSession(this, "bars_user");
                }
                break;
//            用户协议
            case R.id.rl_agreement:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Both documents open the same web screen, differing only in the url extra.
                startActivity(new Intent(SetActivity.this, CommonProblemActivity.class).putExtra("url","https://api.app.example/doc/#/service?type=android"));
                break;

//            隐私政策
            case R.id.rl_private_policy:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(SetActivity.this, CommonProblemActivity.class).putExtra("url","https://api.app.example/doc/#/privacypolicy?type=android"));
                break;

            case R.id.rl_cache:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                clearCache();// 开启清理缓存

                break;
            case R.id.tv_logout:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                //退出登录
                final TipsDialog tipsDialog = new TipsDialog(SetActivity.this, "退出登录", "您正在退出夜探，是否确认？");
                // Only a confirm leads to logout; cancelling just closes the dialog.
                tipsDialog.setOnClickListener(isTrue -> {
                    if (isTrue) {
                        reLogin();
                    }
                });
                tipsDialog.show();
                break;
        }
    }


    /**
     * 退出登录，清除本地用户数据后跳转至登录页面
     */
    private void reLogin() {
        //退出IM登录
        NIMClient.getService(AuthService.class).logout();
        //清除账号
        Preferences.clearUserAccount();
        //清除token
        Preferences.clearUserImToken();
        //清除角色信息
        Preferences.clearUserRole();
        //清除在线状态
        Preferences.clearOnlineStatus();

        //清除application内APP业务数据
        BaseApplication.getApplication().clearUser();
        //清除当前页面之外的所有activity
        AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();

        // The constructor's action string is then replaced by "relogin", so the intent resolves by
        // the "relogin" action alone.
        Intent intentLogin = new Intent("com.lanrilix.yetan.activity.login.LoginActivity");
        intentLogin.setAction("relogin");
        // Needed because the start goes through the application context, not an activity.
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getApplication().startActivity(intentLogin);

        // Other activities were already finished, so after this only the login screen remains.
        finish();
    }

    /**
     * 清除缓存数据 并进行相应提示
     */
    private void clearCache() {
        final TipsDialog tipsDialog = new TipsDialog(SetActivity.this, "清理缓存", "根据缓存文件的大小，清理时间从几秒到几分钟不等，请耐心等待");
        tipsDialog.setOnClickListener(isTrue -> {
            if (isTrue) {
                // The clearing runs inside the emitter so any exception from cleanAllCache reaches
                // onError instead of escaping.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    cleanAllCache();
                    emitter.onComplete();
                })
                        .compose(RxSchedulers.ioMain())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                //显示dialog
                                DialogLoadingManager.showProgressDialog(SetActivity.this, "请稍后");
                            }

                            // Nothing is ever emitted; only completion or an error arrives.
                            @Override
                            public void onNext(Object o) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogLoadingManager.dismissProgressDialog();
                                ToastUtil.showToast(SetActivity.this, "出现异常，请稍后再试");
                            }

                            @Override
                            public void onComplete() {
                                //隐藏dialog
                                DialogLoadingManager.dismissProgressDialog();
                                //清除成功
                                ToastUtil.showToast(SetActivity.this, "缓存清理完成");
                            }
                        });

            }
        });
        tipsDialog.show();
    }

    /**
     * 清理所有缓存
     */
    private void cleanAllCache() throws Exception {
        //获取缓存大小
        DataCleanManager.getTotalNeedCacheSize(SetActivity.this);
        //清理所有缓存
        DataCleanManager.clearAllNeedCache(SetActivity.this);
        //清除搜索缓存
        NIMClient.getService(LuceneService.class).clearCache();
        //清除网易云文件缓存
        List<DirCacheFileType> types = new ArrayList<>();
        // Every IM file cache type listed here is passed to clearDirCache.
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.OTHER);
        // Its outcome comes through this callback, which ignores it, so the Rx chain may report
        // completion before this part finishes.
        NIMClient.getService(MiscService.class).clearDirCache(types, 0, 0).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
            }
        });
    }

    /**
     * 身份证认证成功 更新用户信息
     */
    @Subscribe(
            tags = {@Tag("mine_id_card_verify")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventRealVerify(Boolean isSuccess) {
        // Only a true event sets the flag to 1; false leaves the bean unchanged.
        if (isSuccess) {
            userBean.setIsRealNameAuth(1);
        }
    }

    /**
     * 修改登录密码成功 更新用户信息
     */
    @Subscribe(
            tags = {@Tag("mine_update_login_password")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdateLoginPassword(Boolean isUpdate) {
        // Marks that a login password is now set, so the account screen reflects it next time.
        if (isUpdate) {
            userBean.setIsInitPass(1);
        }
    }

    /**
     * 修改支付密码成功 更新用户信息
     */
    @Subscribe(
            tags = {@Tag("mine_update_pay_password")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdatePayPassword(Boolean isUpdate) {
        // Same for the payment password flag.
        if (isUpdate) {
            userBean.setIsInitPayPass(1);
        }
    }

    @Override
    public void getCustomerServiceSuccess(CustomerBean data) {
        customerBean = data;
        if (customerBean != null){
            // An online value of 1 sets the global flag true, any other value false; null data
            // leaves it unchanged.
            if (data.getOnline() == 1){
                Common.isOnline = true;
            }else {
                Common.isOnline = false;
            }
        }
    }

    @Override
    public void getCustomerServiceFail(Object data, String msg) {

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
