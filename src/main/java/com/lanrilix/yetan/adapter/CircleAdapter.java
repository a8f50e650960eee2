/*
 * Reports a fixed count of twenty rows, each inflated from the circle item layout, without reading
 * mDataSet. Binding passes a null bean to initItem, which sets nothing, so every row keeps the
 * content its layout defines.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.view.likebutton.LikeButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CircleDataBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class CircleAdapter extends RecyclerBaseAdapter<CircleDataBean> {

    public CircleAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.fragment_circle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CircleDataBean data = null;
            initItem(data, (ItemViewHolder) holder);
        }
    }

    private void initItem(CircleDataBean data, ItemViewHolder holder) {

    }

    /**
     * Does not depend on mDataSet, so adding data leaves the row count at 20.
     */
    @Override
    public int getItemCount() {
        return 20;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Looks up the image, label, title, count and content views once per inflated row.
     */
    class ItemViewHolder extends BaseViewHolder {
        public RoundedImageView imageView;
        public TextView tv_label;
        public TextView tv_title;
        public TextView tv_count;
        public TextView tv_content;
        public LikeButton likeButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
            tv_label = (TextView) itemView.findViewById(R.id.tv_label);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
