/*
 * Lists the user's past table orders page by page. intData shows a loading dialog and requests the
 * first page, and the refresh and load-more listeners set two mode flags before calling
 * getDataByType. orderHistoryListResult reads those flags to either replace the list or append to
 * it, then clears them. It also moves the page counter and toggles the empty-state view. Tapping a
 * row opens TableDetailsActivity for that item's id, and an RxBus "mine_table_close_history" event
 * closes the page.
 */
package com.lanrilix.yetan.activity.mine.table;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableBean;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;

/**
 * 历史组局页面
 */
public class HistoryTableActivity extends BaseActivity<ModelPresenter> implements PresenterView.OrderHistoryListView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout layoutRefresh;
    private HistoryTableAdapter adapter;

    //分页查询 页数
    private int index = 0;
    //页条数
    private int pageSize = 20;

    /**
     * The flags tell orderHistoryListResult which request a response belongs to. When both are
     * false, as on the first load, the response is handled like a refresh.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_history_table);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        adapter = new HistoryTableAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        SvgDialogLoadingManager.showProgressDialog(this);

        getDataByType();

    }

    private void getDataByType() {
        // Refresh always asks for page 0, and otherwise the current index is used. For example,
        // the first load requests page 0 and sets index to 1. Load-more then asks for page 1, and
        // a non-empty reply raises index to 2 for the next call.
        presenter.orderHistoryList(isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {

        findView(R.id.iv_back).setOnClickListener(v -> finish());

        //列表点击事件
        adapter.setOnItemClickListener((adapter, view, position) -> {

            // Repeat taps on the same view within 1000 ms are ignored, so two detail pages are not
            // opened.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }

            startActivity(new Intent(HistoryTableActivity.this, TableDetailsActivity.class).
                    putExtra("id", ((TableItemBean) adapter.getData().get(position)).getId()));

        });

        //刷新监听
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // A synthetic ACTION_CANCEL is sent to the list so any touch still in progress on
                // a row is dropped before new rows are appended.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                // The 2000 ms delayed finish limits how long the footer spins, and the result
                // handler closes it at once when a reply arrives.
                layoutRefresh.finishLoadMore(2000);
                getDataByType();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getDataByType();
            }
        });
    }

    @Override
    public void orderHistoryListResult(TableBean ckBean, Object obj, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A failed request shows the empty-state view and an error toast but leaves the rows
        // already loaded in place.
        if (ckBean == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
            ToastUtil.showToast(this, errorMsg);
            return;
        }

        if (ckBean.getList() != null) {
            // Load-more appends and advances index only when the page has rows, so an empty page
            // leaves index unchanged and the same page is asked for next time.
            if (isLoadMoreData) {
                if (!ckBean.getList().isEmpty()) {
                    index++;
                    adapter.addData(ckBean.getList());
                }
            } else if (isRefresh) {
                // Refresh and first load both replace all rows and reset index to 1, because page
                // 0 has just been loaded.
                index = 1;
                if (ckBean.getList().size() == 0){
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("此处空空如也～");
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(ckBean.getList());
            } else {
                index = 1;
                if (ckBean.getList().size() == 0){
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("此处空空如也～");
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(ckBean.getList());
            }
        }
        // Clearing both flags makes a later reply with no mode set fall into the replace branch.
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Subscribe(tags = @Tag("mine_table_close_history"), thread = EventThread.MAIN_THREAD)
    public void onEventPostBar(Boolean isRefreshData) {
        finish();
    }

    @Override
    public int getBarColor() {
        return R.color.white;
    }

    /**
     * description: 历史组局列表适配器
     */
    static class HistoryTableAdapter extends BaseQuickAdapter<TableItemBean, BaseViewHolder> {

        public HistoryTableAdapter() {
            super(R.layout.item_my_table);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TableItemBean data) {
            // setGone shows the view when the flag is true, so the top spacer appears only on the
            // first row and the bottom spacer only on the last.
            helper.setGone(R.id.view_placeholder1, helper.getAdapterPosition() == 0);
            helper.setGone(R.id.view_placeholder2, helper.getAdapterPosition() == getItemCount() - 1);

            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the displayed month adds 1: an index of 2 prints as
            // 3.
            now.setTime(TimeTransform.getDate(data.getConsumeDate(), "yyyy-MM-dd"));

            String sex;
            String age;
            String payType;
            // Sex code 1 means men only, 2 means women only, and any other value means no limit.
            // Only age-range code 2 prints a start-end span, and pay method 1 is an AA split while
            // any other value means the host pays.
            if (data.getCondition().getSex() == 1) {
                sex = "只限男性";
            } else if (data.getCondition().getSex() == 2) {
                sex = "只限女性";
            } else {
                sex = "不限性别";
            }

            if (data.getCondition().getAgeRange() == 2) {
                age = data.getCondition().getAgeStart() + "-" + data.getCondition().getAgeEnd() + "岁";
            } else {
                age = "不限年龄";
            }

            if (data.getCondition().getPayMethod() == 1) {
                payType = "AA制";
            } else {
                payType = "房主付";
            }


            Glide.with(mContext).load("https://upload.example" + data.getIcon()).
                    placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.imageView));

            // tv_time swaps dashes for slashes and keeps the first 10 characters, so a
            // "yyyy-MM-dd…" string becomes "yyyy/MM/dd". Status "YES" shows consumed, and any
            // other value shows cancelled.
            helper.setGone(R.id.ll_describe, false).
                    setGone(R.id.ll_time, true).
                    setText(R.id.tv_title, data.getCondition().getCrInitName()).
                    setText(R.id.tv_count, "人数" + data.getCondition().getPieceNum()).
                    setText(R.id.tv_sex, sex).
                    setText(R.id.tv_age, age).
                    setText(R.id.tv_payType, payType).
                    setText(R.id.tv_name, data.getBarName()).
                    setText(R.id.tv_date, now.get(Calendar.MONTH) + 1 + "-" + now.get(Calendar.DAY_OF_MONTH)).
                    setText(R.id.tv_week, TimeUtil.getWeekOfDate(TimeTransform.getDate(data.getConsumeDate(), "yyyy-MM-dd"))).
                    setText(R.id.tv_time, data.getConsumeDate().replaceAll("-", "/").substring(0, 10)).
                    setText(R.id.tv_state, data.getConsumeStatus().equals("YES") ? "已消费" : "已取消");

        }
    }

}
