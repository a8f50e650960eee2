/*
 * Shows a paged list of favourable activities and lets a logged-in user claim a red card from an
 * item. intData sends the first page request and sets up the adapter. Scrolling to the bottom
 * triggers onLoadMore for the next page, and the presenter answers through
 * getFavourableListSuccess, which appends the results, or getFavourableListFail, which rolls the
 * page counter back. Tapping an item's button stores its position in currentPosition before
 * receiveRedCard is sent, and receiveCouponsResult uses that position to mark the item as claimed.
 */
package com.lanrilix.yetan.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.FavourableListAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FavourableListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class FavourableListActivity extends BaseActivity<ModelPresenter> implements
        PresenterView.FavourableListView,
        OnLoadMoreListener,
        PresenterView.ReceiveCouponsView {

    private ImageView iv_back;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleView;


    /**
     * page starts at 0; each load-more asks for the next page of size items, and a failed
     * request steps it back so the same page is asked for again.
     */
    private int page, size = 20;
    private FavourableListAdapter favourableListAdapter;
    /**
     * Accumulates every page received so far; after each page the adapter is given this whole
     * list, not just the new items.
     */
    private List<FavourableListBean.FavourableListItem> listItemList = new ArrayList<>();
    /**
     * Position of the last tapped item, shared between the click listener and receiveCouponsResult
     * so the result is applied to the right row.
     */
    private int currentPosition;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_favourable_list_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        refreshLayout = findView(R.id.refreshLayout);
        recycleView = findView(R.id.recycleView);
    }

    @Override
    protected void intData() {
        // Pull-to-refresh is off, so the list only grows through load-more, and nothing here ever
        // clears listItemList.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // The first request asks for page 0 with 20 items.
        presenter.getFavourableActivityList(page, size);
        favourableListAdapter = new FavourableListAdapter(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(favourableListAdapter);
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The listener is set on the adapter created in intData, so that adapter must already
        // exist when this runs.
        favourableListAdapter.setButtonClickListener(new FavourableListAdapter.onButtonClickListener() {
            @Override
            public void buttonClick(int position) {
                // Without a logged-in user, the tap goes to the login screen and no request is
                // sent.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(FavourableListActivity.this);
                    return;
                }
                currentPosition = position;
                // Only items whose have value is 2 send a request; on success receiveCouponsResult
                // sets it to 1, so a second tap on the same item does nothing.
                if (favourableListAdapter.getItem(position).getHave() == 2) {
                    DialogLoadingManager.showProgressDialog(FavourableListActivity.this,"正在请求");
                    presenter.receiveRedCard(favourableListAdapter.getItem(position).getId());
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    //获取优惠活动列表成功
    @Override
    public void getFavourableListSuccess(FavourableListBean favourableListBean) {
        // A short page ends paging: asking for 20 and receiving 13 marks no more data, so
        // load-more stops firing.
        if (favourableListBean.getList().size() < size) {
            refreshLayout.setNoMoreData(true);
        }
        refreshLayout.finishLoadMore();
        listItemList.addAll(favourableListBean.getList());
        favourableListAdapter.setData(listItemList);
    }

    //获取优惠活动列表失败
    @Override
    public void getFavourableListFail(Object typeTag, String errorMsg) {
        // Undoes the increment from onLoadMore so the next load-more asks for the same page; if
        // the very first request fails, page goes from 0 to -1 and the next load-more asks for 0
        // again.
        page--;
        refreshLayout.finishLoadMore();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        presenter.getFavourableActivityList(page, size);
    }

    //领取卡券
    @Override
    public void receiveCouponsResult(Object responseData, String typeTag, Object r, String msg) {
        // The dialog is dismissed on both outcomes; a null responseData counts as failure and
        // shows msg.
        DialogLoadingManager.dismissProgressDialog();
        if (responseData == null) {
            ToastUtil.showToast(FavourableListActivity.this,msg);
            return;
        }
        // Flags the tapped item as claimed and redraws the list so its button reflects the new
        // state.
        favourableListAdapter.getDateSet().get(currentPosition).setHave(1);
        favourableListAdapter.notifyDataSetChanged();

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
