// Stand-in for the NIM UIKit's location provider (UIKit not served): the app supplies it.
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

public interface LocationProvider {
    void openMap(Context context, double longitude, double latitude, String address);
}
