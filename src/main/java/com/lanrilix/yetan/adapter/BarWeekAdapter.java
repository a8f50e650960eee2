/*
 * Renders day entries from DataDistanceBean, each with a weekday label and a date, and highlights
 * the selected one. Highlighting follows only the bean's isSelect flag. To move the highlight,
 * callers update the beans and notify the adapter.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.DataDistanceBean;
import com.lanrilix.yetan.R;

public class BarWeekAdapter extends RecyclerBaseAdapter<DataDistanceBean> {

    public BarWeekAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.bar_week_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            DataDistanceBean data = mDataSet.get(position);
            initItem(data, (ItemViewHolder) holder);
        }
    }

    private void initItem(DataDistanceBean data, ItemViewHolder holder) {
        // A selected entry gets dark text and fake bold on both lines. An unselected entry gets
        // two lighter greys and no bold. Each branch sets both colour and boldness for both views,
        // so a reused holder is fully reset.
        if (data.isSelect()) {
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            holder.tv_week.getPaint().setFakeBoldText(true);
            holder.tv_date.getPaint().setFakeBoldText(true);
        } else {
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.text_666666));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            holder.tv_week.getPaint().setFakeBoldText(false);
            holder.tv_date.getPaint().setFakeBoldText(false);
        }
        // The text is set after the styling, and the same holder views are reused for whichever
        // entry is bound next.
        holder.tv_week.setText(data.getWeekStr());
        holder.tv_date.setText(data.getDate());
    }


    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    class ItemViewHolder extends BaseViewHolder {
        public TextView tv_week;
        public TextView tv_date;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

}
