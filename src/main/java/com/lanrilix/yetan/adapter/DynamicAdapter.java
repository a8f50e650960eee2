/*
 * Binds a list of AttentionItemBean posts to one of three row layouts (text, picture grid or
 * video), chosen per row from the bean's type string. onBindViewHolder hands each row to
 * initTextItem, initPicItem or initVideoItem. Each of these fills the shared header (avatar, name,
 * badges, distance, chat button), the body text and the like and comment counters, then wires the
 * row's clicks. The type field, set through setType, decides for every row whether a distance is
 * shown and which label the chat button gets. Like toggles and picture taps go out through the
 * optional OnFileClickListener. Chat and like taps first send a user with no getUser_2() to the
 * login screen.
 */
package com.lanrilix.yetan.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.view.likebutton.LikeButton;
import com.basic.modular.view.likebutton.OnLikeListener;
import com.basic.modular.view.ninelayout.MultiView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AttentionItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.imagePicker.activity.WatchFriendCircleVideoActivity;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.math.BigDecimal;

/**
 * Reads rows from the inherited mDataSet and builds views with the inherited mInflater and
 * mContext. Holders are recycled, so each init method must set every view it touches on both
 * branches, or a reused row shows the previous post's state.
 */
public class DynamicAdapter extends RecyclerBaseAdapter<AttentionItemBean> {

    /**
     * Display mode shared by all rows: 1 shows the distance and uses the pulled_the chat label,
     * and any other value (0 by default) hides the distance and uses a_chat.
     */
    private int type;
    /**
     * Optional and may stay null; every call site checks it before use, so an adapter with no
     * listener still works, it just reports nothing.
     */
    private OnFileClickListener fileClickListener;

    public void setOnFileClickListener(OnFileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    /**
     * praise is called from both like and unlike with the row's layout position at tap time.
     * onItemPicClick receives the multiView, the row position in oldPosition and the tapped
     * picture's index in position.
     */
    public interface OnFileClickListener {
        void praise(View view, int layoutPosition);
        void onItemPicClick(View view, int oldPosition, int position);
        void onItemVideoClick(View view, int layoutPosition);
    }


    /**
     * Only rows bound after this call see the new value; setting it does not refresh rows already
     * on screen.
     */
    public void setType(int type) {
        this.type = type;
    }

    public DynamicAdapter(Context context) {
        super(context);
    }

    /**
     * Maps the codes from getItemViewType to layouts: 0 to the text layout, 1 to the picture
     * layout, and any other code to the video layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ItemTextViewHolder(mInflater.inflate(R.layout.frament_attention_text_item, parent, false));
            case 1:
                return new ItemPicViewHolder(mInflater.inflate(R.layout.frament_attention_pic_item, parent, false));
            default:
                return new ItemVideoViewHolder(mInflater.inflate(R.layout.frament_attention_video_item, parent, false));
        }
    }

    /**
     * Case-sensitive match on the bean's type: "text" gives 0, "img" gives 1, and anything else,
     * such as "video" or even "IMG", gives 2 and is drawn as a video row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataSet.get(position).getType().equals("text")){
            return 0;
        }else if (mDataSet.get(position).getType().equals("img")){
            return 1;
        }else {
            return 2;
        }
    }

    /**
     * Supplies no item decoration to the base adapter.
     */
    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Dispatches on the holder's class rather than on the view type. The picture path also gets
     * the position so its picture taps can report which row they came from.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemTextViewHolder) {
            initTextItem(mDataSet.get(position), (ItemTextViewHolder) holder);
        }else if (holder instanceof ItemPicViewHolder){
            initPicItem(mDataSet.get(position), (ItemPicViewHolder) holder,position);
        }else if (holder instanceof ItemVideoViewHolder){
            initVideoItem(mDataSet.get(position), (ItemVideoViewHolder) holder);
        }
    }

    /**
     * Header, body and footer views common to all three layouts, looked up once per holder so
     * binding does no findViewById calls.
     */
    class ItemViewHolder extends RecyclerBaseAdapter<AttentionItemBean>.BaseViewHolder {
        public RoundedImageView iv_head;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_time;
        public TextView tv_distance;
        public TextView tv_address;
        public LikeButton likeButton;
        public RollingTextView rollingTextView;
        public TextView tv_comment;
        public TextView tv_chat;
        public ImageView iv_sex;
        public ImageView iv_level;
        public TextView tv_age;
        public TextView tv_vip;
        public LinearLayout linear_sex;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            likeButton = (LikeButton) itemView.findViewById(R.id.likeButton);
            rollingTextView = (RollingTextView) itemView.findViewById(R.id.rollingTextView);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_chat = (TextView) itemView.findViewById(R.id.tv_chat);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            iv_level = (ImageView) itemView.findViewById(R.id.iv_level);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_vip = (TextView) itemView.findViewById(R.id.tv_vip);
            linear_sex = (LinearLayout) itemView.findViewById(R.id.linear_sex);
        }
    }

    /**
     * Adds no views; it exists so onBindViewHolder can recognise text rows by class.
     */
    class ItemTextViewHolder extends ItemViewHolder{

        public ItemTextViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the grid that shows a picture post's images.
     */
    class ItemPicViewHolder extends ItemViewHolder{

        private MultiView multiView;

        public ItemPicViewHolder(View itemView) {
            super(itemView);
            multiView = (MultiView) itemView.findViewById(R.id.multiView);
        }
    }

    /**
     * Adds the thumbnail image and the tappable container that opens the video player.
     */
    class ItemVideoViewHolder extends ItemViewHolder{
        private ImageView video_thumb;
        private RelativeLayout rl_video;

        public ItemVideoViewHolder(View itemView) {
            super(itemView);
            rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            video_thumb = (ImageView) itemView.findViewById(R.id.video_thumb);
        }
    }

    /**
     * Fills a text row in a fixed order: distance and chat label, chat visibility and click, the
     * author header (or its reset when there is no user), body text, counters and time, then the
     * like state and its listener.
     */
    private void initTextItem(final AttentionItemBean bean, final ItemTextViewHolder holder) {
        if (type==1){
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_chat.setText(mContext.getResources().getString(R.string.pulled_the));
            // Divides getDistance() by 1000, rounds half-up to two decimals, and prints through
            // doubleValue, which drops trailing zeros. For example, a quotient of 1.2345 gives
            // "1.23km" and 2.5 gives "2.5km".
            BigDecimal bigDecimal=new BigDecimal(bean.getDistance()/1000);
            holder.tv_distance.setText(String.format("%skm", String.valueOf(bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue())));
        }else {
            holder.tv_distance.setVisibility(View.GONE);
            holder.tv_chat.setText(mContext.getResources().getString(R.string.a_chat));
        }

        // Hides the chat button on the user's own posts by comparing the post's pin with the
        // signed-in user's pin. getPin() must not be null here.
        if (bean.getPin().equals(MyApplication.getApplication().getUserPin())){
            holder.tv_chat.setVisibility(View.GONE);
        }else {
            holder.tv_chat.setVisibility(View.VISIBLE);
        }

        // The session account id is the post's pin with a fixed prefix.
        holder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                NimUIKit.startP2PSession(mContext, "bars_" + bean.getPin());
            }
        });

        // With a user attached, every header view is set below. The else branch resets the same
        // views so a recycled holder does not keep another author's avatar, name, badges or avatar
        // click.
        if (bean.getUser()!=null){
            Glide.with(mContext).load("https://files.example" + bean.getUser().getIcon()).apply(RequestOptions.errorOf(R.color.color_ededed)).into(holder.iv_head);
            holder.tv_title.setText(bean.getUser().getNickName());

            // The verification icon is always loaded; only this visibility decides whether it is
            // seen, 1 meaning shown and any other value hidden.
            holder.iv_level.setVisibility(bean.getUser().getIsRealIconVerify()==1?View.VISIBLE:View.GONE);
            Glide.with(mContext).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(holder.iv_level);

            // Levels 2 and 3 get the color_fd033a name color, and every other level gets
            // color_333333. Both branches are needed because holders are reused.
            if (bean.getUser().getUserLevel()==2||bean.getUser().getUserLevel()==3){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
            }else {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

            holder.linear_sex.setVisibility(View.VISIBLE);
            // Only a sexType of 1 gets the male styling; every other value, including 0, falls
            // through to the female styling.
            if (bean.getUser().getSexType()==1){
                holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
                holder.iv_sex.setImageResource(R.mipmap.icon_male);
            }else {
                holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
                holder.iv_sex.setImageResource(R.mipmap.icon_female);
            }

            // An age of 0 is treated as unknown and hides the age text.
            if (bean.getUser().getAge()!=0){
                holder.tv_age.setVisibility(View.VISIBLE);
                holder.tv_age.setText(String.valueOf(bean.getUser().getAge()));
            }else {
                holder.tv_age.setVisibility(View.GONE);
            }

            // Level 2 shows the vip badge and level 3 the svip badge, each with its own
            // background; any other level hides the badge.
            if (bean.getUser().getUserLevel()==2){
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.vip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
            }else if (bean.getUser().getUserLevel()==3){
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.svip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
            }else {
                holder.tv_vip.setVisibility(View.GONE);
            }

            // Opens the author's page with the post's pin under the "pin" extra. A second tap
            // within 1000 ms is ignored.
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止重复启动同一个Activity
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                        return;

                    mContext.startActivity(new Intent(mContext,MineCenterActivity.class).putExtra("pin",bean.getPin()));
                }
            });
        }else {
            // Cancels any pending avatar load and blanks the header. Removing the click listener
            // stops a tap from opening the page of the row's previous author.
            Glide.with(mContext).clear(holder.iv_head);
            holder.tv_title.setText("");
            holder.iv_level.setVisibility(View.GONE);
            holder.linear_sex.setVisibility(View.GONE);
            holder.tv_vip.setVisibility(View.GONE);
            holder.iv_head.setOnClickListener(null);
        }

        // Null and empty content both hide the body rather than leaving a blank gap.
        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(bean.getContent());
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        holder.tv_address.setText(bean.getAddress());
        // Sets the starting count with the animate flag false. The like handlers later parse this
        // displayed text as an integer and step it by one, so it must stay plain digits.
        holder.rollingTextView.setText(String.valueOf(bean.getThumbsupCount()), false);
        holder.tv_comment.setText(String.valueOf(bean.getCommentCount()));
        holder.tv_time.setText(TimeTransform.formatTime(mContext, TimeTransform.stringToTimeMsg(bean.getCreateTime()), false));

        // Only the exact string "YES" counts as liked. getIsLike() must not be null.
        if (bean.getIsLike().equals("YES")) {
            holder.likeButton.setLiked(true);
        }else {
            holder.likeButton.setLiked(false);
        }
        // liked and unLiked run the same steps: require a signed-in user, disable the button,
        // report the toggle, then roll the count up or down. The count changes only on screen
        // here; any saved change is up to the praise listener.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                // The button stays disabled until the count animation ends, so another toggle
                // cannot start while the digits are still rolling.
                holder.likeButton.setEnabled(false);
                if (null != fileClickListener) {
                    // Reads the layout position at tap time, so it matches the row's current place
                    // even if items moved after binding.
                    fileClickListener.praise(likeButton, holder.getLayoutPosition());
                }

                holder.rollingTextView.setAnimationDuration(300);
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                // Gives the rolling view the digit sequence to scroll through, so each changed
                // digit animates along 0 to 9.
                holder.rollingTextView.addCharOrder("0123456789");
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                // One listener is added per tap and removes itself when the animation ends, so
                // listeners do not pile up across taps and the button is re-enabled only once.
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Parses the displayed count and shows one more: "12" rolls up to "13".
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString()) + 1)));
            }

            // Mirrors liked but scrolls the digits downward and subtracts one: "13" rolls down to
            // "12".
            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                holder.likeButton.setEnabled(false);
                if (null != fileClickListener) {
                    fileClickListener.praise(likeButton, holder.getLayoutPosition());
                }

                holder.rollingTextView.setAnimationDuration(300);
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                holder.rollingTextView.addCharOrder("0123456789");
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString()) - 1)));
            }
        });
    }

    /**
     * Fills a picture row the same way as a text row, plus the image grid. Its position argument
     * is the adapter position at bind time, used only for picture-tap reports.
     */
    private void initPicItem(final AttentionItemBean bean, final ItemPicViewHolder holder, final int position) {
        if (type==1){
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_chat.setText(mContext.getResources().getString(R.string.pulled_the));
            // Same distance rounding as the text row: a quotient of 0.5 shows as "0.5km".
            BigDecimal bigDecimal=new BigDecimal(bean.getDistance()/1000);
            holder.tv_distance.setText(String.format("%skm", String.valueOf(bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue())));
        }else {
            holder.tv_distance.setVisibility(View.GONE);
            holder.tv_chat.setText(mContext.getResources().getString(R.string.a_chat));
        }

        if (bean.getPin().equals(MyApplication.getApplication().getUserPin())){
            holder.tv_chat.setVisibility(View.GONE);
        }else {
            holder.tv_chat.setVisibility(View.VISIBLE);
        }

        // Same chat behaviour as the text row: login check first, then a one-to-one session with
        // the prefixed pin.
        holder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                NimUIKit.startP2PSession(mContext, "bars_" + bean.getPin());
            }
        });

        // Header handling matches the text row, except linear_sex visibility is not set here.
        if (bean.getUser()!=null){
            Glide.with(mContext).load("https://files.example" + bean.getUser().getIcon()).apply(RequestOptions.errorOf(R.color.color_ededed)).into(holder.iv_head);
            holder.tv_title.setText(bean.getUser().getNickName());

            holder.iv_level.setVisibility(bean.getUser().getIsRealIconVerify()==1?View.VISIBLE:View.GONE);
            Glide.with(mContext).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(holder.iv_level);

            if (bean.getUser().getUserLevel()==2||bean.getUser().getUserLevel()==3){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
            }else {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

            if (bean.getUser().getSexType()==1){
                holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
                holder.iv_sex.setImageResource(R.mipmap.icon_male);
            }else {
                holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
                holder.iv_sex.setImageResource(R.mipmap.icon_female);
            }

            if (bean.getUser().getAge()!=0){
                holder.tv_age.setVisibility(View.VISIBLE);
                holder.tv_age.setText(String.valueOf(bean.getUser().getAge()));
            }else {
                holder.tv_age.setVisibility(View.GONE);
            }

            if (bean.getUser().getUserLevel()==2){
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.vip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
            }else if (bean.getUser().getUserLevel()==3){
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.svip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
            }else {
                holder.tv_vip.setVisibility(View.GONE);
            }

            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止重复启动同一个Activity
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                        return;

                    mContext.startActivity(new Intent(mContext,MineCenterActivity.class).putExtra("pin",bean.getPin()));
                }
            });
        }

        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(bean.getContent());
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        holder.tv_address.setText(bean.getAddress());
        holder.rollingTextView.setText(String.valueOf(bean.getThumbsupCount()), false);
        holder.tv_comment.setText(String.valueOf(bean.getCommentCount()));
        holder.tv_time.setText(TimeTransform.formatTime(mContext, TimeTransform.stringToTimeMsg(bean.getCreateTime()), false));

        // A new PicAdapter is created on each bind, so a recycled holder never shows the previous
        // post's pictures or sends clicks to its old callback.
        PicAdapter picAdapter = new PicAdapter(mContext);
        picAdapter.setOnPicClickListener(new PicAdapter.onPicClickListener() {
            @Override
            public void onPicClicked(View view, int position2) {
                if (null != fileClickListener) {
                    // Uses the bind-time position captured above, not getLayoutPosition().
                    // position2 is the index of the tapped picture within this post.
                    fileClickListener.onItemPicClick(holder.multiView, position, position2);
                }
            }
        });
        // The adapter is attached before it is filled. When getResources() is null the grid gets
        // an empty adapter and shows no pictures.
        holder.multiView.setAdapter(picAdapter);
        if (bean.getResources()!=null) {
            picAdapter.addAll(bean.getResources());
        }

        // Like state and listener behave exactly as in the text row; only the holder type differs.
        if (bean.getIsLike().equals("YES")) {
            holder.likeButton.setLiked(true);
        }else {
            holder.likeButton.setLiked(false);
        }
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                holder.likeButton.setEnabled(false);
                if (null != fileClickListener) {
                    fileClickListener.praise(likeButton, holder.getLayoutPosition());
                }

                holder.rollingTextView.setAnimationDuration(300);
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                holder.rollingTextView.addCharOrder("0123456789");
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Rolls the count up by one, for example "0" to "1".
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString()) + 1)));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                holder.likeButton.setEnabled(false);
                if (null != fileClickListener) {
                    fileClickListener.praise(likeButton, holder.getLayoutPosition());
                }

                holder.rollingTextView.setAnimationDuration(300);
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                holder.rollingTextView.addCharOrder("0123456789");
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Rolls the count down by one, for example "1" to "0".
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString()) - 1)));
            }
        });
    }

    /**
     * Fills a video row: header and counters as in the other rows, plus a thumbnail built from the
     * first resource and a tap that opens the player.
     */
    private void initVideoItem(final AttentionItemBean bean, final ItemVideoViewHolder holder) {
        if (type==1){
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_chat.setText(mContext.getResources().getString(R.string.pulled_the));
            // Same distance rounding: a quotient of 3 shows as "3.0km", since doubleValue keeps
            // one decimal digit.
            BigDecimal bigDecimal=new BigDecimal(bean.getDistance()/1000);
            holder.tv_distance.setText(String.format("%skm", String.valueOf(bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue())));
        }else {
            holder.tv_distance.setVisibility(View.GONE);
            holder.tv_chat.setText(mContext.getResources().getString(R.string.a_chat));
        }

        if (bean.getPin().equals(MyApplication.getApplication().getUserPin())){
            holder.tv_chat.setVisibility(View.GONE);
        }else {
            holder.tv_chat.setVisibility(View.VISIBLE);
        }

        // Same chat handling as the other rows.
        holder.tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                NimUIKit.startP2PSession(mContext, "bars_" + bean.getPin());
            }
        });

        // This stays empty when there are no resources, and the thumbnail is cleared.
        String picUrl="";
        if (bean.getResources()!=null) {
            // Takes the first resource's content up to its first dot and appends ".jpeg". For
            // example, "v/abc.mp4" becomes "v/abc.jpeg". A non-null list must hold at least one
            // item.
            picUrl = bean.getResources().get(0).getContent().split("\\.")[0] + ".jpeg";
            // The load error shows the color_ededed placeholder.
            Glide.with(mContext).load("https://files.example"+picUrl).apply(RequestOptions.errorOf(R.color.color_ededed)).into(holder.video_thumb);
        }else {
            // Clears any earlier request so a recycled holder does not show another post's
            // thumbnail.
            Glide.with(mContext).clear(holder.video_thumb);
        }

        // Header handling matches the picture row; linear_sex visibility is not changed here
        // either.
        if (bean.getUser()!=null){
            Glide.with(mContext).load("https://files.example" + bean.getUser().getIcon()).apply(RequestOptions.errorOf(R.color.color_ededed)).into(holder.iv_head);
            holder.tv_title.setText(bean.getUser().getNickName());

            holder.iv_level.setVisibility(bean.getUser().getIsRealIconVerify()==1?View.VISIBLE:View.GONE);
            Glide.with(mContext).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(holder.iv_level);

            if (bean.getUser().getUserLevel()==2||bean.getUser().getUserLevel()==3){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
            }else {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

            if (bean.getUser().getSexType()==1){
                holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
                holder.iv_sex.setImageResource(R.mipmap.icon_male);
            }else {
                holder.linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
                holder.iv_sex.setImageResource(R.mipmap.icon_female);
            }

            // An age of 0 hides the age text.
            if (bean.getUser().getAge()!=0){
                holder.tv_age.setVisibility(View.VISIBLE);
                holder.tv_age.setText(String.valueOf(bean.getUser().getAge()));
            }else {
                holder.tv_age.setVisibility(View.GONE);
            }

            // Level 2 shows the vip badge, level 3 the svip badge, and any other level hides it.
            if (bean.getUser().getUserLevel()==2){
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.vip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
            }else if (bean.getUser().getUserLevel()==3){
                holder.tv_vip.setVisibility(View.VISIBLE);
                holder.tv_vip.setText(mContext.getResources().getString(R.string.svip));
                holder.tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
            }else {
                holder.tv_vip.setVisibility(View.GONE);
            }

            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止重复启动同一个Activity
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                        return;

                    mContext.startActivity(new Intent(mContext,MineCenterActivity.class).putExtra("pin",bean.getPin()));
                }
            });
        }

        // Null or empty content hides the body.
        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(bean.getContent());
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        holder.tv_address.setText(bean.getAddress());
        // Starting count for the like animation; it must stay plain digits for the parse in the
        // like handlers.
        holder.rollingTextView.setText(String.valueOf(bean.getThumbsupCount()), false);
        holder.tv_comment.setText(String.valueOf(bean.getCommentCount()));
        holder.tv_time.setText(TimeTransform.formatTime(mContext, TimeTransform.stringToTimeMsg(bean.getCreateTime()), false));

        // picUrl is reassigned above, so the lambda cannot capture it; this effectively final copy
        // holds the value computed at bind time.
        final String finalPicUrl = picUrl;
        // The player screen is started directly rather than through onItemVideoClick.
        holder.rl_video.setOnClickListener((v) -> {
            // 防止重复启动同一个Activity
            if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                return;

            // With null resources the tap does nothing. Otherwise this reads getResources().get(0)
            // again at tap time, so the list must be non-empty. The player gets the full video URL,
            // the thumbnail URL and isShowCommit set to false.
            if (bean.getResources()==null)
                return;
            mContext.startActivity(new Intent(mContext,WatchFriendCircleVideoActivity.class).putExtra("url","https://files.example"+bean.getResources().get(0).getContent()).putExtra("isShowCommit",false).putExtra("picUrl","https://files.example"+ finalPicUrl));
        });

        // Only "YES" marks the post as liked.
        if (bean.getIsLike().equals("YES")) {
            holder.likeButton.setLiked(true);
        }else {
            holder.likeButton.setLiked(false);
        }
        // Same like flow as the other rows: login check, disable, report the layout position, then
        // animate.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                holder.likeButton.setEnabled(false);
                if (null != fileClickListener) {
                    // Reports with the position read at tap time.
                    fileClickListener.praise(likeButton, holder.getLayoutPosition());
                }

                holder.rollingTextView.setAnimationDuration(300);
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                holder.rollingTextView.addCharOrder("0123456789");
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Rolls the displayed count up by one, then the end listener re-enables the
                // button.
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString()) + 1)));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                holder.likeButton.setEnabled(false);
                if (null != fileClickListener) {
                    // Reports the unlike with the same praise callback; the listener tells the two
                    // apart only from the view it receives.
                    fileClickListener.praise(likeButton, holder.getLayoutPosition());
                }

                holder.rollingTextView.setAnimationDuration(300);
                holder.rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                holder.rollingTextView.addCharOrder("0123456789");
                holder.rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                holder.rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.likeButton.setEnabled(true);
                        holder.rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Rolls the displayed count down by one, for example "7" to "6".
                holder.rollingTextView.setText(String.valueOf((Integer.valueOf(holder.rollingTextView.getText().toString()) - 1)));
            }
        });
    }
}
