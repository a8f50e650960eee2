/*
 * Looks up a single account by the text typed in the name field and shows it as a one-row list. A
 * click on the search row trims the input, clears the list and calls the presenter's
 * findUserByAccount. The presenter answers through findUserResult, which either shows the user or
 * hides the list and shows a not-found message quoting the query. Tapping the row opens
 * MineCenterActivity for that user's pin. The refresh layout's handlers re-run the same lookup,
 * but intData switches both gestures off.
 */
package com.lanrilix.yetan.activity.im;

import android.content.Intent;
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
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.bean.AddFriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;

/**
 * 联系人 - 搜索
 */
public class AddFriendActivity extends BaseActivity<ModelPresenter> implements PresenterView.FindUserView {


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
        setContentView(R.layout.activity_add_friend_layout);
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


        // The not-found message starts hidden and is shown only by findUserResult when no user
        // comes back.
        tvSearchResult.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {

        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // With both gestures off and nothing in this class turning them on, a lookup starts only
        // from the search row click.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setEnableRefresh(false);

    }

    private void getData(String name) {
        // The query is the trimmed field text. The answer comes back through findUserResult, the
        // FindUserView callback this class implements.
        presenter.findUserByAccount(name);
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(edtName);
        AddFriendActivity activity = this;

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            closeKeyboard(activity);
            finish();
        });

        findViewById(R.id.rl_search).setOnClickListener(v -> {
            String name = activity.edtName.getText().toString().trim();

            // Trimming makes whitespace-only input count as empty, so "   " shows the prompt toast
            // and sends no request.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(activity, "输入夜探ID号");
            }else {
                // This undoes the not-found state of a previous search. setNewData(null) also
                // clears the old row so it is not shown while the new lookup is pending.
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.tvSearchResult.setVisibility(View.GONE);
                activity.adapter.setNewData(null);
                activity.closeKeyboard(activity);
                getData(name);
            }

        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            activity.closeKeyboard(activity);

            // Rows without a pin are ignored, because MineCenterActivity receives the user only
            // through the "pin" extra.
            if (!TextUtils.isEmpty(activity.adapter.getData().get(position).getPin())){
                startActivity(new Intent(activity, MineCenterActivity.class).putExtra("pin",activity.adapter.getData().get(position).getPin()));
            }

        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;

                long now = SystemClock.uptimeMillis();

                // A synthetic ACTION_CANCEL at (0,0) ends any touch still in progress on the list
                // before its contents change.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // This closes the load-more indicator after 2000 ms even if no answer arrives.
                // findUserResult closes it as soon as one does.
                layoutRefresh.finishLoadMore(2000);

                getData(edtName.getText().toString().trim());

                closeKeyboard(activity);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);

                getData(edtName.getText().toString().trim());
                closeKeyboard(activity);
            }
        });

    }

    @Override
    public void findUserResult(AddFriendBean bean, Object extra, String message) {
        // Both finish calls run on every result, so whichever indicator is open gets closed.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A bean with an empty pin is treated like a null bean, and the message argument is not
        // shown. For example, the query "abc" puts “abc” inside the not-found text.
        if (bean == null || TextUtils.isEmpty(bean.getPin())){
            recyclerView.setVisibility(View.GONE);
            tvSearchResult.setVisibility(View.VISIBLE);
            tvSearchResult.setText(String.format("搜索不到“%s”用户",edtName.getText().toString().trim()));
        }else {
            // This replaces any previous content with exactly this one user.
            adapter.setNewData(Collections.singletonList(bean));
        }

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }


    /**
     * Static nested adapter that binds AddFriendBean rows into the shared item_contact_list
     * layout.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<AddFriendBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_contact_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AddFriendBean item) {
            int position = helper.getAdapterPosition();

            // The icon value is appended to a fixed base address. The same grey colour serves as
            // both the placeholder and the error image.
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));

            // The online badge, group count and group row are always hidden here. Age appears only
            // when it is non-zero. userLevel 2 or 3 uses color_fd033a for the name, and any other
            // level uses color_333333. sexType 1 selects the male icon and its background, and
            // every other value selects the female ones.
            helper.setGone(R.id.tv_online,false)
                    .setGone(R.id.tv_group_count,false)
                    .setGone(R.id.rl_group,false)
                    .setGone(R.id.tv_age,item.getAge() != 0)//是否显示
                    .setText(R.id.tv_name,item.getNickName())
                    .setTextColor(R.id.tv_name, (item.getUserLevel() == 2 || item.getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_male : R.mipmap.icon_female)
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9);

        }
    }

}
