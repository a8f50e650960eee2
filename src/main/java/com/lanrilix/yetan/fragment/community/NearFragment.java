/*
 * Lists nearby posts page by page. intData wires an adapter to beanList and requests page 0 after
 * 500 ms; pull-to-refresh resets page to 0, and load-more increments it before asking the
 * presenter. getNearListSuccess replaces the list for page 0 and appends otherwise, while
 * getNearListFail rolls the page back. A like tap records currentPosition and sends a like or
 * unlike request, and the matching success callback updates that row. Bus events either reload
 * page 0 after a delay or patch or remove one row by post id.
 */
package com.lanrilix.yetan.fragment.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.LookNearActivity;
import com.lanrilix.yetan.activity.dynamic.AttentionDetailsActivity;
import com.lanrilix.yetan.adapter.DynamicAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AttentionItemBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NearFragment extends BaseFragment<ModelPresenter> implements PresenterView.NearView, PresenterView.PraiseView, OnRefreshListener, OnLoadMoreListener {

    /**
     * Zero-based page index; page 0 makes a successful response replace the list instead of
     * extending it.
     */
    private int page;

    private RecyclerView recycleView;
    private TextView tv_look;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    private SmartRefreshLayout refreshLayout;

    /**
     * Row of the most recent like or unlike request; praiseSuccess and cancelPraiseSuccess apply
     * their change to this row.
     */
    private int currentPosition;
    /**
     * Accumulates every loaded page and is handed to the adapter after each success.
     */
    private List<AttentionItemBean> beanList = new ArrayList<>();
    private DynamicAdapter dynamicAdapter;
    /**
     * Page size sent with each request; a later page with fewer rows than this marks the end of
     * the data.
     */
    private int size = 20;


    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        tv_look = (TextView) findView(R.id.tv_look);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // The adapter is created here, so bindEvent, which attaches listeners to it, needs intData
        // to have run first.
        dynamicAdapter = new DynamicAdapter(mContext);
        dynamicAdapter.setType(1);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(dynamicAdapter);
        dynamicAdapter.setData(beanList);
        // The first request is delayed 500 ms and uses the initial page of 0.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(e -> getData()));
    }

    private void getData() {
        presenter.getNearList(getJsonParams(page, size));
    }

    private void praiseData(String circlePostId) {
        presenter.praise(circlePostId);
    }

    private void cancelPraiseData(String circlePostId) {
        presenter.cancelPraise(circlePostId);
    }

    /**
     * Builds the request body from the page, the size, and the location and region values in
     * Common. Returns an empty string if a JSONException is thrown.
     */
    private String getJsonParams(int page, int size) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            jsonObject.put("latitude", Common.latitude);
            jsonObject.put("longitude", Common.longitude);
            jsonObject.put("regionNo", Common.cityCode);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    protected void bindEvent() {
        // This fragment is both the refresh and the load-more listener, so onRefresh and
        // onLoadMore drive paging.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(true);

        tv_look.setOnClickListener(v -> {
            // Taps within 1000 ms of the last one are ignored, and with no logged-in user the
            // login flow opens instead.
            if (OnFastClickUtil.isFastDoubleClick(v, 1000)) return;
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                return;
            }
            startActivity(new Intent(mContext, LookNearActivity.class));
        });
        dynamicAdapter.setOnFileClickListener(new DynamicAdapter.OnFileClickListener() {

            @Override
            public void onItemPicClick(View v, int postion, int currentIndex) {
                ArrayList<FilesBean> data = new ArrayList<>();
                ViewGroup viewGroup = (ViewGroup) v;
                for (int i = 0; i < dynamicAdapter.getDateSet().get(postion).getResources().size(); i++) {
                    LinearLayout childAt = (LinearLayout) viewGroup.getChildAt(i);
                    RoundedImageView childAt1 = (RoundedImageView) childAt.getChildAt(0);
                    Rect mBounds = new Rect();
                    childAt1.getGlobalVisibleRect(mBounds);
                    FilesBean bean = new FilesBean();
                    bean.setUrl("https://upload.app.example" + dynamicAdapter.getDateSet().get(postion).getResources().get(i).getContent());
                    bean.setmBounds(mBounds);
                    data.add(bean);
                }

                // requireNonNull throws if the fragment is no longer attached to an activity.
                GPreviewBuilder.from(Objects.requireNonNull(getActivity()))
                        .setData(data)
                        .setCurrentIndex(currentIndex)
                        .setUserFragment(PhotoFragment.class)
                        .setDrag(false, (float) 0.3)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }

            @Override
            public void onItemVideoClick(View v, int postion) {

            }

            @Override
            public void praise(View v, int postion) {
                // Liking requires a logged-in user; otherwise the login flow opens.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                // Stored before the request so the success callback updates this row.
                currentPosition = postion;
                // "YES" sends an unlike request; any other value sends a like request.
                if (dynamicAdapter.getDateSet().get(postion).getIsLike().equals("YES")) {
                    cancelPraiseData(dynamicAdapter.getDateSet().get(postion).getId());
                } else {
                    praiseData(dynamicAdapter.getDateSet().get(postion).getId());
                }
            }
        });

        dynamicAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OnFastClickUtil.isFastDoubleClick(view, 1000))
                    return;
                // Opens the detail screen with the tapped item passed as a Serializable extra and
                // a type of 1.
                startActivity(new Intent(mContext, AttentionDetailsActivity.class).putExtra("detailBean", (Serializable) dynamicAdapter.getDateSet().get(position)).putExtra("type", 1));
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }


    @Override
    public void getNearListSuccess(List<AttentionItemBean> bean) {
        if (page == 0) {
            if (bean.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("赶紧去附近关注小哥哥小姐姐吧！");
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            refreshLayout.setNoMoreData(false);
            beanList.clear();
            refreshLayout.finishRefresh();
        } else {
            if (bean.size() < size) {
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        }
        // Runs after the page-0 clear, so a first page replaces the old rows and later pages add
        // to them.
        beanList.addAll(bean);
        dynamicAdapter.setData(beanList);
    }

    @Override
    public void getNearListFail(Object tag, String msg) {
        // Both calls run because the failed request may have come from either a refresh or a
        // load-more. The empty tip is shown only when nothing is listed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Undoes the increment from onLoadMore so the same page is requested again: if page 2
        // fails, page drops to 1, and the next load-more asks for 2.
        if (page > 0) page--;
        if (beanList.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("赶紧去附近关注小哥哥小姐姐吧！");
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before requesting it; getNearListFail rolls it back if the request
        // fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes the next success clear the list and reset the no-more-data flag.
        page = 0;
        getData();
    }

    @Override
    public void fail(Object tag, String msg) {

    }

    @Override
    public void praiseSuccess() {
        // Marks the row at currentPosition liked and adds one to its count, so 5 becomes 6.
        AttentionItemBean bean = dynamicAdapter.getDateSet().get(currentPosition);
        bean.setIsLike("YES");
        bean.setThumbsupCount(bean.getThumbsupCount() + 1);
    }

    @Override
    public void cancelPraiseSuccess() {
        // Marks the row at currentPosition not liked with "NO" and subtracts one from its count,
        // so 6 becomes 5.
        AttentionItemBean bean = dynamicAdapter.getDateSet().get(currentPosition);
        bean.setIsLike("NO");
        bean.setThumbsupCount(bean.getThumbsupCount() - 1);
    }


    @Subscribe(tags = {@Tag("refresh_dynamic_and_near_item")}, thread = EventThread.MAIN_THREAD)
    @SuppressLint("CheckResult")
    public void refreshItem(AttentionItemBean bean) {
        // Copies the like count, like flag and comment count onto the first row with the same id,
        // then refreshes only that row. If no row matches, nothing changes.
        for (int i = 0; i < dynamicAdapter.getDateSet().size(); i++) {
            AttentionItemBean itemBean = dynamicAdapter.getDateSet().get(i);
            if (itemBean.getId().equals(bean.getId())) {
                itemBean.setThumbsupCount(bean.getThumbsupCount());
                itemBean.setIsLike(bean.getIsLike());
                itemBean.setCommentCount(bean.getCommentCount());
                dynamicAdapter.notifyItemChanged(i);
                return;
            }
        }
    }


    @Subscribe(tags = {@Tag("refresh_dynamic"), @Tag("mine_refresh_dynamic_list")}, thread = EventThread.MAIN_THREAD)
    @SuppressLint("CheckResult")
    public void refreshDynamic(Boolean isRefresh) {
        // Either tag reloads from page 0 after a 1000 ms timer.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(e -> {
                    page = 0;
                    getData();
                }));
    }

    @Subscribe(tags = {@Tag("mine_see_circle"), @Tag("mine_pull_black"), @Tag("mine_no_pull_black")}, thread = EventThread.MAIN_THREAD)
    @SuppressLint("CheckResult")
    public void refreshDynamic(String seeCircle) {
        // Handles three String-typed tags the same way as the Boolean overload: a full reload from
        // page 0 after 1000 ms.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(e -> {
                    page = 0;
                    getData();
                }));
    }


    @Subscribe(tags = {@Tag("circle_shield_dynamic")}, thread = EventThread.MAIN_THREAD)
    public void shieldItem(String circlePostId) {
        // Removes the first row whose id equals circlePostId from the adapter's data set and
        // animates its removal. If no row matches, nothing happens.
        for (int i = 0; i < dynamicAdapter.getDateSet().size(); i++) {
            AttentionItemBean bean = dynamicAdapter.getDateSet().get(i);
            if (bean.getId().equals(circlePostId)) {
                dynamicAdapter.getDateSet().remove(i);
                dynamicAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_near_layout;
    }

}
