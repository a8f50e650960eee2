/*
 * Searches tables by bar name and shows the results as a paged list. When the keyboard search
 * action fires, the typed text becomes `barName` and `page` goes back to 0. `getTableData` then
 * builds JSON parameters from that name, the page fields and the location snapshot taken in
 * `setLocationData`, and passes them to the presenter's `getTableList`. The answer comes back
 * through `getTableListSuccess` or `getTableListFail`, which update the shared `list`, the empty
 * view and the load-more state. `onLoadMore` advances `page` and repeats the same request, and
 * tapping a row opens `RoomAudioActivity`, or the login screen when no user is stored.
 */
package com.lanrilix.yetan.activity.table;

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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.adapter.TableHomeAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableSearchActivity extends BaseActivity<ModelPresenter> implements PresenterView.TableListView, OnLoadMoreListener {
    private TextView tv_cancel,tv_tip;
    private EditText et_search;
    private ImageView iv_delete;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleView;
    private TableHomeAdapter homeAdapter;
    /**
     * `page` is zero-based: it is reset to 0 for each new search and incremented by `onLoadMore`.
     * `size` is both the requested page size and the threshold for detecting the last page.
     */
    private int page, size = 20;
    /**
     * Holds every page of the current search; it is cleared only when a page-0 result arrives, so
     * later pages append to it.
     */
    private List<TableItemBean> list = new ArrayList<>();
    private LinearLayout ll_empty;
    private String barName, chatRoomId, regionNo, barType;
    private double longitude, latitude, distance;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_table_search_layout);
    }

    @Override
    protected void initView() {
        tv_cancel = findView(R.id.tv_cancel);
        et_search = findView(R.id.et_search);
        iv_delete = findView(R.id.iv_delete);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);

        // Only load-more is enabled, with pull-to-refresh turned off, so a fresh first page comes
        // only from the keyboard search action.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void intData() {
        homeAdapter = new TableHomeAdapter(this);
        homeAdapter.setType(1);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(homeAdapter);
        // Copies the shared location values once, and `getJsonParams` reuses these copies for
        // every page of every search.
        setLocationData();
    }

    public void setLocationData() {
        longitude = Common.longitude;
        latitude = Common.latitude;
        regionNo = Common.cityCode;
    }

    private void getTableData() {
        presenter.getTableList(getJsonParams());
    }
    /**
     * Omits `regionNo` and `barName` when they are null or empty; for example, page 0 with name
     * "x" and no region gives page 0, size 20, the two coordinates, sort `APPOINTTIME` and barName
     * "x". Returns "" if the JSON cannot be built.
     */
    private String getJsonParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("size", size);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            object.put("sort", "APPOINTTIME");
            if (!TextUtils.isEmpty(regionNo))
                object.put("regionNo", regionNo);
            if (!TextUtils.isEmpty(barName))
                object.put("barName", barName);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(et_search);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard(TableSearchActivity.this);
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed. Other editor actions return false so the
                // default handling applies, and an empty query sends no request.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard(TableSearchActivity.this);
                    barName = et_search.getText().toString();
                    if (!TextUtils.isEmpty(barName)) {
                        // Resetting the page makes the success handler treat the response as a new
                        // first page and replace the old results.
                        page =0;
                        getTableData();
                    }
                    return true;
                } else
                    return false;
            }
        });
        homeAdapter.setOnItemClickListener((view, position) -> {
            // Without a stored user the tap leads to login; otherwise the room id and table id of
            // the tapped row are passed to the room screen.
            if (MyApplication.getApplication().getUser_2() == null){
                AppActivityManager.getAppManager().exitToLoginActivity(this);
            }else {
                startActivity(new Intent(this, RoomAudioActivity.class)
                        .putExtra("roomId", homeAdapter.getDateSet().get(position).getChatRoomId())
                        .putExtra("tableId", homeAdapter.getDateSet().get(position).getId()));
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while there is text. Clearing through `iv_delete`
                // triggers this again and hides the icon.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getTableListSuccess(List<TableItemBean> data) {
        // A first page shows the empty view when no rows came back, drops earlier results and
        // resets the no-more flag. It also re-enables load-more, which the failure handler may
        // have switched off.
        if (page==0){
            if (data.size() == 0){
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("暂无您筛选的内容去看看其他的吧~");
            }else {
                ll_empty.setVisibility(View.GONE);
            }
            list.clear();
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
        }
        // A short page marks the end: with a size of 20, 7 rows set no-more. Exactly 20 rows keeps
        // load-more open, and the next request may return 0 rows and then set it.
        if (data.size() < size) {
            refreshLayout.setNoMoreData(true);
        }
        refreshLayout.finishLoadMore();
        // New rows are appended and the whole accumulated list is handed to the adapter.
        list.addAll(data);
        homeAdapter.setData(list);
    }

    @Override
    public void getTableListFail(Object o, String errorMessage) {
        // Stops the loading indicator and disables load-more until a later page-0 success turns it
        // back on, then shows the empty tip.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(false);
        ll_empty.setVisibility(View.VISIBLE);
        tv_tip.setText("暂无您筛选的内容去看看其他的吧~");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The page is advanced before the request so that `getJsonParams` sends the next page
        // number.
        page++;
        getTableData();
    }
}
