/*
 * Shows the user's friends in pages with a strip of currently chosen friends above them, and
 * returns the choice to the caller. The intent's type value changes the rules: 2 hides friends
 * whose pins were passed in, 3 requires at least two picks, 4 returns prefixed pin strings instead
 * of beans, and 5 allows only one pick. Friend pages come from presenter.friend into friendResult,
 * where each page takes its selected flags from the strip by pin. Row taps and chip taps change
 * selectAdapter's data, and a search screen started for result 1001 can replace it.
 */
package com.lanrilix.yetan.activity.im.select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendActivity extends BaseActivity<ModelPresenter> implements PresenterView.FriendView {
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView rcvSelect, rcvFriend;
    private RcvFriendAdapter friendAdapter;
    private RcvSelectAdapter selectAdapter;
    private TextView tvCount, tvDone;
    /**
     * index is the next page number to request; pageSize is rows per page.
     */
    private int index = 0, pageSize = 20;
    /**
     * isRefresh and isLoadMoreData tell friendResult which request it is answering; both are
     * cleared after every response.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    /**
     * Preselected friends from the intent; this list becomes the strip adapter's data.
     */
    List<FriendBean.ListBean> originalData = new ArrayList<>();
    /**
     * Pins hidden from the list when type is 2.
     */
    List<String> originalPins = new ArrayList<>();
    int type;
    String tid;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_friend);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        layoutRefresh = findViewById(R.id.layout_refresh);
        rcvSelect = findViewById(R.id.rcv_select);
        rcvFriend = findViewById(R.id.rcv_friend);
        tvCount = findViewById(R.id.tv_count);
        tvDone = findViewById(R.id.tv_done);
    }

    @Override
    protected void intData() {
        // Defaults to 1 when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        tid = getIntent().getStringExtra("tid");
        List<FriendBean.ListBean> list = getIntent().getParcelableArrayListExtra("data");
        List<String> pins = getIntent().getStringArrayListExtra("pins");
        if (list != null) {
            originalData = list;
        }
        if (pins != null) {
            originalPins = pins;
        }
        selectAdapter = new RcvSelectAdapter();
        friendAdapter = new RcvFriendAdapter();
        rcvFriend.setLayoutManager(new LinearLayoutManager(this));
        rcvFriend.setAdapter(friendAdapter);
        rcvSelect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rcvSelect.setAdapter(selectAdapter);
        selectAdapter.setNewData(originalData);

        tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", originalData.size()));
        tvDone.setAlpha(originalData.size() == 0 ? 0.5f : 1f);
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    private void getData() {
        // A refresh asks for page 0; other loads ask for the page in index.
        presenter.friend("", tid, isRefresh ? 0 : index, pageSize);
    }

    @Override
    protected void bindEvent() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // The search screen gets the current strip, the tid and single mode when type is 5; its
        // answer comes back in onActivityResult under request code 1001.
        findViewById(R.id.img_search).setOnClickListener(v ->
                startActivityForResult(new Intent(SelectFriendActivity.this, SearchFriendActivity.class)
                        .putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectAdapter.getData())
                        .putExtra("tid", tid)
                        .putExtra("isSingle", type == 5), 1001));

        findViewById(R.id.tv_done).setOnClickListener(v -> {
            if (selectAdapter.getData().isEmpty()) {
                ToastUtil.showToast(this, "请选择好友");
            } else {
                // With type 3, a single chosen friend only shows a toast and the screen stays
                // open.
                if (type == 3 && selectAdapter.getData().size() < 2) {
                    ToastUtil.showToast(this, "至少邀请两个好友才能建群");
                    return;
                }
                Intent intent = new Intent();
                // With type 4, each non-empty pin gets the prefix "bars_", e.g. pin "x1" becomes
                // "bars_x1"; other types return the beans.
                if (type == 4) {
                    ArrayList<String> pins = new ArrayList<>();
                    for (FriendBean.ListBean item : selectAdapter.getData()) {
                        if (!TextUtils.isEmpty(item.getPin())) {
                            pins.add("bars_" + item.getPin());
                        }
                    }
                    intent.putStringArrayListExtra("data", pins);
                } else {
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectAdapter.getData());
                }
                setResult(RESULT_OK, intent);
                finish();
            }


        });

        // Tapping a chip removes it only when a friend with the same pin is in the loaded list;
        // that row is unticked and redrawn as well.
        selectAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < friendAdapter.getData().size(); i++) {
                if (selectAdapter.getData().get(position).getPin().equals(friendAdapter.getData().get(i).getPin())) {
                    friendAdapter.getData().get(i).setSelect(false);
                    friendAdapter.notifyItemChanged(i);
                    selectAdapter.remove(position);
                    if (selectAdapter.getData().size() == 0) {
                        tvDone.setAlpha(0.5f);
                    }
                    tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", selectAdapter.getData().size()));

                    break;
                }
            }
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a cancel event so any touch gesture under way in the list ends before the
                // new page is requested.
                rcvFriend.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
                // Closes the footer after 2000 ms even if no answer has come; friendResult also
                // closes it when the answer arrives.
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
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void friendResult(FriendBean data, Object tip, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        if (data.getList() != null) {
            // index advances only on a non-empty page, so an empty page leaves the next request
            // unchanged; e.g. the first load asks for page 0 and sets index to 1, then a load-more
            // asks for page 1 and sets it to 2.
            if (isLoadMoreData) {
                if (!data.getList().isEmpty()) {
                    index++;
                    friendAdapter.addData(conformityData(data.getList()));
                }
            } else if (isRefresh) {
                // Refresh and the first load both asked for page 0, so they replace the rows and
                // set index to 1.
                index = 1;
                friendAdapter.setNewData(conformityData(data.getList()));
            } else {
                index = 1;
                friendAdapter.setNewData(conformityData(data.getList()));
            }
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The strip is replaced by the returned list; every loaded row is first unticked and
            // then takes the flag of the returned entry with the same pin, so rows missing from
            // that list end up unticked.
            List<FriendBean.ListBean> newData = data.getParcelableArrayListExtra("data");
            selectAdapter.setNewData(newData);
            tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", selectAdapter.getData().size()));

            for (FriendBean.ListBean item : friendAdapter.getData()) {
                item.setSelect(false);
                for (FriendBean.ListBean listBean : newData) {
                    if (listBean.getPin().equals(item.getPin())) {
                        item.setSelect(listBean.isSelect());
                        break;
                    }
                }
            }
            friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 矫正数据
     */
    private List<FriendBean.ListBean> conformityData(List<FriendBean.ListBean> list) {
        for (FriendBean.ListBean item : selectAdapter.getData()) {
            for (FriendBean.ListBean listBean : list) {
                if (item.getPin().equals(listBean.getPin())) {
                    listBean.setSelect(item.isSelect());
                    break;
                }
            }
        }

        if (type == 2) {
            List<FriendBean.ListBean> data = new ArrayList<>();
            for (FriendBean.ListBean item : list) {
                if (!originalPins.contains(item.getPin())) {
                    data.add(item);
                }
            }
            return data;
        } else {
            return list;
        }
    }

    /**
     * A cleared flag removes the strip entry with the same pin; a set flag appends the item and
     * scrolls the strip so the new chip is in view; the count label and done button opacity
     * follow.
     */
    private void changeSelectFriendData(FriendBean.ListBean item) {
        if (!item.isSelect()) {
            for (int i = 0; i < selectAdapter.getData().size(); i++) {
                if (selectAdapter.getData().get(i).getPin().equals(item.getPin())) {

                    selectAdapter.remove(i);
                    if (selectAdapter.getData().size() == 0) {
                        tvDone.setAlpha(0.5f);
                    }

                    tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", selectAdapter.getData().size()));

                    break;
                }
            }
        } else {
            selectAdapter.addData(item);

            tvDone.setAlpha(1f);
            tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", selectAdapter.getData().size()));

            rcvSelect.smoothScrollToPosition(selectAdapter.getItemCount() - 1);

        }
    }

    /**
     * 只能选择一个用户
     */
    private void clearAdapterData(FriendBean.ListBean item) {
        if (item.isSelect()) {
            selectAdapter.setNewData(null);
            for (FriendBean.ListBean friendBean : friendAdapter.getData()) {
                if (!friendBean.getPin().equals(item.getPin())) {
                    friendBean.setSelect(false);
                }
            }

            friendAdapter.notifyDataSetChanged();
        }
    }

    class RcvFriendAdapter extends BaseQuickAdapter<FriendBean.ListBean, BaseViewHolder> {
        private RcvFriendAdapter() {
            super(R.layout.item_all_friend);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FriendBean.ListBean item) {
            int pos = helper.getAdapterPosition();
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_head));

            // The name colour depends on user level 2 or 3, and the age shows only when it is
            // nonzero.
            helper.setText(R.id.tv_name, item.getNickName())
                    .setTextColor(R.id.tv_name, getResources().getColor((item.getUserLevel() == 2 || item.getUserLevel() == 3) ? R.color.color_fd033a : R.color.color_333333))
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setGone(R.id.tv_age, item.getAge() != 0)
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_male : R.mipmap.icon_female)
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9)
                    .setGone(R.id.img_select, !item.isInCommonTeam() && item.isSelect())
                    .setGone(R.id.img_unselect, !item.isInCommonTeam() && !item.isSelect())
                    .setGone(R.id.img_select_no, item.isInCommonTeam())
                    .setGone(R.id.view_placeholder, pos == 0);

            helper.setOnClickListener(R.id.img_select, view -> {
                item.setSelect(false);
                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());

                getOuter().changeSelectFriendData(item);
            });

            helper.setOnClickListener(R.id.img_unselect, view -> {
                item.setSelect(true);
                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());

                // Must run before changeSelectFriendData, so the item is appended to an empty
                // strip.
                if (getOuter().type == 5) {
                    getOuter().clearAdapterData(item);
                }

                getOuter().changeSelectFriendData(item);
            });


        }

        private SelectFriendActivity getOuter() {
            return SelectFriendActivity.this;
        }
    }

    /**
     * Chips show the avatar only.
     */
    static class RcvSelectAdapter extends BaseQuickAdapter<FriendBean.ListBean, BaseViewHolder> {
        private RcvSelectAdapter() {
            super(R.layout.item_select_friend);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FriendBean.ListBean item) {
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_head));

        }


    }
}
