/*
 * Adapts the preview library's IZoomMediaLoader to Glide: displayImage passes the path to Glide
 * and loads the result into the given ImageView.
 */
package com.lanrilix.yetan.application;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * Loads the preview pages' images with Glide.
 */
public class MyImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull Fragment context, @NonNull String path, ImageView imageView) {
        // Glide.with(fragment) ties the request to that fragment's lifecycle, so a pending load
        // stops when the fragment is destroyed.
        Glide.with(context).load(path).into(imageView);
    }
}
