/*
 * Shows combo choices in a row layout supplied by the caller, marking each row selected from its
 * bean. In free-order mode the last row becomes a fixed entry for ordering without a combo,
 * whatever its bean holds.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.ComboBean;

public class ComboAdapter extends RecyclerBaseAdapter<ComboBean> {

    private int layoutRes;
    private boolean freeOrder;

    public ComboAdapter(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    /**
     * Read only during binding, so rows already on screen change only after the caller refreshes
     * the adapter.
     */
    public void setFreeOrder(boolean freeOrder) {
        this.freeOrder = freeOrder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, including the free-order entry.
        return new ItemViewHolder(mInflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder, position);
        }
    }

    private void initItem(ComboBean bean, ItemViewHolder holder, int position) {
        if (freeOrder){
            // With four items, position 3 gets the fixed text and is never shown as selected.
            if (position == mDataSet.size()-1){
                holder.tv_combo.setText( "没有我要的,我要自己点");
                holder.tv_combo.setSelected(false);
            }else {
                holder.tv_combo.setText(bean.getCombo());
                holder.tv_combo.setSelected(bean.isSelect());
            }
        }else {
            holder.tv_combo.setText(bean.getCombo());
            holder.tv_combo.setSelected(bean.isSelect());
        }
    }

    class ItemViewHolder extends BaseViewHolder {

        public TextView tv_combo;

        public ItemViewHolder(View view) {
            super(view);
            tv_combo = view.findViewById(R.id.tv_combo);
        }

    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
