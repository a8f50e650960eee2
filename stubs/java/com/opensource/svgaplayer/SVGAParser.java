// Stand-in for SVGAPlayer's SVGAParser: reads an SVGA file (zip or zlib form) off the main thread and keeps its first PNG as the still picture.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public static final Companion Companion = new Companion();
    private static final SVGAParser SHARED = new SVGAParser();
    private static final byte[] PNG_START = {(byte) 0x89, 'P', 'N', 'G'};
    private static final byte[] PNG_END = {'I', 'E', 'N', 'D'};

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    public static final class Companion {
        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    public interface ParseCompletion {
        void onComplete(@NonNull SVGAVideoEntity videoItem);

        void onError();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        decode(new Source() {
            @Override
            public InputStream open() throws IOException {
                if (context == null) {
                    throw new IOException("SVGAParser not initialised");
                }
                return context.getAssets().open(name);
            }
        }, callback, true);
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        decode(new Source() {
            @Override
            public InputStream open() throws IOException {
                return url.openStream();
            }
        }, callback, true);
    }

    /**
     * cacheKey is ignored and nothing is cached, unlike SVGAPlayer, which uses the key to keep the
     * parsed file in its cache.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      boolean closeInputStream) {
        decode(new Source() {
            @Override
            public InputStream open() {
                return inputStream;
            }
        }, callback, closeInputStream);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    /**
     * Each parse gets a new thread of its own, unlike SVGAPlayer, which runs parses on a shared
     * thread pool.
     */
    private void decode(final Source source, final ParseCompletion callback, final boolean close) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                InputStream in = null;
                try {
                    in = source.open();
                    // Only the first PNG in the file is kept, as a still picture, and its sprites,
                    // frames and audio are dropped, unlike SVGAPlayer, which parses the whole
                    // movie.
                    entity = new SVGAVideoEntity(still(readAll(in)));
                } catch (IOException | DataFormatException e) {
                    // reported as onError below
                } finally {
                    if (close && in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                final SVGAVideoEntity result = entity;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "svga-parser").start();
    }

    /** The first PNG inside the file; a file that is neither a zip nor a zlib stream is not SVGA. */
    private static Bitmap still(byte[] data) throws IOException, DataFormatException {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if (entry.getName().endsWith(".png")) {
                        return BitmapFactory.decodeStream(zip);
                    }
                }
            }
            return null;
        }
        if (data.length < 2 || (data[0] & 0x0f) != 8) {
            throw new IOException("not an SVGA file");
        }
        Inflater inflater = new Inflater();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            inflater.setInput(data);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA file");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        byte[] movie = out.toByteArray();
        int start = indexOf(movie, PNG_START, 0);
        int end = start < 0 ? -1 : indexOf(movie, PNG_END, start);
        return end < 0 ? null : BitmapFactory.decodeByteArray(movie, start, end + 8 - start);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
