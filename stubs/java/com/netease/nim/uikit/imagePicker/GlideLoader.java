// Stand-in for the NIM UIKit image picker's Glide loader (UIKit not served): hands on to Glide.
package com.netease.nim.uikit.imagePicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).centerCrop().into(imageView);
    }
}
