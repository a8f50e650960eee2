/*
 * Renders table listings (TableItemBean) for a home list: a cover image, distance, the host's
 * joining conditions (head count, sex, age range, who pays), the bar name, the consumption date
 * with its weekday, and the host's declaration. setType chooses the display mode, and in mode 0
 * the first three rows get a hot badge. Every bind reads the nested condition object directly
 * several times, so each item must carry a non-null condition.
 */
package com.lanrilix.yetan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.LocationUtil;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableItemBean;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.Calendar;

public class TableHomeAdapter extends RecyclerBaseAdapter<TableItemBean> {

    /**
     * Display mode from setType, 0 by default. Only mode 0 has an effect here, where it drives the
     * hot badge.
     */
    private int type;

    public TableHomeAdapter(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.table_home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder, position);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initItem(TableItemBean item, ItemViewHolder holder, int position) {
        // The position passed in from onBindViewHolder is the adapter position, so rows 0, 1 and 2
        // show the badge and all later rows hide it. In any other mode the badge visibility is not
        // touched.
        if (type == 0) {
            if (position == 0 || position == 1 || position == 2)
                holder.iv_hot.setVisibility(View.VISIBLE);
            else
                holder.iv_hot.setVisibility(View.GONE);
        }
        // The icon is a path appended to the upload host. While loading, or if loading fails, the
        // view shows the light grey color.
        Glide.with(mContext).load("https://upload.media.example" + item.getIcon()).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(holder.imageView);
        //距离
        holder.tv_distance.setText(LocationUtil.distanceKMFormat(item.getDistance()));
        holder.tv_title.setText(item.getCondition().getCrInitName());
        holder.tv_count.setText("人数" + item.getCondition().getPieceNum());
        // isSex 1 means restricted to one sex, with sex 1 as male and any other value as female.
        // isSex 2 means unrestricted. Any other isSex value leaves the text as it was.
        if (item.getCondition().getIsSex() == 1) {
            if (item.getCondition().getSex() == 1)
                holder.tv_sex.setText("只限男性");
            else
                holder.tv_sex.setText("只限女性");
        } else if (item.getCondition().getIsSex() == 2) {
            holder.tv_sex.setText("不限性别");
        }

        // Only isAge 2 shows a range: minAge 20 and maxAge 30 give "20-30岁". Any other value shows
        // the no-limit label.
        if (item.getCondition().getIsAge() == 2) {
            holder.tv_age.setText(item.getCondition().getMinAge() + "-" + item.getCondition().getMaxAge() + "岁");
        } else {
            holder.tv_age.setText("不限年龄");
        }
        // payMethod 2 shows that the host pays. Every other value, 0 included, shows the
        // split-bill label.
        if (item.getCondition().getPayMethod() == 2) {
            holder.tv_payType.setText("房主付");
        } else {
            holder.tv_payType.setText("AA制");
        }
        holder.tv_name.setText(item.getBarName());
        // Calendar.MONTH is zero-based, hence the +1: a consume date of 7 March renders as "3-7".
        // The date string is parsed a second time for the weekday, and both views are written only
        // when the string is non-empty.
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(item.getConsumeDate())) {
            cal.setTime(TimeTransform.getDate(item.getConsumeDate()));
            holder.tv_date.setText((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE));
            holder.tv_week.setText(TimeUtil.getWeekOfDate(TimeTransform.getDate(item.getConsumeDate())));
        }
        holder.describe.setText(item.getCondition().getCrInitDeclare());
    }

    /**
     * Looks up each view once per inflated row so that binding needs no further lookups.
     */
    class ItemViewHolder extends BaseViewHolder {

        public RoundedImageView imageView;
        private ImageView iv_hot;
        public TextView tv_distance;
        public TextView tv_title;
        public TextView tv_count;
        public TextView tv_sex;
        public TextView tv_age;
        public TextView tv_payType;
        public TextView tv_name;
        public TextView tv_date, tv_week;
        public TextView describe;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            iv_hot = itemView.findViewById(R.id.iv_hot);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_sex = itemView.findViewById(R.id.tv_sex);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_payType = itemView.findViewById(R.id.tv_payType);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_week = itemView.findViewById(R.id.tv_week);
            describe = itemView.findViewById(R.id.describe);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

}
