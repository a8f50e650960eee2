// Stand-in for FfmpegTool (ffmpeg, a native engine, not rebuilt): clip and compress copy the video to the target and call back on the main thread.
package com.esay.ffmtool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FfmpegTool {

    private static FfmpegTool instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FfmpegTool() {
    }

    public static synchronized FfmpegTool getInstance(Activity activity) {
        if (instance == null) {
            instance = new FfmpegTool();
        }
        return instance;
    }

    public interface VideoResult {
        void clipResult(int code, String inputVideoPath, String outPath, boolean success, int duration);
    }

    /** Runs on the caller's thread; the result comes on the main thread. */
    public void clipVideo(String videoPath, String outPath, int startSecond, int duration, int code, VideoResult result) {
        // startSecond is ignored and the whole file is copied, with duration passed back as given,
        // where the real tool cuts that span out.
        deliver(result, code, videoPath, outPath, copy(videoPath, new File(outPath)), duration);
    }

    /**
     * width and height are ignored, so the output is an unchanged copy of the input.
     */
    public void compressVideo(String videoPath, String outDir, int code, int width, int height, VideoResult result) {
        File out = new File(outDir, "compress" + System.currentTimeMillis() + ".mp4");
        deliver(result, code, videoPath, out.getAbsolutePath(), copy(videoPath, out), 0);
    }

    private void deliver(final VideoResult result, final int code, final String in, final String out,
                         final boolean success, final int duration) {
        main.post(new Runnable() {
            @Override
            public void run() {
                result.clipResult(code, in, out, success, duration);
            }
        });
    }

    private static boolean copy(String from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
