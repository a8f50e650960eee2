/*
 * Shows the settings screen for one group chat, identified by the "contactId" and "MessageType"
 * intent extras. intData first paints details cached under "GroupMembers" plus the id, then asks
 * the presenter for fresh details and the full member list. The presenter answers through the view
 * callbacks, and getGroupDetailsSuccess re-caches the result and repaints through setData. setData
 * decides whether the current account created the team, which sets the visible rows, the member
 * grid's size and placeholder cells, the meaning of grid clicks and the leave dialog. Team change
 * events rerun both requests, and a leave or dissolve result posts a bus event and closes the
 * screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.decoration.GridSpacingItemDecoration;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.widget.CommonDialog;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.im.select.SelectGroupMemberActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.GroupMemberListAdapter;
import com.lanrilix.yetan.bean.AllGroupMemberBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.GroupDetailsBean;
import com.lanrilix.yetan.bean.TeamUsers;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 群聊天信息界面
 */
public class GroupChatDetailsActivity extends BaseActivity<ModelPresenter> implements View.OnClickListener,
        PresenterView.GroupDetailsView, PresenterView.InvitateGroupView, PresenterView.AllGroupMembersView, PresenterView.LeaveRemoveGroupView {
    private ImageView iv_back;
    private TextView tv_team_name;
    private RecyclerView recycleView;
    private TextView tv_view_more;
    private RelativeLayout rv_group_name;
    private TextView tv_group_name;
    private ImageView iv_group_name;
    private TextView tv_cancel;
    private RelativeLayout rv_group_management;
    private SwitchButton top_chat;
    private SwitchButton save_to_address_book;
    private RelativeLayout rv_complaints;
    private RelativeLayout rv_clear_chat_logs;
    private LinearLayout linear_delete_and_exit;
    /**
     * Session type from the launching intent; it is passed with contactId to the message service
     * for pin state and history clearing.
     */
    private SessionTypeEnum type;
    /**
     * Team id; it is also the suffix of the cache key, the extra handed to each child screen and
     * the id sent with each presenter request.
     */
    private String contactId;
    /**
     * 清空聊天纪录弹窗
     */
    private CommonDialog clearDialog;
    /**
     * 离开或删除群聊
     */
    private CommonDialog leaveGroupDialog;
    private GroupDetailsBean groupDetailsBean;
    private GroupMemberListAdapter myAdapter;
    /**
     * Set in setData by comparing the logged-in account with the cached team's creator; it stays
     * false until then, and whenever the UI kit has no cached team.
     */
    private boolean isGroupOwner;
    /**
     * Cells shown in the grid: at most 13 (owner) or 14 (member) real entries, followed by empty
     * TeamUsers placeholders for the action cells.
     */
    List<TeamUsers> usersList = new ArrayList<>();
    /**
     * Full member list from getAllGroupMembersSuccess; it is only read to collect pins for the
     * invite picker.
     */
    List<TeamUsers> usersAllList = new ArrayList<>();
    // 群邀请模式，默认是所有群成员都可以邀请
    private TeamInviteModeEnum teamInviteMode = TeamInviteModeEnum.All;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_chat_details);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findView(R.id.iv_back);
        tv_team_name = (TextView) findView(R.id.tv_team_name);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        tv_view_more = (TextView) findView(R.id.tv_view_more);
        rv_group_name = (RelativeLayout) findView(R.id.rv_group_name);
        tv_group_name = (TextView) findView(R.id.tv_group_name);
        iv_group_name = (ImageView) findView(R.id.iv_group_name);
        tv_cancel = (TextView) findView(R.id.tv_cancel);
        rv_group_management = (RelativeLayout) findView(R.id.rv_group_management);
        top_chat = (SwitchButton) findView(R.id.top_chat);
        save_to_address_book = (SwitchButton) findView(R.id.save_to_address_book);
        rv_complaints = (RelativeLayout) findView(R.id.rv_complaints);
        rv_clear_chat_logs = (RelativeLayout) findView(R.id.rv_clear_chat_logs);
        linear_delete_and_exit = (LinearLayout) findView(R.id.linear_delete_and_exit);
    }

    @Override
    protected void intData() {
        type = (SessionTypeEnum) getIntent().getSerializableExtra("MessageType");
        contactId = getIntent().getStringExtra("contactId");
        myAdapter = new GroupMemberListAdapter(this);
        // Five columns; with the caps in setData the grid holds at most 15 cells, which is three
        // full rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recycleView.addItemDecoration(new GridSpacingItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.mm_20), true));
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.setAdapter(myAdapter);
        //读取本地缓存
        String string = ACache.get(this).getAsString("GroupMembers" + contactId);
        if (TextUtils.isEmpty(string) == false) {
            GroupDetailsBean task = JSON.parseObject(string, GroupDetailsBean.class);
            if (task != null) {
                setData(task);
            }
        }
        // Both requests are asynchronous; results arrive in getGroupDetailsSuccess and
        // getAllGroupMembersSuccess.
        getGroupDetail();
        getAllGroupMembers();
        //置顶聊天
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(contactId, type);
        // The switch starts on only when a recent-contact record exists and has tag bit 1L set.
        boolean checked = (recentContact != null) && CommonUtil.isTagSet(recentContact, 1L);
        top_chat.setChecked(checked);
    }

    @Override
    public void bindEvent() {
        // Paired with registerObservers(false) in onDestroy so the UI kit stops calling this
        // activity once it is gone.
        registerObservers(true);
        iv_back.setOnClickListener(this);
        tv_view_more.setOnClickListener(this);
        rv_group_name.setOnClickListener(this);
        rv_group_management.setOnClickListener(this);
        rv_complaints.setOnClickListener(this);
        rv_clear_chat_logs.setOnClickListener(this);
        linear_delete_and_exit.setOnClickListener(this);
        top_chat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Re-queried on each toggle because the record may have been created or changed
                // since intData.
                RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(contactId, type);
                if (isChecked) {
                    // With no recent-contact record yet, an empty one is created that already
                    // carries tag 1L.
                    if (recentContact == null) {
                        NIMClient.getService(MsgService.class).createEmptyRecentContact(contactId, type, 1L, System.currentTimeMillis(), true);
                    } else {
                        CommonUtil.addTag(recentContact, 1L);
                        NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
                    }
                } else {
                    // Turning the switch off with no record needs nothing, since an absent record
                    // reads as unpinned in intData.
                    if (recentContact != null) {
                        CommonUtil.removeTag(recentContact, 1L);
                        NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
                    }

                }
            }
        });
        //保存到通讯录
        save_to_address_book.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The flag is sent as the string "YES" or "NO"; setData later shows the stored
                // value from getIsSaveMail() == 1.
                if (isChecked) {
                    presenter.saveGroup("YES", contactId);
                } else {
                    presenter.saveGroup("NO", contactId);
                }
            }
        });
        myAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The owner grid ends with two placeholders. For example, 20 members give real
                // cells at 0-12; position 13 (size-2) opens the friend picker, and position 14
                // (size-1) opens SelectGroupMemberActivity with type 2. Any other position opens
                // that member's profile.
                if (isGroupOwner) {
                    if (position == usersList.size() - 1) {
                        startActivity(new Intent(GroupChatDetailsActivity.this, SelectGroupMemberActivity.class)
                                .putExtra("contactId", contactId)
                                .putExtra("type", 2));

                    } else if (position == usersList.size() - 2) {
                        // Pins of each member in the full list, skipping empty ones. If
                        // getAllGroupMembersSuccess has not run yet, this is the initial empty
                        // list and no pins are sent.
                        ArrayList<String> pins = new ArrayList<>();
                        for (TeamUsers userbean : usersAllList) {
                            if (!TextUtils.isEmpty(userbean.getPin())) {
                                pins.add(userbean.getPin());
                            }
                        }
                        // Request code 1001 is matched in onActivityResult, which sends the chosen
                        // pins to presenter.invitate.
                        startActivityForResult(new Intent(GroupChatDetailsActivity.this, SelectFriendActivity.class)
                                .putExtra("type", 2)
                                .putExtra("tid", contactId)
                                .putStringArrayListExtra("pins", pins), 1001);
                    } else {
                        startActivity(new Intent(GroupChatDetailsActivity.this, MineCenterActivity.class).putExtra("pin", usersList.get(position).getPin()));
                    }
                } else {
                    //不是群主 判断 群邀请模式 是管理员可以邀请还是群成员可以邀请    All群成员可以邀请
                    if (teamInviteMode != TeamInviteModeEnum.All) {
                        startActivity(new Intent(GroupChatDetailsActivity.this, MineCenterActivity.class).putExtra("pin", usersList.get(position).getPin()));
                        return;
                    }
                    // In All mode the single trailing cell is taken as the invite placeholder; for
                    // example, 9 members give 10 cells and position 9 opens the picker.
                    if (position == usersList.size() - 1) {
                        ArrayList<String> pins = new ArrayList<>();
                        for (TeamUsers userbean : usersAllList) {
                            if (!TextUtils.isEmpty(userbean.getPin())) {
                                pins.add(userbean.getPin());
                            }
                        }
                        startActivityForResult(new Intent(GroupChatDetailsActivity.this, SelectFriendActivity.class)
                                .putExtra("type", 2)
                                .putExtra("tid", contactId)
                                .putStringArrayListExtra("pins", pins), 1001);
                    } else {
                        startActivity(new Intent(GroupChatDetailsActivity.this, MineCenterActivity.class).putExtra("pin", usersList.get(position).getPin()));
                    }
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // Supplies the presenter object that all requests on this screen go through.
        return new PresenterModel();
    }

    //获取群详情
    private void getGroupDetail() {
        presenter.getGroupDetails(contactId);
    }

    private void getAllGroupMembers() {
        // The result replaces usersAllList in getAllGroupMembersSuccess; a failure leaves the
        // previous list in place.
        presenter.getAllGroupMembers("YES", "YES", null, "YES", null, contactId);
    }

    @Override
    public void onClick(View view) {
        // Every branch except back ignores a second tap on the same view within 1000 ms, so a
        // double tap cannot open two screens or dialogs.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rv_complaints: //举报
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }
                startActivity(new Intent(GroupChatDetailsActivity.this, ReportActivity.class)
                        .putExtra("type", "team")
                        .putExtra("toId", contactId));
                break;
            case R.id.tv_view_more:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }
                startActivity(new Intent(this, GroupChatDetailsAllActivity.class).putExtra("contactId", contactId));
                break;
            case R.id.rv_group_name:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }
                // The rename screen gets the currently displayed name and the owner flag along
                // with the team id.
                startActivity(new Intent(this, ModifyGroupNameActivity.class)
                        .putExtra("content", tv_group_name.getText().toString())
                        .putExtra("isGroupOwner", isGroupOwner)
                        .putExtra("contactId", contactId));
                break;
            case R.id.rv_clear_chat_logs:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }
                showClearMessageDialog();
                break;
            case R.id.rv_group_management:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }
                startActivity(new Intent(this, GroupManagementActivity.class).putExtra("contactId", contactId));
                break;
            case R.id.linear_delete_and_exit:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }
                showLeaveGroupDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the friend picker opened with request code 1001 and confirmed with
        // RESULT_OK is handled; a cancel or an empty selection sends nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {//选择成员后的回执
            List<FriendBean.ListBean> parcelableExtra = data.getParcelableArrayListExtra("data");
            if (parcelableExtra == null || parcelableExtra.isEmpty()) {
                return;
            }
            // Entries with an empty pin are dropped; if none remain, no invite request is made.
            List<String> users = new ArrayList<>();
            for (FriendBean.ListBean bean : parcelableExtra) {
                if (TextUtils.isEmpty(bean.getPin()) == false) {
                    users.add(bean.getPin());
                }
            }
            if (!users.isEmpty()) {
                presenter.invitate("YES", "", users, contactId);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    private void registerObservers(boolean b) {
        // One method serves both directions so that registration and removal always use the same
        // observer instance.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, b);
    }

    /**
     * Any team update refetches details and members for this screen's team, whichever teams
     * actually changed.
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            getGroupDetail();
            getAllGroupMembers();
        }

        // Removal events are ignored here; leaving or dissolving closes the screen through the
        // presenter result callbacks instead.
        @Override
        public void onRemoveTeam(Team team) {

        }
    };

    @Override
    public void getGroupDetailsSuccess(GroupDetailsBean groupDetailsBean) {
        this.groupDetailsBean = groupDetailsBean;
        // Saved as JSON under the same key that intData reads, so the next visit starts from this
        // data.
        ACache.get(this).put("GroupMembers" + contactId, JSON.toJSONString(groupDetailsBean));
        setData(groupDetailsBean);
    }

    @Override
    public void getGroupDetailsFail(Object data, String msg) {
    }

    @Override
    public void invitateGroupResult(Object data, Object object, String msg) {
        // Only a failure (null data) is reported, as a toast; on success nothing happens in this
        // method.
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setData(GroupDetailsBean bean) {
        // A null bean or a null member list leaves the screen unchanged.
        if (bean != null && bean.getTeamUsers() != null) {
            tv_team_name.setText("聊天成员(" + bean.getUserNum() + ")");
            tv_group_name.setText(bean.getTname());
            //是否保存到通讯录
            if (bean.getIsSaveMail() == 1) {
                save_to_address_book.setChecked(true);
            } else {
                save_to_address_book.setChecked(false);
            }
            // Rebuilt from scratch on each call, because setData runs once for cached data and
            // again for each network result.
            usersList.clear();
            Team cachedTeam = NimUIKit.getTeamProvider().getTeamById(contactId);
            // Ownership is judged from the locally cached team, so a team the UI kit has not
            // cached makes the user a non-owner.
            if (cachedTeam != null && TextUtils.equals(Preferences.getUserAccount(), cachedTeam.getCreator())) {
                //判断是 群主还是普通人 是群主
                isGroupOwner = true;
                rv_group_management.setVisibility(View.VISIBLE);//群管理
                iv_group_name.setVisibility(View.VISIBLE);//群名称
                tv_cancel.setText(R.string.remove_group);//解散该群
                // The owner keeps 13 real cells so that, with two placeholders, the grid stays at
                // 15. For example, 20 members show 13 cells plus the view-more link to the full
                // list.
                if (bean.getTeamUsers().size() > 13) {//最多显示13个成员
                    tv_view_more.setVisibility(View.VISIBLE);//查看更多群成员
                    for (int i = 0; i < 13; i++) {
                        if (i < bean.getTeamUsers().size()) {
                            usersList.add(bean.getTeamUsers().get(i));
                        }
                    }
                } else {
                    tv_view_more.setVisibility(View.GONE);
                    usersList.addAll(bean.getTeamUsers());
                }
            } else {
                //不是群主
                isGroupOwner = false;
                rv_group_management.setVisibility(View.GONE);//群管理
                iv_group_name.setVisibility(View.GONE);//群名称
                tv_cancel.setText(R.string.delete_and_exit);//删除并退出
                // Non-owners keep 14 real cells plus at most one placeholder, which again gives at
                // most 15.
                if (bean.getTeamUsers().size() > 14) {//最多显示14个成员
                    tv_view_more.setVisibility(View.VISIBLE);//查看更多群成员
                    for (int i = 0; i < 14; i++) {
                        if (i < bean.getTeamUsers().size()) {
                            usersList.add(bean.getTeamUsers().get(i));
                        }
                    }
                } else {
                    tv_view_more.setVisibility(View.GONE);
                    usersList.addAll(bean.getTeamUsers());
                }
            }
            myAdapter.setCreator(isGroupOwner);
            if (isGroupOwner) {
                // Placeholders are empty TeamUsers appended after the real members; the click
                // handler in bindEvent finds them by their position from the end of usersList.
                usersList.add(new TeamUsers());
                usersList.add(new TeamUsers());
            } else {
                // Invite mode is read only for non-owners. If the team is not cached, the mode
                // keeps its previous value, initially All, and no placeholder is appended.
                Team team = NimUIKit.getTeamProvider().getTeamById(contactId);
                if (team != null) {
                    teamInviteMode = team.getTeamInviteMode();
                    if (teamInviteMode == TeamInviteModeEnum.All) {
                        usersList.add(new TeamUsers());
                    }
                }
            }
            myAdapter.setInviteModeEnum(teamInviteMode);
            myAdapter.setData(usersList);
        }
    }

    /**
     * 清空聊天记录
     */
    private void showClearMessageDialog() {
        // Built once on first use and reused for later taps.
        if (clearDialog == null) {
            clearDialog = new CommonDialog.Builder(this).
                    view(R.layout.clear_message_dialog).
                    widthpx(getResources().getDimensionPixelSize(R.dimen.mm_250)).
                    heightpx(getResources().getDimensionPixelSize(R.dimen.mm_100)).
                    style(R.style.Dialog).
                    cancelTouchout(false).
                    addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDialog.dismiss();
                        }
                    }).
                    addViewOnclick(R.id.tv_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearDialog.dismiss();
                            // Clears the local history for this session, then tells the open
                            // message list to drop its items for the same id.
                            NIMClient.getService(MsgService.class).clearChattingHistory(contactId, type);
                            MessageListPanelHelper.getInstance().notifyClearMessages(contactId);
                        }
                    }).
                    build();
        }
        clearDialog.show();
    }


    private void showLeaveGroupDialog() {
        // Built once and reused; the confirm handler reads isGroupOwner at click time, not at
        // build time.
        if (leaveGroupDialog == null) {
            leaveGroupDialog = new CommonDialog.Builder(this).
                    view(R.layout.clear_message_dialog).
                    widthpx(getResources().getDimensionPixelSize(R.dimen.mm_250)).
                    heightpx(getResources().getDimensionPixelSize(R.dimen.mm_100)).
                    style(R.style.Dialog).
                    cancelTouchout(false).
                    addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leaveGroupDialog.dismiss();
                        }
                    }).
                    addViewOnclick(R.id.tv_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            leaveGroupDialog.dismiss();
                            if (isGroupOwner) {//群主 解散群组
                                // The progress dialog stays up until leaveGroupResult or
                                // removeGroupResult dismisses it.
                                DialogLoadingManager.showProgressDialog(GroupChatDetailsActivity.this, "正在请求");
                                presenter.removeGroup(contactId);
                            } else {//不是群主 删除并退出
                                DialogLoadingManager.showProgressDialog(GroupChatDetailsActivity.this, "正在请求");
                                presenter.leaveGroup(contactId);
                            }
                        }
                    }).
                    build();
        }
        // The title is set on each show, not at build time, because isGroupOwner can change when
        // setData runs again.
        TextView title = (TextView) leaveGroupDialog.getViewId(R.id.title);
        if (isGroupOwner) {
            title.setText("是否解散此群");
        } else {
            title.setText("是否删除和退出群聊");
        }
        leaveGroupDialog.show();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void getAllGroupMembersSuccess(AllGroupMemberBean allGroupMemberBean) {
        // Replaces the list wholesale without redrawing the grid, since only the invite picker
        // reads this list.
        usersAllList = allGroupMemberBean.getList();
    }

    @Override
    public void getAllGroupMembersFail(Object data, String msg) {

    }


    @Override
    public void leaveGroupResult(Object data, String tid, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null data means the request failed. The message is shown and the screen stays open. On
        // success the leave/remove event is posted with tid and the screen closes.
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        RxBus.get().post("im_group_leave_remove", tid);
        finish();

    }

    @Override
    public void removeGroupResult(Object data, String tid, Object code, String msg) {
        // Handled the same way as leaveGroupResult: dismiss the progress dialog, show a toast and
        // stay on null data, otherwise post "im_group_leave_remove" with tid and close.
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        RxBus.get().post("im_group_leave_remove", tid);
        finish();
    }
}
