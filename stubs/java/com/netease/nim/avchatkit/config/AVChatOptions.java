// Stand-in for the NIM AVChat kit's options (not served, not rebuilt).
package com.netease.nim.avchatkit.config;

import android.content.Context;

public abstract class AVChatOptions {
    public abstract void logout(Context context);
}
