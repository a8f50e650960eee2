/*
 * Shows every member of one team in a five-column grid and lets the user open a member's profile,
 * invite friends, or, as team creator, open member selection with type 2. `intData` first renders
 * a JSON snapshot cached in `ACache` under "AllGroupMembers" plus the team id, then asks the
 * presenter for fresh members. `getAllGroupMembersSuccess` writes the new snapshot back and
 * renders it again. `setData` fills `usersList` and appends one or two blank `TeamUsers` entries
 * as trailing placeholders, and the click handler finds those by their distance from the end of
 * `usersList`. A team-data observer registered in `bindEvent` and unregistered in `onDestroy`
 * re-requests members on team updates, and friends picked for invitation come back through
 * `onActivityResult` with request code 1001.
 */
package com.lanrilix.yetan.activity.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.decoration.GridSpacingItemDecoration;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.im.select.SelectGroupMemberActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.GroupMemberListAdapter;
import com.lanrilix.yetan.bean.AllGroupMemberBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.TeamUsers;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class GroupChatDetailsAllActivity extends BaseActivity<ModelPresenter> implements PresenterView.AllGroupMembersView, PresenterView.InvitateGroupView {

    private ImageView iv_back;
    private TextView tv_team_count;
    private RecyclerView recycleView;
    /**
     * Team id from the "contactId" extra; it is the suffix of the cache key, the key for the local
     * team lookup and the parameter of both presenter requests.
     */
    private String contactId;
    /**
     * True only when the logged-in account equals the team's creator; it decides how many
     * placeholders `setData` appends and how click positions map to actions.
     */
    private boolean isGroupOwner;
    private GroupMemberListAdapter myAdapter;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_all_details);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_team_count = findView(R.id.tv_team_count);
        recycleView = findView(R.id.recycleView);
    }

    @Override
    protected void intData() {
        contactId = getIntent().getStringExtra("contactId");

        myAdapter = new GroupMemberListAdapter(GroupChatDetailsAllActivity.this);
        // Five columns; the spacing decoration below uses the same count so the gaps line up with
        // the grid.
        GridLayoutManager manager = new GridLayoutManager(GroupChatDetailsAllActivity.this, 5);
        recycleView.addItemDecoration(new GridSpacingItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.mm_20), true));
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(myAdapter);

        // Rendering the cached snapshot before the network reply keeps the grid from staying empty
        // while waiting; a missing or empty string skips this and waits for the request.
        String membersStr = ACache.get(GroupChatDetailsAllActivity.this).getAsString("AllGroupMembers" + contactId);
        if (!TextUtils.isEmpty(membersStr)) {
            AllGroupMemberBean memberBeans = JSON.parseObject(membersStr, AllGroupMemberBean.class);
            if (memberBeans != null) {
                setData(memberBeans);
            }
        }

        //得到所有群成员
        getAllGroupMembers();
    }

    @Override
    public void bindEvent() {
        // Registered here and removed in `onDestroy`; the two calls must stay paired.
        registerObservers(true);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: an owner with 10 members has 12 entries, so position 11 opens member
                // selection, position 10 opens the friend picker, and 0 to 9 open a profile.
                if (isGroupOwner) {
                    if (position == usersList.size() - 1) {
                        startActivity(new Intent(GroupChatDetailsAllActivity.this, SelectGroupMemberActivity.class).putExtra("contactId", contactId).putExtra("type", 2));
                    } else if (position == usersList.size() - 2) {
                        // Pins of current members go to the friend picker as "pins"; entries with
                        // an empty pin are left out.
                        ArrayList<String> memberList = new ArrayList<>();
                        for (TeamUsers users : usersList) {
                            if (!TextUtils.isEmpty(users.getPin())) {
                                memberList.add(users.getPin());
                            }
                        }
                        // Request code 1001 must match the check in `onActivityResult`, or the
                        // picked friends are ignored.
                        startActivityForResult(new Intent(GroupChatDetailsAllActivity.this, SelectFriendActivity.class).putExtra("type", 2).putExtra("tid", contactId).putStringArrayListExtra("pins", memberList), 1001);
                    } else {
                        startActivity(new Intent(GroupChatDetailsAllActivity.this, MineCenterActivity.class).putExtra("pin", usersList.get(position).getPin()));
                    }
                } else {
                    // Non-owners get a single placeholder, so only the last position opens the
                    // friend picker; with 10 members, position 10 invites.
                    if (position == usersList.size() - 1) {
                        ArrayList<String> memberList = new ArrayList<>();
                        for (TeamUsers users : usersList) {
                            if (!TextUtils.isEmpty(users.getPin())) {
                                memberList.add(users.getPin());
                            }
                        }
                        startActivityForResult(new Intent(GroupChatDetailsAllActivity.this, SelectFriendActivity.class).putExtra("type", 2).putExtra("tid", contactId).putStringArrayListExtra("pins", memberList), 1001);
                    } else {
                        startActivity(new Intent(GroupChatDetailsAllActivity.this, MineCenterActivity.class).putExtra("pin", usersList.get(position).getPin()));
                    }
                }
            }
        });
    }

    /**
     * The reply arrives asynchronously through `getAllGroupMembersSuccess` or
     * `getAllGroupMembersFail`.
     */
    private void getAllGroupMembers() {
        presenter.getAllGroupMembers("YES", "YES", null, "YES", null, contactId);
    }

    /**
     * Holds the members followed by the placeholders, so its size is always larger than the member
     * count by one or two.
     */
    List<TeamUsers> usersList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private void setData(AllGroupMemberBean bean) {
        if (bean != null && bean.getList() != null) {
            // The count comes from the bean's list, not `usersList`, so placeholders are not
            // counted; 10 members show "(10)".
            tv_team_count.setText("聊天成员(" + bean.getList().size() + ")");
            usersList.clear();
            // If the team is not found locally, the user is treated as a non-owner.
            Team team = NimUIKit.getTeamProvider().getTeamById(contactId);
            if (team != null && TextUtils.equals(Preferences.getUserAccount(), team.getCreator())) {
                isGroupOwner = true;
                usersList.addAll(bean.getList());
            } else {
                isGroupOwner = false;
                usersList.addAll(bean.getList());
            }
            // The owner flag goes to the adapter before the list that depends on it.
            myAdapter.setCreator(isGroupOwner);
            if (isGroupOwner) {
                usersList.add(new TeamUsers());
                usersList.add(new TeamUsers());
            } else {
                usersList.add(new TeamUsers());
            }
            myAdapter.setData(usersList);
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getAllGroupMembersSuccess(AllGroupMemberBean bean) {
        // The snapshot is stored before rendering so the next opening of this screen starts from
        // the latest list.
        ACache.get(GroupChatDetailsAllActivity.this).put("AllGroupMembers" + contactId, JSON.toJSONString(bean));
        setData(bean);
    }

    /**
     * On failure, whatever was rendered from the cache stays on screen.
     */
    @Override
    public void getAllGroupMembersFail(Object errorCode, String error) {

    }

    /**
     * Any team update triggers a full re-fetch, whichever teams changed; removal of a team does
     * nothing here.
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            getAllGroupMembers();
        }

        @Override
        public void onRemoveTeam(Team team) {

        }
    };

    private void registerObservers(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with `RESULT_OK` is handled; a cancelled picker sends nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Friends without a pin are dropped, and if none remain no invitation is sent; the
            // outcome arrives in `invitateGroupResult`.
            ArrayList<FriendBean.ListBean> mList = data.getParcelableArrayListExtra("data");
            if (mList != null && !mList.isEmpty()) {
                List<String> memberList = new ArrayList<>();
                for (FriendBean.ListBean bean : mList) {
                    if (!TextUtils.isEmpty(bean.getPin())) {
                        memberList.add(bean.getPin());
                    }
                }
                if (!memberList.isEmpty()) {
                    presenter.invitate("YES", "", memberList, contactId);
                }
            }
        }
    }

    @Override
    public void invitateGroupResult(Object data, Object code, String msg) {
        // The message is shown only when data is null, that is when the invite failed.
        if (data == null) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the observer from triggering requests for a destroyed screen.
        registerObservers(false);
    }
}
