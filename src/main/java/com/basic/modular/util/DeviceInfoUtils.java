/*
 * Reads device identifiers and location state, and opens system settings screens. The id is the
 * Settings.Secure ANDROID_ID, and the IP comes from walking the network interfaces. Location
 * counts as on when either the GPS or the network provider is enabled. Both settings screens go
 * through start, which adds NEW_TASK so a non-activity context can launch them and shows a toast
 * if starting fails.
 */
package com.basic.modular.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfoUtils {

    /** The device id the login requests send: apps can no longer read the IMEI, so the Android id. */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty id becomes an empty string, so callers never get null.
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /** The first non-loopback IPv4 address of the device. */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        // Returns the first match in the order the system lists its interfaces.
                        // Gives "" when there is none or the lookup throws.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtils", e.toString());
        }
        return "";
    }

    public static boolean gPSIsOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the system's location switch. */
    public static void openGPS(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Opens this app's settings page, where the location permission is granted. */
    public static void openLocationSetting(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, "无法打开系统设置");
        }
    }
}
