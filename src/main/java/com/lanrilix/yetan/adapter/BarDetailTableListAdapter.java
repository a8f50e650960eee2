/*
 * Binds a list of TableItemBean entries into rows of a single layout. onCreateViewHolder inflates
 * the row, onBindViewHolder takes the item at that position from mDataSet, and initItem fills the
 * views. A row shows an icon loaded with Glide, the room name, the party size, the gender and age
 * conditions, the payment mode, the consume date as month-day plus weekday, and the seat type
 * name. There is one view type and no item decoration.
 */
package com.lanrilix.yetan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableItemBean;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.Calendar;

public class BarDetailTableListAdapter extends RecyclerBaseAdapter<TableItemBean> {

    public BarDetailTableListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.bar_detail_table_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ItemViewHolder, so this check just guards the cast.
        if (holder instanceof ItemViewHolder) {
            TableItemBean data = mDataSet.get(position);
            initItem(data, (ItemViewHolder) holder, position);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initItem(TableItemBean data, ItemViewHolder holder, int position) {
        // The bean's icon path is appended to a fixed host prefix. The same grey colour shows
        // while loading and when loading fails.
        Glide.with(mContext)
                .load("https://upload.example" + data.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(holder.iv_head);
        holder.tv_room.setText(data.getCondition().getCrInitName());
        holder.tv_people.setText(data.getCondition().getPieceNum() + "人拼");
        // getIsSex 1 means a gender limit applies: getSex 1 picks the male-only text and any other
        // sex value picks the female-only text. getIsSex 2 shows no limit. Any other getIsSex
        // value sets nothing, so the text from the holder's previous binding stays.
        if (data.getCondition().getIsSex() == 1) {
            if (data.getCondition().getSex() == 1) {
                holder.tv_sex.setText("只限男性");
            } else {
                holder.tv_sex.setText("只限女性");
            }
        } else if (data.getCondition().getIsSex() == 2) {
            holder.tv_sex.setText("不限性别");
        }
        // The age range shows only when getIsAge is 2; for example min 18 and max 30 give
        // "18-30岁". Every other value shows the no-limit text.
        if (data.getCondition().getIsAge() == 2) {
            holder.tv_age.setText(data.getCondition().getMinAge() + "-" + data.getCondition().getMaxAge() + "岁");
        } else {
            holder.tv_age.setText("不限年龄");
        }
        // Payment mode 2 shows the room-owner-pays text. Every other value, including 0, shows the
        // AA split text.
        if (data.getCondition().getPayMethod() == 2) {
            holder.tv_payType.setText("房主付");
        } else {
            holder.tv_payType.setText("AA制");
        }

        // Calendar.MONTH is zero-based, hence the +1: month index 2 and day 5 give "3-5". The date
        // string is parsed twice, here and again for the weekday.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeTransform.getDate(data.getConsumeDate()));
        holder.tv_time.setText((calendar.get(Calendar.MONTH) + 1) + "-" + (calendar.get(Calendar.DATE)));
        holder.tv_week.setText(TimeUtil.getWeekOfDate(TimeTransform.getDate(data.getConsumeDate())));
        holder.tv_seat_type.setText(data.getStName());
    }


    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    class ItemViewHolder extends BaseViewHolder {

        public RoundedImageView iv_head;
        public TextView tv_room;
        public TextView tv_people;
        public TextView tv_sex, tv_age, tv_payType, tv_time, tv_week, tv_seat_type;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            tv_room = (TextView) itemView.findViewById(R.id.tv_room);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            tv_people = (TextView) itemView.findViewById(R.id.tv_people);
            tv_payType = itemView.findViewById(R.id.tv_payType);
            tv_sex = itemView.findViewById(R.id.tv_sex);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_seat_type = itemView.findViewById(R.id.tv_seat_type);
        }
    }
}
