// Stand-in for the NIM RTS kit (real-time sessions; not served, not rebuilt): keeps its options.
package com.netease.nim.rtskit;

import com.netease.nim.rtskit.api.config.RTSOptions;

public class RTSKit {
    private static RTSOptions options;

    public static void init(RTSOptions rtsOptions) {
        options = rtsOptions;
    }
}
