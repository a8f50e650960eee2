/*
 * Binds PostListBean.ListBean posts into a multi-type list: item types 1, 2 and 3 select the text,
 * picture and video layouts registered in the constructor. convert first fills the type-specific
 * part, then initBaseEvent binds what all three layouts share: author, time, content, comment
 * count, pin tag, and a like button with a rolling counter. Picture taps and like changes go out
 * through the OnFileClickListener set by setOnFileClickListener. Taps on tv_more and iv_head are
 * registered as the base adapter's child clicks, and a video tap starts the player activity
 * directly.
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

public class CircleListAdapter extends BaseMultiItemQuickAdapter<PostListBean.ListBean, BaseViewHolder> {

    public CircleListAdapter(List<PostListBean.ListBean> data) {
        super(data);
        // These numbers are the values getItemType returns, and convert switches on the same
        // numbers.
        addItemType(1, R.layout.fragment_circle_list_text);
        addItemType(2, R.layout.fragment_circle_list_pic);
        addItemType(3, R.layout.fragment_circle_list_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final PostListBean.ListBean item) {
        // Type 1 binds nothing of its own; text posts get only the shared bindings.
        switch (item.getItemType()) {
            case 1:

                break;
            case 2:
                initPicItem(helper, item);
                break;
            case 3:
                initVideoItem(helper, item);
                break;
        }
        // Runs for every type, after the type-specific step.
        initBaseEvent(helper, item);
    }

    private void initVideoItem(BaseViewHolder holder, PostListBean.ListBean data) {
        // Stays empty when the post has no resources; in that case no thumbnail is requested.
        String picUrl = "";
        if (data.getResources() != null && !data.getResources().isEmpty()) {
            String videoUrl = data.getResources().get(0).getContent();
            // The thumbnail path is everything before the first dot plus ".jpeg"; for example
            // "/v/a.mp4" gives "/v/a.jpeg".
            String[] vps = videoUrl.split("\\.");
            picUrl = vps[0] + ".jpeg";
            Glide.with(mContext)
                    .load("https://upload.example" + picUrl)
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) holder.getView(R.id.video_thumb));
        }
        // Copied into an effectively final local so that the click lambda can capture it.
        String finalPicUrl = picUrl;
        // At tap time the handler checks the resources again and ignores taps that OnFastClickUtil
        // judges to be within 1000 ms. It then opens the video activity with the prefixed video
        // URL, isShowCommit set to false, and the prefixed thumbnail URL.
        holder.getView(R.id.rl_video).setOnClickListener(v -> {
            if (data.getResources() == null || data.getResources().isEmpty()) {
                return;
            }
            if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) {
                return;
            }
            mContext.startActivity(new Intent(mContext, WatchFriendCircleVideoActivity.class)
                    .putExtra("url", "https://upload.example" + data.getResources().get(0).getContent())
                    .putExtra("isShowCommit", false)
                    .putExtra("picUrl", "https://upload.example" + finalPicUrl));
        });
    }

    private void initPicItem(BaseViewHolder holder, PostListBean.ListBean data) {
        // A new PicAdapter is created on every bind, handed to the MultiView, and then filled with
        // the post's resources.
        MultiView multiView = holder.getView(R.id.multiView);

        PicAdapter picAdapter = new PicAdapter(mContext);
        // Reports the MultiView, the holder's adapter position read at tap time, and the index of
        // the tapped picture.
        picAdapter.setOnPicClickListener((view, position) -> {
            if (fileClickListener != null) {
                fileClickListener.onItemPicClick(multiView, holder.getAdapterPosition(), position);
            }
        });
        multiView.setAdapter(picAdapter);
        picAdapter.addAll(data.getResources());
    }

    private void initBaseEvent(BaseViewHolder helper, PostListBean.ListBean data) {
        // Listeners are set again on every bind so that they capture this row's counter and
        // holder.
        final LikeButton likeButton = (LikeButton) helper.getView(R.id.likeButton);
        final RollingTextView rollingTextView = (RollingTextView) helper.getView(R.id.rollingTextView);

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // With no logged-in user (getUser_2 null), the app goes to the login screen and
                // the counter and callback are skipped.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                rollingTextView.setAnimationDuration(300L);
                rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                // Gives the digit order that the counter rolls through.
                rollingTextView.addCharOrder("0123456789");
                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                // The listener removes itself when the animation ends, so repeated likes do not
                // pile up listeners.
                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Adds one to the number shown, so "12" becomes "13" and rolls upward. The text
                // must parse as an integer, or valueOf throws.
                int num = Integer.valueOf(rollingTextView.getText().toString()) + 1;
                rollingTextView.setText(String.valueOf(num));
                // Passes the adapter position read at tap time, with true for a like.
                if (fileClickListener != null) {
                    fileClickListener.onItemLikeClick(likeButton, helper.getAdapterPosition(), true);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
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
                // Subtracts one, so "13" becomes "12" and rolls downward; the callback then gets
                // false.
                int num = Integer.valueOf(rollingTextView.getText().toString()) - 1;
                rollingTextView.setText(String.valueOf(num));
                if (fileClickListener != null) {
                    fileClickListener.onItemLikeClick(likeButton, helper.getAdapterPosition(), false);
                }
            }
        });

        // Here setGone(id, flag) shows the view when flag is true. So the placeholder appears only
        // on rows not at layout position 0, the top tag only when isTop is 1, and the content only
        // when it is non-empty. Author levels 2 and 3 get the highlight colour on the name and all
        // other levels the dark default. The creation time is turned into milliseconds and then
        // into display text.
        helper.addOnClickListener(R.id.tv_more, R.id.iv_head)
                .setGone(R.id.view_placeholder, helper.getLayoutPosition() != 0)
                .setGone(R.id.tv_top, data.getIsTop() == 1)
                .setGone(R.id.tv_content, !TextUtils.isEmpty(data.getContent()))
                .setText(R.id.tv_title, data.getUser().getNickName() + "")
                .setTextColor(R.id.tv_title, (data.getUser().getUserLevel() == 2 || data.getUser
                        ().getUserLevel() == 3) ? mContext.getResources().getColor(R
                        .color.color_fd033a) : mContext.getResources().getColor(R.color.color_333333))
                .setText(R.id.tv_time, TimeTransform.formatTime(mContext, TimeTransform
                        .stringToTimeMsg(data.getCreateTime()), false))
                .setText(R.id.tv_content, data.getContent())
                .setText(R.id.tv_comment, String.valueOf(data.getCommentCount()));

        // The avatar path is appended to the fixed host prefix, with grey shown while loading and
        // on error.
        Glide.with(mContext)
                .load("https://upload.example" + data.getUser().getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into((ImageView) helper.getView(R.id.iv_head));

        // Sets the stored count without animation, so liked() and unLiked() later roll from that
        // value.
        rollingTextView.setText(String.valueOf(data.getThumbsupCount()), false);
        // The liked state is true only for the exact string "YES". getIsLike must not be null,
        // since equals is called on it.
        likeButton.setLiked(data.getIsLike().equals("YES"));
    }

    /**
     * Stays null until setOnFileClickListener is called. Until then picture and like events go
     * nowhere, although the counter still changes.
     */
    private OnFileClickListener fileClickListener;

    public interface OnFileClickListener {

        void onItemPicClick(View view, int position, int picPosition);

        void onItemLikeClick(View view, int position, boolean isSelect);
    }

    public void setOnFileClickListener(OnFileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

}
