/*
 * Binds each post-bar list entry into a fragment_circle_item row: title, introduction, member
 * count, an optional bar name and an official badge, with the icon loaded through Glide. The
 * bar-name line and the content line share the space in the row. When a bar name is present, the
 * content shrinks to one line; otherwise it gets two.
 */
package com.lanrilix.yetan.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.PostBarListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CirclePostAdapter extends BaseQuickAdapter<PostBarListBean.ListBean, BaseViewHolder> {

    public CirclePostAdapter() {
        super(R.layout.fragment_circle_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PostBarListBean.ListBean item) {

        ImageView iv_icon = helper.getView(R.id.imageView);
        TextView tv_bar_name = helper.getView(R.id.tv_bar_name);
        TextView tv_content = helper.getView(R.id.tv_content);

        // Both branches set visibility and max lines, so a recycled row never keeps the layout of
        // the previous item.
        if (!TextUtils.isEmpty(item.getBarName())){
            tv_bar_name.setVisibility(View.VISIBLE);
            tv_bar_name.setText("酒吧："+item.getBarName());
            tv_content.setMaxLines(1);
        }else {
            tv_content.setMaxLines(2);
            tv_bar_name.setVisibility(View.GONE);
        }

        // setGone shows the label only when the type is non-empty and exactly OFFICIAL. The
        // isEmpty check also keeps equals from running on a null type.
        helper.setGone(R.id.tv_label, !TextUtils.isEmpty(item.getType())&&item.getType().equals("OFFICIAL"))
                .setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, "介绍：" + item.getIntroduce())
                .setText(R.id.tv_count, item.getJoinCount() + "人");
        // The icon field is appended to a fixed host prefix. The same color resource is shown
        // while loading and on failure.
        Glide.with(mContext).load("https://upload.example" + item.getIcon()).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(iv_icon);
    }


}
