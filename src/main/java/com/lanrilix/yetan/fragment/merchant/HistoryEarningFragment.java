/*
 * Shows a merchant's historical earnings as a bar chart with day, week and month tabs. intData
 * builds the three tabs and requests the day series. Selecting a tab sets type and the bar
 * spacing, clears groupDataList and requests again with the tab position. getHistoryEarningSuccess
 * keeps a response only if that position still matches the current tab, rebuilds the chart from
 * its bar statistics and shows the first bar's figures. Tapping a bar highlights it in
 * groupDataList, greys the others and shows that bar's three amounts.
 */
package com.lanrilix.yetan.fragment.merchant;

import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.graphics.MultiGroupHistogramChildData;
import com.basic.modular.view.graphics.MultiGroupHistogramGroupData;
import com.basic.modular.view.graphics.MultiGroupHistogramView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.HistoryEarningBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryEarningFragment extends BaseFragment<ModelPresenter> implements PresenterView.HistoryEarningView {

    private CommonTabLayout slidingLayout;
    /**
     * Tab titles, indexed by tab position 0 to 2, in the same order as the day, week and month
     * type keys.
     */
    private String[] title = {"日(DAILY)","周(WEEK)","月(MONTH)"};
    private TextView tv_earnings;
    private TextView tv_seat;
    private TextView tv_order;
    private TextView tv_all;
    private MultiGroupHistogramView multiGroupHistogramView;
    /**
     * Chart groups, one per bar; rebuilt on success, cleared on tab change and on failure, and
     * recolored on bar taps.
     */
    private List<MultiGroupHistogramGroupData> groupDataList = new ArrayList<>();

    /**
     * Latest response accepted for the current tab; bar taps read their amounts from it by index.
     */
    private HistoryEarningBean historyEarningBean;
    /**
     * Period key sent with each request; it starts as day to match tab 0.
     */
    private String type = "day";

    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    protected void initView(View rootView) {
        slidingLayout = (CommonTabLayout) findView(R.id.slidingLayout);
        multiGroupHistogramView = (MultiGroupHistogramView) findView(R.id.multiGroupHistogramView);
        tv_all = (TextView) findView(R.id.tv_all);
        tv_earnings = (TextView) findView(R.id.tv_earnings);
        tv_seat = (TextView) findView(R.id.tv_seat);
        tv_order = (TextView) findView(R.id.tv_order);
    }

    @Override
    protected void bindEvent() {
        slidingLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Day bars use the narrower mm_30 spacing, while week and month share mm_56, e.g.
                // tab 2 sends month with mm_56.
                if (position == 0){
                    type = "day";
                    multiGroupHistogramView.setGroupInterval(getResources().getDimensionPixelSize(R.dimen.mm_30));//设置组宽间隔
                }else if (position == 1){
                    type = "week";
                    multiGroupHistogramView.setGroupInterval(getResources().getDimensionPixelSize(R.dimen.mm_56));//设置组宽间隔
                }else {
                    type = "month";
                    multiGroupHistogramView.setGroupInterval(getResources().getDimensionPixelSize(R.dimen.mm_56));//设置组宽间隔
                }

                // Clearing here drops the previous period's bars before the new response arrives.
                groupDataList.clear();
                // The position travels with the request and comes back in the callback, so a late
                // reply for another tab can be recognised and ignored.
                presenter.getHistoryEarning(type, position);
            }

            // Reselecting the current tab does not fetch again.
            @Override
            public void onTabReselect(int position) {

            }
        });

        multiGroupHistogramView.setOnRangeBarItemClickListener(new MultiGroupHistogramView.OnRangeBarItemClickListener(){

            @Override
            public void onItemClick(int i) {
                // Exactly one group ends up selected: index i gets color_ec9b4a on its bar and
                // circle, every other group gets color_dddddd; get(0) works because
                // initMultiGroupHistogramView gives each group one child.
                for (int j=0;j<groupDataList.size(); j++){
                    if (i == j){
                        groupDataList.get(j).getChildDataList().get(0).setColor(new int[]{getResources().getColor(R.color.color_ec9b4a), getResources().getColor(R.color.color_ec9b4a)});
                        groupDataList.get(j).getChildDataList().get(0).setCircleColor(getResources().getColor(R.color.color_ec9b4a));
                        groupDataList.get(j).setSelect(true);
                    } else {
                        groupDataList.get(j).getChildDataList().get(0).setColor(new int[]{getResources().getColor(R.color.color_dddddd), getResources().getColor(R.color.color_dddddd)});
                        groupDataList.get(j).getChildDataList().get(0).setCircleColor(getResources().getColor(R.color.color_dddddd));
                        groupDataList.get(j).setSelect(false);
                    }
                }
                // Redraws the chart so the new colors show.
                multiGroupHistogramView.notifyDataSetChanged();

                // The bounds check keeps a tap index past the stored statistics from reading
                // outside the list; e.g. with 7 bars, i = 3 shows the fourth entry's total,
                // reservation and order amounts.
                if (i < historyEarningBean.getBarStatistics().size()){
                    tv_earnings.setText(String.valueOf(historyEarningBean.getBarStatistics().get(i).getTotalAmount()));
                    tv_seat.setText(String.valueOf(historyEarningBean.getBarStatistics().get(i).getReserveDayAmount()));
                    tv_order.setText(String.valueOf(historyEarningBean.getBarStatistics().get(i).getOrderDayAmount()));
                }
            }
        });
    }

    @Override
    protected void intData() {
        // Builds one tab entity per title; finalI captures the loop index for the anonymous class,
        // and both icon getters return 0.
        for (int i = 0; i < 3; i++) {
            final int finalI = i;
            CustomTabEntity tabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };
            tabEntities.add(tabEntity);
        }

        // The initial spacing matches the value tab 0 sets, so the first day chart looks the same
        // as a later return to that tab.
        multiGroupHistogramView.setGroupInterval(getResources().getDimensionPixelSize(R.dimen.mm_30));//设置组宽间隔
        slidingLayout.setTabData(tabEntities);

        // The first request is the day series for position 0.
        presenter.getHistoryEarning(type, 0);
    }

    /**
     * Appends one group per entry, each with a single child bar whose value is the entry's total
     * amount; the first group starts selected, e.g. 3 entries give groups 0 to 2 with only group 0
     * in color_ec9b4a. Because it appends, it relies on groupDataList being empty beforehand, as
     * it is at start and after a tab change.
     */
    private void initMultiGroupHistogramView(List<HistoryEarningBean.DataListBean> dataList){
        for (int i = 0; i < dataList.size(); i++) {
            List<MultiGroupHistogramChildData> childDataList = new ArrayList<>();

            MultiGroupHistogramGroupData groupData = new MultiGroupHistogramGroupData();
            // Concatenation with an empty string turns the name into text, so a missing name is
            // drawn as "null".
            groupData.setGroupName(""+dataList.get(i).getOrderName());//组名称

            MultiGroupHistogramChildData childData = new MultiGroupHistogramChildData();
            childData.setSuffix("");//值的后缀
            childData.setValue((float) dataList.get(i).getTotalAmount());
            int[] color;
            int circleColor;
            if (i == 0){//默认选中第1个
                color = new int[]{getResources().getColor(R.color.color_ec9b4a), getResources().getColor(R.color.color_ec9b4a)};
                circleColor = getResources().getColor(R.color.color_ec9b4a);
                groupData.setSelect(true);
            }else {
                color = new int[]{getResources().getColor(R.color.color_dddddd), getResources().getColor(R.color.color_dddddd)};
                circleColor = getResources().getColor(R.color.color_dddddd);
                groupData.setSelect(false);
            }
            childData.setColor(color);//直方图颜色
            childData.setCircleColor(circleColor);//圆环颜色


            childDataList.add(childData);

            groupData.setChildDataList(childDataList);
            groupDataList.add(groupData);
        }

        // Hands the groups to the chart, then sets the histogram color to the highlight pair.
        multiGroupHistogramView.setDataList(groupDataList);//设置数据
        int[] histogramColor = {getResources().getColor(R.color.color_ec9b4a), getResources().getColor(R.color.color_ec9b4a)};
        multiGroupHistogramView.setHistogramColor(new int[][]{histogramColor});//设置直方图柱色
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_history_earning_layout;
    }

    @Override
    public void getHistoryEarningSuccess(HistoryEarningBean bean, int position) {
        // A response for a tab other than the current one is dropped, e.g. a day reply that
        // arrives after switching to week.
        if (bean != null && slidingLayout.getCurrentTab() == position){
            historyEarningBean = bean;

            tv_all.setText(String.valueOf(bean.getHistoryAmoun()));

            // The chart is rebuilt only for a non-empty list whose request position equals the
            // current tab. The bean and the overall total are stored only for the current tab.
            if (bean.getBarStatistics() != null && bean.getBarStatistics().size() > 0){
                initMultiGroupHistogramView(bean.getBarStatistics());
                // The three text views start with the first bar's figures to match its default
                // selection.
                tv_earnings.setText(String.valueOf(bean.getBarStatistics().get(0).getTotalAmount()));
                tv_seat.setText(String.valueOf(bean.getBarStatistics().get(0).getReserveDayAmount()));
                tv_order.setText(String.valueOf(bean.getBarStatistics().get(0).getOrderDayAmount()));
            }


        }
    }

    @Override
    public void getHistoryEarningFail(Object obj, String msg) {
        // On failure the chart groups are emptied and the chart is redrawn.
        groupDataList.clear();
        multiGroupHistogramView.notifyDataSetChanged();
    }
}
