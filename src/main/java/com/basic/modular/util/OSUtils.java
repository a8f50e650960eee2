/*
 * Picks a ROM_TYPE by substring match on the lowercased Build.MANUFACTURER. The first match wins
 * and unmatched makers fall to OTHER. The chosen constant then gets Build.VERSION.RELEASE as its
 * version.
 */
package com.basic.modular.util;

import android.os.Build;

/**
 * The phone maker's system (ROM) and its version, as the login requests report them.
 */
public class OSUtils {

    public enum ROM_TYPE {
        MIUI, EMUI, FLYME, COLOROS, FUNTOUCH, OTHER;

        private String version = "";

        public String getVersion() {
            return version;
        }
    }

    public static ROM_TYPE getRomType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        ROM_TYPE type;
        if (maker.contains("xiaomi")) type = ROM_TYPE.MIUI;
        else if (maker.contains("huawei") || maker.contains("honor")) type = ROM_TYPE.EMUI;
        else if (maker.contains("meizu")) type = ROM_TYPE.FLYME;
        else if (maker.contains("oppo")) type = ROM_TYPE.COLOROS;
        else if (maker.contains("vivo")) type = ROM_TYPE.FUNTOUCH;
        else type = ROM_TYPE.OTHER;
        // The version is stored on the shared enum constant, so every holder of that constant sees
        // the value set here.
        type.version = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        return type;
    }
}
