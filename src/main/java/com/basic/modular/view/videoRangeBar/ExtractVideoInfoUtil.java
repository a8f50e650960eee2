package com.basic.modular.view.videoRangeBar;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/** Reads a video file's facts (its length) from its metadata. */
public class ExtractVideoInfoUtil {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public ExtractVideoInfoUtil(String path) {
        if (TextUtils.isEmpty(path)) throw new IllegalArgumentException("path must not be empty");
        retriever.setDataSource(path);
    }

    /** The length in milliseconds, "0" when the file does not tell. */
    public String getVideoLength() {
        String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return TextUtils.isEmpty(length) ? "0" : length;
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            // already released
        }
    }
}
