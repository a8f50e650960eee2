/*
 * Pages through the blacklist with SmartRefreshLayout. The first load and each load-more ask for
 * page index, while pull-to-refresh asks for page 0. Every answer arrives in
 * getBlackListPageResult, which appends or replaces rows according to the isLoadMoreData flag set
 * before the request. Removing a row sends its pin to the presenter; removeBlackListResult then
 * drops the matching row and tells other screens through the bus. Both results refresh the empty
 * state.
 */
package com.lanrilix.yetan.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AttentionFriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 黑名单: the users I blocked, a page at a time; 移除 takes one out.
 */
public class BlackListActivity extends BaseActivity<ModelPresenter> implements PresenterView.UserAddBlackLisView, PresenterView.BlackListView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout llEmpty;
    private TextView tvTip;
    private BlackListAdapter adapter;
    /** The next page to ask for. */
    private int index = 0;
    /**
     * Each request asks for up to 20 rows.
     */
    private int pageSize = 20;
    /**
     * Set only by load-more and cleared after every page result, so the answer that follows it is
     * appended and any other answer replaces the list.
     */
    private boolean isLoadMoreData = false;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_list);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        layoutRefresh = findView(R.id.layout_refresh);
        llEmpty = findView(R.id.ll_empty);
        tvTip = findView(R.id.tv_tip);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        adapter = new BlackListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first request is for page 0, and the page result closes this dialog.
        DialogLoadingManager.showProgressDialog(this, "正在加载");
        getData();
    }

    private void getData() {
        presenter.getBlackListPage(MyApplication.getApplication().getUserPin(), index, pageSize);
    }

    @Override
    protected void bindEvent() {
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                // The delayed finish ends the footer animation after 2000ms even if no answer
                // comes; a result also finishes it at once.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                layoutRefresh.finishRefresh(2000);
                // Refresh asks for page 0 directly and leaves index alone; the result then resets
                // index.
                presenter.getBlackListPage(MyApplication.getApplication().getUserPin(), 0, pageSize);
            }
        });
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            AttentionFriendBean.ListBean item = adapter.getData().get(position);
            if (view.getId() == R.id.tv_remove) {
                DialogLoadingManager.showProgressDialog(this, "正在请求");
                // The removal result carries the pin back, and that pin is how the row is found
                // later.
                presenter.removeBlackList(item.getPin());
            } else if (view.getId() == R.id.iv_head) {
                startActivity(new Intent(this, MineCenterActivity.class).putExtra("pin", item.getPin()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * A page of the blacklist; null with the message when the request failed.
     */
    public void getBlackListPageResult(AttentionFriendBean data, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A failed page leaves the list and index as they were, and a page with a null list is
        // ignored the same way.
        if (data == null) {
            ToastUtil.showToast(this, msg);
        } else if (data.getList() != null) {
            if (isLoadMoreData) {
                adapter.addData(data.getList());
            } else {
                // Replacing starts the list over, so index is reset before the count below; a
                // refresh that returns rows leaves index at 1.
                index = 0;
                adapter.setNewData(data.getList());
            }
            // Index moves on only when the page had rows. Loads of 20, 20 and 0 rows leave it at
            // 2, so the next load-more asks for page 2 again.
            if (!data.getList().isEmpty()) {
                index++;
            }
        }
        isLoadMoreData = false;
        showEmpty();
    }

    private void showEmpty() {
        // Shows the empty panel whenever the adapter holds no rows.
        llEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        tvTip.setText("黑名单为空");
    }

    /**
     * Only closes the dialog; nothing on this screen requests an addition to the blacklist.
     */
    @Override
    public void addBlackListResult(Object data, String pin, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
    }

    @Override
    public void removeBlackListResult(Object data, String pin, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Removes the first row whose pin matches the returned one; if none matches, the list
        // stays as it is.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getPin().equals(pin)) {
                adapter.remove(i);
                break;
            }
        }
        showEmpty();
        // The same events the profile screen posts when a user is taken off the blacklist.
        RxBus.get().post("mine_no_pull_black", pin);
        RxBus.get().post("mine_update_more", new Object());
    }

    class BlackListAdapter extends BaseQuickAdapter<AttentionFriendBean.ListBean, BaseViewHolder> {

        BlackListAdapter() {
            super(R.layout.item_black_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AttentionFriendBean.ListBean item) {
            // The icon path is appended to a fixed host prefix, and a failed load shows a plain
            // colour instead.
            Glide.with(mContext).load("https://upload.example" + item.getIcon()).error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
            // Registering both child views sends their taps to the child click listener set in
            // bindEvent.
            helper.setText(R.id.tv_name, item.getNickName())
                    .addOnClickListener(R.id.tv_remove)
                    .addOnClickListener(R.id.iv_head);
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
