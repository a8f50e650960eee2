// Stand-in for AMap's location client. The device's position is a setting: the system properties
// amap.latitude, amap.longitude, amap.city, amap.cityCode, amap.address and amap.poiName (a fix in
// Hangzhou when unset). The fix reaches the listener on the main thread, once or at each interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(currentFix());
            if (!option.onceLocation) handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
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
