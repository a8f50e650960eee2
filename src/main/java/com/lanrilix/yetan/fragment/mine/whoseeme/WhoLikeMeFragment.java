/*
 * Shows a paged list of users fetched through the presenter's queryScan with type "2", hosted by a
 * WhoSeeMeActivity. intData builds the list and fires the first request. The presenter answers
 * through getQueryScanResult, which sends the total count to the host activity and then either
 * replaces or appends rows. The isRefresh and isLoadMoreData flags are set by the pull gestures
 * before each request and tell that callback which to do, while index tracks the page to ask for
 * next. clearData lets the activity empty the list and reload it from page 0.
 */
package com.lanrilix.yetan.fragment.mine.whoseeme;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.WhoSeeMeActivity;
import com.lanrilix.yetan.bean.WhoSeeMeBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class WhoLikeMeFragment extends BaseFragment<ModelPresenter> implements PresenterView.QueryScanView {

    private RecyclerView recycleView;
    private RecyclerViewAdapter adapter;
    private SmartRefreshLayout layoutRefresh;
    /**
     * index is the page number getData sends. It starts at 0, becomes 1 after any replacing
     * result, and grows by one for each non-empty load-more page; pageSize is the page length sent
     * with every request.
     */
    private int index = 0, pageSize = 20;
    /**
     * Set just before a request and read in getQueryScanResult to choose append or replace; both
     * are cleared after a successful response.
     */
    private boolean isRefresh = false, isLoadMoreData = false;
    private WhoSeeMeActivity activity;

    public static WhoLikeMeFragment newInstance() {

        Bundle args = new Bundle();
        WhoLikeMeFragment fragment = new WhoLikeMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_gift_list;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View v) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
    }

    @Override
    protected void intData() {
        // The cast ties this fragment to WhoSeeMeActivity, so any other host throws
        // ClassCastException here.
        activity = (WhoSeeMeActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // getQueryScanResult dismisses this dialog on both success and failure.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // Requests page index, which is 0 on the first call.
        presenter.queryScan("2", index, pageSize);
    }

    /**
     * Empties the rows and reports a count of 0 to the activity before refetching, so nothing
     * shows until the new page arrives. With both flags false, the response takes the replace
     * branch and index ends at 1.
     */
    public void clearData() {

        adapter.setNewData(null);
        activity.setCountData(null, String.valueOf(0));
        index = 0;
        getData();
    }

    public int getDataSize() {
        // Returns 0 if called before intData has created the adapter.
        return null == adapter ? 0 : adapter.getData().size();
    }

    @Override
    protected void bindEvent() {

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda parameter shadows the field, so the field is read as this.adapter to look
            // up the tapped row's scanPin.
            startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", this.adapter.getData().get(position).getScanPin()));
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // A synthetic ACTION_CANCEL ends any touch gesture the list is still tracking
                // before new rows are added.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0f, 0));
                // Closes the load-more footer after at most 2000 ms; getQueryScanResult closes it
                // sooner if the response arrives first.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                // Asks for page 0 directly instead of going through getData, so index stays as it
                // is until the response resets it to 1.
                presenter.queryScan("2", 0, pageSize);
            }
        });
    }

    @Override
    public void getQueryScanResult(WhoSeeMeBean bean, Object response, String message) {

        SvgDialogLoadingManager.dismissProgressDialog();

        // Both indicators are closed whatever the outcome, because the callback does not track
        // which gesture started the request.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // On failure the flags are not cleared, so they keep their values until the next gesture
        // overwrites them.
        if (null == bean) {
            ToastUtil.showToast(mContext, message);
            return;
        }

        activity.setCountData(null, String.valueOf(bean.getTotalCount()));

        if (null != bean.getList()) {

            if (isLoadMoreData) {
                // An empty page adds nothing and leaves index unchanged, so the next load-more
                // asks for the same page again. For example, after the first load index is 1; a
                // load-more requests page 1, and if that page has rows, index becomes 2.
                if (!bean.getList().isEmpty()) {
                    index++;
                    adapter.addData(bean.getList());
                }
            } else {
                // The initial load, clearData and pull-to-refresh all end here: the rows are
                // replaced and index becomes 1 for the next page.
                if (isRefresh) {
                    index = 1;
                    adapter.setNewData(bean.getList());
                } else {
                    index = 1;
                    adapter.setNewData(bean.getList());
                }
            }
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<WhoSeeMeBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_who_see_me_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, WhoSeeMeBean.ListBean item) {

            // The item's avatar path is appended to a fixed base URL, and a grey colour fills the
            // view while loading and on error.
            Glide.with(mContext)
                    .load("https://upload.example" + item.getAvatar())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));

            Glide.with(mContext)
                    .load(R.mipmap.icon_real_verify)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_verify));

            // setGone shows a view when its flag is true and hides it otherwise. Both year badges
            // are always hidden, the online, SVIP (level 3), VIP (level 2) and verified badges
            // follow item fields, and age is hidden when it is 0. Levels 2 and 3 also colour the
            // name. sexType 1 picks the female icon and background, and any other value picks the
            // male ones. The time line shows the same fixed text on every row.
            helper.setGone(R.id.ll_year_svip, false)
                    .setGone(R.id.ll_year_vip, false)
                    .setGone(R.id.tv_online, item.getIsOnline() == 1)
                    .setGone(R.id.tv_svip, item.getUserLevel() == 3)
                    .setGone(R.id.tv_vip, item.getUserLevel() == 2)
                    .setGone(R.id.iv_verify, item.getIsVerify() == 1)
                    .setGone(R.id.tv_age, item.getAge() != 0)
                    .setText(R.id.tv_name, item.getNickName())
                    .setTextColor(R.id.tv_name, (item.getUserLevel() == 2 || item.getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_time, "通过[附近的人]，喜欢了我")
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9)
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_female : R.mipmap.icon_male);
        }
    }
}
