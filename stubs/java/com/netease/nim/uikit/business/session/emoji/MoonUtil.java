// Stand-in for the NIM UIKit's emoticon text helper (UIKit not served): draws "[tag]" text as its emoji.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoonUtil {
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]{1,4}]");

    private static final class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }

    private static void spanEmoticons(Spannable text, int start, int end) {
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            if (matcher.start() < start || matcher.end() > end
                    || text.getSpans(matcher.start(), matcher.end(), EmojiSpan.class).length > 0) {
                continue;
            }
            String emoji = EmojiManager.getEmoji(matcher.group());
            if (emoji != null) {
                text.setSpan(new EmojiSpan(emoji), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The context and align are ignored: tags are drawn as Unicode emoji text by EmojiSpan, unlike
     * the UIKit, which places its emoticon images as image spans positioned by align.
     */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        SpannableString text = new SpannableString(value == null ? "" : value);
        spanEmoticons(text, 0, text.length());
        textView.setText(text);
    }

    public static void identifyFaceExpressionAndATags(Context context, TextView textView, String value, int align) {
        identifyFaceExpression(context, textView, value, align);
    }

    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        int from = Math.max(0, start - 5);
        int to = Math.min(editable.length(), start + count + 5);
        spanEmoticons(editable, from, to);
    }
}
