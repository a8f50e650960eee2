/*
 * Shows the signed-in user's fans as a paged list with pull-to-refresh, inside
 * ContactListActivity. intData builds the adapter and sends the first request through the
 * presenter. bindEvent sends row taps to a chat session, avatar taps to a profile screen, and pull
 * gestures to refresh or load-more. Each gesture sets isRefresh or isLoadMoreData before calling
 * getData. getFansPageResult reads those flags to decide whether to replace or append rows, then
 * clears both. A "mine_update_more" bus event reloads the first page after a short delay.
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

public class ContactFansFragment extends BaseFragment<ModelPresenter> implements PresenterView.FansPageView {
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recycleView;
    private RecyclerViewAdapter adapter;
    /**
     * Page number sent on the next load-more. It starts at 0 for the first request, is set to 1
     * after any first-page result, and goes up by one for each non-empty page that is appended.
     */
    private int index = 0;
    /**
     * Rows asked for per request, passed unchanged to fansPage.
     */
    private int pageSize = 20;
    private ContactListActivity activity;
    /**
     * Tells which gesture the pending response answers. With both flags false, the response
     * belongs to the initial load or a bus-triggered reload. Every exit of getFansPageResult
     * resets both.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    private LinearLayout ll_empty;
    private TextView tv_tip;

    public static ContactFansFragment newInstance() {
        Bundle args = new Bundle();
        ContactFansFragment fragment = new ContactFansFragment();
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
        // The cast assumes ContactListActivity hosts this fragment; getFansPageResult reports the
        // total count to it through setCountData.
        activity = (ContactListActivity) getActivity();
        adapter = new RecyclerViewAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // getFansPageResult dismisses this dialog first thing, on success and on failure alike.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        // A refresh always asks for page 0; any other request sends the current index. Trace: the
        // first load sends 0 and the result sets index to 1; a load-more then sends 1 and, if rows
        // come back, index becomes 2.
        presenter.fansPage("", isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        // The lambda's adapter parameter hides the field, so this.adapter supplies the tapped row.
        // The chat account is "bars_" followed by that row's pin, and conformityData keeps only
        // rows with a non-empty pin.
        adapter.setOnItemClickListener((adapter, view, position) -> NimUIKit.startP2PSession(getActivity(), "bars_" + this.adapter.getData().get(position).getPin()));
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_head:
                    // Only iv_head is registered as a child-click view in convert, so this is the
                    // only case that can arrive here; the profile screen receives the row's pin
                    // under the key "pin".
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
                // getFansPageResult closes it at once when one does.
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
    public void getFansPageResult(AttentionFriendBean attentionFriendBean, Object f, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null bean means the request failed, and msg is shown as a toast. The empty tip appears
        // unless this was a load-more onto a non-empty list, so a failed first load or refresh
        // shows it even while earlier rows remain.
        if (attentionFriendBean == null) {
            if (!isLoadMoreData || adapter.getData().isEmpty()) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("你还没有粉丝哦！");
            }
            ToastUtil.showToast(mContext, msg);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }
        // The host's counter is updated on every successful response, load-more included.
        activity.setCountData("粉丝", attentionFriendBean.getTotalCount());

        if (attentionFriendBean.getList() != null) {
            if (isLoadMoreData) {
                // An empty load-more page leaves index unchanged, so the next load-more asks for
                // the same page again.
                if (!attentionFriendBean.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(attentionFriendBean.getList()));
                }
            } else {
                // The refresh and plain-load branches act the same. Both just received page 0, so
                // index becomes 1 and the rows are replaced.
                if (isRefresh) {
                    index = 1;
                    // Emptiness is judged on the raw list before conformityData filters it. A page
                    // made only of pin-less rows therefore hides the empty view and leaves the
                    // adapter empty.
                    if (attentionFriendBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没有粉丝哦！");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(attentionFriendBean.getList()));
                } else {
                    index = 1;
                    if (attentionFriendBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没有粉丝哦！");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(attentionFriendBean.getList()));
                }
            }
        } else {
            // A response with a null list shows the empty tip but leaves the adapter's current
            // rows in place.
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("你还没有粉丝哦！");
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Returns a new list holding only rows whose pin is neither null nor empty, in their original
     * order. Example: rows with pins "a", "" and null give a one-row list holding "a".
     */
    private List<AttentionFriendBean.ListBean> conformityData(List<AttentionFriendBean.ListBean> data) {
        List<AttentionFriendBean.ListBean> tempData = new ArrayList<>();
        for (AttentionFriendBean.ListBean listBean : data) {
            if (!TextUtils.isEmpty(listBean.getPin())) {
                tempData.add(listBean);
            }
        }
        return tempData;
    }

    @Subscribe(tags = @Tag("mine_update_more"), thread = EventThread.MAIN_THREAD)
    public void onBlackListUpdate(UserSelfBean selfBean) {
        // After 500 ms, reloads page 0. isRefresh stays false here, so the response takes the
        // plain-load branch, replaces all rows and sets index back to 1. The event's UserSelfBean
        // value is not read.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            index = 0;
            getData();
        }));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_contact_list;
    }

    /**
     * Binds AttentionFriendBean.ListBean rows into item_contact_list, a layout whose group and
     * online views this list hides.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<AttentionFriendBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AttentionFriendBean.ListBean item) {
            int position = helper.getAdapterPosition();
            // The icon URL is a fixed host prefix joined to the row's icon path. The grey color
            // resource is drawn while loading and if loading fails.
            Glide.with(mContext)
                    .load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));

            // Registering iv_head routes avatar taps to the item-child listener instead of the row
            // listener. setGone(id, true) shows a view and false hides it, so the age label hides
            // when age is 0. Names are drawn in color_fd033a for user level 2 or 3 and in
            // color_333333 otherwise. Sex type 1 selects the male icon and background; any other
            // value selects the female ones.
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
