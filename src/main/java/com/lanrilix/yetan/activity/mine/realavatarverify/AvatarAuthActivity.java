/*
 * Runs the avatar real-person check: tapping the auth button fetches a verify token from the
 * presenter, and getIconVerifyTokenResult stores it and hands it to the RPSDK native flow. When
 * RPSDK reports pass or fail, verifyResult waits briefly and asks the presenter for the outcome by
 * biz id, which arrives in getIconVerifyResult. On success the page posts an RxBus event, marks
 * the passed-in user as verified and replaces itself with the result page. The token must be
 * stored before either startVerify or verifyResult runs, because both read it.
 */
package com.lanrilix.yetan.activity.mine.realavatarverify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.bean.VerifyTokenBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.idcardverify.AuthenticateActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 头像认证页面
 */
public class AvatarAuthActivity extends BaseActivity<ModelPresenter> implements
        PresenterView.IconVerifyView {

    private static final String TAG = "AvatarAuthActivity";
    private TextView tvBack;
    private TextView tvAuth;
    /**
     * Set only in getIconVerifyTokenResult; its token starts the SDK flow and its biz id is used
     * later to fetch the result.
     */
    VerifyTokenBean tokenBean;
    /**
     * Read from the "userBean" intent extra; it is updated after a successful check and forwarded
     * to the result page.
     */
    UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_avatar_auth);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvAuth = findViewById(R.id.tv_auth);
    }

    @Override
    protected void intData() {
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");
    }

    @Override
    protected void bindEvent() {
        tvBack.setOnClickListener(this);
        tvAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_auth:
                // The dialog stays up until getIconVerifyTokenResult dismisses it.
                DialogLoadingManager.showProgressDialog(this, "正在请求");
                presenter.getIconVerifyToken();
                break;
        }
    }

    /**
     * Pass and fail both go through the server lookup rather than trusting the SDK's verdict
     * alone. The 500 ms timer delays the query, and a non-cancellable dialog covers the wait until
     * getIconVerifyResult dismisses it.
     */
    private void verifyResult() {
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).
                compose(RxSchedulers.ioMain()).subscribe((l) -> {
            presenter.getIconVerifyResult(tokenBean.getBizId());
            DialogLoadingManager.showProgressDialog(this, "正在获取结果", false);
        }));
    }

    private void startVerify() {
        RPSDK.startVerifyByNative(tokenBean.getToken(), this, (audit, code) -> {
            // The SDK callback is re-posted with runOnUiThread because its branches show toasts
            // and dialogs; the log line records which thread it came from.
            runOnUiThread(() -> {
                LogUtil.e("aaa", audit.toString() + "     code=" + code + "     Thread=" + Thread.currentThread().getName());
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    verifyResult();
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    verifyResult();
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                    ToastUtil.showToast(this, "未认证");
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                    ToastUtil.showToast(this, "开启认证时出现异常，建议换一个可信的网络");
                }
            });
        });
    }


    @Override
    public void getIconVerifyTokenResult(VerifyTokenBean tokenBean, Object resultObj, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (tokenBean == null) {
            ToastUtil.showToast(this, errorMsg);
        // A "no.realName" marker means the identity check has not been done, so the ID card page
        // is opened with isVerify set to false.
        if (resultObj.equals("no.realName")) {
            startActivity(new Intent(this,AuthenticateActivity.class).putExtra("isVerify",false));
        }
            return;
        }
        this.tokenBean = tokenBean;
        startVerify();
    }

    @Override
    public void getIconVerifyResult(Object obj, Object resultObj, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (obj == null) {
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        // Other pages listening on "mine_real_person_verify" are told about the pass. The
        // in-memory user gets idVerify 1 so the result page and later screens see the new state
        // without reloading it.
        RxBus.get().post("mine_real_person_verify", true);
        userBean.setIdVerify(1);
        startActivity(new Intent(this, AvatarResultActivity.class).putExtra("userBean", userBean));
        finish();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

}
