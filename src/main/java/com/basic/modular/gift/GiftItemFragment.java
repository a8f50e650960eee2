/*
 * Shows one gift category as a four-column grid and posts the tapped gift on RxBus under
 * SELECT_GIFT, which GiftDialog takes as its chosen gift while it is resumed. The chosen gift is a
 * static field, so all pages share one selection, and each grid highlights it by object identity
 * when its rows bind.
 */
package com.basic.modular.gift;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.R;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

/**
 * One page of a gift category: the gifts in a grid of four columns. A tap selects the gift and
 * posts it under SELECT_GIFT.
 */
public class GiftItemFragment extends BaseFragment<ModelPresenter> {

    public static final String SELECT_GIFT = "select_gift";
    /**
     * Static, so it outlives this fragment and is shared by every page; pages that were not tapped
     * show a change only when their rows next bind.
     */
    private static GiftItemBean selected;
    private List<GiftItemBean> list;
    private int type;
    private String contactId;
    private SessionTypeEnum typeEnum;
    private GiftAdapter adapter;

    public static GiftItemFragment getInstance(List<GiftItemBean> list, int type, String contactId, SessionTypeEnum typeEnum) {
        GiftItemFragment fragment = new GiftItemFragment();
        fragment.list = list;
        fragment.type = type;
        fragment.contactId = contactId;
        fragment.typeEnum = typeEnum;
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_gift_item_layout;
    }

    @Override
    protected void intData() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new GiftAdapter();
        // A null list goes through setData and gives an empty grid.
        adapter.setData(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            selected = adapter.getItem(position);
            // Rebinds every row so the old highlight clears and the new one shows.
            adapter.notifyDataSetChanged();
            RxBus.get().post(SELECT_GIFT, selected);
        });
    }

    @Override
    protected void bindEvent() {
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return null;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    private class GiftAdapter extends RecyclerBaseAdapter<GiftItemBean> {

        GiftAdapter() {
            // The fragment's context serves both the inflater and Glide.
            super(GiftItemFragment.this.mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(mInflater.inflate(R.layout.item_gift_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GiftItemBean item = mDataSet.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Glide.with(mContext).load(item.getImgUrl()).into(itemHolder.iv_gift);
            itemHolder.tv_name.setText(item.getName());
            // String.valueOf is needed, because setText with a bare int would look the number up
            // as a string resource.
            itemHolder.tv_price.setText(String.valueOf(item.getPrice()));
            // Compared by reference, so an equal gift held in another object is not shown as
            // selected.
            itemHolder.itemView.setSelected(item == selected);
        }

        class ItemViewHolder extends BaseViewHolder {
            ImageView iv_gift;
            TextView tv_name, tv_price;

            ItemViewHolder(View view) {
                super(view);
                iv_gift = view.findViewById(R.id.iv_gift);
                tv_name = view.findViewById(R.id.tv_name);
                tv_price = view.findViewById(R.id.tv_price);
            }
        }
    }
}
