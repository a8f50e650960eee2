// Stand-in for the NIM UIKit's internals (UIKit not served): its options and the app's providers.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.location.LocationProvider;

public class NimUIKitImpl {
    private static UIKitOptions options = new UIKitOptions();
    private static LocationProvider locationProvider;

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void setOptions(UIKitOptions uiKitOptions) {
        options = uiKitOptions == null ? new UIKitOptions() : uiKitOptions;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }
}
