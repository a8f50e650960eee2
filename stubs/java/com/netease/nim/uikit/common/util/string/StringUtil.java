// Stand-in for the NIM UIKit's string helper (UIKit not served).
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
    /** Length in characters, counting a surrogate pair (an emoji) once. */
    public static int counterChars(String str) {
        return str == null ? 0 : str.codePointCount(0, str.length());
    }
}
