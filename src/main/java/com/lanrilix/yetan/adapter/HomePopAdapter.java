/*
 * Lists filter option strings and marks one row as chosen with a coloured label and a tick. The
 * chosen row is stored per filter type in a small array indexed by the current type. The screen
 * therefore sets the type first, then writes its position, and switching back to a type restores
 * that filter's earlier choice.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;

/**
 * Options of the filter popup. Each filter type (1 bar type, 2 distance, 3 sort) keeps its own
 * chosen row, which is shown highlighted.
 */
public class HomePopAdapter extends RecyclerBaseAdapter<String> {

    /**
     * Indexed directly by the filter type, so types must stay within 0 to 3. Every slot starts at
     * 0, which highlights the first option until a choice is stored.
     */
    private final int[] selectPositions = new int[4];
    private int selectType = 1;

    public HomePopAdapter(Context context) {
        super(context);
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * Writes into the slot of the current type, so setSelectType must come first. Neither setter
     * notifies, so the caller must refresh the list.
     */
    public void setSelectPosition(int selectPosition) {
        selectPositions[selectType] = selectPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_home_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        boolean selected = selectPositions[selectType] == position;
        viewHolder.tv_name.setText(mDataSet.get(position));
        viewHolder.tv_name.setTextColor(mContext.getResources().getColor(selected ? R.color.color_287fe3 : R.color.color_333333));
        viewHolder.iv_select.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView tv_name;
        ImageView iv_select;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }
}
