/*
 * Binds a user's post feed into list rows using three layouts: item type 1 is text, 2 is pictures
 * and 3 is video. convert first runs the picture or video setup for types 2 and 3 and then, for
 * every item, the shared setup: like counter, visibility flags, time text and the date-group
 * header. Like toggles and picture taps go to the one OnFileClickListener registered through
 * setOnFileClickListener, along with the row's adapter position. Until a listener is set, those
 * events are dropped.
 */
package com.lanrilix.yetan.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.view.likebutton.LikeButton;
import com.basic.modular.view.likebutton.OnLikeListener;
import com.basic.modular.view.ninelayout.MultiView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AttentionItemBean;
import com.lanrilix.yetan.bean.PostListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.imagePicker.activity.WatchFriendCircleVideoActivity;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicAdapter extends BaseMultiItemQuickAdapter<AttentionItemBean, BaseViewHolder> {

    /**
     * Receives like and picture callbacks. It is null until setOnFileClickListener is called, and
     * each place that forwards an event checks for null first.
     */
    private OnFileClickListener fileClickListener;


    /**
     * The type value each AttentionItemBean reports picks the layout: 1 text, 2 pictures, 3 video.
     */
    public UserDynamicAdapter(List<AttentionItemBean> data) {
        super(data);
        addItemType(1, R.layout.fragment_user_dynamic_text);
        addItemType(2, R.layout.fragment_user_dynamic_pic);
        addItemType(3, R.layout.fragment_user_dynamic_video);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, final AttentionItemBean item) {
        // Type 1 has no setup of its own and gets only the common setup below.
        if (item.getItemType() == 2) {

            initPicItem(holder, item);
        } else if (item.getItemType() == 3) {

            initVideoItem(holder, item);
        }
        // Runs after the type-specific setup, so the shared views are filled for every item type.
        initBaseEvent(holder, item);
    }

    /**
     * Builds the thumbnail path from the first resource's content by cutting at the first dot and
     * appending ".jpeg", so "/v/abc.mp4" becomes "/v/abc.jpeg" and "/v/a.b.mp4" becomes
     * "/v/a.jpeg".
     */
    private void initVideoItem(BaseViewHolder holder, AttentionItemBean item) {
        String picUrl = "";
        if (item.getResources() != null && !item.getResources().isEmpty()) {
            picUrl = item.getResources().get(0).getContent().split("\\.")[0] + ".jpeg";
            Glide.with(mContext)
                    .load("https://upload.app.example" + picUrl)
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView)holder.getView(R.id.video_thumb));

        }
        // The lambda needs an effectively final copy; with no resources it stays empty, so the
        // picUrl extra is only the host prefix.
        String finalPicUrl = picUrl;
        holder.getView(R.id.rl_video).setOnClickListener(view -> {
            //双击拦截
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
            // The resources are checked again at click time, so a post with no video opens
            // nothing.
            if (item.getResources() == null || item.getResources().isEmpty()) return;
            //播放视频
            mContext.startActivity(new Intent(mContext, WatchFriendCircleVideoActivity.class)
                    .putExtra("url", "https://upload.app.example" + item.getResources().get(0).getContent())
                    .putExtra("isShowCommit", false)
                    .putExtra("picUrl", "https://upload.app.example" + finalPicUrl)
            );

        });

    }


    /**
     * A new PicAdapter is created on every bind. Picture taps are forwarded as (the MultiView, the
     * row's adapter position read at click time, the picture index).
     */
    private void initPicItem(BaseViewHolder holder, AttentionItemBean item) {
        MultiView multiView = holder.getView(R.id.multiView);
        PicAdapter picAdapter = new PicAdapter(mContext);
        picAdapter.setOnPicClickListener(new PicAdapter.onPicClickListener() {
            @Override
            public void onPicClicked(View view, int pos) {
                if (fileClickListener != null)
                    fileClickListener.onItemPicClick(multiView,holder.getAdapterPosition(),pos);
            }
        });
        multiView.setAdapter(picAdapter);
        // The resources are copied into a new list before being handed to the picture adapter.
        List<PostListBean.ListBean.ResourcesBean> list = new ArrayList<>();
        for (PostListBean.ListBean.ResourcesBean resourcesBean : item.getResources()) {
            list.add(resourcesBean);
        }
        picAdapter.addAll(list);
    }


    /**
     * 点赞、评论公共事件
     */
    private void initBaseEvent(BaseViewHolder holder, AttentionItemBean item) {
        // The position is captured at bind time for the date header; the like callbacks read it at click time.
        int position = holder.getAdapterPosition();
        LikeButton likeButton = holder.getView(R.id.likeButton);
        RollingTextView rollingTextView = holder.getView(R.id.rollingTextView);
        // Both callbacks first require a logged-in user. Without one they go to the login screen
        // and return before the counter or the listener are touched.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2()==null){
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                // The animation is set up before setText, so the new number rolls upward with
                // digits ordered 0 to 9.
                rollingTextView.setAnimationDuration(300L);
                rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                rollingTextView.addCharOrder("0123456789");
                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                // The listener removes itself when the animation ends, so repeated taps don't pile
                // up listeners on the view.
                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rollingTextView.removeAnimatorListener(this);
                    }
                });
                // The new count comes from the text on screen, not from the bean: "12" becomes
                // "13". The bean's thumbsup count is not changed here.
                int count = Integer.valueOf(rollingTextView.getText().toString());
                count = count + 1;
                rollingTextView.setText(String.valueOf(count));
                if (fileClickListener != null)
                    fileClickListener.onItemLikeClick(likeButton, holder.getAdapterPosition(), true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2()==null){
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                rollingTextView.setAnimationDuration(300L);
                // Same as liked but rolls down and subtracts one, so "13" becomes "12".
                rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                rollingTextView.addCharOrder("0123456789");
                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rollingTextView.removeAnimatorListener(this);
                    }
                });
                int count = Integer.valueOf(rollingTextView.getText().toString());
                count = count - 1;
                rollingTextView.setText(String.valueOf(count));
                if (fileClickListener != null)
                    fileClickListener.onItemLikeClick(likeButton, holder.getAdapterPosition(), false);
            }
        });
            // With setGone, true shows the view and false hides it. The top tag shows when isTop
            // is 1, the more button only on the current user's own posts (pins equal), the content
            // when it is non-empty, and the private tag when seeAuthType is 2. The more button's
            // click goes to the adapter's child-click handling.
            holder.addOnClickListener(R.id.tv_more)
                    .setGone(R.id.tv_top, item.getIsTop() == 1)
                    .setGone(R.id.tv_more, MyApplication.getApplication().getUserPin().equals(item.getPin()))
                    .setGone(R.id.tv_content, !TextUtils.isEmpty(item.getContent()))
                    .setGone(R.id.tv_private, item.getSeeAuthType() == 2)
                    .setText(R.id.tv_time, TimeTransform.formatTimeNowaday(TimeTransform.stringToTimeMsg(item.getCreateTime())))
                    .setText(R.id.tv_content, item.getContent())
                    .setText(R.id.tv_comment, String.valueOf(item.getCommentCount()));
            // The bound count is set without animation, so rebinding a row does not roll the
            // number.
            rollingTextView.setText(String.valueOf(item.getThumbsupCount()), false);
            likeButton.setLiked(item.getIsLike().equals("YES"));
        // Date grouping uses the position captured at bind time. The first row always shows the
        // time header, and its bottom line and placeholder are hidden.
        if (position == 0) {
            holder.setGone(R.id.ll_time, true);
            holder.setGone(R.id.view_placeholder, false);
            holder.setGone(R.id.iv_bottom_line, false);
        } else if (position < getItemCount()) {
            // The formatted time labels of this row and the previous row are compared. If both
            // give the same label, the header is hidden and the bottom line is shown, so the row
            // joins the previous group; otherwise a new group starts with header and placeholder.
            if (TimeTransform.formatTimeNowaday(TimeTransform.stringToTimeMsg(item.getCreateTime())).equals(TimeTransform
                    .formatTimeNowaday(TimeTransform.stringToTimeMsg(getData().get(position - 1).getCreateTime())))) {
                holder.setGone(R.id.ll_time, false);
                holder.setGone(R.id.view_placeholder, false);
                holder.setGone(R.id.iv_bottom_line, true);
            } else {
                holder.setGone(R.id.ll_time, true);
                holder.setGone(R.id.view_placeholder, true);
                holder.setGone(R.id.iv_bottom_line, false);
            }
        }
    }


    public void setOnFileClickListener(OnFileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    /**
     * pos is the row's adapter position. isLike is the new state after the tap. In onItemPicClick,
     * position is the picture's index within the post.
     */
    public interface OnFileClickListener {
        void onItemLikeClick(View view, int pos, boolean isLike);

        void onItemPicClick(View view, int pos,int position);
    }
}
