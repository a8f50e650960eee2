/*
 * Shows one image row per UserSelfBean, driven by its link status. Status 0 hides both the avatar
 * and the badge, 1 shows the avatar with the badge, and any other value shows the avatar alone.
 * There is one view type whose holder looks up the two ImageViews once, and the adapter supplies
 * no item decoration.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.lanrilix.yetan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class VoiceAdapter extends RecyclerBaseAdapter<UserSelfBean> {
    public VoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.voice_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ItemViewHolder, so this check passes for every row built
        // by this adapter.
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder);
        }
    }
    private void initItem( UserSelfBean item, ItemViewHolder holder) {
        // Status 0 hides both views, so no image is requested for that row.
        if(item.getLinkStatues()==0){
            holder.iv_mai.setVisibility(View.GONE);
            holder.mai_status.setVisibility(View.GONE);
        }else {
            if(item.getLinkStatues()==1){
                holder.iv_mai.setVisibility(View.VISIBLE);
                holder.mai_status.setVisibility(View.VISIBLE);
                // The avatar path from getIcon is appended to the fixed host prefix. If the load
                // fails, the grey color is shown; there is no placeholder.
                RequestBuilder<Drawable> glideRequest = Glide.with(mContext)
                        .load("https://upload.app.example" + item.getIcon());
                glideRequest.error(R.color.color_eeeeee).into(holder.iv_mai);
            }else {
                holder.iv_mai.setVisibility(View.VISIBLE);
                holder.mai_status.setVisibility(View.GONE);
                RequestBuilder<Drawable> glideRequest = Glide.with(mContext)
                        .load("https://upload.app.example" + item.getIcon());
                glideRequest.error(R.color.color_eeeeee).into(holder.iv_mai);
            }
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null, so this adapter supplies no decoration.
        return null;
    }

    class ItemViewHolder extends BaseViewHolder {
        private ImageView iv_mai,mai_status;

        public ItemViewHolder(View view) {
            super(view);
            iv_mai = (ImageView) view.findViewById(R.id.iv_mai);
            mai_status = (ImageView) view.findViewById(R.id.mai_status);
        }
    }
}
