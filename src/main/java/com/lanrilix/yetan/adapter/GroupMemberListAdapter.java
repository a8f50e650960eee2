/*
 * Binds group members into a grid of avatar and in-team nickname, and turns entries without a pin
 * into action cells. How those cells look depends on two flags the screen sets before binding:
 * whether the viewer is the creator, and the group's invite mode. Member rows load the avatar by
 * appending its path to a fixed upload host, with a grey colour if loading fails. Action cells
 * pick their icon and label from their position, and they stay laid out but invisible when the
 * viewer may not invite.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TeamUsers;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;

/**
 * The member grid of a group. Entries without a pin are the trailing cells the screens append:
 * for the owner the last one removes members and the one before it invites; otherwise it invites.
 */
public class GroupMemberListAdapter extends RecyclerBaseAdapter<TeamUsers> {
    /**
     * Set by the screen. Neither setter calls notify, so a change shows only after the list is
     * bound again.
     */
    private boolean isCreator;
    private TeamInviteModeEnum inviteModeEnum = TeamInviteModeEnum.All;

    public GroupMemberListAdapter(Context context) {
        super(context);
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

    public void setInviteModeEnum(TeamInviteModeEnum inviteModeEnum) {
        this.inviteModeEnum = inviteModeEnum;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.group_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        TeamUsers item = mDataSet.get(position);
        ItemViewHolder h = (ItemViewHolder) holder;
        if (TextUtils.isEmpty(item.getPin())) {
            // Only the very last pin-less entry becomes the remove cell, and only for the creator.
            // For example, a creator with 10 entries gets remove at position 9, and a pin-less
            // entry at position 8 invites.
            boolean remove = isCreator && position == mDataSet.size() - 1;
            h.iv_head.setImageResource(remove ? R.mipmap.icon_group_member_remove : R.mipmap.icon_group_member_add);
            h.tv_name.setText(remove ? "移除" : "邀请");
            // INVISIBLE rather than GONE keeps the grid cell's space so the other cells do not
            // shift. A non-creator sees the invite cell only under the All invite mode.
            h.itemView.setVisibility(remove || isCreator || inviteModeEnum == TeamInviteModeEnum.All ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        // Reset because a recycled holder may have been hidden while it served as an action cell.
        h.itemView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load("https://upload.media.example" + item.getAvatar()).error(R.color.color_eeeeee).into(h.iv_head);
        h.tv_name.setText(item.getNickInTeam());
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
