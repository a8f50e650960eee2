// Stand-in for the NIM UIKit's emoji table (UIKit not served, its art neither): each tag shows as a Unicode emoji.
package com.netease.nim.uikit.business.session.emoji;

public class EmojiManager {
    private static final String[][] EMOJI = {
            {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[害羞]", "\uD83D\uDE0A"}, {"[眨眼]", "\uD83D\uDE09"},
            {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[调皮]", "\uD83D\uDE1C"}, {"[得意]", "\uD83D\uDE0E"},
            {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE32"},
            {"[尴尬]", "\uD83D\uDE05"}, {"[睡]", "\uD83D\uDE34"}, {"[思考]", "\uD83E\uDD14"}, {"[酷]", "\uD83D\uDE0F"},
            {"[干杯]", "\uD83C\uDF7B"}, {"[啤酒]", "\uD83C\uDF7A"}, {"[红酒]", "\uD83C\uDF77"}, {"[蛋糕]", "\uD83C\uDF82"},
            {"[玫瑰]", "\uD83C\uDF39"}, {"[爱心]", "\u2764\uFE0F"}, {"[强]", "\uD83D\uDC4D"}, {"[握手]", "\uD83E\uDD1D"},
            {"[鼓掌]", "\uD83D\uDC4F"}, {"[OK]", "\uD83D\uDC4C"}, {"[礼物]", "\uD83C\uDF81"}, {"[月亮]", "\uD83C\uDF19"}
    };

    public static int getDisplayCount() {
        return EMOJI.length;
    }

    public static String getDisplayText(int index) {
        return index >= 0 && index < EMOJI.length ? EMOJI[index][0] : null;
    }

    /** The Unicode emoji a tag stands for, or null. */
    public static String getEmoji(String tag) {
        for (String[] emoji : EMOJI) {
            if (emoji[0].equals(tag)) {
                return emoji[1];
            }
        }
        return null;
    }
}
