/*
 * Lists the comments under a post, with an optional header view as row 0. Inside each comment row,
 * a nested PostCommentAdapter shows that comment's replies. Binding fills the avatar, sex icon,
 * level-coloured name, content, time and like state, then builds the reply list, collapsed to
 * three replies with a footer when more are held. User actions are forwarded to one
 * PostCommentListener, mostly with the comment's data index, which is the layout position minus
 * one while a header is set; the reply footer expands and collapses by changing flags on the
 * bean's reply page, which the next bind reads back.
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
import com.lanrilix.yetan.bean.PostCommentBean;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

public class PostDetailsAdapter extends RecyclerBaseAdapter<PostCommentBean> {

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    /**
     * When set, takes row 0 and shifts every comment down by one.
     */
    private View mHeaderView;

    public PostDetailsAdapter(Context context) {
        super(context);
    }

    public void setHeaderView(View headerView){
        mHeaderView = headerView;
        // Reports a single inserted row at 0 to match the extra count getItemCount adds for the
        // header.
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
        if(viewType==TYPE_HEADER) {
            //这里把headerView对象当成一个item传进去
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The header is given full width and wrap-content height before it is used as a row.
            mHeaderView.setLayoutParams(layoutParams);
            return new ItemViewHolder(mHeaderView);
        } else if(viewType==TYPE_NORMAL) {
            //初始化自己的ViewHolder
            return new ItemViewHolder(mInflater.inflate(R.layout.detail_item_layout, parent, false));
        }
        // Fallback for any other view type, using the same layout as a normal comment.
        return new ItemViewHolder(mInflater.inflate(R.layout.detail_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //判断,如果是HeaderView,直接return
        int itemViewType = getItemViewType(position);
        if(itemViewType == TYPE_HEADER){
            return;
        }

        if (viewHolder instanceof ItemViewHolder) {
            // Reads the data by the holder's header-adjusted layout position rather than the
            // position argument; with a header, layout position 3 reads mDataSet index 2.
            initItem(mDataSet.get(getRealPosition(viewHolder)), (ItemViewHolder)viewHolder);
        }
    }


    /**
     * Converts a holder's layout position to a data index. The listeners below call it at click
     * time, so they report the row's current index rather than the one it was bound at.
     */
    public int getRealPosition(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Receives clicks forwarded from comment rows and their nested reply lists. It may be null,
     * and most callbacks check for that before calling it.
     */
    private PostCommentListener commentListener;

    private void initItem(PostCommentBean bean, ItemViewHolder viewHolder) {
        // Without a user the row keeps whatever its views already show.
        if (bean.getUser() == null) {
            return;
        }

        // The avatar path from the bean is appended to a fixed host, and color_eeeeee is shown
        // while loading and on failure.
        Glide.with(mContext).load("https://upload.example" + bean.getUser().getIcon()).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(viewHolder.iv_head);
        // Sex type 1 shows the male icon; every other value shows the female one.
        if (bean.getUser().getSexType() == 1) {
            viewHolder.iv_sex.setImageResource(R.mipmap.icon_male_press);
        } else {
            viewHolder.iv_sex.setImageResource(R.mipmap.icon_female_press);
        }
        viewHolder.tv_name.setText(bean.getUser().getNickName());
        // Names at level 2 or 3 are drawn in color_fd033a, others in color_999999.
        if (bean.getUser().getUserLevel() == 2 || bean.getUser().getUserLevel() == 3) {
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
        } else {
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
        MoonUtil.identifyFaceExpressionAndATags(mContext, viewHolder.tv_content, bean.getContent(), -1);
        viewHolder.tv_time.setText(TimeTransform.formatTime(mContext, TimeTransform.stringToTimeMsg(bean.getCreateTime()), true));

        // Only the exact string "YES" counts as liked; getIsLike must not return null here.
        if (bean.getIsLike().equals("YES")) {
            viewHolder.likeButton.setLiked(true);
        } else {
            viewHolder.likeButton.setLiked(false);
        }
        viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Without a logged-in user (getUser_2 is null), a press sends the app to the login
                // screen instead of counting the like.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                } else {
                    if (commentListener != null) {
                        commentListener.commentPraise(viewHolder.likeButton, getRealPosition(viewHolder));
                    }
                    // The counter rolls upward on a like, and each press reconfigures the
                    // duration, direction, digit order and interpolator before changing the text.
                    viewHolder.rollingTextView.setAnimationDuration(300);
                    viewHolder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                    viewHolder.rollingTextView.addCharOrder("0123456789");
                    viewHolder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                    // The listener removes itself when the animation ends, so repeated presses do
                    // not pile up listeners.
                    viewHolder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewHolder.rollingTextView.removeAnimatorListener(this);
                        }
                    });
                    // The count is read back from the displayed text and raised by one, so "7"
                    // becomes "8". The text holds digits because it is seeded from getLikeCount
                    // below.
                    int like = Integer.valueOf(viewHolder.rollingTextView.getText().toString());
                    viewHolder.rollingTextView.setText(String.valueOf(like + 1));
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                } else {
                    if (commentListener != null) {
                        commentListener.commentPraise(viewHolder.likeButton, getRealPosition(viewHolder));
                    }
                    viewHolder.rollingTextView.setAnimationDuration(300);
                    // Unliking mirrors the branch above with a downward roll and a decrement, so
                    // "8" becomes "7".
                    viewHolder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                    viewHolder.rollingTextView.addCharOrder("0123456789");
                    viewHolder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                    viewHolder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewHolder.rollingTextView.removeAnimatorListener(this);
                        }
                    });
                    int like = Integer.valueOf(viewHolder.rollingTextView.getText().toString());
                    viewHolder.rollingTextView.setText(String.valueOf(like - 1));
                }
            }
        });
        // The count is set without animation, and the counter is then hidden, so like presses
        // update it out of sight.
        viewHolder.rollingTextView.setText(String.valueOf(bean.getLikeCount()), false);
        viewHolder.rollingTextView.setVisibility(View.GONE);
        // The cast requires the like button's parent to be a RelativeLayout; its right margin is
        // set to mm_2.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.likeButton.getLayoutParams();
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.mm_2);
        viewHolder.likeButton.setLayoutParams(params);

        // A fresh reply adapter and footer view are created on every bind, so reply list state
        // survives only in the bean's reply page.
        PostCommentAdapter commentAdapter = new PostCommentAdapter(mContext);
        viewHolder.recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        View view = mInflater.inflate(R.layout.comment_footer, null);
        TextView tv_footer = view.findViewById(R.id.tv_footer);
        viewHolder.recycleView.setAdapter(commentAdapter);
        // The footer appears only when the total reply count is above 3 and more than 3 replies
        // are held. For example, 5 of 5 loaded gets a footer, while 3 loaded never does.
        if (bean.getReplyPage() != null && bean.getReplyPage().getReplyTotalCount() > 3L && bean.getReplyPage().getContent() != null && bean.getReplyPage().getContent().size() > 3) {
            commentAdapter.addFooter(view);
            // The footer label follows loadAll: with everything loaded it offers pack_up,
            // otherwise view_more.
            if (bean.getReplyPage().isLoadAll()) {
                tv_footer.setText(mContext.getResources().getString(R.string.pack_up));
            } else {
                tv_footer.setText(mContext.getResources().getString(R.string.view_more));
            }
            if (bean.getReplyPage().isReset()) {
                // In reset state only the first 3 replies show. The load-more list keeps only
                // fetched replies not yet in content, so the hidden ones are not copied into it.
                commentAdapter.setData(bean.getReplyPage().getContent().subList(0, 3));
            } else {
                commentAdapter.setData(bean.getReplyPage().getContent());
            }

        } else {
            if (bean.getReplyPage() != null && bean.getReplyPage().getContent() != null) {
                commentAdapter.setData(bean.getReplyPage().getContent());
            }
        }

        // The reply list is hidden when there is no reply page or it holds no replies.
        if (bean.getReplyPage() == null || bean.getReplyPage().getContent() == null || bean.getReplyPage().getContent().size() <= 0) {
            viewHolder.recycleView.setVisibility(View.GONE);
        } else {
            viewHolder.recycleView.setVisibility(View.VISIBLE);
        }

        commentAdapter.setOnItemClickListener((view1, position1) -> {
            // An index equal to the shown reply count is the footer row, because
            // PostCommentAdapter places it one past its data.
            if (position1 == commentAdapter.getDateSet().size()) {
                // needSpread true means a footer click expands the list; false means it collapses
                // back to three.
                if (bean.getReplyPage().isNeedSpread()) {
                    bean.getReplyPage().setReset(false);
                    // When all replies are already held they are shown at once and the footer
                    // switches to pack_up.
                    if (bean.getReplyPage().isLoadAll()) {
                        commentAdapter.setData(bean.getReplyPage().getContent());
                        bean.getReplyPage().setNeedSpread(false);
                        tv_footer.setText(mContext.getResources().getString(R.string.pack_up));
                    } else {
                        tv_footer.setText(mContext.getResources().getString(R.string.view_more));
                        // After the first page, the fetched page waiting in loadMoreList is merged
                        // into content first. A page shorter than getSize marks the last one: with
                        // size 10, 4 new replies set loadAll, while a full 10 asks the listener
                        // for more.
                        if (bean.getReplyPage().getPage() > 1) {
                            bean.getReplyPage().getContent().addAll(bean.getReplyPage().getLoadMoreList());
                            if (bean.getReplyPage().getLoadMoreList().size() != bean.getReplyPage().getSize()) {
                                bean.getReplyPage().setLoadAll(true);
                                bean.getReplyPage().setNeedSpread(false);
                                tv_footer.setText(mContext.getResources().getString(R.string.pack_up));
                            } else {
                                if (commentListener != null) {
                                    commentListener.loadMoreReplyClick(commentAdapter, view1, getRealPosition(viewHolder));
                                }
                            }
                        } else {
                            // On the first page, the held count itself is compared with the page
                            // size by the same rule.
                            if (bean.getReplyPage().getContent().size() != bean.getReplyPage().getSize()) {
                                bean.getReplyPage().setLoadAll(true);
                                bean.getReplyPage().setNeedSpread(false);
                                tv_footer.setText(mContext.getResources().getString(R.string.pack_up));
                            } else {
                                if (commentListener != null) {
                                    commentListener.loadMoreReplyClick(commentAdapter, view1, getRealPosition(viewHolder));
                                }
                            }
                        }
                        // The pending list is emptied once merged, so the next expand cannot
                        // append it twice, and then every held reply is shown.
                        bean.getReplyPage().getLoadMoreList().clear();
                        commentAdapter.setData(bean.getReplyPage().getContent());
                    }

                } else {
                    // Collapsing sets the flags so the next footer click expands again, shows the
                    // first three replies and asks the listener to scroll.
                    tv_footer.setText(mContext.getResources().getString(R.string.view_more));
                    bean.getReplyPage().setNeedSpread(true);
                    bean.getReplyPage().setReset(true);
                    commentAdapter.setData(bean.getReplyPage().getContent().subList(0, 3));

                    if (commentListener != null && viewHolder.getLayoutPosition() < mDataSet.size()) {
                        LogUtil.e("aaa", "getLayoutPosition = "+ viewHolder.getLayoutPosition());
                    }
                    // scroll gets the raw layout position, header row included, unlike the other
                    // callbacks.
                    commentListener.scroll(viewHolder.getLayoutPosition());
                }

            } else {
                if (commentListener != null) {
                    // Other rows pass the tapped reply, its index in the reply list and the
                    // comment's data index.
                    commentListener.onChildCommentClickListener(commentAdapter, commentAdapter.getDateSet().get(position1), view1, position1, getRealPosition(viewHolder));
                }
            }

        });
        commentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Long presses on the footer row are ignored.
                if (position == commentAdapter.getDateSet().size()) {

                } else {
                    if (commentListener != null) {
                        commentListener.onChildCommentLongClickListener(commentAdapter, commentAdapter.getDateSet().get(position), view, position, getRealPosition(viewHolder));
                    }
                }
            }
        });

        viewHolder.iv_head.setOnClickListener(view1 -> {
            if (commentListener != null) {
                commentListener.avatarClick(view1, getRealPosition(viewHolder));
            }
        });

        viewHolder.tv_content.setOnClickListener(view1 -> {
            if (commentListener != null) {
                commentListener.contentItemClick(view1, getRealPosition(viewHolder));
            }
        });

        viewHolder.tv_content.setOnLongClickListener(view1 -> {
            if (commentListener != null) {
                commentListener.contentItemLongClick(view1, getRealPosition(viewHolder));
            }
            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling may still follow.
            return false;
        });
    }

    public void setCommentListener(PostCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Callbacks for comment rows. Except in scroll, layoutPosition is the comment's data index
     * from getRealPosition; scroll gets the holder's layout position.
     */
    public interface PostCommentListener {
        void loadMoreReplyClick(PostCommentAdapter adapter, View view, int layoutPosition);

        void onChildCommentClickListener(PostCommentAdapter adapter, PostCommentBean bean, View view, int position, int layoutPosition);

        void onChildCommentLongClickListener(PostCommentAdapter adapter, PostCommentBean bean,  View view, int position, int layoutPosition);

        void avatarClick(View view, int layoutPosition);

        void commentPraise(View view, int layoutPosition);

        void contentItemClick(View view, int layoutPosition);

        void contentItemLongClick(View view, int layoutPosition);

        void scroll(int layoutPosition);
    }


    class ItemViewHolder extends RecyclerBaseAdapter<PostCommentBean>.BaseViewHolder {

        private RecyclerView recycleView;
        private RoundedImageView iv_head;
        private ImageView iv_sex;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private LikeButton likeButton;
        private RollingTextView rollingTextView;


        public ItemViewHolder(View itemView) {
            super(itemView);

            recycleView = itemView.findViewById(R.id.recycleView);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_sex = itemView.findViewById(R.id.iv_sex);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            likeButton = itemView.findViewById(R.id.likeButton);
            rollingTextView = itemView.findViewById(R.id.rollingTextView);

        }
    }
}
