package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.ProfileEditActivity;
import com.lanrilix.yetan.activity.mine.ProfileMoreActivity;
import com.lanrilix.yetan.activity.mine.ProfileSetActivity;
import com.lanrilix.yetan.activity.mine.WhoSeeMeActivity;
import com.lanrilix.yetan.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen the activity started last, opened with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    private void makeVip(String pin) {
        user(pin).addProperty("userLevel", 2);
        user(pin).addProperty("memberDeadline", "2099-01-01 00:00:00");
    }

    @Test
    public void m2_viewAUsersProfileAndFollow() {
        TestBackend.login("13800000001", "123456");
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10002"));
        awaitText(profile, R.id.tv_user_name, "小鹿");
        profile.findViewById(R.id.ll_follow).performClick();
        awaitToast("关注成功");
        assertEquals(View.GONE, profile.findViewById(R.id.ll_follow).getVisibility());
        assertEquals(1, server.store.table("follows").size());
        assertEquals("10001", server.store.table("scans").get(0).get("scanPin").getAsString());
    }

    @Test
    public void m3_editMyNickname() {
        TestBackend.login("13800000001", "123456");
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10001"));
        awaitText(profile, R.id.tv_user_name, "夜猫子");
        profile.findViewById(R.id.img_edit).performClick();
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        edit.findViewById(R.id.rl_nike_name).performClick();
        ProfileSetActivity set = next(edit, ProfileSetActivity.class);
        ((EditText) set.findViewById(R.id.edt_content)).setText("夜行者");
        set.findViewById(R.id.tv_save).performClick();
        TestBackend.await(set::isFinishing);
        assertEquals("夜行者", user("10001").get("nickName").getAsString());
    }

    @Test
    public void m4_remarkAndUnfollowAnotherUser() {
        TestBackend.login("13800000001", "123456");
        follow("10001", "10002");
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10002"));
        awaitText(profile, R.id.tv_user_name, "小鹿");
        profile.findViewById(R.id.img_more).performClick();
        ProfileMoreActivity more = next(profile, ProfileMoreActivity.class);
        more.findViewById(R.id.rl_note_name).performClick();
        ProfileSetActivity set = next(more, ProfileSetActivity.class);
        ((EditText) set.findViewById(R.id.edt_content)).setText("鹿鹿");
        set.findViewById(R.id.tv_save).performClick();
        TestBackend.await(set::isFinishing);
        assertEquals("鹿鹿", server.store.table("follows").get(0).get("alias").getAsString());
        more.findViewById(R.id.tv_unsubscribe).performClick();
        confirm();
        awaitToast("取消关注成功");
        assertTrue(server.store.table("follows").isEmpty());
    }

    @Test
    public void m5_seeWhoViewedMeAndClearTheList() {
        TestBackend.login("13800000001", "123456");
        makeVip("10001");
        JsonObject scan = new JsonObject();
        scan.addProperty("pin", "10001");
        scan.addProperty("scanPin", "10002");
        scan.addProperty("type", "1");
        server.store.table("scans").add(scan);
        WhoSeeMeActivity who = Robolectric.buildActivity(WhoSeeMeActivity.class).setup().get();
        RecyclerView list = who.findViewById(R.id.recycleView);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        who.findViewById(R.id.iv_edt).performClick();
        confirm();
        awaitToast("已清除\"看过我\"列表下的记录");
        assertTrue(server.store.table("scans").isEmpty());
    }
}
