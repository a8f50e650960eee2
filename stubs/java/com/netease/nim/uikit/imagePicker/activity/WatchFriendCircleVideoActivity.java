// Stand-in for the NIM UIKit's video player screen (UIKit not served): plays "url" in a VideoView, "picUrl" showing until it starts.
package com.netease.nim.uikit.imagePicker.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

public class WatchFriendCircleVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String picUrl = getIntent().getStringExtra("picUrl");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView poster = new ImageView(this);
        root.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 48, 32, 32);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(this).load(picUrl).into(poster);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        video.setMediaController(new MediaController(this));
        video.setOnPreparedListener(player -> {
            poster.setVisibility(View.GONE);
            video.start();
        });
        video.setVideoPath(url);
    }
}
