/*
 * Shows one tab of a bar's evaluations as a paged list with pull-to-refresh and load-more. The
 * type picks the filter: 0 is all, 1 is with images, 2 is low scores. getJsonParams turns barId,
 * type and the current page into the request body, and the presenter reports back through
 * getEvaluationListSuccess or getEvaluationListFail. The page field is shared between the request
 * side and the result side, which use it to decide whether to replace or append rows. An optional
 * listener receives the total count for the active type.
 */
package com.lanrilix.yetan.fragment.evaluation;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.EvaluationAdapter;
import com.lanrilix.yetan.bean.EvaluationListBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EvaluationListFragment extends BaseFragment<ModelPresenter> implements OnRefreshListener, OnLoadMoreListener, PresenterView.EvaluationListView {

    private RecyclerView recycleView;
    private TextView tv_tip;
    private LinearLayout ll_empty;
    private SmartRefreshLayout refreshLayout;
    private EvaluationAdapter adapter;

    private List<EvaluationListBean.EvaluationItemBean> beanList = new ArrayList<>();
    /**
     * Page size sent with every request; a load-more page shorter than this marks the end of data.
     */
    private int size = 20;
    /**
     * Zero-based page index: refresh resets it to 0, load-more increments it before sending, and a
     * failure rolls it back.
     */
    private int page;
    private int type;
    private String barId;
    private EvaluationListener evaluationListener;

    /**
     * type and barId go into fields and arguments, so a recreated fragment restores them in
     * initView. getJsonParams reads both for every request, including the first one in intData.
     */
    public static EvaluationListFragment getInstance(int type, String barId) {
        EvaluationListFragment listFragment = new EvaluationListFragment();
        listFragment.type = type;
        listFragment.barId = barId;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("barId", barId);
        listFragment.setArguments(args);
        return listFragment;
    }

    public void setEvaluationListener(EvaluationListener evaluationListener) {
        this.evaluationListener = evaluationListener;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Arguments win over the fields set in getInstance, because a fragment recreated by the
        // system only has its arguments.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            barId = args.getString("barId");
        }
        recycleView = findView(R.id.recycleView);
        refreshLayout = findView(R.id.layout_refresh);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    protected void bindEvent() {
        adapter.setOnFileClickListener(new EvaluationAdapter.OnFileClickListener() {
            @Override
            public void onItemVideoClick(View view, int position) {

            }

            @Override
            public void onItemPicClick(View view, int position, int index) {
                // Builds one preview entry per resource of the clicked row, pairing each image URL
                // with the on-screen rectangle of its thumbnail.
                List<FilesBean> filesBeans = new ArrayList<>();
                ViewGroup panel = (ViewGroup) view;
                // The loop count comes from the data, not from the panel, so the panel must hold
                // one LinearLayout per resource, each with the RoundedImageView as its first
                // child.
                for (int i = 0; i < adapter.getDateSet().get(position).getResList().size(); i++) {
                    LinearLayout layout = (LinearLayout) panel.getChildAt(i);
                    RoundedImageView imageView = (RoundedImageView) layout.getChildAt(0);
                    Rect bounds = new Rect();
                    imageView.getGlobalVisibleRect(bounds);

                    FilesBean item = new FilesBean();
                    item.setUrl("https://upload.app.example" + adapter.getDateSet().get(position).getResList().get(i).getContent());
                    item.setmBounds(bounds);
                    filesBeans.add(item);
                }
                // index selects which of the built entries the preview opens on.
                GPreviewBuilder.from(Objects.requireNonNull(getActivity()))
                        .setData(filesBeans)
                        .setCurrentIndex(index)
                        .setUserFragment(PhotoFragment.class)
                        .setDrag(false, 0.3f)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }
        });

    }


    @Override
    protected void intData() {
        // The adapter is created here and bindEvent dereferences it, so intData must have run
        // before bindEvent.
        adapter = new EvaluationAdapter(mContext);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        presenter.getEvaluationList(getJsonParams());
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_evaluation_layout;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        presenter.getEvaluationList(getJsonParams());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 0;
        presenter.getEvaluationList(getJsonParams());
    }

    /**
     * Example: type 1 on page 2 gives {"barId":..., "isHaveImg":"YES",
     * "pageInfo":{"page":2,"size":20}}. Type 0 adds no filter key.
     */
    private String getJsonParams() {
        JSONObject object = new JSONObject();
        JSONObject pageObject = new JSONObject();
        String params = "";
        try {
            object.put("barId", barId);
            if (type == 1)
                object.put("isHaveImg", "YES");
            if (type == 2)
                object.put("isLowerScore", "YES");
            pageObject.put("page", page);
            pageObject.put("size", size);
            object.put("pageInfo", pageObject);
            params = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getEvaluationListSuccess(EvaluationListBean bean) {
        // Counts are forwarded only when the list is non-null, and only the setter that matches
        // this tab's type is called.
        if (evaluationListener != null && bean.getList() != null) {
            if (type == 0)
                evaluationListener.setAllEvaluationCount(bean.getTotalCount());
            if (type == 1)
                evaluationListener.setFigureEvaluationCount(bean.getTotalCount());
            if (type == 2)
                evaluationListener.setLowGradeEvaluationCount(bean.getTotalCount());
        }
        // Page 0 means a first load or a refresh: the empty view follows totalCount, load-more is
        // re-enabled and old rows are dropped before the new ones are appended.
        if (page == 0) {
            if (bean.getTotalCount() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("此处空空如也～");
            } else
                ll_empty.setVisibility(View.GONE);
            refreshLayout.setNoMoreData(false);
            beanList.clear();
            refreshLayout.finishRefresh();
        } else {
            // Example: page 1 returning 7 rows, which is under size 20, disables further
            // load-more.
            if (bean.getList() == null || bean.getList().size() < size) {
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        }
        if (bean.getList() != null)
            beanList.addAll(bean.getList());
        // The same beanList instance is handed to the adapter each time, after it has been cleared
        // or appended to.
        adapter.setData(beanList);
    }

    @Override
    public void getEvaluationListFail(Object extra, String customString) {
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (page > 0)
            page--;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }
}
