/*
 * Lists the users the current user follows as a paged list that supports refresh and load-more.
 * getData requests page 0 while isRefresh is set, otherwise the page in index.
 * getAttentionPageResult uses the isRefresh and isLoadMoreData flags, set just before the request,
 * to choose between replacing and appending rows, then clears both flags. After each replacing
 * load index is 1, and each non-empty load-more adds one. Two bus events reset index to 0 and
 * reload after a short delay. Tapping a row opens a chat session keyed by the user's pin, and
 * tapping the avatar opens that user's space.
 */
package com.lanrilix.yetan.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lanrilix.yetan.bean.AttentionFriendBean;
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

public class ContactAttentionFragment extends BaseFragment<ModelPresenter> implements PresenterView.AttentionPageView {
    private RecyclerView recycleView;
    private RecyclerViewAdapter adapter;
    private SmartRefreshLayout layoutRefresh;
    private ContactListActivity activity;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Next page to request for load-more; the first load and refreshes request page 0 and then set
     * this to 1.
     */
    private int index = 0;
    private int pageSize = 20;
    /**
     * Both flags describe the request in flight and are cleared whenever a result arrives; when
     * neither is set, the load is a first load or an event-driven reload.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;


    public static ContactAttentionFragment newInstance() {
        Bundle args = new Bundle();
        ContactAttentionFragment fragment = new ContactAttentionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View view) {
        recycleView = findView(R.id.recycleView);
        layoutRefresh = findView(R.id.layout_refresh);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
    }


    @Override
    protected void intData() {
        // The host must be a ContactListActivity, because results report the total count back
        // through setCountData.
        activity = (ContactListActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        presenter.attentionPage("", isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_contact_list;
    }


    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Chat account ids are built as "bars_" plus the pin; rows with an empty pin are
            // dropped by conformityData, so the pin is never empty here.
            NimUIKit.startP2PSession(getActivity(), "bars_" + this.adapter.getData().get(position).getPin());
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_head) {//跳转到我的空间
                mContext.startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", this.adapter.getData().get(position).getPin()));
            }
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a synthetic ACTION_CANCEL to the list, which ends any touch gesture still
                // in progress on it before the load starts.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Also schedules the footer to finish after 2000 ms; the result handler finishes
                // it earlier if the data comes back first.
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

    /**
     * 获取我关注的人
     */
    @Override
    public void getAttentionPageResult(AttentionFriendBean bean, Object request, String customString) {
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null result shows the empty view if no rows are loaded, toasts customString and
        // clears the flags. index is left unchanged.
        if (null == bean) {
            if (adapter.getData().isEmpty()) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("你还没有关注任何人哦！");
            }
            ToastUtil.showToast(mContext, customString);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }
        // Reports the server's total count for the label even when the list itself is missing.
        activity.setCountData("关注", bean.getTotalCount());
        if (bean.getList() != null) {
            // Load-more appends and advances index only on a non-empty page, so an empty page
            // leaves index on the page just tried. index also advances when every row of the page
            // lacks a pin and nothing visible is appended.
            if (isLoadMoreData) {
                if (!bean.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(bean.getList()));
                }
            } else {
                // The refresh and first-load branches do the same thing: replace all rows and set
                // index to 1, so the next load-more asks for page 1.
                if (isRefresh) {
                    index = 1;
                    if (bean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没有关注任何人哦！");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(bean.getList()));
                } else {
                    index = 1;
                    if (bean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没有关注任何人哦！");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(bean.getList()));
                }
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("你还没有关注任何人哦！");
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Returns a new list that keeps only entries with a non-empty pin; the order is kept, and an
     * all-empty input gives an empty list.
     */
    private List<AttentionFriendBean.ListBean> conformityData(List<AttentionFriendBean.ListBean> bean) {
        List<AttentionFriendBean.ListBean> list = new ArrayList<>();
        for (AttentionFriendBean.ListBean listBean : bean) {
            if (!TextUtils.isEmpty(listBean.getPin())) {
                list.add(listBean);
            }
        }
        return list;
    }

    /**
     * Any follow or unfollow event triggers a reload after 500 ms. With index at 0 and both flags
     * normally false, the request asks for page 0 and the result replaces all rows.
     */
    @Subscribe(tags = {@Tag("mine_un_attention"), @Tag("mine_attention")}, thread = EventThread.MAIN_THREAD)
    public void onAttentionUpdate(Boolean isUpdate) {
        // The timer is added as a disposable, so its pending reload is tied to the fragment's
        // disposable handling.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            index = 0;
            getData();
        }));
    }

    /**
     * Same reload as onAttentionUpdate, but on the mine_update_more tag and after a 200 ms delay;
     * the payload is not used.
     */
    @Subscribe(tags = {@Tag("mine_update_more")}, thread = EventThread.MAIN_THREAD)
    public void onBlackListUpdate(UserSelfBean bean) {
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            index = 0;
            getData();
        }));
    }

    static class RecyclerViewAdapter extends BaseQuickAdapter<AttentionFriendBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AttentionFriendBean.ListBean item) {
            Glide.with(mContext)
                    .load("https://upload.app.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
            // Group views and the online tag are hidden, and the age is hidden when it is 0. Names
            // for user levels 2 and 3 get the highlight colour. sexType 1 selects the male icon
            // and background, and any other value selects the female ones.
            helper.addOnClickListener(R.id.iv_head)
                    .setGone(R.id.rl_group, false)
                    .setGone(R.id.tv_group_count, false)
                    .setGone(R.id.iv_head, true)
                    .setGone(R.id.ll_sex, true)
                    .setGone(R.id.tv_online, false)
                    .setGone(R.id.tv_age, item.getAge() != 0)
                    .setText(R.id.tv_name, item.getNickName())
                    .setTextColor(R.id.tv_name, item.getUserLevel() == 2 || item.getUserLevel() == 3 ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_male : R.mipmap.icon_female)
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9);

        }
    }
}
