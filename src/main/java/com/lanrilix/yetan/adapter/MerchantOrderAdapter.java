/*
 * Lists the goods of one order with the first resource image, name, quantity, unit price and a
 * formatted line total. Images are loaded by prefixing the stored path with a fixed upload host. A
 * grey colour stands in while an image loads or when it fails.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.StringUtils;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.OrderListBean;
import com.bumptech.glide.Glide;

/**
 * The goods of a merchant's drinks order.
 */
public class MerchantOrderAdapter extends RecyclerBaseAdapter<OrderListBean.ListBean.DetailsBean> {

    public MerchantOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_order_goods_details, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        OrderListBean.ListBean.DetailsBean item = mDataSet.get(position);
        // Takes only the first resource's content. A null or empty resource list leaves the image
        // null.
        String image = item.getResources() != null && !item.getResources().isEmpty() ? item.getResources().get(0).getContent() : null;
        // A null image is passed to Glide as a null model rather than as the bare host prefix. The
        // grey colour then replaces whatever image the recycled view held.
        Glide.with(mContext).load(image == null ? null : "https://upload.example" + image)
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(viewHolder.iv_avatar);
        viewHolder.tv_goods.setText(item.getName());
        viewHolder.tv_count.setText("数量: " + item.getNum());
        viewHolder.tv_price.setText("单价: ￥" + item.getPrice());
        // Only the total goes through StringUtils.changeNumOfBits. Quantity and unit price are
        // concatenated as they come.
        viewHolder.tv_money.setText("￥" + StringUtils.changeNumOfBits(item.getTotalPrice()));
    }

    class ItemViewHolder extends BaseViewHolder {

        ImageView iv_avatar;
        TextView tv_goods, tv_count, tv_price, tv_money;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_goods = itemView.findViewById(R.id.tv_goods);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_money = itemView.findViewById(R.id.tv_money);
        }
    }
}
