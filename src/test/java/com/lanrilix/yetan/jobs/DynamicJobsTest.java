/*
 * Runs the community dynamics and nearby-people screens under Robolectric against a backend
 * server, checking both what the screens show and what the server's store holds afterwards. Server
 * startup, fragment lookup, row text, waiting and dialog helpers all come from CircleJobsTest.
 * Some tests log in first and others stay as a guest. The helpers build on each other: details
 * opens the community tab, switches to the near page, lets nearby wait for two rows, then opens
 * one of them. Replies arrive asynchronously, so results are read through TestBackend.await or
 * awaitRows instead of right after a tap.
 */
package com.lanrilix.yetan.jobs;

import static com.lanrilix.yetan.jobs.CircleJobsTest.awaitRows;
import static com.lanrilix.yetan.jobs.CircleJobsTest.awaitToast;
import static com.lanrilix.yetan.jobs.CircleJobsTest.click;
import static com.lanrilix.yetan.jobs.CircleJobsTest.clickInWindows;
import static com.lanrilix.yetan.jobs.CircleJobsTest.community;
import static com.lanrilix.yetan.jobs.CircleJobsTest.confirm;
import static com.lanrilix.yetan.jobs.CircleJobsTest.dialogClick;
import static com.lanrilix.yetan.jobs.CircleJobsTest.follow;
import static com.lanrilix.yetan.jobs.CircleJobsTest.fragment;
import static com.lanrilix.yetan.jobs.CircleJobsTest.idle;
import static com.lanrilix.yetan.jobs.CircleJobsTest.open;
import static com.lanrilix.yetan.jobs.CircleJobsTest.row;
import static com.lanrilix.yetan.jobs.CircleJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.basic.modular.Common;
import com.basic.modular.bean.UserSelfBean;
import com.google.gson.JsonObject;
import com.lanrilix.yetan.bean.FriendBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.LookNearActivity;
import com.lanrilix.yetan.activity.PairActivity;
import com.lanrilix.yetan.activity.dynamic.AttentionDetailsActivity;
import com.lanrilix.yetan.activity.dynamic.PublishDynamicActivity;
import com.lanrilix.yetan.activity.dynamic.PublishSettingActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.MyDynamicActivity;
import com.lanrilix.yetan.fragment.community.NearFragment;
import com.lanrilix.yetan.fragment.community.attention.DynamicFragment;
import com.lanrilix.yetan.fragment.community.near.NearPeopleListFragment;
import com.lanrilix.yetan.fragment.community.near.NearPeoplePicFragment;
import com.lanrilix.yetan.fragment.mine.profile.UserDynamicFragment;
import com.netease.nim.uikit.camera.CameraActivity;
import com.netease.nim.uikit.imagePicker.activity.CropVideoActivity;
import com.netease.nim.uikit.imagePicker.activity.ImagePickActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Dynamics and nearby people (D1-D10) through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    @Before
    public void startBackend() throws Exception {
        // CircleJobsTest.start sets up the server this class reaches as CircleJobsTest.server,
        // both in stopBackend and in the store lookups the tests make.
        CircleJobsTest.start();
        // the nearby lists wait for this test's own fix, not one an earlier test left
        Common.isLocation = false;
    }

    @After
    public void stopBackend() {
        // Pairs each start in startBackend with one stop, so no test leaves a running server
        // behind for the next.
        CircleJobsTest.server.stop();
    }

    /** The nearby dynamics on the community tab, where a guest lands. */
    static RecyclerView nearby(MainActivity main, int count) {
        // The NearFragment must already be attached to main; details calls idle after switching
        // pages for that reason.
        NearFragment near = fragment(main, NearFragment.class);
        // Blocks until a location fix sets Common.isLocation again after startBackend cleared it,
        // so the refresh below asks for dynamics near this test's fix.
        TestBackend.await(() -> Common.isLocation);
        ((SmartRefreshLayout) near.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // The caller passes the row count it expects; details and d2 both pass 2, for the two
        // nearby dynamics.
        RecyclerView list = near.getView().findViewById(R.id.recycleView);
        // Returns only once the list holds count rows, so callers can index rows 0 to count-1
        // without racing the load.
        awaitRows(list, count);
        return list;
    }

    /** A dynamic opened from the nearby list (newest first: 803, then 801). */
    static AttentionDetailsActivity details(int position) {
        // No login happens here, so tests that need a user must call TestBackend.login before
        // details.
        MainActivity main = community();
        main.findViewById(R.id.tv_near).performClick();
        // Runs pending main-looper work so the near page's fragment is attached before nearby
        // looks it up.
        idle();
        // Position 0 opens dynamic 803 and position 1 opens 801. The tap starts the details
        // screen, which follow builds from main's started intents.
        CircleJobsTest.row(nearby(main, 2), position).performClick();
        return follow(main, AttentionDetailsActivity.class);
    }

    /** The texts of every row of a list. */
    static String shown(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Re-checks getAdapter on every pass, so a list without an adapter yields an empty string
        // instead of throwing. This lets await lambdas call shown before a list has loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Row texts are joined with no separator, so callers can only test the result with
            // contains.
            out.append(texts(CircleJobsTest.row(list, i)));
        }
        return out.toString();
    }

    @Test
    public void d1_browseDynamicsOfPeopleIFollow() {
        // Logs in first because the followed list on DynamicFragment belongs to a user.
        TestBackend.login("13800000001", "123456");
        MainActivity main = community();
        RecyclerView list = fragment(main, DynamicFragment.class).getView().findViewById(R.id.recycleView);
        // Waits for the three followed dynamics before reading them, since shown only sees rows
        // already bound.
        awaitRows(list, 3);
        String shown = shown(list);
        assertTrue(shown, shown.contains("西湖边喝一杯") && shown.contains("周末的照片"));
        // This text has to be absent from the followed list even though it is in the server's
        // data.
        assertFalse(shown.contains("只给自己看的心情"));
    }

    @Test
    public void d2_browseNearbyDynamics() {
        // Stays a guest, which lands on the community tab's nearby list without switching pages.
        MainActivity main = community();
        RecyclerView list = nearby(main, 2);
        // Row 1 is the older nearby dynamic, 801.
        assertTrue(texts(CircleJobsTest.row(list, 1)).contains("西湖边喝一杯"));
    }

    @Test
    public void d3_readADynamicAndItsComments() {
        AttentionDetailsActivity details = details(1);
        // The dynamic's comments load after the screen opens, so the check waits until the comment
        // text appears among the rows.
        TestBackend.await(() -> shown(details.findViewById(R.id.recycleView)).contains("风景真好"));
    }

    @Test
    public void d4_commentOnADynamic() {
        TestBackend.login("13800000001", "123456");
        AttentionDetailsActivity details = details(1);
        details.findViewById(R.id.tv_comment).performClick();
        // The comment box opens as a dialog, so it is reached through the latest dialog, not the
        // activity's views.
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.buttonSendComment).performClick();
        // An empty send is rejected locally with a toast before any request, so it can be checked
        // without waiting.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.editTextComment)).setText("干杯");
        input.findViewById(R.id.buttonSendComment).performClick();
        // The comment reaches the store asynchronously; waiting here keeps the next line from
        // reading null.
        TestBackend.await(() -> CircleJobsTest.server.store.find("comments", "content", "干杯") != null);
        // targetId 801 ties the comment to the dynamic opened at position 1.
        assertEquals("801", CircleJobsTest.server.store.find("comments", "content", "干杯").get("targetId").getAsString());
    }

    @Test
    public void d5_hideADynamic() {
        TestBackend.login("13800000001", "123456");
        AttentionDetailsActivity details = details(1);
        details.findViewById(R.id.iv_more).performClick();
        // The more button opens a menu dialog, and dialogClick picks the option with this text.
        dialogClick("屏蔽");
        awaitToast("屏蔽成功");
        // After the success toast, the store's shield list for dynamic 801 must contain 10001.
        assertTrue(row("dynamics", "801").getAsJsonArray("shield").toString().contains("10001"));
    }

    @Test
    public void d6_publishADynamic() {
        TestBackend.login("13800000001", "123456");
        PublishDynamicActivity publish = open(PublishDynamicActivity.class, new Intent());
        publish.findViewById(R.id.tv_send).performClick();
        // A send with no text is refused with this toast before anything reaches the server.
        assertEquals("想法呢？被僵尸吃了吗？", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edit_text)).setText("今晚的月亮");
        // Lets the guard after the first tap on tv_send pass, so the second tap is handled, not
        // dropped.
        CircleJobsTest.waitOutDoubleTapGuard();
        publish.findViewById(R.id.tv_send).performClick();
        // The send asks for confirmation first, and nothing is posted until confirm accepts it.
        confirm();
        TestBackend.await(() -> CircleJobsTest.server.store.find("dynamics", "content", "今晚的月亮") != null);
        // With no visibility setting chosen, the stored dynamic gets seeAuthType 1.
        assertEquals(1, CircleJobsTest.server.store.find("dynamics", "content", "今晚的月亮").get("seeAuthType").getAsInt());
    }

    @Test
    public void d11_aLongVideoIsTrimmedBeforeItIsPublished() throws Exception {
        TestBackend.login("13800000001", "123456");
        PublishDynamicActivity publish = open(PublishDynamicActivity.class, new Intent());
        // the user's own 15 s video in the device's gallery
        File video = new File(CameraActivity.picturesDir(publish), "VID_15s.mp4");
        // Writes a few bytes so the file exists in the gallery directory the picker lists.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The metadata shadow reports 15000 ms for this path, which is the length the publish flow
        // sees and trims.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        RecyclerView grid = publish.findViewById(R.id.recycleView);
        // Cell 0 of the publish grid is the add tile.
        View add = CircleJobsTest.row(grid, 0);
        // The tap is sent as a DOWN then UP touch one pixel inside the tile's top-left corner, so
        // the grid's own touch handling sees it instead of the view's performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, add.getLeft() + 1, add.getTop() + 1, 0));
        }
        // The add tile opens its choices in a separate window, which clickInWindows searches for
        // tv_photo.
        clickInWindows(R.id.tv_photo);
        // The picking intent is kept so the picker's result can be delivered back to publish under
        // the same request at the end.
        Intent picking = shadowOf(publish).peekNextStartedActivity();
        ImagePickActivity picker = follow(publish, ImagePickActivity.class);
        // The picker's content view holds the tile list as child 1 of its first child.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        CircleJobsTest.row((RecyclerView) tiles.getChildAt(1), 0).performClick();
        // Selecting the one video makes the done button read 完成(1/9), and the click is matched on
        // that exact text.
        click(tiles, "完成(1/9)");
        // Kept, like picking, so the crop result can be routed back to the picker that asked for
        // it.
        Intent trimming = shadowOf(picker).peekNextStartedActivity();
        CropVideoActivity crop = follow(picker, CropVideoActivity.class);
        crop.findViewById(R.id.confirm).performClick();
        // The trim finishes asynchronously, and the crop screen only sets its result once it is
        // finishing.
        TestBackend.await(crop::isFinishing);
        String trimmed = shadowOf(crop).getResultIntent().getStringExtra("cropPath");
        // Results go back in reverse order of the launches: the crop's to the picker, then the
        // picker's to publish.
        shadowOf(picker).receiveResult(trimming, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(publish).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((EditText) publish.findViewById(R.id.edit_text)).setText("江边的烟花");
        publish.findViewById(R.id.tv_send).performClick();
        confirm();
        TestBackend.await(() -> CircleJobsTest.server.store.find("dynamics", "content", "江边的烟花") != null);
        JsonObject dynamic = CircleJobsTest.server.store.find("dynamics", "content", "江边的烟花");
        assertEquals("video", dynamic.get("type").getAsString());
        // The stored resource must end with an underscore and the trimmed file's name, which
        // proves the upload used the crop output, not the 15 s file.
        assertTrue(dynamic.get("resources").toString(), dynamic.get("resources").toString().endsWith("_" + new File(trimmed).getName() + "\"}]"));
    }

    @Test
    public void d6_onlySomeFriendsNeedsAFriend() {
        // openType 1 with an empty friend list opens the setting screen with no friends chosen.
        PublishSettingActivity setting = open(PublishSettingActivity.class, new Intent().putExtra("openType", 1)
                .putParcelableArrayListExtra("data", new ArrayList<FriendBean.ListBean>()));
        setting.findViewById(R.id.linear_give_see).performClick();
        setting.findViewById(R.id.tv_done).performClick();
        // Picking the restricted-audience option and pressing done with no friend selected is
        // refused with this toast.
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void d7_manageMyDynamicsPage() {
        TestBackend.login("13800000001", "123456");
        // MyDynamicActivity reads the user from the userBean extra, so the test builds one with
        // pin 10001.
        UserSelfBean me = new UserSelfBean();
        me.setPin("10001");
        me.setNickName("夜猫子");
        me.setUserLevel(1);
        MyDynamicActivity mine = open(MyDynamicActivity.class, new Intent().putExtra("userBean", me));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Waits for the user's own dynamics to load before tapping a row's menu.
        TestBackend.await(() -> shown(list).contains("我的第一条动态"));
        // Row 1 on this page is dynamic 803, as the store check below shows.
        CircleJobsTest.row(list, 1).findViewById(R.id.tv_more).performClick();
        dialogClick("私密");
        // Choosing 私密 makes the server change 803's seatAuthType to 2 asynchronously, hence the
        // wait.
        TestBackend.await(() -> row("dynamics", "803").get("seeAuthType").getAsInt() == 2);
    }

    @Test
    public void d8_seeAUsersDynamicsOnTheirProfile() {
        TestBackend.login("13800000001", "123456");
        // The pin extra picks whose profile opens, here user 10002.
        MineCenterActivity profile = open(MineCenterActivity.class, new Intent().putExtra("pin", "10002"));
        profile.findViewById(R.id.tv_dynamic).performClick();
        // Runs pending work so the dynamics tab's fragment is attached before fragment looks it
        // up.
        idle();
        RecyclerView list = fragment(profile, UserDynamicFragment.class).getView().findViewById(R.id.recycleView);
        awaitRows(list, 1);
        assertTrue(texts(CircleJobsTest.row(list, 0)).contains("西湖边喝一杯"));
    }

    @Test
    public void d9_discoverNearbyPeople() {
        TestBackend.login("13800000001", "123456");
        LookNearActivity look = open(LookNearActivity.class, new Intent());
        // iv_switch changes from the card view to the list view, whose fragment is read next.
        look.findViewById(R.id.iv_switch).performClick();
        idle();
        RecyclerView list = fragment(look, NearPeopleListFragment.class).getView().findViewById(R.id.recycleView);
        // Waits for at least the one nearby person the list must show.
        awaitRows(list, 1);
        assertTrue(texts(CircleJobsTest.row(list, 0)).contains("小鹿"));
    }

    @Test
    public void d10_meetAMutualMatch() {
        TestBackend.login("13800000001", "123456");
        LookNearActivity look = open(LookNearActivity.class, new Intent());
        View cards = fragment(look, NearPeoplePicFragment.class).getView();
        // The cards load asynchronously, so the like waits until the expected person is on screen.
        TestBackend.await(() -> texts(cards).contains("小鹿"));
        cards.findViewById(R.id.iv_like).performClick();
        // A match starts a new screen once the server replies, so the test waits for a started
        // intent, not for a toast.
        TestBackend.await(() -> shadowOf(look).peekNextStartedActivity() != null);
        // Peeking leaves the intent queued, so follow can still open PairActivity from it below.
        UserSelfBean match = (UserSelfBean) shadowOf(look).peekNextStartedActivity().getSerializableExtra("user");
        assertEquals("10002", match.getPin());
        follow(look, PairActivity.class);
    }
}
