// Stand-in for the NIM UIKit's camera screen (the camera is a device): "拍照" writes a plain photo file to the pictures folder and returns it.
package com.netease.nim.uikit.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraActivity extends Activity {
    /** Result "type" of a photo (2 would be a video, which this stand-in does not record). */
    public static final int TYPE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        Button shoot = new Button(this);
        shoot.setText("拍照");
        shoot.setOnClickListener(v -> shoot());
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        root.addView(shoot);
        root.addView(cancel);
        setContentView(root);
    }

    public static File picturesDir(Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        return dir;
    }

    private void shoot() {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(picturesDir(this), "IMG_" + stamp + ".jpg");
        // Unlike the UIKit's camera screen, which saves what the device camera captures, this stub
        // saves a single-colour 640x480 JPEG with only the capture timestamp drawn on it.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x55, 0x66, 0x77));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        canvas.drawText(stamp, 40, 250, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("type", TYPE_PHOTO).putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
