/*
 * Shows nearby users in a vertical list fetched page by page through the presenter, filtered by
 * age range, online state, sex type and a wealth-level flag. Filter values start at the field
 * defaults and are overwritten in intData from the JSON cached under "filtrate". They can later be
 * replaced from outside by filtrateData or setUserLevelData, and each of these sends a new
 * request. getData builds the JSON body from these fields plus the shared Common coordinates. The
 * presenter answers through getNearPeopleListSuccess or getNearPeopleListFail, which end the
 * refresh state and update the adapter, the empty view and the backing list.
 */
package com.lanrilix.yetan.fragment.community.near;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.Common;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.NearListAdapter;
import com.lanrilix.yetan.bean.FiltrateDataBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearPeopleListFragment extends BaseFragment<ModelPresenter> implements OnRefreshListener, OnLoadMoreListener,
        PresenterView.NearPeopleView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleView;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Zero-based page index sent to the server; 0 means the response replaces the list instead of
     * extending it.
     */
    private int page;
    private int minAge = 18;
    private int maxAge = 40;
    /**
     * Page size; a later page that returns fewer than this many items marks the end of the data.
     */
    private int size = 20;
    /**
     * online and sexType stay 0 unless set, and a value of 0 keeps them out of the request body.
     */
    private int online;
    private int sexType;
    private boolean showWealthLevel;

    private NearListAdapter listAdapter;
    private List<UserSelfBean> list;

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_near_list_layout;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recycleView = (RecyclerView) findView(R.id.recycleView);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void bindEvent() {

        refreshLayout.setEnableRefresh(true);
        // Load-more is switched off and only the refresh listener is registered, so the layout
        // triggers requests only as page-0 refreshes.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void intData() {

        String data = ACache.get(mContext).getAsString("filtrate");

        // Without a cached filter the field defaults remain; showWealthLevel is not read from the
        // cache here and stays false until a setter changes it.
        if (!TextUtils.isEmpty(data)) {
            FiltrateDataBean bean = JSON.parseObject(data, FiltrateDataBean.class);
            minAge = bean.getGteAge();
            maxAge = bean.getLtAge();
            online = bean.getOnline();
            sexType = bean.getSexType();
        }

        list = new ArrayList<>();
        listAdapter = new NearListAdapter(mContext);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on the same view within 1000 ms are ignored, so one tap opens the profile
                // only once.
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) {
                    return;
                }

                // Rows without a pin do nothing on tap; otherwise the pin goes to
                // MineCenterActivity as the "pin" extra.
                if (!TextUtils.isEmpty(listAdapter.getItem(position).getPin())) {
                    startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", listAdapter.getItem(position).getPin()));
                }

            }
        });

    }

    /**
     * Changes only the wealth flag and shows the loading dialog, which the success or fail
     * callback dismisses; page keeps its current value.
     */
    public void setUserLevelData(boolean showWealthLevel) {
        this.showWealthLevel = showWealthLevel;

        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    public void filtrateData(int minAge, int maxAge, int online, int sexType, boolean showWealthLevel) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.online = online;
        this.sexType = sexType;
        this.showWealthLevel = showWealthLevel;

        // A filter change starts again from page 0, so the result replaces the current rows.
        page = 0;

        getData();
    }

    private void getData() {
        //获取附近的人列表
        presenter.getNearPeopleList(getJsonParams(minAge, String.valueOf(Common.latitude), String.valueOf(Common.longitude), maxAge, online, page, size, sexType, showWealthLevel));
    }

    private String getJsonParams(int minAge, String latitude, String longitude, int maxAge,
                                 int online, int page, int size, int sexType, boolean showWealthLevel) {
        // For page 0, size 20, ages 18 to 40, online and sexType 0 and the flag off, the body
        // holds page, size, latitude, longitude, minAge 18, maxAge 40 and isShowWealthLevel "NO",
        // with no online or sexType key; the coordinates are sent as strings.
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("size", size);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            object.put("minAge", minAge);
            object.put("maxAge", maxAge);
            object.put("isShowWealthLevel", showWealthLevel ? "YES" : "NO");
            if (online != 0) {
                object.put("online", online);
            }
            if (sexType != 0) {
                object.put("sexType", sexType);
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, in which case an empty string is passed to the presenter
        // as the body.
        return "";

    }

    @Override
    public void getNearPeopleListSuccess(List<UserSelfBean> data) {

        SvgDialogLoadingManager.dismissProgressDialog();

        // A first page clears the old rows and ends the pull-to-refresh spinner; an empty first
        // page also shows the empty view with its hint text.
        if (page == 0) {
            if (data.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("未找到附近的人 试试筛选其他条件吧~");
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            this.list.clear();

            refreshLayout.finishRefresh();
        } else {
            // For example, with size 20 a later page of 12 items sets no-more-data, so the footer
            // stops asking for more.
            if (data.size() < size) {
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        }

        this.list.addAll(data);

        // The same list instance is handed to the adapter on every response.
        listAdapter.setData(this.list);
    }

    @Override
    public void getNearPeopleListFail(Object data, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // Both finish calls run because the failed request may have come from either a refresh or
        // a load-more.
        refreshLayout.finishRefresh();

        refreshLayout.finishLoadMore();

        ll_empty.setVisibility(View.VISIBLE);
        tv_tip.setText("未找到附近的人 试试筛选其他条件吧~");
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the success handler takes the append branch.
        page++;

        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 0;

        getData();
    }
}
