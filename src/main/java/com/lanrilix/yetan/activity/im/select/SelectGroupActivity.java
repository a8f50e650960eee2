/*
 * Runs a group-picker screen with two lists: a vertical list of every group fetched through the
 * presenter, and a horizontal strip of the groups already chosen. Selection lives in two places at
 * once: each ListBean's select flag, and membership in the strip adapter's data. Every path that
 * changes a choice updates both and refreshes the count label and the done button's opacity. These
 * paths are a tick in the full list, a tap on a strip item, and a result from the search screen.
 * Pressing done returns either the chosen tids or the chosen beans, depending on the "type" extra.
 */
package com.lanrilix.yetan.activity.im.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TeamListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupActivity extends BaseActivity<ModelPresenter> implements PresenterView.QueryTeamListView {

    private SmartRefreshLayout layoutRefresh;
    private RecyclerView rcvSelect, rcvGroup;
    private TextView tvCount, tvDone;

    /**
     * Holds the chosen groups; its data is what the done, search and count logic read.
     */
    private RcvSelectAdapter selectAdapter;
    /**
     * Holds every fetched group; rows show a tick or an empty box from each bean's select flag.
     */
    private RcvGroupAdapter friendAdapter;

    /**
     * index counts loaded pages, but queryTeamList takes no index or pageSize.
     */
    private int index = 0, pageSize = 20;
    private boolean isRefresh = false, isLoadMoreData = false;
    /**
     * Picks the result format at done: 1 returns tid strings, any other value returns the beans.
     */
    int type;

    /**
     * Groups preselected by the caller; stays empty when the intent has no "data" extra.
     */
    List<TeamListBean.ListBean> originalData = new ArrayList<>();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_group);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        layoutRefresh = findViewById(R.id.layout_refresh);
        rcvSelect = findViewById(R.id.rcv_select);
        rcvGroup = findViewById(R.id.rcv_group);

        tvCount = findViewById(R.id.tv_count);
        tvDone = findViewById(R.id.tv_done);
    }

    @Override
    protected void intData() {
        // Defaults to 1, so a caller that sends no type gets tid strings back.
        type = getIntent().getIntExtra("type", 1);

        List<TeamListBean.ListBean> originalData = getIntent().getParcelableArrayListExtra("data");
        if (originalData != null) {
            this.originalData = originalData;
        }
        selectAdapter = new RcvSelectAdapter();
        friendAdapter = new RcvGroupAdapter();
        rcvGroup.setLayoutManager(new LinearLayoutManager(this));
        rcvGroup.setAdapter(friendAdapter);
        rcvSelect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rcvSelect.setAdapter(selectAdapter);
        // Shows the preselected groups in the strip before the full list has loaded. The count
        // label then reads like "... (3)" for three groups, and done is dimmed to 0.5 when nothing
        // is chosen.
        selectAdapter.setNewData(this.originalData);
        tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", this.originalData.size()));
        tvDone.setAlpha(this.originalData.size() == 0 ? 0.5f : 1);

        // With load-more disabled, only the first load and pull-to-refresh call getData.
        layoutRefresh.setEnableLoadMore(false);
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    private void getData() {
        presenter.queryTeamList();
    }

    @Override
    protected void bindEvent() {
        SelectGroupActivity activity = this;
        findViewById(R.id.iv_back).setOnClickListener(v -> activity.finish());
        findViewById(R.id.img_search).setOnClickListener(v -> {
            activity.startActivityForResult(new Intent(this, SearchGroupActivity.class)
                    .putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) activity.selectAdapter.getData()), 1001);
        });
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            if (activity.selectAdapter.getData().isEmpty()) {
                // Blocks an empty result; the toast text asks the user to select a group.
                ToastUtil.showToast(activity, "请选择群组");
            } else {
                Intent intent = new Intent();
                if (type == 1) {
                    ArrayList<String> data = new ArrayList<>();
                    for (TeamListBean.ListBean forData : activity.selectAdapter.getData()) {
                        // Groups with an empty tid are dropped, so the returned list can be
                        // shorter than the selection.
                        if (!TextUtils.isEmpty(forData.getTid())) {
                            data.add(forData.getTid());
                        }
                    }
                    intent.putStringArrayListExtra("data", data);
                } else {
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) activity.selectAdapter.getData());
                }
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        // Tapping a chosen group removes it, but only after finding the row with the same tid in
        // the full list. If that group is not among the loaded rows, the tap does nothing.
        selectAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < activity.friendAdapter.getData().size(); i++) {
                if (activity.selectAdapter.getData().get(position).getTid().equals(activity.friendAdapter.getData().get(i).getTid())) {
                    activity.friendAdapter.getData().get(i).setSelect(false);
                    activity.friendAdapter.notifyItemChanged(i);
                    // Removal happens after the tid comparison, since that comparison reads the
                    // entry at this position.
                    activity.selectAdapter.remove(position);
                    if (activity.selectAdapter.getData().size() == 0) {
                        activity.tvDone.setAlpha(0.5f);
                    }
                    activity.tvCount.setText(String.format(activity.getResources().getString(R.string.select_group) + " (%s)", activity.selectAdapter.getData().size()));
                    break;
                }
            }
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                long now = SystemClock.uptimeMillis();
                //MotionEvent.ACTION_CANCEL 取消列表点击状态
                rcvGroup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Closes the footer after at most 2000 ms; the result callback closes it sooner
                // when data arrives.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts page counting; the callback then sets index to 1 when the
                // list arrives.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }


    @Override
    public void getQueryTeamListResult(TeamListBean teamListBean, Object object, String errorMsg) {
        // Clears the loading dialog and both refresh indicators first, so they stop even when the
        // request failed.
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        if (teamListBean == null) {
            // A null bean means failure; the list and both flags stay as they were.
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        if (teamListBean.getList() != null) {
            if (isLoadMoreData) {
                // An empty page on load-more adds nothing and does not advance index.
                if (!teamListBean.getList().isEmpty()) {
                    index++;
                    friendAdapter.addData(conformityData(teamListBean.getList()));
                }
            } else if (isRefresh) {
                index = 1;
                // Refresh and first load both replace the whole list, after conformityData has
                // copied current choices onto the new beans.
                friendAdapter.setNewData(conformityData(teamListBean.getList()));
            } else {
                index = 1;
                friendAdapter.setNewData(conformityData(teamListBean.getList()));
            }
        }
        // Flags are cleared only when a bean came back; the null path above returns first.
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when opening the search screen.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The search screen sends back the full selection, which replaces the strip outright.
            List<TeamListBean.ListBean> data1 = data.getParcelableArrayListExtra("data");
            selectAdapter.setNewData(data1);
            tvDone.setAlpha(selectAdapter.getData().size() == 0 ? 0.5f : 1);
            tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", selectAdapter.getData().size()));
            // Every row's flag is reset, then set again from the entry with the same tid. A group
            // deselected during search therefore loses its tick here too.
            for (TeamListBean.ListBean forNormalData : friendAdapter.getData()) {
                forNormalData.setSelect(false);
                for (TeamListBean.ListBean forData : data1) {
                    if (forData.getTid().equals(forNormalData.getTid())) {
                        forNormalData.setSelect(forData.isSelect());
                        break;
                    }
                }
            }
            friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each chosen group's flag onto the incoming bean with the same tid, so fetched rows
     * keep their ticks. Example: chosen tid "A" flagged true, and the fetched list holds "A"
     * flagged false; "A" becomes true. The list is changed in place and returned.
     */
    private List<TeamListBean.ListBean> conformityData(List<TeamListBean.ListBean> list) {
        for (TeamListBean.ListBean forSelectData : selectAdapter.getData()) {
            for (TeamListBean.ListBean forData : list) {
                if (forSelectData.getTid().equals(forData.getTid())) {
                    forData.setSelect(forSelectData.isSelect());
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Keeps the strip in step after a row is ticked or unticked; the row's flag must already hold
     * its new value.
     */
    private void changeSelectFriendData(TeamListBean.ListBean listBean) {
        if (listBean.isSelect()) {
            selectAdapter.addData(listBean);
            tvDone.setAlpha(1f);
            tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", selectAdapter.getData().size()));
            // Scrolls to the newly added item, which addData placed at the end.
            rcvSelect.smoothScrollToPosition(selectAdapter.getItemCount() - 1);
        } else {
            for (int i = 0; i < selectAdapter.getData().size(); i++) {
                // Removes the first strip entry whose tid matches; the break stops after one
                // removal.
                if (selectAdapter.getData().get(i).getTid().equals(listBean.getTid())) {
                    selectAdapter.remove(i);
                    if (selectAdapter.getData().size() == 0) {
                        tvDone.setAlpha(0.5f);
                    }
                    tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", selectAdapter.getData().size()));
                    break;
                }
            }
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * Left non-static so row clicks can call changeSelectFriendData on the activity.
     */
    class RcvGroupAdapter extends BaseQuickAdapter<TeamListBean.ListBean, BaseViewHolder> {

        private RcvGroupAdapter() {
            super(R.layout.item_select_group_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final TeamListBean.ListBean item) {
            int position = helper.getAdapterPosition();
            Glide.with(mContext)
                    .load("https://upload.app.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
            // setGone shows a view when its second argument is true, so exactly one of the tick
            // and the empty box is visible. The top spacer appears only on the first row.
            helper.setText(R.id.tv_name, item.getTname())
                    .setText(R.id.tv_group_count, "成员" + item.getNum())
                    .setGone(R.id.img_select, item.isSelect())
                    .setGone(R.id.img_unselect, !item.isSelect())
                    .setGone(R.id.view_placeholder, position == 0);
            // Updates this row's views directly instead of notifying the adapter, then syncs the
            // strip.
            helper.setOnClickListener(R.id.img_select, v -> {
                item.setSelect(false);
                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());
                changeSelectFriendData(item);
            });
            helper.setOnClickListener(R.id.img_unselect, v -> {
                item.setSelect(true);
                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());
                changeSelectFriendData(item);
            });
        }
    }

    /**
     * Shows only the icon of each chosen group; taps are handled by the listener set in bindEvent.
     */
    static class RcvSelectAdapter extends BaseQuickAdapter<TeamListBean.ListBean, BaseViewHolder> {

        private RcvSelectAdapter() {
            super(R.layout.item_select_friend);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final TeamListBean.ListBean item) {
            // The icon value is appended to a fixed host prefix, and a grey fill covers loading
            // and failure.
            Glide.with(mContext)
                    .load("https://upload.app.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
        }
    }
}
