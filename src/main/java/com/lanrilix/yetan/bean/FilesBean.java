package com.lanrilix.yetan.bean;

import android.graphics.Rect;

public class FilesBean {

    private String url;
    private Rect mBounds;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getmBounds() {
        return mBounds;
    }

    public void setmBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }
}
