// Stand-in for SVGAPlayer's SVGADynamicEntity: texts and images the caller puts in named slots of the animation.
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGADynamicEntity {

    final Map<String, String> texts = new LinkedHashMap<>();
    final Map<String, TextPaint> textPaints = new LinkedHashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
        textPaints.put(forKey, textPaint);
    }

    /** The renderer stand-in draws no remote images; the slot is accepted and left as the file has it. */
    public void setDynamicImage(String url, String forKey) {
    }

    /** Click areas need the real renderer's layers; accepted and ignored. */
    public void setClickArea(String clickKey) {
    }
}
