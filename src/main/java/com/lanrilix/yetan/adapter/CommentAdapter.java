/*
 * Renders comment lines with emoji and colored user names, plus an optional footer view placed
 * after the last comment. A comment of type reply is shown as name, colon and content. Any other
 * comment is shown as both names joined by a separator. Name ranges are colored by user level.
 * addFooter and removeFooter only swap the field, so the caller must refresh the list for the
 * change in row count to show.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CommentItemBean;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

public class CommentAdapter extends RecyclerBaseAdapter<CommentItemBean> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;

    private View footerView;

    public CommentAdapter(Context context) {
        super(context);
    }

    public void addFooter(View footerView) {
        this.footerView = footerView;
    }

    public View getFooter() {
        return footerView;
    }

    public void removeFooter() {
        footerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return TYPE_NORMAL;
        }
        // With n comments the footer sits at position n, so positions 0 to n-1 map directly to
        // data indexes.
        if (position == mDataSet.size()) {
            //最后一个应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            // The footer view is used as given, with no layout params applied.
            return new ItemViewHolder(footerView);
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public int getItemCount() {

        return footerView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder);
        }
    }

    private void initItem(CommentItemBean bean, ItemViewHolder holder) {
        // Any dataType other than reply takes the second branch, which needs a non-null target
        // user.
        if (bean.getDataType().equals("reply")){
            // Users at level 2 or 3 get one color resource; every other level gets the second.
            int user_name_color = (bean.getUser().getUserLevel() == 2 || bean.getUser().getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333);
            MoonUtil.identifyFaceExpressionAndATags(mContext, holder.tv_comment, bean.getUser().getNickName() + ": " + bean.getContent(), -1);
            // The range starts at 0 and ends one past the name, so the colon after the name is
            // colored too.
            holder.tv_comment.setSpan(0, bean.getUser().getNickName().length() + 1, user_name_color, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else {
            int user_name_color = (bean.getUser().getUserLevel() == 2 || bean.getUser().getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333);
            int to_user_name_color = (bean.getToUser().getUserLevel() == 2 || bean.getToUser().getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333);
            MoonUtil.identifyFaceExpressionAndATags(mContext, holder.tv_comment, bean.getUser().getNickName() + " 回复 " + bean.getToUser().getNickName() + ": " + bean.getContent(), -1);
            // Only the replying name is colored here, not the separator after it.
            holder.tv_comment.setSpan(0, bean.getUser().getNickName().length(), user_name_color, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The separator between the names is four characters (space, two characters, space),
            // so the target name starts at the name length plus 4. The end adds one more so the
            // colon is included. Example: names Ann and Bo give the range 7 to 10, which covers Bo
            // and its colon.
            holder.tv_comment.setSpan(bean.getUser().getNickName().length() + 4, bean.getUser().getNickName().length() + bean.getToUser().getNickName().length() + 5, to_user_name_color, false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

    }

    class ItemViewHolder extends BaseViewHolder {

        private AutoSplitTextView tv_comment;

        public ItemViewHolder(View view) {
            super(view);
            tv_comment = view.findViewById(R.id.tv_comment);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
