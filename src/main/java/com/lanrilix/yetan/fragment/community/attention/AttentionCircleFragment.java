/*
 * Shows the circles the signed-in user follows as a paged list with pull-to-refresh and load-more.
 * After a 500 ms startup delay, and on each refresh or load-more, getData asks the presenter for
 * the page at index, and attentionPostListResult receives the answer. The isRefresh and
 * isLoadMoreData flags, set by the gesture callbacks, tell the result handler whether to append to
 * the list or replace it. index moves forward only when a page arrives. Bus events for joining,
 * quitting or dismissing a circle, and for login, call autoRefresh, which runs the same refresh
 * path.
 */
package com.lanrilix.yetan.fragment.community.attention;

import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.CircleCenterActivity;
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

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 关注  圈子
 */

public class AttentionCircleFragment extends BaseFragment<ModelPresenter> implements PresenterView.AttentionPostListView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private CirclePostAdapter circleAdapter;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    /**
     * Page index sent to the server. A replacing load sets it to 1, and each non-empty appended
     * page adds one, so a refresh asks for page 0, the next load-more for 1, then 2, and so on.
     */
    private int index = 0;
    private int pageSize = 20;
    /**
     * Both flags are set by the gesture callbacks and read by attentionPostListResult, which puts
     * them back to false once a non-null result is handled.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;


    @Override
    protected void initView(View view) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        circleAdapter = new CirclePostAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(circleAdapter);

        // The first fetch waits 500 ms, and its subscription is handed to addDisposable like the
        // other timers in this class.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(aLong -> getData()));
    }

    @Override
    protected void bindEvent() {
        circleAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Taps on the same view within 1000 ms are ignored, so one tap burst cannot open the
            // circle page twice.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            // The row's id is passed as "postBarId"; position i indexes the adapter's current
            // data.
            startActivity(new Intent(mContext, CircleCenterActivity.class).putExtra("postBarId", circleAdapter.getData().get(i).getId()));
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // A synthetic ACTION_CANCEL is sent to the list so that any touch or scroll
                // gesture still in progress ends before new rows are appended.
                MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                recycleView.dispatchTouchEvent(cancelEvent);
                // The footer is closed after 2000 ms in any case. This also covers getData sending
                // nothing when no user is signed in; a result that arrives earlier closes it at
                // once.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 0 and clears the load-more flag, so the result
                // replaces the list instead of appending to it.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    private void getData() {
        // Without a signed-in user no request is made, so attentionPostListResult is not called
        // for this attempt.
        if (MyApplication.getApplication().getUser_2() != null) {
            presenter.attentionPostList(index, pageSize, "", "");
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void attentionPostListResult(PostBarListBean data, Object requestId, String msg) {
        // Both indicators are finished because the same callback answers refreshes, load-mores and
        // the initial fetch.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null result shows the server message, and the empty tip when the list holds nothing.
        // The two flags are not reset on this path.
        if (data == null) {
            if (circleAdapter.getData().isEmpty()) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("赶紧去关注有趣的圈子吧！");
            }
            ToastUtil.showToast(mContext, msg);
        } else {
            if (data.getList() != null) {
                // An empty appended page leaves both index and the list unchanged, so the next
                // load-more asks for the same page again.
                if (isLoadMoreData) {
                    if (!data.getList().isEmpty()) {
                        index++;
                        circleAdapter.addData(data.getList());
                    }
                } else {
                    // A refresh and the initial fetch take identical steps: the list is replaced,
                    // and index becomes 1 ready for the next load-more.
                    if (isRefresh) {
                        index = 1;
                        if (data.getList().size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_tip.setText("赶紧去关注有趣的圈子吧！");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        circleAdapter.setNewData(data.getList());
                    } else {
                        index = 1;
                        if (data.getList().size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_tip.setText("赶紧去关注有趣的圈子吧！");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        circleAdapter.setNewData(data.getList());
                    }
                }
            } else {
                // A missing list shows the empty tip but leaves the rows already in the adapter in
                // place.
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("赶紧去关注有趣的圈子吧！");
            }
            isLoadMoreData = false;
            isRefresh = false;
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("circle_join_post_bar"), @Tag("circle_quit_post_bar"), @Tag("circle_dismiss_post_bar")}
    )
    public void onEventPostBar(Boolean data) {
        // autoRefresh shows the header and fires onRefresh, so the list reloads from page 0 after
        // any of these membership changes.
        layoutRefresh.autoRefresh();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("login_success_update")}
    )
    public void onEventLoginUpdate(Boolean data) {
        // After login the refresh waits 500 ms before running.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        layoutRefresh.autoRefresh();
                    }
                }));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_attention_circle_layout;
    }
}
