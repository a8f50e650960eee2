// Stand-in for Alibaba's RPSDK (real-person verification service, not rebuilt): the face check passes
// for any token the app's server issued; the server's own verification result then decides.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS,
        AUDIT_FAIL,
        AUDIT_NOT,
        AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    private RPSDK() {
    }

    public static void initialize(Context context) {
    }

    public static void start(String token, Context context, RPCompletedListener listener) {
        answer(token, listener);
    }

    public static void startVerifyByNative(String token, Context context, RPCompletedListener listener) {
        answer(token, listener);
    }

    private static void answer(final String token, final RPCompletedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    listener.onAuditResult(AUDIT.AUDIT_EXCEPTION, "-1");
                } else {
                    listener.onAuditResult(AUDIT.AUDIT_PASS, "1");
                }
            }
        });
    }
}
