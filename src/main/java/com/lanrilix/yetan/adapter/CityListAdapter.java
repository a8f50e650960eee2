/*
 * Lists cities grouped by sort letter, with an optional header view at adapter position 0 that
 * shifts every data row down by one. Each row shows its catalog letter only when it is the first
 * row of its letter group. That row is found through the SectionIndexer methods, which treat a
 * section as the character code of a sort letter. getRealPosition turns a holder's layout position
 * back into a data index and is used wherever a data row is looked up.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CityBean;

public class CityListAdapter extends RecyclerBaseAdapter<CityBean> implements SectionIndexer {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    public CityListAdapter(Context context) {
        super(context);
    }

    /**
     * Announces the header as an insertion at position 0, since getItemCount counts one extra row
     * once the header is set.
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
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header view is the caller's own instance rather than one inflated against the
        // parent, so it is given full-width, wrap-height params here.
        if (viewType == TYPE_HEADER) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(params);
            return new ItemViewHolder(mHeaderView);
        }

        if (viewType == TYPE_NORMAL) {
            return new ItemViewHolder(mInflater.inflate(R.layout.activity_city_item, parent, false));
        }

        // getItemViewType only yields the two types above, so this branch is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header row has no data to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        if (holder instanceof ItemViewHolder) {
            initFriendsItem(mDataSet.get(getRealPosition(holder)), (ItemViewHolder) holder);
        }
    }

    private void initFriendsItem(CityBean bean, ItemViewHolder viewHolder) {

        // Example with sort letters A, A, B: position 1 has section 'A', whose first position is
        // 0, so its catalog is hidden. Position 2 is the first B, so it shows the catalog.
        int section = getSectionForPosition(getRealPosition(viewHolder));
        if (getRealPosition(viewHolder) == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(bean.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }

        viewHolder.tv_city.setText(bean.getName());
    }

    //获取真实的position
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // With a header, layout position 3 is data index 2.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView catalog;
        TextView tv_city;
        ImageView iv_bottom_line;

        public ItemViewHolder(View view) {
            super(view);

            catalog = view.findViewById(R.id.tv_catalog);
            tv_city = view.findViewById(R.id.tv_city);
            iv_bottom_line = view.findViewById(R.id.iv_bottom_line);
        }
    }

    @Override
    public Object[] getSections() {
        // No section labels are exposed; this adapter uses only the two position and section
        // lookups.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan in data order, so the data must already be sorted for the first match to be
        // the start of a group. Returns -1 when no uppercased first character matches, which
        // leaves the catalog hidden.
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
        // Returns the first character of the sort letters as its char code, without uppercasing
        // it.
        return mDataSet.get(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
