/*
 * Binds users to RecyclerView rows, each showing a name and, depending on the user's link status,
 * an avatar. It relies on RecyclerBaseAdapter for the inflater, context and data set. It creates
 * one holder type for every row and fills that holder on each bind.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.lanrilix.yetan.R;
import com.bumptech.glide.Glide;

public class OnLinkAdapter extends RecyclerBaseAdapter<UserSelfBean> {
    private static final String IMG_URL = "https://upload.media.example";

    public OnLinkAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, so viewType is ignored.
        return new ItemViewHolder(mInflater.inflate(R.layout.notice_on_link_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips any holder not of this adapter's type, leaving it unbound.
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder);
        }
    }

    private void initItem(UserSelfBean bean, ItemViewHolder holder) {
        //無法/允许连线
        if (bean.getLinkStatues() == 0) {
            holder.iv_mai.setVisibility(View.GONE);
        } else if (bean.getLinkStatues() == 1 || bean.getLinkStatues() == 2) {
            holder.iv_mai.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(IMG_URL + bean.getIcon()).error(R.color.color_eeeeee).into(holder.iv_mai);
        }
        holder.tv_name.setText(bean.getNickName());
    }

    class ItemViewHolder extends RecyclerBaseAdapter<UserSelfBean>.BaseViewHolder {
        private ImageView iv_mai;
        private TextView tv_name;

        public ItemViewHolder(View view) {
            super(view);
            iv_mai = view.findViewById(R.id.iv_mai);
            tv_name = view.findViewById(R.id.tv_name);

        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returning null gives the base class no item decoration.
        return null;
    }
}
