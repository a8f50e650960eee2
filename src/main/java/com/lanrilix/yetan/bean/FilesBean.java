/*
 * Supplies a url and a Rect to the preview library through IThumbViewInfo.
 */
package com.lanrilix.yetan.bean;

import android.graphics.Rect;
import com.previewlibrary.enitity.IThumbViewInfo;

public class FilesBean implements IThumbViewInfo {

    private String url;
    private Rect mBounds;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getBounds() {
        return mBounds;
    }

    /**
     * Pairs with getBounds, which returns this Rect, or null if it was never set.
     */
    public void setmBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }
}
