// Stand-in for the NIM UIKit's image picker (UIKit not served): opens the stand-in picker over the device's pictures folder.
package com.netease.nim.uikit.imagePicker;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.imagePicker.activity.ImagePickActivity;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private static ImageLoader loader = new GlideLoader();
    private String title;
    private boolean camera;
    private boolean image = true;
    private boolean video;
    private boolean singleType;
    private boolean singleVideo;
    private boolean crop;
    private int outputX;
    private int outputY;
    private int maxCount = 1;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public static ImageLoader getImageLoader() {
        return loader;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        camera = show;
        return this;
    }

    public ImagePicker showImage(boolean show) {
        image = show;
        return this;
    }

    public ImagePicker showVideo(boolean show) {
        video = show;
        return this;
    }

    public ImagePicker setSingleType(boolean single) {
        singleType = single;
        return this;
    }

    public ImagePicker setIsSingleVideo(boolean single) {
        singleVideo = single;
        return this;
    }

    /** Each tile shows its selection either way. */
    public ImagePicker setIsShowCheck(boolean show) {
        return this;
    }

    public ImagePicker setIsCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public ImagePicker outputX(int width) {
        outputX = width;
        return this;
    }

    public ImagePicker outputY(int height) {
        outputY = height;
        return this;
    }

    public ImagePicker setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        loader = imageLoader;
        return this;
    }

    /** Starts the picker; its result holds "photo_list". The settings then return to their defaults. */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickActivity.class)
                .putExtra(ImagePickActivity.TITLE, title)
                .putExtra(ImagePickActivity.CAMERA, camera)
                .putExtra(ImagePickActivity.IMAGE, image)
                .putExtra(ImagePickActivity.VIDEO, video)
                .putExtra(ImagePickActivity.SINGLE_TYPE, singleType)
                .putExtra(ImagePickActivity.SINGLE_VIDEO, singleVideo)
                .putExtra(ImagePickActivity.CROP, crop)
                .putExtra(ImagePickActivity.OUTPUT_X, outputX)
                .putExtra(ImagePickActivity.OUTPUT_Y, outputY)
                .putExtra(ImagePickActivity.MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
        title = null;
        camera = false;
        image = true;
        video = false;
        singleType = false;
        singleVideo = false;
        crop = false;
        outputX = 0;
        outputY = 0;
        maxCount = 1;
    }
}
