package com.lanrilix.yetan.activity.im;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 联系人 - 搜索
 */
public class ContactSearchActivity extends BaseActivity<ModelPresenter> {


    private static final String TAG = "ContactSearchActivity";
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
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

        // Both pull gestures are disabled, so the listener set in bindEvent does not run from user
        // pulls while these stay false.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setEnableRefresh(false);

    }

    private void getData(String name) {
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(edtName);
        // This local TAG shadows the static String field and refers to the activity; the lambdas
        // use it as the Context.
        ContactSearchActivity TAG = this;

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            closeKeyboard(TAG);
            finish();
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;

                long now = SystemClock.uptimeMillis();

                // A synthetic ACTION_CANCEL ends any touch or scroll still in progress on the list
                // before reloading.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The footer closes by itself after 2000 ms whether or not data arrives.
                layoutRefresh.finishLoadMore(2000);

                getData(edtName.getText().toString().trim());
                closeKeyboard(TAG);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts again from page index 0 and marks the load as a refresh rather
                // than an append.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);

                getData(edtName.getText().toString().trim());
                closeKeyboard(TAG);
            }
        });

    }

    /**
     * Inner (non-static) adapter, so it keeps a reference to the enclosing activity. Items are
     * plain strings.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            int position = helper.getAdapterPosition();

            Glide.with(mContext).load("https://upload.example/img/5b837f05cdc84d26a12f54bced6b7b5f.jpg").into((ImageView) helper.getView(R.id.iv_head));


            // The online label is hidden on every row.
            helper.setGone(R.id.tv_online,false);
        }
    }

}
