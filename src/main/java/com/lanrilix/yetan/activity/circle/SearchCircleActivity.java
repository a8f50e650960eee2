/*
 * Searches circles by name and shows the matches in a list with pull-to-refresh and load-more. A
 * search typed into the field resets paging and calls the presenter's postList with the stored
 * search text, which refresh and load-more reuse. postListResult either appends to or replaces the
 * adapter data, depending on which flag was set before the request. So index and the
 * isRefresh/isLoadMoreData flags are the state tying each request to its result. Bus events for
 * created, dismissed, missing or updated circles reload the list or patch a single row.
 */
package com.lanrilix.yetan.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.CirclePostAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.PostBarListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class SearchCircleActivity extends BaseActivity<ModelPresenter> implements PresenterView.PostListView {
    private TextView tv_tip;
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private EditText edtSearch;
    private CirclePostAdapter adapter;
    String searchContent;
    /**
     * Next page to request on load-more. A first load or a refresh sets it to 1, and each
     * non-empty load-more adds 1.
     */
    private int index = 0;
    private LinearLayout ll_empty;
    private int pageSize = 20;
    /**
     * Set just before a request so postListResult knows whether to replace or append; both flags
     * are cleared once a result is handled.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_circle_layout);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        layoutRefresh = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        edtSearch = findViewById(R.id.edt_search);
        ll_empty = findViewById(R.id.ll_empty);
        tv_tip = findViewById(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        adapter = new CirclePostAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both gestures stay off until the first search, since there is no search text to page or
        // refresh with.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setEnableRefresh(false);
    }

    private void getData() {
        if (MyApplication.getApplication().getUser_2() != null) {
            // Refresh always asks for page 0, otherwise the stored index. After a search index is
            // 1, so the first load-more requests page 1, and if it returns items index becomes 2.
            // Nothing is requested while getUser_2 is null.
            presenter.postList(isRefresh ? 0 : index, pageSize,"","", searchContent);
        }
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(edtSearch);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            closeKeyboard(this);
            finish();
        });
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            closeKeyboard(this);
            // Opens the tapped circle, passing its id under postBarId.
            startActivity(new Intent(this, CircleCenterActivity.class).putExtra("postBarId", adapter.getData().get(position).getId()));
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = edtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLongToast(this, "请输入圈子名称");
                } else {
                    // A new search clears old results, turns both gestures on and restarts from
                    // page 0 through isRefresh.
                    adapter.setNewData(null);
                    layoutRefresh.setEnableLoadMore(true);
                    layoutRefresh.setEnableRefresh(true);
                    index = 0;
                    isLoadMoreData = false;
                    isRefresh = true;
                    closeKeyboard(this);
                    searchContent = content;
                    getData();
                }
                // True marks the search action as handled, even when the input was empty; other
                // editor actions return false.
                return true;
            }
            return false;
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a cancel event to the list so any touch or scroll in progress on it ends
                // before new rows are added.
                recyclerView.dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0 ) );
                // Closes the load-more indicator after 2000 ms even if no response arrives;
                // postListResult closes it sooner when one does.
                layoutRefresh.finishLoadMore(2000);
                getData();
                closeKeyboard(SearchCircleActivity.this);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
                closeKeyboard(SearchCircleActivity.this);
            }
        });
    }

    @Override
    public void postListResult(PostBarListBean bean, Object tag, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null bean means the request failed. msg is shown and the method returns before the
        // flags are cleared; every trigger sets both flags again before its next request.
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        } else {
            if (bean.getList() != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // Load-more appends and advances index only when the page has items, so after an
                // empty page the next load-more asks for the same page again.
                if (isLoadMoreData) {
                    //上拉加载
                    if (!bean.getList().isEmpty()) {
                        index = index + 1;
                        adapter.addData(bean.getList());
                    }
                } else {
                    // Refresh and first load both replace the whole list, show the empty hint when
                    // nothing matched, and set index to 1 because page 0 is what is now shown.
                    if (isRefresh) {
                        if (bean.getList().isEmpty()) {
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_tip.setText("未搜索到相关圈子~");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        //下拉刷新
                        index = 1;
                        adapter.setNewData(bean.getList());
                    } else {
                        if (bean.getList().isEmpty()) {
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_tip.setText("未搜索到相关圈子~");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        //第一次加载
                        index = 1;
                        adapter.setNewData(bean.getList());
                    }

                }
            }
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Subscribe(
            tags = {
                    @Tag("circle_dismiss_post_bar"),//解散圈子
                    @Tag("circle_create_post_bar")//创建圈子
            }, thread = EventThread.MAIN_THREAD
    )
    public void onEventPostBar(Boolean bean) {
        // Creating or dismissing a circle can change the search results, so the list is reloaded
        // through the layout's refresh.
        layoutRefresh.autoRefresh();
    }

    @Subscribe(tags = {
            @Tag("circle_post_bar_non_existent") //圈子不存在
    }, thread = EventThread.MAIN_THREAD)
    public void onEventPostBarNonExistent(String id) {
        List<PostBarListBean.ListBean> data = adapter.getData();
        // Reloads at most once, and only when the missing circle is one of the rows shown.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(id)) {
                layoutRefresh.autoRefresh();
                break;
            }
        }
    }

    @Subscribe(tags = {
            @Tag("circle_refresh_post_bar") //刷新圈子数据
    }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateBar(PostBarListBean.ListBean bean) {
        List<PostBarListBean.ListBean> data = adapter.getData();
        // Patches only the first row with the same id, and redraws that row only if its join count
        // changed.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(bean.getId())) {
                if (data.get(i).getJoinCount() != bean.getJoinCount()) {//加入圈子
                    data.get(i).setJoinCount(bean.getJoinCount());
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }


}
