// Stand-in for SVGAPlayer's SVGAVideoEntity: a parsed animation; here its first picture and a fixed length of one second.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {

    static final int FPS = 20;
    static final int FRAMES = 20;

    final Bitmap still;

    SVGAVideoEntity(Bitmap still) {
        this.still = still;
    }
}
