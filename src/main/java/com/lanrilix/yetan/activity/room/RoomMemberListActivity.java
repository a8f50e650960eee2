package com.lanrilix.yetan.activity.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.RoomMemberListAdapter;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 房间成员列表
 */
public class RoomMemberListActivity extends BaseActivity<ModelPresenter> implements PresenterView.RemoveTableView {

    private RecyclerView recycleView_table_member;
    private RecyclerView recycleView_room_member;

    private ImageView iv_back;
    private TextView tv_room;
    private View view_line;

    private RoomMemberListAdapter tableAdapter;
    private RoomMemberListAdapter roomAdapter;
    private int roomCount;

    private String roomId;
    private List<UserSelfBean> voiceList;
    private List<UserSelfBean> chatRoomList;

    private List<UserSelfBean> memberList;

    private boolean isCreator;
    private String creator;

    private String tableId;

    private int payMethod;

    private Map<String, UserSelfBean> map = new HashMap<>();

    private List<UserSelfBean> listAll;

    private int isKick;

    private int currentPosition;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_member_list);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_room = findView(R.id.tv_room);
        view_line = findView(R.id.view_line);
        recycleView_table_member = findView(R.id.recycleView_table_member);
        recycleView_room_member = findView(R.id.recycleView_room_member);
    }

    @Override
    protected void intData() {
        roomId = getIntent().getStringExtra("roomId");
        tableId = getIntent().getStringExtra("tableId");
        roomCount = getIntent().getIntExtra("roomCount", 0);
        isCreator = getIntent().getBooleanExtra("isCreator", false);
        creator = getIntent().getStringExtra("creator");
        payMethod = getIntent().getIntExtra("payMethod", 1);
        isKick = getIntent().getIntExtra("isKick", 0);

        tv_room.setText(String.format("房间人数（%s）", String.valueOf(roomCount)));
        listAll = new ArrayList<>();
        memberList = (List<UserSelfBean>) getIntent().getSerializableExtra("memberList");
        voiceList = (List<UserSelfBean>) getIntent().getSerializableExtra("voiceList");

        chatRoomList = (List<UserSelfBean>) getIntent().getSerializableExtra("listAll");

        recycleView_table_member.setLayoutManager(new LinearLayoutManager(RoomMemberListActivity.this));
        tableAdapter = new RoomMemberListAdapter(RoomMemberListActivity.this);
        tableAdapter.setCreator(isCreator);
        tableAdapter.setPayMethod(payMethod);
        recycleView_table_member.setAdapter(tableAdapter);

        recycleView_room_member.setLayoutManager(new LinearLayoutManager(RoomMemberListActivity.this));

        roomAdapter = new RoomMemberListAdapter(RoomMemberListActivity.this);
        recycleView_room_member.setAdapter(roomAdapter);

        Iterator<UserSelfBean> it = voiceList.listIterator();
        while (it.hasNext()) {
            UserSelfBean user = it.next();
            if (TextUtils.isEmpty(user.getPin())) {
                it.remove();
            }
        }

        for (UserSelfBean userBean : chatRoomList) {
            map.put(userBean.getPin(), userBean);
        }
        for (UserSelfBean userBean : memberList) {
            if (map.get(userBean.getPin()) != null) {
                map.get(userBean.getPin()).setTable(true);
            } else {
                userBean.setTable(true);
                map.put(userBean.getPin(), userBean);
            }
        }
        for (UserSelfBean userBean : voiceList) {
            if (map.get(userBean.getPin()) != null) {
                map.get(userBean.getPin()).setLink(true);
            } else {
                userBean.setLink(true);
                map.put(userBean.getPin(), userBean);
            }
        }
        for (Map.Entry<String, UserSelfBean> entry : map.entrySet()) {
            String key = entry.getKey();
            UserSelfBean value = entry.getValue();

            // creator carries a "bars_" prefix before the pin
            if (creator != null && creator.length() >= "bars_".length()
                    && value.getPin().equals(creator.substring("bars_".length()))) {
                value.setOrder(1);
            } else if (value.isTable()) {
                value.setOrder(2);
            } else if (value.isLink()) {
                value.setOrder(3);
            } else {
                value.setOrder(4);
            }
            listAll.add(value);
        }

        Collections.sort(listAll, new Comparator<UserSelfBean>() {
            @Override
            public int compare(UserSelfBean o1, UserSelfBean o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });

        List<UserSelfBean> tableList = new ArrayList<>();
        List<UserSelfBean> roomMemberList = new ArrayList<>();

        for (UserSelfBean bean : listAll) {
            if (bean.getOrder() == 1 || bean.getOrder() == 2) {
                tableList.add(bean);
            } else if (bean.getOrder() == 3 || bean.getOrder() == 4) {
                roomMemberList.add(bean);
            }
        }
        if (roomMemberList.size() == 0) {
            view_line.setVisibility(View.GONE);
        }
        tableAdapter.setData(tableList);
        roomAdapter.setData(roomMemberList);
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tableAdapter.setMemberListener(new RoomMemberListAdapter.MemberListener() {
            @Override
            public void deleteMember(View view, int position) {
                if (isKick==1){
                    showToast("拼桌已完成，不能移除成员");
                }else {
                    DialogLoadingManager.showProgressDialog(RoomMemberListActivity.this, "");
                    currentPosition=position;
                    presenter.removeTableMember(tableAdapter.getDateSet().get(position).getPin(), tableId);
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void removeTableSuccess() {
        DialogLoadingManager.dismissProgressDialog();
        if (currentPosition<tableAdapter.getDateSet().size()){
            tableAdapter.getDateSet().remove(currentPosition);
            tableAdapter.notifyItemRemoved(currentPosition);
        }
    }

    @Override
    public void removeTableFail(Object ob, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        showToast(msg);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
