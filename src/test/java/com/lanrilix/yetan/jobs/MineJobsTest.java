/*
 * Robolectric tests that drive the mine tab, profile, settings, verification and VIP screens
 * against a backend started fresh for each test. Each test logs in through TestBackend where it
 * needs a user, edits rows in the server's store to set up the case, then builds the screen,
 * clicks its views and polls with TestBackend.await until the UI, a toast or a store row shows the
 * change. Order matters: store edits and login come before a screen is built, because the screen
 * loads its data while it is set up. Helpers chain screens by reading the intent an activity
 * started and launching that intent for real.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.bean.UserSelfBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.mine.FeedBackActivity;
import com.lanrilix.yetan.activity.mine.carverify.CarAuthActivity;
import com.lanrilix.yetan.activity.mine.carverify.CarAuthResultActivity;
import com.lanrilix.yetan.activity.mine.carverify.CarListActivity;
import com.lanrilix.yetan.activity.mine.idcardverify.AuthResultActivity;
import com.lanrilix.yetan.activity.mine.idcardverify.AuthenticateActivity;
import com.lanrilix.yetan.activity.mine.level.LevelWealthActivity;
import com.lanrilix.yetan.activity.mine.level.VipCenterActivity;
import com.lanrilix.yetan.activity.mine.realavatarverify.AvatarAuthActivity;
import com.lanrilix.yetan.activity.mine.realavatarverify.AvatarResultActivity;
import com.lanrilix.yetan.activity.mine.realavatarverify.DeclarationActivity;
import com.lanrilix.yetan.activity.mine.MessageSetActivity;
import com.lanrilix.yetan.activity.mine.PrivateSetActivity;
import com.lanrilix.yetan.activity.mine.SetActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.config.preference.UserPreferences;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.ProfileEditActivity;
import com.lanrilix.yetan.activity.mine.ProfileMoreActivity;
import com.lanrilix.yetan.activity.mine.ProfileSetActivity;
import com.lanrilix.yetan.activity.mine.WhoSeeMeActivity;
import com.lanrilix.yetan.fragment.MineFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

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

    /**
     * Set before each test and stopped after it; tests read and edit its store directly to arrange
     * cases and to check what the screens sent.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The backend must be running before any screen is built, since screens start requests
        // during setup.
        server = TestBackend.start();
        // The home tab takes the fix once its views are laid out, as on a device.
        System.setProperty("amap.fixDelayMs", "3000");
        // Grants camera and storage permissions up front, so screens that check them, such as the
        // photo picking in the car check, find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopBackend() {
        // Stops the server this test started, so the next test's startBackend begins with its own
        // store.
        server.stop();
    }

    /**
     * Looks up the users row with this pin; makeVip and realName add properties to what it
     * returns, so the backend reports that state to a screen opened afterwards.
     */
    private JsonObject user(String pin) {
        return server.store.find("users", "pin", pin);
    }

    /**
     * Counts follow rows from pin to target, so 0 means no follow and 1 means exactly one; a
     * duplicate row would make the count 2 and fail the m2 check.
     */
    private long follows(String pin, String target) {
        return server.store.table("follows").stream().filter(f -> f.get("pin").getAsString().equals(pin)
                && f.get("target").getAsString().equals(target)).count();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException instead of failing an assertion.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view shows exactly this text; this avoids reading a field while its request
     * is still in flight.
     */
    private static void awaitText(View v, int id, String text) {
        TestBackend.await(() -> text.equals(text(v, id)));
    }

    private static void awaitText(Activity a, int id, String text) {
        TestBackend.await(() -> text.equals(text(a, id)));
    }

    /**
     * Compares only the most recent toast, so a later toast hides an earlier one that had the
     * expected text.
     */
    private static void awaitToast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The mine tab of the main screen, once it has the user's profile. */
    private View mineTab() {
        // setup() runs the whole create-start-resume lifecycle; the startup version check is
        // awaited before the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.awaitVersionCheck();
        main.findViewById(R.id.ll_mine).performClick();
        // The mine tab is a fragment of MainActivity, so it is found by type among the attached
        // fragments after the click.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // Waits until the fragment's private userBean is set, meaning the profile request
                // has answered, so tests read loaded values instead of layout defaults.
                TestBackend.await(() -> profileOf(f) != null);
                return f.getView();
            }
        }
        // Reached only if no MineFragment was attached after the tab click.
        throw new AssertionError("no mine tab");
    }

    /**
     * Reads MineFragment's private userBean by reflection; if that field is renamed,
     * NoSuchFieldException surfaces here wrapped in an AssertionError.
     */
    private static Object profileOf(Fragment mine) {
        try {
            java.lang.reflect.Field field = MineFragment.class.getDeclaredField("userBean");
            field.setAccessible(true);
            return field.get(mine);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void m1_viewTheMineTab() {
        // The login helper's account matches the store row with pin 10001, as the store checks in
        // later tests show.
        TestBackend.login("13800000001", "123456");
        View mine = mineTab();
        // The fans count is awaited first; once it shows, the name and friend count are read at
        // once, since they come from the same loaded profile.
        awaitText(mine, R.id.fans, "3");
        assertEquals("夜猫子", text(mine, R.id.tv_user_name));
        assertEquals("2", text(mine, R.id.tv_friend));
        // The invite icon's visibility is awaited separately instead of asserted at once, so it is
        // only checked after some later update.
        TestBackend.await(() -> mine.findViewById(R.id.iv_invite).getVisibility() == View.VISIBLE);
    }

    /**
     * Points the intent at the screen class and runs the full lifecycle; the intent's extras stay,
     * so the screen sees what its caller sent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen the activity started last, opened with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next queued started intent from the activity's shadow; when nothing was
        // started it is null and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static void confirm() {
        // Needs a dialog already shown by the preceding click; tapping its tv_sure button runs the
        // confirmed action.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    private void makeVip(String pin) {
        // Level 2 with a deadline far ahead makes the user a VIP; p2 relies on this exact
        // deadline, expecting one bought plan to move 2099-01-01 00:00:00 to 2099-02-01 00:00:00.
        user(pin).addProperty("userLevel", 2);
        user(pin).addProperty("memberDeadline", "2099-01-01 00:00:00");
    }

    @Test
    public void m2_viewAUsersProfileAndFollow() {
        // Opened before login, the profile of 10005 still shows the follow button, so the guest
        // case is checked first.
        MineCenterActivity asGuest = open(MineCenterActivity.class, new Intent().putExtra("pin", "10005"));
        awaitText(asGuest, R.id.tv_user_name, "Luna");
        assertEquals(View.VISIBLE, asGuest.findViewById(R.id.ll_follow).getVisibility());
        TestBackend.login("13800000001", "123456");
        // After login the same profile is opened as a new activity, so it loads with the session.
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10005"));
        awaitText(profile, R.id.tv_user_name, "Luna");
        profile.findViewById(R.id.ll_follow).performClick();
        awaitToast("关注成功");
        // A successful follow hides the button and stores exactly one follow row from 10001 to
        // 10005.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_follow).getVisibility());
        assertEquals(1, follows("10001", "10005"));
        // Index 0 is the first visit the store recorded; the viewer's pin is stored as scanPin.
        assertEquals("10001", server.store.table("scans").get(0).get("scanPin").getAsString());
    }

    @Test
    public void m3_editMyNickname() {
        TestBackend.login("13800000001", "123456");
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10001"));
        awaitText(profile, R.id.tv_user_name, "夜猫子");
        // Editing one's own nickname takes three screens: own profile, the edit list, then the
        // text screen whose save sends the change.
        profile.findViewById(R.id.img_edit).performClick();
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        edit.findViewById(R.id.rl_nike_name).performClick();
        ProfileSetActivity set = next(edit, ProfileSetActivity.class);
        ((EditText) set.findViewById(R.id.edt_content)).setText("夜行者");
        set.findViewById(R.id.tv_save).performClick();
        // Saving closes the screen, so waiting for finishing means the request has ended before
        // the store is checked.
        TestBackend.await(set::isFinishing);
        assertEquals("夜行者", user("10001").get("nickName").getAsString());
    }

    @Test
    public void m4_remarkAndUnfollowAnotherUser() {
        TestBackend.login("13800000001", "123456");
        // The own profile is opened first and kept, to check afterwards that unfollowing 10002
        // does not show a follow button there.
        MineCenterActivity own = open(MineCenterActivity.class, new Intent().putExtra("pin", "10001"));
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10002"));
        awaitText(profile, R.id.tv_user_name, "小鹿");
        profile.findViewById(R.id.img_more).performClick();
        ProfileMoreActivity more = next(profile, ProfileMoreActivity.class);
        more.findViewById(R.id.rl_note_name).performClick();
        ProfileSetActivity set = next(more, ProfileSetActivity.class);
        ((EditText) set.findViewById(R.id.edt_content)).setText("鹿鹿");
        set.findViewById(R.id.tv_save).performClick();
        TestBackend.await(set::isFinishing);
        // The remark is stored as alias on the follow row, so finding it by alias also proves it
        // went to the 10002 follow.
        assertEquals("10002", server.store.find("follows", "alias", "鹿鹿").get("target").getAsString());
        // Unfollow needs the confirm dialog; the remark and the unfollow both go through the one
        // More screen.
        more.findViewById(R.id.tv_unsubscribe).performClick();
        confirm();
        awaitToast("取消关注成功");
        assertEquals(0, follows("10001", "10002"));
        // The profile of 10002 shows the follow button again once the unfollow is reported.
        TestBackend.await(() -> profile.findViewById(R.id.ll_follow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, own.findViewById(R.id.ll_follow).getVisibility());
    }

    @Test
    public void m5_seeWhoViewedMeAndClearTheList() {
        TestBackend.login("13800000001", "123456");
        // Made a VIP before the screen opens, so the who-viewed-me list is loaded for a member.
        makeVip("10001");
        JsonObject scan = new JsonObject();
        scan.addProperty("pin", "10001");
        scan.addProperty("scanPin", "10002");
        // One visit to 10001 by 10002, stored with type "1" like the rows the backend records, so
        // the list has exactly one item.
        scan.addProperty("type", "1");
        server.store.table("scans").add(scan);
        WhoSeeMeActivity who = Robolectric.buildActivity(WhoSeeMeActivity.class).setup().get();
        RecyclerView list = who.findViewById(R.id.recycleView);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        // The clear icon asks for confirmation; after it, the backend's scans table must be empty.
        who.findViewById(R.id.iv_edt).performClick();
        confirm();
        awaitToast("已清除\"看过我\"列表下的记录");
        assertTrue(server.store.table("scans").isEmpty());
    }

    /** The settings screen as the mine tab opens it. */
    private SetActivity settings() {
        TestBackend.login("13800000001", "123456");
        // An empty UserSelfBean is passed as the userBean extra; logging in first gives the
        // settings actions a session.
        return open(SetActivity.class, new Intent().putExtra("userBean", new UserSelfBean()));
    }

    @Test
    public void m6_contactCustomerServiceAndReadTheAgreement() {
        SetActivity set = settings();
        // Lets startup requests finish before the clicks, so the next started intent is the one
        // the click made.
        TestBackend.settle();
        set.findViewById(R.id.rl_contact).performClick();
        // Customer service opens a chat session whose account extra is the service account.
        assertEquals("yt_service", shadowOf(set).getNextStartedActivity().getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        set.findViewById(R.id.rl_agreement).performClick();
        // The agreement opens a web screen whose url extra contains "service".
        assertTrue(shadowOf(set).getNextStartedActivity().getStringExtra("url").contains("service"));
    }

    @Test
    public void m7_turnNotificationsOff() {
        MessageSetActivity set = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
        // The start value is read, not assumed, so the test passes whichever way the preference
        // starts; one click must flip it.
        boolean on = UserPreferences.getNotificationToggle();
        set.findViewById(R.id.switch_notification).performClick();
        assertEquals(!on, UserPreferences.getNotificationToggle());
    }

    @Test
    public void m8_hideMyOnlineStatus() {
        TestBackend.login("13800000001", "123456");
        PrivateSetActivity set = Robolectric.buildActivity(PrivateSetActivity.class).setup().get();
        set.findViewById(R.id.switch_stealth).performClick();
        // The local preference is awaited first, then the server row is expected to match.
        TestBackend.await(() -> "hide".equals(Preferences.getOnlineStatus()));
        assertEquals("hide", user("10001").get("online").getAsString());
    }

    @Test
    public void m9_sendFeedback() {
        TestBackend.login("13800000001", "123456");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("13800000009");
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("灯光太暗，看不清菜单");
        feedback.findViewById(R.id.tv_submit).performClick();
        TestBackend.await(feedback::isFinishing);
        assertEquals("13800000009", server.store.table("feedback").get(0).get("contact").getAsString());
    }

    @Test
    public void m10_clearTheCache() {
        SetActivity set = settings();
        // Clearing the cache needs the confirm dialog; success is only shown by the toast.
        set.findViewById(R.id.rl_cache).performClick();
        confirm();
        awaitToast("缓存清理完成");
    }

    @Test
    public void m11_logOut() {
        SetActivity set = settings();
        set.findViewById(R.id.tv_logout).performClick();
        confirm();
        // Logging out starts an activity with action "relogin" from the application context, not
        // from the settings screen.
        assertEquals("relogin", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The cached user in MyApplication is cleared, and the settings screen finishes itself.
        assertEquals(null, MyApplication.getApplication().getUser_2());
        assertTrue(set.isFinishing());
    }

    /** Fills in the real-name form and confirms; returns the result screen's intent. */
    private static Intent verifyIdCard(String name, String number) {
        // isVerify false opens the form for a new check; the name and number go straight into its
        // fields.
        AuthenticateActivity auth = open(AuthenticateActivity.class, new Intent().putExtra("isVerify", false));
        ((EditText) auth.findViewById(R.id.edt_name)).setText(name);
        ((EditText) auth.findViewById(R.id.edt_number)).setText(number);
        auth.findViewById(R.id.tv_auth).performClick();
        confirm();
        // AccountJobsTest.next returns the started intent without launching it, so callers read
        // its extras.
        return AccountJobsTest.next(auth);
    }

    private void realName(String pin) {
        // Marks the user as verified in the store without using the form, so later checks see a
        // real name already on file.
        user(pin).addProperty("realName", "张三");
        user(pin).addProperty("idNumber", "11010519491231002X");
    }

    @Test
    public void v1_verifyMyRealName() {
        TestBackend.login("13800000001", "123456");
        Intent result = verifyIdCard("张三", "11010519491231002X");
        assertEquals(AuthResultActivity.class.getName(), result.getComponent().getClassName());
        // Success is read with a false default, so a missing extra fails the check.
        assertTrue(result.getBooleanExtra("isVerifySuccess", false));
        assertEquals("张三", user("10001").get("realName").getAsString());
    }

    @Test
    public void v1_theServerRefusesANumberThatFailsItsCheckDigitOrIsTaken() {
        TestBackend.login("13800000001", "123456");
        // This number differs from the accepted one only in its last character, and the server
        // refuses it.
        assertEquals(false, verifyIdCard("张三", "110105194912310021").getBooleanExtra("isVerifySuccess", true));
        // Giving 10002 the same number makes it taken, so 10001's attempt with a valid number is
        // refused with this message.
        realName("10002");
        assertEquals("认证不通过，可能原因：\n非账户本人操作等可能", verifyIdCard("张三", "11010519491231002X").getStringExtra("verifyMsg"));
        // JsonObject.get returns null for an absent key, so this checks no real name was saved on
        // either refusal.
        assertEquals(null, user("10001").get("realName"));
    }

    @Test
    public void v2_verifyMyAvatarIsReallyMe() {
        TestBackend.login("13800000001", "123456");
        AvatarAuthActivity auth = open(AvatarAuthActivity.class, new Intent().putExtra("userBean", new UserSelfBean()));
        // Without a real name, avatar verification first sends the user to the real-name form.
        auth.findViewById(R.id.tv_auth).performClick();
        assertEquals(AuthenticateActivity.class.getName(), AccountJobsTest.next(auth).getComponent().getClassName());
        // Once a real name is on file, the same button leads to the avatar result and the store
        // gains personVerified.
        realName("10001");
        auth.findViewById(R.id.tv_auth).performClick();
        assertEquals(AvatarResultActivity.class.getName(), AccountJobsTest.next(auth).getComponent().getClassName());
        assertTrue(user("10001").has("personVerified"));
    }

    @Test
    public void v3_viewMyRealPersonBadgeAndDeclaration() {
        TestBackend.login("13800000001", "123456");
        // personVerified and one photo with isVerify 1 are set before the tab loads, so the
        // profile it fetches includes them.
        user("10001").addProperty("personVerified", true);
        JsonObject photo = new JsonObject();
        photo.addProperty("id", "1");
        photo.addProperty("content", "/user/10001.png");
        photo.addProperty("type", 1);
        photo.addProperty("isVerify", 1);
        user("10001").add("photos", new JsonArray());
        user("10001").getAsJsonArray("photos").add(photo);
        View mine = mineTab();
        View badge = mine.findViewById(R.id.img_certification);
        TestBackend.await(() -> badge.getVisibility() == View.VISIBLE);
        badge.performClick();
        // The badge opens a popup window, found through the application shadow, whose declaration
        // entry starts DeclarationActivity from MainActivity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_declaration).performClick();
        Intent next = shadowOf((Activity) mine.getContext()).getNextStartedActivity();
        assertEquals(DeclarationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void v4_verifyMyCarWithALicencePhoto() throws Exception {
        TestBackend.login("13800000001", "123456");
        // The car check is run with both a real name and VIP set up beforehand.
        realName("10001");
        makeVip("10001");
        CarAuthActivity auth = open(CarAuthActivity.class, new Intent());
        auth.findViewById(R.id.tv_auth).performClick();
        // Submitting with no photo is stopped in the screen with this toast.
        assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());
        File licence = File.createTempFile("licence", ".png");
        // A small file under a .png name stands in for the licence photo; only its path is handed
        // back to the screen.
        Files.write(licence.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        auth.findViewById(R.id.img_car).performClick();
        // Choosing the album option starts a picker, and receiveResult answers that started intent
        // as if the picker returned this file's path in photo_list.
        CircleJobsTest.dialogClick(auth.getString(R.string.photo_album));
        shadowOf(auth).receiveResult(CircleJobsTest.next(auth), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photo_list", new ArrayList<>(Arrays.asList(licence.getPath()))));
        auth.findViewById(R.id.tv_auth).performClick();
        Intent result = AccountJobsTest.next(auth);
        assertEquals(CarAuthResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isVerifySuccess", false));
        // The saved car's owner is the real name set above, linked to pin 10001.
        assertEquals("10001", server.store.find("cars", "owner", "张三").get("pin").getAsString());
    }

    @Test
    public void v5_manageMyVerifiedCars() {
        TestBackend.login("13800000001", "123456");
        JsonObject car = new JsonObject();
        car.addProperty("id", "c1");
        car.addProperty("pin", "10001");
        car.addProperty("verifyStatus", 1);
        car.addProperty("model", "沪A12345");
        // A car row with verifyStatus 1 owned by 10001 is stored before the list loads, so the
        // list shows one row.
        server.store.table("cars").add(car);
        CarListActivity cars = open(CarListActivity.class, new Intent().putExtra("userBean", new UserSelfBean()));
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getChildCount() == 1);
        assertEquals("沪A12345", text(list.getChildAt(0), R.id.tv_name));
        // A long press opens a dialog menu with one entry; clicking it deletes the car from both
        // the list and the store.
        list.getChildAt(0).performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        TestBackend.await(() -> menu.getChildCount() == 1);
        menu.getChildAt(0).findViewById(R.id.ll_root).performClick();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.store.table("cars").isEmpty());
    }

    @Test
    public void p1_viewTheVipCenter() {
        TestBackend.login("13800000001", "123456");
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // A non-member sees the open-membership button; makeVip then changes only what a newly
        // built VipCenterActivity shows.
        TestBackend.await(() -> vip.findViewById(R.id.tv_open_membership).isShown());
        makeVip("10001");
        VipCenterActivity member = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // A member sees renew instead, and the open button is gone.
        TestBackend.await(() -> member.findViewById(R.id.tv_renew).isShown()
                && member.findViewById(R.id.tv_open_membership).getVisibility() == View.GONE);
    }

    @Test
    public void p4_viewAUsersWealthLevel() {
        TestBackend.login("13800000001", "123456");
        LevelWealthActivity level = open(LevelWealthActivity.class, new Intent().putExtra("pin", "10002"));
        // The title is awaited first; the distance line comes from the same answer.
        awaitText(level, R.id.tv_title, "平民");
        assertEquals("距离升级还需 1000 财富值", text(level, R.id.tv_distance_value));
    }

    /** Picks the first plan of the popup showing and pays for it by WeChat. */
    private static void buyFirstPlan() {
        // Each step shows a new popup, so the latest popup is read again for the payment sheet.
        View plans = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView vip = plans.findViewById(R.id.rcy_vip);
        // Waits for the plans, because pressing Next before they load orders nothing, as
        // p2_nextBeforeThePlansHaveLoaded checks.
        TestBackend.await(() -> vip.getAdapter().getItemCount() > 0);
        plans.findViewById(R.id.tv_next).performClick();
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pay.findViewById(R.id.rl_wechat).performClick();
        pay.findViewById(R.id.ll_confirm).performClick();
    }

    @Test
    public void p2_renewMyVipWhenThePaymentGoesThrough() {
        TestBackend.login("13800000001", "123456");
        makeVip("10001");
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestBackend.await(() -> vip.findViewById(R.id.tv_renew).isShown());
        // paymentsSucceed is static and so outlives this test; the finally block resets it even
        // when the await fails, so later tests keep unpaid orders.
        BackendServer.paymentsSucceed = true;
        try {
            vip.findViewById(R.id.tv_renew).performClick();
            buyFirstPlan();
            // find is called twice inside the lambda: the null check guards the second lookup.
            TestBackend.await(() -> server.store.find("orders", "type", "service") != null
                    && "Success".equals(server.store.find("orders", "type", "service").get("payStatus").getAsString()));
        } finally {
            BackendServer.paymentsSucceed = false;
        }
        VipCenterActivity renewed = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestBackend.await(() -> renewed.findViewById(R.id.tv_renew).isShown());
        // One month is added to the deadline: 2099-01-01 becomes 2099-02-01.
        assertEquals("2099-02-01 00:00:00", user("10001").get("memberDeadline").getAsString());
    }

    /** Next tapped on the renewal sheet before its plans have loaded orders nothing; the plans then load. */
    @Test
    public void p2_nextBeforeThePlansHaveLoaded() {
        TestBackend.login("13800000001", "123456");
        makeVip("10001");
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestBackend.await(() -> vip.findViewById(R.id.tv_renew).isShown());
        vip.findViewById(R.id.tv_renew).performClick();
        View plans = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Next is clicked at once, before the plans load; after they load the store must still
        // have no service order.
        plans.findViewById(R.id.tv_next).performClick();
        RecyclerView list = plans.findViewById(R.id.rcy_vip);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        assertNull(server.store.find("orders", "type", "service"));
    }

    @Test
    public void p3_openMembershipFromWhoViewedMe() {
        TestBackend.login("13800000001", "123456");
        JsonObject scan = new JsonObject();
        scan.addProperty("pin", "10001");
        scan.addProperty("scanPin", "10002");
        scan.addProperty("type", "1");
        server.store.table("scans").add(scan);
        // For a non-member, the who-viewed-me row opens a popup with the visit count and a
        // membership offer, and buyFirstPlan runs from it.
        mineTab().findViewById(R.id.rl_see_me).performClick();
        TextView counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_content);
        TestBackend.await(() -> "1人看过我，0人喜欢我".equals(counts.getText().toString()));
        buyFirstPlan();
        TestBackend.await(() -> server.store.find("orders", "type", "service") != null);
        // paymentsSucceed is not set here, so the order stays Wait.
        assertEquals("Wait", server.store.find("orders", "type", "service").get("payStatus").getAsString());
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestBackend.await(() -> vip.findViewById(R.id.tv_open_membership).isShown());
        // With the order unpaid, the user stays at level 1 and the VIP center still offers to open
        // membership.
        assertEquals(1, user("10001").get("userLevel").getAsInt());
    }
}
