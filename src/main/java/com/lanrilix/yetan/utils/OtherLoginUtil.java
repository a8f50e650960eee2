/*
 * Runs a third-party login through ShareSDK and reports the user's identity to a single
 * OnLoginListener. setOnLoginListener stores the listener in a field and then calls
 * loginByPlatform, which removes any existing authorization and requests the user's info. On
 * success, loginByPlatform passes the platform's stored data to listenerCallBack on the UI thread.
 * The callbacks read the shared listener field when they fire, so a second login started before
 * the first one ends sends the first login's results to the newer listener.
 */
package com.lanrilix.yetan.utils;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * @类描述：三方登录
 */
public class OtherLoginUtil {

    private static OtherLoginUtil instance = null;

    private OtherLoginUtil() {
    }

    public static OtherLoginUtil getInstance() {
        // Privacy consent is submitted to MobSDK on every call, not only when the instance is
        // first created.
        MobSDK.submitPolicyGrantResult(true, null);
        // Lazily creates the single shared instance on first use.
        if (instance == null) {
            synchronized (OtherLoginUtil.class) {
                if (instance == null) {
                    instance = new OtherLoginUtil();
                }
            }
        }
        return instance;
    }

    private void loginByPlatform(Activity activity, String name) {
        Platform mPlatform = ShareSDK.getPlatform(name);

        // A still-valid authorization is removed first, so the login does not reuse a previous
        // account's session.
        if (mPlatform.isAuthValid()) {
            mPlatform.removeAccount(true);
        }

        ShareSDK.setActivity(activity);

        mPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only the user-info action is forwarded; any other completed action is ignored.
                if (i == Platform.ACTION_USER_INFOR) {
                    activity.runOnUiThread(() -> listenerCallBack(listener, platform, hashMap));
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onError("微信", throwable);
                }
                // After an error the account is removed, so the next attempt starts from an
                // unauthorized platform.
                mPlatform.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onCancel("微信");
                }
            }
        });

        // Starts the request. Results come back only through the listener set above.
        mPlatform.showUser(null);

    }

    OnLoginListener listener;

    final void listenerCallBack(OnLoginListener listener, Platform mPlatform, HashMap<String, Object> objectMap) {
        PlatformDb db = mPlatform.getDb();
        String name = mPlatform.getName();
        String type = name;
        String openId = db.getUserId(); // 获得用户id
        String token = "";
        String nickName = "";
        String headImage = "";
        int sex = 0;

        // For any platform other than WeChat, type stays the platform name and loginType stays 1,
        // and the token, nickname and avatar stay empty. WeChat fills those fields and sets
        // loginType to 2.
        int loginType = 1;
        if (name.equals(Wechat.NAME)) {
            //微信登录
            type = "微信";
            nickName = db.getUserName();
            headImage = db.getUserIcon();
            if (db.get("gender") != null) {
                // A gender of "1" maps to 1 and any other non-null value, such as "2", maps to 2.
                // A missing gender leaves sex at 0.
                sex = db.get("gender").equals("1") ? 1 : 2;
            }
            token = db.getToken();
            loginType = 2;
        }

        if (listener != null) {
            listener.onComplete(type, loginType, openId, token, nickName, headImage, sex);
        }
    }

    /**
     * 设置登录回调并发起登录
     *
     * @param type 平台名称
     */
    public void setOnLoginListener(Activity activity, String type, OnLoginListener listener) {
        // The listener is stored before the login starts because the callbacks read this field
        // when they fire.
        this.listener = listener;
        loginByPlatform(activity, type);
    }

    public interface OnLoginListener {

        void onComplete(String type, int loginType, String openId, String token, String nickName,
                        String headImage, int sex);

        void onError(String type, Throwable throwable);

        void onCancel(String type);
    }

}
