// Stand-in for the NIM UIKit image picker's thumbnail loader (UIKit not served).
package com.netease.nim.uikit.imagePicker;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String path);
}
