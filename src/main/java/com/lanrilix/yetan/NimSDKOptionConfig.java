package com.lanrilix.yetan;

import android.content.Context;

import com.basic.modular.BaseApplication;
import com.lanrilix.yetan.config.preference.UserPreferences;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.File;

/**
 * NIM's options: where it keeps its files and how a message notification looks and opens the app.
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        options.statusBarNotificationConfig = UserPreferences.getStatusConfig();
        return options;
    }

    /** A notification opens the main screen with the messages it carries. */
    public static StatusBarNotificationConfig defaultStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = BaseApplication.getApplication().getApplicationInfo().icon;
        config.notificationEntrance = MainActivity.class;
        return config;
    }

    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
