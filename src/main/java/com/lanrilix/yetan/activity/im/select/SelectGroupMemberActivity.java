/*
 * Lets the user pick members of one group chat, in one of three modes chosen by the "type" extra:
 * 1 picks a single member for an ownership transfer, 2 picks several members to remove, and 3
 * returns one tapped member to the caller. The member list is shown first from an on-device cache
 * keyed by the group id. It is then refreshed through the presenter, whose success callback
 * rewrites that cache. Checkbox taps in the adapter feed changeSelectFriendData, which keeps
 * selectData in step. The confirm button turns selectData into a changeOwner or kick request,
 * whose result arrives in teamChangeResult or kickResult.
 */
package com.lanrilix.yetan.activity.im.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.sortListview.CharacterParser;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.GroupManagementActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AllGroupMemberBean;
import com.lanrilix.yetan.bean.TeamUsers;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupMemberActivity extends BaseActivity<ModelPresenter> implements PresenterView.AllGroupMembersView, PresenterView.TeamChangeKickView {
    private EditText edtSearch;
    private RelativeLayout rlSearch;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Full member list without the current user, as last set by setData; filterData always
     * searches this list, never what the adapter currently shows.
     */
    List<TeamUsers> date = new ArrayList<>();
    /**
     * Members ticked in modes 1 and 2, in tap order; in mode 1 changeSelectFriendData keeps it to
     * at most one entry.
     */
    List<TeamUsers> selectData = new ArrayList<>();
    private ImageView ivBack;
    private TextView tvBack, tvTitle, tvConfirm;
    /**
     * Mode from the launching intent, defaulting to 1 when the extra is absent.
     */
    int type;
    /**
     * Group id; it goes into every presenter request and into the cache key.
     */
    String contactId;
    private CharacterParser characterParser;

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_group_member);
    }

    @Override
    protected void initView() {
        ivBack = findView(R.id.iv_back);
        tvBack = findView(R.id.tv_back);
        tvTitle = findView(R.id.tv_title);
        tvConfirm = findView(R.id.tv_confirm);
        edtSearch = findView(R.id.edt_search);
        rlSearch = findView(R.id.rl_search);
        recyclerView = findView(R.id.recyclerView);
    }

    @Override
    protected void intData() {
        type = getIntent().getIntExtra("type", 1);
        contactId = getIntent().getStringExtra("contactId");
        characterParser = CharacterParser.getInstance();
        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Modes 1 and 2 use a text back button and a confirm button with no search; mode 3 uses an
        // icon back button and a search box, and confirms by tapping a row instead.
        if (type == 1) {//选择新群主
            tvTitle.setText("选择新群主");
            ivBack.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
        } else if (type == 2) {//删除成员
            tvTitle.setText("删除成员");
            ivBack.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
        } else if (type == 3) {//礼物送给
            tvTitle.setText("礼物送给");
            ivBack.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.GONE);
            rlSearch.setVisibility(View.VISIBLE);
        }
        // Cached JSON lets the list appear before the network answers; the refresh below replaces
        // it, including when the cache is empty.
        String getAllGroupMembers = ACache.get(this).getAsString("AllGroupMembers" + contactId);
        if (!TextUtils.isEmpty(getAllGroupMembers)) {
            AllGroupMemberBean allGroupMemberBean = JSON.parseObject(getAllGroupMembers, AllGroupMemberBean.class);
            if (allGroupMemberBean != null) setData(allGroupMemberBean);

        }
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    /**
     * Mode 3 sends "YES" for all five flags, while the other modes send null for the third and
     * fifth; the returned rows are handled the same way in every mode.
     */
    private void getData() {
        switch (type) {
            case 3:
                presenter.getAllGroupMembers("YES", "YES", "YES", "YES", "YES", contactId);
                break;
            default:
                presenter.getAllGroupMembers("YES", "YES", null, "YES", null, contactId);
                break;
        }

    }

    /**
     * Drops the signed-in user by pin, so nobody can pick themselves as new owner, removal target
     * or recipient. It then stores the result as the search base and shows it unfiltered.
     */
    private void setData(AllGroupMemberBean allGroupMemberBean) {
        List<TeamUsers> list = new ArrayList<>();
        for (TeamUsers team : allGroupMemberBean.getList()) {
            if (!team.getPin().equals(MyApplication.getApplication().getUserPin())) list.add(team);
        }
        date = list;
        adapter.setNewData(list);
    }

    /**
     * An empty query shows the stored list itself. Otherwise a member matches when the nickname
     * contains the query, or when the string CharacterParser.getSelling returns for that nickname
     * starts with it. For example, "an" matches the nickname "Dan" through the contains test.
     */
    private void filterData(String filterStr) {
        List<TeamUsers> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = date;
        } else {
            filterDateList.clear();
            for (TeamUsers member : date) {
                String name = member.getNickInTeam();
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(member);
                }
            }
        }
        adapter.setNewData(filterDateList);
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        Activity activity = this;
        // Row taps only matter in mode 3; modes 1 and 2 select through the checkbox icons bound in
        // the adapter instead.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (type == 3) {
                closeKeyboard(activity);
                // The row is read from the adapter's current, possibly filtered, data, so position
                // indexes what is on screen rather than the full list.
                setResult(Activity.RESULT_OK,
                        new Intent()
                                .putExtra("pin", ((TeamUsers) adapter.getData().get(position)).getPin())
                                .putExtra("name", ((TeamUsers) adapter.getData().get(position)).getNickInTeam())
                                .putExtra("url", ((TeamUsers) adapter.getData().get(position)).getAvatar())
                                .putExtra("userLevel", ((TeamUsers) adapter.getData().get(position)).getUserLevel()));
                activity.finish();
            }

        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke with surrounding spaces trimmed, so a query of
                // only spaces shows the whole list.
                String content = s.toString().trim();
                filterData(content);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Binds one member row; which badges and controls show depends on the activity's mode as well
     * as on the member.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<TeamUsers, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_group_member);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TeamUsers item) {
            Glide.with(mContext).load("https://upload.example" + item.getAvatar())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
            Glide.with(mContext).load("https://upload.example" + item.getWealthIcon())
                    .into((ImageView) helper.getView(R.id.iv_wealth));
            // setGone(id, true) makes a view visible and false hides it. The yearly badge rows are
            // therefore always hidden, and the wealth, level and verification badges appear only
            // in mode 3.
            helper.setGone(R.id.ll_year_svip, false)
                    .setGone(R.id.ll_year_vip, false)
                    .setText(R.id.tv_name, item.getNickInTeam())
                    .setTextColor(R.id.tv_name, item.getUserLevel() == 2 || item.getUserLevel() == 3 ? getResources().getColor(R.color.color_fd033a) : getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_age, String.valueOf(item.getAge())).setGone(R.id.tv_age, item.getAge() != 0)
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_male : R.mipmap.icon_female)//根据性别显示背景
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9)
                    .setGone(R.id.iv_wealth, type == 3)
                    .setGone(R.id.tv_svip, type == 3 ? item.getUserLevel() == 3 : false)
                    .setGone(R.id.tv_vip, type == 3 ? item.getUserLevel() == 2 : false)
                    .setGone(R.id.tv_certification, type == 3 ? item.getIdVerify() == 1 : false)
                    .setGone(R.id.img_select, type != 3 ? item.isSelect() : false)
                    .setGone(R.id.img_unselect, type != 3 ? !item.isSelect() : false)
                    .setGone(R.id.view_placeholder, type != 3 ? true : false);

            // Each toggle updates the item's flag and this row's icons before updating selectData,
            // because changeSelectFriendData reads the flag to decide between adding and removing.
            helper.setOnClickListener(R.id.img_select, view -> {
                item.setSelect(false);
                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());
                getActivity().changeSelectFriendData(item);
            });
            helper.setOnClickListener(R.id.img_unselect, view -> {
                item.setSelect(true);
                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());
                getActivity().changeSelectFriendData(item);
            });
        }

        private SelectGroupMemberActivity getActivity() {
            return SelectGroupMemberActivity.this;
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_confirm:
                closeKeyboard(this);
                // Mode 3 hides this button, so only modes 1 and 2 reach the dialog and its titles.
                if (selectData.isEmpty()) {
                    ToastUtil.showToast(this, "请选择群成员");
                    return;
                }
                String title = type == 1 ? "选择新群主" : type == 2 ? "删除成员" : "";
                String tips = type == 1 ? "群主管理权将转让，请确认？" : type == 2 ? "是否删除选择的成员，请确认？" : "";

                TipsDialog tipsDialog = new TipsDialog(this, title, tips);
                Activity activity = this;
                // The dialog reports true only for confirmation; dismissal sends nothing.
                tipsDialog.setOnClickListener(bl -> {
                    if (bl) {
                        if (type == 1) {//选择新群主
                            DialogLoadingManager.showProgressDialog(activity, "正在请求");
                            // Selection in mode 1 holds one member, so the first entry is the new
                            // owner.
                            presenter.changeOwner("NO", selectData.get(0).getPin(), contactId);
                        } else if (type == 2) { //删除成员
                            List<String> list = new ArrayList<>();
                            // Pins that are null or empty are skipped, so the kick list can be
                            // shorter than the selection.
                            for (TeamUsers team : selectData) {
                                if (!TextUtils.isEmpty(team.getPin())) list.add(team.getPin());
                            }
                            DialogLoadingManager.showProgressDialog(activity, "正在请求");
                            presenter.kick(list, contactId);
                        }
                    }
                });
                tipsDialog.show();
                break;
        }
    }

    @Override
    public void getAllGroupMembersSuccess(AllGroupMemberBean allGroupMemberBean) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (allGroupMemberBean.getList() == null || allGroupMemberBean.getList().isEmpty()) {
            ToastUtil.showToast(this, "群成员为空");
            return;
        }
        // The cache is written before display, so the next opening for the same group starts from
        // this response.
        ACache.get(this).put("AllGroupMembers" + contactId, JSON.toJSONString(allGroupMemberBean));
        setData(allGroupMemberBean);
    }

    @Override
    public void getAllGroupMembersFail(Object getAllGroupMembersAny, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        ToastUtil.showToast(this, msg);
    }


    @Override
    public void teamChangeResult(Object teamChangeAny, Object empty, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (teamChangeAny == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        ToastUtil.showToast(this, "转让成功");
        AppActivityManager.getAppManager().finishActivity(GroupManagementActivity.class);
        finish();
    }

    @Override
    public void kickResult(Object kickAny, Object empty, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (kickAny == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        ToastUtil.showToast(this, "删除成员成功");
        finish();
    }

    /**
     * The item's flag must already be updated. Deselecting removes the first entry with the same
     * pin and stops. Selecting in mode 1 empties selectData, clears every other row's flag and
     * redraws, so picking B while A is ticked leaves selectData as [B] and unticks A. Mode 2 just
     * appends.
     */
    private void changeSelectFriendData(TeamUsers item) {
        if (!item.isSelect()) {
            for (int i = 0; i < selectData.size(); i++) {
                if (selectData.get(i).getPin().equals(item.getPin())) {
                    selectData.remove(i);
                    return;
                }
            }
        } else {
            if (type == 1) {//选择新群主
                selectData.clear();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (!adapter.getData().get(i).getPin().equals(item.getPin())) {
                        adapter.getData().get(i).setSelect(false);
                    }
                }
                // The full redraw is needed because rows other than the tapped one changed their
                // icons.
                adapter.notifyDataSetChanged();
            }
            selectData.add(item);
        }
    }
}
