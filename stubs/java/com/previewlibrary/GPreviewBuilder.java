// Stand-in for PreviewLibrary's GPreviewBuilder: opens GPreviewActivity on a list of pictures.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    static final String KEY_URLS = "preview_urls";
    static final String KEY_BOUNDS = "preview_bounds";
    static final String KEY_INDEX = "preview_index";
    static final String KEY_FRAGMENT = "preview_fragment";
    static final String KEY_TYPE = "preview_type";

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /**
     * Only each item's URL and bounds reach the activity, so a custom page cannot read other
     * fields of the item, unlike PreviewLibrary, which passes the parcelable items themselves.
     */
    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<Rect> bounds = new ArrayList<>();
        for (T info : data) {
            urls.add(info.getUrl());
            bounds.add(info.getBounds());
        }
        intent.putStringArrayListExtra(KEY_URLS, urls);
        intent.putParcelableArrayListExtra(KEY_BOUNDS, bounds);
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setSingleData(T data) {
        return setData(java.util.Collections.singletonList(data));
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(KEY_INDEX, currentIndex);
        return this;
    }

    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> fragmentClass) {
        intent.putExtra(KEY_FRAGMENT, fragmentClass);
        return this;
    }

    /** Drag-to-close is not offered by this stand-in; every caller turns it off. */
    public GPreviewBuilder setDrag(boolean isDrag, float sensitivity) {
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public enum IndicatorType {
        Dot,
        Number
    }
}
