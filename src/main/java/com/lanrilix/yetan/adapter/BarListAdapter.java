/*
 * Lists HomeBarBean entries grouped by their sort letters, with an optional header view in front
 * of the data rows. When a header is set, every count and position shifts by one: getItemCount
 * adds one, getItemViewType marks position 0 as the header, and getRealPosition subtracts one
 * before mDataSet is indexed. Each data row shows a name, plus a catalog label when it is the
 * first row of its letter group. The SectionIndexer position methods supply that grouping by
 * mapping between rows and a first character.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.HomeBarBean;

public class BarListAdapter extends RecyclerBaseAdapter<HomeBarBean> implements SectionIndexer {

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;

    private View mHeaderView;

    public BarListAdapter(Context context) {
        super(context);
    }

    /**
     * Reports an insertion at position 0, so the list moves the existing rows down by one to make
     * room for the header.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a data row.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header row wraps the view given to setHeaderView, set to full width and wrapped
        // height. It uses the same holder type, but its view lookups go unused because
        // onBindViewHolder returns early for the header.
        if (viewType == TYPE_HEADER) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(params);
            return new ItemViewHolder(mHeaderView);
        } else if (viewType == TYPE_NORMAL) {
            return new ItemViewHolder(mInflater.inflate(R.layout.activity_city_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER)
            return;
        if (holder instanceof ItemViewHolder) {
            // Indexes by getRealPosition, the holder's layout position minus the header slot, not
            // by the position argument.
            HomeBarBean data = mDataSet.get(getRealPosition(holder));
            initFriendsItem(data, (ItemViewHolder) holder);
        }
    }

    private void initFriendsItem(HomeBarBean data, final ItemViewHolder viewHolder) {
        // The section is the first character of the sort letters. getPositionForSection returns
        // the first index whose upper-cased first character equals it. For example, with sort
        // letters "A","A","B", row 2 gets 'B' whose first index is 2, so its label shows; row 1
        // maps to index 0, so its label is hidden.
        int section = getSectionForPosition(getRealPosition(viewHolder));
        // 如果当前位置等于该分类首字母的位置，则认为是第一个出现的
        if (getRealPosition(viewHolder) == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(data.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.tv_city.setText(data.getName());
    }

    /**
     * Reads the layout position, so with a header, layout position 1 maps to data index 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns no section objects; only the two position mappings carry data.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans mDataSet linearly and returns -1 when no row starts with the section character.
        // Every sort string must be non-empty, since charAt(0) throws otherwise.
        for (int i = 0; i < mDataSet.size(); i++) {
            String sortStr = mDataSet.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character as an int without upper-casing it; for example 'B' gives 66.
        return mDataSet.get(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView catalog;
        TextView tv_city;
        ImageView iv_bottom_line;

        public ItemViewHolder(View itemView) {
            super(itemView);
            catalog = (TextView) itemView.findViewById(R.id.tv_catalog);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            iv_bottom_line = (ImageView) itemView.findViewById(R.id.iv_bottom_line);
        }
    }
}
