/*
 * Shows a profile's photos in a grid of up to eight cells, with an extra add cell after the last
 * photo while fewer than eight are held. getItemCount decides whether that cell exists,
 * onBindViewHolder hands it a null bean, and initFriendsItem switches each cell between the add
 * layout and the loaded image.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.lanrilix.yetan.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ProfileAvatarAdapter extends RecyclerBaseAdapter<UserSelfBean.PhotosBean> {

    public ProfileAvatarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // At eight photos the add cell is dropped; otherwise one extra row is counted. For
        // example, 5 photos give 6 cells and 0 photos give a single add cell.
        if (mDataSet.size() == 8) {
            return mDataSet.size();
        }
        return mDataSet.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_profile_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserSelfBean.PhotosBean bean;
        // The extra last row has no photo behind it, so it gets a null bean.
        if (position == mDataSet.size()) {
            bean = null;
        } else {
            bean = mDataSet.get(position);
        }
        if (viewHolder instanceof ItemViewHolder) {
            initFriendsItem(bean, (ItemViewHolder)viewHolder, position);
        }

    }

    private void initFriendsItem(UserSelfBean.PhotosBean bean, ItemViewHolder viewHolder, int position) {
        // The branch is chosen by position rather than by the bean, so the add cell's null bean is
        // never read.
        if (position == mDataSet.size()) {
            viewHolder.linear_add.setVisibility(View.VISIBLE);
            viewHolder.iv_item_image.setVisibility(View.GONE);
        } else {
            // Images are centre-cropped with no fade animation, skip the disk cache and still use
            // the memory cache.
            RequestOptions requestOptions = new RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false);
            // A photo marked "add" loads its content as given; all others get a fixed host
            // prepended to the stored path.
            if (bean.getOperateType() != null && bean.getOperateType().equals("add")) {
                Glide.with(mContext).load(bean.getContent()).apply(requestOptions).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(viewHolder.iv_item_image);
            } else {
                Glide.with(mContext).load("https://upload.example" + bean.getContent()).apply(requestOptions).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(viewHolder.iv_item_image);
            }

            // Both views are toggled on every bind, because holders are recycled between photo
            // cells and the add cell.
            viewHolder.linear_add.setVisibility(View.GONE);
            viewHolder.iv_item_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }


    class ItemViewHolder extends RecyclerBaseAdapter<UserSelfBean.PhotosBean>.BaseViewHolder {

        SquareImageView iv_item_image;
        SquareRelativeLayout linear_add;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_item_image = itemView.findViewById(R.id.iv_item_image);
            linear_add = itemView.findViewById(R.id.linear_add);
        }
    }
}
