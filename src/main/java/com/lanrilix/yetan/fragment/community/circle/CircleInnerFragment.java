/*
 * Shows one page-by-page list of circles: it asks the presenter for pages and turns each answer
 * into either a replacement or an append. The index field holds the next zero-based page to ask
 * for. A first load or a pull-to-refresh asks for page 0, and its answer sets index to 1; each
 * non-empty load-more answer appends and advances index by one. isLoadMoreData is set just before
 * a request and tells postListResult which kind the answer belongs to. RxBus events from other
 * screens either refresh the list or patch one row in place.
 */
package com.lanrilix.yetan.fragment.community.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.CircleCenterActivity;
import com.lanrilix.yetan.adapter.CirclePostAdapter;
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

/**
 * One category of CircleFragment: the circles of a type ("BAR", "SELF", "OFFICIAL") or the chosen
 * ones (isBest "YES"), paged like the search list.
 */
public class CircleInnerFragment extends BaseFragment<ModelPresenter> implements PresenterView.PostListView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    private CirclePostAdapter adapter;
    private String isBest;
    private String type;
    /**
     * Next page to request; it is zero until the first answer arrives.
     */
    private int index = 0;
    private int pageSize = 20;
    private boolean isLoadMoreData = false;

    public static CircleInnerFragment newInstance(String isBest, String type) {
        Bundle args = new Bundle();
        args.putString("isBest", isBest);
        args.putString("type", type);
        CircleInnerFragment fragment = new CircleInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        recycleView = findView(R.id.recycleView);
        layoutRefresh = findView(R.id.layout_refresh);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // isBest and type go unchanged into every request, so one instance always shows the same
        // category.
        isBest = getArguments().getString("isBest");
        type = getArguments().getString("type");
        adapter = new CirclePostAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // The first load asks for page 0 because index starts at zero, and its answer replaces the
        // list because isLoadMoreData is still false.
        getData();
    }

    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Taps within 1000 ms of the last one on the same view are dropped, so the circle
            // screen opens only once.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
            startActivity(new Intent(mContext, CircleCenterActivity.class).putExtra("postBarId", adapter.getData().get(position).getId()));
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                // The spinner stops after 2000 ms at the latest; postListResult stops it sooner
                // when the answer comes.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                layoutRefresh.finishRefresh(2000);
                // A refresh asks for page 0 rather than the stored index, so its answer replaces
                // the list and restarts paging. For example, after pages 0 to 2 index is 3; a
                // refresh requests page 0, and the answer sets index back to 1.
                presenter.postList(0, pageSize, isBest, type, "");
            }
        });
    }

    private void getData() {
        presenter.postList(index, pageSize, isBest, type, "");
    }

    @Override
    public void postListResult(PostBarListBean data, Object code, String msg) {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null answer leaves the list and index as they were and shows the message.
        if (data == null) {
            ToastUtil.showToast(mContext, msg);
            return;
        }
        List<PostBarListBean.ListBean> list = data.getList();
        if (list != null) {
            if (isLoadMoreData) {
                // An empty load-more page leaves index unchanged, so the next load-more asks for
                // the same page again.
                if (!list.isEmpty()) {
                    index++;
                    adapter.addData(list);
                }
            } else {
                // The replaced list is page 0, so the next load-more must ask for page 1.
                index = 1;
                adapter.setNewData(list);
                ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
        // Cleared so that the answer to a later refresh is not taken as a load-more.
        isLoadMoreData = false;
    }

    @Subscribe(tags = {
            @Tag("circle_create_post_bar"),
            @Tag("circle_dismiss_post_bar"),
            @Tag("login_success_update")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventPostBar(Boolean b) {
        // autoRefresh plays the refresh animation and runs onRefresh, which requests page 0 again.
        layoutRefresh.autoRefresh();
    }

    @Subscribe(tags = {@Tag("circle_post_bar_non_existent")}, thread = EventThread.MAIN_THREAD)
    public void onEventPostBarNonExistent(String id) {
        // Refreshes only when the circle that no longer exists is in this list; lists of other
        // categories keep their pages.
        for (PostBarListBean.ListBean bean : adapter.getData()) {
            if (bean.getId().equals(id)) {
                layoutRefresh.autoRefresh();
                break;
            }
        }
    }

    @Subscribe(tags = {@Tag("circle_refresh_post_bar")}, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateBar(PostBarListBean.ListBean bean) {
        List<PostBarListBean.ListBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(bean.getId())) {
                // Only the joined count is copied, and the row is redrawn only when that count
                // changed; the first row with the same id ends the search.
                if (data.get(i).getJoinCount() != bean.getJoinCount()) {
                    data.get(i).setJoinCount(bean.getJoinCount());
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_circle_inner_layout;
    }
}
