/*
 * Shows the balance account log as a paged list inside TransactionRecordActivity, with
 * pull-to-refresh and load-more. Each request passes the host activity's type, its cashTime when
 * queryByTime is set, a page number and the "balance" key to the presenter's accountLog. The
 * answer arrives in getAccountLogResult. It uses the isRefresh and isLoadMoreData flags set by the
 * refresh listener to either replace or append rows, advances the page number, and clears both
 * flags. conformityData runs first and flags the rows that start a new date, so the adapter shows
 * a date header only on those rows.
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

public class TransactionCashFragment extends BaseFragment<ModelPresenter> implements PresenterView.AccountLogView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    /**
     * index is the page number sent with every request that is not a refresh. pageSize stays at 20
     * rows per request.
     */
    private int index = 0, pageSize = 20;
    /**
     * These flags are set by the refresh and load-more listeners and read by getAccountLogResult
     * to choose between replacing and appending rows. Both are reset after every response, so a
     * request started from intData, getDataByType or getDataByTime is handled as a replacing load.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    /**
     * When true, getData sends the activity's cashTime as the time filter. When false it sends
     * null.
     */
    boolean queryByTime;
    private TransactionRecordActivity activity;
    private RecyclerViewAdapter adapter;

    public static TransactionCashFragment newInstance() {
        Bundle bundle = new Bundle();
        TransactionCashFragment fragment = new TransactionCashFragment();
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
        // This cast fails if the fragment is hosted by any other activity. getData reads type and
        // cashTime from this reference on every request.
        activity = (TransactionRecordActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        // getAccountLogResult dismisses this dialog on every response, including a failed one.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    /**
     * Empties the list and restarts from page 0 while keeping the current queryByTime. getData
     * reads the activity's type at call time.
     */
    public void getDataByType() {
        adapter.setNewData(null);
        index = 0;
        getData();
    }

    /**
     * Same as getDataByType, but it also stores the new time-filter choice before fetching.
     */
    public void getDataByTime(boolean queryByTime) {
        adapter.setNewData(null);
        index = 0;
        this.queryByTime = queryByTime;
        getData();
    }

    /**
     * The page argument is 0 on refresh and index otherwise. Trace: the first load asks for 0 and
     * its response sets index to 1. A load-more then asks for 1, and a non-empty reply raises
     * index to 2.
     */
    public void getData() {
        presenter.accountLog(activity.type, queryByTime ? activity.cashTime : null, isRefresh ? 0 : index, pageSize, "balance");
    }

    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flags have to be set before getData so that the response is appended, not
                // used to replace the list.
                isLoadMoreData = true;
                isRefresh = false;
                // Sends an ACTION_CANCEL event to the list so that any touch or drag still in
                // progress is aborted while the next page loads.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The 2000 ms delay closes the footer by itself if no response arrives.
                // getAccountLogResult closes it at once when a response does arrive.
                layoutRefresh.finishLoadMore(2 * 1000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2 * 1000);
                // A refresh passes changeQueryTime(true, false) and changeQueryType to the
                // activity. It then clears queryByTime so the request carries no time filter.
                activity.changeQueryTime(true, false);
                activity.changeQueryType();
                queryByTime = false;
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
            // When appending, an empty page leaves both index and the rows unchanged, so the next
            // load-more asks for the same page again.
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
     * Flags each item that opens a new date group by comparing its getCreateDate string with the
     * previous item. It only ever sets showTime to true and edits the list in place. In replace
     * mode the first item always opens a group. In append mode the first new item is compared with
     * the adapter's current last row. For example, if the list ends on date D and the page holds
     * D, D, E, only E is flagged. If the adapter holds no rows in append mode, nothing is flagged.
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
            // setGone shows the view when its flag is true. The divider appears on every row
            // except the last, the date header only on flagged rows, and the failure block never.
            // Positive amounts get a "+" prefix and the first color. Zero and negative amounts use
            // the second color, and negative values show their own minus sign. The creation time
            // is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown again with year, month, day
            // and minutes.
            holder.setGone(R.id.view_line, holder.getAdapterPosition() + 1 != adapter.getItemCount())
                    .setGone(R.id.tv_date, ITEM.isShowTime())
                    .setGone(R.id.rl_fail, false)//是否显示提现失败
                    .setGone(R.id.tv_money, true)
                    .setText(R.id.tv_name, ITEM.getRemark() + "")
                    .setText(R.id.tv_date, ITEM.getCreateDate())
                    .setText(R.id.tv_time, TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(ITEM.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm"))
                    .setText(R.id.tv_money, (ITEM.getChangeAmount() > 0 ? "+" : "") + ITEM.getChangeAmount())
                    .setTextColor(R.id.tv_money, getResources().getColor(ITEM.getChangeAmount() > 0 ? R.color.color_f1b152 : R.color.color_333333));
            holder.setOnClickListener(R.id.rl_fail, new View.OnClickListener() {//提现失败时的弹窗
                @Override
                public void onClick(View view) {
                    new TipsWithdrawalFailDialog(mContext, "", "提现失败提现失败提现失败提现失败提现失败提现失败").show();
                }
            });
        }
    }
}
