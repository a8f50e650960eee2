/*
 * Binds each LinkBean of the mic-seat request list to one row showing the requesting user's avatar
 * and nickname. onCreateViewHolder inflates apply_link_item for every row, and onBindViewHolder
 * fills it from the bean's user.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.LinkBean;

/**
 * Users asking for a mic seat; the host taps one to seat them.
 */
public class ApplyLinkAdapter extends RecyclerBaseAdapter<LinkBean> {

    public ApplyLinkAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.apply_link_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // getUser() is called before any null check, so the bean itself must be non-null; only
            // its user may be missing.
            UserSelfBean user = mDataSet.get(position).getUser();
            ItemViewHolder item = (ItemViewHolder) holder;
            if (user == null) {
                // A row whose bean has no user gets no new avatar or name.
                return;
            }
            // The icon is a path appended to a fixed upload host, and a failed load shows
            // color_eeeeee.
            Glide.with(mContext).load("https://upload.media.example" + user.getIcon()).error(R.color.color_eeeeee).into(item.iv_head);
            item.tv_name.setText(user.getNickName());
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private ImageView iv_head;
        private TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
