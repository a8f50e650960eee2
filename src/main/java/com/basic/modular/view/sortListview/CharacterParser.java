package com.basic.modular.view.sortListview;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Pinyin initials of Chinese names ("北京" gives "bj"), for sorting and searching lists. The common
 * characters (GB2312 level 1) are ordered by pinyin in that encoding, so the initial follows from
 * the code; the table holds city-name characters read another way or outside that level.
 */
public class CharacterParser {

    private static final int[] BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    private static final String SPECIAL = "重c长c厦x蚌b六l亳b衢q漯l儋d濮p郸d莆p滁c黔q婺w崂l邛q泸l琼q珲h"
            + "圳z莞g鄂e淄z沂y菏h聊l焦j漳z阆l颍y鄞y郴c钦q邳p嵊s浏l溧l岫x桦h璧b兖y莒j郓y嵩s邺y";

    private static final CharacterParser INSTANCE = new CharacterParser();
    private final Map<Character, Character> special = new HashMap<>();
    private final Charset gb2312;

    private CharacterParser() {
        for (int i = 0; i + 1 < SPECIAL.length(); i += 2) {
            special.put(SPECIAL.charAt(i), SPECIAL.charAt(i + 1));
        }
        Charset cs;
        try {
            cs = Charset.forName("GB2312");
        } catch (Exception e) {
            cs = null;
        }
        gb2312 = cs;
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The initials of the Chinese characters, lower case; other characters stay as they are. */
    public String getSelling(String chs) {
        if (chs == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            sb.append(initial(c));
        }
        return sb.toString();
    }

    private char initial(char c) {
        if (c < 0x80) return c;
        Character s = special.get(c);
        if (s != null) return s;
        if (gb2312 == null) return c;
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) return c;
        int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) return LETTERS[i];
        }
        return c;
    }
}
