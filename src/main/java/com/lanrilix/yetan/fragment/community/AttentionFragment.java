/*
 * Runs a two-tab header that switches between a dynamic-feed child fragment and an
 * attention-circle child fragment. Both children are added to the same container once and then
 * shown or hidden, so neither is rebuilt when tabs change. The active tab is kept as the selected
 * flag of its TextView, which initSendState reads. On each tap an optional listener gets VISIBLE
 * for the dynamic tab and GONE for the circle tab.
 */
package com.lanrilix.yetan.fragment.community;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.community.attention.AttentionCircleFragment;
import com.lanrilix.yetan.fragment.community.attention.DynamicFragment;

public class AttentionFragment extends BaseFragment implements View.OnClickListener {
    private DynamicFragment dynamicFragment;
    private AttentionCircleFragment attentionCircleFragment;

    private TextView tv_dynamic;
    private TextView tv_circle;

    /**
     * Optional; while it is null, tab changes notify no one.
     */
    private ViewChangedListener viewChangedListener;


    @Override
    protected void initView(View view) {
        // These two instances are created once and reused by every show/hide transaction in
        // onClick.
        dynamicFragment = new DynamicFragment();
        attentionCircleFragment = new AttentionCircleFragment();

        tv_dynamic = (TextView) findView(R.id.tv_dynamic);
        tv_circle = (TextView) findView(R.id.tv_circle);
    }

    @Override
    protected void bindEvent() {
        // Starts with the dynamic tab selected to match intData showing dynamicFragment first;
        // initSendState relies on this flag.
        tv_dynamic.setSelected(true);
        tv_dynamic.setOnClickListener(this);
        tv_circle.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // Both children are added up front with the circle one hidden, so later tab switches only
        // toggle visibility.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, dynamicFragment)
                .add(R.id.container, attentionCircleFragment)
                .show(dynamicFragment)
                .hide(attentionCircleFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dynamic:
                // The selected tab's text is 14 sp and the other tab's is 12 sp, converted to
                // pixels with the current display metrics.
                tv_dynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics()));
                tv_circle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics()));

                tv_dynamic.setSelected(true);
                tv_circle.setSelected(false);

                getChildFragmentManager().beginTransaction()
                        .show(dynamicFragment)
                        .hide(attentionCircleFragment)
                        .commit();
                // The dynamic tab reports VISIBLE; the circle tab below reports GONE.
                if (viewChangedListener != null) viewChangedListener.setVisible(View.VISIBLE);
                break;
            case R.id.tv_circle:
                tv_circle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics()));
                tv_dynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics()));

                tv_dynamic.setSelected(false);
                tv_circle.setSelected(true);

                getChildFragmentManager().beginTransaction()
                        .show(attentionCircleFragment)
                        .hide(dynamicFragment)
                        .commit();

                if (viewChangedListener != null) viewChangedListener.setVisible(View.GONE);
                break;
        }
    }

    /**
     * Mirrors the tab state onto the caller's view: for example, after tv_circle is tapped,
     * tv_dynamic is no longer selected, so tvDynamic becomes GONE. Needs initView to have run,
     * since it reads tv_dynamic.
     */
    public void initSendState(TextView tvDynamic) {
        if (tv_dynamic.isSelected()){
            tvDynamic.setVisibility(View.VISIBLE);
        }else {
            tvDynamic.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setViewListener(ViewChangedListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener;
    }

    public interface ViewChangedListener {
        void setVisible(int visible);
    }

    @Override
    protected BasePresenter getMyPresenter() {
        // No presenter is used by this fragment.
        return null;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_attention_layout;
    }

}
