/*
 * Searches friends by keyword page by page and lets the user tick them. The running selection
 * arrives in the launching Intent and goes back with RESULT_OK when done is tapped. Each non-blank
 * text change resets paging and asks the presenter for page 0. friendResult then fills or extends
 * the list, copying each row's selected flag from the kept selection by pin. Ticks in the rows
 * update that selection through changeSelectFriendData, and in single mode clearAdapterData
 * empties it first. index, isRefresh and isLoadMoreData are shared between the request side and
 * friendResult to decide whether a reply replaces or appends rows.
 */
package com.lanrilix.yetan.activity.im.select;

import android.app.Activity;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity<ModelPresenter> implements PresenterView.FriendView {

    private SmartRefreshLayout layoutRefresh;

    private RecyclerView rcvFriend;

    private TextView tvCount, tvDone, tvSearchResult;

    private EditText edtName;

    private RcvFriendAdapter friendAdapter;
    /**
     * Page index sent with the next request; friendResult sets it to 1 after a first page and
     * raises it after each non-empty extra page.
     */
    private int index = 0;
    private int pageSize = 20;

    /**
     * Mode flags are set just before a request and cleared at the end of a handled friendResult;
     * they tell it whether to append or replace rows.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    /**
     * When true, ticking a row leaves only that row selected.
     */
    boolean isSingle;

    List<FriendBean.ListBean> originalData = new ArrayList<>();//所有选中的数据
    /**
     * Passed through with the keyword on every search request.
     */
    String tid;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_friend);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        layoutRefresh = findViewById(R.id.layout_refresh);
        rcvFriend = findViewById(R.id.rcv_friend);
        tvCount = findViewById(R.id.tv_count);
        tvDone = findViewById(R.id.tv_done);
        tvSearchResult = findViewById(R.id.tv_search_result);
        edtName = findViewById(R.id.edt_name);

        tvSearchResult.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        tid = getIntent().getStringExtra("tid");
        // Replaces the empty list with the caller's selection, which must be present because its
        // size is read just below.
        originalData = getIntent().getParcelableArrayListExtra("data");
        // 获取展示好友列表的adapter
        friendAdapter = new RcvFriendAdapter();
        rcvFriend.setLayoutManager(new LinearLayoutManager(this));
        rcvFriend.setAdapter(friendAdapter);

        // The label is the string resource followed by the count, so three chosen friends give the
        // resource text then " (3)".
        tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", originalData.size()));

        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setEnableRefresh(false);
    }

    private void getData(String keyword) {
        presenter.friend(keyword, tid, index, pageSize);
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(edtName);
        findViewById(R.id.tv_back).setOnClickListener((v) -> {
            closeKeyboard(this);
            finish();
        });

        findViewById(R.id.tv_done).setOnClickListener((v) -> {
            closeKeyboard(this);
            Intent data = new Intent();
            // Returns the whole current selection, including choices made before this screen
            // opened.
            data.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) originalData);
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        // textChanges also emits the current text on subscribe, so the empty branch runs once at
        // start, keeping the list empty and both gestures off.
        addDisposable(RxTextView.textChanges(edtName).subscribe(charSequence -> {
            if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                layoutRefresh.setEnableLoadMore(true);
                layoutRefresh.setEnableRefresh(true);
                // A new keyword starts again from page 0 and clears old rows before the request,
                // so its reply is handled as a replacement.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                friendAdapter.setNewData(null);
                getData(charSequence.toString().trim());
            } else {
                layoutRefresh.setEnableLoadMore(false);
                layoutRefresh.setEnableRefresh(false);
                tvSearchResult.setVisibility(View.GONE);
                friendAdapter.setNewData(null);
            }
        }));

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a cancel event stamped with the current uptime to the list, so a touch in
                // progress on a row ends before new rows arrive.
                long now = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                rcvFriend.dispatchTouchEvent(cancelEvent);
                // The 2000 ms finish is a fallback; friendResult ends the animation as soon as a
                // reply comes.
                layoutRefresh.finishLoadMore(2000);
                getData(edtName.getText().toString().trim());
                closeKeyboard(SearchFriendActivity.this);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                friendAdapter.setNewData(null);
                getData(edtName.getText().toString().trim());
                closeKeyboard(SearchFriendActivity.this);
            }
        });

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void friendResult(FriendBean result, Object result2, String err) {
        // Both animations are stopped first, so even an ignored or failed reply leaves no spinner
        // running.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A reply that arrives after the field was cleared is dropped, so it cannot refill the
        // list the user emptied.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            return;
        }
        if (result == null) {
            ToastUtil.showToast(this, err);
            return;
        }
        if (result.getList() != null) {
            tvSearchResult.setVisibility(View.GONE);
            rcvFriend.setVisibility(View.VISIBLE);
            // Paging example: the first search asks for page 0 and its reply sets index to 1; a
            // load-more then asks for page 1, and if rows come back index becomes 2. An empty
            // extra page leaves index unchanged, so the next load-more asks for the same page.
            if (isLoadMoreData) {
                //加载更多
                if (!result.getList().isEmpty()) {
                    index++;
                    friendAdapter.addData(conformityData(result.getList()));
                }
            } else if (isRefresh) {
                //刷新
                index = 1;
                friendAdapter.setNewData(conformityData(result.getList()));
            } else {
                //刷新
                index = 1;
                friendAdapter.setNewData(conformityData(result.getList()));
            }
        } else {
            // A null list shows the not-found text only when no rows are already shown, so a null
            // reply for an extra page keeps the current rows.
            if (friendAdapter.getData().isEmpty()) {
                rcvFriend.setVisibility(View.GONE);
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText(String.format("没有找到“%s”", edtName.getText().toString().trim()));
            }
        }
        isLoadMoreData = false;
        isRefresh = false;
    }


    /**
     * Copies the selected flag from the kept selection onto matching rows of a fresh page by
     * comparing pins, stopping at the first match. Rows with no match keep their own flag. The
     * cost is selection size times page size.
     */
    private List<FriendBean.ListBean> conformityData(List<FriendBean.ListBean> listBeans) {
        for (FriendBean.ListBean temp1 : originalData) {
            for (FriendBean.ListBean temp2 : listBeans) {
                if (temp1.getPin().equals(temp2.getPin())) {
                    temp2.setSelect(temp1.isSelect());
                    break;
                }
            }
        }
        return listBeans;
    }

    /**
     * 更新已选中好友数据
     */
    private void changeSelectFriendData(FriendBean.ListBean temp1) {
        // The deselect path removes the first entry with the same pin, refreshes the count, and
        // dims done to half opacity once nothing is left. If no pin matches, nothing changes.
        if (!temp1.isSelect()) {
            for (int index = 0; index < originalData.size(); index++) {
                FriendBean.ListBean temp2 = originalData.get(index);
                if (temp2.getPin().equals(temp1.getPin())) {
                    originalData.remove(index);
                    tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", originalData.size()));

                    if (originalData.size() == 0) {
                        tvDone.setAlpha(0.5f);
                    } else {
                        tvDone.setAlpha(1f);
                    }
                    return;
                }
            }
        } else {
            // The select path appends the row object itself with no pin check, then updates the
            // count and makes done fully opaque.
            originalData.add(temp1);
            tvCount.setText(String.format(getResources().getString(R.string.select_friend) + " (%s)", originalData.size()));
            tvDone.setAlpha(1f);
        }
    }


    /**
     * Acts only on a row just ticked: it empties the selection and unticks every other shown row.
     * The caller then adds this row back through changeSelectFriendData, leaving exactly one
     * choice.
     */
    private void clearAdapterData(FriendBean.ListBean temp1) {
        if (temp1.isSelect()) {
            originalData.clear();
            for (FriendBean.ListBean temp2 : friendAdapter.getData()) {
                if (!temp2.getPin().equals(temp1.getPin())) {
                    temp2.setSelect(false);
                }
            }
            friendAdapter.notifyDataSetChanged();
        }

    }

    //展示好友listView的adapter
    class RcvFriendAdapter extends BaseQuickAdapter<FriendBean.ListBean, BaseViewHolder> {

        public RcvFriendAdapter() {
            super(R.layout.item_all_friend);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FriendBean.ListBean item) {
            int pos = helper.getAdapterPosition();

            // The item icon path is joined to a fixed base; a grey fill shows while loading and on
            // failure.
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));


            // setGone shows a view when its flag is true. Names of level 2 or 3 users get the
            // highlight colour, age is hidden when 0, and sex type 1 gets the male icon while any
            // other value gets the female one. Rows in a common team show only the blocked marker
            // and neither tick; other rows show img_select when selected and img_unselect
            // otherwise. The spacer shows only on the first row.
            helper.setText(R.id.tv_name, item.getNickName())
                    .setTextColor(R.id.tv_name, item.getUserLevel() == 2 || item.getUserLevel() == 3 ? getResources().getColor(R.color.color_fd033a) : getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_age, String.valueOf(item.getAge()))
                    .setGone(R.id.tv_age, item.getAge() == 0 ? false : true)
                    .setImageResource(R.id.iv_sex, item.getSexType() == 1 ? R.mipmap.icon_male : R.mipmap.icon_female)
                    .setBackgroundRes(R.id.ll_sex, item.getSexType() == 1 ? R.drawable.shape_solid_r106ac1f8 : R.drawable.shape_solid_r10ff3ec9)
                    .setGone(R.id.img_select, item.isInCommonTeam() ? false : item.isSelect())
                    .setGone(R.id.img_unselect, item.isInCommonTeam() ? false : item.isSelect() ? false : true)
                    .setGone(R.id.img_select_no, item.isInCommonTeam() ? true : false)
                    .setGone(R.id.view_placeholder, pos == 0 ? true : false);

            // Tapping the filled tick deselects the row; both icons are swapped directly on this
            // holder before the selection is updated.
            helper.setOnClickListener(R.id.img_select, view -> {
                item.setSelect(false);

                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());
                //更新已选中好友数据
                changeSelectFriendData(item);

            });

            helper.setOnClickListener(R.id.img_unselect, view -> {
                item.setSelect(true);

                helper.setGone(R.id.img_select, item.isSelect());
                helper.setGone(R.id.img_unselect, !item.isSelect());
                // In single mode the other choices are cleared before this row is added, so this
                // call must come before changeSelectFriendData.
                if (isSingle) {
                    clearAdapterData(item);
                }
                //更新已选中好友数据
                changeSelectFriendData(item);

            });
        }
    }
}
