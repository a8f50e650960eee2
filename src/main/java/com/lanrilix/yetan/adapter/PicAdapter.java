/*
 * Feeds a post's image resources to the nine-grid MultiAdapter. getView inflates one nine_pic_item
 * and keeps its image view in a field, and setData then loads the resource's content path into
 * that view with Glide. Since the field holds only the most recently inflated view, each setData
 * must follow its own getView. Taps are forwarded with their position to an optional listener.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.basic.modular.view.ninelayout.MultiAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.PostListBean;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

public class PicAdapter extends MultiAdapter<PostListBean.ListBean.ResourcesBean> {

    private onPicClickListener onPicClickListener;
    /**
     * Overwritten by each getView call; setData always targets this latest view.
     */
    private RoundedImageView imageView;
    private Context context;

    public PicAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnPicClickListener(onPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    @Override
    public View getView(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nine_pic_item, parent, false);
        imageView = view.findViewById(R.id.imageView);
        return view;
    }

    @Override
    public void setData(PostListBean.ListBean.ResourcesBean resourcesBean) {
        // 设置图片
        Glide.with(mContext)
                .load("https://upload.example" + resourcesBean.getContent())
                .error(R.color.color_eeeeee)
                .into(imageView);
    }

    @Override
    public void setOnItemClick(View view, int position) {
        // A listener is optional; without one, taps are ignored.
        if (onPicClickListener != null) {
            onPicClickListener.onPicClicked(view, position);
        }
    }

    public interface onPicClickListener {
        void onPicClicked(View view, int position);
    }
}
