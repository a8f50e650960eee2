/*
 * Shows LinkBean items taken from the starting intent in a vertical RecyclerView through
 * RoomNoticeAdapter, with an integer type from the same intent passed to the adapter before the
 * data.
 */
package com.lanrilix.yetan.activity.table;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.RoomNoticeAdapter;
import com.lanrilix.yetan.bean.LinkBean;
import com.lanrilix.yetan.presentModel.PresenterModel;

import java.util.List;

public class LinkNoticeActivity extends BaseActivity<ModelPresenter> {
    private ImageView iv_back;
    private TextView tv_clear;
    private RecyclerView recyclerView;
    private RoomNoticeAdapter noticeAdapter;

    private List<LinkBean> list;
    /**
     * Display type read from the type extra, 0 when the caller sends none; it is only forwarded to
     * the adapter.
     */
    private int type;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_clear = findView(R.id.tv_clear);
        recyclerView = findView(R.id.recyclerView);
    }

    @Override
    protected void intData() {
        // The list extra goes to the adapter as it arrives, with no filtering or sorting here.
        list = (List<LinkBean>) getIntent().getSerializableExtra("list");
        type = getIntent().getIntExtra("type", 0);
        noticeAdapter = new RoomNoticeAdapter(this);
        noticeAdapter.setType(type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(noticeAdapter);
        noticeAdapter.setData(list);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // Unlike the member picker, this screen supplies a PresenterModel instance.
        return new PresenterModel();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
