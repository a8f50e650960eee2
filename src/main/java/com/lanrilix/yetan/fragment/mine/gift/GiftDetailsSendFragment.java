/*
 * Shows a paged list of the gift records the user has sent, loaded through presenter.queryGiftLog
 * with "Send", an offset and a page size of 20. intData builds the list, shows a loading dialog
 * and asks for the first page. bindEvent wires avatar taps and pull-to-refresh/load-more. The
 * refresh and load-more listeners set the index and two mode flags before calling getData, and
 * getQueryGiftLogResult reads them to either replace or append rows, then clears them.
 * conformityData marks which rows show a time header, and each row looks up its gift in the host
 * activity's gifts list.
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
 * 礼物流水-送出
 */
public class GiftDetailsSendFragment extends BaseFragment<ModelPresenter> implements PresenterView.QueryGiftLogView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private RecyclerViewAdapter adapter;
    private GiftDetailsActivity activity;

    /**
     * Offset sent on non-refresh requests. A first or refreshed result sets it to 1, and each
     * non-empty load-more result adds 1. For example: the first request sends 0, the result sets
     * 1, load-more then sends 1, and a non-empty reply makes it 2.
     */
    private int index = 0;
    private int pageSize = 20;
    /**
     * Mode flags set by the listeners just before getData. They are read by getData and the result
     * handler. They are reset only at the end of a non-null result, so the null-data early return
     * leaves them as they were.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    public static GiftDetailsSendFragment newInstance() {
        Bundle args = new Bundle();
        GiftDetailsSendFragment fragment = new GiftDetailsSendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_gift_details;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View thisView) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
    }

    @Override
    protected void intData() {
        // The cast requires the host to be a GiftDetailsActivity; the adapter reads its gifts list
        // for every row it binds.
        activity = (GiftDetailsActivity) getActivity();

        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        // The dialog is closed at the top of getQueryGiftLogResult, whatever the result.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // A refresh always asks for offset 0 whatever index holds; a first load or load-more uses
        // the current index.
        presenter.queryGiftLog("Send", isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        // Only iv_avatar is registered as a child click target in convert, so that is the only
        // case handled. It opens the recipient's page, passing the recipient pin as the "pin"
        // extra.
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.iv_avatar:
                    startActivity(new Intent(mContext, MineCenterActivity.class)
                            .putExtra("pin", ((GiftDetailsBean.ListBean) adapter.getData().get(position)).getRecipientPin())
                    );
                    break;
            }
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                /*禁止滚动*/
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
                // Schedules the footer to close after 2000 ms. The result handler calls
                // finishLoadMore() sooner when a reply arrives.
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
    public void getQueryGiftLogResult(GiftDetailsBean data, Object tag, String errorMessage) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // Both indicators are closed on every reply, success or failure, since the handler does
        // not track which one started the request.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // Null data means the request failed. Only the error text is shown, and the list keeps its
        // current rows.
        if (data == null) {
            ToastUtil.showToast(mContext, errorMessage);
            return;
        }

        if (data.getList() != null) {
            if (isLoadMoreData) {
                // An empty page leaves index unchanged, so the next load-more asks for the same
                // offset again.
                if (!data.getList().isEmpty()) {
                    index += 1;
                    adapter.addData(conformityData(false, data.getList()));
                }
            } else {
                // Both branches do the same thing: restart at page 1 and replace all rows, with
                // time headers computed from scratch.
                if (isRefresh) {
                    index = 1;
                    adapter.setNewData(conformityData(true, data.getList()));
                } else {
                    index = 1;
                    adapter.setNewData(conformityData(true, data.getList()));
                }
            }
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * 整理数据
     */
    private List<GiftDetailsBean.ListBean> conformityData(boolean isNewData, List<GiftDetailsBean.ListBean> list) {
        // Sets showTime to true on each row whose createTime differs from the row before it, and
        // never sets it to false. For example, times A, A, B mark rows 0 and 2. In append mode,
        // row 0 is compared with the adapter's current last item, so this must run before addData.
        // The createTime of the earlier row must be non-null because equals is called on it. The
        // same list is changed in place and returned.
        for (int i = 0; i < list.size(); i++) {
            //赛选小时
            GiftDetailsBean.ListBean bean = list.get(i);
            if (isNewData) {
                if (i == 0) {
                    bean.setShowTime(true);
                } else {
                    //取不同时间流水的第一条
                    GiftDetailsBean.ListBean beanLest = list.get(i - 1);
                    if (!beanLest.getCreateTime().equals(bean.getCreateTime())) {
                        bean.setShowTime(true);
                    }
                }
            } else {
                //加载更多
                if (adapter.getData().size() > 0) {
                    if (adapter.getData().get(adapter.getData().size() - 1) != null) {
                        if (i == 0) {
                            //取列表中的最后一条与当前的第一条对比
                            GiftDetailsBean.ListBean beanLest = adapter.getData().get(adapter.getData().size() - 1);
                            if (!beanLest.getCreateTime().equals(bean.getCreateTime())) {
                                bean.setShowTime(true);
                            }
                        } else {
                            //取不同时间流水的第一条
                            GiftDetailsBean.ListBean beanLest = list.get(i - 1);
                            if (!beanLest.getCreateTime().equals(bean.getCreateTime())) {
                                bean.setShowTime(true);
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Binds one gift record per row using the item_gift_details layout.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<GiftDetailsBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_gift_details);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GiftDetailsBean.ListBean item) {
            int position = helper.getAdapterPosition();

            //解析礼物数据
            GiftItemBean giftItemBean = null;
            // A linear search by gift code. When nothing matches, the image loads an empty path
            // (the error colour shows) and the name falls back to "礼物".
            for (int i = 0; i < activity.gifts.size(); i++) {
                if (activity.gifts.get(i).getCode().equals(item.getGiftCode())) {
                    giftItemBean = activity.gifts.get(i);
                    break;
                }
            }

            Glide.with(mContext).load(giftItemBean == null ? "" : giftItemBean.getImgUrl()).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_gift));

            // The recipient icon path is appended to a fixed base address to form the avatar image
            // address.
            Glide.with(mContext).load("https://upload.images.example" + item.getRecipientIcon()).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_avatar));

            // Here setGone(id, true) shows a view and false hides it. The gift image is always
            // shown, the money text is always hidden, and the time shows only on rows marked by
            // conformityData.
            helper.addOnClickListener(R.id.iv_avatar)
                    .setGone(R.id.iv_gift, true)
                    .setGone(R.id.tv_money, false)
                    .setGone(R.id.tv_time, item.isShowTime())
                    .setText(R.id.tv_time, item.getCreateTime())
                    .setText(R.id.tv_name, "送给: " + item.getRecipientName())
                    .setText(R.id.tv_count, new StringBuilder().append(giftItemBean == null ? "礼物" : giftItemBean.getName()).append(" ×").append(item.getGiftCount()).toString());

        }
    }
}
