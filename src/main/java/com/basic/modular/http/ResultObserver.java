/*
 * Base RxJava observer that turns every stream error into an AnalysisException for subclasses,
 * except a session-expiry code, which restarts the app at the login screen instead. ApiException
 * codes arrive as Object. Integer codes pass through, with three of them given a fixed network
 * message. String codes can also open the login or pay-password screen first.
 */
package com.basic.modular.http;

import android.content.Intent;

import com.basic.modular.BaseApplication;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer that hands errors to AnalysisWringTips. Errors that are neither AnalysisException
 * nor ApiException are passed on with code 777, as a parse failure is, and their own message.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so subclasses that need to cancel the stream must override this.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof AnalysisException){
            AnalysisWringTips((AnalysisException)e);
        }else if (e instanceof ApiException){
            ApiException apiException = (ApiException) e;
            // getCode() returns Object, so integer and string codes take separate branches.
            if (apiException.getCode() instanceof Integer){
                int i = (int) apiException.getCode();
                switch (i){
                    // 1000, 1009 and 1010 all get the same fixed network message in place of the
                    // exception's own.
                    case 1000:
                    case 1009:
                    case 1010:
                        AnalysisWringTips(new AnalysisException(apiException.getCode(),"请检查网络"));
                        break;
                    default:
                        AnalysisWringTips(new AnalysisException(apiException.getCode(),apiException.getMessage()));
                        break;
                }
            }else {
                // This branch never calls AnalysisWringTips; it shows a toast, opens the login
                // screen and finishes the open activities.
                if ("login.error".equals(apiException.getCode())){
                    ToastUtil.showToast(BaseApplication.getApplication(), "登录失效，请重新登录");
                    Intent intent = new Intent("com.lanrilix.yetan.activity.login.LoginActivity");
                    // setAction replaces the action given to the constructor, so the intent
                    // resolves by "relogin".
                    intent.setAction("relogin");
                    // NEW_TASK is needed because the start comes from the application context, not
                    // from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getApplication().startActivity(intent);
                    AppActivityManager.getAppManager().finishAllActivity();
                }else if ("pass.init".equals(apiException.getCode())){
                    Intent intent = new Intent("com.lanrilix.yetan.activity.mine.password.SetPayPasswordActivity");
                    intent.putExtra("type",1);
                    // Again setAction overrides the constructor's action, so "setPayPass" is what
                    // resolves the target.
                    intent.setAction("setPayPass");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getApplication().startActivity(intent);
                    AnalysisWringTips(new AnalysisException(apiException.getCode(),apiException.getMessage()));
                }else {
                    AnalysisWringTips(new AnalysisException(apiException.getCode(),apiException.getMessage()));
                }
            }
        }else {
            AnalysisWringTips(new AnalysisException(777,e.getMessage()));
        }

    }

    @Override
    public void onComplete() {
    }

    public abstract void AnalysisWringTips(AnalysisException exception);

}
