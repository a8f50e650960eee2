package com.basic.modular.view.videoRangeBar;

import java.io.Serializable;

/** One frame taken from a video: the picture file and its time in the video (ms). */
public class VideoEditInfo implements Serializable {

    public String path;
    public long time;

    public VideoEditInfo() {
    }

    public VideoEditInfo(String path, long time) {
        this.path = path;
        this.time = time;
    }
}
