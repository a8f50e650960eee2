/*
 * Renders order notifications using two layouts registered per item type: seat reservations and
 * product orders. convert checks the item type and calls the matching fill method. For
 * reservations, initNormalTable runs before initRefund, so a non-empty refund value replaces
 * tv_state's text and, for the three known values, the tips text. Product rows pick one of three
 * layout groups by their number of detail lines, style tv_state from the pay status, then show or
 * hide it from the distribution status.
 */
package com.lanrilix.yetan.adapter;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.OrderMessageBean;
import com.lanrilix.yetan.bean.OrderResourcesBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageOrderListAdapter extends BaseMultiItemQuickAdapter<OrderMessageBean, BaseViewHolder> {

    private SparseArray<CountDownTimer> cdt = new SparseArray<>();

    public MessageOrderListAdapter(List<OrderMessageBean> data) {
        super(data);
        // convert binds only these two item types; a bean with any other getItemType() value gets
        // no binding there.
        addItemType(AdapterConstant.ORDER_RESERVE, R.layout.item_message_order_table);
        addItemType(AdapterConstant.ORDER_PRODUCT, R.layout.item_message_order_goods);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, OrderMessageBean bean) {
       if (bean.getItemType() == AdapterConstant.ORDER_RESERVE) {
            //初始化普通订座
             initNormalTable(holder, bean);
            // 初始化退款状态
             initRefund(holder, bean);
        } else if (bean.getItemType() == AdapterConstant.ORDER_PRODUCT) {
            // 初始化订货单
            initOrderSheet(holder, bean);
        }
    }

    /**
     * 初始化退款状态
     *
     * @param holder
     * @param bean
     */
    private void initRefund(BaseViewHolder holder, OrderMessageBean bean) {
        // str stays empty when the refund value is none of the three strings; tv_state is then
        // still made visible below, but with empty text.
        String str = "";
        if (!TextUtils.isEmpty(bean.getRefund())) {
            // Comparisons are case-sensitive and the spellings differ: "init" is lowercase while
            // "Success" and "Error" are capitalized, so values must arrive exactly like this.
            if (bean.getRefund().equals("init")) {
                str = mContext.getResources().getString(R.string.refunding);
                holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_277FE3));
                holder.setText(R.id.tv_tips, "你有一个订座订单，正在退款");
            } else if (bean.getRefund().equals("Success")) {
                str = mContext.getResources().getString(R.string.refund_success);
                holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_277FE3));
                holder.setText(R.id.tv_tips, "你有一个订座订单，退款成功");
            } else if (bean.getRefund().equals("Error")) {
                str = mContext.getResources().getString(R.string.refund_fail);
                holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_277FE3));
                holder.setText(R.id.tv_tips, "你有一个订座订单，退款失败");
            }
            // In this holder setGone(id, true) makes the view visible and false makes it gone, so
            // tv_state shows for every non-empty refund value.
            holder.setGone(R.id.tv_state, true);
            holder.setText(R.id.tv_state, str);
        }
    }

    /**
     * 初始化普通订座
     *
     * @param holder
     * @param bean
     */
    private void initNormalTable(BaseViewHolder holder, OrderMessageBean bean) {
        final int position = holder.getAdapterPosition();
        Glide.with(mContext).load("https://files.example" + bean.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_avatar));
        // view_placeholder is visible only on the final row: when getItemCount() is 5, only
        // position 4 satisfies position == getItemCount() - 1.
        holder.setGone(R.id.view_placeholder, position == getItemCount() - 1)
                .setText(R.id.tv_bar_name, bean.getBarName())
                .setText(R.id.tv_seat, bean.getSeatName())
                .setText(R.id.tv_consume, bean.getOrderName())
                .setText(R.id.tv_date, TimeTransform.formatTimeIM(bean.getTime()))
                .setText(R.id.tv_time, bean.getOrderCreateTime())
                .setText(R.id.tv_money, "￥" + bean.getLastAmount());
        // Clearing the background first keeps a recycled row from showing the pay-button drawable
        // of an earlier order that was waiting for payment.
        holder.setBackgroundRes(R.id.tv_state, 0);
        String orderType = "";
        // Only the exact value "table" selects the first label; any other order type gets the
        // second label in the tips text.
        if (bean.getOrderType().equals("table")) {
            orderType = "拼桌";
        } else {
            orderType = "订座";
        }
        // "Wait" turns tv_state into an enabled pay button. "Success" only changes the tips, and
        // any other pay status leaves tv_tips as it was unless initRefund replaces it afterwards.
        if (bean.getPayStatus().equals("Wait")) {
            String str = mContext.getResources().getString(R.string.go_pay);
            holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_EF2718));
            holder.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13_fc9191);
            holder.setEnabled(R.id.tv_state, true);
            holder.setText(R.id.tv_state, str);
            holder.setText(R.id.tv_tips, "你有一个" + orderType + "订单，等待支付");
        } else if (bean.getPayStatus().equals("Success")){
            // A consumed order shows the bean's own content instead of the generic paid message;
            // isEmpty returns true for null, so equals is never reached on a null status.
            if (!TextUtils.isEmpty(bean.getConsumeStatus()) && bean.getConsumeStatus().equals("YES")) {
                holder.setText(R.id.tv_tips, bean.getContent());
            } else {
                holder.setText(R.id.tv_tips, "你有一个" + orderType + "订单，支付成功");
            }
        }
    }

    /**
     * Only the size of getDetails() selects the layout group: three or more entries use the
     * three-image group, two use two detailed rows, and one uses a single detailed row. An empty
     * list goes straight to the state handling.
     */
    private void initOrderSheet(BaseViewHolder holder, OrderMessageBean bean) {
        int position = holder.getAdapterPosition();
        // With five details, the images come from entries 0, 1 and 2 while the count line reports
        // all five. Every entry used needs at least one resource, since its first resource
        // supplies the image path.
        if (bean.getDetails().size()  >= 3) {
            OrderResourcesBean bean1 = bean.getDetails().get(0);
            OrderResourcesBean bean2 = bean.getDetails().get(1);
            OrderResourcesBean bean3 = bean.getDetails().get(2);
            Glide.with(mContext).load("https://files.example" + bean1.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_three_one));
            Glide.with(mContext).load("https://files.example" + bean2.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_three_two));
            Glide.with(mContext).load("https://files.example" + bean3.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_three_three));

            // Each branch makes exactly one group visible; here it is rl_goods_three, and the
            // other two groups are hidden.
            holder.setGone(R.id.rl_goods_one, false);
            holder.setGone(R.id.rl_goods_two, false);
            holder.setGone(R.id.rl_goods_three, true);
            holder.setText(R.id.tv_bar_name, bean.getBarName())
                    .setText(R.id.tv_seat, bean.getSeatName())
                    .setText(R.id.tv_count_three, "共" + bean.getDetails().size() + "件")
                    .setText(R.id.tv_money_three, "￥" + bean.getLastAmount());
        } else if (bean.getDetails().size()  == 2) {
            OrderResourcesBean bean1 = bean.getDetails().get(0);
            OrderResourcesBean bean2 = bean.getDetails().get(1);
            Glide.with(mContext).load("https://files.example" + bean1.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_avatar_one));
            Glide.with(mContext).load("https://files.example" + bean2.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_avatar_two));
            holder.setGone(R.id.rl_goods_one, true);
            holder.setGone(R.id.rl_goods_two, true);
            holder.setGone(R.id.rl_goods_three, false);
            holder.setText(R.id.tv_bar_name, bean.getBarName())
                    .setText(R.id.tv_seat, bean.getSeatName())
                    .setText(R.id.tv_goods_one, bean1.getName())
                    .setText(R.id.tv_count_one, "数量: " + bean1.getNum())
                    .setText(R.id.tv_price_one, "单价: ￥" + bean1.getPrice())
                    .setText(R.id.tv_money_one, "￥" + bean1.getTotalPrice())
                    .setText(R.id.tv_goods_two, bean2.getName())
                    .setText(R.id.tv_count_two, "数量: " + bean2.getNum())
                    .setText(R.id.tv_price_two, "单价: ￥" + bean2.getPrice())
                    .setText(R.id.tv_money_two, "￥" + bean2.getTotalPrice());
        } else if (bean.getDetails().size()  == 1) {
            OrderResourcesBean bean1 = bean.getDetails().get(0);
            Glide.with(mContext).load("https://files.example" +bean1.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.iv_avatar_one));
            holder.setGone(R.id.view_placeholder, position == getItemCount() - 1)
                    .setGone(R.id.rl_goods_one, true)
                    .setGone(R.id.rl_goods_two, false)
                    .setGone(R.id.rl_goods_three, false)
                    .setText(R.id.tv_bar_name, bean.getBarName())
                    .setText(R.id.tv_seat, bean.getSeatName())
                    .setText(R.id.tv_goods_one, bean1.getName())
                    .setText(R.id.tv_date, TimeTransform.formatTimeIM(bean.getTime()))
                    .setText(R.id.tv_count_one, "数量: " + bean1.getNum())
                    .setText(R.id.tv_price_one, "单价: ￥" + bean1.getPrice())
                    .setText(R.id.tv_money_one, "￥" + bean1.getTotalPrice());

        }
        // The background, text and text color are reset before the pay status decides whether
        // tv_state becomes a pay button.
        holder.setBackgroundRes(R.id.tv_state, 0);
        // Must run after the background reset and before the pay-status check: the first bind then
        // records the layout's defaults untouched, and later binds restore them before a new style
        // is applied.
        resetStateText(holder);
        // Unlike initNormalTable, every status other than "Wait" gets the paid tips text here.
        if (bean.getPayStatus().equals("Wait")) {
            String str = mContext.getResources().getString(R.string.go_pay);
            holder.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color_EF2718));
            holder.setBackgroundRes(R.id.tv_state, R.drawable.shape_stroke_r13_fc9191);
            holder.setEnabled(R.id.tv_state, true);
            holder.setText(R.id.tv_state, str);
            holder.setText(R.id.tv_tips, "你有一个在线点单订单，等待支付");
        } else {
            holder.setText(R.id.tv_tips, "你有一个在线点单，支付成功");
        }
        // Visibility is decided last, so the pay button stays hidden unless the distribution
        // status is exactly "YES". For example, "Wait" with status "NO" shows the waiting tips but
        // leaves tv_state gone.
        if (!TextUtils.isEmpty(bean.getDistributionStatus())) {
            if (bean.getDistributionStatus().equals("YES")) {
                holder.setGone(R.id.tv_state,  true);
            } else {
                holder.setGone(R.id.tv_state, false);
            }
        } else {
            holder.setGone(R.id.tv_state, false);
        }
    }

    // Keeps the layout's own text and color of tv_state on first bind and puts them back on later binds.
    private void resetStateText(BaseViewHolder holder) {
        // The tag is stored under R.id.tv_state as its key, which setTag(int, Object) requires to
        // be a resource id. It holds the original text and ColorStateList as a two-element array.
        TextView state = (TextView) holder.getView(R.id.tv_state);
        Object[] initial = (Object[]) state.getTag(R.id.tv_state);
        // A null tag means this view has never been bound, so its current text and colors are
        // still those of the inflated layout.
        if (initial == null) {
            state.setTag(R.id.tv_state, new Object[]{state.getText(), state.getTextColors()});
        } else {
            state.setText((CharSequence) initial[0]);
            state.setTextColor((ColorStateList) initial[1]);
        }
    }



}
