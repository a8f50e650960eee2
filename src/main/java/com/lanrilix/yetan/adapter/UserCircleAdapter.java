/*
 * Adapts posts (PostListBean.ListBean) into one of three layouts chosen by item type: 1 text, 2
 * picture grid, 3 video. convert fills the type-specific part and then always runs initBaseEvent.
 * That method wires the like button to an animated counter and sets the header texts, visibility
 * flags and child click ids. Picture taps and like changes go to the OnFileClickListener set
 * through setOnFileClickListener, and are dropped while none is set. Liking needs a logged-in
 * user; without one, the app exits to the login screen instead.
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
import com.lanrilix.yetan.bean.PostListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.imagePicker.activity.WatchFriendCircleVideoActivity;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.util.List;

public class UserCircleAdapter extends BaseMultiItemQuickAdapter<PostListBean.ListBean, BaseViewHolder> {

    /**
     * Registers the layouts for item types 1, 2 and 3, which convert switches on.
     */
    public UserCircleAdapter(List<PostListBean.ListBean> data) {
        super(data);
        addItemType(1, R.layout.fragment_user_circle_text);
        addItemType(2, R.layout.fragment_user_circle_pic);
        addItemType(3, R.layout.fragment_user_circle_video);
    }

    /**
     * Callbacks for picture taps (row position and index of the picture) and like toggles (row
     * position and the new liked state).
     */
    public interface OnFileClickListener {
        void onItemPicClick(View view, int itemPosition, int picPos);

        void onItemLikeClick(View view, int itemPosition, boolean isLike);
    }

    private OnFileClickListener fileClickListener;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PostListBean.ListBean item) {
        switch (item.getItemType()) {
            case 1:

                break;
            case 2:
                initPicItem(holder, item);
                break;
            case 3:
                initVideoItem(holder, item);
                break;
        }
        initBaseEvent(holder, item);
    }

    private void initVideoItem(BaseViewHolder holder, PostListBean.ListBean bean) {
        String thumb = "";
        if (bean.getResources() != null && !bean.getResources().isEmpty()) {
            // the thumbnail shares the video's name with a .jpeg extension
            thumb = bean.getResources().get(0).getContent().split("\\.")[0] + ".jpeg";
            Glide.with(mContext).load("https://upload.media.example" + thumb).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.video_thumb));
        } else {
            // Loading null still applies the grey drawable, so a recycled row does not keep an
            // earlier post's thumbnail.
            Glide.with(mContext).load((String) null).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) holder.getView(R.id.video_thumb));
        }
        // The lambda needs an effectively final variable, and thumb is reassigned above, so it is
        // copied here.
        String finalThumb = thumb;
        holder.getView(R.id.rl_video).setOnClickListener(v -> {
            if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
            // Without resources there is no video URL to build, so the tap is ignored.
            if (bean.getResources() == null || bean.getResources().isEmpty()) return;
            mContext.startActivity(new Intent(mContext, WatchFriendCircleVideoActivity.class)
                    .putExtra("url", "https://upload.media.example" + bean.getResources().get(0).getContent())
                    .putExtra("isShowCommit", false)
                    .putExtra("picUrl", "https://upload.media.example" + finalThumb));
        });
    }

    private void initPicItem(BaseViewHolder helper, PostListBean.ListBean bean) {
        MultiView multiView = helper.getView(R.id.multiView);
        // A new PicAdapter is built on every bind. Its callback passes the MultiView, the adapter
        // position read when the tap happens, and the tapped picture's index.
        PicAdapter picAdapter = new PicAdapter(mContext);
        picAdapter.setOnPicClickListener(new PicAdapter.onPicClickListener() {
            @Override
            public void onPicClicked(View view, int picPos) {
                if (fileClickListener != null)
                    fileClickListener.onItemPicClick(multiView, helper.getAdapterPosition(), picPos);
            }
        });
        multiView.setAdapter(picAdapter);
        // The pictures are added after the adapter is attached to the MultiView.
        picAdapter.addAll(bean.getResources());
    }

    private void initBaseEvent(BaseViewHolder helper, PostListBean.ListBean bean) {
        // Read once at bind time. The like callbacks and the placeholder flag use this value, not
        // the position at the moment of the tap.
        int position = helper.getAdapterPosition();
        LikeButton likeButton = helper.getView(R.id.likeButton);
        RollingTextView rollingTextView = helper.getView(R.id.rollingTextView);
        // Both callbacks follow the same steps: check for a logged-in user, set up the
        // digit-rolling animation, step the counter, then notify the listener. Each one-shot
        // listener removes itself when its animation ends, so repeated taps do not pile up
        // listeners.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                } else {
                    rollingTextView.setAnimationDuration(300L);
                    rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                    rollingTextView.addCharOrder("0123456789");
                    rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                    rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rollingTextView.removeAnimatorListener(this);
                        }
                    });
                    // The count is parsed from the view's current text and incremented, so 12
                    // rolls up to 13. The text must therefore hold a plain integer.
                    rollingTextView.setText(String.valueOf(Integer.valueOf(rollingTextView.getText().toString()) + 1));
                    if (fileClickListener != null)
                        fileClickListener.onItemLikeClick(likeButton, position, true);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                } else {
                    rollingTextView.setAnimationDuration(300L);
                    rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                    rollingTextView.addCharOrder("0123456789");
                    rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                    rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rollingTextView.removeAnimatorListener(this);
                        }
                    });
                    // Same as liked but decrements, with digits rolling down, so 13 becomes 12.
                    rollingTextView.setText(String.valueOf(Integer.valueOf(rollingTextView.getText().toString()) - 1));
                    if (fileClickListener != null)
                        fileClickListener.onItemLikeClick(likeButton, position, false);
                }
            }
        });

        // In each setGone call the boolean says when the view is shown. The placeholder shows only
        // on the first row, the content only when there is text, the more button only on the
        // current user's own posts, the top tag when isTop is 1, and the private tag when openType
        // is PRIVATE.
        helper.addOnClickListener(R.id.tv_more)
                .addOnClickListener(R.id.tv_circle_name)
                .setGone(R.id.view_placeholder, position != 0)
                .setGone(R.id.tv_content, !TextUtils.isEmpty(bean.getContent()))
                .setGone(R.id.tv_more, MyApplication.getApplication().getUserPin().equals(bean.getPin()))
                .setGone(R.id.tv_top, bean.getIsTop() == 1)
                .setGone(R.id.tv_private, bean.getOpenType().equals("PRIVATE"))
                .setText(R.id.tv_circle_name, String.format("发布于%s圈子", bean.getPostBarName()))
                .setText(R.id.tv_time, TimeTransform.formatTimeNowaday(TimeTransform.stringToTimeMsg(bean.getCreateTime())))
                .setText(R.id.tv_content, bean.getContent())
                .setText(R.id.tv_comment, String.valueOf(bean.getCommentCount()));
        // Sets the stored count without animation, so rebinding shows the value directly instead
        // of rolling to it.
        rollingTextView.setText(String.valueOf(bean.getThumbsupCount()), false);
        // The liked state comes from the string "YES", and any other value shows the button
        // unliked.
        likeButton.setLiked(bean.getIsLike().equals("YES"));
    }

    /**
     * Replaces any earlier listener. Rows bound before this call also report to it, since each
     * click handler reads the field when the tap happens.
     */
    public void setOnFileClickListener(OnFileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }
}
