/*
 * Searches bars by name and shows the results in a paged list below a header of past and popular
 * search terms. The history tags come from the comma-joined "history" cache entry, and the hot
 * tags come from the presenter's hot-bar callback. A search started from the keyboard, a history
 * tag or a hot tag resets paging, records the term, stores it in barName and calls getBarData.
 * getBarData collapses the header and requests a page built by getJsonParams.
 * getHomeBarListSuccess replaces the list for page 0 and appends for later pages, and onLoadMore
 * asks for the next page with the same term.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.bar.BarDetailActivity;
import com.lanrilix.yetan.adapter.HomeAdapter;
import com.lanrilix.yetan.bean.HomeActivityTagBean;
import com.lanrilix.yetan.bean.HomeBannerBean;
import com.lanrilix.yetan.bean.HomeBarBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchActivity extends BaseActivity<ModelPresenter>
        implements PresenterView.HotBarView , PresenterView.HomeView,OnLoadMoreListener {

    private ImageView iv_delete;
    private EditText et_search;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleView;
    private TextView tv_cancel;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    private ImageView iv_clear;//清空历史记录按钮
    private TextView tv_hot;//热门搜索文字
    private LinearLayout ll_history;//历史搜索文字
    private TagFlowLayout hot_label;//热门标签

    private HomeAdapter homeAdapter;
    /**
     * Collects results across pages. It is cleared when a page-0 response arrives and handed to
     * the adapter after each page.
     */
    private List<HomeBarBean> beanList;
    private LinearLayoutManager manager;

    private TagFlowLayout history_label;//历史标签
    /**
     * The current hot terms. Hot tag clicks index into this list, so it is replaced together with
     * the hot tag adapter.
     */
    private List<String> hotList = new ArrayList<>();
    /**
     * History terms shown as tags, loaded once in initHeaderData. appendHistory updates only the
     * cache, not this list, so new terms appear as tags the next time the screen opens.
     */
    private List<String> history = new ArrayList<>();
    private View headerView;

    /**
     * Page index sent as pageInfo.page. It restarts at 0 for each new search and is raised by
     * onLoadMore.
     */
    private int page = 0;
    /**
     * Page size sent to the server. It is also the end test: a page shorter than this marks the
     * end of the results.
     */
    private int size = 20;

    /**
     * Term of the current search. onLoadMore reuses it, so later pages match the first.
     */
    private String barName;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_bar_search_layout);
    }

    @Override
    protected void initView() {
        // The header is inflated without a parent and attached as the adapter's header, so its
        // views are looked up on it.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_bar_search_header,null);
        iv_clear = (ImageView) headerView.findViewById(R.id.iv_clear);
        ll_history = (LinearLayout) headerView.findViewById(R.id.ll_history);
        history_label = (TagFlowLayout) headerView.findViewById(R.id.history_label);
        hot_label = (TagFlowLayout) headerView.findViewById(R.id.hot_label);
        tv_hot = (TextView) headerView.findViewById(R.id.tv_hot);

        tv_cancel = (TextView) findView(R.id.tv_cancel);
        et_search = (EditText) findView(R.id.et_search);
        iv_delete = (ImageView) findView(R.id.iv_delete);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);

        //隐藏控件
        tv_hot.setVisibility(View.GONE);
        ll_history.setVisibility(View.GONE);
        history_label.setVisibility(View.GONE);
        hot_label.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        initHeaderData();

        // Load-more stays off until a search starts, because there are no results to page through
        // yet.
        refreshLayout.setEnableRefresh(false);//是否开启下拉刷新功能
        refreshLayout.setEnableLoadMore(false);//是否开启加载更多功能

        manager = new LinearLayoutManager(this);
        homeAdapter = new HomeAdapter(this);
        homeAdapter.setHeaderView(headerView);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(homeAdapter);

        refreshLayout.setOnLoadMoreListener(this);//上拉加载
        beanList = new ArrayList<>();

        homeAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header, so result rows start at 1: position 1 opens the bar at
                // index 0.
                if (position > 0){
                    startActivity(new Intent(HomeSearchActivity.this, BarDetailActivity.class)
                            .putExtra("barId",homeAdapter.getDateSet().get(position-1).getId())
                            .putExtra("barName",homeAdapter.getDateSet().get(position-1).getName()));
                }
            }
        });
    }

    private void initHeaderData(){
        String asBar = ACache.get(this).getAsString("history");//字符串
        //    先判断是否是空的，是的话，隐藏全部，否则，显示历史标签
        if (TextUtils.isEmpty(asBar)){
            ll_history.setVisibility(View.GONE);
            history_label.setVisibility(View.GONE);
        }else {
            ll_history.setVisibility(View.VISIBLE);
            history_label.setVisibility(View.VISIBLE);

            // Each comma-separated part becomes one tag; the history tag click handler indexes
            // this same list.
            history = Arrays.asList(asBar.split(","));
            history_label.setAdapter(new TagAdapter<String>(history) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.search_label_item,
                            history_label, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }
//        请求热门搜索数据
        presenter.getHotBarList();
    }

    private void getBarData(){
        // Collapses the header to zero height so results start at the top. Its height is never set
        // back in this class, so the header stays hidden for later searches on this screen.
        if (headerView != null){
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            layoutParams.height = 0;
            headerView.setLayoutParams(layoutParams);
        }
        // Results come back through getHomeBarListSuccess or getHomeBarListFail.
        presenter.getHomeBarList(getJsonParams());
    }

    /**
     * Builds the request body with keys gps (latitude, longitude, optional regionNo), pageInfo
     * (page, size such as 0 and 20) and optional name. regionNo and name are added only when they
     * are non-empty. On a JSONException it returns an empty string.
     */
    private String getJsonParams(){
        JSONObject jsonObject = new JSONObject();
        JSONObject obGPS = new JSONObject();
        JSONObject pageObject = new JSONObject();

        try {
            obGPS.put("latitude",Common.latitude);
            obGPS.put("longitude",Common.longitude);
            if (!TextUtils.isEmpty(Common.cityCode)) obGPS.put("regionNo",Common.cityCode);
            jsonObject.put("gps",obGPS);

            pageObject.put("page",page);
            pageObject.put("size",size);
            jsonObject.put("pageInfo",pageObject);

            if (!TextUtils.isEmpty(barName)) jsonObject.put("name",barName);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    protected void bindEvent() {
        //1、延时弹出软键盘
        showKeyboardDelayed(et_search);
        //2、编辑框右侧清空图标的点击事件
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides this icon, through the text watcher below.
                et_search.setText("");
            }
        });
        //3、取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(HomeSearchActivity.this);
                finish();
            }
        });
        //4、编辑框文字变化监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //当edittext中文字为空时，输入框右侧删除图标消失；否则显示
                if(TextUtils.isEmpty(et_search.getText().toString())){
                    iv_delete.setVisibility(View.GONE);
                }else{
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        //5、编辑框中输入文字点击搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //  点击搜索的时候，隐藏软键盘，存储此翻找的历史，
                //                      去执行搜索的逻辑
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    closeKeyboard(HomeSearchActivity.this);
                    // Each new search resets paging and turns load-more back on, since a failed or
                    // exhausted earlier search may have turned it off.
                    page = 0;
                    refreshLayout.setNoMoreData(false);
                    refreshLayout.setEnableLoadMore(true);

                    // The term is recorded before the request, so it is kept even if the search
                    // fails.
                    appendHistory(et_search.getText().toString().trim());

                    barName = et_search.getText().toString().trim();

                    getBarData();
                    // Returning true consumes the search action. Other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        //6、清空历史记录图标点击
        iv_clear.setOnClickListener(v -> {
            // Only the cache entry is removed; the in-memory history list keeps its entries, and
            // the tags are only hidden.
            ACache.get(HomeSearchActivity.this).remove("history");
//            清空过后显示的内容
            ll_history.setVisibility(View.GONE);
            history_label.setVisibility(View.GONE);
        });
        //7、历史标签点击
        history_label.setOnTagClickListener((view, position, parent) -> {
            if (history.size()>0){
                closeKeyboard(HomeSearchActivity.this);
                page = 0;
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(true);

                // Re-recording a history term leaves the cache unchanged, because appendHistory
                // skips terms that are already stored.
                appendHistory(history.get(position));

                barName = history.get(position);
                getBarData();
            }
            return false;
        });
        //8、热门标签点击
        hot_label.setOnTagClickListener((view, position, parent) -> {
            if (hotList.size()>0){
                appendHistory(hotList.get(position));

                page = 0;
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(true);
                barName = hotList.get(position);
                getBarData();
            }
            return false;
        });
    }

    /**
     * 拼接历史搜索行
     * @param s
     */
    private void appendHistory(String s) {
        // The history is stored under the "history" key as one comma-joined string, and new terms
        // are appended at the end. An empty term, or one equal to a whole stored entry, is skipped.
        StringBuilder sb = new StringBuilder();
        String asBar = ACache.get(this).getAsString("history");
//        如果是空的，则记录为当前的值
        if (TextUtils.isEmpty(asBar)){
            sb.append(s);
            ACache.get(this).put("history",sb.toString());
        }else {
//            如果不为空，则先判断本地缓存中是否已有该行，
//                如果有就不拼接，没有就添加在前一个历史记录后面，用，拼接
            if (!TextUtils.isEmpty(s) && !Arrays.asList(asBar.split(",")).contains(s)){
                // For a stored "rock,jazz" and the term "blues", the entry becomes
                // "rock,jazz,blues". The term "jazz" would match a whole entry and leave the entry
                // as it was.
                sb.append(asBar).append(",").append(s);
                ACache.get(this).put("history",sb.toString());
            }else {
//                本来就有这些值，就不去更新
                ACache.get(this).put("history",asBar);
            }
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getHotBarListSuccess(List<String> mList) {
        // A null or empty list hides the hot section, as a failed request does.
        if (mList!=null && mList.size() > 0){
            tv_hot.setVisibility(View.VISIBLE);
            hot_label.setVisibility(View.VISIBLE);

            // hotList and the tag adapter are replaced together, so hot tag clicks index the list
            // being shown.
            hotList = mList;
            hot_label.setAdapter(new TagAdapter<String>(hotList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.search_label_item,
                            history_label, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }else {
            tv_hot.setVisibility(View.GONE);
            hot_label.setVisibility(View.GONE);
        }
    }

    @Override
    public void getHotBarListFail(Object obj, String msg) {
        tv_hot.setVisibility(View.GONE);
        hot_label.setVisibility(View.GONE);
    }

    @Override
    public void getHomeBarListSuccess(List<HomeBarBean> list) {
        // Page 0 is a fresh search: show the empty view if nothing matched, and drop the results
        // of any earlier search.
        if (page == 0){
            if (list.size() == 0){
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("未搜索到相关内容~");
            }else {
                ll_empty.setVisibility(View.GONE);
            }
            beanList.clear();
        }else {
            // Later pages end the load-more animation that onLoadMore started.
            refreshLayout.finishLoadMore();
        }
        // A short page means the end. With size 20, a page of 13 disables further loading; a full
        // page of 20 allows one more request, which may come back empty.
        if (list.size()<size){
            refreshLayout.setNoMoreData(true);
        }
        beanList.addAll(list);

        homeAdapter.setData(beanList);
    }

    @Override
    public void getHomeBarListFail(Object obj, String msg) {
        // A failure on any page stops the load animation, turns off paging and shows the empty
        // tip. The next search turns paging back on.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(false);//是否开启加载更多功能
        ll_empty.setVisibility(View.VISIBLE);
        tv_tip.setText("未搜索到相关内容~");
    }

    /**
     * The banner and tag callbacks come from HomeView and do nothing on this screen.
     */
    @Override
    public void getBannerFail(Object obj, String msg) {

    }

    @Override
    public void getBannerSuccess(List<HomeBannerBean.BannerBean> list) {

    }

    @Override
    public void getTagFail(Object obj, String msg) {

    }

    @Override
    public void getTagSuccess(List<HomeActivityTagBean.TagBean> list) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // page rises before the request, so getJsonParams sends the next index. barName is
        // unchanged, so the same term is paged.
        page++;
        getBarData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the screen is destroyed.
        closeKeyboard(this);
    }
}
