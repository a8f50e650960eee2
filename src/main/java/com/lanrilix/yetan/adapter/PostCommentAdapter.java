/*
 * Renders a post's replies as single text lines, with the author's nickname coloured by user
 * level, and for a directed reply the target's nickname as well. An optional footer view can be
 * appended as one extra row after the last reply. addFooter and removeFooter only swap the stored
 * view, so getItemCount and getItemViewType pick up the change on the next layout, and
 * onBindViewHolder leaves the footer row untouched.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.PostCommentBean;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

public class PostCommentAdapter extends RecyclerBaseAdapter<PostCommentBean> {

    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 0;
    /**
     * When non-null, occupies the row at index mDataSet.size(), one past the last reply.
     */
    private View footerView;

    public PostCommentAdapter(Context context) {
        super(context);
    }

    //添加Footer的方法
    public void addFooter(View footer) {
        // No change notification is sent here, so the row count only changes when the list is next
        // laid out or refreshed.
        footerView = footer;
    }

    //返回Footer的方法
    public View getFooter() {
        return footerView;
    }

    //移除Footer的方法
    public void removeFooter() {
        footerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return TYPE_NORMAL;
        }
        // The footer sits right after the data: with 3 replies it is position 3 and getItemCount
        // returns 4.
        if (position == mDataSet.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_FOOTER) {
            // The footer is wrapped in ItemViewHolder too; binding skips it, so its contents are
            // set by whoever supplied the view.
            return new ItemViewHolder(footerView);
        } else {
            //初始化自己的ViewHolder
            return new ItemViewHolder(mInflater.inflate(R.layout.comment_item, parent, false));
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public int getItemCount() {
        return footerView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        if(itemViewType == TYPE_FOOTER){
            return;
        }

        if (viewHolder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder)viewHolder);
        }
    }

    private void initItem(PostCommentBean bean, ItemViewHolder viewHolder) {
       // Plain replies show "nickname: content", and any other dataType shows "nickname 回复 target:
       // content". Users at level 2 or 3 get color_fd033a, others color_333333.
       if (bean.getDataType().equals("reply")) {
           int colorId = (bean.getUser().getUserLevel() == 2 || bean.getUser().getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333);
           MoonUtil.identifyFaceExpressionAndATags(mContext, viewHolder.tv_comment, bean.getUser().getNickName() + ": "+ bean.getContent(), -1);
           // The span ends at nickname length + 1, so it takes in the colon after the name: "Al:
           // hi" gives 0..3.
           viewHolder.tv_comment.setSpan(0, bean.getUser().getNickName().length() + 1, colorId, false, new View.OnClickListener() {
               @Override
               public void onClick(View widget) {

               }
           });

       } else {
           int colorId = (bean.getUser().getUserLevel() == 2 || bean.getUser().getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333);
           int colorId2 = (bean.getToUser().getUserLevel() == 2 || bean.getToUser().getUserLevel() == 3) ? mContext.getResources().getColor(R.color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333);
           MoonUtil.identifyFaceExpressionAndATags(mContext, viewHolder.tv_comment, bean.getUser().getNickName() + " 回复 " + bean.getToUser().getNickName() + ": "+ bean.getContent(), -1);
           // Only the author's nickname is coloured here, not the reply word that follows.
           viewHolder.tv_comment.setSpan(0, bean.getUser().getNickName().length(), colorId, false, new View.OnClickListener() {
               @Override
               public void onClick(View widget) {

               }
           });
           // The start skips the nickname plus the four characters of " 回复 ". With "Al" and "Bo"
           // the text "Al 回复 Bo: hi" gives start 6 and end 9, one past the colon after "Bo".
           viewHolder.tv_comment.setSpan(bean.getUser().getNickName().length() + 4, bean.getUser().getNickName().length() + bean.getToUser().getNickName().length() + 5, colorId2, false, new View.OnClickListener() {
               @Override
               public void onClick(View widget) {

               }
           });
       }
    }


    class ItemViewHolder extends RecyclerBaseAdapter<PostCommentBean>.BaseViewHolder {

        private AutoSplitTextView tv_comment;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Looked up in whatever view is wrapped, including a footer view.
            tv_comment = itemView.findViewById(R.id.tv_comment);

        }
    }
}
