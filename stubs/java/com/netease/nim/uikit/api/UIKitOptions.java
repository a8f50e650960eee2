// Stand-in for the NIM UIKit's options (UIKit not served).
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
    public int maxInputTextLength = 5000;
}
