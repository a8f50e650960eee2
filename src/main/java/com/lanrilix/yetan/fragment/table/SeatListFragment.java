/*
 * Shows one seat type's seats in a four-column grid and its packages in a list, keeping at most
 * one of each chosen. Seats come from a booking detail request made in intData with the bar id,
 * the seat type id and a seat time. The seat time comes from the host intent's TableParams when
 * that extra is present. Packages are built locally from the type's meal names. The host reads the
 * choice back through the getters, and when the seat answer arrives for the page on screen, the
 * shared pager is resized to fit it.
 */
package com.lanrilix.yetan.fragment.table;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.ComboAdapter;
import com.lanrilix.yetan.adapter.TableSeatListAdapter;
import com.lanrilix.yetan.bean.ComboBean;
import com.lanrilix.yetan.bean.SeatItemBean;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.bean.TitleBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.WrapContentHeightViewPager;

import java.util.List;

/**
 * One seat type of SeatListActivity: its free seats and packages, each single-choice. The bar and
 * the date come from the host screen's "barId" and "tableParams" extras.
 */
public class SeatListFragment extends BaseFragment<ModelPresenter> implements PresenterView.SeatDetailView {

    private TitleBean titleBean;
    /**
     * Index of this page in the host pager; compared with the pager's current item before
     * resizing.
     */
    private int position;
    /**
     * Held in a field rather than in the arguments, so a fragment the system recreates has no
     * pager and skips resizing.
     */
    private WrapContentHeightViewPager viewPager;
    private TextView tv_price;
    private RecyclerView seat_recycleView;
    private RecyclerView comboView;
    private TableSeatListAdapter seatAdapter;
    private ComboAdapter comboAdapter;
    /**
     * Null until the first tap, and "" after a choice is cleared.
     */
    private String seatStr, seatId, comboStr;

    public static SeatListFragment getInstance(TitleBean titleBean, int position, WrapContentHeightViewPager viewPager) {
        SeatListFragment fragment = new SeatListFragment();
        Bundle args = new Bundle();
        args.putSerializable("titleBean", titleBean);
        args.putInt("position", position);
        fragment.setArguments(args);
        fragment.viewPager = viewPager;
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_seat_list;
    }

    @Override
    protected void initView(View view) {
        tv_price = findView(R.id.tv_price);
        seat_recycleView = findView(R.id.seat_recycleView);
        comboView = findView(R.id.comboView);
    }

    @Override
    protected void intData() {
        titleBean = (TitleBean) getArguments().getSerializable("titleBean");
        position = getArguments().getInt("position");
        // The type's minimum-spend price is shown next to the title.
        tv_price.setText(String.format("（低消¥%s）", titleBean.getPrice()));
        seatAdapter = new TableSeatListAdapter(mContext);
        seat_recycleView.setLayoutManager(new GridLayoutManager(mContext, 4));
        seat_recycleView.setNestedScrollingEnabled(false);
        seat_recycleView.setAdapter(seatAdapter);
        comboAdapter = new ComboAdapter(mContext, R.layout.combo_7f99e8_item);
        comboView.setLayoutManager(new LinearLayoutManager(mContext));
        comboView.setNestedScrollingEnabled(false);
        comboView.setAdapter(comboAdapter);
        if (titleBean.getMeals() != null) {
            // Each meal name becomes one unselected package row; a type without meals leaves the
            // list empty.
            for (String meal : titleBean.getMeals()) {
                ComboBean bean = new ComboBean();
                bean.setCombo(meal);
                comboAdapter.getDateSet().add(bean);
            }
        }
        comboAdapter.notifyDataSetChanged();
        TableParams tableParams = (TableParams) mContext.getIntent().getSerializableExtra("tableParams");
        presenter.queryBookingDetail(mContext.getIntent().getStringExtra("barId"), titleBean.getSeatTypeId(),
                tableParams == null ? null : tableParams.getSeatTime());
    }

    @Override
    protected void bindEvent() {
        // Only free seats (status 1) can be chosen; tapping the chosen one clears it.
        seatAdapter.setOnItemClickListener((view, i) -> {
            SeatItemBean seat = seatAdapter.getDateSet().get(i);
            if (seat.getStatus() != 1) {
                return;
            }
            // Computed before clearing, because clearing would reset it. For example, with seat A
            // chosen, tapping A gives select false: all seats are cleared and seatStr and seatId
            // become "". Tapping B instead leaves only B chosen.
            boolean select = !seat.isSelect();
            for (SeatItemBean bean : seatAdapter.getDateSet()) {
                bean.setSelect(false);
            }
            seat.setSelect(select);
            seatStr = select ? seat.getSeatName() : "";
            seatId = select ? seat.getSeatId() : "";
            seatAdapter.notifyDataSetChanged();
        });
        comboAdapter.setOnItemClickListener((view, i) -> {
            ComboBean combo = comboAdapter.getDateSet().get(i);
            // The same toggle as for seats but without the free-status check, so any package can
            // be chosen.
            boolean select = !combo.isSelect();
            for (ComboBean bean : comboAdapter.getDateSet()) {
                bean.setSelect(false);
            }
            combo.setSelect(select);
            comboStr = select ? combo.getCombo() : "";
            comboAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void getSeatDetailSuccess(List<SeatItemBean> datas) {
        seatAdapter.setData(datas);
        // Only the page on screen resizes the pager, so an answer for a page off screen does not
        // change the shown height.
        if (viewPager != null && viewPager.getCurrentItem() == position) {
            viewPager.resetHeight(position);
        }
    }

    @Override
    public void getSeatDetailFail(Object carrier, String msg) {
        showToast(msg);
    }

    /**
     * False when no seat of this type is free.
     */
    public boolean isHaveSeat() {
        // Before the seat answer arrives the list is empty, so this returns false.
        for (SeatItemBean bean : seatAdapter.getDateSet()) {
            if (bean.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public String getSeatStr() {
        return seatStr;
    }

    public String getSeatId() {
        return seatId;
    }

    /**
     * Returns the same id as getSeatId.
     */
    public String getSid() {
        return seatId;
    }

    public String getStId() {
        return titleBean.getSeatTypeId();
    }

    public String getComboStr() {
        return comboStr;
    }

    public String getPrice() {
        return String.valueOf(titleBean.getPrice());
    }

    public int getMaxNum() {
        return titleBean.getMaxNum();
    }

    public String getRecommendMember() {
        // The recommended member count is the type's maximum number, as text.
        return String.valueOf(titleBean.getMaxNum());
    }
}
