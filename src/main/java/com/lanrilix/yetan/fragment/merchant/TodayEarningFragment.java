/*
 * Shows today's booking and earnings figures for a merchant. intData writes a date caption and
 * asks the presenter for today's data. getTodayEarningSuccess copies each value of the bean into
 * its TextView as a string. Tapping the seat area opens the booking details screen with the seat
 * and open counts read back from the displayed text.
 */
package com.lanrilix.yetan.fragment.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.merchant.MerchantBookingDetailsActivity;
import com.lanrilix.yetan.bean.TodayEarningBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import java.util.Calendar;

public class TodayEarningFragment extends BaseFragment<ModelPresenter> implements PresenterView.TodayEarningView, View.OnClickListener {

    private LinearLayout linear_seat;
    /**
     * Display targets filled only by getTodayEarningSuccess; until then they keep the layout's own
     * text.
     */
    private TextView tv_earning,tv_seat,tv_order,tv_all,tv_have_consumption,tv_not_consumption,tv_seat_num,tv_open_num,tv_date;

    @Override
    protected void initView(View rootView) {
        linear_seat = (LinearLayout) findView(R.id.linear_seat);
        tv_earning = (TextView) findView(R.id.tv_earning);
        tv_seat = (TextView) findView(R.id.tv_seat);
        tv_order = (TextView) findView(R.id.tv_order);
        tv_seat_num = (TextView) findView(R.id.tv_seat_num);
        tv_open_num = (TextView) findView(R.id.tv_open_num);
        tv_date = (TextView) findView(R.id.tv_date);
        tv_all = (TextView) findView(R.id.tv_all);
        tv_have_consumption = (TextView) findView(R.id.tv_have_consumption);
        tv_not_consumption = (TextView) findView(R.id.tv_not_consumption);
    }

    @Override
    protected void bindEvent() {
        linear_seat.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        Calendar instance = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added, e.g. March is returned as 2 and shown
        // as 3.
        tv_date.setText(String.format("截止%s/%s/%s(线上订座数据统计）",String.valueOf(instance.get(Calendar.YEAR)),String.valueOf(instance.get(Calendar.MONTH)+1)
                ,String.valueOf(instance.get(Calendar.DAY_OF_MONTH))));
        presenter.getTodayEarning();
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
    protected int setLayoutResourceID() {
        return R.layout.fragment_today_earning_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_seat://空位率详情

                // The counts are passed as the strings currently displayed, so tapping before data
                // arrives sends the layout's initial text.
                startActivity(new Intent(getActivity(),MerchantBookingDetailsActivity.class)
                        .putExtra("seatNum",tv_seat_num.getText().toString())
                        .putExtra("openNum",tv_open_num.getText().toString()));

                break;
        }
    }

    @Override
    public void getTodayEarningSuccess(TodayEarningBean bean) {
        // A null bean leaves all views unchanged.
        if (bean != null){
            tv_earning.setText(String.valueOf(bean.getTotalAmount()));
            tv_seat.setText(String.valueOf(bean.getReserveDayAmount()));
            tv_order.setText(String.valueOf(bean.getOrderDayAmount()));

            tv_seat_num.setText(String.valueOf(bean.getTodaySeateAmount()));
            tv_open_num.setText(String.valueOf(bean.getTodayOpenAmount()));
            tv_all.setText(String.valueOf(bean.getTotalSeatNum()));
            tv_have_consumption.setText(String.valueOf(bean.getAlreadyConsume()));
            tv_not_consumption.setText(String.valueOf(bean.getNoConsume()));
        }
    }

    /**
     * A failure changes nothing on screen, so the views keep whatever they showed before.
     */
    @Override
    public void getTodayEarningFail(Object obj, String msg) {

    }
}
