/*
 * True for null or zero-length text. Text made only of whitespace counts as not empty.
 */
package com.basic.modular.util.string;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
