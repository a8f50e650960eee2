/*
 * Shows the coin account log as a paged list inside TransactionRecordActivity, with
 * pull-to-refresh and load-more. Each request passes no type, the activity's yetanTime when
 * queryByTime is set, a page number and the "coin" key to the presenter's accountLog.
 * getAccountLogResult uses the isRefresh and isLoadMoreData flags set by the refresh listener to
 * either replace or append rows, updates the page number, and resets both flags. conformityData
 * flags the rows that start a new date so that only those rows show a date header.
 */
package com.lanrilix.yetan.fragment.mine.transaction;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.TransactionRecordActivity;
import com.lanrilix.yetan.bean.TransactionRecordBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.TipsWithdrawalFailDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class TransactionYetanFragment extends BaseFragment<ModelPresenter> implements PresenterView.AccountLogView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    /**
     * index is the page number for every request that is not a refresh. Each request asks for 20
     * rows.
     */
    private int index = 0, pageSize = 20;
    /**
     * These flags are set only by the refresh and load-more listeners and cleared after every
     * response. Loads from intData or getDataByTime therefore take the replacing path.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    /**
     * When true, getData sends the activity's yetanTime as the time filter. When false it sends
     * null.
     */
    boolean queryByTime;
    private TransactionRecordActivity activity;
    private RecyclerViewAdapter adapter;

    public static TransactionYetanFragment newInstance() {
        Bundle bundle = new Bundle();
        TransactionYetanFragment fragment = new TransactionYetanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_transaction;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View parentView) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // The cast ties this fragment to TransactionRecordActivity, and getData reads yetanTime
        // from that activity.
        activity = (TransactionRecordActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    /**
     * Empties the list, restarts at page 0 and stores the time-filter choice before fetching.
     */
    public void getDataByTime(boolean queryByTime) {
        adapter.setNewData(null);
        index = 0;
        this.queryByTime = queryByTime;
        getData();
    }

    public void getData() {
        // The type argument is always null here, so only the time filter and the "coin" key narrow
        // the query. The page argument is 0 on refresh and index otherwise.
        presenter.accountLog(null, queryByTime ? activity.yetanTime : null, isRefresh ? 0 : index, pageSize, "coin");
    }

    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flags are set before the request so that its response is appended.
                isLoadMoreData = true;
                isRefresh = false;
                // The cancel event aborts any touch or drag still in progress on the list while
                // the next page loads.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The delayed finish closes the footer after 2000 ms if no response comes. A
                // response closes it at once.
                layoutRefresh.finishLoadMore(2 * 1000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2 * 1000);
                // Unlike the balance list, a refresh here passes changeQueryTime(false, true) to
                // the activity and makes no changeQueryType call.
                activity.changeQueryTime(false, true);
                queryByTime = false;//查询全记录
                getData();
            }
        });
    }

    @Override
    public void getAccountLogResult(TransactionRecordBean Bean, Object reqByOther, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        if (Bean == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
            ToastUtil.showToast(mContext, msg);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }
        if (Bean.getList() != null) {
            // A load-more that returns an empty page keeps index unchanged, so the same page is
            // requested again next time.
            if (isLoadMoreData) {
                if (!Bean.getList().isEmpty()) {
                    index = index + 1;
                    adapter.addData(conformityData(false, Bean.getList()));
                }
            } else if (isRefresh) {
                index = 1;
                if (Bean.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("此处空空如也～");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(true, Bean.getList()));
            } else {
                index = 1;
                if (Bean.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("此处空空如也～");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(true, Bean.getList()));
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Sets showTime on each item whose create date differs from the item before it, and never
     * resets it to false. In replace mode the first item is always flagged. In append mode the
     * first item is compared with the adapter's last row. For example, if the list ends on D and
     * the page brings D, E, E, only the first E is flagged.
     */
    private List<TransactionRecordBean.ListBean> conformityData(boolean isRefresh, List<TransactionRecordBean.ListBean> list) {
        for (int i = 0; i < list.size(); i++) {//设置日期
            TransactionRecordBean.ListBean ITEM = list.get(i);
            if (isRefresh) {
                if (i == 0) {
                    ITEM.setShowTime(true);
                } else if (!list.get(i - 1).getCreateDate().equals(ITEM.getCreateDate())) {
                    ITEM.setShowTime(true);
                }
            } else if (adapter.getData().size() > 0 && adapter.getData().get(adapter.getData().size() - 1) != null) {
                if (i == 0) {
                    if (!adapter.getData().get(adapter.getData().size() - 1).getCreateDate().equals(ITEM.getCreateDate())) {
                        ITEM.setShowTime(true);
                    }
                } else if (!list.get(i - 1).getCreateDate().equals(ITEM.getCreateDate())) {
                    ITEM.setShowTime(true);
                }
            }
        }
        return list;
    }

    class RecyclerViewAdapter extends BaseQuickAdapter<TransactionRecordBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_transaction_record);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TransactionRecordBean.ListBean ITEM) {
            // The divider is hidden only on the last row, the date header shows only on flagged
            // rows, and the failure block stays hidden. The (int) cast drops any fraction toward
            // zero, so 12.7 shows as "+12" and -3.9 as "-3". Positive amounts take the first
            // color, and zero or negative amounts take the second. The time is parsed with the
            // pattern yyyy-MM-dd HH:mm:ss and reformatted with a pattern that has no character
            // after the day.
            holder.setGone(R.id.view_line, holder.getAdapterPosition() + 1 != adapter.getItemCount())
                    .setGone(R.id.tv_date, ITEM.isShowTime())
                    .setGone(R.id.rl_fail, false)//是否显示提现失败
                    .setGone(R.id.tv_money, true)//是否显示耶坛币
                    .setText(R.id.tv_name, ITEM.getRemark())
                    .setText(R.id.tv_date, ITEM.getCreateDate())
                    .setText(R.id.tv_time, TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(ITEM.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd HH:mm"))
                    .setText(R.id.tv_money, (ITEM.getChangeAmount() > 0 ? "+" : "") + (int) ITEM.getChangeAmount())
                    .setTextColor(R.id.tv_money, getResources().getColor(ITEM.getChangeAmount() > 0 ? R.color.color_f1b152 : R.color.color_333333));
            holder.setOnClickListener(R.id.rl_fail, new View.OnClickListener() {//提现失败时的弹窗
                @Override
                public void onClick(View v) {
                    new TipsWithdrawalFailDialog(mContext, "", "").show();
                }
            });
        }
    }
}
