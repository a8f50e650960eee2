/*
 * Shows merchant orders with type, payment state, order number, time, seat and amount. Any entry
 * whose item type is the footer marker becomes a footer row instead. getItemViewType reads the
 * marker from the data, onCreateViewHolder builds either the footer or an order row, and
 * onBindViewHolder skips footers. Labels come from two helpers that map the type and pay status
 * strings; for goods orders the status helper also reads the delivery status.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.MerchantOrderBean;

/**
 * The bar's orders on the merchant home page. A row whose item type is -2 marks the end of the
 * list and shows the footer view.
 */
public class MerchantOrderListAdapter extends RecyclerBaseAdapter<MerchantOrderBean> {

    private static final int TYPE_FOOTER = -2;
    /**
     * Optional view from the screen, used only while it has no parent.
     */
    private View footerView;

    public MerchantOrderListAdapter(Context context) {
        super(context);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-footer entry maps to type 0, so one order layout serves all of them.
        return mDataSet.get(position).getItemType() == TYPE_FOOTER ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A view can have only one parent. If the given footer is already attached, for
            // instance when a second footer holder is created, a fresh footer layout is inflated
            // instead.
            View view = footerView != null && footerView.getParent() == null ? footerView
                    : mInflater.inflate(R.layout.merchant_order_footer, parent, false);
            // RecyclerView expects its own LayoutParams on item views, and the footer spans the
            // full width.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.item_merchant_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        MerchantOrderBean bean = mDataSet.get(position);
        viewHolder.tv_type.setText(typeName(bean.getType()));
        viewHolder.tv_status.setText(statusName(bean));
        viewHolder.tv_order_number.setText("订单号：" + bean.getOrderNumber());
        viewHolder.tv_time.setText(bean.getCreateTime());
        // A null seat name prints the prefix with nothing after it, instead of the text null.
        viewHolder.tv_seat.setText("座位：" + (bean.getSeatName() == null ? "" : bean.getSeatName()));
        viewHolder.tv_amount.setText("￥" + bean.getLastAmount());
    }

    /**
     * Anything other than product or table, including null, falls back to the seat booking label.
     */
    private String typeName(String type) {
        if ("product".equals(type)) return "订货单";
        if ("table".equals(type)) return "拼桌";
        return "订座";
    }

    private String statusName(MerchantOrderBean bean) {
        // Null is turned into empty text because switching on a null String throws
        // NullPointerException.
        String payStatus = bean.getPayStatus() == null ? "" : bean.getPayStatus();
        switch (payStatus) {
            case "Wait":
                return "等待支付";
            case "Success":
                // Paid goods orders report delivery instead of payment. An empty, null or NO
                // distribution status means delivery is still pending, and any other value means
                // delivered.
                if ("product".equals(bean.getType())) {
                    return TextUtils.isEmpty(bean.getDistributionStatus()) || "NO".equals(bean.getDistributionStatus()) ? "等待配送" : "已配送";
                }
                return "已支付";
            // Cancle, OverTime and Fail all share the cancelled label. The strings must match
            // exactly, including case and spelling.
            case "Cancle":
            case "OverTime":
            case "Fail":
                return "已取消";
            default:
                // Unknown statuses are shown as they are, and a null status shows as empty text.
                return payStatus;
        }
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView tv_type, tv_status, tv_order_number, tv_time, tv_seat, tv_amount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_seat = itemView.findViewById(R.id.tv_seat);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
