/*
 * Shows a bar's reviews in three tabs, each backed by an EvaluationListFragment built with tab
 * index 0 to 2 and the bar id. All three fragments are added to one container at startup and then
 * only shown or hidden, so switching tabs keeps each list as it was. The chosen tab label switches
 * to 18 sp and the selected state, while the others go back to 13 sp. Each fragment reports totals
 * back through the EvaluationListener callbacks, which write them into the tab labels.
 */
package com.lanrilix.yetan.activity.bar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.evaluation.EvaluationListFragment;
import com.lanrilix.yetan.fragment.evaluation.EvaluationListener;
import com.lanrilix.yetan.presentModel.PresenterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价列表页
 */
public class UserEvaluationListActivity extends BaseActivity<ModelPresenter> implements EvaluationListener {

    /**
     * Read in initView, which runs before intData creates the fragments with it.
     */
    private String barId;

    private ImageView iv_back;
    private TextView tv_all, tv_figure, tv_low_grade;

    /**
     * A fragment's position in this list matches both its tab and the index given to getInstance,
     * and onFragmentSelect relies on that.
     */
    private List<EvaluationListFragment> fragmentList = new ArrayList<>();

    /**
     * 设置状态栏背景色
     */
    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_evaluation_list_layout);
    }

    @Override
    protected void initView() {
        barId = getIntent().getStringExtra("barId");
        iv_back = findView(R.id.iv_back);
        tv_all = findView(R.id.tv_all);
        tv_figure = findView(R.id.tv_figure);
        tv_low_grade = findView(R.id.tv_low_grade);
    }

    @Override
    protected void intData() {
        // The selected tab uses 18 sp text and the others 13 sp, converted to pixels for the
        // current display.
        tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, getResources().getDisplayMetrics()));
        tv_all.setSelected(true);

        // The listener is attached to each fragment so that its count callbacks can update the tab
        // labels.
        for (int i = 0; i < 3; i++) {
            EvaluationListFragment fragment = EvaluationListFragment.getInstance(i, barId);
            fragmentList.add(fragment);
            fragment.setEvaluationListener(this);
        }
        // One transaction adds all three fragments but shows only the first, in line with the
        // selected first tab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragmentList.get(0))
                .add(R.id.container, fragmentList.get(1))
                .add(R.id.container, fragmentList.get(2))
                .show(fragmentList.get(0))
                .hide(fragmentList.get(1))
                .hide(fragmentList.get(2))
                .commit();
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_figure.setOnClickListener(this);
        tv_low_grade.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each tab branch sets all three sizes and selected states, so exactly one label is
            // large and selected after any tap.
            case R.id.tv_all:
                tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, getResources().getDisplayMetrics()));
                tv_figure.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0f, getResources().getDisplayMetrics()));
                tv_low_grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0f, getResources().getDisplayMetrics()));
                tv_all.setSelected(true);
                tv_figure.setSelected(false);
                tv_low_grade.setSelected(false);
                onFragmentSelect(0);
                break;
            case R.id.tv_figure:
                tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0f, getResources().getDisplayMetrics()));
                tv_figure.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, getResources().getDisplayMetrics()));
                tv_low_grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0f, getResources().getDisplayMetrics()));
                tv_all.setSelected(false);
                tv_figure.setSelected(true);
                tv_low_grade.setSelected(false);
                onFragmentSelect(1);
                break;
            case R.id.tv_low_grade:
                tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0f, getResources().getDisplayMetrics()));
                tv_figure.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0f, getResources().getDisplayMetrics()));
                tv_low_grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, getResources().getDisplayMetrics()));
                tv_all.setSelected(false);
                tv_figure.setSelected(false);
                tv_low_grade.setSelected(true);
                onFragmentSelect(2);
                break;
        }
    }

    /**
     * Shows the fragment at index and hides every other one in a single commit; an index outside 0
     * to 2 hides all three.
     */
    public void onFragmentSelect(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                transaction.show(fragmentList.get(i));
            } else {
                transaction.hide(fragmentList.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * A count of 12 gives the label "全部(12)"; the other two callbacks format their tabs the same
     * way.
     */
    @Override
    public void setAllEvaluationCount(int count) {
        tv_all.setText(String.format("全部(%s)", String.valueOf(count)));
    }

    @Override
    public void setFigureEvaluationCount(int count) {
        tv_figure.setText(String.format("有图(%s)", String.valueOf(count)));
    }

    @Override
    public void setLowGradeEvaluationCount(int count) {
        tv_low_grade.setText(String.format("低分(%s)", String.valueOf(count)));
    }
}
