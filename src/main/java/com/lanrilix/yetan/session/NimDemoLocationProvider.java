/*
 * Opens a map location by sending a geo: URI in an ACTION_VIEW intent, and shows a toast when no
 * activity can handle it.
 */
package com.lanrilix.yetan.session;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.basic.modular.util.ToastUtil;
import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * Shows a place in the device's map app.
 */
public class NimDemoLocationProvider implements LocationProvider {

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        // Latitude comes before longitude. For example, latitude 30.5, longitude 114.3 and address
        // "A B" give geo:30.5,114.3?q=30.5,114.3(A%20B), and a null address leaves the parentheses
        // empty.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Uri.encode(address == null ? "" : address) + ")");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "未找到地图应用");
        }
    }
}
