/*
 * Shows one finished table order: bar, state, seat, package, price, pin conditions, payment time
 * and a horizontal strip of member avatars. intData reads the id extra and asks the presenter for
 * details. overTableInfoResult either closes the screen on failure or passes the model to
 * initViewData, which fills every label and hands the member list to the adapter. A second
 * callback, getBarRefundRuleResult, can show the bar's refund rules in a block that starts hidden.
 * The close button also broadcasts an RxBus event before finishing.
 */
package com.lanrilix.yetan.activity.mine.table;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarRefundBean;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.Calendar;

/*
 * 拼桌详情
 * */
public class TableDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.OverTableInfoView,
        PresenterView.BarRefundRuleView {

    private RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private AutoSplitTextView tvMemberCount;
    private AutoSplitTextView tvBarName;
    private AutoSplitTextView tvState;
    private AutoSplitTextView tvTime;
    private AutoSplitTextView tvSeat;
    private AutoSplitTextView tvConsume;
    private AutoSplitTextView tvPrice;
    private AutoSplitTextView tvCount;
    private AutoSplitTextView tvSex;
    private AutoSplitTextView tvAge;
    private AutoSplitTextView tvRule;
    private AutoSplitTextView tvPayTime;
    private AutoSplitTextView tvPayPrice;
    private AutoSplitTextView tvBusinessRule, tvPlatformRule;

    /**
     * Order id taken from the launching intent's id extra; it is the only input to the detail
     * request.
     */
    String id;
    /**
     * Last model received; it is kept after initViewData has used it.
     */
    TableItemBean tableDetails;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_table_details);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvMemberCount = (AutoSplitTextView) findViewById(R.id.tv_member_count);
        tvBarName = (AutoSplitTextView) findViewById(R.id.tv_bar_name);
        tvState = (AutoSplitTextView) findViewById(R.id.tv_state);
        tvTime = (AutoSplitTextView) findViewById(R.id.tv_time);
        tvSeat = (AutoSplitTextView) findViewById(R.id.tv_seat);
        tvConsume = (AutoSplitTextView) findViewById(R.id.tv_consume);
        tvPrice = (AutoSplitTextView) findViewById(R.id.tv_price);
        tvCount = (AutoSplitTextView) findViewById(R.id.tv_count);
        tvSex = (AutoSplitTextView) findViewById(R.id.tv_sex);
        tvAge = (AutoSplitTextView) findViewById(R.id.tv_age);
        tvRule = (AutoSplitTextView) findViewById(R.id.tv_rule);
        tvPayTime = (AutoSplitTextView) findViewById(R.id.tv_pay_time);
        tvPayPrice = (AutoSplitTextView) findViewById(R.id.tv_pay_price);
        tvBusinessRule = findViewById(R.id.tv_business_rule);
        tvPlatformRule = findViewById(R.id.tv_platform_rule);

        // Both rule blocks start hidden. Only the business rule block is shown again, by
        // getBarRefundRuleResult when the rules are enabled.
        tvBusinessRule.setVisibility(View.GONE);
        tvPlatformRule.setVisibility(View.GONE);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        id = getIntent().getStringExtra("id");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that content changes will not resize it. Nested
        // scrolling is turned off so the strip does not pass scroll to a parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        // Adds spacing to each item: grid managers get none, and linear ones defer to
        // setLinearOffset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int pos = parent.getChildAdapterPosition(view);
                int totalCount = parent.getAdapter().getItemCount();
                if (layoutManager != null) {
                    if (layoutManager instanceof GridLayoutManager) {
                        // grid layouts get no offset
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        setLinearOffset(((LinearLayoutManager) layoutManager).getOrientation(), outRect, pos, totalCount);
                    }
                }
            }

        });

        // Dismissed in overTableInfoResult.
        SvgDialogLoadingManager.showProgressDialog(this);
        getDataByType();
    }

    private void getDataByType() {
        presenter.overTableInfo(id);
    }

    private void initViewData(TableItemBean item) {

        // The date label is set only when a consume date exists. It is parsed with the yyyy-MM-dd
        // pattern, and the zero-based month gets +1, so the 14th of March prints as 3-14, then two
        // spaces and the weekday.
        if (!TextUtils.isEmpty(item.getConsumeDate())) {
            Calendar c = Calendar.getInstance();
            c.setTime(TimeTransform.getDate(item.getConsumeDate(), "yyyy-MM-dd"));
            tvTime.setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "  " + TimeUtil.getWeekOfDate(TimeTransform.getDate(item.getConsumeDate(), "yyyy-MM-dd")));
        }

        // Uses the same code mapping as the list row: sex 1 or 2 restricts, other values are
        // unrestricted; age range 2 shows start-end; pay method 1 is split billing, anything else
        // means the host pays.
        String sex;
        if (item.getCondition().getSex() == 1) {
            sex = "只限男性";
        } else if (item.getCondition().getSex() == 2) {
            sex = "只限女性";
        } else {
            sex = "不限性别";
        }

        String age;
        if (item.getCondition().getAgeRange() == 2) {
            age = item.getCondition().getAgeStart() + "-" + item.getCondition().getAgeEnd() + "岁";
        } else {
            age = "不限年龄";
        }
        String payType;
        if (item.getCondition().getPayMethod() == 1) {
            payType = "AA制";
        } else {
            payType = "房主付";
        }


        tvBarName.setText(item.getBarName());
        // Only the exact string YES shows the consumed label; any other status shows the cancelled
        // label.
        tvState.setText(item.getConsumeStatus().equals("YES") ? "已消费" : "已取消");
        tvSeat.setText("座位：" + item.getSeatName());
        tvConsume.setText(item.getPackageName());
        tvPrice.setText("￥" + item.getLastAmount());
        tvCount.setText(item.getCondition().getPieceNum() + "人拼桌");
        tvSex.setText(sex);
        tvAge.setText(age);
        tvRule.setText(payType);
        // The payment time comes from the update time string, which is turned into a timestamp and
        // reformatted as yyyy/MM/dd HH:mm.
        tvPayTime.setText(TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(item.getUpdateTime()), "yyyy/MM/dd HH:mm"));
        tvPayPrice.setText("实际支付￥" + item.getLastAmount());
        // The header count is the size of the pins list, the same list handed to the adapter.
        tvMemberCount.setText(String.format("拼桌成员 (%s)", item.getPins().size()));

        adapter.setNewData(item.getPins());
    }

    /**
     * Sets spacing for the horizontal strip. The first item gets mm_3 on its left; the last gets
     * mm_16 on its left and mm_3 on its right; the others get mm_16 on their left. With three
     * members the offsets are left 3, left 16, then left 16 and right 3. A single member matches
     * only the first case, so it gets no right inset. Vertical lists are left unchanged.
     */
    private void setLinearOffset(int orientation, Rect outRect, int position, int totalCount) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {//横向列表
            if (position == 0) {
                outRect.set((int) getResources().getDimension(R.dimen.mm_3), 0, 0, 0);
            } else if (position == totalCount - 1) {
                outRect.set((int) getResources().getDimension(R.dimen.mm_16), 0, (int) getResources().getDimension(R.dimen.mm_3), 0);
            } else {
                outRect.set((int) getResources().getDimension(R.dimen.mm_16), 0, 0, 0);
            }
        }
    }

    @Override
    protected void bindEvent() {

        findView(R.id.iv_back).setOnClickListener((view) -> {
            finish();
        });

        findView(R.id.iv_close).setOnClickListener((view) -> {
            // Posts true on the mine_table_close_history tag before finishing, so subscribers to
            // that tag can close as well.
            RxBus.get().post("mine_table_close_history", true);
            finish();
        });

    }

    @Override
    public void overTableInfoResult(TableItemBean dataModel, Object object, String error_msg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // Without a model there is nothing to show, so the error is toasted and the screen closes.
        if (dataModel == null) {
            ToastUtil.showToast(this, error_msg);
            finish();
            return;
        }

        this.tableDetails = dataModel;

        initViewData(this.tableDetails);

    }

    @Override
    public void getBarRefundRuleResult(BarRefundBean dataModel, Object object, String error_msg) {

        if (dataModel == null) {
            return;
        }

        // When status is true, the two bar rule lines are shown under a heading, separated by
        // CRLF; otherwise the block is hidden.
        if (dataModel.isStatus()) {
            tvBusinessRule.setVisibility(View.VISIBLE);
            tvBusinessRule.setText(String.format("# 退款规则：\r\n%s\r\n%s", dataModel.getBarRuleOne(), dataModel.getBarRuleTwo()));
        } else {
            tvBusinessRule.setVisibility(View.GONE);
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }


    /**
     * Binds one member: the nickname plus an avatar. The icon path is appended to a fixed upload
     * host, and a grey colour serves as both the placeholder and the error image.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<TableItemBean.PinsBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_table_details_member);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TableItemBean.PinsBean item) {
            helper.setText(R.id.tv_name, item.getNickName());

            Glide.with(mContext)
                    .load("https://upload.files.example" + item.getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_head));
        }
    }
}
