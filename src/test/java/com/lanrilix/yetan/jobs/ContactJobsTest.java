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
import android.widget.TextView;

import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.im.ContactListActivity;
import com.lanrilix.yetan.activity.im.GroupChatDetailsActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.fragment.im.ContactAttentionFragment;
import com.lanrilix.yetan.fragment.im.ContactFansFragment;
import com.lanrilix.yetan.fragment.im.ContactFriendFragment;
import com.lanrilix.yetan.fragment.im.ContactGroupsFragment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Contacts, groups (NIM teams), chats and system messages, as user 10001 (夜猫子) does them. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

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

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static Team team(String tid) {
        return NimUIKit.getTeamProvider().getTeamById(tid);
    }

    @Test
    public void i3_browseContacts() {
        ContactListActivity contacts = open(intent(ContactListActivity.class).putExtra("position", 0));
        RecyclerView friends = page(contacts, ContactFriendFragment.class).findViewById(R.id.recycleView);
        assertEquals("小鹿", text(row(friends, 0), R.id.tv_name));
        assertEquals(2, friends.getAdapter().getItemCount());
        assertEquals("(2)", text(contacts.getWindow().getDecorView(), R.id.tv_friend_count));
        assertEquals("阿杰", text(row(page(contacts, ContactAttentionFragment.class).findViewById(R.id.recycleView), 2), R.id.tv_name));
        assertEquals("Luna", text(row(page(contacts, ContactFansFragment.class).findViewById(R.id.recycleView), 2), R.id.tv_name));
        assertEquals("(3)", text(contacts.getWindow().getDecorView(), R.id.tv_fans_count));
        assertEquals("周末酒局", text(row(page(contacts, ContactGroupsFragment.class).findViewById(R.id.recycleView), 0), R.id.tv_name));

        row(friends, 0).performClick();
        Intent chat = next(contacts);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bars_10002", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void i6_createAGroupChat() {
        ContactListActivity contacts = open(intent(ContactListActivity.class));
        contacts.findViewById(R.id.iv_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_group).performClick();
        Intent pick = next(contacts);
        assertEquals(3, pick.getIntExtra("type", 0));
        SelectFriendActivity picker = open(pick);
        RecyclerView friends = picker.findViewById(R.id.rcv_friend);
        row(friends, 0).findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        assertEquals("至少邀请两个好友才能建群", ShadowToast.getTextOfLatestToast());
        row(friends, 1).findViewById(R.id.img_unselect).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestBackend.await(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        String tid = next(contacts).getStringExtra(SessionActivity.EXTRA_ACCOUNT);
        TestBackend.await(() -> team(tid) != null);
        assertEquals("yt10001", team(tid).getCreator());
        assertEquals(3, team(tid).getMemberCount());
        assertEquals("夜猫子、小鹿、", team(tid).getName());
    }
}
