/*
 * Binds chat room entries to one of two row layouts. Each ChatRoomMessageBean's getType() is
 * returned as the view type; onCreateViewHolder maps type 1 to a notification row and every other
 * value to a message row, and onBindViewHolder picks the fill method from the holder's class.
 * Notification rows show either the raw content or a join line with the sender's nickname colored
 * by level. Message rows show content, avatar, name, level badge and wealth icon. Both fill
 * methods set or clear every view they touch, because holders are reused across positions.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.ChatRoomMessageBean;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

public class MessageAdapter extends RecyclerBaseAdapter<ChatRoomMessageBean> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the only value that gets the notification layout; type 0 and any unknown value
        // fall through to the message layout, so an unexpected type still renders as a chat
        // message.
        if (viewType == 1) {
            return new NotificationViewHolder(mInflater.inflate(R.layout.chatroom_message_notification_item, parent, false));
        }else if(viewType == 0){
            return new MessageViewHolder(mInflater.inflate(R.layout.chatroom_message_item, parent, false));
        }else {
            return new MessageViewHolder(mInflater.inflate(R.layout.chatroom_message_item, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, not by view type; the two agree because
        // onCreateViewHolder chose the holder class from the same getType() value.
        if(holder instanceof NotificationViewHolder){
            initNotificationItem(mDataSet.get(position),(NotificationViewHolder)holder);
        }else if(holder instanceof MessageViewHolder){
            initMessageItem(mDataSet.get(position),(MessageViewHolder)holder);
        }
    }

    /**
     * 初始化通知类型
     * @param bean
     * @param holder
     */
    private void initNotificationItem(ChatRoomMessageBean bean,NotificationViewHolder holder) {
        if (bean.getBean() == null) {
            holder.tv_notification.setText(bean.getContent());
        }else {
            SpannableString sp = new SpannableString(String.format(mContext.getString(R.string.room_member_in), bean.getBean().getNickName()));
            // Levels 2 and 3 share color_fd033a; every other level, including 0, gets
            // color_80ffffff.
            int textColor = (bean.getBean().getUserLevel() == 2 || bean.getBean().getUserLevel() == 3) ? R.color.color_fd033a : R.color.color_80ffffff;
            // The colored range starts at the fixed index 8, so the nickname must begin at
            // character 8 of the formatted room_member_in text. For a nickname of length 5 the
            // span covers indices 8 up to 13, end exclusive; an end past the string's length makes
            // setSpan throw.
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(textColor)), 8, 8 + bean.getBean().getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_notification.setText(sp);
        }
    }

    private void initMessageItem(ChatRoomMessageBean bean, final MessageViewHolder holder) {
        MoonUtil.identifyFaceExpression(mContext, holder.tv_content, bean.getContent(), 0);
        // Without a sender bean, the avatar, name, badge and wealth icon are cleared by this
        // binding.
        if (bean.getBean() != null) {
            // The icon value is appended to a fixed host prefix, so getIcon() must hold a path
            // relative to it; a failed load shows color_eeeeee instead.
            Glide.with(mContext).load("https://files.example" + bean.getBean().getIcon())
                    .error(R.color.color_eeeeee).into(holder.iv_head);
            holder.tv_name.setText(bean.getBean().getNickName());
            if (bean.getBean().getUserLevel() == 2 || bean.getBean().getUserLevel() == 3) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_80ffffff));
            }
            // Levels 2 and 3 each get their own label and background; any other level hides the
            // badge, so a reused row does not keep an earlier sender's badge.
            if (bean.getBean().getUserLevel() == 2) {
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.vip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
            } else if (bean.getBean().getUserLevel() == 3) {
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.svip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
            } else {
                holder.tv_vip.setVisibility(View.GONE);
            }
            // The wealth icon loads only when non-null. On null, iv_wealth is cleared here.
            if (bean.getBean().getWealthIcon() != null) {
                Glide.with(mContext).load("https://files.example" + bean.getBean().getWealthIcon()).into(holder.iv_wealth);
            } else {
                Glide.with(mContext).load((String) null).into(holder.iv_wealth);
            }
        } else {
            // Every view the sender branch fills is reset here, so a recycled row never shows the
            // previous sender's avatar, name color or badge.
            Glide.with(mContext).load((String) null).into(holder.iv_head);
            holder.tv_name.setText("");
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_80ffffff));
            holder.tv_vip.setVisibility(View.GONE);
            Glide.with(mContext).load((String) null).into(holder.iv_wealth);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null, so this adapter supplies no ItemDecoration of its own.
        return null;
    }

    class NotificationViewHolder extends RecyclerBaseAdapter<ChatRoomMessageBean>.BaseViewHolder {
        private TextView tv_notification;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            tv_notification = itemView.findViewById(R.id.tv_notification);

        }
    }

    /**
     * Caches the five views of the message layout once, so each bind skips findViewById.
     */
    class MessageViewHolder extends RecyclerBaseAdapter<ChatRoomMessageBean>.BaseViewHolder {

        private ImageView iv_head;
        private TextView tv_vip;
        private TextView tv_name;
        private ImageView iv_wealth;
        private TextView tv_content;

        public MessageViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_vip = itemView.findViewById(R.id.tv_vip);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_wealth = itemView.findViewById(R.id.iv_wealth);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
