// Stand-in for PreviewLibrary's IThumbViewInfo: one picture to preview, with the on-screen bounds of its thumbnail.
package com.previewlibrary.enitity;

import android.graphics.Rect;

public interface IThumbViewInfo {

    String getUrl();

    /** Where the thumbnail sits on screen; null when unknown. */
    Rect getBounds();
}
