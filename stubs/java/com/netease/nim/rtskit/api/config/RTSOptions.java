// Stand-in for the NIM RTS kit's options (not served, not rebuilt).
package com.netease.nim.rtskit.api.config;

import android.content.Context;

public abstract class RTSOptions {
    public abstract void logout(Context context);
}
