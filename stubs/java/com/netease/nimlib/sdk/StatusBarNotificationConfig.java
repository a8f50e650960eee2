// Stand-in for the NIM SDK's status bar notification settings (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
