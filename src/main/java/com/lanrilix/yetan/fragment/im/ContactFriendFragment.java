/*
 * Shows the signed-in user's friends as a paged list with pull-to-refresh and online status,
 * inside ContactListActivity. intData builds the adapter and sends the first request through
 * presenter.friend. Pull gestures set isRefresh or isLoadMoreData before getData, and friendResult
 * reads those flags to replace or append rows, then clears both. Follow, unfollow and
 * "mine_update_more" bus events each reload the first page after 200 ms.
 */
package com.lanrilix.yetan.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.ContactListActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContactFriendFragment extends BaseFragment<ModelPresenter> implements PresenterView.FriendView {
    private RecyclerViewAdapter adapter;
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recycleView;
    /**
     * Page number sent on the next load-more. It starts at 0, is set to 1 after any first-page
     * result, and goes up by one for each non-empty appended page.
     */
    private int index = 0;
    private int pageSize = 20;
    private ContactListActivity activity;
    /**
     * Marks which gesture the pending response answers; both false means the initial load or a bus
     * reload. Every exit of friendResult resets both.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    private LinearLayout ll_empty;
    private TextView tv_tip;

    public static ContactFriendFragment newInstance() {
        Bundle args = new Bundle();
        ContactFriendFragment fragment = new ContactFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View view) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // The cast assumes ContactListActivity hosts this fragment; friendResult calls
        // setCountData on it.
        activity = (ContactListActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // friendResult dismisses this dialog first, whatever the outcome.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // A refresh always asks for page 0; any other request sends index. Trace: the first load
        // sends 0 and the result sets index to 1; a load-more then sends 1 and, on a non-empty
        // page, raises index to 2.
        presenter.friend("", "", isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        // The lambda parameter named adapter shadows the field, so this.adapter reads the clicked
        // row. conformityData drops rows with a null or empty pin, so both handlers get a
        // non-empty pin.
        adapter.setOnItemClickListener((adapter, view, position) -> NimUIKit.startP2PSession(getActivity(), "bars_" + this.adapter.getData().get(position).getPin()));
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_head:
                    mContext.startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", this.adapter.getData().get(position).getPin()));
                    break;
            }
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Cancel any touch in progress on the list before loading more
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                recycleView.dispatchTouchEvent(ev);
                // The 2000 ms delay only closes the footer if no response arrives first;
                // friendResult closes it at once otherwise.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    @Override
    public void friendResult(FriendBean friendBean, Object f, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // On failure the empty tip appears only when no rows are loaded, so a failed refresh or
        // load-more keeps the earlier rows visible. msg is shown as a toast either way.
        if (friendBean == null) {
            if (adapter.getData().isEmpty()) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("你还没有好友哦！");
            }
            ToastUtil.showToast(mContext, msg);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }
        // The host's counter is refreshed on every successful response, load-more included.
        activity.setCountData("好友", friendBean.getTotalCount());
        if (friendBean.getList() != null) {
            if (isLoadMoreData) {
                // An empty load-more page leaves index unchanged, so the next load-more asks for
                // the same page again.
                if (!friendBean.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(friendBean.getList()));
                }
            } else {
                // The refresh and plain-load branches act the same. Page 0 just arrived, so index
                // becomes 1 and the rows are replaced.
                if (isRefresh) {
                    index = 1;
                    if (friendBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没有好友哦！");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(friendBean.getList()));
                } else {
                    index = 1;
                    if (friendBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没有好友哦！");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(friendBean.getList()));
                }
            }
        } else {
            // A null list shows the empty tip but leaves the current rows in the adapter.
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("你还没有好友哦！");
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Drops rows with a null or empty pin. The empty-view check above counts
     * rows before this filter. A page made only of such rows therefore gives an empty list
     * with the empty view hidden.
     */
    private List<FriendBean.ListBean> conformityData(List<FriendBean.ListBean> data) {
        List<FriendBean.ListBean> temData = new ArrayList<>();
        for (FriendBean.ListBean listBean : data) {
            if (listBean.getPin() != null && !listBean.getPin().isEmpty()) {
                temData.add(listBean);
            }
        }
        return temData;
    }

    /**
     * Fires on either the follow or the unfollow tag. After 200 ms it resets index and reloads
     * page 0. isRefresh stays false, so friendResult takes the plain-load branch, replaces the
     * rows and sets index to 1. The Boolean value is not read.
     */
    @Subscribe(tags = {@Tag("mine_un_attention"), @Tag("mine_attention")}, thread = EventThread.MAIN_THREAD)
    public void onAttentionUpdate(Boolean isUnAttention) {
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            index = 0;
            getData();
        }));
    }

    @Subscribe(tags = {@Tag("mine_update_more")}, thread = EventThread.MAIN_THREAD)
    public void onBlackListUpdate(UserSelfBean selfBean) {
        // Same delayed reload of page 0 as onAttentionUpdate, for the "mine_update_more" tag; the
        // UserSelfBean value is not read.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            index = 0;
            getData();
        }));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_contact_list;
    }

    /**
     * A non-static inner class, so convert can reach ContactFriendFragment.this for resources. It
     * binds FriendBean.ListBean rows into item_contact_list.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<FriendBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FriendBean.ListBean item) {
            int position = helper.getAdapterPosition();
            // The icon URL is a fixed host prefix joined to the row's icon path. The grey color
            // resource is drawn while loading and if loading fails.
            Glide.with(mContext)
                    .load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));

            // Registering iv_head sends avatar taps to the item-child listener. The group views
            // are hidden and the online label shown. An online value of 1 gives the on_line text
            // in color_46E365, and any other value gives off_line in color_bbbbbb. Age hides when
            // 0. Names use color_fd033a for level 2 or 3, and sex type 1 picks the male icon and
            // background.
            helper.addOnClickListener(R.id.iv_head)

                    .setGone(R.id.rl_group, false)
                    .setGone(R.id.tv_group_count, false)

                    .setGone(R.id.iv_head, true)
                    .setGone(R.id.ll_sex, true)
                    .setGone(R.id.tv_online, true)
                    .setGone(R.id.tv_age, item.getAge() != 0)
                    .setText(R.id.tv_name, item.getNickName())
                    .setTextColor(R.id.tv_name, item.getUserLevel() == 2 || item.getUserLevel() == 3 ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setText(R.id.tv_online, item.getOnline() == 1 ? R.string.on_line : R.string.off_line)
                    .setTextColor(R.id.tv_online, ContactFriendFragment.this.getResources().getColor(item.getOnline() == 1 ? R.color.color_46E365 : R.color.color_bbbbbb))
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_male : R.mipmap.icon_female)
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9);

        }
    }


}
