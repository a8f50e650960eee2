package com.lanrilix.yetan.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.basic.modular.BaseApplication;
import com.lanrilix.yetan.NimSDKOptionConfig;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Message notification settings: the notification, ring and vibrate toggles, and the status bar
 * config handed to NIM.
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_RING_TOGGLE = "ring_toggle";
    private static final String KEY_VIBRATE_TOGGLE = "vibrate_toggle";
    private static final String KEY_STATUS_RING = "status_config_ring";
    private static final String KEY_STATUS_VIBRATE = "status_config_vibrate";

    private static SharedPreferences getSharedPreferences() {
        return BaseApplication.getApplication().getSharedPreferences("yetan_user", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, true);
    }

    private static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getNotificationToggle() {
        return getBoolean(KEY_NOTIFICATION_TOGGLE);
    }

    public static void setNotificationToggle(boolean on) {
        saveBoolean(KEY_NOTIFICATION_TOGGLE, on);
    }

    public static boolean getRingToggle() {
        return getBoolean(KEY_RING_TOGGLE);
    }

    public static void setRingToggle(boolean on) {
        saveBoolean(KEY_RING_TOGGLE, on);
    }

    public static boolean getVibrateToggle() {
        return getBoolean(KEY_VIBRATE_TOGGLE);
    }

    public static void setVibrateToggle(boolean on) {
        saveBoolean(KEY_VIBRATE_TOGGLE, on);
    }

    /** The app's default config with the saved ring and vibrate choices. */
    public static StatusBarNotificationConfig getStatusConfig() {
        StatusBarNotificationConfig config = NimSDKOptionConfig.defaultStatusBarNotificationConfig();
        config.ring = getBoolean(KEY_STATUS_RING);
        config.vibrate = getBoolean(KEY_STATUS_VIBRATE);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        saveBoolean(KEY_STATUS_RING, config.ring);
        saveBoolean(KEY_STATUS_VIBRATE, config.vibrate);
    }
}
