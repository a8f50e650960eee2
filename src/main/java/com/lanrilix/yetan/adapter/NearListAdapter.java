/*
 * Fills a single-layout list of nearby users from UserSelfBean entries. Each bind sets the avatar,
 * name, sex badge, age, online and verification markers, distance, signature and level badge.
 * Every optional view is explicitly shown or hidden on each bind, so a recycled row never keeps an
 * earlier user's markers.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.util.LocationUtil;
import com.lanrilix.yetan.R;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

public class NearListAdapter extends RecyclerBaseAdapter<UserSelfBean> {

    public NearListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater
                .inflate(R.layout.fragment_near_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position),(ItemViewHolder) holder);
        }
    }

    /**
     * 初始化item
     * @param bean
     * @param holder
     */
    private void initItem(UserSelfBean bean,ItemViewHolder holder) {
        // The icon value is appended to a fixed host prefix; a failed load shows color_ededed
        // instead.
        Glide.with(mContext)
                .load("https://files.example" +bean.getIcon())
                .error(R.color.color_ededed)
                .into(holder.imageView);
        holder.tv_title.setText(bean.getNickName());
        // Levels 2 and 3 highlight the name with color_fd033a, and any other level gets
        // color_333333.
        if (bean.getUserLevel() == 2 || bean.getUserLevel() == 3) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // Only sex type 1 gets the male badge; 0, 2 or any other value gets the female badge and
        // background.
        if(bean.getSexType()==1){
            holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
            holder.iv_sex.setImageResource(R.mipmap.icon_male);
        }else {
            holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
            holder.iv_sex.setImageResource(R.mipmap.icon_female);
        }
        // An age of 0 is treated as unknown and hides the age view instead of showing "0".
        if(bean.getAge()!=0){
            holder.tv_age.setVisibility(View.VISIBLE);
            holder.tv_age.setText(String.valueOf(bean.getAge()));
        }else {
            holder.tv_age.setVisibility(View.GONE);
        }

        // Online and real-icon verification are flags compared with 1; any other value hides the
        // matching marker.
        holder.tv_online.setVisibility(bean.getOnline()==1?View.VISIBLE:View.GONE);
        holder.iv_verify.setVisibility(bean.getIsRealIconVerify()==1?View.VISIBLE:View.GONE);
        // The verify icon is loaded on every bind, whether or not the view was just made visible.
        Glide.with(mContext).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(holder.iv_verify);
        holder.tv_distance.setText(LocationUtil.distanceKMFormat(bean.getDistance()));

        // A null or empty sign leaves the line empty; otherwise the sign follows a fixed label
        // prefix.
        holder.tv_content.setText(TextUtils.isEmpty(bean.getSign()) ? "" : "签名: " + bean.getSign());
        // Levels 2 and 3 each get their own label text and background; all other levels hide the
        // badge.
        if (bean.getUserLevel() == 2) {
            holder.tv_vip.setVisibility(View.VISIBLE);
            holder.tv_vip.setText(mContext.getResources().getString(R.string.vip));
            holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
        } else if (bean.getUserLevel() == 3) {
            holder.tv_vip.setVisibility(View.VISIBLE);
            holder.tv_vip.setText(mContext.getResources().getString(R.string.svip));
            holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
        } else {
            holder.tv_vip.setVisibility(View.GONE);
        }
    }




    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null, so this adapter supplies no ItemDecoration of its own.
        return null;
    }

    /**
     * Looks up the row's views once at creation, so binding needs no further findViewById calls.
     */
    class ItemViewHolder extends RecyclerBaseAdapter<UserSelfBean>.BaseViewHolder {

        public RoundedImageView imageView;
        public TextView tv_title;
        public TextView tv_distance;
        public LinearLayout linear_sex;
        private ImageView iv_sex;
        private ImageView iv_verify;
        public TextView tv_age;
        public TextView tv_vip;
        public TextView tv_online;
        public TextView tv_content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            linear_sex = itemView.findViewById(R.id.linear_sex);
            iv_sex = itemView.findViewById(R.id.iv_sex);
            iv_verify = itemView.findViewById(R.id.iv_verify);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_vip = itemView.findViewById(R.id.tv_vip);
            tv_online = itemView.findViewById(R.id.tv_online);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

}
