// Stand-in for AMap's location client. The device's position is a setting: the system properties
// amap.latitude, amap.longitude, amap.city, amap.cityCode, amap.address and amap.poiName (a fix in
// Hangzhou when unset). As on a device, a fix takes a moment (amap.fixDelayMs, 2 s when unset); it
// then reaches the listener on the main thread, once or at each interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AMapLocationClient {

    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "amap-location");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private ScheduledFuture<?> fixes;
    private final Runnable report = () -> {
        if (listener != null) listener.onLocationChanged(currentFix());
    };

    // the clients of the app process now running; a new process (a new Application) has none of an earlier one's
    private static final List<AMapLocationClient> CLIENTS = new ArrayList<>();
    private static Context process;

    public AMapLocationClient(Context context) {
        synchronized (CLIENTS) {
            if (context.getApplicationContext() != process) {
                for (AMapLocationClient earlier : CLIENTS) earlier.onDestroy();
                CLIENTS.clear();
                process = context.getApplicationContext();
            }
            CLIENTS.add(this);
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        long delay = Long.getLong("amap.fixDelayMs", 2000);
        Runnable post = () -> handler.post(report);
        fixes = option.onceLocation ? CLOCK.schedule(post, delay, TimeUnit.MILLISECONDS)
                : CLOCK.scheduleWithFixedDelay(post, delay, option.interval, TimeUnit.MILLISECONDS);
    }

    public void stopLocation() {
        if (fixes != null) fixes.cancel(false);
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentFix() {
        return new AMapLocation(
                Double.parseDouble(System.getProperty("amap.latitude", "30.27415")),
                Double.parseDouble(System.getProperty("amap.longitude", "120.15515")),
                System.getProperty("amap.city", "杭州市"),
                System.getProperty("amap.cityCode", "0571"),
                System.getProperty("amap.address", "浙江省杭州市西湖区湖滨路"),
                System.getProperty("amap.poiName", "湖滨银泰"));
    }
}
