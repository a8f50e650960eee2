// Stand-in for ZBar's QrManager (the camera is a device): a scan reads the code held by the system
// property zbar.code and calls back with it on the main thread; with none set nothing is scanned.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();

    private QrManager() {
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        return this;
    }

    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final String code = System.getProperty("zbar.code");
        if (code == null || code.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanSuccess(code);
            }
        });
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
