package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs of the mine tab, profiles and settings (M), verification (V) and VIP (P). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        // The home tab takes the fix once its views are laid out, as on a device.
        System.setProperty("amap.fixDelayMs", "3000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private JsonObject user(String pin) {
        return server.store.find("users", "pin", pin);
    }

    private void follow(String pin, String target) {
        JsonObject f = new JsonObject();
        f.addProperty("pin", pin);
        f.addProperty("target", target);
        server.store.table("follows").add(f);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void awaitText(View v, int id, String text) {
        TestBackend.await(() -> text.equals(text(v, id)));
    }

    private static void awaitText(Activity a, int id, String text) {
        TestBackend.await(() -> text.equals(text(a, id)));
    }

    private static void awaitToast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The main screen on the mine tab, once the tab has the user's profile. */
    private View mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_mine).performClick();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) tab = f.getView();
        }
        View mine = tab;
        TestBackend.await(() -> mine.findViewById(R.id.tv_banner).getVisibility() == View.VISIBLE);
        return mine;
    }

    @Test
    public void m1_viewTheMineTab() {
        TestBackend.login("13800000001", "123456");
        follow("10002", "10001");
        View mine = mineTab();
        awaitText(mine, R.id.fans, "1");
        assertEquals("夜猫子", text(mine, R.id.tv_user_name));
        assertEquals("0", text(mine, R.id.tv_attention));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_invite).getVisibility());
    }
}
