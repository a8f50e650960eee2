/*
 * Builds one ordered list of room members from three lists passed in the starting intent, lets the
 * user narrow it with a search box, and returns the tapped member to the caller as an activity
 * result. intData reads the extras, drops voice entries without a pin and calls filterList.
 * filterList merges the lists by pin into map, flags and ranks each entry, sorts them into listAll
 * and hands that to the adapter. Each text change refilters listAll, and a tap reads from
 * whichever list the adapter currently shows.
 */
package com.lanrilix.yetan.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.sortListview.CharacterParser;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.RoomMemberListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomMemberSelectActivity extends BaseActivity<ModelPresenter> {


    /**
     * Merged, sorted result of filterList; it is the unfiltered source that filterData searches
     * and falls back to when the search text is empty.
     */
    private List<UserSelfBean> listAll;
    private ImageView iv_back;
    private EditText edt_search;
    private RecyclerView recycleView;
    private RoomMemberListAdapter roomAdapter;
    private List<UserSelfBean> memberList;
    private List<UserSelfBean> voiceList;
    private List<UserSelfBean> chatRoomList;

    /**
     * Creator id from the intent; filterList drops its first five characters (the length of
     * "bars_") before comparing it with member pins.
     */
    private String creator;
    private CharacterParser characterParser;
    /**
     * Keyed by pin, so each pin appears once in the merged list; only filterList fills it and it
     * is never cleared.
     */
    private Map<String,UserSelfBean> map=new HashMap<>();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_member_select);
    }

    @Override
    protected void initView() {
        characterParser=CharacterParser.getInstance();
        iv_back = findView(R.id.iv_back);
        edt_search = findView(R.id.edt_search);
        recycleView = findView(R.id.recycleView);
    }

    @Override
    protected void intData() {

        creator=getIntent().getStringExtra("creator");

        listAll=new ArrayList<>();
        // The three lists come from serializable extras named memberList, voiceList and listAll;
        // the last one is stored in chatRoomList.
        memberList = (List<UserSelfBean>) getIntent().getSerializableExtra("memberList");
        voiceList = (List<UserSelfBean>) getIntent().getSerializableExtra("voiceList");
        chatRoomList = (List<UserSelfBean>) getIntent().getSerializableExtra("listAll");
        recycleView.setLayoutManager(new LinearLayoutManager(RoomMemberSelectActivity.this));
        roomAdapter = new RoomMemberListAdapter(RoomMemberSelectActivity.this);
        recycleView.setAdapter(roomAdapter);
        // Only voiceList loses entries whose pin is null or empty, and the iterator is used so
        // removal during the loop is allowed; the other two lists are used as passed.
        Iterator<UserSelfBean> iterator = voiceList.listIterator();
        while (iterator.hasNext()) {
            UserSelfBean userSelfBean = iterator.next();
            String pin = userSelfBean.getPin();
            if(TextUtils.isEmpty(pin)){
                iterator.remove();
            }
        }
        filterList();
    }


    private void filterList() {
        // Chat room entries go in first, so when a pin also occurs in the member or voice list the
        // flag lands on the chat room bean already in the map, not on the later bean; a pin
        // repeated within chatRoomList keeps its last bean.
        for (UserSelfBean model:chatRoomList){
            map.put(model.getPin(), model);
        }
        for (UserSelfBean model:memberList){
            if(map.get(model.getPin())!=null){
                map.get(model.getPin()).setTable(true);
            }else {
                model.setTable(true);
                map.put(model.getPin(), model);
            }
        }

        // A pin may be both table and link; this pass only adds the link flag to whatever bean the
        // earlier passes stored.
        for (UserSelfBean model:voiceList){
            if(map.get(model.getPin())!=null){
                map.get(model.getPin()).setLink(true);
            }else {
                model.setLink(true);
                map.put(model.getPin(), model);
            }
        }

        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            UserSelfBean val = (UserSelfBean) entry.getValue();
            // Rank 1 for the creator, 2 for table, 3 for link only, 4 for the rest; e.g. creator
            // "bars_42" matches pin "42" and gets 1 even if that bean is also a table member.
            if(!TextUtils.isEmpty(creator)&&val.getPin().equals(creator.substring("bars_".length()))){
                val.setOrder(1);
            }else if(val.isTable()){
                val.setOrder(2);
            }else if(val.isLink()){
                val.setOrder(3);
            }else {
                val.setOrder(4);
            }
            listAll.add(val);
        }

        // Sorts ascending by rank; Collections.sort is stable, so beans of equal rank keep the
        // HashMap iteration order, which follows neither name nor insertion.
        Collections.sort(listAll, new Comparator<UserSelfBean>() {
            @Override
            public int compare(UserSelfBean userSelfBean, UserSelfBean t1) {

                // Ranks are only 1 to 4, so this subtraction cannot overflow.
                return userSelfBean.getOrder()-t1.getOrder();
            }
        });

        roomAdapter.setData(listAll);
    }


    private void filterData(String filterStr) {
        List<UserSelfBean> filterDateList = new ArrayList<UserSelfBean>();

        // An empty query, including whitespace already trimmed away by the caller, shows the whole
        // listAll instance again; otherwise a fresh list is built.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = listAll;
        } else {
            filterDateList.clear();
            for (UserSelfBean model:listAll){
                String name = model.getNickName();
                // A bean matches when its nickname contains the query exactly as typed, case
                // included, or when the string characterParser.getSelling returns for the nickname
                // starts with it.
                if(name.contains(filterStr)||characterParser.getSelling(name).startsWith(filterStr)){
                    filterDateList.add(model);
                }
            }
        }
        roomAdapter.setData(filterDateList);
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        roomAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                closeKeyboard(RoomMemberSelectActivity.this);
                // position indexes the adapter's current data set, which after a search is the
                // filtered list, so the values are read from getDateSet rather than listAll; the
                // caller receives pin, name, url and userLevel with RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra("pin", roomAdapter.getDateSet().get(position).getPin())
                        .putExtra("name", roomAdapter.getDateSet().get(position).getNickName())
                        .putExtra("url", roomAdapter.getDateSet().get(position).getIcon())
                        .putExtra("userLevel",roomAdapter.getDateSet().get(position).getUserLevel()));
                finish();
            }
        });

        //编辑框的输入监听
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Refilters on every change, with surrounding spaces trimmed.
                String text = s.toString().trim();
                filterData(text);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // Supplies no presenter; nothing in this screen calls one.
        return null;
    }


    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
