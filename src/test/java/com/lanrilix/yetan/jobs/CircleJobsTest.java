/*
 * Runs the circle and post jobs on the app's real screens under Robolectric: browsing, searching,
 * creating, joining, muting, quitting, publishing, liking, commenting, pinning, deleting, hiding,
 * sharing, reporting and profile privacy. Each test checks both what the views show and the rows
 * TestBackend's server stores. The server is a static field, so the static helpers can read and
 * change server.store directly. Screens are set up while holding the store's monitor, then the
 * main looper is idled, and TestBackend.await waits for asynchronous answers. texts and click
 * search view trees breadth first, and fragment does the same over nested fragments.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.circle.CircleCenterActivity;
import com.lanrilix.yetan.activity.im.message.MessagePostActivity;
import com.lanrilix.yetan.activity.circle.CircleDetailsActivity;
import com.lanrilix.yetan.activity.circle.CreateCircleActivity;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.activity.circle.PublishPostActivity;
import com.lanrilix.yetan.activity.circle.SearchCircleActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.fragment.community.AttentionFragment;
import com.lanrilix.yetan.fragment.community.attention.AttentionCircleFragment;
import com.lanrilix.yetan.fragment.community.circle.HotCircleFragment;
import com.lanrilix.yetan.fragment.community.circle.NewCircleFragment;
import com.lanrilix.yetan.fragment.mine.profile.UserCircleFragment;
import com.lanrilix.yetan.view.CircleCenterDialog;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import java.io.File;
import java.nio.file.Files;

import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.fragment.community.CircleFragment;
import com.lanrilix.yetan.fragment.community.circle.CircleInnerFragment;

import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Circles and posts (C1-C15) through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    /**
     * Static, so static helpers can reach server.store. Every start() replaces it.
     */
    static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Kept as a separate static method so other test classes can start the same backend and
        // permissions.
        start();
    }

    /** The backend for this test, and the permissions the screens of circles, posts and dynamics ask for. */
    static void start() throws Exception {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    // ---- helpers shared with DynamicJobsTest

    /** Main with the community tab open. */
    static MainActivity community() {
        // the location fix comes once Main's pages are laid out (a slow first start here)
        System.setProperty("amap.fixDelayMs", "600000");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        synchronized (server.store) {
            // Holding the store's monitor keeps any server code that locks the same store waiting
            // until setup returns.
            screen.setup();
        }
        MainActivity main = screen.get();
        // Reset to 0 after setup, so location fixes later in the test are not held back by the
        // long delay.
        System.setProperty("amap.fixDelayMs", "0");
        main.setLocation(true);
        // Opening the community tab is what makes the community fragments available to fragment().
        main.findViewById(R.id.ll_community).performClick();
        TestBackend.awaitVersionCheck();
        return main;
    }

    /** The first added fragment of the class, searched through child fragments. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // A copy is used because the loop removes from the front and adds child fragments, which
        // gives breadth-first order.
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f)) return type.cast(f);
            // Only added fragments have their child managers searched. A fragment that is not
            // added can still match itself.
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        // Fails the test instead of returning null, so callers can use the result right away.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the TextViews under the view, joined by "|". */
    static String texts(View view) {
        // For example, a row holding the TextViews "a" and "b" gives "a|b|". Texts come in
        // breadth-first order with a trailing "|". EditTexts and Buttons count too, since they are
        // TextViews.
        StringBuilder out = new StringBuilder();
        List<View> todo = new ArrayList<>();
        todo.add(view);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return out.toString();
    }

    /** Clicks the TextView under root whose text is exactly text. */
    static void click(View root, String text) {
        List<View> todo = new ArrayList<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            // contentEquals compares the characters of the CharSequence, so styled text matches
            // its plain string. The first match in breadth-first order gets the click.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                // Idling runs work the click posted, such as a dialog or screen change, before the
                // caller goes on.
                idle();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // The failure message lists every text that was found, to show what the screen held
        // instead.
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** Clicks a row of the dialog shown last (menus, confirmations). */
    static void dialogClick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // The search starts at the decor view, so the dialog's title and its buttons are both
        // searched.
        click(dialog.getWindow().getDecorView(), text);
    }

    /** The row views of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // The width is exactly 1080 and the height is at most 5000, so rows past about 5000 pixels
        // get no holder and the assert below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        // findViewHolderForAdapterPosition only finds rows that are laid out, which is why the
        // list is laid out first on every call.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void awaitRows(RecyclerView list, int count) {
        // Waits for an exact count, so a list that grows past count never ends the wait.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of the id in the topmost window that has one (popup windows included). */
    static void clickInWindows(int id) {
        try {
            // WindowManagerGlobal's mViews list holds the root view of each window added. Popup
            // windows are there even though they are outside the activity's view tree.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
            // Walking from the end checks the windows added most recently first, so a new popup
            // wins over an older screen with the same id.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = ((View) roots.get(i)).findViewById(id);
                if (v != null) {
                    v.performClick();
                    idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
        throw new AssertionError("no view " + id + " in a window");
    }

    /** Presses the confirm button of the TipsDialog shown last. */
    static void confirm() {
        // Presses tv_sure in the latest dialog. If no dialog has been shown, getLatestDialog
        // returns null and this throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // the screen is laid out before the server's first answers come in, as on a device
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        synchronized (server.store) {
            screen.setup();
        }
        // Idling after setup runs the work posted while the store was locked, before the caller
        // looks at the screen.
        idle();
        return screen.get();
    }

    /** The intent a screen started, opened as the next screen. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Waits for the started intent before next removes it, since starts can follow a server
        // answer.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = next(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static JsonObject row(String table, String id) {
        // Returns the store's row with this id in table. c12 waits for it to be null after a
        // delete.
        return server.store.find(table, "id", id);
    }

    /** Taps on the same control within a second count as one (OnFastClickUtil): a user waits. */
    static void waitOutDoubleTapGuard() {
        // Uses wall-clock time instead of the Robolectric clock, so the guard's one-second window
        // really passes before the next tap.
        long until = System.currentTimeMillis() + 1000;
        TestBackend.await(() -> System.currentTimeMillis() > until);
    }

    static Intent next(Activity activity) {
        // Removes the intent from the queue, so the same intent is not returned twice.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    static void awaitToast(String text) {
        // Compares with the latest toast only, so an earlier toast with the same text would also
        // end the wait.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- jobs

    @Test
    public void c1_browseCirclesByCategory() {
        MainActivity main = community();
        main.findViewById(R.id.tv_circle).performClick();
        CircleFragment circles = fragment(main, CircleFragment.class);
        // Picks the bar category. The inner fragment for it becomes the only visible child.
        circles.getView().findViewById(R.id.tv_bar).performClick();
        idle();
        CircleInnerFragment bar = null;
        // The last child that is not hidden is taken as the one shown. The cast fails if a
        // different fragment type is visible.
        for (Fragment f : circles.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) bar = (CircleInnerFragment) f;
        }
        // The visible page should have been created with the "BAR" type argument.
        assertEquals("BAR", bar.getArguments().getString("type"));
        RecyclerView list = bar.getView().findViewById(R.id.recycleView);
        awaitRows(list, 2);
        // The texts of the row are the assert message, so a failure shows what row 0 held.
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("霓虹夜店圈"));
        assertTrue(texts(row(list, 1)).contains("蓝调清吧圈"));
    }
    @Test
    public void c2_seePostsOfCirclesIJoined() {
        TestBackend.login("13800000001", "123456");
        MainActivity main = community();
        AttentionFragment attention = fragment(main, AttentionFragment.class);
        // Switches the attention page to circle posts, so the list below holds posts from joined
        // circles.
        attention.getView().findViewById(R.id.tv_circle).performClick();
        idle();
        RecyclerView list = fragment(main, AttentionCircleFragment.class).getView().findViewById(R.id.recycleView);
        awaitRows(list, 1);
        row(list, 0).performClick();
        // The first post belongs to circle 502, which the post row passes as "postBarId".
        assertEquals("502", next(main).getStringExtra("postBarId"));
    }

    @Test
    public void c3_searchCircles() {
        TestBackend.login("13800000001", "123456");
        SearchCircleActivity search = open(SearchCircleActivity.class, new Intent());
        EditText input = search.findViewById(R.id.edt_search);
        // Searching with the field empty is refused with a toast at once, so there is no await.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        input.setText("霓虹");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        awaitRows(list, 1);
        assertTrue(texts(row(list, 0)).contains("霓虹夜店圈"));
    }

    @Test
    public void c4_createACircle() throws Exception {
        TestBackend.login("13800000001", "123456");
        MainActivity main = community();
        main.findViewById(R.id.tv_circle).performClick();
        idle();
        // The user's level is raised in the store before tv_send, after which the test expects the
        // create screen to open.
        server.store.find("users", "pin", "10001").addProperty("userLevel", 3);
        main.findViewById(R.id.tv_send).performClick();
        CreateCircleActivity create = follow(main, CreateCircleActivity.class);
        // A small temporary .png file is used as the picked image, and its name is checked against
        // the stored icon below.
        File icon = File.createTempFile("icon", ".png");
        Files.write(icon.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(icon.getPath());
        create.findViewById(R.id.iv_group).performClick();
        // Choosing the album starts a picker, whose result comes back as a "photo_list" of paths.
        dialogClick(create.getString(R.string.photo_album));
        shadowOf(create).receiveResult(next(create), Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_list", picked));
        ((EditText) create.findViewById(R.id.edt_name)).setText("夜猫子的圈");
        ((EditText) create.findViewById(R.id.edt_description)).setText("短");
        create.findViewById(R.id.tv_create).performClick();
        // A one-character description is refused before any request, so the toast is read
        // directly.
        assertEquals("请多输入些圈子简介吧", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_description)).setText("一起在西湖边喝酒聊天的朋友们");
        create.findViewById(R.id.tv_create).performClick();
        // A confirm dialog sits between creating and sending, so confirm() is needed.
        confirm();
        awaitToast("创建成功");
        JsonObject bar = server.store.find("postbars", "name", "夜猫子的圈");
        assertEquals("SELF", bar.get("type").getAsString());
        // The stored icon ends with the temp file's name, so the picked file is the one that was
        // uploaded.
        assertTrue(bar.get("icon").getAsString().endsWith(icon.getName()));
    }

    /** The circle screen of a circle, with its hot posts listed. */
    static RecyclerView hotPosts(CircleCenterActivity center, int count) {
        RecyclerView list = fragment(center, HotCircleFragment.class).getView().findViewById(R.id.recycleView);
        // The hot posts load after the screen opens, so the exact count is waited for.
        awaitRows(list, count);
        return list;
    }

    static CircleCenterActivity circle(String id) {
        return open(CircleCenterActivity.class, new Intent().putExtra("postBarId", id));
    }

    @Test
    public void c5_openACircleAndReadItsPosts() {
        CircleCenterActivity center = circle("502");
        RecyclerView hot = hotPosts(center, 2);
        assertEquals("蓝调清吧圈", ((TextView) center.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(row(hot, 0)).contains("周五有驻唱"));
        RecyclerView newest = fragment(center, NewCircleFragment.class).getView().findViewById(R.id.recycleView);
        awaitRows(newest, 2);
        assertTrue(texts(row(newest, 0)).contains("今晚的蓝调"));
    }

    @Test
    public void c5_aPersonalCircleOfAnExpiredOwnerIsBlocked() {
        circle("504");
        // Circle 504 gets a CircleCenterDialog instead of its posts.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CircleCenterDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("圈子创建者的SVIP已到期"));
    }

    @Test
    public void c6_joinACircle() {
        TestBackend.login("13800000001", "123456");
        CircleCenterActivity center = circle("503");
        View join = center.findViewById(R.id.ll_join);
        // Join is shown only once the membership state has loaded for the logged-in user.
        TestBackend.await(() -> join.getVisibility() == View.VISIBLE);
        join.performClick();
        awaitToast("加入成功");
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_publish).getVisibility());
        // Joining adds the user's pin 10001 to the circle's members array in the store.
        assertTrue(row("postbars", "503").getAsJsonArray("members").toString().contains("10001"));
    }

    @Test
    public void c7_muteAndQuitACircle() {
        TestBackend.login("13800000001", "123456");
        CircleDetailsActivity details = open(CircleDetailsActivity.class, new Intent().putExtra("postBarId", "502"));
        View notice = details.findViewById(R.id.switch_button);
        TestBackend.await(() -> details.findViewById(R.id.tv_exit).getVisibility() == View.VISIBLE);
        // The switch turns on notices and adds the pin to the circle's notify array.
        notice.performClick();
        TestBackend.await(() -> row("postbars", "502").getAsJsonArray("notify").toString().contains("10001"));
        // 小鹿 posts in the circle; the notice waits at the relay until 夜猫子 is back
        TestBackend.login("13800000002", "123456");
        PublishPostActivity publish = open(PublishPostActivity.class,
                new Intent().putExtra("postBarId", "502").putExtra("postBarName", "蓝调清吧圈"));
        ((EditText) publish.findViewById(R.id.edit_text)).setText("今晚谁来");
        publish.findViewById(R.id.tv_send).performClick();
        confirm();
        awaitToast("发布成功");
        TestBackend.login("13800000001", "123456");
        MainActivity main = community();
        main.findViewById(R.id.ll_message).performClick();
        TextView count = main.findViewById(R.id.tv_post_count);
        // The count must be both visible and equal to "1".
        TestBackend.await(() -> count.getVisibility() == View.VISIBLE && "1".contentEquals(count.getText()));
        main.findViewById(R.id.rl_post).performClick();
        MessagePostActivity posts = follow(main, MessagePostActivity.class);
        View notified = row(posts.findViewById(R.id.recyclerView), 0);
        // texts puts the circle name and the post content next to each other in the row, joined by
        // "|".
        assertTrue(texts(notified), texts(notified).contains("蓝调清吧圈|今晚谁来"));
        notified.performClick();
        Intent post = next(posts);
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        // The post id in the intent must be the id the store gave the article that was just
        // published.
        assertEquals(server.store.find("articles", "content", "今晚谁来").get("id").getAsString(), post.getStringExtra("id"));

        // The details screen opened at the start of the test is still used here, after the other
        // screens.
        details.findViewById(R.id.tv_exit).performClick();
        confirm();
        awaitToast("退出圈子成功");
        // Quitting leaves only 10002 in the members array, so 10001 is removed and nobody else is.
        assertEquals("[\"10002\"]", row("postbars", "502").getAsJsonArray("members").toString());
    }

    @Test
    public void c8_publishAPost() {
        TestBackend.login("13800000001", "123456");
        PublishPostActivity publish = open(PublishPostActivity.class,
                new Intent().putExtra("postBarId", "502").putExtra("postBarName", "蓝调清吧圈"));
        publish.findViewById(R.id.tv_send).performClick();
        // Sending with no text is refused with a toast at once.
        assertEquals("想法呢？被僵尸吃了吗？", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edit_text)).setText("今晚谁来");
        publish.findViewById(R.id.tv_send).performClick();
        confirm();
        awaitToast("发布成功");
        // The stored article belongs to circle 502, the "postBarId" sent to the publish screen.
        assertEquals("502", server.store.find("articles", "content", "今晚谁来").get("postBarId").getAsString());
    }

    /** A post opened from the hot list of its circle, as a user taps it. */
    static PostDetailsActivity post(String circle, int position, int posts) {
        CircleCenterActivity center = circle(circle);
        // Taps the post at position in the hot list of circle, which must hold exactly posts rows.
        row(hotPosts(center, posts), position).performClick();
        return follow(center, PostDetailsActivity.class);
    }

    @Test
    public void c9_readAPostAndItsComments() {
        PostDetailsActivity details = post("502", 0, 2);
        RecyclerView comments = details.findViewById(R.id.recyclerView);
        // Comments load after the post, so it waits for the first text and then checks the second.
        TestBackend.await(() -> texts(comments).contains("我一定去"));
        assertTrue(texts(comments).contains("不见不散"));
    }

    @Test
    public void c10_likeAPost() {
        TestBackend.login("13800000001", "123456");
        CircleCenterActivity center = circle("502");
        View post = row(hotPosts(center, 2), 1);
        // Row 1 is article 602. A tap gives it one like.
        post.findViewById(R.id.likeButton).performClick();
        TestBackend.await(() -> row("articles", "602").getAsJsonArray("likes").size() == 1);
        // The wait goes between the two taps so the guard does not drop the second one.
        waitOutDoubleTapGuard();
        row(hotPosts(center, 2), 0).findViewById(R.id.likeButton).performClick();
        // Row 0 is article 601. A tap takes its likes down to 0, so the user had liked it before
        // the test.
        TestBackend.await(() -> row("articles", "601").getAsJsonArray("likes").size() == 0);
    }

    @Test
    public void c11_commentOnAPost() {
        TestBackend.login("13800000001", "123456");
        PostDetailsActivity details = post("502", 0, 2);
        // another member's reply (小鹿's, under 我一定去) is reported as its author
        RecyclerView comments = details.findViewById(R.id.recyclerView);
        TestBackend.await(() -> texts(comments).contains("不见不散"));
        // Row 1 of the comments holds a nested reply list, and its first reply is long-pressed to
        // open the menu.
        row(row(comments, 1).findViewById(R.id.recycleView), 0).performLongClick();
        dialogClick("举报");
        Intent report = next(details);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report is aimed at the reply's author as a "user", with toId 10002.
        assertEquals("user", report.getStringExtra("type"));
        assertEquals("10002", report.getStringExtra("toId"));
        details.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Sending an empty comment is refused with a toast at once.
        input.findViewById(R.id.buttonSendComment).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.editTextComment)).setText("算我一个");
        input.findViewById(R.id.buttonSendComment).performClick();
        TestBackend.await(() -> server.store.find("comments", "content", "算我一个") != null);
        // The comment targets 601, the post at row 0 of the hot list that post() opened.
        assertEquals("601", server.store.find("comments", "content", "算我一个").get("targetId").getAsString());
    }

    @Test
    public void c12_theOwnerPinsAndDeletesAPost() {
        TestBackend.login("13800000002", "123456");
        CircleCenterActivity center = circle("502");
        // The owner pins row 1, which is article 602.
        row(hotPosts(center, 2), 1).findViewById(R.id.tv_more).performClick();
        dialogClick("置顶");
        TestBackend.await(() -> row("articles", "602").get("barTop").getAsInt() == 1);
        waitOutDoubleTapGuard();
        RecyclerView hot = hotPosts(center, 2);
        // After the pin, 602 ("今晚的蓝调") moves to row 0, so row 1 is now 601, and that is the post
        // deleted below.
        TestBackend.await(() -> texts(row(hot, 0)).contains("今晚的蓝调"));
        row(hot, 1).findViewById(R.id.tv_more).performClick();
        dialogClick("删除");
        confirm();
        // Deleting removes the article's row from the store, so find returns null.
        TestBackend.await(() -> row("articles", "601") == null);
    }

    @Test
    public void c13_hideAPost() {
        TestBackend.login("13800000001", "123456");
        CircleCenterActivity center = circle("502");
        RecyclerView hot = hotPosts(center, 2);
        row(hot, 0).findViewById(R.id.tv_more).performClick();
        dialogClick("屏蔽");
        awaitToast("屏蔽成功");
        // Hiding the post takes the hot list from 2 rows to 1.
        awaitRows(hot, 1);
    }

    @Test
    public void c14_shareAPostWithAFriend() {
        TestBackend.login("13800000001", "123456");
        CircleCenterActivity center = circle("502");
        row(hotPosts(center, 2), 0).findViewById(R.id.tv_more).performClick();
        dialogClick("分享");
        // The share popup is a window of its own, so the friend button is found through the window
        // list.
        clickInWindows(R.id.ll_share_friend);
        Intent pick = next(center);
        FriendBean.ListBean friend = new FriendBean.ListBean();
        friend.setPin("10002");
        ArrayList<FriendBean.ListBean> picked = new ArrayList<>();
        picked.add(friend);
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", picked));
        Intent[] chat = new Intent[1];
        // Keeps removing started intents until the chat one shows up, skipping anything started
        // before it.
        TestBackend.await(() -> {
            Intent started = shadowOf(center).getNextStartedActivity();
            if (started != null && SessionActivity.class.getName().equals(started.getComponent().getClassName())) chat[0] = started;
            return chat[0] != null;
        });
        assertEquals("bars_10002", chat[0].getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void rp1_reportAPost() throws Exception {
        TestBackend.login("13800000001", "123456");
        PostDetailsActivity details = post("502", 0, 2);
        TestBackend.await(() -> texts(details.getWindow().getDecorView()).contains("周五有驻唱"));
        details.findViewById(R.id.iv_more).performClick();
        dialogClick("举报");
        ReportActivity report = follow(details, ReportActivity.class);
        ((EditText) report.findViewById(R.id.edit_text)).setText("这条帖子发布虚假的驻唱活动骗人到店消费");
        RecyclerView photos = report.findViewById(R.id.photoRcy);
        View add = row(photos, 0);
        // The add cell is tapped with a down event and an up event, 50 ms apart, at its centre,
        // sent through the RecyclerView.
        long now = SystemClock.uptimeMillis();
        float x = add.getLeft() + add.getWidth() / 2f, y = add.getTop() + add.getHeight() / 2f;
        photos.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photos.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(shot.getPath());
        // The picker's result is delivered to the intent the tap started, with the temp file as
        // the only photo.
        shadowOf(report).receiveResult(next(report), Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_list", picked));
        report.findViewById(R.id.tv_send).performClick();
        confirm();
        awaitToast("举报成功");
        assertTrue(report.isFinishing());
        // The report is the first row in complaints, so this expects no earlier complaints in the
        // store.
        JsonObject complaint = server.store.table("complaints").get(0);
        // The three fields are joined with "|" so one assertion checks what was reported, which
        // post, and who reported it.
        assertEquals("article|601|10001", complaint.get("targetType").getAsString() + "|"
                + complaint.get("targetId").getAsString() + "|" + complaint.get("pin").getAsString());
        assertTrue(complaint.getAsJsonArray("images").get(0).getAsString().endsWith(shot.getName()));
    }

    @Test
    public void c15_manageMyPostsOnMyProfile() {
        TestBackend.login("13800000001", "123456");
        MineCenterActivity mine = open(MineCenterActivity.class, new Intent().putExtra("pin", "10001"));
        mine.findViewById(R.id.tv_circle).performClick();
        idle();
        RecyclerView list = fragment(mine, UserCircleFragment.class).getView().findViewById(R.id.recycleView);
        awaitRows(list, 1);
        row(list, 0).findViewById(R.id.tv_more).performClick();
        dialogClick("私密");
        // Choosing "私密" sets the article's openType to PRIVATE in the store.
        TestBackend.await(() -> "PRIVATE".equals(row("articles", "602").get("openType").getAsString()));
        waitOutDoubleTapGuard();
        row(list, 0).findViewById(R.id.tv_more).performClick();
        // The menu, opened again after the guard window, should now offer "公开" instead of "私密".
        String menu = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu, menu.contains("公开"));
    }
}
