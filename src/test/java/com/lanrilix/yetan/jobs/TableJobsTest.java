/*
 * Robolectric tests of tables (拼桌) and their voice rooms against the local backend: listing,
 * search, joining and hosting, member and message handling, gifts, sharing and publishing a table.
 * @Before and @After clear the static location in Common, because t1 and the publish flow can
 * leave a fix there that changes what later tests list, and @Before also resets the double-tap
 * guard. Many tests switch logins partway to act first as an applicant and then as the host. The
 * helpers open screens from key/value extras, wait for and lay out list rows, open a room until
 * its members show, read the latest popup, and call the presenter directly to apply to a table.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.BaseApplication;
import com.basic.modular.Common;
import com.basic.modular.gift.GiftDialog;
import com.basic.modular.gift.GiftResourceManager;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.PathFileManager;
import com.google.gson.JsonObject;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.mine.table.HistoryTableActivity;
import com.lanrilix.yetan.activity.mine.table.MyTableActivity;
import com.lanrilix.yetan.activity.mine.table.TableDetailsActivity;
import com.lanrilix.yetan.activity.room.ApplyTableMessageListActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.activity.room.RoomAudioDetailActivity;
import com.lanrilix.yetan.activity.room.RoomMemberListActivity;
import com.lanrilix.yetan.activity.table.PublishTableActivity;
import com.lanrilix.yetan.activity.table.PublishTableDetailsActivity;
import com.lanrilix.yetan.activity.table.SeatListActivity;
import com.lanrilix.yetan.activity.table.TableBarSearchActivity;
import com.lanrilix.yetan.activity.table.TableSearchActivity;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.bean.TableMessageBean;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.fragment.CenterFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.basic.modular.bean.UserSelfBean;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.Predicate;

import backend.BackendServer;

/** Tables (拼桌) and their voice rooms; the seed's tables t1-t3 are hosted by 10002 (小鹿), t4 (cancelled) by 10001. */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {

    /**
     * A fresh server for each test, started before and stopped after it.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        // A tap recorded by the last test could otherwise make this test's first tap look like a
        // double tap.
        freshTap();
        noFix();
    }

    /** The app as just started: no location fix yet. */
    private static void noFix() {
        // Zero coordinates and a null city stand for no location fix in Common's static fields.
        Common.latitude = 0;
        Common.longitude = 0;
        Common.city = null;
        Common.cityCode = null;
    }

    @After
    public void stopBackend() {
        server.stop();
        // Clears any fix this test set or received, so it cannot narrow the next test's lists.
        noFix();
    }

    /** Lets the next tap through the double-tap guard, whatever view took the last one. */
    private static void freshTap() {
        // Records a throwaway view with a new id as the last tap, so the next tap on any real view
        // passes the guard.
        View other = new View(RuntimeEnvironment.getApplication());
        other.setId(View.generateViewId());
        OnFastClickUtil.isFastDoubleClick(other, 0);
    }

    /**
     * extras alternates key and value, so its length must be even; a missing value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            // A Boolean goes in as a boolean extra, any other Serializable that is not a String
            // (such as the ArrayLists t12 passes) as a Serializable, and everything else is cast
            // to String, so a null value is put as a null String.
            if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            else if (extras[i + 1] instanceof java.io.Serializable && !(extras[i + 1] instanceof String)) {
                intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
            } else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of view id in row i of the list, once the list holds that row. */
    private static String rowText(RecyclerView list, int i, int id) {
        // Waits for the server's answer to fill the list up to row i.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        // measure(0, 0) gives both sides UNSPECIFIED, and the layout then binds rows down to 5000
        // pixels; a row below that would not be found, and reading it throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // Returns -1 when there is no adapter yet, so a list still waiting is told apart from an
        // empty one (OrderJobsTest's count returns 0 for both).
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void t1_browseTablesOnTheCenterTabAndEnterARoom() {
        TestBackend.login("13800000001", "123456");
        // the app holds the launcher's fix, beside bar 6 in Hangzhou
        Common.latitude = 30.259;
        Common.longitude = 120.164;
        Common.city = "杭州市";
        Common.cityCode = "0571";
        // and no new fix comes while the test looks
        System.setProperty("amap.fixDelayMs", "600000");
        Fragment center = centerTab();
        RecyclerView tables = center.getView().findViewById(R.id.recycleView);
        // within the default 200 m of the fix (beside bar 6) only t1 is listed
        assertEquals("周五西湖小酌", rowText(tables, 0, R.id.tv_title));
        assertEquals(1, count(tables));
        // Tapping a listed table enters its voice room with both the room id and the table id.
        tables.getLayoutManager().findViewByPosition(0).performClick();
        Intent room = shadowOf(center.getActivity()).getNextStartedActivity();
        assertEquals(RoomAudioActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r1", room.getStringExtra("roomId"));
        assertEquals("t1", room.getStringExtra("tableId"));
    }

    /** Main with its center tab open: the tab's fragment. */
    private static Fragment centerTab() {
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_center).performClick();
        // Returns null if main has no CenterFragment after the tab tap.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CenterFragment) return f;
        return null;
    }

    @Test
    public void t1_tapAFilterHeaderAsSoonAsTheCenterTabOpens() {
        System.setProperty("amap.fixDelayMs", "600000");
        // the first second after the tab opens has not yet passed
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        try {
            Fragment center = centerTab();
            center.getView().findViewById(R.id.linear_bar).performClick();
            // The tapped header turns its label to color_287fe3.
            assertEquals(center.getResources().getColor(R.color.color_287fe3), ((TextView) center.getView().findViewById(R.id.tv_bar)).getCurrentTextColor());
        } finally {
            // A null handler puts back the default schedulers for the tests that follow.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void t2_searchTablesByBarName() {
        TableSearchActivity search = open(TableSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("外滩");
        // The box is changed before the search is sent, so the search uses its last text, 蓝调.
        box.setText("蓝调");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recycleView);
        // The one hit is titled 外滩爵士夜 and is at bar 蓝调清吧, so the match is on the bar's name and
        // not the title.
        assertEquals("外滩爵士夜", rowText(list, 0, R.id.tv_title));
        assertEquals("蓝调清吧", rowText(list, 0, R.id.tv_name));
        assertEquals(1, count(list));
    }

    @Test
    public void t13_readTheTableIntroduction() {
        TestBackend.login("13800000001", "123456");
        RoomAudioDetailActivity detail = open(RoomAudioDetailActivity.class, "roomId", "r2", "tableId", "t2");
        TextView name = detail.findViewById(R.id.tv_name);
        // The host name comes from the server, so it is awaited before the other fields are read.
        TestBackend.await(() -> "小鹿".contentEquals(name.getText()));
        assertEquals("我请客，来嗨", ((TextView) detail.findViewById(R.id.tv_declaration)).getText().toString());
        assertEquals("房主付", ((TextView) detail.findViewById(R.id.tv_payType)).getText().toString());
        assertEquals("18-40岁", ((TextView) detail.findViewById(R.id.tv_limit_age)).getText().toString());
        assertEquals("钱江夜店", ((TextView) detail.findViewById(R.id.bar_name)).getText().toString());
    }

    @Test
    public void t17_seeMyCurrentTablesAndEnterOne() {
        TestBackend.login("13800000001", "123456");
        MyTableActivity mine = open(MyTableActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        assertEquals("外滩爵士夜", rowText(list, 0, R.id.tv_title));
        assertEquals(1, count(list));
        list.getLayoutManager().findViewByPosition(0).performClick();
        // The current table of user 13800000001 is in room r3.
        assertEquals("r3", shadowOf(mine).getNextStartedActivity().getStringExtra("roomId"));
    }

    @Test
    public void t18_seePastTablesAndTheirDetails() {
        TestBackend.login("13800000001", "123456");
        HistoryTableActivity history = open(HistoryTableActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The past list shows t4, the cancelled table.
        assertEquals("已取消", rowText(list, 0, R.id.tv_state));
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals("t4", next.getStringExtra("id"));
        TableDetailsActivity details = Robolectric.buildActivity(TableDetailsActivity.class, next).setup().get();
        TextView members = details.findViewById(R.id.tv_member_count);
        // The member count in the title is filled after the details load.
        TestBackend.await(() -> members.getText().toString().equals("拼桌成员 (1)"));
    }

    /** Applies to the table as the logged-in user does from its room, through the presenter; the answer or the refusal. */
    private static Object apply(String tableId) {
        // A one-slot array lets the anonymous view store the answer, since a lambda or inner class
        // can only capture effectively final locals.
        Object[] answer = new Object[1];
        PresenterModel presenter = new PresenterModel();
        presenter.attachView(new PresenterView.ApplyTableView() {
            // Stores the refusal's message, so a failed application returns a String.
            public void applyTableFail(Object code, String msg) {
                answer[0] = msg;
            }

            public void applyTableSuccess(GetOrderBean data) {
                answer[0] = data;
            }

            // The application amount callbacks are not part of this answer and are ignored.
            public void getApplyAmountFail(Object code, String msg) {
            }

            public void getApplyAmountSuccess(GetOrderBean data) {
            }

            public android.content.Context getContext() {
                return BaseApplication.getApplication();
            }
        });
        presenter.applyTable(tableId);
        // Waits until either apply callback fires; the caller tells them apart by type.
        TestBackend.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void t10_hostAgreesToAJoinRequest() {
        TestBackend.login("13800000001", "123456");
        apply("t2");
        TestBackend.login("13800000002", "123456");
        // The host's cache holds its table messages under "tableJson" plus its account, and the
        // key appears once the application's notice arrives.
        TestBackend.await(() -> ACache.get(RuntimeEnvironment.getApplication()).getAsString("tableJson" + Preferences.getUserAccount()) != null);
        ApplyTableMessageListActivity requests = open(ApplyTableMessageListActivity.class, "roomId", "r2", "roomName", "钱江夜场局");
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        assertEquals("夜猫子 申请加入拼桌", rowText(list, 0, R.id.tv_content));
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_agree).performClick();
        // The status text is read again on each poll until the agreement's answer arrives.
        TestBackend.await(() -> "已同意".equals(rowText(list, 0, R.id.tv_status)));
        // the host pays for t2, so the applicant is at the table at once
        TestBackend.login("13800000001", "123456");
        RecyclerView mine = open(MyTableActivity.class).findViewById(R.id.recyclerView);
        // Row 0 of the applicant's tables is the one they were already at, so t2's table shows at
        // row 1.
        assertEquals("钱江夜场局", rowText(mine, 1, R.id.tv_title));
    }

    @Test
    public void t10_agreeingKeepsTheOtherStoredTableMessages() {
        TestBackend.login("13800000001", "123456");
        apply("t2");
        TestBackend.login("13800000002", "123456");
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        String key = "tableJson" + Preferences.getUserAccount();
        TestBackend.await(() -> cache.getAsString(key) != null);
        // The stored list is read, given a foreign application (room r3, pin 10003) at its front,
        // and written back before the screen opens.
        List<TableMessageBean> stored = JSON.parseArray(cache.getAsString(key), TableMessageBean.class);
        TableMessageBean other = new TableMessageBean();
        other.setType("apply");
        other.setRoomId("r3");
        other.setPin("10003");
        stored.add(0, other);
        cache.put(key, JSON.toJSONString(stored));
        // The request screen lists only room r2's messages, so its row 0 is the real application
        // and not the inserted one.
        ApplyTableMessageListActivity requests = open(ApplyTableMessageListActivity.class, "roomId", "r2", "roomName", "钱江夜场局");
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        rowText(list, 0, R.id.tv_content);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_agree).performClick();
        TestBackend.await(() -> "已同意".equals(rowText(list, 0, R.id.tv_status)));
        stored = JSON.parseArray(cache.getAsString(key), TableMessageBean.class);
        // After agreeing, index 0 is still the r3 message, and index 1, the r2 application, has
        // applyStatus 1, so only the agreed message was changed.
        assertEquals("r3", stored.get(0).getRoomId());
        assertEquals(1, stored.get(1).getApplyStatus());
    }

    @Test
    public void t12_hostRemovesATableMember() {
        TestBackend.login("13800000002", "123456");
        ArrayList<UserSelfBean> members = new ArrayList<>();
        for (String[] m : new String[][]{{"10002", "小鹿"}, {"10001", "夜猫子"}}) {
            UserSelfBean user = new UserSelfBean();
            user.setPin(m[0]);
            user.setNickName(m[1]);
            members.add(user);
        }
        // The screen is opened as the host (isCreator, creator bars_10002) of r3 with a two-member
        // list; voiceList holds a single empty user.
        RoomMemberListActivity room = open(RoomMemberListActivity.class, "roomId", "r3", "isCreator", true, "creator", "bars_10002",
                "tableId", "t3", "memberList", members, "voiceList", new ArrayList<>(Arrays.asList(new UserSelfBean())),
                "listAll", new ArrayList<UserSelfBean>());
        RecyclerView table = room.findViewById(R.id.recycleView_table_member);
        // The member order is not fixed, so the row to delete is found by the name 夜猫子.
        int row = "夜猫子".equals(rowText(table, 0, R.id.tv_name)) ? 0 : 1;
        table.getLayoutManager().findViewByPosition(row).findViewById(R.id.tv_delete).performClick();
        TestBackend.await(() -> count(table) == 1);
        assertEquals("小鹿", rowText(table, 0, R.id.tv_name));
        TestBackend.login("13800000001", "123456");
        MyTableActivity mine = open(MyTableActivity.class);
        // With the member removed, user 13800000001 has no current table, and the empty tip is
        // shown.
        TestBackend.await(() -> "赶紧去发起拼桌吧！".equals(((TextView) mine.findViewById(R.id.tv_tip)).getText().toString()));
    }

    /** The room of a seed table as the user enters it, once its table members are shown. */
    private static RoomAudioActivity room(String roomId, String tableId) {
        RoomAudioActivity room = open(RoomAudioActivity.class, "roomId", roomId, "tableId", tableId);
        RecyclerView members = room.findViewById(R.id.memberView);
        // More than one item means the host and the footer are both bound, and the title shows
        // once the table has loaded.
        TestBackend.await(() -> count(members) > 1 && ((TextView) room.findViewById(R.id.tv_title)).length() > 0);
        return room;
    }

    @Test
    public void t6_enterATablesVoiceRoom() {
        TestBackend.login("13800000001", "123456");
        RoomAudioActivity room = room("r1", "t1");
        assertEquals("周五西湖小酌", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        // The room's count text fills in after entering, so it is awaited.
        TestBackend.await(() -> "房间 1人".contentEquals(((TextView) room.findViewById(R.id.tv_room_count)).getText()));
        RecyclerView members = room.findViewById(R.id.memberView);
        assertEquals("小鹿", rowText(members, 0, R.id.tv_name));
        assertEquals(2, count(members)); // the host, then the footer that offers the 3 free places
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_table).getVisibility());
    }

    /** The content of the popup the screen showed last. */
    private static View popup() {
        // Throws if no popup has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void awaitToast(String text) {
        // On timeout, the assertEquals reports the expected toast next to the last one seen.
        try {
            TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Whether a row of the list shows the text in view id. */
    private static boolean shows(RecyclerView list, int id, String text) {
        // Only rows attached after this layout are checked, so a row far down a long list is
        // missed.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Rows without the view are skipped.
            if (view != null && text.contentEquals(view.getText())) return true;
        }
        return false;
    }

    @Test
    public void t7_chatInTheRoom() {
        TestBackend.login("13800000001", "123456");
        RoomAudioActivity room = room("r1", "t1");
        RecyclerView messages = room.findViewById(R.id.messageView);
        room.findViewById(R.id.linear_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.tv_message_send).performClick();
        // An empty message is refused at once with a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The second tap hits the same send button, which the guard would otherwise take for a
        // double tap.
        freshTap();
        ((EditText) input.findViewById(R.id.editTextComment)).setText("今晚几点到？");
        input.findViewById(R.id.tv_message_send).performClick();
        TestBackend.await(() -> shows(messages, R.id.tv_content, "今晚几点到？"));
    }

    @Test
    public void t8_hostGoesOnAMicSeat() {
        TestBackend.login("13800000002", "123456");
        RoomAudioActivity room = room("r1", "t1");
        RecyclerView seats = room.findViewById(R.id.voiceView);
        // The room has 4 mic seats.
        TestBackend.await(() -> count(seats) == 4);
        // Lays the seat row out so its first seat can be found and tapped.
        seats.layout(0, 0, 1080, 300);
        seats.getLayoutManager().findViewByPosition(0).performClick();
        popup().findViewById(R.id.tv_link).performClick();
        TestBackend.await(() -> room.findViewById(R.id.linear_voice).getVisibility() == View.VISIBLE);
        // the mic notices list the seated host by name
        freshTap();
        room.findViewById(R.id.rl_notification).performClick();
        freshTap();
        // Each popup tap here follows another tap, so the guard is reset before each.
        popup().findViewById(R.id.rl_link_notice).performClick();
        assertEquals("小鹿", rowText(popup().findViewById(R.id.link_recycleView), 0, R.id.tv_name));
    }

    @Test
    public void t9_joinATableAndGetToPayMyShare() {
        TestBackend.login("13800000001", "123456");
        RoomAudioActivity room = room("r1", "t1");
        // Each poll resets the guard and taps the table icon again, so the join popup is reopened
        // until one shows a share of 75.0.
        TestBackend.await(() -> {
            freshTap();
            room.findViewById(R.id.iv_table).performClick();
            return "75.0".contentEquals(((TextView) popup().findViewById(R.id.tv_price)).getText());
        });
        freshTap();
        popup().findViewById(R.id.tv_confirm).performClick();
        // Confirming swaps the popup for the pay sheet, so the test waits for a popup with
        // tv_money.
        TestBackend.await(() -> popup().findViewById(R.id.tv_money) != null);
        // The replaces accept both formats: "¥75.0" becomes "¥75.00", and "¥75.00" first becomes
        // "¥75.000" and then "¥75.00" again.
        assertEquals("¥75.00", ((TextView) popup().findViewById(R.id.tv_money)).getText().toString().replace("¥75.0", "¥75.00").replace("¥75.000", "¥75.00"));
    }

    @Test
    public void t9_aMemberCannotJoinTwice() {
        TestBackend.login("13800000001", "123456");
        // User 13800000001 already sits at t3, so the table icon is refused with a toast and no
        // popup.
        room("r3", "t3").findViewById(R.id.iv_table).performClick();
        assertEquals("您已经在拼桌上", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void t11_hostCompletesTheTableAndCanNoLongerCancelIt() {
        TestBackend.login("13800000002", "123456");
        RoomAudioActivity room = room("r1", "t1");
        room.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.rl_done).performClick();
        // Completing asks for confirmation, and the toast confirms the server accepted it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        awaitToast("完成拼桌成功");
        room.findViewById(R.id.iv_more).performClick();
        // Each poll taps cancel again until the completed state has reached the room and the
        // refusal toast is shown.
        TestBackend.await(() -> {
            popup().findViewById(R.id.rl_cancel).performClick();
            return "你已完成了拼桌，不能取消拼桌了".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void t14_followAMemberFromTheirCard() {
        TestBackend.login("13800000001", "123456");
        // Matches a follow row from 10001 to 10002.
        Predicate<JsonObject> follows = f -> "10001".equals(f.get("pin").getAsString()) && "10002".equals(f.get("target").getAsString());
        // Removing any such row first means the card starts from "not followed".
        server.store.table("follows").removeIf(follows);
        RoomAudioActivity room = room("r1", "t1");
        RecyclerView members = room.findViewById(R.id.memberView);
        assertEquals("小鹿", rowText(members, 0, R.id.tv_name));
        members.getLayoutManager().findViewByPosition(0).performClick();
        TextView follow = popup().findViewById(R.id.tv_attention);
        // The card asks the server whether the user already follows, so the label is read after
        // that answer.
        TestBackend.settle();
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestBackend.await(() -> "已关注".contentEquals(follow.getText()));
        // The follow is checked in the server's store as well as on the button.
        assertTrue(server.store.table("follows").stream().anyMatch(follows));
    }

    /** The room turned with the gift panel open: the system builds the panel's pages anew, and they still list the gifts. */
    @Test
    public void t15_theGiftPanelSurvivesARotation() {
        TestBackend.login("13800000001", "123456");
        // The panel's pages list gifts from the downloaded catalog, so it must be there before the
        // room opens.
        downloadTheGiftCatalog();
        ActivityController<RoomAudioActivity> room = Robolectric.buildActivity(RoomAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomAudioActivity.class).putExtra("roomId", "r1").putExtra("tableId", "t1")).setup();
        TestBackend.await(() -> count(room.get().findViewById(R.id.memberView)) > 1);
        room.get().findViewById(R.id.linear_gift).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from saved state, as a rotation
        // does, and the GiftDialog fragment is restored by its tag.
        room.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View panel = ((GiftDialog) room.get().getSupportFragmentManager().findFragmentByTag("GiftDialog")).getView();
        panel.measure(0, 0);
        panel.layout(0, 0, 1080, 1500);
        // the shown page of the panel's first category (a page the system re-made before sits beside it, unshown)
        ViewGroup pages = ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.viewPager)).getChildAt(0)).findViewById(R.id.viewPager);
        RecyclerView shown = null;
        // The page with a width above zero is the one laid out; if none has one, shown stays null
        // and rowText throws.
        for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getWidth() > 0) shown = (RecyclerView) pages.getChildAt(i);
        assertEquals("玫瑰", rowText(shown, 0, R.id.tv_name));
    }

    @Test
    public void t15_sendAGiftInTheRoom() {
        TestBackend.login("13800000001", "123456");
        RoomAudioActivity room = sendAGift();
        // The sent gift adds one animation view to giftRoot.
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.giftRoot)).getChildCount());
    }

    /** The gift catalog as the app's start downloads it. */
    static void downloadTheGiftCatalog() {
        // Starting main is what starts the catalog download.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the host records the downloader service the app starts with the catalog; it starts as the system would start it
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent downloader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand runs the recorded downloader intent in the service so the files actually
        // download.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, downloader).create().startCommand(0, 1);
        // The folder of the "热门" category's animation files.
        File svga = new File(PathFileManager.getInterGiftSvgResource(RuntimeEnvironment.getApplication(), "热门"));
        // the downloader hands each finished file to the main thread a moment later: time passes there
        TestBackend.await(() -> {
            // Each poll moves the main looper on 10 ms, so file completions posted there are
            // delivered.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // Done when the catalog holds one category of two gifts and both of their .svga files
            // exist.
            return GiftResourceManager.getInstance().getGiftList().size() == 1
                    && GiftResourceManager.getInstance().getGiftList().get(0).size() == 2
                    && new File(svga, "rose.svga").exists() && new File(svga, "beer.svga").exists();
        });
    }

    /**
     * The logged-in user starts the app, which downloads the gift catalog, then in room r1 sends its
     * host (小鹿, 10002) the cheapest gift, a rose.
     */
    static RoomAudioActivity sendAGift() {
        downloadTheGiftCatalog();
        // Lets the download's remaining requests finish before the room is opened.
        TestBackend.settle();
        RoomAudioActivity room = room("r1", "t1");
        room.findViewById(R.id.linear_gift).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The panel is read from the dialog's shared instance and laid out by hand, so its list
        // binds rows.
        View panel = GiftDialog.getInstance().getView();
        panel.measure(0, 0);
        panel.layout(0, 0, 1080, 1500);
        RecyclerView gifts = panel.findViewById(R.id.recyclerView);
        assertEquals("玫瑰", rowText(gifts, 0, R.id.tv_name));
        // Choosing a gift names the receiver, which defaults to the room's host.
        gifts.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("送给 小鹿", ((TextView) panel.findViewById(R.id.tv_receiver)).getText().toString());
        panel.findViewById(R.id.tv_send).performClick();
        awaitToast("赠送成功");
        return room;
    }

    @Test
    public void t16_shareOrReportTheRoom() {
        TestBackend.login("13800000001", "123456");
        RoomAudioActivity room = room("r1", "t1");
        room.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.rl_share).performClick();
        View share = popup();
        share.findViewById(R.id.tv_copy_link).performClick();
        // Copying the link is answered with a toast alone.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.rl_report).performClick();
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report is filed against the table id t1 with type "chatRoom".
        assertEquals("chatRoom", report.getStringExtra("type"));
        assertEquals("t1", report.getStringExtra("toId"));

        // to a friend: the friend's chat gets the room card, which opens the room
        TestBackend.await(() -> "房间 1人".contentEquals(((TextView) room.findViewById(R.id.tv_room_count)).getText()));
        // The earlier share popup's view is tapped again, so its friend button still works after
        // the report screen has been started.
        share.findViewById(R.id.tv_share_friend).performClick();
        Intent pick = shadowOf(room).getNextStartedActivity();
        SelectFriendActivity picker = Robolectric.buildActivity(SelectFriendActivity.class, pick).setup().get();
        RecyclerView friends = picker.findViewById(R.id.rcv_friend);
        assertEquals("小鹿", rowText(friends, 0, R.id.tv_name));
        friends.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        // The picker's result is handed to the room as if the picker had returned.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestBackend.await(() -> shadowOf(room).peekNextStartedActivity() != null);
        // Sharing opens the chat with the chosen friend's account, bars_10002.
        assertEquals("bars_10002", shadowOf(room).getNextStartedActivity().getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        TestBackend.login("13800000002", "123456");
        // Logged in as that friend, the chat with bars_10001 is opened as a one-to-one session.
        SessionActivity chat = open(SessionActivity.class, SessionActivity.EXTRA_ACCOUNT, "bars_10001", SessionActivity.EXTRA_TYPE, SessionTypeEnum.P2P);
        // The message list has no id of its own and is reached by position: the second child of
        // the content root's first child.
        RecyclerView messages = (RecyclerView) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("周五西湖小酌", rowText(messages, 0, R.id.tv_name));
        ((ViewGroup) messages.getLayoutManager().findViewByPosition(0)).getChildAt(1).performClick();
        // The room card, the second child of the message row, enters room r1 at table t1.
        Intent entered = shadowOf(chat).getNextStartedActivity();
        assertEquals(RoomAudioActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals("r1", entered.getStringExtra("roomId"));
        assertEquals("t1", entered.getStringExtra("tableId"));
    }

    /** Publishing at bar 1 as its detail screen starts it, up to the chosen seat (A1, 卡座, its first package). */
    private static PublishTableActivity publishWithASeat() {
        TestBackend.login("13800000001", "123456");
        PublishTableActivity publish = open(PublishTableActivity.class, "barId", "1", "barName", "蓝调清吧");
        RecyclerView types = publish.findViewById(R.id.recycleView_seat_list);
        // Bar 1's first seat type is 卡座 for 6, which is the upper limit t4 checks.
        assertEquals("卡座 (6人)", rowText(types, 0, R.id.tv_type));
        types.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_reservation).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        SeatListActivity seats = Robolectric.buildActivity(SeatListActivity.class, pick).setup().get();
        RecyclerView seatGrid = seats.findViewById(R.id.seat_recycleView);
        // Waits for the seats and then the packages to bind before tapping the first of each.
        rowText(seatGrid, 0, R.id.tv_name);
        seatGrid.getLayoutManager().findViewByPosition(0).performClick();
        RecyclerView packages = seats.findViewById(R.id.comboView);
        rowText(packages, 0, R.id.tv_combo);
        packages.getLayoutManager().findViewByPosition(0).performClick();
        seats.findViewById(R.id.tv_determine).performClick();
        TestBackend.await(seats::isFinishing);
        // The seat screen's result is handed to publish as if it had returned.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(seats).getResultIntent());
        return publish;
    }

    /** The seat sheet turned while open (the system builds its pages anew) still shows its seat type. */
    @Test
    public void t3_theSeatSheetSurvivesARotation() {
        TestBackend.login("13800000001", "123456");
        PublishTableActivity publish = open(PublishTableActivity.class, "barId", "1", "barName", "蓝调清吧");
        RecyclerView types = publish.findViewById(R.id.recycleView_seat_list);
        rowText(types, 0, R.id.tv_type);
        types.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_reservation).performClick();
        ActivityController<SeatListActivity> seats = Robolectric.buildActivity(SeatListActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
        seats.recreate();
        // The rebuilt sheet's price line still starts with the minimum-spend text.
        assertTrue(((TextView) seats.get().findViewById(R.id.tv_price)).getText().toString().startsWith("（低消¥"));
    }

    private static void next(PublishTableActivity publish) {
        // tv_next is tapped several times in a row, so each tap needs the guard reset.
        freshTap();
        publish.findViewById(R.id.tv_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void t3_publishStep1PickABarDateSeatAndPackage() {
        PublishTableActivity publish = publishWithASeat();
        // The next button is enabled once a seat and package are chosen.
        assertEquals(true, publish.findViewById(R.id.tv_next).isEnabled());
        // the bar search shows its hot tags above the list; a tapped tag searches its name
        TableBarSearchActivity search = open(TableBarSearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.hot_label);
        // Waits until the first hot tag is attached, shown and laid out.
        TestBackend.await(() -> hot.getChildCount() > 0 && hot.getChildAt(0).isShown() && hot.getChildAt(0).getWidth() > 0);
        TestBackend.settle();
        hot.getChildAt(0).performClick();
        TestBackend.settle();
        RecyclerView bars = search.findViewById(R.id.recycleView);
        assertEquals("霓虹夜店", rowText(bars, 0, R.id.tv_name));
        assertEquals(1, count(bars));
        bars.getLayoutManager().findViewByPosition(0).performClick();
        // Tapping a found bar returns its id, here "2", to the caller.
        assertEquals("2", shadowOf(search).getResultIntent().getStringExtra("id"));
    }

    /** After a date other than the first at one bar, another bar starts on its first date, and its seat is booked for that date. */
    @Test
    public void t3_anotherBarStartsOnItsFirstDate() {
        TestBackend.login("13800000001", "123456");
        PublishTableActivity publish = open(PublishTableActivity.class);
        RecyclerView dates = publish.findViewById(R.id.recycleView_seat_week);
        RecyclerView types = publish.findViewById(R.id.recycleView_seat_list);
        publish.findViewById(R.id.linear_bar_name).performClick();
        Intent search = shadowOf(publish).getNextStartedActivity();
        // The bar search result is handed in directly with the bar's name and id.
        shadowOf(publish).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("bar", "蓝调清吧").putExtra("id", "1"));
        rowText(dates, 2, R.id.tv_week);
        // Date index 2 is chosen at bar 1 before switching to bar 6.
        dates.getLayoutManager().findViewByPosition(2).performClick();
        TestBackend.settle();
        freshTap();
        publish.findViewById(R.id.linear_bar_name).performClick();
        search = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("bar", "西湖边清吧").putExtra("id", "6"));
        TestBackend.await(() -> count(types) == 1);
        assertEquals("卡座 (4人)", rowText(types, 0, R.id.tv_type));
        types.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_reservation).performClick();
        // The booking's parameters travel to the seat screen in the "tableParams" extra.
        TableParams params = (TableParams) shadowOf(publish).getNextStartedActivity().getSerializableExtra("tableParams");
        Calendar today = Calendar.getInstance();
        // seatTime is the year, a dash and "MM-dd" of today, so switching bars went back to the
        // first date, today.
        assertEquals(today.get(Calendar.YEAR) + "-" + new SimpleDateFormat("MM-dd", Locale.CHINA).format(today.getTime()), params.getSeatTime());
    }

    @Test
    public void t4_publishStep2SetTheConditions() {
        PublishTableActivity publish = publishWithASeat();
        next(publish);
        EditText people = publish.findViewById(R.id.et_count);
        people.setText("20");
        // The count is capped at the seat type's capacity as it is typed.
        assertEquals("6", people.getText().toString()); // the seat type seats 6 at most
        people.setText("1");
        next(publish);
        // Below two people the step is refused with a toast.
        assertEquals("拼桌人数最少两人", ShadowToast.getTextOfLatestToast());
        people.setText("3");
        publish.findViewById(R.id.tv_male).performClick();
        next(publish);
        // Passing step 2 turns the next button into the submit button of step 3.
        assertEquals("提交", ((TextView) publish.findViewById(R.id.tv_next)).getText().toString());
    }

    @Test
    public void t5_publishStep3AndPay() {
        PublishTableActivity publish = publishWithASeat();
        next(publish);
        ((EditText) publish.findViewById(R.id.et_count)).setText("4");
        next(publish);
        ((EditText) publish.findViewById(R.id.et_room_name)).setText("蓝调四人局");
        RecyclerView texts = publish.findViewById(R.id.recycleView_declaration);
        rowText(texts, 0, R.id.tv_text);
        // A preset declaration is chosen by tapping its row.
        texts.getLayoutManager().findViewByPosition(0).performClick();
        next(publish);
        Intent review = shadowOf(publish).getNextStartedActivity();
        PublishTableDetailsActivity details = Robolectric.buildActivity(PublishTableDetailsActivity.class, review).setup().get();
        TextView total = details.findViewById(R.id.tv_all);
        // the host's quarter of the 500 package, less the coupon the server picks
        TestBackend.await(() -> Double.parseDouble(total.getText().toString().substring(1)) <= 125);
        double due = Double.parseDouble(total.getText().toString().substring(1));
        details.findViewById(R.id.tv_publish).performClick();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The pay sheet asks for the same amount the details showed.
        assertEquals(due, Double.parseDouble(((TextView) popup().findViewById(R.id.tv_money)).getText().toString().substring(1)), 0.001);
        // leaving the pay sheet unpaid opens the table order; the table is not listed until it is paid
        popup().findViewById(R.id.iv_close).performClick();
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        noFix(); // a fix an earlier screen asked for may have come meanwhile; the search runs without one
        TableSearchActivity search = open(TableSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("蓝调");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The search still lists only 外滩爵士夜, not the new unpaid 蓝调四人局.
        assertEquals("外滩爵士夜", rowText(search.findViewById(R.id.recycleView), 0, R.id.tv_title));
        assertEquals(1, count(search.findViewById(R.id.recycleView)));
    }
}
