/*
 * Shows each declaration item's content as one text row in declaration_list_item. There is one
 * view type and no header or footer, so the bound position is used directly as the data index.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.DeclarationBean;

public class DeclarationListAdapter extends RecyclerBaseAdapter<DeclarationBean.DeclarationItemBean> {

    public DeclarationListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeclarationListAdapter.ItemViewHolder(mInflater.inflate(R.layout.declaration_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (DeclarationListAdapter.ItemViewHolder) holder);
        }
    }

    private void initItem(DeclarationBean.DeclarationItemBean bean, DeclarationListAdapter.ItemViewHolder holder) {
        // Only the content field is bound; no other view in the row is set.
        holder.tv_text.setText(bean.getContent());
    }

    class ItemViewHolder extends RecyclerBaseAdapter<DeclarationBean.DeclarationItemBean>.BaseViewHolder {

        public TextView tv_text;

        public ItemViewHolder(View view) {
            super(view);
            tv_text = view.findViewById(R.id.tv_text);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
