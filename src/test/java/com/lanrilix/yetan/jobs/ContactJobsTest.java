/*
 * Drives the app's contact, group chat, chat settings and notice screens end to end under
 * Robolectric, against a backend that each test starts fresh and logs into as user 10001. A test
 * builds an Intent, opens the screen with open, taps views, and then follows whatever the screen
 * launched by passing next's Intent back into open. Picker screens return data only when
 * receiveResult hands the picker's result Intent to the caller. Checks read view text through the
 * row, page, find and text helpers, or read NIM state through the team provider and recent
 * contacts. TestBackend.await waits on conditions that change after asynchronous work.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.view.widget.SwitchButton;
import com.google.gson.JsonObject;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.activity.im.AddFriendActivity;
import com.lanrilix.yetan.activity.im.ContactListActivity;
import com.lanrilix.yetan.activity.im.GroupChatDetailsActivity;
import com.lanrilix.yetan.activity.im.GroupChatDetailsAllActivity;
import com.lanrilix.yetan.activity.im.GroupManagementActivity;
import com.lanrilix.yetan.activity.im.ModifyGroupNameActivity;
import com.lanrilix.yetan.activity.im.SingleChatDetailsActivity;
import com.lanrilix.yetan.activity.im.message.MessageOrderActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.im.select.SelectGroupActivity;
import com.lanrilix.yetan.activity.im.select.SelectGroupMemberActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.fragment.MessageFragment;
import com.lanrilix.yetan.fragment.im.ContactAttentionFragment;
import com.lanrilix.yetan.fragment.im.ContactFansFragment;
import com.lanrilix.yetan.fragment.im.ContactFriendFragment;
import com.lanrilix.yetan.fragment.im.ContactGroupsFragment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.ImRelay;

/** Contacts, groups (NIM teams), chats and system messages, as user 10001 (夜猫子) does them. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Assigned anew before each test and stopped after it, so no test sees another's data; i15
     * also reads its store directly.
     */
    private BackendServer server;

    /**
     * Order matters here: the server must be up before the login call, and the system property
     * must be set before any test opens MainActivity.
     */
    @Before
    public void startBackend() throws Exception {
        // Returns the running server that stopBackend later stops.
        server = TestBackend.start();
        // No location fix while MainActivity lays out its tabs: these jobs need none.
        System.setProperty("amap.fixDelayMs", "60000");
        // Logs in as the account that the tests expect to be user 10001, with creator id
        // bars_10001; i15 switches accounts and switches back.
        TestBackend.login("13800000001", "123456");
    }

    /**
     * Runs even when a test throws, so a failed test does not leave its server up for the next
     * test.
     */
    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Builds an explicit Intent, so open can later read the target class from its component.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The cast is unchecked: the caller's T must match the class named in the Intent, or a
     * ClassCastException surfaces at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the whole create, start, postCreate, resume and visible sequence, so
            // the views exist and listeners are attached before the test taps anything.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an AssertionError, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /**
     * getNextStartedActivity removes the Intent from the queue, so consecutive calls return
     * successive launches. Where a test must not consume one, it uses peekNextStartedActivity
     * instead.
     */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** The view of row i once the list holds it, laid out so that it can be tapped. */
    private static View row(RecyclerView list, int i) {
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Searches the whole subtree of view for the id and takes the first match, which must be a
     * TextView or the cast throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only looks at fragments held directly by the activity's support fragment manager, not nested
     * child fragments. It returns the view of the first instance of the type, or fails with the
     * type's simple name.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The first view under root that shows the text, or is an instance of the class. */
    private static View find(View root, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Rereads the whole decor view on each check, so it works for views that only show up after a
     * network reply.
     */
    private static void await(Activity activity, int id, String text) {
        TestBackend.await(() -> text.equals(text(activity.getWindow().getDecorView(), id)));
    }

    /** Taps a button of the dialog last shown. */
    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Opens the team details screen for tid as a Team session. It waits until the member heading
     * shows the prefix that other tests check with a full count, which means the member data has
     * loaded before the caller taps anything.
     */
    private static GroupChatDetailsActivity details(String tid) {
        GroupChatDetailsActivity details = open(intent(GroupChatDetailsActivity.class)
                .putExtra("MessageType", SessionTypeEnum.Team).putExtra("contactId", tid));
        TestBackend.await(() -> text(details.getWindow().getDecorView(), R.id.tv_team_name).startsWith("聊天成员"));
        return details;
    }

    /**
     * Opens a chat session directly, without going through a contact list first.
     */
    private static SessionActivity chat(String id, SessionTypeEnum type) {
        return open(intent(SessionActivity.class).putExtra(SessionActivity.EXTRA_ACCOUNT, id).putExtra(SessionActivity.EXTRA_TYPE, type));
    }

    /**
     * Reads the local NIM team cache. The i13 tests rely on it returning null once the user has
     * left a team or the team has been dismissed.
     */
    private static Team team(String tid) {
        return NimUIKit.getTeamProvider().getTeamById(tid);
    }

    @Test
    public void i3_browseContacts() {
        // Position 0 selects the friends tab; the other fragments are looked up on the same
        // activity.
        ContactListActivity contacts = open(intent(ContactListActivity.class).putExtra("position", 0));
        RecyclerView friends = page(contacts, ContactFriendFragment.class).findViewById(R.id.recycleView);
        assertEquals("小鹿", text(row(friends, 0), R.id.tv_name));
        assertEquals(2, friends.getAdapter().getItemCount());
        assertEquals("(2)", text(contacts.getWindow().getDecorView(), R.id.tv_friend_count));
        // Index 2 on the following list requires it to hold at least three rows.
        assertEquals("阿杰", text(row(page(contacts, ContactAttentionFragment.class).findViewById(R.id.recycleView), 2), R.id.tv_name));
        assertEquals("Luna", text(row(page(contacts, ContactFansFragment.class).findViewById(R.id.recycleView), 2), R.id.tv_name));
        assertEquals("(3)", text(contacts.getWindow().getDecorView(), R.id.tv_fans_count));
        assertEquals("周末酒局", text(row(page(contacts, ContactGroupsFragment.class).findViewById(R.id.recycleView), 0), R.id.tv_name));

        // Tapping a friend row must open a P2P session whose account is that friend's IM id.
        row(friends, 0).performClick();
        Intent chat = next(contacts);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bars_10002", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void i6_createAGroupChat() {
        ContactListActivity contacts = open(intent(ContactListActivity.class));
        // The add button shows a popup window rather than starting an activity, so the group entry
        // is found in the application's latest popup.
        contacts.findViewById(R.id.iv_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_group).performClick();
        Intent pick = next(contacts);
        // Type 3 is the value this picker receives when the launch comes from group creation.
        assertEquals(3, pick.getIntExtra("type", 0));
        SelectFriendActivity picker = open(pick);
        RecyclerView friends = picker.findViewById(R.id.rcv_friend);
        row(friends, 0).findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        // With one friend picked, done shows a toast and the picker stays open; with a second
        // friend picked, it finishes.
        assertEquals("至少邀请两个好友才能建群", ShadowToast.getTextOfLatestToast());
        row(friends, 1).findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        assertTrue(picker.isFinishing());

        // Robolectric does not send results back by itself; this call delivers the picker's result
        // Intent to the contact list as RESULT_OK.
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Peeks instead of consuming, so the following next() still returns the session Intent
        // that carries the new team id.
        TestBackend.await(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        String tid = next(contacts).getStringExtra(SessionActivity.EXTRA_ACCOUNT);
        TestBackend.await(() -> team(tid) != null);
        assertEquals("bars_10001", team(tid).getCreator());
        // The creator plus the two picked friends make three members, and the group name is built
        // from the members' names.
        assertEquals(3, team(tid).getMemberCount());
        assertEquals("夜猫子、小鹿、", team(tid).getName());
    }

    @Test
    public void i1_messageTabListsConversations() {
        MainActivity main = open(intent(MainActivity.class));
        main.findViewById(R.id.ll_message).performClick();
        // Arguments are sender, target team 900001, session type, message type, text, and no
        // attachment. The message is sent after the tab is open, so the recent list has to update
        // while it is showing.
        ImRelay.sendMessage("bars_10002", "900001", "Team", "text", "今晚几点到？", null);
        RecyclerView recents = page(main, MessageFragment.class).findViewById(R.id.recycleView);
        TestBackend.await(() -> "今晚几点到？".equals(text(row(recents, 0), R.id.tv_content)));
        View recent = row(recents, 0);
        assertEquals("周末酒局", text(recent, R.id.tv_name));
        recent.performClick();
        assertEquals("900001", next(main).getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void i2_chatInAGroupAndOpenARoomCard() {
        // Position 3 opens on the groups tab.
        ContactListActivity contacts = open(intent(ContactListActivity.class).putExtra("position", 3));
        row(page(contacts, ContactGroupsFragment.class).findViewById(R.id.recycleView), 0).performClick();
        Intent session = next(contacts);
        assertEquals(SessionTypeEnum.Team, session.getSerializableExtra(SessionActivity.EXTRA_TYPE));
        SessionActivity chat = open(session);
        View root = chat.getWindow().getDecorView();
        ((EditText) find(root, EditText.class)).setText("到了吗");
        find(root, "发送").performClick();
        RecyclerView messages = (RecyclerView) find(root, RecyclerView.class);
        assertNotNull(find(row(messages, 0), "到了吗"));

        // A custom message whose JSON attachment describes a room. It lands as row 1, after the
        // message sent above.
        ImRelay.sendMessage("bars_10002", "900001", "Team", "custom", "",
                "{\"type\":\"room\",\"roomId\":\"r1\",\"tableId\":\"t1\",\"name\":\"蓝调清吧拼桌\",\"icon\":\"/room.png\"}");
        View card = row(messages, 1);
        assertEquals("蓝调清吧拼桌", text(card, R.id.tv_name));
        ((ViewGroup) card).getChildAt(1).performClick();
        Intent room = next(chat);
        assertEquals(RoomAudioActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r1", room.getStringExtra("roomId"));
        assertEquals("t1", room.getStringExtra("tableId"));
    }

    @Test
    public void i4_searchContacts() {
        ContactListActivity contacts = open(intent(ContactListActivity.class));
        contacts.findViewById(R.id.rl_search).performClick();
        Activity search = open(next(contacts));
        EditText name = search.findViewById(R.id.edt_name);
        name.setText("龙井");
        // A query with no match shows the not-found text that quotes the query; a partial match on
        // a name then returns that friend.
        TestBackend.await(() -> "没有找到“龙井”".equals(text(search.getWindow().getDecorView(), R.id.tv_search_result)));
        name.setText("鹿");
        View friend = row(search.findViewById(R.id.recyclerView), 0);
        assertEquals("小鹿", text(friend, R.id.tv_name));
        // The result label is hidden while results are listed.
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_result).getVisibility());
        friend.performClick();
        assertEquals("bars_10002", next(search).getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void i5_addAFriendByUserId() {
        ContactListActivity contacts = open(intent(ContactListActivity.class));
        contacts.findViewById(R.id.iv_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_friend).performClick();
        AddFriendActivity add = open(next(contacts));
        add.findViewById(R.id.rl_search).performClick();
        // Searching with an empty field only shows a prompt toast.
        assertEquals("输入夜探ID号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_name)).setText("99999");
        add.findViewById(R.id.rl_search).performClick();
        // An unknown id gets a not-found label rather than a toast.
        await(add, R.id.tv_search_result, "搜索不到“99999”用户");

        ((EditText) add.findViewById(R.id.edt_name)).setText("10005");
        add.findViewById(R.id.rl_search).performClick();
        View user = row(add.findViewById(R.id.recyclerView), 0);
        assertEquals("Luna", text(user, R.id.tv_name));
        user.performClick();
        Intent profile = next(add);
        assertEquals(MineCenterActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping a found user opens that user's profile, with the searched id passed as pin.
        assertEquals("10005", profile.getStringExtra("pin"));
    }

    @Test
    public void i7_viewGroupInfoAndChatSettings() {
        // Sent before the chat opens, so row(messages, 0) below acts as a wait for the history to
        // load before the settings tap.
        ImRelay.sendMessage("bars_10002", "900001", "Team", "text", "今晚几点到？", null);
        SessionActivity chat = chat("900001", SessionTypeEnum.Team);
        RecyclerView messages = (RecyclerView) find(chat.getWindow().getDecorView(), RecyclerView.class);
        row(messages, 0);
        find(chat.getWindow().getDecorView(), "设置").performClick();
        Intent settings = next(chat);
        assertEquals(SessionTypeEnum.Team, settings.getSerializableExtra("MessageType"));
        assertEquals("900001", settings.getStringExtra("contactId"));
        GroupChatDetailsActivity details = open(settings);
        // Three members appear in the heading of team 900001 for this account.
        await(details, R.id.tv_team_name, "聊天成员(3)");
        assertEquals("周末酒局", text(details.getWindow().getDecorView(), R.id.tv_group_name));
        SwitchButton save = details.findViewById(R.id.save_to_address_book);
        // The save-to-contacts switch starts on. Turning it off takes the team out of the saved
        // groups, which the group count of (0) at the end of the test confirms.
        assertTrue(save.isChecked());
        save.performClick();
        // Lets the switch's backend call finish before the next tap.
        TestBackend.settle();
        details.findViewById(R.id.top_chat).performClick();
        // Only bit 0 of the recent contact tag is checked, so other tag bits cannot affect the
        // result.
        assertEquals(1L, NIMClient.getService(MsgService.class).queryRecentContact("900001", SessionTypeEnum.Team).getTag() & 1L);
        details.findViewById(R.id.rv_clear_chat_logs).performClick();
        tapInDialog(R.id.tv_confirm);
        // Confirming the clear empties the message list of the chat activity that is still open
        // from the start of the test.
        assertEquals(0, messages.getAdapter().getItemCount());
        // The full members screen shows the same member heading as the details screen.
        Activity all = open(intent(GroupChatDetailsAllActivity.class).putExtra("contactId", "900001"));
        await(all, R.id.tv_team_count, "聊天成员(3)");

        ContactListActivity contacts = open(intent(ContactListActivity.class).putExtra("position", 3));
        await(contacts, R.id.tv_group_count, "(0)");
    }

    @Test
    public void i8_inviteAFriendIntoAGroup() {
        // In team 900002 this account is a plain member.
        GroupChatDetailsActivity details = details("900002");
        RecyclerView grid = details.findViewById(R.id.recycleView);
        // The grid holds one item more than the private usersAllList field, which is read by
        // reflection: two members plus the entry at index 2 that row() taps to open the picker.
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 3 && ReflectionHelpers.<List<?>>getField(details, "usersAllList").size() == 2);
        row(grid, 2).performClick();
        Intent pick = next(details);
        // Type 2 is the value passed when the picker is opened from the member grid.
        assertEquals(2, pick.getIntExtra("type", 0));
        SelectFriendActivity picker = open(pick);
        View friend = row(picker.findViewById(R.id.rcv_friend), 0);
        // The picker lists exactly one friend for this team.
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rcv_friend)).getAdapter().getItemCount());
        friend.findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After the invite, the two members plus the one invited friend give a heading of three.
        await(details, R.id.tv_team_name, "聊天成员(3)");
    }

    @Test
    public void i9_ownerRemovesAMember() {
        GroupChatDetailsActivity details = details("900001");
        // Index 4 of the owner's grid opens the member picker with type 2; in this flow the picked
        // member is removed.
        row(details.findViewById(R.id.recycleView), 4).performClick();
        Intent pick = next(details);
        assertEquals(2, pick.getIntExtra("type", 0));
        SelectGroupMemberActivity members = open(pick);
        members.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nobody selected only shows a prompt, and the screen stays open.
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
        View member = row(members.findViewById(R.id.recyclerView), 0);
        assertEquals("小鹿", text(member, R.id.tv_name));
        member.findViewById(R.id.img_unselect).performClick();
        members.findViewById(R.id.tv_confirm).performClick();
        // The removal runs only after the confirm dialog's sure button is tapped.
        tapInDialog(R.id.tv_sure);
        TestBackend.await(() -> "删除成员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(members.isFinishing());
        // The team goes from three members to two.
        TestBackend.await(() -> team("900001").getMemberCount() == 2);
    }

    @Test
    public void i10_renameAGroup() {
        GroupChatDetailsActivity details = details("900001");
        details.findViewById(R.id.rv_group_name).performClick();
        Intent modify = next(details);
        // The flag is true because this account created team 900001, as the creator check in i6
        // shows for teams it creates.
        assertTrue(modify.getBooleanExtra("isGroupOwner", false));
        ModifyGroupNameActivity rename = open(modify);
        EditText name = rename.findViewById(R.id.clearEdit);
        // A blank name made only of a space is rejected with the empty-input toast, so
        // whitespace-only names never reach the backend.
        name.setText(" ");
        rename.findViewById(R.id.tv_save).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("周五酒局");
        rename.findViewById(R.id.tv_save).performClick();
        TestBackend.await(rename::isFinishing);
        TestBackend.await(() -> "周五酒局".equals(team("900001").getName()));
        // The details screen that is still open must show the new name without being reopened.
        await(details, R.id.tv_group_name, "周五酒局");
    }

    @Test
    public void i11_transferGroupOwnership() {
        GroupChatDetailsActivity details = details("900001");
        details.findViewById(R.id.rv_group_management).performClick();
        GroupManagementActivity management = open(next(details));
        management.findViewById(R.id.rv_transfer).performClick();
        Intent pick = next(management);
        // Type 1 is the value passed when the picker is opened from the transfer entry.
        assertEquals(1, pick.getIntExtra("type", 0));
        SelectGroupMemberActivity members = open(pick);
        View member = row(members.findViewById(R.id.recyclerView), 0);
        assertEquals("小鹿", text(member, R.id.tv_name));
        member.findViewById(R.id.img_unselect).performClick();
        members.findViewById(R.id.tv_confirm).performClick();
        tapInDialog(R.id.tv_sure);
        TestBackend.await(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the transfer, the creator reported by the team cache becomes the picked member's
        // IM id.
        TestBackend.await(() -> "bars_10002".equals(team("900001").getCreator()));
    }

    @Test
    public void i12_requireApprovalForInvitations() {
        GroupManagementActivity management = open(intent(GroupManagementActivity.class).putExtra("contactId", "900001"));
        SwitchButton allow = management.findViewById(R.id.switch_allow);
        // Member invites start out allowed. Turning the switch off must set the team's invite mode
        // to Manager.
        assertTrue(allow.isChecked());
        allow.performClick();
        TestBackend.await(() -> team("900001").getTeamInviteMode() == TeamInviteModeEnum.Manager);
    }

    @Test
    public void i13_leaveAGroup() {
        // In team 900002 this account is a plain member, so the same button leaves the team;
        // i13_ownerDismissesAGroup shows that the owner's dialog asks to dismiss instead.
        GroupChatDetailsActivity member = details("900002");
        member.findViewById(R.id.linear_delete_and_exit).performClick();
        // The dialog title shows which action confirm will take.
        assertEquals("是否删除和退出群聊", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        tapInDialog(R.id.tv_confirm);
        TestBackend.await(member::isFinishing);
        // Leaving removes the team from this account's local team cache.
        TestBackend.await(() -> team("900002") == null);
    }

    @Test
    public void i13_ownerDismissesAGroup() {
        GroupChatDetailsActivity owner = details("900001");
        owner.findViewById(R.id.linear_delete_and_exit).performClick();
        assertEquals("是否解散此群", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        tapInDialog(R.id.tv_confirm);
        // The details screen closes first; the team cache entry disappears afterwards.
        TestBackend.await(owner::isFinishing);
        TestBackend.await(() -> team("900001") == null);
    }

    @Test
    public void i14_blockAFriendFromChatSettings() {
        SessionActivity chat = chat("bars_10002", SessionTypeEnum.P2P);
        find(chat.getWindow().getDecorView(), "设置").performClick();
        Intent settings = next(chat);
        // A P2P session's settings open the single-chat details screen rather than the group
        // screen.
        assertEquals(SingleChatDetailsActivity.class.getName(), settings.getComponent().getClassName());
        SingleChatDetailsActivity single = open(settings);
        single.findViewById(R.id.pull_black).performClick();
        tapInDialog(R.id.tv_sure);
        TestBackend.await(single::isFinishing);

        ContactListActivity contacts = open(intent(ContactListActivity.class));
        // Blocking drops the friend count from the (2) seen in i3 to (1).
        await(contacts, R.id.tv_friend_count, "(1)");
    }

    /** What the server pushes when something of the category happens to the user. */
    private static void notice(String category, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("attachMsgType", category);
        notice.addProperty("content", content);
        ImRelay.sendCustomNotification("bars_10001", notice.toString());
    }

    @Test
    public void i15_readOrderAndInteractionNotices() {
        // 小鹿 comments on 夜猫子's post; the notice waits at the relay until 夜猫子 is back
        TestBackend.login("13800000002", "123456");
        // The comment is posted while logged in as the second account, so the interaction notice
        // is about another user's action.
        PostDetailsActivity theirs = open(intent(PostDetailsActivity.class).putExtra("id", "602"));
        theirs.findViewById(R.id.tv_comment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextComment)).setText("好热闹");
        tapInDialog(R.id.buttonSendComment);
        // Waits until the backend has stored the comment before switching accounts.
        TestBackend.await(() -> server.store.find("comments", "content", "好热闹") != null);
        TestBackend.login("13800000001", "123456");
        MainActivity main = open(intent(MainActivity.class));
        main.findViewById(R.id.ll_message).performClick();
        // The order notice carries the order data as a JSON string inside content.
        notice("order", "{\"id\":\"n1\",\"orderType\":\"reserve\",\"orderPayId\":\"5001\",\"payStatus\":\"Success\","
                + "\"barName\":\"蓝调清吧\",\"seatName\":\"卡座A\",\"lastAmount\":168}");
        // One order notice gives an order badge of 1; the interaction badge becomes visible
        // because of the earlier comment.
        await(main, R.id.tv_order_count, "1");
        TestBackend.await(() -> main.findViewById(R.id.tv_interaction_count).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.rl_order).performClick();
        MessageOrderActivity orders = open(next(main));
        View order = row(orders.findViewById(R.id.recyclerView), 0);
        assertEquals("蓝调清吧", text(order, R.id.tv_bar_name));
        order.performClick();
        Intent detail = next(orders);
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The order detail screen gets orderPayId 5001 as its id, not the notice id.
        assertEquals("5001", detail.getStringExtra("id"));

        main.findViewById(R.id.rl_interaction).performClick();
        Activity interactions = open(next(main));
        View interaction = row(interactions.findViewById(R.id.recyclerView), 0);
        // The interaction row shows the comment text with a label prefix, and the commenter's
        // name.
        assertEquals("评论:好热闹", text(interaction, R.id.tv_content));
        assertEquals("小鹿", text(interaction, R.id.tv_name));
        interaction.performClick();
        Intent post = next(interactions);
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        // Tapping it opens the post that was commented on.
        assertEquals("602", post.getStringExtra("id"));
    }

    @Test
    public void i16_pickOneFriendToShareWith() {
        // Type 5 is the share flow; tapping done with nothing selected only shows a prompt.
        SelectFriendActivity picker = open(intent(SelectFriendActivity.class).putExtra("type", 5));
        picker.findViewById(R.id.tv_done).performClick();
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.img_search).performClick();
        Activity search = open(next(picker));
        ((EditText) search.findViewById(R.id.edt_name)).setText("没有这人");
        // A search with no match does not change the picker's own selection.
        await(search, R.id.tv_search_result, "没有找到“没有这人”");
        RecyclerView friends = picker.findViewById(R.id.rcv_friend);
        row(friends, 0).findViewById(R.id.img_unselect).performClick();
        // Tapping a second row replaces the first choice instead of adding to it, so the count
        // stays at one.
        row(friends, 1).findViewById(R.id.img_unselect).performClick();
        assertEquals("选择好友 (1)", text(picker.getWindow().getDecorView(), R.id.tv_count));
        picker.findViewById(R.id.tv_done).performClick();
        List<FriendBean.ListBean> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("data");
        // Only the second row's friend, pin 10003, is returned in the data list.
        assertEquals("10003", picked.get(0).getPin());
    }

    @Test
    public void i17_pickAGroup() {
        Activity picker = open(intent(SelectGroupActivity.class));
        row(picker.findViewById(R.id.rcv_group), 0).findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        // The result holds only the picked group's team id, in a string list under data.
        assertEquals(Collections.singletonList("900001"), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
    }

}
