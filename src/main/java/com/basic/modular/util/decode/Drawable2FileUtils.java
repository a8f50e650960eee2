/*
 * Decodes an image resource to a bitmap, writes it as a PNG and returns the file, creating the
 * folder chain when it is absent. A resource that does not decode, or a folder that cannot be
 * made, raises IOException.
 */
package com.basic.modular.util.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Drawable2FileUtils {

    /** Writes the image resource as a PNG to dirPath/fileName, making the folder if needed. */
    public static File saveFile(Context context, int resId, String dirPath, String fileName) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) throw new IOException("not an image: " + resId);
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dirPath);
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. An existing file with the same
            // name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
