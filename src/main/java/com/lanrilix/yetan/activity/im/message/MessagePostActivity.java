/*
 * Lists the current account's post notifications kept in the local ACache, marks them all read,
 * and opens the post's detail page on tap. getData does the loading. It is run from intData and
 * again from postList whenever an im_message_post bus event is delivered on the main thread, so
 * the list can be rebuilt while the screen is open. The read flags are written back to the cache
 * before the list is reversed for display.
 */
package com.lanrilix.yetan.activity.im.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.bean.MessagePostBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagePostActivity extends BaseActivity<ModelPresenter> {

    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;

    /**
     * Replaced on each getData call. After getData returns, it holds the list in display order.
     */
    List<MessagePostBean> data = new ArrayList<>();
    private LinearLayout ll_empty;
    private TextView tv_tip;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_post_layout);
    }

    @Override
    protected void initView() {
        layoutRefresh = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);

    }

    @Override
    protected void intData() {
        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        layoutRefresh.setEnableRefresh(false);
        layoutRefresh.setEnableLoadMore(false);

        getData();
    }


    private void getData() {
        // This is the same account-suffixed key that getData rewrites below once the items are
        // marked read.
        String postStr = ACache.get(this).getAsString("publishArticleJson" + Preferences.getUserAccount());

        if (!TextUtils.isEmpty(postStr)) {
            // An empty cache gives an empty list, so the empty state appears.
            data = JSON.parseArray(postStr, MessagePostBean.class);
        } else {
            data = new ArrayList<>();
        }

        if (data != null && data.size() > 0) {
            ll_empty.setVisibility(View.GONE);
            // Every loaded item is flagged read and then stored back, so later readers of this key
            // see these posts as read.
            for (MessagePostBean bean : data) {
                bean.setRead(true);
            }

            // The list is serialised before the reverse below, so the cache keeps its original
            // order. Storing after reversing would flip the stored order on every load.
            ACache.get(getApplication()).put(
                    "publishArticleJson"
                            + Preferences.getUserAccount()
                    , JSON.toJSONString(data)
            );

            // Reverses for display so the last cached item sits at the top.
            Collections.reverse(data);
            adapter.setNewData(data);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("暂无新消息通知");
        }
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {

                    // Repeat taps on the same view within 1000 ms are dropped.
                    if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                        return;
                    }

                    // Opens the post detail page with the bean's dataId under the "id" extra.
                    startActivity(new Intent(this, PostDetailsActivity.class)
                            .putExtra("id", this.adapter.getData().get(position).getDataId()));

                }
        );
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }


    @Subscribe(
            tags = {
                    @Tag("im_message_post")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void postList(Boolean isRefresh) {
        getData();
    }


    /**
     * 消息列表数据适配器
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<MessagePostBean,
            BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_message_post);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MessagePostBean item) {
            int position = helper.getAdapterPosition();
            // The bean's icon path is appended to a fixed host. A plain colour shows while the
            // image loads and if it fails.
            Glide.with(mContext).load("https://cdn.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
            String prefix = "";
            // img and video types get a bracketed tag before the text, and other types get none.
            if (item.getType().equals("img")){
                prefix = "[图片] ";
            } else if (item.getType().equals("video")){
                prefix = "[视频] ";
            }
            String content;
            // Example: a video item with empty content shows only its tag, while a plain item with
            // empty content shows an empty line.
            if (!TextUtils.isEmpty(item.getContent())){
                content = prefix + item.getContent();
            } else {
                content = prefix;
            }

            helper.setText(R.id.tv_time, TimeTransform.formatTimeNowadayIM(item.getOperateTime()))
                    .setText(R.id.tv_name, item.getName())
                    .setText(R.id.tv_content, content);
        }
    }


    @Override
    public int getBarColor() {
        return R.color.color_f5f5f5;
    }

}
