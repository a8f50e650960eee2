/*
 * Shows a list of comments in a RecyclerView, with one optional header view placed before them at
 * adapter position 0. For each comment row, initItem fills in the avatar, sex icon, name, text,
 * time and like state, and builds a nested CommentAdapter for the replies. It sends like, avatar,
 * content and reply events to one CommentListener. The reply list's expand and collapse state is
 * stored on the bean's reply page (reset, needSpread, loadAll, page, loadMoreList), not in the
 * nested adapter, so rebinding a row restores what the user last saw. Whenever a header is set,
 * every comment's data index is its layout position minus one.
 */
package com.lanrilix.yetan.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.view.likebutton.LikeButton;
import com.basic.modular.view.likebutton.OnLikeListener;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.CommentItemBean;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

public class DetailsAdapter extends RecyclerBaseAdapter<CommentItemBean> {

    /**
     * View type constants; TYPE_HEADER is returned only for position 0, and only while a header
     * view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * When non-null, this single view fills position 0 and shifts every comment row down by one;
     * onCreateViewHolder wraps this same instance rather than inflating a new one.
     */
    private View mHeaderView;
    /**
     * Read each time an event fires, and every call site checks it for null, so it may be set or
     * replaced at any time; while it is null, events only change the local UI.
     */
    private CommentListener commentListener;

    public DetailsAdapter(Context context) {
        super(context);
    }

    //给HeadView赋值
    public void setHeaderView(View headerView) {
        // Replaces the header and reports an insertion at position 0, so the rows already shown
        // move down one place.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    //获取HeadView
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        // One extra item when a header exists; for example, 5 comments with a header gives 6
        // items.
        return mHeaderView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header, every position is a comment row, including position 0.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is given full-width, wrap-content params before it is wrapped in a
            // holder; its findViewById lookups are never read because onBindViewHolder returns
            // early for it.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(params);
            return new ItemViewHolder(mHeaderView);
        }
        if (viewType == TYPE_NORMAL) {
            return new ItemViewHolder(mInflater.inflate(R.layout.detail_item_layout, parent, false));
        }
        // Any other view type falls back to a normal comment row.
        return new ItemViewHolder(mInflater.inflate(R.layout.detail_item_layout, parent, false));
    }

    //绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //如果是headView 直接返回
        if (getItemViewType(position) == TYPE_HEADER) return;
        // The data index comes from getRealPosition rather than the position argument; with a
        // header, position 3 maps to mDataSet index 2.
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(getRealPosition(holder)), (ItemViewHolder)holder);
        }
    }

    //获取当前真实的position
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // The event handlers call this at click time, so they report the row's current index
        // rather than the index it had when it was bound.
        int position = holder.getLayoutPosition();
        // Subtracts the header slot; the header row itself would map to -1, but it never reaches
        // initItem.
        return mHeaderView == null ? position : position -1;
    }

    /**
     * 给item赋值并且设置监听
     * @param bean
     * @param holder
     */
    private void initItem(CommentItemBean bean, ItemViewHolder holder) {
        //可能为null 显示不出来
        if (bean.getUser() == null){
            // With no user, none of the views or listeners below are updated for this bean, so the
            // row is hidden instead of showing a previous comment.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Made visible again because a reused holder may have been hidden by an earlier bind whose
        // bean had no user.
        holder.itemView.setVisibility(View.VISIBLE);
        // The avatar path from the user is appended to a fixed base URL; a colour fills the view
        // while loading and on failure.
        Glide.with(mContext).load("https://upload.example" + bean.getUser().getIcon())// 设置URL，也可以是drawable中的资源
                .placeholder(R.color.color_eeeeee)// 在下载完成之前显示的资源
                .error(R.color.color_eeeeee)// 加载失败之后显示的资源
                .into(holder.iv_head);// 这里就是我们的ImageView控件

        // A sex type of 1 selects one icon; any other value, including 0, selects the other.
        if (bean.getUser().getSexType() == 1){
            holder.iv_sex.setImageResource(R.mipmap.icon_male_press);
        }else {
            holder.iv_sex.setImageResource(R.mipmap.icon_female_press);
        }

        holder.tv_name.setText(bean.getUser().getNickName());
        // Levels 2 and 3 share one name colour; every other level gets the grey colour.
        if (bean.getUser().getUserLevel() == 2 ||
                bean.getUser().getUserLevel() == 3){
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
        }else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
        // MoonUtil turns emoji and @ tags in the comment text into styled content inside
        // tv_content.
        MoonUtil.identifyFaceExpressionAndATags(mContext, holder.tv_content, bean.getContent(), -1);
        // createTime is a string, converted by TimeTransform to milliseconds and then formatted
        // for display.
        holder.tv_time.setText(TimeTransform.formatTime(mContext, TimeTransform.stringToTimeMsg(bean.getCreateTime()), true));

        // equals is called on getIsLike, so the value must be non-null; any value other than "YES"
        // shows the comment as not liked.
        if (bean.getIsLike().equals("YES")){
            holder.likeButton.setLiked(true);
        }else {
            holder.likeButton.setLiked(false);
        }
        // A new listener is set on every bind, so it always captures the holder currently showing
        // this row.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // With no logged-in user, the app leaves for the login screen and the listener is
                // never told.
                if (MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                // The button stays disabled until the count animation ends, so a quick second tap
                // cannot start an overlapping change.
                holder.likeButton.setEnabled(false);
                if (commentListener != null){
                    commentListener.commentPraise(holder.likeButton, getRealPosition(holder));
                }
                holder.rollingTextView.setAnimationDuration(300L);//设置滚动动画执行的时间
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));//设置滚动动画的方向---自上而下或自下而上
                holder.rollingTextView.addCharOrder("0123456789");//设置滚动的字符集
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());// 设置动画速率....
                // This listener runs once: it removes itself when the animation ends, so listeners
                // do not pile up on a reused view across taps.
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // The new count is the shown text plus one, for example "12" becomes "13"
                // scrolling up; the text must parse as an integer.
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString())+1)));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                holder.likeButton.setEnabled(false);
                if (commentListener != null){
                    commentListener.commentPraise(holder.likeButton, getRealPosition(holder));
                }
                holder.rollingTextView.setAnimationDuration(300L);//设置滚动动画执行的时间
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));//设置滚动动画的方向
                holder.rollingTextView.addCharOrder("0123456789");//设置滚动的字符集
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());// 设置动画速率....
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // The same steps as liked, but the count goes down and scrolls down, for example
                // "13" becomes "12".
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString())-1)));
            }
        });
        // The count is set without animation (false), so binding never animates; the count view is
        // then hidden.
        holder.rollingTextView.setText(String.valueOf(bean.getLikeCount()), false);
        holder.rollingTextView.setVisibility(View.GONE);
        // The cast needs the like button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.likeButton.getLayoutParams();
        layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.mm_2);
        holder.likeButton.setLayoutParams(layoutParams);

        // A fresh nested adapter is made on every bind; the reply page fields decide what it
        // shows.
        CommentAdapter adapter = new CommentAdapter(mContext);
        holder.recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        //底部布局
        View footerView = mInflater.inflate(R.layout.comment_footer, null);
        TextView footerText = (TextView) footerView.findViewById(R.id.tv_footer);
        holder.recycleView.setAdapter(adapter);

        // The footer appears only when the total is above 3 and more than 3 replies are already
        // loaded. For example, a total of 5 with 4 loaded shows it, but a total of 5 with 3 loaded
        // does not.
        if (bean.getReplyPage() != null
                && bean.getReplyPage().getReplyTotalCount() > 3
                && bean.getReplyPage().getContent() != null
                && bean.getReplyPage().getContent().size() > 3){
            //添加底部（查看更多布局）
            adapter.addFooter(footerView);
            //设置底部布局文字
            if (bean.getReplyPage().isLoadAll()){
                footerText.setText(mContext.getResources().getString(R.string.pack_up));
            }else {
                footerText.setText(mContext.getResources().getString(R.string.view_more));
            }
            //设置显示3条数据
            if (bean.getReplyPage().isReset()){
                adapter.setData(bean.getReplyPage().getContent().subList(0, 3));
                // Reset mode shows only the first three replies. loadMoreList keeps only fetched
                // replies not yet in content, so the hidden ones are not added to it.
            }else {
                adapter.setData(bean.getReplyPage().getContent());
            }
        }else {
            // Without the footer, every loaded reply is shown as is.
            if (bean.getReplyPage() != null
                    && bean.getReplyPage().getContent() != null){
                adapter.setData(bean.getReplyPage().getContent());
            }
        }
        // The reply list is hidden whenever there are no loaded replies.
        if (bean.getReplyPage() != null
                && bean.getReplyPage().getContent() != null
                && bean.getReplyPage().getContent().size() > 0){
            holder.recycleView.setVisibility(View.VISIBLE);
        }else {
            holder.recycleView.setVisibility(View.GONE);
        }
        //子评论点击
        adapter.setOnItemClickListener((view, position) -> {
            //点击【查看更多】
            if (position == adapter.getDateSet().size()){
                // needSpread true means a footer click expands the list; false means it collapses
                // it.
                if (bean.getReplyPage().isNeedSpread()){//展开
                    bean.getReplyPage().setReset(false);
                    // Every reply is already in content, so expanding only shows the full list and
                    // sets the footer to pack up.
                    if (bean.getReplyPage().isLoadAll()){
                        adapter.setData(bean.getReplyPage().getContent());
                        bean.getReplyPage().setNeedSpread(false);
                        footerText.setText(mContext.getResources().getString(R.string.pack_up));
                    }else {
                        footerText.setText(mContext.getResources().getString(R.string.view_more));
                        // Page above 1 means an earlier loadMoreReplyClick filled loadMoreList;
                        // that batch is appended. A batch smaller than the page size marks the
                        // end: with size 10, a batch of 4 sets loadAll, while a batch of 10 asks
                        // for the next page.
                        if (bean.getReplyPage().getPage() > 1){
                            bean.getReplyPage().getContent().addAll(bean.getReplyPage().getLoadMoreList());
                            if (bean.getReplyPage().getLoadMoreList().size() != bean.getReplyPage().getSize()){
                                bean.getReplyPage().setLoadAll(true);
                                bean.getReplyPage().setNeedSpread(false);
                                footerText.setText(mContext.getResources().getString(R.string.pack_up));
                            }else {
                                if (commentListener != null){
                                    commentListener.loadMoreReplyClick(adapter, view, getRealPosition(holder));
                                }
                            }
                        }else {
                            // Here the loaded count itself is compared with the page size: with
                            // size 10 and 6 loaded, everything is loaded; with 10 loaded, more
                            // replies are requested.
                            if (bean.getReplyPage().getContent().size() != bean.getReplyPage().getSize()) {
                                bean.getReplyPage().setLoadAll(true);
                                bean.getReplyPage().setNeedSpread(false);
                                footerText.setText(mContext.getResources().getString(R.string.pack_up));
                            }else {
                                if (commentListener != null){
                                    commentListener.loadMoreReplyClick(adapter, view, getRealPosition(holder));
                                }
                            }
                        }
                        // The batch is cleared once it has been merged so a later click cannot
                        // append it twice; the list then shows all of content.
                        bean.getReplyPage().getLoadMoreList().clear();
                        adapter.setData(bean.getReplyPage().getContent());
                    }
                }else {//收起
                    // Collapsing goes back to the first three replies and sets reset and
                    // needSpread, so the next footer click expands again; replies already loaded
                    // stay in content.
                    footerText.setText(mContext.getResources().getString(R.string.view_more));
                    bean.getReplyPage().setNeedSpread(true);
                    bean.getReplyPage().setReset(true);
                    adapter.setData(bean.getReplyPage().getContent().subList(0, 3));
                    if (commentListener != null && holder.getLayoutPosition() < mDataSet.size()){
                        LogUtil.e("aaa", "getLayoutPosition = " + holder.getLayoutPosition());
                    }
                    if (commentListener != null){
                        // Unlike the other callbacks, scroll gets the raw layout position, which
                        // counts the header.
                        commentListener.scroll(holder.getLayoutPosition());
                    }
                }
            }else {//点击子评论item
                if (commentListener != null){
                    // Passes the clicked reply, its index in the nested list and the parent
                    // comment's data index.
                    commentListener.onChildCommentClickListener(adapter, adapter.getDateSet().get(position), view, position, getRealPosition(holder));
                }
            }
        });

        //子评论长按
        adapter.setOnItemLongClickListener((view, position) -> {
            // A long press on the footer is ignored.
            if (position != adapter.getDateSet().size()){//点击子评论item
                if (commentListener != null){
                    commentListener.onChildCommentLongClickListener(adapter, adapter.getDateSet().get(position), view, position, getRealPosition(holder));
                }
            }
        });

        //头像
        holder.iv_head.setOnClickListener(v -> {
            if (commentListener != null){
                // commentPosition is the data index of the comment whose avatar was tapped.
                commentListener.avatarClick(v, getRealPosition(holder));
            }
        });

        //评论点击
        holder.tv_content.setOnClickListener(v -> {
            if (commentListener != null){
                commentListener.contentItemClick(v, getRealPosition(holder));
            }
        });

        //评论长按
        holder.tv_content.setOnLongClickListener(v -> {
            if (commentListener != null){
                commentListener.contentItemLongClick(v, getRealPosition(holder));
            }
            // Returning false leaves the long press unconsumed, so the view's click handling may
            // still run when the finger lifts.
            return false;
        });
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Used both for the header and for comment rows; its fields are only read for comment rows.
     */
    class ItemViewHolder extends RecyclerBaseAdapter<CommentItemBean>.BaseViewHolder {

        private RoundedImageView iv_head;
        private ImageView iv_sex;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private LikeButton likeButton;
        private RollingTextView rollingTextView;
        private RecyclerView recycleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            recycleView = (RecyclerView) itemView.findViewById(R.id.recycleView);
            iv_head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            likeButton = (LikeButton) itemView.findViewById(R.id.likeButton);
            rollingTextView = (RollingTextView) itemView.findViewById(R.id.rollingTextView);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // This adapter supplies no item decoration.
        return null;
    }

    /**
     * Every callback argument named commentPosition, and the position given to contentItemClick
     * and contentItemLongClick, comes from getRealPosition and indexes the comment list.
     */
    public interface CommentListener{
        /**
         * 评论点击
         * @param view
         */
        void contentItemClick(View view, int position);

        /**
         * 评论长按
         * @param view
         */
        void contentItemLongClick(View view, int position);

        /**
         * 子评论点击
         * @param adapter
         * @param bean
         */
        void onChildCommentClickListener(CommentAdapter adapter, CommentItemBean bean, View view, int position, int commentPosition);

        /**
         * 子评论长按
         * @param adapter
         * @param bean
         */
        void onChildCommentLongClickListener(CommentAdapter adapter, CommentItemBean bean, View view, int position, int commentPosition);

        /**
         * 点赞
         * @param view
         * @param commentPosition 对应评论位置
         */
        void commentPraise(View view, int commentPosition);

        /**
         * 头像点击
         * @param view
         * @param commentPosition
         */
        void avatarClick(View view, int commentPosition);

        /**
         * 查看更多子评论点击
         * @param view
         * @param commentPosition 对应评论位置
         */
        void loadMoreReplyClick(CommentAdapter commentAdapter, View view, int commentPosition);

        /**
         * Called after a reply list is collapsed, with the row's layout position.
         */
        void scroll(int position);
    }

}
