/*
 * Lets the user search a team list by name and tick or untick groups, then returns the chosen
 * groups to the caller. The caller's current choice arrives in the "data" extra and becomes
 * originalData. The team list is fetched once through the presenter and kept in tempData, and each
 * change to the search text filters that copy. Before matches are shown, each one takes its
 * selected flag from originalData. Row taps feed changeSelectFriendData, which keeps originalData,
 * the count label and the done button in step, and the done button sends originalData back with
 * RESULT_OK.
 */
package com.lanrilix.yetan.activity.im.select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TeamListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding3.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseActivity<ModelPresenter> implements PresenterView.QueryTeamListView {
    private EditText edtName;
    private TextView tvSearchResult,tvDone,tvCount;
    private RecyclerView rcvGroup;
    private RcvGroupAdapter adapter;

    /**
     * Groups currently chosen; rows are added and removed here as they are toggled, and this list
     * is what the done button returns.
     */
    List<TeamListBean.ListBean> originalData = new ArrayList<>();
    /**
     * Full team list from the query; searches filter this list, and it stays empty until
     * getQueryTeamListResult stores a non-null result.
     */
    List<TeamListBean.ListBean> tempData = new ArrayList<>();


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_group);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        rcvGroup = findViewById(R.id.rcv_group);
        tvCount = findViewById(R.id.tv_count);
        tvDone = findViewById(R.id.tv_done);
        tvSearchResult = findViewById(R.id.tv_search_result);
        edtName = findViewById(R.id.edt_name);
        tvSearchResult.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        originalData = getIntent().getParcelableArrayListExtra("data");
        adapter = new RcvGroupAdapter();
        rcvGroup.setLayoutManager(new LinearLayoutManager(this));
        rcvGroup.setAdapter(adapter);

        // Count of groups passed in, e.g. three preselected groups show "(3)" after the label
        // string.
        tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", originalData.size()));
        // The dialog stays up until getQueryTeamListResult dismisses it, on success or on failure.
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    private void getData() {
        presenter.queryTeamList();
    }

    @Override
    protected void bindEvent() {
        showKeyboardDelayed(edtName);
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            closeKeyboard(this);
            finish();
        });

        findViewById(R.id.tv_done).setOnClickListener(v -> {
            closeKeyboard(this);
            Intent intent = new Intent();
            // The cast needs the stored list to be an ArrayList, as the intent extra produced.
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) originalData);
            setResult(RESULT_OK,intent);
            finish();
        });

        // Each text change filters again; blank or whitespace-only input hides the not-found text
        // and empties the list rather than showing every group.
        addDisposable(RxTextView.textChanges(edtName).subscribe(CharSequence -> {
            if (!TextUtils.isEmpty(CharSequence.toString().trim())) {
                //筛选数据
                screenData(CharSequence.toString().trim());
            } else {
                tvSearchResult.setVisibility(View.GONE);
                adapter.setNewData(null);
            }
        }));
    }

    /**
     * Case-sensitive substring match on the group name, e.g. key "ab" matches "Cab club" but not
     * "AB"; rows with no name are skipped, and matches go through conformityData before display.
     */
    private void screenData(String key) {
        TeamListBean bean = new TeamListBean();
        List<TeamListBean.ListBean> list = new ArrayList<>();
        for (TeamListBean.ListBean item : tempData) {
            if (!TextUtils.isEmpty(item.getTname()) && item.getTname().contains(key)) {
                list.add(item);
            }
        }

        bean.setList(list);

        // Clears the rows first, so the not-found branch below checks an adapter with no rows
        // left.
        adapter.setNewData(null);
        if (bean.getList() == null || bean.getList().isEmpty()) {
            if (adapter.getData().isEmpty()) {
                rcvGroup.setVisibility(View.GONE);
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText(String.format("没有找到“%s”", edtName.getText().toString().trim()));
            }
        } else {
            tvSearchResult.setVisibility(View.GONE);
            rcvGroup.setVisibility(View.VISIBLE);
            adapter.setNewData(conformityData(bean.getList()));
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void getQueryTeamListResult(TeamListBean result, Object tip, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(this,msg);
            return;
        }
        // Only stores the list; rows appear once the user types a search term.
        tempData = result.getList();

    }

    /**
     * 矫正数据
     */
    private List<TeamListBean.ListBean> conformityData(List<TeamListBean.ListBean> list) {
        for (TeamListBean.ListBean item : originalData) {
            for (TeamListBean.ListBean listBean : list) {
                if (item.getTid().equals(listBean.getTid())) {
                    listBean.setSelect(item.isSelect());
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Runs after a row's flag has flipped: a cleared flag removes the first chosen entry with the
     * same tid, a set flag appends the row object itself; then the count label is updated and the
     * done button gets opacity 0.5 at zero chosen, else 1.
     */
    private void changeSelectFriendData(TeamListBean.ListBean item) {
        if (!item.isSelect()) {
            for (int i = 0; i < originalData.size(); i++) {
                if (originalData.get(i).getTid().equals(item.getTid())) {

                    originalData.remove(i);
                    tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", originalData.size()));

                    if (originalData.size() == 0) {
                        tvDone.setAlpha(0.5f);
                    }else {
                        tvDone.setAlpha(1f);
                    }
                    break;
                }
            }
        } else {
            originalData.add(item);
            tvCount.setText(String.format(getResources().getString(R.string.select_group) + " (%s)", originalData.size()));
            tvDone.setAlpha(1f);
        }
    }

    class RcvGroupAdapter extends BaseQuickAdapter<TeamListBean.ListBean, BaseViewHolder> {
        private RcvGroupAdapter() {
            super(R.layout.item_select_group_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TeamListBean.ListBean item) {
            int pos = helper.getAdapterPosition();
            // The icon path is appended to a fixed base address; a plain colour fills the view
            // while loading and on error.
            Glide.with(mContext).load("https://upload.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_head));

            // setGone with true makes a view visible, so the ticked icon shows only for selected
            // rows and the placeholder view only in the first row.
            helper.setText(R.id.tv_name, item.getTname()).setText(R.id.tv_group_count, "成员" + item.getNum())
                    .setGone(R.id.img_select, item.isSelect()).setGone(R.id.img_unselect, !item.isSelect())
                    .setGone(R.id.view_placeholder, pos == 0);

            // Clears the flag and swaps the icons directly, without rebinding the row, then brings
            // the chosen list up to date.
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
                getOuter().changeSelectFriendData(item);
            });


        }

        private SearchGroupActivity getOuter() {
            return SearchGroupActivity.this;
        }
    }
}
