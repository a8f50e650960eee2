/*
 * Lets the user pick a bar, one of its listed days and a seat for a table booking, writing each
 * choice into a shared TableParams and telling a NextStateListener whether a seat has been chosen.
 * The bar id comes either from getInstance or from TableBarSearchActivity (request 1), and each
 * new id triggers a bar-detail load whose success callback fills the day row and the first day's
 * seat list through initSeatWeek. Tapping a day queries that day's seat list, and tapping a seat
 * opens SeatListActivity (request 2). That screen's result fills the seat, package and price
 * fields and sets isChooseSeat. Choosing a new day or bar clears isChooseSeat again.
 */
package com.lanrilix.yetan.fragment.table;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.DataDistanceBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.table.SeatListActivity;
import com.lanrilix.yetan.activity.table.TableBarSearchActivity;
import com.lanrilix.yetan.adapter.BarWeekAdapter;
import com.lanrilix.yetan.adapter.TableBarSeatListAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.BarDetailBean;
import com.lanrilix.yetan.bean.BookTitleBean;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.bean.TitleBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SelectBarFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener, PresenterView.BookListView, PresenterView.BarDetailView {

    private LinearLayout linear_bar_name;
    private TextView tv_bar_name;
    private LinearLayout linear_data;
    private RecyclerView recycleView_seat_week;
    private RecyclerView recycleView_seat_list;
    private String id;
    private String barName;
    private List<TitleBean> titleBeans;
    private BarWeekAdapter barWeekAdapter;
    private TableBarSeatListAdapter barSeatListAdapter;
    /**
     * selectPosition indexes the day adapter and is reused by seat taps and seat results;
     * seatPosition keeps the seat row tapped so the result for request 2 can mark it.
     */
    private int selectPosition, seatPosition;
    /**
     * Values returned by SeatListActivity, kept here and copied into tableParams.
     */
    private String seatStr, seatId, comboStr, price, recommendMember;
    private int maxNum;
    private String sid, stId;
    private TableParams tableParams;
    private NextStateListener stateListener;
    /**
     * True only after a seat result arrives; getState and changeState report it.
     */
    private boolean isChooseSeat;
    private TextView tv_tip;
    private BarDetailBean detailBean;

    /**
     * A non-empty id makes intData load this bar at once and disable the bar picker.
     */
    public static SelectBarFragment getInstance(String id, String barName) {
        SelectBarFragment fragment = new SelectBarFragment();
        fragment.id = id;
        fragment.barName = barName;
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_select_bar_layout;
    }

    @Override
    protected void initView(View view) {
        linear_bar_name = findView(R.id.linear_bar_name);
        tv_bar_name = findView(R.id.tv_bar_name);
        linear_data = findView(R.id.linear_data);
        recycleView_seat_week = findView(R.id.recycleView_seat_week);
        recycleView_seat_list = findView(R.id.recycleView_seat_list);
        tv_tip = findView(R.id.tv_tip);
    }

    /**
     * Must be set before intData runs with a non-empty id, and before any day tap, seat tap or
     * result, because all of those write to it without a null check.
     */
    public void setTableParams(TableParams tableParams) {
        this.tableParams = tableParams;
    }

    public void setStateListener(NextStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected void bindEvent() {
        // Both adapters are created in intData, so they must exist before this method runs.
        linear_bar_name.setOnClickListener(this);
        barWeekAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OnFastClickUtil.isFastDoubleClick(view, 100)) {
                    return;
                }
                // Clears every day's flag before marking the tapped one, so only one day shows as
                // selected.
                for (DataDistanceBean bean : barWeekAdapter.getDateSet()) {
                    bean.setSelect(false);
                }
                selectPosition = position;
                // A seat picked for another day no longer applies, so the listener is told that no
                // seat is chosen.
                isChooseSeat = false;
                changeState();
                barWeekAdapter.getDateSet().get(position).setSelect(true);
                barWeekAdapter.notifyDataSetChanged();
                // The query key is year, a dash, then the adapter's date text; the same format is
                // used for seat time below.
                presenter.queryBookingList(id, barWeekAdapter.getDateSet().get(position).getYear() + "-" + barWeekAdapter.getDateSet().get(position).getDate());
            }
        });
        barSeatListAdapter.setOnSeatClickListener((view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            // Without a logged-in user the app goes to login and the seat screen is not opened.
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager().exitToLoginActivity(mContext);

                return;
            }
            // Seat time is rebuilt from the day currently selected, so the seat screen sees the
            // day that is shown.
            tableParams.setSeatTime(barWeekAdapter.getDateSet().get(selectPosition).getYear() + "-" + barWeekAdapter.getDateSet().get(selectPosition).getDate());
            this.seatPosition = position;
            // Passes the whole seat list and the tapped index; the answer comes back as request 2
            // in onActivityResult.
            startActivityForResult(new Intent(mContext, SeatListActivity.class)
                    .putExtra("list", (Serializable) barSeatListAdapter.getDateSet())
                    .putExtra("barId", id)
                    .putExtra("position", position)
                    .putExtra("tableParams", tableParams), 2);
        });
    }

    @Override
    protected void intData() {
        // With a preset bar the name is shown, the detail is loaded and the picker is locked; with
        // no id the user must pick a bar through the search screen.
        if (!TextUtils.isEmpty(id)) {
            tv_bar_name.setText(barName);
            isChooseSeat = false;
            presenter.getBarDetail(id);
            tableParams.setBarName(barName);
            tableParams.setBarId(id);
            linear_bar_name.setEnabled(false);
        }
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        recycleView_seat_week.setLayoutManager(layoutManager1);
        recycleView_seat_week.setHasFixedSize(true);
        recycleView_seat_week.setNestedScrollingEnabled(false);
        barWeekAdapter = new BarWeekAdapter(mContext);
        recycleView_seat_week.setAdapter(barWeekAdapter);
        recycleView_seat_week.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // count is the last index. With a single item, position 0 equals count, but the
                // first branch wins, so that item gets no right inset.
                int count = Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1;
                // The first day gets a smaller left inset (mm_19), and the last day gets an extra
                // right inset (mm_19) so the row has margins at both ends.
                if (pos == 0) {
                    outRect.set((int) getResources().getDimension(R.dimen.mm_19), (int) getResources().getDimension(R.dimen.mm_12), 0, (int) getResources().getDimension(R.dimen.mm_5));
                } else if (pos == count) {
                    outRect.set((int) getResources().getDimension(R.dimen.mm_37), (int) getResources().getDimension(R.dimen.mm_12), (int) getResources().getDimension(R.dimen.mm_19), (int) getResources().getDimension(R.dimen.mm_5));
                } else {
                    outRect.set((int) getResources().getDimension(R.dimen.mm_37), (int) getResources().getDimension(R.dimen.mm_12), 0, (int) getResources().getDimension(R.dimen.mm_5));
                }
            }
        });
        recycleView_seat_list.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView_seat_list.setHasFixedSize(true);
        recycleView_seat_list.setNestedScrollingEnabled(false);
        barSeatListAdapter = new TableBarSeatListAdapter(mContext);
        recycleView_seat_list.setAdapter(barSeatListAdapter);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_bar_name:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }
                startActivityForResult(new Intent(mContext, TableBarSearchActivity.class), 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the bar search. A new bar resets the head count to "0" and reports no seat
        // chosen until a seat is picked again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            tableParams.setPeopleNum("0");
            tv_bar_name.setText(data.getStringExtra("bar"));
            id = data.getStringExtra("id");
            isChooseSeat = false;
            presenter.getBarDetail(id);
            tableParams.setBarName(data.getStringExtra("bar"));
            tableParams.setBarId(id);
            changeState();
        }
        // Request 2 is the seat screen. Only the row tapped to open it is marked, and the seat,
        // package and price values are copied into tableParams.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            isChooseSeat = true;
            for (TitleBean bean : barSeatListAdapter.getDateSet()) {
                bean.setSelect(false);
            }
            barSeatListAdapter.getDateSet().get(seatPosition).setSelect(true);
            barSeatListAdapter.notifyDataSetChanged();
            // Stored as the date text and the week label joined by one space.
            tableParams.setDate(String.format("%s %s", barWeekAdapter.getDateSet().get(selectPosition).getDate(), barWeekAdapter.getDateSet().get(selectPosition).getWeekStr()));
            tableParams.setSeatTime(barWeekAdapter.getDateSet().get(selectPosition).getYear() + "-" + barWeekAdapter.getDateSet().get(selectPosition).getDate());
            seatStr = data.getStringExtra("seatStr");
            seatId = data.getStringExtra("seatId");
            comboStr = data.getStringExtra("comboStr");
            price = data.getStringExtra("price");
            recommendMember = data.getStringExtra("recommendMember");
            // Falls back to 0 when the result carries no maxNum.
            maxNum = data.getIntExtra("maxNum", 0);
            sid = data.getStringExtra("sid");
            stId = data.getStringExtra("stId");
            changeState();
            tableParams.setPackageName(comboStr);
            tableParams.setPackagePrice(price);
            tableParams.setSeatId(seatId);
            tableParams.setSeatName(seatStr);
            tableParams.setRecommendMember(recommendMember);
            tableParams.setMaxNum(maxNum);
            tableParams.setSid(sid);
            tableParams.setStId(stId);
        }
    }

    @Override
    public boolean getState() {
        return isChooseSeat;
    }

    private void changeState() {
        if (stateListener != null) {
            stateListener.changeState(isChooseSeat);
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void getBookListSuccess(BookTitleBean bookTitleBean) {
        // Only a null list shows the tip; a non-null list, even an empty one, goes to the adapter
        // with the tip hidden.
        titleBeans = bookTitleBean.getList();
        linear_data.setVisibility(View.VISIBLE);
        if (bookTitleBean.getList() != null) {
            tv_tip.setVisibility(View.GONE);
            barSeatListAdapter.setData(bookTitleBean.getList());
        } else {
            tv_tip.setVisibility(View.VISIBLE);
            barSeatListAdapter.getDateSet().clear();
            barSeatListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getBookListFail(Object o, String msg) {
        tv_tip.setVisibility(View.VISIBLE);
        barSeatListAdapter.getDateSet().clear();
        barSeatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getBarDetailSuccess(BarDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        this.detailBean = detailBean;
        // Assumes getBookingTitle is non-null whenever the detail itself is.
        titleBeans = detailBean.getBookingTitle().getList();
        linear_data.setVisibility(View.VISIBLE);
        initSeatWeek();
    }

    @Override
    public void getBarDetailFail(Object o, String msg) {
        linear_data.setVisibility(View.GONE);
    }

    public void initSeatWeek() {
        // Resets the day to the first entry and marks it, so later seat taps and results read day
        // 0 until another day is tapped.
        selectPosition = 0;
        if (detailBean.getBookingTitle().getTitle().size() > 0) {
            detailBean.getBookingTitle().getTitle().get(0).setSelect(true);
        }
        barWeekAdapter.setData(detailBean.getBookingTitle().getTitle());
        // Unlike getBookListSuccess, both a null and an empty list show the tip here.
        if (detailBean.getBookingTitle().getList() != null && detailBean.getBookingTitle().getList().size() > 0) {
            tv_tip.setVisibility(View.GONE);
            barSeatListAdapter.setData(detailBean.getBookingTitle().getList());
        } else {
            tv_tip.setVisibility(View.VISIBLE);
            barSeatListAdapter.getDateSet().clear();
            barSeatListAdapter.notifyDataSetChanged();
        }
    }
}
