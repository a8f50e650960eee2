/*
 * Shows a booking's seat count and open count, taken from the launching intent, above a list of
 * booking rows filled in by the presenter. intData reads the text views and the RecyclerView found
 * in initView, so initView must run first. intData also starts the request, and its answer comes
 * back through getBookingDetailSuccess or getBookingDetailFail. A tap on the back icon closes the
 * screen.
 */
package com.lanrilix.yetan.activity.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.MerchantBookingDetailAdapter;
import com.lanrilix.yetan.bean.MerchantBookingDetailBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

/**
 * 预订详情
 */

public class MerchantBookingDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.BookingDetailView {
    private ImageView iv_back;
    private TextView tv_seat_num,tv_open_num;
    private RecyclerView recycleView;

    private MerchantBookingDetailAdapter adapter;
    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_booking_detail_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_seat_num = findView(R.id.tv_seat_num);
        tv_open_num = findView(R.id.tv_open_num);
        recycleView = findView(R.id.recycleView);
    }

    @Override
    protected void intData() {
        // A missing extra yields null here, and a TextView shows null as empty text.
        tv_seat_num.setText(getIntent().getStringExtra("seatNum"));
        tv_open_num.setText(getIntent().getStringExtra("openNum"));

        adapter = new MerchantBookingDetailAdapter(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // The adapter is already attached when this call is made, so a result that arrives at any
        // time can fill the list.
        presenter.getMerchantBookingDetail();
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取订座预订详情
     * @param t
     */
    @Override
    public void getBookingDetailSuccess(MerchantBookingDetailBean t) {
        // A null bean or a null list leaves the adapter as it was, so the rows keep whatever they
        // showed before.
        if (t != null && t.getList() != null) {
            adapter.setData(t.getList());
        }
    }

    @Override
    public void getBookingDetailFail(Object lastParam, String errorMsg) {

    }

}
