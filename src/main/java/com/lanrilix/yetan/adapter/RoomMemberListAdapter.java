/*
 * Binds room members into rows with avatar, nickname, a sex badge, age from the birthday, a role
 * label and, for a host viewer, a remove button. Before binding, the screen sets the viewer's
 * creator flag, the room's pay method and a listener. The label text depends on both the member's
 * order and the pay method. A tap on remove is passed back with the row's current adapter
 * position. None of the setters notify, so changes appear on the next bind.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.util.TimeTransform;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Members of a room. order 1 is the host, 2 a table member, 3 a user on a mic seat. When the
 * viewer is the host, table members get a remove button.
 */
public class RoomMemberListAdapter extends RecyclerBaseAdapter<UserSelfBean> {
    private boolean isCreator;
    /**
     * Only the value 2 changes the labels: the host label gains a suffix and the table label drops
     * its AA suffix. Any other value gives the plain host label and the AA form.
     */
    private int payMethod;
    private MemberListener memberListener;

    public RoomMemberListAdapter(Context context) {
        super(context);
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setMemberListener(MemberListener memberListener) {
        this.memberListener = memberListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.room_member_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        UserSelfBean item = mDataSet.get(position);
        ItemViewHolder h = (ItemViewHolder) holder;
        // The avatar path is appended to a fixed upload host, and a failed load shows a grey
        // colour.
        Glide.with(mContext).load("https://upload.media.example" + item.getIcon()).error(R.color.color_eeeeee).into(h.iv_head);
        h.tv_name.setText(item.getNickName());
        // Sex type 1 gets the male badge. Every other value, including unset, gets the female
        // badge.
        if (item.getSexType() == 1) {
            h.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
            h.iv_sex.setImageResource(R.mipmap.icon_male);
        } else {
            h.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff9ae3);
            h.iv_sex.setImageResource(R.mipmap.icon_female);
        }
        // An empty birthday gives no age. Otherwise the string is parsed by TimeTransform.getDate
        // and turned into whole years by getAgeByBirthday.
        h.tv_age.setText(TextUtils.isEmpty(item.getBirthday()) ? "" : String.valueOf(TimeTransform.getAgeByBirthday(TimeTransform.getDate(item.getBirthday()))));
        // Order values outside 1 to 3 leave the label text untouched, but the visibility step
        // below hides the label, so stale recycled text is never seen.
        if (item.getOrder() == 1) {
            h.tv_label.setText(payMethod == 2 ? "房主·请客" : "房主");
        } else if (item.getOrder() == 2) {
            h.tv_label.setText(payMethod == 2 ? "拼桌" : "拼桌·AA");
        } else if (item.getOrder() == 3) {
            h.tv_label.setText("麦上");
        }
        h.tv_label.setVisibility(item.getOrder() >= 1 && item.getOrder() <= 3 ? View.VISIBLE : View.GONE);
        // The remove button shows only for a host viewer, and only on table members.
        h.tv_delete.setVisibility(isCreator && item.getOrder() == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the tapped view and the adapter position of its row.
     */
    public interface MemberListener {
        void deleteMember(View view, int position);
    }

    class ItemViewHolder extends BaseViewHolder {
        private RoundedImageView iv_head;
        private TextView tv_name, tv_age, tv_label, tv_delete;
        private LinearLayout linear_sex;
        private ImageView iv_sex;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            linear_sex = itemView.findViewById(R.id.linear_sex);
            iv_sex = itemView.findViewById(R.id.iv_sex);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            // Set once per holder, not on every bind. It reads the position at tap time and
            // ignores taps on rows that report NO_POSITION, such as rows being removed or not yet
            // laid out.
            tv_delete.setOnClickListener(v -> {
                if (memberListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    memberListener.deleteMember(v, getAdapterPosition());
                }
            });
        }
    }
}
