/*
 * Binds order list rows in three layouts: reserved table, shared table and product sheet. The
 * item's type picks a binder that fills bar, seat, amount and a status label in tv_state, and
 * initRefund may then replace that label with a refund state. Rows awaiting payment start a
 * one-second CountDownTimer running to the order's over time. Timers are stored in cdt under the
 * countdown view's hash code, so convert can cancel the one left on a recycled row before
 * rebinding it. A finished timer marks its item OverTime and restyles the label as a closed deal,
 * and cancelAllTimers cancels every stored timer.
 */
package com.lanrilix.yetan.adapter;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.OrderListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

/**
 * The item's getItemType value must be one of the three constants registered in the constructor;
 * any other type leaves the row unbound by convert.
 */
public class OrderListAdapter extends BaseMultiItemQuickAdapter<OrderListBean.ListBean, BaseViewHolder> {

    // 每个倒计时控件对应的计时器
    private SparseArray<CountDownTimer> cdt = new SparseArray<CountDownTimer>();

    public OrderListAdapter(List<OrderListBean.ListBean> data) {
        super(data);
        // Each constant maps to one layout, and convert tests the same three constants to choose
        // the binder, so adding a type means changing both places.
        addItemType(AdapterConstant.ORDER_RESERVE, R.layout.item_order_normal_table);
        addItemType(AdapterConstant.ORDER_TABLE, R.layout.item_order_share_table);
        addItemType(AdapterConstant.ORDER_PRODUCT, R.layout.item_order_sheet);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrderListBean.ListBean item) {
        // The holder may be recycled from a row whose timer is still running; without this cancel,
        // the old timer would keep writing another order's countdown and its onFinish restyling
        // into this row.
        View countDown = helper.getView(R.id.tv_count_down);
        if(countDown != null && cdt.get(countDown.hashCode()) != null) {
            cdt.get(countDown.hashCode()).cancel();
        }
        // initRefund runs after every binder so that its refund text overrides whatever label the
        // binder set.
        if(item.getItemType() == AdapterConstant.ORDER_RESERVE) {
            initNormalTable(helper, item);
            initRefund(helper, item);
        } else if(item.getItemType() == AdapterConstant.ORDER_TABLE) {
            initShareTable(helper, item);
            initRefund(helper, item);
        } else if(item.getItemType() == AdapterConstant.ORDER_PRODUCT) {
            initOrderSheet(helper, item);
            initRefund(helper, item);
        }
    }

    /**
     * Returns without touching the label unless a refund state applies. Without forceStatus "YES",
     * it returns if the audit status is empty or "cancle", or if consumeStatus is "YES". With
     * forceStatus "YES", a consumed order still shows its refund state. Example: consumeStatus
     * "YES" and audit status "NO" show refund_fail only when forceStatus is "YES"; otherwise the
     * binder's label stays.
     */
    private void initRefund(BaseViewHolder helper, OrderListBean.ListBean item) {
        if(TextUtils.isEmpty(item.getForceStatus()) || !item.getForceStatus().equals("YES")) {
            if(TextUtils.isEmpty(item.getPlatformAudiStatus())) {
                return;
            } else {
                if(item.getPlatformAudiStatus().equals("cancle")) {
                    return;
                }
            }
            if(!TextUtils.isEmpty(item.getConsumeStatus()) && item.getConsumeStatus().equals("YES")) {
                return;
            }
        } else {
            if(TextUtils.isEmpty(item.getPlatformAudiStatus())) {
                return;
            }
            if(item.getPlatformAudiStatus().equals("cancle")) {
                return;
            }
        }

        // "NO" gives refund_fail and "YES" gives refund_success; any other non-empty value that
        // got past the checks above, for example one other than "cancle", falls through to
        // refunding.
        String refundStr = item.getPlatformAudiStatus().equals("NO") ?
                mContext.getResources().getString(R.string.refund_fail) :
                item.getPlatformAudiStatus().equals("YES") ?
                        mContext.getResources().getString(R.string.refund_success) :
                        mContext.getResources().getString(R.string.refunding);
        helper.setBackgroundRes(R.id.tv_state, 0);
        helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_277FE3));
        // In this adapter library setGone takes a visible flag, so true makes the label shown, not
        // gone.
        helper.setGone(R.id.tv_state, true);
        helper.setText(R.id.tv_state, refundStr);
    }

    /**
     * Shared-table binder: the countdown is hidden in the chain before any branch, and the time
     * line shows only the date and weekday, without the hour.
     */
    private void initShareTable(BaseViewHolder helper, OrderListBean.ListBean item) {

        Glide.with(mContext).load("https://upload.example" + item.getIcon())
                .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee)
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.addOnClickListener(R.id.tv_state)
                .setGone(R.id.tv_count_down, false)
                .setText(R.id.tv_bar_name, item.getBarName())
                .setText(R.id.tv_seat, item.getSeatName())
                .setText(R.id.tv_consume, item.getPackageNamePre())
                .setText(R.id.tv_coount, item.getPeopleNum() + "人拼")
                .setText(R.id.tv_time,
                        TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(item.getSeatTime()), "yyyy-MM-dd") + "  " +
                                TimeTransform.getWeekOfDate(TimeTransform.getDate(item.getSeatTime())))
                .setText(R.id.tv_money, "￥" + item.getLastAmount());

        // Holders are recycled, so background and enabled state are reset first; only the
        // actionable branches (pay or evaluate) re-enable the label.
        String stateStr = "";
        helper.setBackgroundRes(R.id.tv_state, 0);
        helper.setEnabled(R.id.tv_state, false);
        // getPayStatus is compared without a null check, so it must be non-null here; a value
        // matching none of the three branches leaves the label empty.
        if(TextUtils.isEmpty(item.getConsumeStatus()) || !item.getConsumeStatus().equals("YES")) {
            if(item.getPayStatus().equals("Success")) {
                stateStr = mContext.getResources().getString(R.string.pay_success);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_333333));
            } else if(item.getPayStatus().equals("Wait")) {
                stateStr = mContext.getResources().getString(R.string.go_pay);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_EF2718));
                helper.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13_fc9191);
                helper.setEnabled(R.id.tv_state, true);
                helper.setGone(R.id.tv_count_down, true);
                // Only the Wait branch shows and starts the countdown; initCountDown hides it
                // again if no usable over time exists.
                initCountDown(helper.getView(R.id.tv_count_down), helper.getView(R.id.tv_state), item);
            } else if(item.getPayStatus().equals("Cancle") || item.getPayStatus().equals("OverTime")) {
                stateStr = mContext.getResources().getString(R.string.close_deal);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_999999));
            }
        } else {
            // A consumed order reads deal_done unless the row belongs to the table creator and the
            // appraisal is empty or "NO", in which case an enabled go_evaluate button is shown;
            // non-creators never get it.
            stateStr = mContext.getResources().getString(R.string.deal_done);
            if(item.getTableCreator() != null && item.getTableCreator().equals("YES")) {
                if(TextUtils.isEmpty(item.getAppraiseStatus()) || item.getAppraiseStatus().equals("NO")) {
                    stateStr = mContext.getResources().getString(R.string.go_evaluate);
                    helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_666666));
                    helper.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13999999);
                    helper.setEnabled(R.id.tv_state, true);
                }
            }
        }

        helper.setText(R.id.tv_state, stateStr);
    }

    /**
     * Reserved-table binder: same pay-status rules as the shared table, but the time line adds
     * HH:mm and there is no people count.
     */
    private void initNormalTable(BaseViewHolder helper, OrderListBean.ListBean item) {
        Glide.with(mContext).load("https://upload.example" + item.getIcon())
                .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee)
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.addOnClickListener(R.id.tv_state)
                .setText(R.id.tv_bar_name, item.getBarName())
                .setText(R.id.tv_seat, item.getSeatName())
                .setText(R.id.tv_consume, item.getPackageNamePre())
                .setText(R.id.tv_time,
                        TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(item.getSeatTime()), "yyyy-MM-dd") + "  " +
                                TimeTransform.getWeekOfDate(new Date(TimeTransform.stringToTimeMsg(item.getSeatTime()))) + "  " +
                                TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(item.getSeatTime()), "HH:mm"))
                .setText(R.id.tv_money, "￥" + item.getLastAmount());


        String stateStr = "";
        helper.setBackgroundRes(R.id.tv_state, 0);
        helper.setEnabled(R.id.tv_state, false);
        // The countdown is hidden up front so that only the Wait branch can show it again.
        helper.setGone(R.id.tv_count_down, false);
        if(TextUtils.isEmpty(item.getConsumeStatus()) || !item.getConsumeStatus().equals("YES")) {
            if(item.getPayStatus().equals("Success")) {
                stateStr = mContext.getResources().getString(R.string.pay_success);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_333333));
            } else if(item.getPayStatus().equals("Wait")) {
                stateStr = mContext.getResources().getString(R.string.go_pay);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_EF2718));
                helper.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13_fc9191);
                helper.setEnabled(R.id.tv_state, true);
                helper.setGone(R.id.tv_count_down, true);
                initCountDown(helper.getView(R.id.tv_count_down), helper.getView(R.id.tv_state), item);
            } else if(item.getPayStatus().equals("Cancle") || item.getPayStatus().equals("OverTime")) {
                stateStr = mContext.getResources().getString(R.string.close_deal);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_999999));
            }
        } else {
            // Unlike the shared table, any appraise status other than "YES" (empty, "NO" or
            // anything else) offers go_evaluate, with no check of who created the table.
            if(TextUtils.isEmpty(item.getAppraiseStatus()) || !item.getAppraiseStatus().equals("YES")) {
                stateStr = mContext.getResources().getString(R.string.go_evaluate);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_666666));
                helper.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13999999);
                helper.setEnabled(R.id.tv_state, true);
            } else {
                stateStr = mContext.getResources().getString(R.string.deal_done);
            }
        }

        helper.setText(R.id.tv_state, stateStr);
    }

    /**
     * The number of details picks one of three product layouts. With three or more, the first
     * three thumbnails and the total count are shown; with two or one, full rows with name,
     * quantity, unit price and total are shown. Each thumbnail uses the first resource of its
     * detail, so every shown detail needs at least one resource. An empty list binds none of the
     * product views.
     */
    private void initOrderSheet(BaseViewHolder helper, final OrderListBean.ListBean item) {
        int position = helper.getAdapterPosition();
        if(item.getDetails().size() >= 3) {
            OrderListBean.ListBean.DetailsBean detail0 = item.getDetails().get(0);
            OrderListBean.ListBean.DetailsBean detail1 = item.getDetails().get(1);
            OrderListBean.ListBean.DetailsBean detail2 = item.getDetails().get(2);

            Glide.with(mContext).load("https://upload.example" + detail0.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_three_one));
            Glide.with(mContext).load("https://upload.example" + detail1.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_three_two));
            Glide.with(mContext).load("https://upload.example" + detail2.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_three_three));

            // Only rl_goods_three stays visible, so the one- and two-row blocks from a recycled
            // holder are hidden.
            helper.addOnClickListener(R.id.tv_state)
                    .setGone(R.id.tv_count_down, false)
                    .setGone(R.id.rl_goods_one, false)
                    .setGone(R.id.rl_goods_two, false)
                    .setGone(R.id.rl_goods_three, true)
                    .setText(R.id.tv_bar_name, item.getBarName())
                    .setText(R.id.tv_seat, item.getSeatName())
                    .setText(R.id.tv_count_three, "共" + item.getTotalPrdCount() + "件")
                    .setText(R.id.tv_money_three, "￥" + item.getLastAmount());
        } else if(item.getDetails().size() == 2) {
            OrderListBean.ListBean.DetailsBean detail0 = item.getDetails().get(0);
            OrderListBean.ListBean.DetailsBean detail1 = item.getDetails().get(1);

            Glide.with(mContext).load("https://upload.example" + detail0.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_avatar_one));
            Glide.with(mContext).load("https://upload.example" + detail1.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_avatar_two));

            // Both detail rows are shown and the thumbnail strip is hidden.
            helper.addOnClickListener(R.id.tv_state)
                    .setGone(R.id.tv_count_down, false)
                    .setGone(R.id.rl_goods_one, true)
                    .setGone(R.id.rl_goods_two, true)
                    .setGone(R.id.rl_goods_three, false)
                    .setText(R.id.tv_bar_name, item.getBarName())
                    .setText(R.id.tv_seat, item.getSeatName())
                    .setText(R.id.tv_goods_one, detail0.getName())
                    .setText(R.id.tv_count_one, "数量: " + detail0.getNum())
                    .setText(R.id.tv_price_one, "单价: ￥" + detail0.getPrice())
                    .setText(R.id.tv_money_one, "￥" + detail0.getTotalPrice())
                    .setText(R.id.tv_goods_two, detail1.getName())
                    .setText(R.id.tv_count_two, "数量: " + detail1.getNum())
                    .setText(R.id.tv_price_two, "单价: ￥" + detail1.getPrice())
                    .setText(R.id.tv_money_two, "￥" + detail1.getTotalPrice());
        } else if(item.getDetails().size() == 1) {
            OrderListBean.ListBean.DetailsBean detail0 = item.getDetails().get(0);

            Glide.with(mContext).load("https://upload.example" + detail0.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_avatar_one));

            // Only the first detail row is shown; the second row and the thumbnail strip are
            // hidden.
            helper.addOnClickListener(R.id.tv_state)
                    .setGone(R.id.tv_count_down, false)
                    .setGone(R.id.rl_goods_one, true)
                    .setGone(R.id.rl_goods_two, false)
                    .setGone(R.id.rl_goods_three, false)
                    .setText(R.id.tv_bar_name, item.getBarName())
                    .setText(R.id.tv_seat, item.getSeatName())
                    .setText(R.id.tv_goods_one, detail0.getName())
                    .setText(R.id.tv_count_one, "数量: " + detail0.getNum())
                    .setText(R.id.tv_price_one, "单价: ￥" + detail0.getPrice())
                    .setText(R.id.tv_money_one, "￥" + detail0.getTotalPrice());
        }

        String stateStr = "";
        // Only the background is reset here; the label is enabled only in the Wait branch.
        helper.setBackgroundRes(R.id.tv_state, 0);
        if(item.getPayStatus().equals("Success")) {
            stateStr = mContext.getResources().getString(R.string.pay_success);
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_333333));
        } else if(item.getPayStatus().equals("Wait")) {
            stateStr = mContext.getResources().getString(R.string.go_pay);
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_EF2718));
            helper.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13_fc9191);
            helper.setEnabled(R.id.tv_state, true);
            helper.setGone(R.id.tv_count_down, true);
            initCountDown(helper.getView(R.id.tv_count_down), helper.getView(R.id.tv_state), item);
        } else if(item.getPayStatus().equals("Cancle") || item.getPayStatus().equals("OverTime")) {
            stateStr = mContext.getResources().getString(R.string.close_deal);
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_999999));
        }
        // For paid orders, a delivery status overrides the pay_success label. "NO" gives
        // wait_bar_delivery and "YES" gives delivery_success, each with its own color. Any other
        // non-empty value keeps pay_success.
        if(!TextUtils.isEmpty(item.getDistributionStatus()) && item.getPayStatus().equals("Success")) {
            if(item.getDistributionStatus().equals("NO")) {
                stateStr = mContext.getResources().getString(R.string.wait_bar_delivery);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_277FE3));
            } else if(item.getDistributionStatus().equals("YES")) {
                stateStr = mContext.getResources().getString(R.string.delivery_success);
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_24c544));
            }
        }
        helper.setText(R.id.tv_state, stateStr);
    }

    /**
     * Shows a minute-second countdown until the item's over time. Example: an over time 10 minutes
     * from now gives 600000 ms, ticking every 1000 ms from then on.
     */
    private void initCountDown(TextView tvCT, TextView tvState, OrderListBean.ListBean item) {

        if(TextUtils.isEmpty(item.getOverTime())) {
            tvCT.setVisibility(View.GONE);
            return;
        }

        long millis = System.currentTimeMillis();
        // The over time must match "yyyy-MM-dd HH:mm:ss"; a past time makes the difference
        // negative and lands in the else branch.
        long currLeftTime = TimeTransform.stringToTimeMsg(item.getOverTime(), "yyyy-MM-dd HH:mm:ss") - millis;

        // A timer starts only when more than one second remains; otherwise the countdown is hidden
        // and the label keeps the go_pay state set by the caller.
        if(currLeftTime > 1000) {
            // The same view may still hold a timer here, so it is cancelled before the new timer
            // is stored under that key.
            if(cdt.get(tvCT.hashCode()) != null) {
                cdt.get(tvCT.hashCode()).cancel();
            }

            CountDownTimer timer = new CountDownTimer(currLeftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCT.setText("倒计时 " + TimeTransform.getMinuteSecond(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tvCT.setVisibility(View.GONE);
                    item.setPayStatus("OverTime");
                    tvState.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    tvState.setBackgroundResource(0);
                    tvState.setText(mContext.getResources().getString(R.string.close_deal));
                }
            }.start();

            // Stored under the view's hash code so that convert and cancelAllTimers can reach it.
            cdt.put(tvCT.hashCode(), timer);
        } else {
            tvCT.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Cancels every stored timer by index, but does not clear cdt, so the timers stay in the map.
     */
    public void cancelAllTimers() {
        if (cdt == null) {
            return;
        } else {
            for(int i = 0;i < cdt.size();i ++) {
                CountDownTimer timer = cdt.get(cdt.keyAt(i));
                if (cdt != null) {
                    timer.cancel();
                }
            }
        }
    }
}
