/*
 * Converts UTF-8 text to and from URL-safe Base64 with no padding or line breaks, and writes a
 * Base64 picture to a timestamp-named .jpg file in the app's pictures folder. The methods named
 * encrypt and decrypt only encode and decode.
 */
package com.basic.modular.util.decode;

import android.content.Context;
import android.util.Base64;

import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base64 (URL-safe) of the answer's payload, and pictures handed over as Base64.
 */
public class Base64Utils {

    /**
     * Text given to decrypt must use this same URL-safe alphabet.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String decrypt(String text) {
        return new String(Base64.decode(text, FLAGS), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /**
     * Saves a Base64 picture (with or without its "data:image/...;base64," prefix) to the
     * pictures folder.
     */
    public static boolean savePicture(Context context, String base64Picture) {
        if (base64Picture == null) return false;
        // Everything up to the first comma is dropped, which removes a data-URI prefix. Without a
        // comma, indexOf gives -1 and the whole string is kept.
        String data = base64Picture.substring(base64Picture.indexOf(',') + 1);
        File file = new File(PathFileManager.getInterPathPicture(context), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return true;
        } catch (Exception e) {
            LogUtil.e("Base64Utils", e.toString());
            return false;
        }
    }
}
