/*
 * Shows four tabs, each backed by a CircleInnerFragment built from the pair at the same index of
 * isBestArray and typeArray. textViews holds the tabs in that same index order, so a selected tab
 * maps straight to its filter pair. A tap marks one tab selected and enlarged, then shows its
 * fragment and hides the other three. getCircleType reads the selection back as that pair, and a
 * bus event switches to the personal tab after a delay.
 */
package com.lanrilix.yetan.fragment.community;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.community.circle.CircleInnerFragment;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CircleFragment extends BaseFragment implements View.OnClickListener {

    private CircleInnerFragment chosenFragment;
    private CircleInnerFragment barFragment;
    private CircleInnerFragment personalFragment;
    private CircleInnerFragment officialFragment;

    private TextView tv_choice;
    private TextView tv_bar;
    private TextView tv_personal;
    private TextView tv_official;

    /**
     * Order must stay choice, bar, personal, official to line up with the two arrays below.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Parallel arrays indexed by tab: index 0 pairs "YES" with an empty type, and indexes 1 to 3
     * pair an empty value with a type code.
     */
    private String[] isBestArray = {"YES", "", "", ""};
    private String[] typeArray = {"", "BAR", "SELF", "OFFICIAL"};


    @Override
    protected void initView(View view) {
        tv_choice = (TextView) findView(R.id.tv_choice);
        tv_bar = (TextView) findView(R.id.tv_bar);
        tv_personal = (TextView) findView(R.id.tv_personal);
        tv_official = (TextView) findView(R.id.tv_official);
    }


    @Override
    protected void bindEvent() {
        // The order of these adds fixes the index mapping that getCircleType uses.
        textViews.add(tv_choice);
        textViews.add(tv_bar);
        textViews.add(tv_personal);
        textViews.add(tv_official);

        tv_choice.setOnClickListener(this);
        tv_bar.setOnClickListener(this);
        tv_personal.setOnClickListener(this);
        tv_official.setOnClickListener(this);
        // The first tab starts selected to match intData showing chosenFragment.
        tv_choice.setSelected(true);
    }

    @Override
    protected void intData() {
        // Each fragment receives the array pair at its own tab index.
        chosenFragment = CircleInnerFragment.newInstance(isBestArray[0], typeArray[0]);
        barFragment = CircleInnerFragment.newInstance(isBestArray[1], typeArray[1]);
        personalFragment = CircleInnerFragment.newInstance(isBestArray[2], typeArray[2]);
        officialFragment = CircleInnerFragment.newInstance(isBestArray[3], typeArray[3]);

        // All four are added at once with only chosenFragment visible, so tab switches never
        // recreate them.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, chosenFragment)
                .add(R.id.container, barFragment)
                .add(R.id.container, personalFragment)
                .add(R.id.container, officialFragment)
                .show(chosenFragment)
                .hide(barFragment)
                .hide(personalFragment)
                .hide(officialFragment)
                .commit();
    }

    /**
     * Returns a new {isBest, type} array for the first selected tab; for example, with tv_bar
     * selected it returns {"", "BAR"}. If no tab is selected, as when textViews is still empty
     * before bindEvent, it falls back to index 0, {"YES", ""}.
     */
    public String[] getCircleType() {
        for (int i = 0; i < textViews.size(); i++) {
            if (textViews.get(i).isSelected()) {
                return new String[]{isBestArray[i], typeArray[i]};
            }
        }
        return new String[]{isBestArray[0], typeArray[0]};
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choice:
                // Tab state is updated before the transaction, so getCircleType already reports
                // the new tab.
                changeTextState(tv_choice);
                getChildFragmentManager().beginTransaction()
                        .show(chosenFragment)
                        .hide(barFragment)
                        .hide(personalFragment)
                        .hide(officialFragment)
                        .commit();

                break;
            case R.id.tv_bar:
                changeTextState(tv_bar);
                getChildFragmentManager().beginTransaction()
                        .show(barFragment)
                        .hide(chosenFragment)
                        .hide(personalFragment)
                        .hide(officialFragment)
                        .commit();

                break;
            case R.id.tv_personal:
                changeTextState(tv_personal);
                getChildFragmentManager().beginTransaction()
                        .show(personalFragment)
                        .hide(chosenFragment)
                        .hide(barFragment)
                        .hide(officialFragment)
                        .commit();
                break;
            case R.id.tv_official:
                changeTextState(tv_official);
                getChildFragmentManager().beginTransaction()
                        .show(officialFragment)
                        .hide(chosenFragment)
                        .hide(barFragment)
                        .hide(personalFragment)
                        .commit();
                break;
        }
    }

    /**
     * Leaves exactly one tab selected at 14 sp and sets the other three to 12 sp, converted to
     * pixels. The argument must be one of the four tabs, or every tab ends up unselected.
     */
    private void changeTextState(TextView textView) {
        for (TextView tv : textViews) {
            if (textView.equals(tv)) {
                tv.setSelected(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics()));
            } else {
                tv.setSelected(false);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics()));
            }
        }
    }

    @Subscribe(tags = {@Tag("circle_create_post_bar")}, thread = EventThread.MAIN_THREAD)
    public void onEventPostBar(Boolean isPostBar) {
        // After a 1000 ms timer registered through addDisposable, performClick runs onClick just
        // as a tap on the personal tab would, switching both the tab state and the visible
        // fragment.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(e -> tv_personal.performClick()));
    }


    @Override
    protected BasePresenter getMyPresenter() {
        // No presenter is used by this fragment.
        return null;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_circle_layout;
    }

}
