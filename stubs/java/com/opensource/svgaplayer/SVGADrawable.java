// Stand-in for SVGAPlayer's SVGADrawable: draws the animation's still picture, with the dynamic texts below its middle.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    /**
     * The still picture is fitted into the centre of the bounds, whatever the view's scale type,
     * and the animation's frames are never drawn, unlike SVGAPlayer, which renders every frame of
     * the movie.
     */
    @Override
    public void draw(Canvas canvas) {
        if (cleared) {
            return;
        }
        Rect bounds = getBounds();
        if (videoItem.still != null) {
            float scale = Math.min(bounds.width() / (float) videoItem.still.getWidth(),
                    bounds.height() / (float) videoItem.still.getHeight());
            int w = (int) (videoItem.still.getWidth() * scale);
            int h = (int) (videoItem.still.getHeight() * scale);
            Rect dst = new Rect(bounds.centerX() - w / 2, bounds.centerY() - h / 2,
                    bounds.centerX() + w / 2, bounds.centerY() + h / 2);
            canvas.drawBitmap(videoItem.still, null, dst, null);
        }
        float y = bounds.centerY();
        // Each dynamic text is drawn as a centred line under the middle of the bounds, in the
        // order it was set, unlike SVGAPlayer, which draws each text inside the layer named by its
        // key.
        for (Map.Entry<String, String> text : dynamicItem.texts.entrySet()) {
            TextPaint paint = dynamicItem.textPaints.get(text.getKey());
            if (text.getValue() != null && paint != null) {
                y += paint.getTextSize();
                canvas.drawText(text.getValue(), bounds.centerX() - paint.measureText(text.getValue()) / 2, y, paint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem.still == null ? -1 : videoItem.still.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem.still == null ? -1 : videoItem.still.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
