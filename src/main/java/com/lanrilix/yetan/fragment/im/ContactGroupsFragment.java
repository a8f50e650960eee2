/*
 * Shows the groups the user belongs to as a list, fetched through the presenter's team-list query
 * and drawn by the nested adapter. intData builds the list and fires the first query behind a
 * progress dialog. bindEvent wires row taps and the refresh listeners, which set the
 * isRefresh/isLoadMoreData flags before calling getData again. getQueryTeamListResult reads those
 * flags to decide whether to append or replace rows, then clears them. An RxBus event carrying a
 * team id removes that group's row, and both paths push the group count to the host
 * ContactListActivity.
 */
package com.lanrilix.yetan.fragment.im;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.ContactListActivity;
import com.lanrilix.yetan.bean.TeamListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 通信录/群聊
 * */
public class ContactGroupsFragment extends BaseFragment<ModelPresenter> implements PresenterView.QueryTeamListView{

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Page counter: reset to 0 on refresh, set to 1 after a first-page or refresh result, and
     * incremented for each non-empty load-more result.
     */
    private int index = 0;
    private int pageSize = 20;
    /**
     * Mode flags read by getQueryTeamListResult: each listener sets one true and the other false
     * before querying, and both are cleared after a non-null result, so a result with neither set
     * is handled as the initial load.
     */
    private boolean isRefresh = false;
    //需要分页加载就使用这个
    private boolean isLoadMoreData = false;

    private RecyclerViewAdapter adapter;

    /**
     * Host activity, cast in intData; attaching this fragment to any other activity type makes
     * that cast throw ClassCastException.
     */
    private ContactListActivity activity;

    public static ContactGroupsFragment newInstance() {
        Bundle args = new Bundle();
        ContactGroupsFragment fragment = new ContactGroupsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initView(View rootView) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout)findView(R.id.ll_empty);
        tv_tip = (TextView)findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        activity = (ContactListActivity) getActivity();

        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        // Load-more is switched off here, so in this fragment new rows come from the first query
        // and from pull-to-refresh.
        layoutRefresh.setEnableLoadMore(false);

        // The dialog stays up until getQueryTeamListResult dismisses it.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData(){
        presenter.queryTeamList();
    }

    /**
     * A row tap opens a team chat for that row's tid, turned into a String by concatenation with
     * an empty string; the index comes from the adapter's current data, so it stays valid after
     * rows are removed.
     */
    @Override
    protected void bindEvent() {
        //点击事件
        adapter.setOnItemClickListener((adapter, view, i) -> {
            //跳转群聊
            NimUIKit.startTeamSession(mContext, ""+this.adapter.getData().get(i).getTid());
        });
        // Child clicks come from the head image registered in convert; the iv_head case has no
        // action.
        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            switch (view.getId()){
                case R.id.iv_head://点击名片

                    break;
            }
        });

        //下拉刷新
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The synthetic ACTION_CANCEL sent next stops any scroll in progress, so rows
                // appended by the coming result do not shift under the finger.
                isLoadMoreData = true;
                isRefresh = false;
                //加载分页防止错位，取消滑动
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Closes the footer after at most 2000 ms even if no result arrives; the result
                // callback closes it sooner.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting index and the flags makes the next result replace the whole list.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    @Override
    public void getQueryTeamListResult(TeamListBean bean, Object obj, String msg) {
        // Each result first dismisses the dialog and closes both the refresh header and the
        // load-more footer, whichever was open.
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A null bean is treated as a failure: the empty tip shows and msg is toasted, while the
        // current rows stay in place.
        if (bean == null){
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("你还没有加入群聊哦！");
            ToastUtil.showToast(mContext, msg);
            return;
        }

        if (bean.getList() != null){
            // The count reported is this response's list size, e.g. 5 groups returned reports 5,
            // before any rows are merged.
            activity.setCountData("群组",bean.getList().size());
            if (isLoadMoreData){//加载更多
                // An empty page appends nothing and leaves index unchanged.
                if (!bean.getList().isEmpty()) {
                    index++;
                    adapter.addData(bean.getList());
                }
            }else if (isRefresh){//刷新
                // Refresh and initial load both replace all rows and show the empty tip only when
                // the new list has zero entries.
                index = 1;
                if (bean.getList().size() == 0){
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("你还没有加入群聊哦！");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(bean.getList());
            }else {
                index = 1;
                if (bean.getList().size() == 0){
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("你还没有加入群聊哦！");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(bean.getList());
            }
        }else {
            // A bean without a list shows the empty tip without touching the rows.
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("你还没有加入群聊哦！");
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * 退出群聊或移除群组的广播
     * @param tid 团队id
     */
    @Subscribe(tags = {@Tag("im_group_leave_remove")}, thread = EventThread.MAIN_THREAD)
    public void onReceiveGroup(String tid){
        // Blank ids are ignored; otherwise the first row with a matching tid is removed, e.g. a
        // match at position 2 of 5 notifies position 2 and reports 4 groups.
        if (!TextUtils.isEmpty(tid)){
            for (int i=0;i<adapter.getData().size();i++){
                if (adapter.getData().get(i).getTid().equals(tid)){
                    // The row is removed from the adapter's backing list directly, so
                    // notifyItemRemoved is what makes the RecyclerView drop and animate it.
                    adapter.getData().remove(i);
                    adapter.notifyItemRemoved(i);
                    activity.setCountData("群组",adapter.getData().size());
                    break;
                }
            }
        }
    }

    /**
     * Binds one ListBean per row with the item_contact_list layout; convert hides the parts of
     * that layout a group row does not use.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<TeamListBean.ListBean, BaseViewHolder>{

        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder viewHolder, TeamListBean.ListBean item) {
            int position = viewHolder.getAdapterPosition();
            // The item's icon path is appended to a fixed base address; the color_eeeeee resource
            // fills the image while loading and on error.
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) viewHolder.getView(R.id.iv_head));

            // setGone(id, true) shows a view and false hides it, so a group row shows its head
            // image and member count and hides rl_group, ll_sex and tv_online; registering iv_head
            // routes its taps to the child-click listener in bindEvent.
            viewHolder.addOnClickListener(R.id.iv_head)
                    .setGone(R.id.rl_group,false)
                    .setGone(R.id.tv_group_count,true)
                    .setGone(R.id.iv_head,true)
                    .setGone(R.id.ll_sex,false)
                    .setGone(R.id.tv_online,false)
                    .setText(R.id.tv_group_count,"成员"+item.getNum())
                    .setText(R.id.tv_name,item.getTname());
        }
    }
}
