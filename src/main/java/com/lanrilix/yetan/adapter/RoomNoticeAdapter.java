/*
 * Lists the users of mic links with avatar, nickname and one status line. The status is chosen by
 * an adapter-wide type that the screen sets before binding and that applies to every row. A link
 * without a user still gets a row, showing the error colour as the avatar and an empty name.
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
 * Mic notices of a room: type 1 lists users on a seat, any other type users asking for one.
 */
public class RoomNoticeAdapter extends RecyclerBaseAdapter<LinkBean> {
    /**
     * A value of 1 shows the on-seat text. Any other value, including the default 0, shows the
     * request text.
     */
    private int type;

    public RoomNoticeAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.room_notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            UserSelfBean user = mDataSet.get(position).getUser();
            ItemViewHolder item = (ItemViewHolder) holder;
            // Set before the null check, so rows without a user show the status line too.
            item.tv_desc.setText(type == 1 ? "已上麦" : "申请上麦");
            if (user == null) {
                // Loading a null model instead of returning at once replaces any image a recycled
                // holder still shows, so the error colour is displayed.
                Glide.with(mContext).load((String) null).error(R.color.color_eeeeee).into(item.iv_head);
                item.tv_name.setText("");
                return;
            }
            Glide.with(mContext).load("https://upload.media.example" + user.getIcon()).error(R.color.color_eeeeee).into(item.iv_head);
            item.tv_name.setText(user.getNickName());
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_desc;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
