/*
 * Runs the app's launch under Robolectric against the local backend, with every runtime permission
 * granted. The launch helper builds WelcomeActivity and idles until it has started its next screen
 * and its splash image holds a loaded picture. The tests check where that start leads for a guest
 * and for a stored merchant role. They check what Main does for a guest, a logged-in user and a
 * newer release in the backend's versions table.
 */
package com.lanrilix.yetan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrilix.yetan.activity.UpdateDialogActivity;
import com.lanrilix.yetan.activity.WelcomeActivity;
import com.lanrilix.yetan.activity.merchant.MerchantsCenterActivity;
import com.lanrilix.yetan.config.preference.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The start as a user sees it: the splash, its permissions and timers, then the screen of the stored role. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        // Granted before any screen is built, so the splash does not stop on a permission request
        // and goes on to its timers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Starts the launcher, whose splash shows its picture, and returns the intent it opens after its timers. */
    static Intent launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView splash = welcome.findViewById(R.id.svgView);
        // Both conditions are needed: a started activity shows the timers ran, and a drawable of
        // positive intrinsic width shows the picture was really loaded, not an empty ImageView.
        TestBackend.await(() -> shadowOf(welcome).peekNextStartedActivity() != null
                && splash.getDrawable() != null && splash.getDrawable().getIntrinsicWidth() > 0);
        // Unlike the peek used while waiting, this takes the intent off the queue, so it is handed
        // out once.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void aGuestReachesMainAndTheHomeTabListsTheBarsOfTheCityFix() {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView bars = main.findViewById(R.id.recycleView);
        // The home list is filled asynchronously; the wait ends when its adapter holds three bars.
        TestBackend.await(() -> bars.getAdapter() != null && bars.getAdapter().getItemCount() == 3);
        for (int id : new int[]{R.id.ll_home, R.id.ll_community, R.id.ll_center, R.id.ll_message, R.id.ll_mine}) {
            View tab = main.findViewById(id);
            // Each of the five tabs must be visible and laid out with a nonzero size, not merely
            // present in the layout.
            assertTrue(tab.isShown() && tab.getWidth() > 0 && tab.getHeight() > 0);
        }
        // the app is the newest version: no update screen
        TestBackend.await(() -> ShadowToast.showedToast("当前为最新版本"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionInTheStoreOpensTheUpdateScreenWithItsNotes() {
        JsonObject release = new JsonObject();
        release.addProperty("version", "1.1");
        release.addProperty("content", "修复了拼桌的问题");
        // A release with version 1.1 in the store's versions table is what Main's start-up check
        // must treat as newer, opening the update screen with its content text.
        server.store.table("versions").add(release);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        UpdateDialogActivity update = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
        assertEquals("修复了拼桌的问题", ((TextView) update.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void aLoggedInUserMovesToTheMineTab() {
        // The full login (server, stored session, IM) is done before Main is built, so Main starts
        // as a signed-in user.
        TestBackend.login("13800000001", "123456");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        // Page index 4 is the fifth page, matching ll_mine as the last of the five tabs.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aStoredMerchantRoleOpensTheMerchantCenter() {
        // Only the stored role is set, with no login, and it alone chooses the splash's
        // destination.
        Preferences.saveUserRole("merchant");
        assertEquals(MerchantsCenterActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aGuestTappingMineIsSentToLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        // Without a login, tapping Mine starts the relogin action instead of switching pages.
        assertEquals("relogin", shadowOf(main).getNextStartedActivity().getAction());
    }
}
