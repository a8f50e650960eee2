package com.basic.modular.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A soft blur of a picture (the header backgrounds): scaled down, box-blurred, scaled back.
 */
public class BlurBitmap {

    private static final float SCALE = 0.25f;
    private static final int RADIUS = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        int w = Math.max(1, Math.round(image.getWidth() * SCALE));
        int h = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        boxBlur(small, RADIUS);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }

    /** Blurs bitmap in place: a horizontal and a vertical pass of a box of the given radius. */
    public static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, radius, 1, w);
        pass(tmp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One pass along lines of length len (step apart inside a line, lineStep between lines). */
    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
