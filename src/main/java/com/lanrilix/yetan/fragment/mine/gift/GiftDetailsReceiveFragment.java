/*
 * A paged list of received gifts. Each page is fetched with presenter.queryGiftLog("Recipient",
 * page, 20) and comes back through getQueryGiftLogResult. The first load, pull-to-refresh and
 * load-more differ only in the isRefresh and isLoadMoreData flags, which decide whether a result
 * replaces or appends rows and how index moves. Before rows are shown, conformityData marks which
 * ones start a new createTime group so a time header appears only there. Each row looks up its
 * gift name in the host GiftDetailsActivity's gifts list.
 */
package com.lanrilix.yetan.fragment.mine.gift;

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
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.wallet.GiftDetailsActivity;
import com.lanrilix.yetan.bean.GiftDetailsBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 收到的礼物列表
 */
public class GiftDetailsReceiveFragment extends BaseFragment<ModelPresenter> implements PresenterView.QueryGiftLogView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private RecyclerViewAdapter adapter;

    /**
     * The next page to ask for on load-more. Page 0 is the first page, so after the first load or
     * a refresh it is 1.
     */
    private int index = 0;//当前页数
    private int pageSize = 20;//每一页加载的数量

    /**
     * Set by the refresh and load-more listeners. Both are cleared at the end of a result that has
     * data.
     */
    private boolean isRefresh = false;//是否正在刷新
    private boolean isLoadMoreData = false;//是否正在加载更多数据
    /**
     * Gives the adapter its gift catalog for name lookups. It is set by a cast in intData, so the
     * host must be a GiftDetailsActivity.
     */
    private GiftDetailsActivity activity;

    public static GiftDetailsReceiveFragment newInstance() {
        Bundle args = new Bundle();
        GiftDetailsReceiveFragment fragment = new GiftDetailsReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_gift_details;
    }

    @Override
    protected void initView(View view) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
    }

    @Override
    protected void intData() {
        activity = (GiftDetailsActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // The dialog opened here is dismissed in getQueryGiftLogResult.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // A refresh always asks for page 0. Otherwise index is sent, so after the first load a
        // load-more asks for page 1.
        presenter.queryGiftLog("Recipient", isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_avatar) {
                // The lambda parameter named adapter hides the field, so this.adapter is used to
                // get typed rows that carry the sender pin.
                startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", this.adapter.getData().get(position).getSenderPin()));
            }
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a synthetic cancel so the list drops any touch gesture in progress while
                // the next page loads.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The 2000 ms value closes the footer on its own if no result arrives. The result
                // callback closes it sooner.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    @Override
    public void getQueryGiftLogResult(GiftDetailsBean data, Object t, String errorMessage) {
        // The dialog and both indicators are stopped before the null check, so a failed query also
        // clears the loading UI.
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        if (data == null) {
            ToastUtil.showToast(mContext, errorMessage);
            return;
        }
        // A null list leaves the rows as they are.
        if (data.getList() != null) {
            if (isLoadMoreData) {//加载更多
                // On an empty page index is not advanced, so the next load-more asks for the same
                // page again.
                if (!data.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(false, data.getList()));
                }
            } else if (isRefresh) {//刷新
                // Page 0 was just loaded, so the next load-more should ask for page 1. The refresh
                // and first-load branches do the same thing.
                index = 1;
                adapter.setNewData(conformityData(true, data.getList()));
            } else {//默认第一次加载
                index = 1;
                adapter.setNewData(conformityData(true, data.getList()));
            }
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Sets showTime on each row whose createTime differs from the row before it, and never clears
     * the flag. For times A, A, B on a refresh, rows 0 and 2 are marked. When appending, the first
     * new row is compared with the adapter's last row instead. The parameter hides the isRefresh
     * field. The list is changed in place and returned.
     */
    private List<GiftDetailsBean.ListBean> conformityData(boolean isRefresh, List<GiftDetailsBean.ListBean> data) {
        for (int i = 0; i < data.size(); i++) {
            GiftDetailsBean.ListBean listBean = data.get(i);
            if (isRefresh) {
                if (i == 0) {
                    listBean.setShowTime(true);
                } else {
                    if (!data.get(i - 1).getCreateTime().equals(listBean.getCreateTime())) {
                        listBean.setShowTime(true);
                    }
                }
            } else if (adapter.getData().size() > 0) {
                if (adapter.getData().get(adapter.getData().size() - 1) != null) {
                    if (i == 0) {
                        if (!adapter.getData().get(adapter.getData().size() - 1).getCreateTime().equals(listBean.getCreateTime())) {
                            listBean.setShowTime(true);
                        }
                    } else {
                        if (!data.get(i - 1).getCreateTime().equals(listBean.getCreateTime())) {
                            listBean.setShowTime(true);
                        }
                    }
                }
            }
        }
        return data;
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<GiftDetailsBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_gift_details);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GiftDetailsBean.ListBean item) {
            // A linear search by gift code. With no match gift stays null and the generic label
            // "礼物" is shown.
            GiftItemBean gift = null;
            for (int i = 0; i < activity.gifts.size(); i++) {
                if (activity.gifts.get(i).getCode().equals(item.getGiftCode())) {
                    gift = activity.gifts.get(i);
                    break;
                }

            }
            // The avatar URL is the service host with the sender's icon path appended. A plain
            // color is shown if loading fails.
            Glide.with(mContext)
                    .load("https://upload.service.example" + item.getSenderIcon())
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_avatar));
            // setGone(id, flag) shows the view when flag is true, so iv_gift is hidden, tv_money
            // is shown, and tv_time appears only on marked rows. The (int) cast drops any fraction
            // of the price, so 9.9 shows as 9.
            helper.addOnClickListener(R.id.iv_avatar)
                    .setGone(R.id.iv_gift, false)
                    .setGone(R.id.tv_money, true)
                    .setGone(R.id.tv_time, item.isShowTime())
                    .setText(R.id.tv_time, item.getCreateTime())
                    .setText(R.id.tv_name, item.getSenderNickName())
                    .setText(R.id.tv_count, "赠送[" + (gift == null ? "礼物" : gift.getName()) + "] ×" + item.getGiftCount())
                    .setText(R.id.tv_money, String.valueOf((int) item.getGiftPrice()));
        }
    }
}
