/*
 * Shows posts from the users that the signed-in user follows, with pull-to-refresh, paged
 * load-more, image preview and like toggling. page is the shared cursor: onRefresh sets it to 0,
 * onLoadMore adds one, and getData sends it with size as a JSON body. getAttentionListSuccess
 * replaces beanList for page 0 and appends for other pages, while getAttentionListFail steps page
 * back. A like tap records the row in currentPosition, and the praise callbacks then update that
 * row's bean. RxBus events reload from page 0 after a delay, patch the counts of one row, or
 * remove a shielded row.
 */
package com.lanrilix.yetan.fragment.community.attention;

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

import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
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
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注  动态
 */

public class DynamicFragment extends BaseFragment<ModelPresenter> implements PresenterView.AttentionView, PresenterView.PraiseView,
        OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recycleView;
    private DynamicAdapter dynamicAdapter;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    /**
     * This is the backing list given to the adapter. Page-0 results clear it, every result appends
     * to it, and it is then handed to the adapter again.
     */
    private List<AttentionItemBean> beanList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 0 as an int default. It is moved before the request is sent and moved back on
     * failure.
     */
    private int page;
    /**
     * Items per request. It is also the threshold below which a load-more page is taken as the
     * last one.
     */
    private int size = 20;
    /**
     * Row position of the most recent like tap. praiseSuccess and cancelPraiseSuccess update
     * whichever row it points to when they run.
     */
    private int currentPosition;

    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        dynamicAdapter = new DynamicAdapter(mContext);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(dynamicAdapter);
        // The adapter is bound to the empty beanList before the first fetch, so later results fill
        // the same list.
        dynamicAdapter.setData(beanList);

        // The first fetch waits 500 ms.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(aLong -> getData()));
    }

    private void getData() {
        if (MyApplication.getApplication().getUser_2() != null) {
            presenter.getAttentionList(getJsonParams(page, size));
        } else {
            // With no signed-in user there is no request and no result callback, so the header and
            // footer are closed here instead.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 点赞
     */
    private void praiseData(String id) {
        presenter.praise(id);
    }

    /**
     * 取消点赞
     */
    private void cancelPraiseData(String id) {
        presenter.cancelPraise(id);
    }


    @Override
    protected void bindEvent() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Over-scroll drag is enabled while the bounce is turned off.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(true);
        dynamicAdapter.setOnFileClickListener(new DynamicAdapter.OnFileClickListener() {

            @Override
            public void onItemPicClick(View view, int position, int index) {
                List<FilesBean> viewsLocation = new ArrayList<>();
                final ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < dynamicAdapter.getDateSet().get(position).getResources().size(); i++) {//遍历该组件下的所有图片的以及各个组件的位置参数bean
                    // Each entry of the clicked view must be a LinearLayout whose first child is a
                    // RoundedImageView. The loop reads as many entries as the post has resources,
                    // so the view needs at least that many children.
                    RoundedImageView child = (RoundedImageView) (((LinearLayout) viewGroup.getChildAt(i)).getChildAt(0));
                    Rect from = new Rect();
                    // The screen bounds of each thumbnail go with its url to the preview.
                    child.getGlobalVisibleRect(from);
                    FilesBean bean = new FilesBean();
                    bean.setUrl("https://media.example" + dynamicAdapter.getDateSet().get(position).getResources().get(i).getContent());
                    bean.setmBounds(from);
                    viewsLocation.add(bean);
                }
                // requireNonNull throws if the fragment has no host activity at the time of the
                // tap.
                GPreviewBuilder.from(Objects.requireNonNull(getActivity()))
                        .setData(viewsLocation)
                        .setCurrentIndex(index)
                        .setUserFragment(PhotoFragment.class)
                        .setDrag(false, 0.3f)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }

            @Override
            public void onItemVideoClick(View v, int position) {

            }

            @Override
            public void praise(View view, int position) {
                currentPosition = position;
                // Only the exact string "YES" counts as liked. Any other value sends a like
                // request instead of a cancel.
                if (dynamicAdapter.getDateSet().get(position).getIsLike().equals("YES")) {
                    cancelPraiseData(dynamicAdapter.getDateSet().get(position).getId());
                } else {
                    praiseData(dynamicAdapter.getDateSet().get(position).getId());
                }
            }
        });

        dynamicAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The bean is cast to Serializable for the extra, so AttentionItemBean must
                // implement it or the cast fails.
                startActivity(new Intent(mContext, AttentionDetailsActivity.class).putExtra("detailBean", (Serializable) dynamicAdapter.getDateSet().get(position)));
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_dynamic_layout;
    }

    @Override
    public void getAttentionListSuccess(List<AttentionItemBean> data) {
        // Page 0 comes from a refresh or the first load. It resets the no-more-data state and
        // clears the old items before the new ones are appended below.
        if (page == 0) {
            if (data.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("赶紧去附近关注小哥哥小姐姐吧！");
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            refreshLayout.setNoMoreData(false);
            beanList.clear();
            refreshLayout.finishRefresh();
        } else {
            // Example: a page of 12 items (fewer than 20) marks the end of the list. A full page
            // of 20 leaves load-more enabled.
            if (data.size() < size) {
                refreshLayout.setNoMoreData(true);//设置无更多数据了
            }
            refreshLayout.finishLoadMore();
        }
        beanList.addAll(data);
        dynamicAdapter.setData(beanList);
    }

    @Override
    public void getAttentionListFail(Object requestId, String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Undoes the increment from onLoadMore so the same page is asked for again. For example,
        // page 3 fails and goes back to 2, and the next load-more retries 3. Page 0 stays at 0.
        if (page > 0) {
            page = page - 1;
        }
        if (beanList.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("赶紧去附近关注小哥哥小姐姐吧！");
        }
    }

    /**
     * Builds the request body from page and size, for example page 1 and size 20. It returns an
     * empty string if JSONObject throws.
     */
    private String getJsonParams(int page, int size) {
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("size", size);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The cursor is advanced before the request; getAttentionListFail reverses it if the
        // request fails.
        page = page + 1;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 0;
        getData();
    }

    @Override
    public void praiseSuccess() {
        // The bean is changed in place: the like flag is set to "YES" and the count goes up by
        // one.
        AttentionItemBean bean = dynamicAdapter.getDateSet().get(currentPosition);
        bean.setIsLike("YES");
        bean.setThumbsupCount(bean.getThumbsupCount() + 1);
    }

    @Override
    public void cancelPraiseSuccess() {
        // This mirrors praiseSuccess: the flag becomes "NO" and the count goes down by one.
        AttentionItemBean bean = dynamicAdapter.getDateSet().get(currentPosition);
        bean.setIsLike("NO");
        bean.setThumbsupCount(bean.getThumbsupCount() - 1);
    }

    @Override
    public void fail(Object requestId, String msg) {

    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("mine_refresh_dynamic_list"), @Tag("mine_un_attention"), @Tag("mine_attention")}
    )
    @SuppressLint("CheckResult")
    public void refreshDynamic(Boolean data) {
        // These events reload from page 0 after a 500 ms delay.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(aLong -> {
                    page = 0;
                    getData();
                }));
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh_dynamic_and_near_item")}
    )
    @SuppressLint("CheckResult")
    public void refreshItem(AttentionItemBean bean) {
        // Finds the first row whose id matches the event's bean, copies its like state and counts,
        // and redraws only that row. It stops at the first match.
        for (int i = 0; i < dynamicAdapter.getDateSet().size(); i++) {
            AttentionItemBean itemBean = dynamicAdapter.getDateSet().get(i);
            if (itemBean.getId().equals(bean.getId())) {
                itemBean.setThumbsupCount(bean.getThumbsupCount());
                itemBean.setIsLike(bean.getIsLike());
                itemBean.setCommentCount(bean.getCommentCount());
                dynamicAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("mine_see_circle"), @Tag("mine_pull_black"), @Tag("mine_no_pull_black")}
    )
    @SuppressLint("CheckResult")
    public void refreshDynamic(String data) {
        // These String events wait 1000 ms, twice as long as the Boolean ones, before reloading
        // from page 0.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(aLong -> {
                    page = 0;
                    getData();
                }));
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("circle_shield_dynamic")}
    )
    public void shieldItem(String data) {
        // Removes the first row whose id equals the event string and animates only that removal.
        // The loop stops right away, so the shifted indices are never read.
        for (int i = 0; i < dynamicAdapter.getDateSet().size(); i++) {
            AttentionItemBean itemBean = dynamicAdapter.getDateSet().get(i);
            if (itemBean.getId().equals(data)) {
                dynamicAdapter.getDateSet().remove(i);
                dynamicAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("login_success_update")}
    )
    public void onEventLoginUpdate(Boolean data) {
        // autoRefresh runs onRefresh, which resets page to 0, after a 500 ms delay.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        refreshLayout.autoRefresh();
                    }
                }));
    }
}
