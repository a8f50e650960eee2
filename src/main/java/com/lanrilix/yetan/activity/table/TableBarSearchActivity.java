/*
 * Lets the user search for a bar and returns the chosen bar's name and id to the caller. A header
 * with search history, kept in ACache under "history" as one comma-joined string, and hot-bar tags
 * is inserted above a paged RecyclerView of bars. Every list load goes through getBarData, which
 * builds the request from barName, page and the shared Common location. getHomeBarListSuccess then
 * replaces the list when page is 0 and appends to it otherwise. A keyboard search, a history tag,
 * a hot tag or pull-to-refresh resets page to 0, and load-more increments it.
 */
package com.lanrilix.yetan.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.HomeAdapter;
import com.lanrilix.yetan.bean.HomeActivityTagBean;
import com.lanrilix.yetan.bean.HomeBannerBean;
import com.lanrilix.yetan.bean.HomeBarBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableBarSearchActivity extends BaseActivity<ModelPresenter> implements PresenterView.HotBarView, PresenterView.HomeView, OnLoadMoreListener, OnRefreshListener {

    private ImageView iv_clear;
    private TagFlowLayout history_label;
    private TagFlowLayout hot_label;
    private LinearLayout ll_history;
    private TextView tv_cancel;
    private View headerView;
    private EditText et_search;
    private TextView tv_label;
    private List<String> hotList = new ArrayList<>();
    private List<String> history = new ArrayList<>();

    private LinearLayoutManager manager;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleView;
    private HomeAdapter homeAdapter;
    /**
     * Zero-based page index; 0 means the next response replaces the list instead of extending it.
     */
    private int page = 0;
    /**
     * A page with fewer than this many items is taken as the last one and turns load-more off.
     */
    private int size = 20;
    private List<HomeBarBean> beanList;
    /**
     * Radius sent with the location when no name is searched; a name search sets it to 0, which
     * leaves it out of the request.
     */
    private int distance = 10;
    private String barName;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_table_bar_search_layout);
    }

    @Override
    protected void initView() {
        // Inflated without a parent; it is added into the layout by hand at the end of initView.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_bar_search_header, null);
        ll_history = headerView.findViewById(R.id.ll_history);
        iv_clear = headerView.findViewById(R.id.iv_clear);
        history_label = headerView.findViewById(R.id.history_label);
        hot_label = headerView.findViewById(R.id.hot_label);
        tv_cancel = (TextView) findView(R.id.tv_cancel);
        et_search = (EditText) findView(R.id.et_search);
        tv_label = findViewById(R.id.tv_label);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        // The hot and history tags sit under the search box, above the list.
        ((LinearLayout) refreshLayout.getParent()).addView(headerView, 1);
    }

    @Override
    protected void intData() {
        initHeaderData();
        manager = new LinearLayoutManager(this);
        homeAdapter = new HomeAdapter(this);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(homeAdapter);
        // Loads the nearby listing with no name filter on opening; beanList, created below, must
        // exist before the first response is handled in getHomeBarListSuccess.
        getBarData();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        beanList = new ArrayList<>();
        // A list tap returns both name and id. A tag tap searches its name (see bindEvent).
        homeAdapter.setOnItemClickListener((view, position) -> backSelectBar(homeAdapter.getDateSet().get(position).getName(),homeAdapter.getDateSet().get(position).getId()));
    }

    private void initHeaderData() {
        String keyword = ACache.get(this).getAsString("history");
        if (TextUtils.isEmpty(keyword)) {
            ll_history.setVisibility(View.GONE);
        } else {
            // A stored value "a,b,c" becomes three history tags in that order.
            String[] search = keyword.split(",");
            history = Arrays.asList(search);
            history_label.setAdapter(new TagAdapter<String>(history) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textView = (TextView) LayoutInflater.from(TableBarSearchActivity.this).inflate(R.layout.search_label_item, history_label, false);
                    textView.setText(s);
                    return textView;
                }
            });
        }
        // Hot bars arrive in getHotBarListSuccess; on failure the hot tags stay empty.
        presenter.getHotBarList();
    }

    private void getBarData(){
        // An empty barName gives a nearby listing within distance 10 with the label shown; a
        // non-empty one gives a name search with no distance and the label hidden. Refresh and
        // load-more are re-enabled before every request, undoing a disable left by a short or
        // failed page.
        if (TextUtils.isEmpty(barName)){
            distance = 10;
            tv_label.setVisibility(View.VISIBLE);
        }else {
            distance = 0;
            tv_label.setVisibility(View.GONE);
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        presenter.getHomeBarList(getJsonParams());
    }

    private String getJsonParams(){
        JSONObject json = new JSONObject();
        JSONObject gps = new JSONObject();
        JSONObject pageInfo = new JSONObject();
        try {
            if (distance!=0){
                gps.put("distance", distance);
            }
            gps.put("latitude", Common.latitude);
            gps.put("longitude", Common.longitude);
            // regionNo is added only when a city code is known.
            if (!TextUtils.isEmpty(Common.cityCode)) gps.put("regionNo",Common.cityCode);
            json.put("gps", gps);
            // Example: the second page of a search for "x" sends pageInfo {page:1,size:20} plus
            // name "x", and gps carries no distance.
            pageInfo.put("page", page);
            pageInfo.put("size", size);
            json.put("pageInfo", pageInfo);
            if (!TextUtils.isEmpty(barName)) json.put("name", barName);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    @Override
    protected void bindEvent() {
        tv_cancel.setOnClickListener(v -> {
            closeKeyboard(this);
            finish();
        });

        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeKeyboard(this);
                // The trimmed text is recorded before searching; an empty query clears barName, so
                // the search falls back to the nearby listing.
                appendHistory(et_search.getText().toString().trim());
                barName = et_search.getText().toString().trim();
                page = 0;
                getBarData();
                return true;
            }
            return false;
        });

        iv_clear.setOnClickListener(v -> {
            // Removes the stored history; the tags already built stay in their adapter but are
            // hidden.
            ACache.get(this).remove("history");
            ll_history.setVisibility(View.GONE);
            history_label.setVisibility(View.GONE);
        });

        history_label.setOnTagClickListener((view, position, parent) -> {
            if (history.size() > 0) {
                // Putting the tag text in the box and firing the search action runs the same
                // editor listener as a keyboard search.
                et_search.setText(history.get(position));
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
            return false;
        });

        hot_label.setOnTagClickListener((view, position, parent) -> {
            if (hotList.size() > 0) {
                // A hot tag is searched as if typed, so it is recorded in history too.
                et_search.setText(hotList.get(position));
                et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
            return false;
        });
    }

    /**
     * Example: stored "abc" with keyword "def" becomes "abc,def"; keyword "abc" writes "abc" back
     * unchanged. When nothing is stored yet, the keyword is stored as is, even when empty.
     */
    private void appendHistory(String keyword) {
        StringBuilder pinyinBuilder = new StringBuilder();
        String historyStr = ACache.get(this).getAsString("history");
        if (TextUtils.isEmpty(historyStr)) {
            pinyinBuilder.append(keyword);
            ACache.get(this).put("history", pinyinBuilder.toString());
        } else {
            // The duplicate check compares whole entries: with history "abc,def", the keyword
            // "ab" is still appended. An empty keyword is not.
            if (!TextUtils.isEmpty(keyword) && !Arrays.asList(historyStr.split(",")).contains(keyword)) {
                pinyinBuilder.append(historyStr).append(",").append(keyword);
                ACache.get(this).put("history", pinyinBuilder.toString());
            } else {
                ACache.get(this).put("history", historyStr);
            }
        }
    }

    private void backSelectBar(String barName,String id) {
        closeKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra("bar", barName);
        intent.putExtra("id",id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getHotBarListSuccess(List<String> hotList) {
        // Kept so the hot tag click handler indexes the same items this adapter shows.
        this.hotList = hotList;
        hot_label.setAdapter(new TagAdapter<String>(hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(TableBarSearchActivity.this).inflate(R.layout.search_label_item, history_label, false);
                textView.setText(s);
                return textView;
            }
        });
    }

    @Override
    public void getHotBarListFail(Object o, String message) {

    }

    @Override
    public void getBannerSuccess(List<HomeBannerBean.BannerBean> bannerBeans) {

    }

    @Override
    public void getBannerFail(Object o, String message) {

    }

    @Override
    public void getHomeBarListSuccess(List<HomeBarBean> list) {
        // Page 0 means a new search or a refresh, so earlier results are dropped and load-more is
        // switched back on.
        if (page==0){
            beanList.clear();
            refreshLayout.setEnableLoadMore(true);
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Example: with size 20, a response of 13 items ends paging; exactly 20 leaves load-more
        // on, and the following page may come back empty.
        if (list.size()<size) refreshLayout.setEnableLoadMore(false);
        beanList.addAll(list);
        homeAdapter.setData(beanList);
    }

    @Override
    public void getHomeBarListFail(Object o, String message) {
        // Both spinners stop and load-more is turned off; a refresh or a new search turns it on
        // again through getBarData.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void getTagSuccess(List<HomeActivityTagBean.TagBean> tagBeans) {

    }

    @Override
    public void getTagFail(Object o, String message) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is advanced before the request, so the response is appended to the
        // current list.
        page++;
        getBarData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeKeyboard(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 0;
        getBarData();
    }
}
