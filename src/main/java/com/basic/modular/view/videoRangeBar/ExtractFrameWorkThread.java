/*
 * Runs on its own thread, opening the video once and visiting count evenly spaced times. At each
 * time it takes the nearest key frame, scales it, writes it as a JPEG at quality 80 and posts it
 * to the handler as a VideoEditInfo holding the file path and time. stopExtract sets a volatile
 * flag that ends the loop and stops further messages, and the retriever is released however the
 * run ends.
 */
package com.basic.modular.view.videoRangeBar;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes count frames spread evenly from startMs to endMs of a video, scales each to width x
 * height, saves it as a JPEG in outDir and sends it to the handler (what 0, obj VideoEditInfo).
 */
public class ExtractFrameWorkThread extends Thread {

    public static final int MSG_SAVE_SUCCESS = 0;

    private final int width, height, count;
    private final Handler handler;
    private final String videoPath, outDir;
    private final long startMs, endMs;
    private volatile boolean stop;

    public ExtractFrameWorkThread(int width, int height, Handler handler, String videoPath, String outDir,
                                  long startMs, long endMs, int count) {
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.videoPath = videoPath;
        this.outDir = outDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The step divides the span so the first and last frames land on startMs and endMs;
            // e.g. 0 to 9000 ms with 10 frames gives a step of 1000. With one frame or none the
            // step is 0.
            long step = count <= 1 ? 0 : (endMs - startMs) / (count - 1);
            for (int i = 0; i < count && !stop; i++) {
                long time = startMs + step * i;
                // The retriever takes microseconds, hence the factor of 1000; OPTION_CLOSEST_SYNC
                // returns the nearest key frame, which may lie away from the requested time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A time with no frame is skipped, so fewer than count messages can arrive.
                if (frame == null) continue;
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                // The current clock plus the frame time keeps file names apart across runs.
                File file = new File(outDir, System.currentTimeMillis() + "_" + time + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                // Checked again after the write, so a stop during a slow frame sends nothing more;
                // the file already written stays on disk.
                if (!stop) {
                    handler.sendMessage(Message.obtain(handler, MSG_SAVE_SUCCESS, new VideoEditInfo(file.getAbsolutePath(), time)));
                }
            }
        } catch (Exception e) {
            // an unreadable video gives no frames
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    public void stopExtract() {
        stop = true;
    }
}
