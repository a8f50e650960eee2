/*
 * Shows a four-column grid of the gift types the user has received, each with its count, and
 * passes the received and sent totals up to the host GiftListActivity. Each getData call fires two
 * independent requests. buildStatistics feeds getBuildStatisticsResult, which only updates the
 * activity's counters. buildClassStatistics("Recipient") feeds getBuildClassStatisticsResult,
 * which fills the grid and toggles the empty view. The two replies are handled separately, so no
 * order between them is assumed. The refresh listener resets index and sets the mode flags before
 * getData, and the list handler clears those flags afterwards.
 */
package com.lanrilix.yetan.fragment.mine.gift;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.GiftListActivity;
import com.lanrilix.yetan.bean.BuildClassStatisticsBean;
import com.lanrilix.yetan.bean.BuildStatisticsBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 礼物列表-收到
 */
public class GiftListReceiveFragment extends BaseFragment<ModelPresenter> implements PresenterView.BuildStatisticsView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    private RecyclerViewAdapter adapter;
    /**
     * The host activity supplies the gifts catalogue used to resolve each row's image, and
     * receives the totals.
     */
    private GiftListActivity activity;

    /**
     * A page counter kept in step with the list results. It is never sent in a request: getData
     * passes no offset, so every call fetches the full per-gift list.
     */
    private int index = 0;
    private int pageSize = 20;
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    public static GiftListReceiveFragment newInstance() {
        Bundle args = new Bundle();
        GiftListReceiveFragment fragment = new GiftListReceiveFragment();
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
    protected void initView(View thisView) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // The cast requires the host to be a GiftListActivity.
        activity = (GiftListActivity) getActivity();

        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recycleView.setAdapter(adapter);

        // With load-more disabled here, the onLoadMore path and the append branch of the list
        // handler only run if it is enabled again.
        layoutRefresh.setEnableLoadMore(false);

        // Only the list callback closes this dialog; the totals callback does not.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // The totals request is the same for both directions; only the list request names
        // "Recipient".
        presenter.buildStatistics();
        presenter.buildClassStatistics("Recipient");
    }

    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((adapter, view1, position) -> {

        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                /*禁止滚动*/
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
                // Closes the footer after 2000 ms at the latest; the list handler closes it
                // earlier when a reply arrives.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    @Override
    public void getBuildStatisticsResult(BuildStatisticsBean data, Object tag, String errorMessage) {
        // A failed totals request only shows the error and leaves the counters unchanged.
        if (data == null) {
            ToastUtil.showToast(mContext, errorMessage);
            return;
        }

        // The received total is passed first and the sent total second.
        activity.setCountData(String.valueOf(data.getRecipienTotal()), String.valueOf(data.getSendTotal()));
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<BuildClassStatisticsBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_gift_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BuildClassStatisticsBean.ListBean item) {
            int position = helper.getAdapterPosition();

            //解析礼物数据
            GiftItemBean giftItemBean = null;
            // Finds the catalogue entry by gift code. With no match, an empty path is loaded and
            // the error colour shows.
            for (int i = 0; i < activity.gifts.size(); i++) {
                if (activity.gifts.get(i).getCode().equals(item.getGiftCode())) {
                    giftItemBean = activity.gifts.get(i);
                    break;
                }
            }

            Glide.with(mContext).load(giftItemBean == null ? "" : giftItemBean.getImgUrl()).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_gift));

            helper.setText(R.id.tv_count, "× " + item.getGiftCount());
        }
    }

    @Override
    public void getBuildClassStatisticsResult(BuildClassStatisticsBean data, Object tag, String errorMessage) {
        // The dialog and both indicators are closed on every list reply, including failures.
        SvgDialogLoadingManager.dismissProgressDialog();

        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // On failure the empty view is shown, but rows already in the adapter are not cleared.
        if (data == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");

            ToastUtil.showToast(mContext, errorMessage);
            return;
        }

        if (data.getList() != null) {
            // When appending, an empty page adds nothing and leaves index as it is.
            if (isLoadMoreData) {
                if (!data.getList().isEmpty()) {
                    index += 1;
                    adapter.addData(data.getList());
                }
            } else {
                // Both branches replace all rows and show the empty view only when the list has
                // zero items.
                if (isRefresh) {
                    index = 1;
                    if (data.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("此处空空如也～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(data.getList());
                } else {
                    index = 1;
                    if (data.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("此处空空如也～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(data.getList());
                }
            }
        } else {
            // A null list shows the empty view but keeps the adapter's old rows.
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

}
