// Stand-in for PreviewLibrary's IZoomMediaLoader: the app's image loader that the preview pages use.
package com.previewlibrary.loader;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    void displayImage(@NonNull Fragment context, @NonNull String path, ImageView imageView);
}
