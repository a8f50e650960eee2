// Stand-in for the NIM SDK's init options (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
}
