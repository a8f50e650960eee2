package com.lanrilix.yetan.activity.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.ApplyTableMessageAdapter;
import com.lanrilix.yetan.bean.TableMemberBean;
import com.lanrilix.yetan.bean.TableMessageBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplyTableMessageListActivity extends BaseActivity<ModelPresenter> implements PresenterView.TableStatusView, PresenterView.TableInfoView {

    private RecyclerView recyclerView;

    private String roomId;
    private String roomName;

    private ImageView iv_back;
    private TextView tv_name, tv_clear;

    private ApplyTableMessageAdapter messageAdapter;

    private List<TableMessageBean> beanList = new ArrayList<>();

    private int currentPosition;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_name = findView(R.id.tv_name);
        tv_clear = findView(R.id.tv_clear);
        recyclerView = findView(R.id.recyclerView);

        tv_clear.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        roomId = getIntent().getStringExtra("roomId");
        roomName = getIntent().getStringExtra("roomName");

        tv_name.setText(roomName);

        String valueJson = ACache.get(this).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(valueJson)) {
            List<TableMessageBean> messageList = JSON.parseArray(valueJson, TableMessageBean.class);
            for (TableMessageBean tableMessageBean : messageList) {
                if (tableMessageBean.getType().equals("apply")&&tableMessageBean.getRoomId().equals(roomId)) {
                    beanList.add(tableMessageBean);
                }
            }
        }
        messageAdapter = new ApplyTableMessageAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setData(beanList);
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String valueJson = ACache.get(ApplyTableMessageListActivity.this).getAsString("tableJson" + Preferences.getUserAccount());
                if (!TextUtils.isEmpty(valueJson)) {
                    List<TableMessageBean> messageList = JSON.parseArray(valueJson, TableMessageBean.class);
                    Iterator<TableMessageBean> it = messageList.iterator();
                    while (it.hasNext()) {
                        TableMessageBean messageBean = it.next();
                        if (messageBean.getType().equals("apply")) {
                            it.remove();
                        }
                    }
                    ACache.get(ApplyTableMessageListActivity.this).put("tableJson" + Preferences.getUserAccount(), JSON.toJSONString(messageList));
                    messageAdapter.getDateSet().clear();
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
        messageAdapter.setStatusListener(new ApplyTableMessageAdapter.StatusListener() {
            @Override
            public void agreeTable(View view, int position) {
                DialogLoadingManager.showProgressDialog(ApplyTableMessageListActivity.this, "");
                currentPosition = position;
                presenter.getTableInfo(messageAdapter.getDateSet().get(position).getOrderId());
            }

            @Override
            public void refuseTable(View view, int position) {
                DialogLoadingManager.showProgressDialog(ApplyTableMessageListActivity.this, "");
                currentPosition = position;
                presenter.refuseApply((messageAdapter.getDateSet().get(position).getOrderPayId()));
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void agreeApply() {
        DialogLoadingManager.dismissProgressDialog();
        messageAdapter.getDateSet().get(currentPosition).setApplyStatus(1);
        dealStatus();

    }

    @Override
    public void refuseApply() {
        DialogLoadingManager.dismissProgressDialog();
        messageAdapter.getDateSet().get(currentPosition).setApplyStatus(2);
        dealStatus();

    }

    @Override
    public void getTableInfoSuccess(TableMemberBean data) {
        if (data.getIsComplete() == 1) {
            DialogLoadingManager.dismissProgressDialog();
            showToast("当前拼桌已完成");
            messageAdapter.getDateSet().get(currentPosition).setApplyStatus(3);
            dealStatus();
        } else {
            if (data.getCondition().getPieceNum() - data.getPins().size() > 0) {
                presenter.agreeApply(messageAdapter.getDateSet().get(currentPosition).getOrderPayId());
            } else {
                DialogLoadingManager.dismissProgressDialog();
                showToast("当前桌子位置已满");
            }
        }
    }

    @Override
    public void getTableInfoFail(Object ob, String msg) {
        messageAdapter.getDateSet().get(currentPosition).setApplyStatus(3);
        dealStatus();
        showToast("当前拼桌已解散");
        DialogLoadingManager.dismissProgressDialog();
    }

    private void dealStatus() {
        TableMessageBean current = messageAdapter.getDateSet().get(currentPosition);
        String valueJson = ACache.get(ApplyTableMessageListActivity.this).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(valueJson)) {
            List<TableMessageBean> messageList = JSON.parseArray(valueJson, TableMessageBean.class);
            for (TableMessageBean messageBean : messageList) {
                if (messageBean.getType().equals("apply") && messageBean.sameRequest(current)) {
                    messageBean.setApplyStatus(current.getApplyStatus());
                }
            }
            ACache.get(ApplyTableMessageListActivity.this).put("tableJson" + Preferences.getUserAccount(), JSON.toJSONString(messageList));
        }
        messageAdapter.notifyItemChanged(currentPosition);
    }

    @Override
    public void cancelTableResult(Object ob, Object response, String msg) {

    }

    @Override
    public void completeTableResult(Object ob, Object response, String msg) {

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
