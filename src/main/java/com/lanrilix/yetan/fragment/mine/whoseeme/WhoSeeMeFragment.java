/*
 * Shows a paged list of users fetched through the presenter's queryScan with type "1", each row
 * with a formatted scan time, hosted by a WhoSeeMeActivity. intData builds the list and fires the
 * first request. The presenter answers through getQueryScanResult, which sends the total count to
 * the activity as the first argument of setCountData and then replaces or appends rows. The
 * isRefresh and isLoadMoreData flags, set before each request, select that branch and also make
 * getData ask for page 0 on refresh. index tracks the next page, and clearData resets and reloads
 * the list.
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
import com.basic.modular.util.TimeTransform;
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

public class WhoSeeMeFragment extends BaseFragment<ModelPresenter> implements PresenterView.QueryScanView {

    private RecyclerView recycleView;
    private RecyclerViewAdapter adapter;
    private SmartRefreshLayout layoutRefresh;
    /**
     * index is the page getData sends when not refreshing. It starts at 0, becomes 1 after any
     * replacing result, and grows by one per non-empty load-more page; pageSize is the page length
     * sent with every request.
     */
    private int index = 0, pageSize = 20;
    /**
     * Set before a request and read both by getData, to pick the page, and by getQueryScanResult,
     * to choose append or replace; both are cleared after a successful response.
     */
    private boolean isRefresh = false, isLoadMoreData = false;
    private WhoSeeMeActivity activity;

    public static WhoSeeMeFragment newInstance() {

        Bundle args = new Bundle();
        WhoSeeMeFragment fragment = new WhoSeeMeFragment();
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
        // The cast requires the host to be a WhoSeeMeActivity, otherwise ClassCastException is
        // thrown here.
        activity = (WhoSeeMeActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // getQueryScanResult dismisses this dialog on success and on failure alike.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // A refresh always asks for page 0. Otherwise index is used, which is 0 before the first
        // result and 1 or more after it.
        presenter.queryScan("1", isRefresh ? 0 : index, pageSize);
    }

    /**
     * Clears the rows, reports a count of 0 to the activity and refetches. If isRefresh was left
     * set by a failed refresh, getData still asks for page 0; either way the response replaces the
     * rows and sets index to 1.
     */
    public void clearData() {

        adapter.setNewData(null);
        activity.setCountData(String.valueOf(0), null);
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
            // The lambda parameter shadows the field, so this.adapter is used to read the tapped
            // row's scanPin.
            startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", this.adapter.getData().get(position).getScanPin()));
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // A synthetic ACTION_CANCEL ends any touch gesture the list is still tracking
                // before new rows are appended.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0f, 0));
                // Caps the load-more footer at 2000 ms; the response callback closes it earlier if
                // it arrives first.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                // Because isRefresh was just set, getData requests page 0 without touching index.
                getData();
            }
        });
    }

    @Override
    public void getQueryScanResult(WhoSeeMeBean bean, Object response, String message) {

        SvgDialogLoadingManager.dismissProgressDialog();

        // Both indicators are closed whatever the result, since the callback does not track which
        // gesture made the request.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // On failure the flags are not cleared, so they keep their values until the next gesture
        // sets them again.
        if (null == bean) {
            ToastUtil.showToast(mContext, message);
            return;
        }

        activity.setCountData(String.valueOf(bean.getTotalCount()), null);

        if (null != bean.getList()) {

            if (isLoadMoreData) {
                // An empty page appends nothing and leaves index unchanged, so a later load-more
                // repeats the same page. For example, after the first load index is 1; a load-more
                // asks for page 1, and if that page has rows, index becomes 2.
                if (!bean.getList().isEmpty()) {
                    index++;
                    adapter.addData(bean.getList());
                }
            } else {
                // The first load, clearData and refresh all end here: the rows are replaced and
                // index becomes 1.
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

            // The avatar path is appended to a fixed base URL, and a grey colour shows while
            // loading and on error.
            Glide.with(mContext)
                    .load("https://upload.example" + item.getAvatar())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));

            Glide.with(mContext)
                    .load(R.mipmap.icon_real_verify)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_verify));

            // setGone shows a view when its flag is true and hides it otherwise. The year badges
            // are always hidden, the online, SVIP (level 3), VIP (level 2) and verified badges
            // follow item fields, and age is hidden at 0. Levels 2 and 3 colour the name. The scan
            // time string is converted by stringToTimeMsg, formatted by formatTimeNowaday and
            // followed by a fixed suffix. sexType 1 selects the female icon and background, and
            // any other value selects the male ones.
            helper.setGone(R.id.ll_year_svip, false)
                    .setGone(R.id.ll_year_vip, false)
                    .setGone(R.id.tv_online, item.getIsOnline() == 1)
                    .setGone(R.id.tv_svip, item.getUserLevel() == 3)
                    .setGone(R.id.tv_vip, item.getUserLevel() == 2)
                    .setGone(R.id.iv_verify, item.getIsVerify() == 1)
                    .setGone(R.id.tv_age, item.getAge() != 0)
                    .setText(R.id.tv_name, item.getNickName())
                    .setTextColor(R.id.tv_name, (item.getUserLevel() == 2 || item.getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_time, TimeTransform.formatTimeNowaday(TimeTransform.stringToTimeMsg(item.getScanTime())) + "看过我")
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9)
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_female : R.mipmap.icon_male);
        }
    }
}
