/*
 * Shows a table's members (UserSelfBean) as rows with an avatar, a creator badge, a sex-colored
 * border and tag, an age computed from the birthday, and a nickname colored by user level,
 * optionally followed by one footer view. setCreator supplies the pin that decides the badge, and
 * setFooterView swaps the footer and refreshes the list. The footer is counted in getItemCount,
 * typed in getItemViewType at the index equal to the data size, and skipped in onBindViewHolder.
 * Because of that, mDataSet is only indexed for member positions.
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
import com.lanrilix.yetan.R;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

public class TableMemberAdapter extends RecyclerBaseAdapter<UserSelfBean> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Pin of the table's creator, compared against each member's pin. While it is null no member
     * shows the badge, because equals(null) is false.
     */
    private String creator;
    /**
     * Optional footer appended after the last member; null means there is no footer row.
     */
    private View mFooterView;

    public TableMemberAdapter(Context context) {
        super(context);
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * notifyDataSetChanged is needed because adding or removing the footer changes the item count
     * by one.
     */
    public void setFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
        notifyDataSetChanged();
    }

    public View getFooterView(){
        return mFooterView;
    }

    /**
     * With a footer and three members, positions 0 to 2 are TYPE_NORMAL and position 3 is
     * TYPE_FOOTER. Without a footer, every position is normal.
     */
    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == mDataSet.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mFooterView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer view itself becomes the holder's item view, so every footer holder wraps
            // the same View instance passed to setFooterView.
            return new ItemViewHolder(mFooterView);
        }
        if (viewType == TYPE_NORMAL) {
            return new ItemViewHolder(mInflater.inflate(R.layout.table_member_item, parent, false));
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.table_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A footer row has no data entry, and returning here keeps mDataSet from being read at
        // index size.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder, position);
        }
    }

    private void initItem(UserSelfBean item, ItemViewHolder holder, int position) {
        // The avatar path is appended to the upload host, and the grey color is shown when loading
        // fails.
        Glide.with(mContext).load("https://upload.media.example" + item.getIcon()).error(R.color.color_eeeeee).into(holder.iv_head);
        if (item.getPin().equals(creator))
            holder.iv_creator.setVisibility(View.VISIBLE);
        else
            holder.iv_creator.setVisibility(View.GONE);
        // sexType 1 gets the blue border, tag background and male icon. Any other value, including
        // unset, falls to the pink styling with the female icon.
        if (item.getSexType() == 1) {
            holder.iv_head.setBorderColor(mContext.getResources().getColor(R.color.color_6AC1F8));
            holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
            holder.iv_sex.setImageResource(R.mipmap.icon_male);
        } else {
            holder.iv_head.setBorderColor(mContext.getResources().getColor(R.color.color_ff9ae3));
            holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff9ae3);
            holder.iv_sex.setImageResource(R.mipmap.icon_female);
        }
        // With no birthday the age text is cleared, so a recycled row does not show an earlier
        // member's age.
        if (!TextUtils.isEmpty(item.getBirthday())) {
            // The birthday string is parsed to a date and converted to an age in years.
            holder.tv_age.setText(String.valueOf(TimeTransform.getAgeByBirthday(TimeTransform.getDate(item.getBirthday()))));
        } else {
            holder.tv_age.setText("");
        }
        // User levels 2 and 3 get a distinct name color, and all other levels get the default
        // color. Both branches set the color so a recycled row does not keep the earlier one.
        if (item.getUserLevel() == 2 || item.getUserLevel() == 3)
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
        else
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_80ffffff));
        holder.tv_name.setText(item.getNickName());
    }

    class ItemViewHolder extends BaseViewHolder {

        public RoundedImageView iv_head;
        public LinearLayout linear_sex;
        private ImageView iv_sex;
        private TextView tv_age;
        private ImageView iv_creator;
        private TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            linear_sex = itemView.findViewById(R.id.linear_sex);
            iv_sex = itemView.findViewById(R.id.iv_sex);
            tv_age = itemView.findViewById(R.id.tv_age);
            iv_creator = itemView.findViewById(R.id.iv_creator);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

}
