/*
 * Lets the user pick a city and returns it to the calling screen as an activity result. A header
 * holds the current city, taken from the "city" extra, and a four-column grid of hot cities; it
 * sits at position 0 of the main list, so clicks in that list are shifted by one. The presenter
 * fills the hot grid and the full list through the CityView callbacks. The full list is tagged
 * with initial letters, sorted, fed to the side index and filtered by the search text. Every
 * selection goes through backSelectCity, which sets the result and finishes.
 */
package com.lanrilix.yetan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.sortListview.CharacterParser;
import com.basic.modular.view.sortListview.SideBar;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.CityListAdapter;
import com.lanrilix.yetan.adapter.HotCityAdapter;
import com.lanrilix.yetan.bean.CityBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends BaseActivity<ModelPresenter> implements PresenterView.CityView{

    private HotCityAdapter hotCityAdapter;
    private CityListAdapter adapter;

    private EditText et_search;
    private TextView tv_cancel;
    private LinearLayout linear_current_city;
    private TextView tv_current_city;

    private RecyclerView recycleView;
    private RecyclerView hot_recycleView;
    private SideBar sidebar;
    private TextView tvSideBarHint;
    /**
     * Full sorted city list from the last successful load. It stays null until then, and
     * filterData checks for that, so typing early does nothing.
     */
    private List<CityBean> beanList;
    /**
     * Holds one sort letter per city in list order, duplicates included. The side index gets this
     * list while it is empty; getCityListSuccess adds to it and then calls notifyDataChanged.
     */
    private List<String > stringList;
    private LinearLayoutManager manager;
    /**
     * The header is inflated without a parent and handed to the city list adapter, so its child
     * views are looked up on it rather than on the activity layout.
     */
    private View headerView;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_layout);
    }

    @Override
    protected void initView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_city_header_layout,null);
        et_search = (EditText) findView(R.id.et_search);
        tv_cancel = (TextView) findView(R.id.tv_cancel);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        sidebar = (SideBar) findView(R.id.sidebar);
        tvSideBarHint = (TextView) findView(R.id.tvSideBarHint);

        linear_current_city = (LinearLayout) headerView.findViewById(R.id.linear_current_city);
        tv_current_city = (TextView) headerView.findViewById(R.id.tv_current_city);
        hot_recycleView = (RecyclerView) headerView.findViewById(R.id.hot_recycleView);
    }

    @Override
    protected void intData() {
        // Shows the caller's current city; clicking this row returns the same text.
        tv_current_city.setText(getIntent().getStringExtra("city"));
        hotCityAdapter = new HotCityAdapter(this);
        GridLayoutManager manager1 = new GridLayoutManager(this,4);
        hot_recycleView.setLayoutManager(manager1);
        hot_recycleView.setAdapter(hotCityAdapter);

        //右侧菜单
        stringList = new ArrayList<>();
        sidebar.setTextView(tvSideBarHint);
        sidebar.setNeedRealIndex(true);
        sidebar.setData(stringList);

        manager = new LinearLayoutManager(this);
        adapter = new CityListAdapter(this);
        // The header is set before attaching the adapter; the click handler below treats position
        // 0 as this header whenever one is set.
        adapter.setHeaderView(headerView);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);

        // Both requests answer through the CityView callbacks below, and each fills its own
        // adapter, so the order in which they arrive does not matter.
        presenter.getHotCityList();
        presenter.getCityList();
    }
    @Override
    protected void bindEvent() {
        // Cancel finishes without calling setResult, so the caller gets the default canceled
        // result.
        tv_cancel.setOnClickListener(v -> finish());

        //点击右侧悬浮键盘，列表跟随滚动
        sidebar.setOnTouchingLetterChangedListener(s -> {
            // The arrow entry jumps to the top, where the header with the current and hot cities
            // sits.
            if ("↑".equals(s)) {
                manager.scrollToPositionWithOffset(0,0);
            } else {
                // Other entries scroll to the first row the adapter reports for that letter. A
                // result of -1 means no city has that letter, so the list stays where it is.
                int position  = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    manager.scrollToPositionWithOffset(position,0);
                }
            }
        });
        //输入框搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; clearing the field restores the full list.
                String content=s.toString();
                filterData(content);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        linear_current_city.setOnClickListener(v -> {
            // The current-city row has no coordinates or region code, so it passes zeros and an
            // empty code. With both coordinates at zero, no coordinate extras are added to the
            // result.
            backSelectCity(tv_current_city.getText().toString(),0.0,0.0,"");
        });

        hotCityAdapter.setOnItemClickListener((view, position) -> {
            // Location is a comma-separated pair read as latitude, then longitude. For
            // "30.5,114.3" the result gets 30.5 and 114.3.
            String[] location = hotCityAdapter.getDateSet().get(position).getLocation().split(",");

            backSelectCity(hotCityAdapter.getDateSet().get(position).getName(),
                    Double.valueOf(location[0]),
                    Double.valueOf(location[1]),
                    hotCityAdapter.getDateSet().get(position).getCityCode()
                    );
        });

        adapter.setOnItemClickListener((view, position) -> {
            // With a header, adapter position 0 is the header and is ignored. Position 3 maps to
            // data index 2.
            if (null != adapter.getHeaderView()){
                if (position > 0){
                    String[] location = adapter.getDateSet().get(position-1).getLocation().split(",");
                    backSelectCity(adapter.getDateSet().get(position-1).getName(),
                            Double.valueOf(location[0]),
                            Double.valueOf(location[1]),
                            adapter.getDateSet().get(position-1).getCityCode());
                }
            }else {
                String[] location = adapter.getDateSet().get(position).getLocation().split(",");
                backSelectCity(adapter.getDateSet().get(position).getName(),
                        Double.valueOf(location[0]),
                        Double.valueOf(location[1]),
                        adapter.getDateSet().get(position).getCityCode());
            }
        });
    }

    /**
     * Each coordinate extra is added only when a coordinate is non-zero, so callers must cope with
     * those extras being absent. The name and the region code are always set.
     */
    private void backSelectCity(String city,
                                Double latitude,
                                Double longitude,
                                String regionNo){
        Intent intent = new Intent();
        intent.putExtra("city",city);

        if (longitude != 0) intent.putExtra("latitude",latitude);
        if (latitude != 0) intent.putExtra("longitude",longitude);


        intent.putExtra("regionNo",regionNo);
        setResult(RESULT_OK,intent);

        finish();
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getHotCityFail(Object obj, String msg) {

    }

    @Override
    public void getHotCitySuccess(List<CityBean> beanList) {
        hotCityAdapter.setData(beanList);
    }

    @Override
    public void getCityListSuccess(List<CityBean> beanList) {
        // filledData sets each city's letter on the same objects and returns them in a new list,
        // so sorting does not reorder the list the presenter passed in.
        this.beanList = filledData(beanList);
        //排序
        Collections.sort(this.beanList,(o1, o2) -> {
            if(o1.getSortLetters().equals(o2.getSortLetters())){
                return 0;
            }else if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")){
                return -1;
            }else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")){
                return 1;
            }else{
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        });
        // The index list mirrors the sorted order, one letter per city.
        for (CityBean bean : this.beanList){
            stringList.add(bean.getSortLetters());
        }
        //更新右侧菜单
        sidebar.notifyDataChanged();

        adapter.setData(this.beanList);
    }

    @Override
    public void getCityListFail(Object obj, String msg) {

    }
    //为每个城市填充首字母
    private List<CityBean> filledData(List<CityBean> beans){
        List<CityBean> list = new ArrayList<>();

        for (int i=0;i<beans.size();i++){
            CityBean sortModel = beans.get(i);
            //获取汉字对应的第一个字符，并转为大写
            String letter = CharacterParser.getInstance()
                    .getSelling(sortModel.getName())
                    .substring(0,1).toUpperCase();
            if (letter.matches("[A-Z]")){
                sortModel.setSortLetters(letter.toUpperCase());
            }else {
                sortModel.setSortLetters("#");
            }
            list.add(sortModel);
        }
        return list;
    }
    //对输入框搜索内容的过滤
    private void filterData(String data){
        if (beanList == null) return;
        List<CityBean> finalData = new ArrayList<>();
        //匹配
        if (TextUtils.isEmpty(data)){
            // Empty text reuses the full list itself, not a copy.
            finalData = beanList;
        }else {
            finalData.clear();
            for (CityBean bean : beanList){
                String name = bean.getName();
                // A city matches if its name contains the text or if its spelling starts with it,
                // so both part of the name and the start of its spelling work.
                if (name.contains(data) || CharacterParser.getInstance().getSelling(name).startsWith(data)){
                    finalData.add(bean);
                }
            }
        }
        // Matches keep the sorted order because they are taken from beanList in order.
        adapter.setData(finalData);
    }
}
