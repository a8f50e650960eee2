// Stand-in for PreviewLibrary's BasePhotoFragment: one preview page, the picture loaded by the app's loader; a tap closes.
package com.previewlibrary.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.previewlibrary.ZoomMediaLoader;

public class BasePhotoFragment extends Fragment {

    private static final String KEY_URL = "url";
    private static final String KEY_BOUNDS = "bounds";
    private static final String KEY_ENTER = "enter";

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass, String url,
                                                Rect bounds, boolean enter) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            fragment = new BasePhotoFragment();
        }
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putParcelable(KEY_BOUNDS, bounds);
        args.putBoolean(KEY_ENTER, enter);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages are plain ImageViews, so they cannot be pinch-zoomed, unlike PreviewLibrary, whose
        // pages use a zoomable photo view.
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return imageView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(KEY_URL);
        if (url != null && ZoomMediaLoader.getInstance().getLoader() != null) {
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, (ImageView) view);
        }
        final Rect bounds = args == null ? null : (Rect) args.getParcelable(KEY_BOUNDS);
        if (bounds != null && args.getBoolean(KEY_ENTER) && savedInstanceState == null) {
            // The first page grows out of its thumbnail.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getWidth() == 0 || view.getHeight() == 0) {
                        return;
                    }
                    view.setPivotX(0);
                    view.setPivotY(0);
                    view.setScaleX(bounds.width() / (float) view.getWidth());
                    view.setScaleY(bounds.height() / (float) view.getHeight());
                    view.setTranslationX(bounds.left);
                    view.setTranslationY(bounds.top);
                    view.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
                }
            });
        }
    }
}
