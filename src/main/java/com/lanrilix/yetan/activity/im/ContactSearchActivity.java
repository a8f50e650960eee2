/*
 * Searches the friend list as the user types. Every change in the name field, observed through
 * RxTextView, resets paging and calls the presenter's friend query, whose answer arrives in
 * friendResult. The paging state (index, isRefresh and isLoadMoreData) is shared by the text
 * watcher, the refresh and load-more handlers and friendResult. friendResult reads the flags to
 * choose between replacing and appending rows, then clears them. Tapping a row starts a NimUIKit
 * one-to-one chat with that friend's pin.
 */
package com.lanrilix.yetan.activity.im;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 联系人 - 搜索
 */
public class ContactSearchActivity extends BaseActivity<ModelPresenter> implements PresenterView.FriendView {


    private static final String TAG = "ContactSearchActivity";
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Next page number that load-more will request. It is set to 1 after a first page is shown and
     * grows by one for each non-empty appended page.
     */
    private int index = 0;
    private int pageSize = 20;
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    private TextView tvSearchResult;
    private EditText edtName;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_search_layout);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {

        layoutRefresh = (SmartRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvSearchResult = (TextView) findViewById(R.id.tv_search_result);
        edtName = (EditText) findViewById(R.id.edt_name);


        tvSearchResult.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {

        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setEnableRefresh(false);

    }

    private void getData(String name) {
        // A refresh always asks for page 0, and load-more asks for page index. For example, after
        // the first page index is 1, so load-more requests page 1. If that page has rows, index
        // becomes 2.
        presenter.friend(name, "", isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(edtName);
        ContactSearchActivity activity = this;

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            closeKeyboard(activity);
            finish();
        });

        // The chat account is "bars_" plus the pin. this.adapter is used because the lambda
        // parameter named adapter shadows the field.
        adapter.setOnItemClickListener((adapter, view, position) -> NimUIKit.startP2PSession(activity, "bars_" + this.adapter.getData().get(position).getPin()));

        // textChanges emits the current text as soon as it is subscribed, so the initially empty
        // field takes the else branch. Every later edit that leaves non-blank text sends a new
        // first-page request.
        addDisposable(RxTextView.textChanges(edtName).subscribe(charSequence -> {
            if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                layoutRefresh.setEnableLoadMore(true);
                layoutRefresh.setEnableRefresh(true);
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                adapter.setNewData(null);
                getData(charSequence.toString().trim());
            } else {
                layoutRefresh.setEnableLoadMore(false);
                layoutRefresh.setEnableRefresh(false);
                tvSearchResult.setVisibility(View.GONE);
                adapter.setNewData(null);
            }
        }));

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;

                long now = SystemClock.uptimeMillis();

                // A synthetic ACTION_CANCEL at (0,0) ends any touch still in progress on the list
                // before new rows are appended.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // This closes the load-more indicator after 2000 ms at the latest. friendResult
                // closes it as soon as an answer arrives.
                layoutRefresh.finishLoadMore(2000);

                getData(edtName.getText().toString().trim());
                closeKeyboard(activity);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // index is not touched here, because friendResult sets it to 1 after any result
                // that was not a load-more.
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);

                getData(edtName.getText().toString().trim());
                closeKeyboard(activity);
            }
        });

    }

    @Override
    public void friendResult(FriendBean result, Object result2, String err) {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null result shows err as a toast and returns before the paging flags are cleared.
        if (result == null) {
            ToastUtil.showToast(this, err);
            return;
        }
        // When the list is present, a load-more appends only a non-empty page and then advances
        // index. Any other answer replaces the rows and sets index to 1.
        if (result.getList() != null) {
            tvSearchResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (isLoadMoreData) {
                if (!result.getList().isEmpty()) {
                    index++;
                    adapter.addData(result.getList());
                }
            } else {
                index = 1;
                adapter.setNewData(result.getList());
            }
        } else if (adapter.getData().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tvSearchResult.setVisibility(View.VISIBLE);
            tvSearchResult.setText(String.format("没有找到“%s”", edtName.getText().toString().trim()));
        }
        // Clearing both flags makes the next answer count as a first page unless onLoadMore sets
        // isLoadMoreData again.
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Inner (non-static) adapter, so it keeps a reference to the enclosing activity.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<FriendBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FriendBean.ListBean item) {
            int position = helper.getAdapterPosition();

            // The icon value is appended to a fixed base address, with the same grey colour as
            // placeholder and error image.
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
            helper.setText(R.id.tv_name, item.getNickName());


            // Only the online badge is hidden here. The other optional views in the shared item
            // layout keep their layout defaults.
            helper.setGone(R.id.tv_online,false);
        }
    }

}
