// Stand-in for the NIM UIKit's picker screen (UIKit not served): lists the pictures folder's images (and videos) and returns the chosen paths;
// one video longer than the app's trimmer (CropVideoActivity) allows is trimmed there first.
package com.netease.nim.uikit.imagePicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.modular.view.videoRangeBar.ExtractVideoInfoUtil;
import com.netease.nim.uikit.camera.CameraActivity;
import com.netease.nim.uikit.imagePicker.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePickActivity extends Activity {
    public static final String TITLE = "title";
    public static final String CAMERA = "camera";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String SINGLE_TYPE = "singleType";
    public static final String SINGLE_VIDEO = "singleVideo";
    public static final String CROP = "crop";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";
    public static final String MAX_COUNT = "maxCount";
    private static final int COLUMNS = 3;
    private static final String CAMERA_TILE = "";

    private final List<String> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (in.getBooleanExtra(CAMERA, false)) {
            files.add(CAMERA_TILE);
        }
        File[] found = CameraActivity.picturesDir(this).listFiles();
        found = found == null ? new File[0] : found;
        Arrays.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : found) {
            if ((in.getBooleanExtra(IMAGE, true) && isImage(file.getName())) || (in.getBooleanExtra(VIDEO, false) && isVideo(file.getName()))) {
                files.add(file.getAbsolutePath());
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        title.setText(in.getStringExtra(TITLE) == null ? "相册" : in.getStringExtra(TITLE));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        bar.addView(done);
        root.addView(bar);
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setPadding(24, 48, 24, 48);
            empty.setText("相册里没有图片");
            root.addView(empty);
        }
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new Tiles());
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private static boolean isImage(String name) {
        return name.matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)");
    }

    private static boolean isVideo(String name) {
        return name.matches("(?i).+\\.(mp4|3gp)");
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + getIntent().getIntExtra(MAX_COUNT, 1) + ")");
    }

    private void toggle(String path) {
        if (selected.remove(path)) {
            updateDone();
            return;
        }
        Intent in = getIntent();
        if (selected.size() >= in.getIntExtra(MAX_COUNT, 1)) {
            Toast.makeText(this, "最多选择" + in.getIntExtra(MAX_COUNT, 1) + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        for (String chosen : selected) {
            boolean mixed = isVideo(chosen) != isVideo(path);
            if ((in.getBooleanExtra(SINGLE_TYPE, false) && mixed) || (in.getBooleanExtra(SINGLE_VIDEO, false) && isVideo(chosen) && isVideo(path))) {
                Toast.makeText(this, mixed ? "图片和视频不能同时选择" : "只能选择一个视频", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        selected.add(path);
        updateDone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("path") != null) {
            ArrayList<String> taken = new ArrayList<>();
            taken.add(data.getStringExtra("path"));
            finishWith(taken);
        }
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("cropPath") != null) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("photo_list", new ArrayList<>(Arrays.asList(data.getStringExtra("cropPath")))));
            finish();
        }
    }

    private void finishWith(ArrayList<String> paths) {
        if (paths.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getIntent().getBooleanExtra(CROP, false) && paths.size() == 1 && isImage(paths.get(0))) {
            String cropped = crop(paths.get(0));
            if (cropped != null) {
                paths = new ArrayList<>(Arrays.asList(cropped));
            }
        }
        if (paths.size() == 1 && isVideo(paths.get(0)) && length(paths.get(0)) > CropVideoActivity.MAX_CUT_DURATION) {
            startActivityForResult(new Intent(this, CropVideoActivity.class).putExtra("url", paths.get(0)), 2);
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("photo_list", paths));
        finish();
    }

    /** The video's length in milliseconds, as its file tells. */
    private static long length(String path) {
        ExtractVideoInfoUtil info = new ExtractVideoInfoUtil(path);
        long length = Long.parseLong(info.getVideoLength());
        info.release();
        return length;
    }

    /** Centre-crops to outputX:outputY (square when unset) and scales to that size when it is set. */
    private String crop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int outX = getIntent().getIntExtra(OUTPUT_X, 0);
        int outY = getIntent().getIntExtra(OUTPUT_Y, 0);
        float ratio = outX > 0 && outY > 0 ? outX / (float) outY : 1f;
        int width = source.getWidth();
        int height = source.getHeight();
        if (width / (float) height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (outX > 0 && outY > 0) {
            cut = Bitmap.createScaledBitmap(cut, outX, outY, true);
        }
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private final class Tiles extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int side = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            FrameLayout tile = new FrameLayout(ImagePickActivity.this);
            tile.setLayoutParams(new RecyclerView.LayoutParams(side, side));
            tile.setPadding(2, 2, 2, 2);
            ImageView image = new ImageView(ImagePickActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(ImagePickActivity.this);
            mark.setTextColor(Color.WHITE);
            mark.setBackgroundColor(0x88000000);
            mark.setPadding(8, 4, 8, 4);
            tile.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout tile = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) tile.getChildAt(0);
            TextView mark = (TextView) tile.getChildAt(1);
            String path = files.get(position);
            if (CAMERA_TILE.equals(path)) {
                image.setImageDrawable(null);
                mark.setText("拍照");
                tile.setOnClickListener(v -> startActivityForResult(new Intent(ImagePickActivity.this, CameraActivity.class).putExtra("state", 257), 1));
                return;
            }
            ImagePicker.getImageLoader().loadImage(image, path);
            int index = selected.indexOf(path);
            mark.setText(index >= 0 ? "✓" + (index + 1) : isVideo(path) ? "视频" : "");
            tile.setOnClickListener(v -> {
                toggle(path);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
