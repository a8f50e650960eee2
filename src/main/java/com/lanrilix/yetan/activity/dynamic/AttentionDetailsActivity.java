/*
 * Shows one feed post with its author, text, images or video and a paged list of comments, and
 * lets the signed-in user like the post, comment, reply, delete or report comments, share, shield
 * the post or message its author. The post id comes from the launch intent, from a serialized
 * AttentionItemBean or from a MobLink scene; intData renders any bean it was given, then asks the
 * presenter for the first comment page and the fresh post detail. Presenter results arrive through
 * the PresenterView callbacks further down, which patch the cached detailBean, the DetailsAdapter
 * data set and the header views. Click handlers must set commentType, itemBean, commentPosition,
 * childCommentPosition and commentView before showInputDialog or a presenter call, because the
 * success callbacks later read those same fields. Changes to the post are posted on RxBus under
 * fixed tags for other subscribers.
 */
package com.lanrilix.yetan.activity.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.douyin.Douyin;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.yetan.SoftKeyBoardListener;
import com.basic.modular.view.dialog.BottomDialog;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.likebutton.LikeButton;
import com.basic.modular.view.likebutton.OnLikeListener;
import com.basic.modular.view.ninelayout.MultiView;
import com.basic.modular.view.popup.BottomPopup;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.CommentAdapter;
import com.lanrilix.yetan.adapter.DetailsAdapter;
import com.lanrilix.yetan.adapter.PicAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AttentionItemBean;
import com.lanrilix.yetan.bean.CommentItemBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.lanrilix.yetan.view.BottomCommonSharePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.CommentPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.imagePicker.activity.WatchFriendCircleVideoActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：关注详情
 */

public class AttentionDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.CommentView,
        PresenterView.PraiseView, PresenterView.CommentPraiseView, PresenterView.SendDynamicMessageView,
        PresenterView.DynamicShieldView, IEmoticonSelectedListener, OnLoadMoreListener, SceneRestorable {
    /**
     * Post id used by every presenter request. intData reads the intent extra only while this is
     * still empty, so an id set earlier by onReturnSceneData is kept. A non-empty id inside a
     * passed detailBean replaces either one.
     */
    private String id;
    private TextView tv_all_count, tv_expand;
    private RollingTextView rollingTextView;
    private TextView tv_comment, tv_address, tv_stir_up, tv_distance;
    /**
     * Cached post. It is null when the screen was opened with an id alone, until
     * getDynamicDetailResult stores the fetched bean. Its like and comment counters are changed
     * locally after each action and then broadcast by senNotice.
     */
    private AttentionItemBean detailBean;
    private RoundedImageView iv_head;
    private ImageView iv_sex, iv_level, iv_back, iv_more;
    /**
     * Relative path of the video cover image, built in initHearData and read again by the video
     * click listener for the picUrl extra.
     */
    private String url;
    public LinearLayout linear_sex;
    /**
     * Holds headerView as its first row, so data index i is shown at adapter position i + 1; that
     * is why notify calls below add 1 to commentPosition.
     */
    DetailsAdapter adapter;
    /**
     * Row the user tapped to reply to. It is null for a new top-level comment, which turns off the
     * scroll alignment in keyBoardShow and in showInputDialog.
     */
    View headerView, commentView;
    private TextView tv_title, tv_time, tv_age, tv_vip, tv_certification, tv_content;
    private LikeButton likeButton;
    private MultiView multiView;
    private RelativeLayout rl_video, rl_write_comment;
    private ImageView video_thumb;
    RecyclerView recycleView;
    private SmartRefreshLayout refreshLayout;
    LinearLayout llCommentInput;
    /**
     * Page size sent to the server. A page with fewer items than this ends paging.
     */
    private int size = 10;
    /**
     * Zero-based index of the comment page. onLoadMore raises it before the request and
     * getCommentFail lowers it again.
     */
    private int page = 0;
    /**
     * Top-level comments from every page loaded so far. It is cleared when page 0 arrives and
     * handed whole to the adapter after each page.
     */
    private List<CommentItemBean> itemBeanList = new ArrayList<>();
    /**
     * The comment that the latest reply, delete, praise or load-more action targets. The result
     * callbacks read it later, so whichever handler set it last decides which comment gets
     * updated.
     */
    CommentItemBean itemBean;
    /**
     * Intent extra, default 0. With 0, the chat button shows the chat label and distance is
     * hidden; with 1, it shows the other label and distance is shown.
     */
    private int type;
    /**
     * Nested reply adapter of the comment last touched, handed over by the DetailsAdapter
     * callbacks and used by commentReplySuccess for type 2 replies.
     */
    CommentAdapter commentAdapter;
    private EditText editTextComment;
    BottomDialog dialog;
    private TextView buttonSendComment;
    CommentPickerView emoticonPickerView;
    private ImageView iv_expression;
    /**
     * Text of the last comment sent. The success callbacks copy it into the bean the server
     * returns, so the new row can show it.
     */
    private String comment;
    /**
     * commentType is 0 for a new comment on the post, 1 for a reply to a top-level comment and 2
     * for a reply to a child reply. itemBottomY is the screen Y of the tapped row's bottom plus an
     * offset. commentPosition is the data index of the top-level comment. childCommentPosition is
     * the index inside that comment's reply list.
     */
    int commentType, itemBottomY, commentPosition, childCommentPosition;
    private ScrollView scrollView;
    /**
     * 显示表情键盘
     */
    private Runnable showEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            // Only makes the picker visible. Its content is prepared by emoticonPickerView.show in
            // showEmojiLayout, which posts this runnable with a 200 ms delay.
            emoticonPickerView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_detail_layout);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {

        // Inflated without a parent because DetailsAdapter hosts it as its header row. Every view
        // looked up from headerView below lives in that row; the later lookups come from the
        // activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_attention_detail_header, null);

        iv_head = headerView.findViewById(R.id.iv_head);
        iv_level = headerView.findViewById(R.id.iv_level);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_content = headerView.findViewById(R.id.tv_content);
        tv_time = headerView.findViewById(R.id.tv_time);
        tv_distance = headerView.findViewById(R.id.tv_distance);
        tv_address = headerView.findViewById(R.id.tv_address);
        likeButton = headerView.findViewById(R.id.likeButton);
        rollingTextView = headerView.findViewById(R.id.rollingTextView);
        tv_comment = headerView.findViewById(R.id.tv_comment);
        iv_sex = headerView.findViewById(R.id.iv_sex);
        tv_age = headerView.findViewById(R.id.tv_age);
        tv_vip = headerView.findViewById(R.id.tv_vip);
        tv_certification = headerView.findViewById(R.id.tv_certification);
        linear_sex = headerView.findViewById(R.id.linear_sex);
        rl_video = headerView.findViewById(R.id.rl_video);
        video_thumb = headerView.findViewById(R.id.video_thumb);
        multiView = headerView.findViewById(R.id.multiView);
        tv_all_count = headerView.findViewById(R.id.tv_all_count);
        tv_expand = headerView.findViewById(R.id.tv_expand);

        // These views belong to the activity layout itself, not to the header row.
        tv_stir_up = findViewById(R.id.tv_stir_up);
        iv_back = findView(R.id.iv_back);
        refreshLayout = findView(R.id.refreshLayout);
        // Paging only: pull-to-refresh is off, and reaching the end calls onLoadMore on this
        // activity.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        recycleView = findView(R.id.recycleView);
        iv_more = findView(R.id.iv_more);
        rl_write_comment = findViewById(R.id.rl_write_comment);
    }

    @Override
    protected void intData() {
        type = getIntent().getIntExtra("type", 0);
        // Keeps an id already set by onReturnSceneData and falls back to the intent extra only
        // when none is set.
        if (TextUtils.isEmpty(id)) {
            id = getIntent().getStringExtra("id");
        }
        // May be null when the screen is opened with an id only; initHearData then shows a loading
        // dialog until data arrives.
        detailBean = (AttentionItemBean) getIntent().getSerializableExtra("detailBean");
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getId())) {
            id = detailBean.getId();
        }
        // The header is filled before it is attached to the adapter. The comment request and the
        // detail request are both skipped when id is still empty.
        initHearData();
        adapter = new DetailsAdapter(this);
        adapter.setHeaderView(headerView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        getCommentData();
        getAttentionDetailsData();
    }

    @Override
    public void onReturnSceneData(Scene returnSceneData) {
        // Logs the restored scene.
        LogUtil.e("aaa", "AttentionDetailsActivity onReturnSceneData");
        // Takes the "id" parameter that showSharePop put into the shared Scene.
        id = (String) returnSceneData.getParams().get("id");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one, then gives it to
        // MobLink so it can restore a scene carried by it.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
        LogUtil.e("aaa", "AttentionDetailsActivity onNewIntent");
    }

    @SuppressLint("SetTextI18n")
    private void initHearData() {
        // Both views start hidden, so every call works out their visibility again from the current
        // bean.
        tv_stir_up.setVisibility(View.GONE);
        tv_distance.setVisibility(View.GONE);

        // Without a bean there is nothing to render yet. The SvgDialogLoadingManager dialog shown
        // here is dismissed by getCommentSuccess or getCommentFail.
        if (detailBean == null) {
            SvgDialogLoadingManager.showProgressDialog(this);
            return;
        }

        // The chat button is hidden on the user's own post. For other users its label and the
        // distance view depend on type (0 or 1).
        if (detailBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            tv_stir_up.setVisibility(View.GONE);
        } else {
            tv_stir_up.setVisibility(View.VISIBLE);
            if (type == 0) {
                tv_stir_up.setText(getResources().getString(R.string.a_chat));
                tv_distance.setVisibility(View.GONE);
            } else if (type == 1) {
                tv_stir_up.setText(getResources().getString(R.string.pulled_the));
                tv_distance.setVisibility(View.VISIBLE);
            }
        }

        // The post type is compared with "text" and "img"; any other value is handled as a video
        // post.
        if (detailBean.getType().equals("text")) {
            multiView.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
        } else if (detailBean.getType().equals("img")) {
            multiView.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            PicAdapter adapter = new PicAdapter(this);
            adapter.setOnPicClickListener(new PicAdapter.onPicClickListener() {
                @Override
                public void onPicClicked(View view, int position) {
                    // Builds the preview list. For each resource it takes the sibling cell at the
                    // same index in the tapped view's parent, and reads the screen bounds of that
                    // cell's first child so the preview can start from the thumbnail. This expects
                    // one cell per resource, each wrapping a RoundedImageView at index 0.
                    List<FilesBean> imgLists = new ArrayList<>();
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    for (int i = 0; i < detailBean.getResources().size(); i++) {
                        RoundedImageView childView = (RoundedImageView) ((ViewGroup) viewGroup.getChildAt(i)).getChildAt(0);
                        Rect bounds = new Rect();
                        childView.getGlobalVisibleRect(bounds);
                        FilesBean bean = new FilesBean();
                        // Resource contents are relative paths, made absolute with the upload host
                        // prefix.
                        String url = "https://upload.example" + detailBean.getResources().get(i).getContent();
                        bean.setUrl(url);
                        bean.setmBounds(bounds);
                        imgLists.add(bean);
                    }

                    // Opens the preview at the tapped image, with dot indicators and drag turned
                    // off.
                    GPreviewBuilder.from(AttentionDetailsActivity.this)
                            .setData(imgLists)
                            .setCurrentIndex(position)
                            .setUserFragment(PhotoFragment.class)
                            .setDrag(false, 0.3f)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();

                }
            });
            multiView.setAdapter(adapter);
            List<String> photos = detailBean.getResources() != null ? new ArrayList<>() : null;
            // Hands every resource of the post to the grid adapter.
            adapter.addAll(detailBean.getResources());
        } else {
            multiView.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            if (detailBean.getResources() != null) {
                // Cover path: everything before the first dot of the first resource's content,
                // plus ".jpeg". For example "v/clip.mp4" becomes "v/clip.jpeg". Only the first
                // resource is used.
                url = detailBean.getResources().get(0).getContent().split("\\.")[0] + ".jpeg";
                Glide.with(this)
                        .load("https://upload.example" + url)
                        .apply(RequestOptions.errorOf(R.color.color_ededed))
                        .into(video_thumb);
            }

            // Opens the video player with the full video URL and the cover URL, with the comment
            // box turned off.
            rl_video.setOnClickListener(view -> {
                Intent intent = new Intent(this, WatchFriendCircleVideoActivity.class)
                        .putExtra("url", "https://upload.example" + detailBean.getResources().get(0).getContent())
                        .putExtra("isShowCommit", false)
                        .putExtra("picUrl", "https://upload.example" + url);
                startActivity(intent);
            });
        }

        // Non-empty text is shown and may be clipped to five lines by setExpandView.
        if (!TextUtils.isEmpty(detailBean.getContent())) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(detailBean.getContent());
            setExpandView();
        } else {
            tv_content.setVisibility(View.GONE);
        }
        tv_address.setText(detailBean.getAddress());
        // The false flag sets the like count without the rolling animation; the like handlers
        // animate later changes.
        rollingTextView.setText(String.valueOf(detailBean.getThumbsupCount()), false);
        tv_comment.setText(String.valueOf(detailBean.getCommentCount()));
        tv_time.setText(TimeTransform.formatTime(this, TimeTransform.stringToTimeMsg(detailBean.getCreateTime()), true));
        // The server marks the like state with the strings "YES" and "NO".
        if (detailBean.getIsLike().equals("YES")) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }
        // Header label for the comment list, for example "全部评论(12)".
        tv_all_count.setText("全部评论" + "(" + detailBean.getCommentCount() + ")");
        initUserView();
    }

    /**
     * Fills the author row. It does nothing if the post has no user. Sex type 1 means male and
     * anything else female; user levels 2 and 3 show a red name plus a VIP or SVIP badge; age 0
     * hides the age.
     */
    private void initUserView() {
        if (detailBean.getUser() == null) {
            return;
        }
        // The real-name badge is shown only when the verify flag is 1.
        iv_level.setVisibility(detailBean.getUser().getIsRealIconVerify() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(iv_level);

        if (detailBean.getUser().getSexType() == 1) {
            linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
            iv_sex.setImageResource(R.mipmap.icon_male);
        } else {
            linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
            iv_sex.setImageResource(R.mipmap.icon_female);
        }

        if (detailBean.getUser() != null) {
            // The avatar path is relative and gets the upload host prefix; load errors show a grey
            // fill.
            Glide.with(this).load("https://upload.example" + detailBean.getUser().getIcon())
                    .apply(RequestOptions.errorOf(R.color.color_ededed))
                    .into(iv_head);
            tv_title.setText(detailBean.getUser().getNickName());
            if (detailBean.getUser().getUserLevel() == 2 || detailBean.getUser().getUserLevel() == 3) {
                // vip
                tv_title.setTextColor(getResources().getColor(R.color.color_fd033a));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.color_333333));
            }
            if (detailBean.getUser().getSexType() == 1) {
                linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
                iv_sex.setImageResource(R.mipmap.icon_male);
            } else {
                linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);
                iv_sex.setImageResource(R.mipmap.icon_female);
            }
            if (detailBean.getUser().getAge() != 0) {
                tv_age.setVisibility(View.VISIBLE);
                tv_age.setText(String.valueOf(detailBean.getUser().getAge()));
            } else {
                tv_age.setVisibility(View.GONE);
            }
            if (detailBean.getUser().getUserLevel() == 2) {
                // vip
                tv_vip.setVisibility(View.VISIBLE);
                tv_vip.setText(getResources().getString(R.string.vip));
                tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
            } else if (detailBean.getUser().getUserLevel() == 3) {
                // svip
                tv_vip.setVisibility(View.VISIBLE);
                tv_vip.setText(getResources().getString(R.string.svip));
                tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
            } else {
                // 普通用户
                tv_vip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The answer comes back in getDynamicDetailResult.
     */
    private void getAttentionDetailsData() {
        if (!TextUtils.isEmpty(id)) {
            presenter.findCircleDetail(id);
        }
    }

    /**
     * 评论列表
     */
    private void getCommentData() {
        if (!TextUtils.isEmpty(id)) {
            // Requests the page held in the field. The answer comes back in getCommentSuccess or
            // getCommentFail.
            presenter.getCommentList(getJsonParams(page));
        }
    }

    /**
     * 子评论列表
     */
    final void getChildCommentData(CommentItemBean itemBean) {
        // Uses the comment's own replyPage paging. getChildCommentSuccess moves that page forward
        // once results arrive.
        presenter.getChildCommentList(getChildCommentParams(itemBean));
    }

    /**
     * Builds a JSON body with page, size and circleId. It returns an empty string only if
     * JSONObject.put throws.
     */
    private String getJsonParams(int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            jsonObject.put("circleId", id);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getJsonParams, but with the comment's own reply paging and the comment id.
     */
    private String getChildCommentParams(CommentItemBean itemBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", itemBean.getReplyPage().getPage());
            jsonObject.put("size", itemBean.getReplyPage().getSize());
            jsonObject.put("commentId", itemBean.getId());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 屏蔽数据
     */
    private void shieldData() {
        // This progress dialog is dismissed in dynamicShieldResult.
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.dynamicShield(id);
    }

    /**
     * 从dynamic进入好友聊天
     */
    private void getSendMessageData(String pin) {
        // This progress dialog is dismissed in sendDynamicMessageResult. The call sends the post
        // to the friend with the given pin.
        DialogLoadingManager.showProgressDialog(this, "正在发送");
        presenter.sendDynamicMessage(pin, id);
    }

    @Override
    protected void bindEvent() {
        // Opens the author's profile using the cached post's pin.
        iv_head.setOnClickListener(v -> {
            startActivity(new Intent(this, MineCenterActivity.class)
                    .putExtra("pin", detailBean.getPin()));
        });
        iv_back.setOnClickListener(v -> {
            // Closes the keyboard before finishing.
            closeKeyboard(this);
            finish();
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Runs only when a row was tapped for a reply. After 200 ms, once the keyboard and
                // dialog have settled, it compares the row's bottom with the top of the input bar.
                // If the row would be covered, it pads the list bottom by the keyboard height so
                // the list can scroll far enough. Then it scrolls by the difference. For example,
                // a row bottom at 1500 and an input bar at 1100 add padding and scroll 400 px. The
                // dismiss listener removes the padding.
                if (commentView != null) {
                    commentView.postDelayed(() -> {
                        int locationY = getCoordinateY(llCommentInput);
                        if ((itemBottomY - locationY) > 0) {
                            recycleView.setPadding(0, recycleView.getPaddingTop(), 0, height);
                        }
                        recycleView.smoothScrollBy(0, itemBottomY - locationY);
                    }, 200L);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard also happens when the user switches to the emoji picker. The
                // delayed check dismisses the dialog only if the picker did not become visible.
                if (dialog != null && dialog.isShowing()) {
                    getHandler().postDelayed(() -> {
                        if (emoticonPickerView.getVisibility() == View.GONE) {
                            dialog.dismiss();
                        }
                    }, 200L);
                }
            }
        });

        iv_more.setOnClickListener(v -> {
            // Ignores a second tap within 1000 ms.
            if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                return;
            }
            // With no logged-in user, this screen sends the user to login; the same check guards
            // every action below.
            if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                AppActivityManager.getAppManager().exitToLoginActivity(this);
                return;
            }
            showMorePop();
        });

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                // The button stays disabled until the counter animation ends, so a second tap
                // cannot start while the counter is still rolling.
                likeButton.setEnabled(false);

                if (!TextUtils.isEmpty(id)) {
                    // The server call runs in parallel with the local animation; praiseSuccess
                    // updates detailBean.
                    presenter.praise(id);
                }

                rollingTextView.setAnimationDuration(300L);
                rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                // Digits roll through this order, so a value scrolls from its old digit to its new
                // one.
                rollingTextView.addCharOrder("0123456789");
                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                // One-shot listener: it enables the button again and then removes itself.
                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        likeButton.setEnabled(true);
                        rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Adds one to the number shown, for example "12" to "13", before the server
                // answers.
                rollingTextView.setText(String.valueOf((Integer.valueOf(rollingTextView.getText().toString())) + 1));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                // Same flow as liked, but it calls cancelPraise and rolls the counter down.
                likeButton.setEnabled(false);

                if (!TextUtils.isEmpty(id)) {
                    presenter.cancelPraise(id);
                }

                rollingTextView.setAnimationDuration(300L);
                rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
                rollingTextView.addCharOrder("0123456789");
                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        likeButton.setEnabled(true);
                        rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Takes one off the number shown, for example "13" to "12".
                rollingTextView.setText(String.valueOf((Integer.valueOf(rollingTextView.getText().toString())) - 1));
            }
        });
        // These views are handled by onClick.
        rl_write_comment.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_stir_up.setOnClickListener(this);
        adapter.setCommentListener(new DetailsAdapter.CommentListener() {
            @Override
            public void avatarClick(View view, int position) {// 头像点击
                // Opens the profile of the commenter at this position.
                startActivity(new Intent(AttentionDetailsActivity.this, MineCenterActivity.class)
                        .putExtra("pin", adapter.getItem(position).getPin()));
            }

            @Override
            public void contentItemClick(View view, int position) {// 评论点击
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                // Tapping your own comment offers delete (type 1). Tapping someone else's opens
                // the reply dialog as commentType 1, with the row kept for keyboard alignment.
                commentPosition = position;
                commentView = view;
                commentType = 1;
                itemBean = adapter.getItem(position);
                if (itemBean.getPin().equals(MyApplication.getApplication().getUserPin())) {// 删除评论
                    showCommentLongClickPop(1);
                } else {
                    showInputDialog(0);
                }
            }

            @Override
            public void contentItemLongClick(View view, int position) {// 评论长按
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                itemBean = adapter.getItem(position);
                // Comments without an id cannot be deleted or reported, so nothing happens.
                if (TextUtils.isEmpty(itemBean.getId())) {
                    return;
                }
                commentPosition = position;
                showCommentLongClickPop(1);
            }

            @Override
            public void loadMoreReplyClick(CommentAdapter commentAdapter, View view, int position) {// 加载更多点击
                // Keeps the nested adapter and the parent comment, so getChildCommentSuccess can
                // add the next reply page to it.
                AttentionDetailsActivity.this.commentAdapter = commentAdapter;
                itemBean = adapter.getItem(position);
                if (TextUtils.isEmpty(itemBean.getId())) {
                    return;
                }
                getChildCommentData(itemBean);
            }

            @Override
            public void onChildCommentClickListener(CommentAdapter commentAdapter, CommentItemBean itemBean, View view, int position, int commentPosition) {
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                if (TextUtils.isEmpty(itemBean.getId())) {
                    return;
                }
                // Here itemBean is the child reply and commentPosition is its parent's data index;
                // position is the index inside the reply list, which is kept only when deleting.
                AttentionDetailsActivity.this.commentAdapter = commentAdapter;
                AttentionDetailsActivity.this.itemBean = itemBean;
                AttentionDetailsActivity.this.commentPosition = commentPosition;
                commentView = view;
                commentType = 2;
                // Your own reply offers delete (type 2). Someone else's opens the reply dialog as
                // commentType 2.
                if (itemBean.getPin().equals(MyApplication.getApplication().getUserPin())) {// 删除评论
                    childCommentPosition = position;
                    showCommentLongClickPop(2);
                } else {
                    showInputDialog(0);
                }
            }

            @Override
            public void onChildCommentLongClickListener(CommentAdapter commentAdapter, CommentItemBean itemBean, View view, int position, int commentPosition) {
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                if (TextUtils.isEmpty(itemBean.getId())) {
                    return;
                }
                // Sets the same targets as a child click, then always shows the delete or report
                // menu.
                AttentionDetailsActivity.this.commentAdapter = commentAdapter;
                AttentionDetailsActivity.this.itemBean = itemBean;
                AttentionDetailsActivity.this.commentPosition = commentPosition;
                childCommentPosition = position;
                showCommentLongClickPop(2);
            }

            @Override
            public void scroll(int position) {
                // Waits 10 ms and then scrolls on the main thread, so the scroll starts after the
                // current pass. The subscription is tracked with addDisposable.
                addDisposable(Observable.timer(10, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.ioMain())
                        .subscribe(aLong -> recycleView.smoothScrollToPosition(position)));
            }

            @Override
            public void commentPraise(View view, int position) {
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(AttentionDetailsActivity.this);
                    return;
                }
                commentPosition = position;
                itemBean = adapter.getItem(position);
                if (TextUtils.isEmpty(itemBean.getId())) {
                    return;
                }

                // Uses the cached like flag to pick praise or cancel. The success callbacks then
                // update this same itemBean.
                if (itemBean.getIsLike().equals("YES")) {
                    presenter.commentCancelPraise(itemBean.getId());
                } else {
                    presenter.commentPraise(itemBean.getId());
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // Supplies the presenter that every presenter call in this screen goes through.
        return new PresenterModel();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * 更多
     */
    private void showMorePop() {
        // Share is always offered. Report and shield are added only for other users' posts, and
        // cancel comes last. Choices are matched by their label text.
        List<String> mList = new ArrayList<>();
        mList.add("分享");
        if (detailBean != null && !detailBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            mList.add("举报");
            mList.add("屏蔽");
        }
        mList.add("取消");
        new BottomPopup(this).showPopupWindow(mList, (view, position) -> {
            if (mList.get(position).equals("分享")) {
                showSharePop();
                return false;
            } else if (mList.get(position).equals("举报")) {
                // Reports the post itself ("circle" type) by its id.
                startActivity(new Intent(this, ReportActivity.class)
                        .putExtra("type", "circle")
                        .putExtra("toId", id));
            } else if (mList.get(position).equals("屏蔽")) {
                shieldData();
            }
            return true;
        });
    }

    private void showSharePop() {
        BottomCommonSharePopup shareWindow = new BottomCommonSharePopup(this);
        shareWindow.setOnItemClickListener((view, position, platform) -> {
            // Position 0 shares inside the app: the friend picker returns under request code 1001
            // to onActivityResult. Other positions share to a third-party platform.
            if (position == 0) {// 内部分享
                startActivityForResult(new Intent(this, SelectFriendActivity.class).putExtra("type", 5), 1001);
            } else {// 第三方分享
                List<String> mList = new ArrayList<>();

                // The Scene carries the post id, the sharer's pin and the scene tag;
                // onReturnSceneData reads "id" back from it.
                Scene scene = new Scene();
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", id);
                params.put("pin", MyApplication.getApplication().getUserPin());
                params.put("scene", ShareCommonUtil.SCENE_DYNAMIC);
                scene.setPath(ShareCommonUtil.DYNAMIC_PATH);
                scene.setParams(params);

                String title = String.format("好友：%s", detailBean.getUser().getAlias());
                // Falls back to a fixed teaser line when the post has no text.
                String content = TextUtils.isEmpty(detailBean.getContent()) ? "发布优质动态，火速围观~" : detailBean.getContent();
                String videoUrl = "";
                // Image posts share their raw resource paths. Video posts share a cover path:
                // "/video" is replaced with "/svideo", the path is cut at its first dot and
                // ".jpeg" is added, so "/video/a.mp4" becomes "/svideo/a.jpeg". videoUrl keeps the
                // content of the last resource.
                if (detailBean.getResources() != null && !detailBean.getResources().isEmpty()) {
                    for (int i = 0; i < detailBean.getResources().size(); i++) {
                        if (detailBean.getType().equals("img")) {
                            mList.add(detailBean.getResources().get(i).getContent());
                        } else if (detailBean.getType().equals("video")) {
                            mList.add(detailBean.getResources().get(i).getContent().replace("/video", "/svideo").split("\\.")[0] + ".jpeg");
                            videoUrl = detailBean.getResources().get(i).getContent();
                        }
                    }
                }
                // Link opened from the share, with the post id appended.
                String openUrl = "https://api.example/invite/#/open?type=dynamic&path=/scene/dynamic&id=" + id;

                // The Douyin platform has its own share setup; every other platform goes through
                // initNormal with the Scene.
                if (platform.getName().equals(Douyin.NAME)) {
                    OtherShareUtils.getInstance().initDouYin(this, platform, title, content, mList, videoUrl, openUrl, true, true);
                } else {
                    OtherShareUtils.getInstance().initNormal(this, platform, scene, title, content, mList, videoUrl, openUrl, false, true);
                }
            }
        });
        shareWindow.showPopupWindow();
    }

    /**
     * 删除或举报评论
     */
    final void showCommentLongClickPop(int delType) {
        // Your own comment offers delete and anyone else's offers report, with cancel last.
        // delType is 1 for a top-level comment and 2 for a child reply, and delReviewResult
        // receives it back.
        List<String> mList = new ArrayList<>();
        if (itemBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            mList.add(getResources().getString(R.string.mark_item_del));
        } else {
            mList.add(getResources().getString(R.string.to_report));
        }
        mList.add("取消");
        new BottomPopup(this).showPopupWindow(mList, (view, position) -> {
            if (mList.get(position).equals(getResources().getString(R.string.mark_item_del))) {// 删除评论
                DialogLoadingManager.showProgressDialog(this, "正在删除");
                presenter.delCommentAndReply(delType, itemBean.getId());
            } else if (mList.get(position).equals(getResources().getString(R.string.to_report))) {
                // Reporting a comment reports its author as a user, by pin.
                startActivity(new Intent(AttentionDetailsActivity.this, ReportActivity.class)
                        .putExtra("type", "user")
                        .putExtra("toId", itemBean.getPin()));
            }
            return true;
        });
    }

    /**
     * 全文展开
     */
    private void setExpandView() {
        // Posted so the text has been laid out and getLineCount is valid. More than five lines are
        // clipped to five line heights and the expand button is shown; otherwise the height fits
        // all lines.
        tv_content.post(new Runnable() {
            @Override
            public void run() {
                if (tv_content.getLineCount() > 5) {
                    tv_content.setHeight(tv_content.getLineHeight() * 5);
                    tv_expand.setVisibility(View.VISIBLE);
                } else {
                    tv_content.setHeight(tv_content.getLineHeight() * tv_content.getLineCount());
                    tv_expand.setVisibility(View.GONE);
                }
            }
        });

        tv_expand.setOnClickListener(new View.OnClickListener() {
            // The expanded state is held per listener. Each call of setExpandView installs a new
            // listener that starts collapsed.
            boolean isExpand = false;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                tv_content.clearAnimation();

                // Animates from the current height by a delta, either to the full line count or
                // back to five lines. For example, with a line height of 40, eight lines and a
                // start of 200, expanding gives a delta of 120 and the height goes from 200 to
                // 320.
                final int startHeight = tv_content.getHeight();
                int tempHeight = 0;
                if (isExpand) {
                    tempHeight = tv_content.getLineHeight() * tv_content.getLineCount() - startHeight;
                    tv_expand.setText(R.string.collapse_text);
                } else {
                    tempHeight = tv_content.getLineHeight() * 5 - startHeight;
                    tv_expand.setText(R.string.expand_text);
                }

                final int finalHeight = tempHeight;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // interpolatedTime goes from 0 to 1, so the height moves from startHeight
                        // to startHeight + finalHeight.
                        tv_content.setHeight((int) (startHeight + finalHeight * interpolatedTime));
                    }
                };
                animation.setDuration(200);
                tv_content.startAnimation(animation);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the write bar and the comment count start a new top-level comment; commentView
            // is cleared so no row alignment happens.
            case R.id.rl_write_comment:
            case R.id.tv_comment://评论 输入评论
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                commentType = 0;
                commentView = null;
                showInputDialog(0);
                break;
            case R.id.tv_stir_up://私聊
                if (MyApplication.getApplication().getUser_2() == null) {// 判断是否登录
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                // The chat account id is "bars_" followed by the author's pin.
                NimUIKit.startP2PSession(this, "bars_" + detailBean.getPin());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Only the first friend with a non-empty pin is used; others in the list are ignored.
            List<FriendBean.ListBean> list = data.getParcelableArrayListExtra("data");
            if (list != null && !list.isEmpty()) {
                String pin = "";
                boolean isEmpty = false;
                for (FriendBean.ListBean listBean : list) {
                    isEmpty = TextUtils.isEmpty(listBean.getPin());
                    if (!isEmpty) {
                        pin = listBean.getPin();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(pin)) {
                    getSendMessageData(pin);
                } else {
                    ToastUtil.showToast(this, "选择的好友pin为空");
                }
            }
        }
    }

    /**
     * 点击输入框 软键盘显示
     *
     * @param type 评论条目底部位置的额外偏移量
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showInputDialog(int type) {
        // Disables the tapped row while the dialog is open; the dismiss listener enables it again.
        // It records the row's bottom on screen plus the given offset, for use in keyBoardShow.
        if (commentView != null) {
            commentView.setEnabled(false);
            int locationY = getCoordinateY(commentView);
            itemBottomY = locationY + commentView.getHeight() + type;
        }

        // The dialog object is reused, but it gets a fresh content view on every call, so all
        // views and listeners below are rebuilt.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (dialog == null) {
            dialog = new BottomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        editTextComment = view.findViewById(R.id.editTextComment);

        llCommentInput = view.findViewById(R.id.commentBottomLayout);
        // For replies, the hint names the author of the targeted comment.
        if ((commentType == 1 || commentType == 2) && itemBean != null) {
            editTextComment.setHint("回复 : " + itemBean.getUser().getNickName());
        }

        scrollView = view.findViewById(R.id.scrollView);
        buttonSendComment = view.findViewById(R.id.buttonSendComment);
        emoticonPickerView = view.findViewById(R.id.emoticon_picker_view);
        emoticonPickerView.setWithSticker(true);
        iv_expression = view.findViewById(R.id.iv_expression);
        dialog.setContentView(view);

        // Touching the area around the input closes the keyboard and the dialog and consumes the
        // touch.
        scrollView.setOnTouchListener((arg0, arg1) -> {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            inputManager.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
            dialog.dismiss();
            return true;
        });

        dialog.show();

        // Shows the keyboard 200 ms after the dialog, once the field can take focus.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editTextComment, 0)));

        // Enables the row again and removes the bottom padding that keyBoardShow may have added.
        dialog.setOnDismissListener(dialog1 -> {
            if (commentView != null) {
                commentView.setEnabled(true);
            }
            recycleView.setPadding(0, recycleView.getPaddingTop(), 0, 0);
        });

        // Blank or whitespace-only text is rejected. Otherwise the keyboard and dialog close, the
        // text is saved in comment for the success callbacks, and the request matches commentType;
        // both reply kinds send itemBean's id.
        buttonSendComment.setOnClickListener(v -> {
            String comment = editTextComment.getText().toString();
            if (TextUtils.isEmpty(comment.trim())) {// 评论内容为空
                ToastUtil.showToast(this, "请输入内容");
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            inputManager.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
            dialog.dismiss();
            this.comment = comment;
            if (commentType == 0) {
                presenter.sendComment(id, comment);
            } else if (commentType == 1) {
                if (itemBean != null) {
                    presenter.sendCommentReply(itemBean.getId(), comment);
                }
            } else if (commentType == 2) {
                if (itemBean != null) {
                    presenter.sendChildCommentReply(itemBean.getId(), comment);
                }
            }
        });

        // Touching the text field switches from the emoji picker back to the keyboard. It returns
        // false so the field still handles the touch.
        editTextComment.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideEmojiLayout();
                iv_expression.setBackgroundResource(R.drawable.nim_message_input_emotion);
            }
            return false;
        });

        editTextComment.addTextChangedListener(new TextWatcher() {
            // The changed range from onTextChanged, used by afterTextChanged.
            private int start, count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces emoticon codes in the changed range with their images.
                MoonUtil.replaceEmoticons(AttentionDetailsActivity.this, s, start, count);

                int editEnd = editTextComment.getSelectionEnd();
                // The watcher is removed while trimming, so its own deletions do not call it
                // again.
                editTextComment.removeTextChangedListener(this);

                // Deletes one character before the cursor at a time until StringUtil.counterChars
                // fits maxInputTextLength or the cursor reaches 0. For example, with a limit of 5,
                // text counted as 7 and the cursor at the end, two characters are removed.
                while (StringUtil.counterChars(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }

                editTextComment.setSelection(editEnd);
                editTextComment.addTextChangedListener(this);
            }
        });

        iv_expression.setOnClickListener(view1 -> toggleEmojiLayout());
    }

    /**
     * Returns the view's top edge in screen pixels.
     */
    final int getCoordinateY(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[1];
    }

    @Override
    public void getDynamicDetailResult(AttentionItemBean itemBean, Object result, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null bean means failure. A result of "no.data" also closes the screen.
        if (itemBean == null) {
            ToastUtil.showToast(this, msg);
            if (result.equals("no.data")) {
                finish();
            }
            return;
        }
        // If a post with an author is already shown, only the like state, counters and time are
        // refreshed from the fetched bean. Otherwise the fetched bean becomes the cache and the
        // whole header is rendered.
        if (detailBean != null && detailBean.getUser() != null) {
            initUserView();
            detailBean.setIsLike(itemBean.getIsLike());
            detailBean.setCommentCount(itemBean.getCommentCount());
            detailBean.setThumbsupCount(itemBean.getThumbsupCount());
            rollingTextView.setText(String.valueOf(itemBean.getThumbsupCount()), false);
            tv_comment.setText(String.valueOf(itemBean.getCommentCount()));
            tv_time.setText(TimeTransform.formatTime(this, TimeTransform.stringToTimeMsg(itemBean.getCreateTime()), true));
            if (itemBean.getIsLike().equals("YES")) {
                likeButton.setLiked(true);
            } else {
                likeButton.setLiked(false);
            }
            tv_all_count.setText("全部评论" + "(" + itemBean.getCommentCount() + ")");
        } else {
            detailBean = itemBean;
            initHearData();
        }
        // Broadcasts the updated post.
        senNotice();
    }

    @Override
    public void commentSuccess(CommentItemBean bean) {
        // The server's bean is completed with the sent text and the current user's profile, so the
        // new row can render at once. It is inserted at data index 0, which is adapter position 1
        // under the header.
        bean.setContent(comment);
        UserSelfBean userSelfBean = new UserSelfBean();
        userSelfBean.setIcon(MyApplication.getApplication().getUser_2().getIcon());
        userSelfBean.setNickName(MyApplication.getApplication().getUser_2().getNickName());
        bean.setPin(MyApplication.getApplication().getUser_2().getPin());
        userSelfBean.setSexType(MyApplication.getApplication().getUser_2().getSexType());
        userSelfBean.setUserLevel(MyApplication.getApplication().getUser_2().getUserLevel());

        bean.setUser(userSelfBean);
        bean.setIsLike("NO");
        adapter.getDateSet().add(0, bean);
        adapter.notifyItemInserted(1);
        rollingTextView.setText(String.valueOf(detailBean.getThumbsupCount()), false);
        // Raises the post's comment count by one and updates both count labels.
        detailBean.setCommentCount(detailBean.getCommentCount() + 1);
        tv_comment.setText(String.valueOf(detailBean.getCommentCount()));
        tv_all_count.setText(String.format("全部评论(%s)", String.valueOf(detailBean.getCommentCount())));
        senNotice();
    }

    @Override
    public void commentFail(Object data, String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void getCommentSuccess(List<CommentItemBean> itemBeans) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // Page 0 clears the list and the no-more flag. A page shorter than size ends paging; for
        // example, 7 items with size 10 mark no more data.
        if (page == 0) {
            refreshLayout.setNoMoreData(false);
            itemBeanList.clear();
        }
        if (itemBeans.size() < size) {
            refreshLayout.setNoMoreData(true);
        }
        refreshLayout.finishLoadMore();
        itemBeanList.addAll(itemBeans);
        adapter.setData(itemBeanList);
    }

    @Override
    public void getCommentFail(Object data, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // Lowers page again so the next load-more asks for the same page.
        if (page > 0) {
            page--;
            refreshLayout.finishLoadMore();
        }
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void commentReplySuccess(CommentItemBean bean) {
        bean.setContent(comment);
        UserSelfBean userSelfBean = new UserSelfBean();
        userSelfBean.setIcon(MyApplication.getApplication().getUser_2().getIcon());
        bean.setPin(MyApplication.getApplication().getUser_2().getPin());
        userSelfBean.setNickName(MyApplication.getApplication().getUser_2().getNickName());
        userSelfBean.setSexType(MyApplication.getApplication().getUser_2().getSexType());
        userSelfBean.setUserLevel(MyApplication.getApplication().getUser_2().getUserLevel());

        bean.setUser(userSelfBean);
        // Type 1: itemBean is the parent comment. The reply goes to the front of its reply list,
        // the parent's reply total rises by one and its row is redrawn.
        if (commentType == 1) {
            bean.setDataType("reply");
            itemBean.getReplyPage().getContent().add(0, bean);
            adapter.getDateSet().get(commentPosition).getReplyPage().setReplyTotalCount(adapter.getDateSet().get(commentPosition).getReplyPage().getReplyTotalCount() + 1);
            adapter.notifyItemChanged(commentPosition + 1);
        } else if (commentType == 2) {
            // Type 2: itemBean is the child reply being answered, and its author becomes toUser.
            // The bean is put at the front of both the nested adapter's data and the parent's
            // reply list, the parent's total rises by one, and only the nested list is notified.
            bean.setDataType("replyAgain");
            UserSelfBean userSelfBean2 = new UserSelfBean();
            userSelfBean2.setIcon(itemBean.getUser().getIcon());
            userSelfBean2.setNickName(itemBean.getUser().getNickName());
            userSelfBean2.setSexType(itemBean.getUser().getSexType());
            bean.setToUser(userSelfBean2);
            commentAdapter.getDateSet().add(0, bean);
            adapter.getDateSet().get(commentPosition).getReplyPage().getContent().add(0, bean);
            adapter.getDateSet().get(commentPosition).getReplyPage().setReplyTotalCount(adapter.getDateSet().get(commentPosition).getReplyPage().getReplyTotalCount() + 1);
            commentAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void commentReplyFail(Object data, String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void getChildCommentSuccess(List<CommentItemBean> itemBeans) {
        // itemBean is the parent set in loadMoreReplyClick. Its reply page moves forward and the
        // results are added to loadMoreList.
        itemBean.getReplyPage().setPage(itemBean.getReplyPage().getPage() + 1);
        itemBean.getReplyPage().getLoadMoreList().addAll(itemBeans);
    }

    @Override
    public void getChildCommentFail(Object data, String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void delReviewResult(Object result, int type, String id, Object errorCode, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null result means the delete failed.
        if (result == null) {
            ToastUtil.showToast(this, msg);
            return;
        }

        // type is the delType passed in. Type 1 removes the top-level comment and lowers the
        // post's comment count. Type 2 removes the child reply and lowers only the parent's reply
        // total.
        if (type == 1) {
            detailBean.setCommentCount(detailBean.getCommentCount() - 1);
            adapter.getDateSet().remove(commentPosition);
            adapter.notifyItemRemoved(commentPosition + 1);
        } else if (type == 2) {
            adapter.getDateSet().get(commentPosition).getReplyPage().getContent().remove(childCommentPosition);
            adapter.getDateSet().get(commentPosition).getReplyPage().setReplyTotalCount(adapter.getDateSet().get(commentPosition).getReplyPage().getReplyTotalCount() - 1);
            adapter.notifyItemChanged(commentPosition + 1);
        }

        tv_comment.setText(String.valueOf(detailBean.getCommentCount()));
        tv_all_count.setText(String.format("全部评论(%s)", String.valueOf(detailBean.getCommentCount())));
        senNotice();
    }

    /**
     * 表情回调
     */
    @Override
    public void onEmojiSelected(String key) {
        // The "/DEL" key acts like backspace. Any other key replaces the current selection, and a
        // negative selection (no cursor) is treated as 0.
        Editable mEditable = editTextComment.getText();
        if (key.equals("/DEL")) {
            editTextComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = editTextComment.getSelectionStart();
            int end = editTextComment.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    @Override
    public void onAddClickListener() {

    }

    private void toggleEmojiLayout() {
        // When the picker is missing or hidden, it is shown with the keyboard icon; otherwise it
        // is hidden with the emoji icon.
        if (emoticonPickerView == null || emoticonPickerView.getVisibility() == View.GONE) {
            showEmojiLayout();
            iv_expression.setBackgroundResource(R.drawable.nim_message_input_keyboard);
        } else {
            hideEmojiLayout();

            iv_expression.setBackgroundResource(R.drawable.nim_message_input_emotion);
        }
    }

    private void showEmojiLayout() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard first; showEmojiRunnable makes the picker visible 200 ms later. show
        // gets this activity as its IEmoticonSelectedListener.
        inputManager.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
        getHandler().postDelayed(showEmojiRunnable, 200L);
        emoticonPickerView.show(this);
    }


    private void hideEmojiLayout() {
        // Cancels a picker reveal still pending, so it cannot appear over the keyboard.
        getHandler().removeCallbacks(showEmojiRunnable);
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editTextComment, 0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next page; getCommentFail moves back if the request fails.
        page++;
        getCommentData();
    }

    private void senNotice() {
        // Posts the cached post under this tag, after likes, comments, deletes and detail loads.
        RxBus.get().post("refresh_dynamic_and_near_item", detailBean);
    }

    @Override
    public void commentPraiseSuccess() {
        // itemBean is the comment set by commentPraise. Its row is redrawn at commentPosition + 1
        // after 500 ms.
        itemBean.setIsLike("YES");
        itemBean.setLikeCount(itemBean.getLikeCount() + 1);
        getHandler().postDelayed(() -> adapter.notifyItemChanged(commentPosition + 1), 500);
    }

    @Override
    public void commentCancelPraiseSuccess() {
        // Same as commentPraiseSuccess, but it clears the like and lowers the count.
        itemBean.setIsLike("NO");
        itemBean.setLikeCount(itemBean.getLikeCount() - 1);
        getHandler().postDelayed(() -> adapter.notifyItemChanged(commentPosition + 1), 500);
    }

    @Override
    public void commentPraiseFail(Object data, String msg) {

    }

    @Override
    public void commentCancelPraiseFail(Object data, String msg) {

    }

    @Override
    public void dynamicShieldResult(Object result, String id, Object errorCode, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Broadcasts the shielded post id, then closes the screen.
        RxBus.get().post("circle_shield_dynamic", id);
        ToastUtil.showToast(this, "屏蔽成功");
        finish();
    }

    @Override
    public void sendDynamicMessageResult(Object result, String pin, Object errorCode, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Opens the chat with the friend the post was sent to, then closes this screen.
        NimUIKit.startP2PSession(this, "bars_" + pin);
        finish();
    }

    @Override
    public void praiseSuccess() {
        // The rolling counter was already raised in liked; this updates the cached post and
        // broadcasts it.
        likeButton.setLiked(true);
        detailBean.setThumbsupCount(detailBean.getThumbsupCount() + 1);
        detailBean.setIsLike("YES");
        senNotice();
    }

    @Override
    public void cancelPraiseSuccess() {
        likeButton.setLiked(false);
        // Same as praiseSuccess, but it lowers the cached count.
        detailBean.setThumbsupCount(detailBean.getThumbsupCount() - 1);
        detailBean.setIsLike("NO");
        senNotice();
    }

    @Override
    public void fail(Object errorCode, String msg) {

    }

    /**
     * 接收动态删除动态
     */
    @Subscribe(
            tags = {
                    @Tag("mine_delete_dynamic")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onReceiveFinish(String deletedId) {
        // Closes the screen when the post deleted elsewhere is the one shown here.
        if (!TextUtils.isEmpty(id) && id.equals(deletedId)) {
            finish();
        }
    }
}
