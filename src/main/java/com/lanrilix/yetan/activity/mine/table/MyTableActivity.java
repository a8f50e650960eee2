/*
 * Shows the user's current table orders as a pull-to-refresh list and opens the audio room for a
 * tapped order. intData builds the adapter and requests the first page through the presenter. The
 * presenter answers through myTableOrderListResult, which replaces or appends adapter rows and
 * toggles the empty-state block. The isRefresh and isLoadMoreData flags are set by the refresh
 * listener before each request, tell that callback whether to replace or append, and are cleared
 * once it finishes. index holds the next page number to ask for.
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
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.bean.TableBean;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;

/*
 * 我的拼桌
 * */
public class MyTableActivity extends BaseActivity<ModelPresenter> implements PresenterView.MyTableOrderListView {
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private MyTableAdapter adapter;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Next page number for a load-more request. It starts at 0, is set to 1 after any first-page
     * result, and rises by one after each non-empty appended page.
     */
    private int index = 0;
    /**
     * Rows requested per page, passed unchanged with every request.
     */
    private int pageSize = 20;
    /**
     * Set only by onRefresh. It makes getDataByType ask for page 0 and makes the result replace
     * the list.
     */
    private boolean isRefresh = false;
    /**
     * Set only by onLoadMore. It makes the result append rather than replace.
     */
    private boolean isLoadMoreData = false;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_table);
    }

    @Override
    protected void initView() {

        recyclerView = findView(R.id.recyclerView);
        layoutRefresh = findView(R.id.layout_refresh);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {

        adapter = new MyTableAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The dialog is dismissed in myTableOrderListResult, so each request started here must be
        // answered there.
        SvgDialogLoadingManager.showProgressDialog(this);
        getDataByType();
    }

    private void getDataByType() {
        // A refresh always asks for page 0; otherwise the current index is used. Trace: the first
        // load sends 0 because index starts at 0, and the result sets index to 1. A load-more then
        // sends 1, and a non-empty answer moves index to 2.
        presenter.myTableOrderList(isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {

        findView(R.id.iv_back).setOnClickListener((view) -> {
            finish();
        });

        findView(R.id.tv_history).setOnClickListener((view) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            startActivity(new Intent(this, HistoryTableActivity.class));
        });

        // Opens the room for the tapped order, passing its chat room id and table id as the roomId
        // and tableId extras.
        adapter.setOnItemClickListener((adapter, view, position) -> {

            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }

            // The lambda parameter named adapter shadows the field, so the row is read through
            // this.adapter.
            TableItemBean item = this.adapter.getData().get(position);

            startActivity(new Intent(this, RoomAudioActivity.class)
                    .putExtra("roomId", item.getChatRoomId())
                    .putExtra("tableId", item.getId()));

        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;

                // Sends a synthetic ACTION_CANCEL to the list so any touch or fling in progress
                // stops before new rows arrive.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Ends the footer animation after 2000 ms even if no answer comes; the result
                // handler also ends it when the answer arrives.
                layoutRefresh.finishLoadMore(2000);
                getDataByType();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh asks for the same first page as the initial load in intData.
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getDataByType();
            }
        });
        // Load-more is switched off, so with this setting only onRefresh can fire and the list
        // holds just the first page.
        layoutRefresh.setEnableLoadMore(false);

    }

    @Override
    public void myTableOrderListResult(TableBean dataModel, Object object, String error_msg) {

        // All three indicators are closed first so none stays spinning on either the failure path
        // or the success path.
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A null model means the request failed: the empty-state block is shown and error_msg is
        // toasted. The method returns before the flags at the end are cleared.
        if (dataModel == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("赶紧去发起拼桌吧！");
            ToastUtil.showToast(this, error_msg);
            return;
        }

        if (dataModel.getList() != null) {
            if (isLoadMoreData) {
                // An empty page appends nothing and leaves index unchanged, so the next load-more
                // asks for the same page again.
                if (!dataModel.getList().isEmpty()) {
                    index++;
                    adapter.addData(dataModel.getList());
                }
            } else if (isRefresh) {
                // After a replace, the first page is loaded, so the next load-more will ask for
                // page 1.
                index = 1;
                adapter.setNewData(dataModel.getList());
                if (dataModel.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("赶紧去发起拼桌吧！");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            } else {
                // This is the initial load from intData, handled the same way as a refresh.
                index = 1;
                adapter.setNewData(dataModel.getList());
                if (dataModel.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("赶紧去发起拼桌吧！");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }
        } else {
            // A missing list is shown as empty, but the adapter keeps whatever rows it already
            // had.
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("赶紧去发起拼桌吧！");
        }

        isLoadMoreData = false;
        isRefresh = false;

    }

    @Override
    public int getBarColor() {
        return R.color.white;
    }


    /**
     * Binds one order row. It turns condition codes into display labels, appends the icon path to
     * a fixed upload host, and splits the consume date into month-day and weekday.
     */
    static class MyTableAdapter extends BaseQuickAdapter<TableItemBean, BaseViewHolder> {

        public MyTableAdapter() {
            super(R.layout.item_my_table);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TableItemBean item) {
            // The first placeholder's flag is true only for position 0 and the second's only for
            // the last position, giving the list its edge spacing.
            helper.setGone(R.id.view_placeholder1, helper.getAdapterPosition() == 0);
            helper.setGone(R.id.view_placeholder2, helper.getAdapterPosition() == getItemCount() - 1);

            // Calendar.MONTH is zero-based, hence the +1 in the date label: the 14th of March
            // shows as 3-14.
            Calendar c = Calendar.getInstance();
            c.setTime(TimeTransform.getDate(item.getConsumeDate()));
            String sex;
            // Sex codes 1 and 2 select the two restricted labels; any other value shows the
            // unrestricted label.
            if (item.getCondition().getSex() == 1) {
                sex = "只限男性";
            } else if (item.getCondition().getSex() == 2) {
                sex = "只限女性";
            } else {
                sex = "不限性别";
            }

            String age;
            // Only age range code 2 shows bounds; for example, ageStart 18 and ageEnd 25 give
            // 18-25 followed by the age unit. Other codes show the no-limit label.
            if (item.getCondition().getAgeRange() == 2) {
                age = item.getCondition().getAgeStart() + "-" + item.getCondition().getAgeEnd() + "岁";
            } else {
                age = "不限年龄";
            }
            String payType;
            // Pay method 1 means split billing; any other value is shown as the host paying.
            if (item.getCondition().getPayMethod() == 1) {
                payType = "AA制";
            } else {
                payType = "房主付";
            }

            Glide.with(mContext)
                    .load("https://upload.files.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.imageView));

            // In each row the describe block and the time block are given opposite flags.
            helper.setGone(R.id.ll_describe, true)
                    .setGone(R.id.ll_time, false)
                    .setText(R.id.tv_title, item.getCondition().getCrInitName())
                    .setText(R.id.tv_count, "人数" + item.getCondition().getPieceNum())
                    .setText(R.id.tv_sex, sex)
                    .setText(R.id.tv_age, age)
                    .setText(R.id.tv_payType, payType)
                    .setText(R.id.tv_name, item.getBarName())
                    .setText(R.id.tv_date, (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH))
                    .setText(R.id.tv_week, TimeUtil.getWeekOfDate(TimeTransform.getDate(item.getConsumeDate())))
                    .setText(R.id.describe, item.getCondition().getCrInitDeclare());

        }
    }
}
