/*
 * Lets the user pick a location from nearby place search results, and returns the choice to the
 * caller through setResult. The flow starts with the intent extras and a single location fix. The
 * fix is stored in aMapLocation, copied into the shared Common fields, and triggers the first
 * search. The presenter then answers through getLocationListSuccess or getLocationListFail. page
 * and keyWord are shared by the search box, load-more and those callbacks. isNeedFilter decides
 * whether the caller's previous selection is pinned as the first list item and left out of the
 * search results.
 */
package com.lanrilix.yetan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.LocationListAdapter;
import com.lanrilix.yetan.bean.LocationBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyLocationListActivity extends BaseActivity<ModelPresenter> implements PresenterView.LocationListView,AMapLocationListener,OnLoadMoreListener{
    //所有内容
    private List<LocationBean> itemList = new ArrayList<>();
    //发起请求索引页
    private int page =1;
    private LocationListAdapter adapter;
    private TextView et_search;
    private RecyclerView recycleView;
    private TextView tv_cancel;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    /**
     * Latest fix from the location client. It stays null until the first callback, and until then
     * getData sends no request.
     */
    private AMapLocation aMapLocation;
    private String keyWord;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String selectLocation ="";

    private String selectCity="";
    /**
     * True when a previous selection was passed in. onLocationChanged clears it when that
     * selection equals the located city.
     */
    private boolean isNeedFilter;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_location_list);
    }

    @Override
    protected void initView() {
        et_search = findView(R.id.et_search);
        tv_cancel = findView(R.id.tv_cancel);
        refreshLayout = findView(R.id.refreshLayout);
        recycleView = findView(R.id.recycleView);
        // Pull-to-refresh is off. Only load-more triggers paging.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void intData() {


        selectLocation = getIntent().getStringExtra("currentLocation");
        selectCity =getIntent().getStringExtra("city");
        // Either extra may be absent. TextUtils.isEmpty treats null and "" alike here.
        if (!TextUtils.isEmpty(selectLocation))
            isNeedFilter =true;
        else
            isNeedFilter = false;
        adapter = new LocationListAdapter(this);
        adapter.setSelectLocation(selectLocation);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The first search is not issued here. It waits for the location callback, because getData
        // needs a fix.
        initLocation();
    }

    /**
     * Requests 20 results per page around the current fix, using the current keyWord.
     */
    private void getData() {
        if (aMapLocation!=null){
            presenter.getLocationList(page,20,keyWord,"",aMapLocation);
        }
    }

    @Override
    protected void bindEvent() {
        tv_cancel.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new keyword starts again at page 1, so the success callback replaces the list
                // instead of appending to it.
                page = 1;
                keyWord = s.toString().trim();
                getData();
            }
        });
        adapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent();
            // Rows 0 and 1 are fixed entries; list items start at position 2
            if (position==0){
                intent.putExtra("selectLocation","");
                intent.putExtra("city","");
                intent.putExtra("regionNo","");
            }else if (position == 1){
                // Without a fix there is nothing to return, so the click is ignored and the screen
                // stays open.
                if (aMapLocation == null) return;
                intent.putExtra("selectLocation",aMapLocation.getCity());
                intent.putExtra("city",aMapLocation.getCity());
                intent.putExtra("latitude",aMapLocation.getLatitude());
                intent.putExtra("longitude",aMapLocation.getLongitude());
                intent.putExtra("regionNo",aMapLocation.getCityCode());
            }else {
                // selectLocation is built as title plus address. That is the same string the
                // filter in getLocationListSuccess compares against, so a chosen place is hidden
                // from the next search on this screen.
                intent.putExtra("selectLocation",adapter.getDateSet().get(position-2).getCity()+adapter.getDateSet().get(position-2).getLocation());
                intent.putExtra("city",adapter.getDateSet().get(position-2).getCity());
                intent.putExtra("latitude",adapter.getDateSet().get(position-2).getLatitude());
                intent.putExtra("longitude",adapter.getDateSet().get(position-2).getLongitude());
                intent.putExtra("regionNo",adapter.getDateSet().get(position-2).getRegionNo());
            }
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
      switch (v.getId()){

          case R.id.tv_cancel:
              closeKeyboard(this);
              finish();
              break;
      }
    }
    /**
     * The null check means the client is created and started at most once per activity instance.
     */
    private void initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(2000);
            // This later call overrides the earlier setOnceLocation(false), so the client delivers
            // a single fix.
            mLocationOption.setOnceLocation(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void getLocationListSuccess(PoiResult result) {
        // The loading footer is stopped before any other work, whether the page has items or not.
        refreshLayout.finishLoadMore();
        if (page==1){
            itemList.clear();
            // The previous selection is re-inserted at index 0 and marked selected on every fresh
            // page 1, so it survives keyword changes.
            if (isNeedFilter){
                LocationBean bean1 = new LocationBean();
                bean1.setCity(selectCity);
                bean1.setLocation(selectLocation);
                bean1.setSelect(true);
                itemList.add(0,bean1);
            }

        }
        String location;
        for (PoiItem item : result.getPois()) {
            // When province and city names are equal, only the city name is used, so the name is
            // not repeated in the address. For example, with both names equal to "X", the address
            // becomes X + district + snippet instead of X + X + district + snippet.
            if (item.getProvinceName().equals(item.getCityName())) {
                location = item.getCityName() + item.getAdName() + item.getSnippet();
            }else {
                location = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
            }
            LocationBean bean = new LocationBean();
            bean.setCity(item.getTitle());
            bean.setLocation(location);
            bean.setLatitude(item.getLatLonPoint().getLatitude());
            bean.setLongitude(item.getLatLonPoint().getLongitude());
            bean.setRegionNo(item.getCityCode());
            if (isNeedFilter){

                // Drops the search result that matches the pinned selection, so the same place
                // does not appear twice.
                if (!selectLocation.equals(item.getTitle() + location)){
                    itemList.add(bean);
                }
            }else {

                itemList.add(bean);
            }
        }
        // The whole accumulated list is handed over on each page, not just the new items.
        adapter.setData(itemList);
    }

    @Override
    public void getLocationListFail(Object tag, String reMsg) {
        refreshLayout.finishLoadMore();
        // Rolls back the increment from onLoadMore, so the next load-more asks for the same page
        // again. A failed page 1 leaves page at 1.
        if (page > 1) page--;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
        // Publishes the fix through the static Common fields, for code outside this activity.
        Common.latitude = aMapLocation.getLatitude();
        Common.longitude = aMapLocation.getLongitude();
        Common.city = aMapLocation.getCity();
        Common.cityCode = aMapLocation.getCityCode();
        if (!TextUtils.isEmpty(selectLocation)){
            // A selection equal to the located city is neither pinned nor filtered.
            if (!selectLocation.equals(aMapLocation.getCity())){
                isNeedFilter = true;
            }else
                isNeedFilter = false;
        }
        adapter.setCurrentCity(aMapLocation.getCity());
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        getData();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and destroyed before super.onDestroy. Setting the field to null
        // keeps a repeated call from touching a destroyed client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }
}
