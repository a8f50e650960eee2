// Stand-in for the NIM SDK's entry point (NIM IM cloud SDK, not rebuilt): services talk to the IM relay.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        RelayClient.init(context, options == null ? new SDKOptions() : options);
        if (info != null) {
            RelayClient.autoLogin(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = SERVICES.get(service);
        if (instance == null) {
            try {
                instance = service.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(service.getName(), e);
            }
            SERVICES.put(service, instance);
        }
        return (T) instance;
    }

    public static void toggleNotification(boolean on) {
        RelayClient.notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        RelayClient.options.statusBarNotificationConfig = config;
    }
}
