package com.lanrilix.yetan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in where the app's base_url points, and waits for answers. */
public final class TestBackend {

    private TestBackend() {
    }

    public static BackendServer start() throws IOException {
        return new BackendServer(8077).start();
    }

    /** Idles the main looper until done holds (answers arrive from RxJava's io threads), 10 s at most. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
