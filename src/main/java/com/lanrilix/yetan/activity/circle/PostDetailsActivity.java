/*
 * Shows one circle post with a paged list of its comments and lets the user like the post,
 * comment, reply, delete or report comments, share, block and report the post. The post id comes
 * from an intent extra, a passed detailBean, or a restored MobLink scene, and then intData starts
 * two presenter requests: the first comment page and the post detail. Presenter results come back
 * through the PresenterView callbacks, which update the bean fields and views. The click handlers
 * and the shared fields commentType, commentPosition, commentBean and commentView record which
 * comment an input dialog, popup or praise call targets. After each local change, senNotice
 * broadcasts the updated bean on RxBus.
 */
package com.lanrilix.yetan.activity.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.lanrilix.yetan.adapter.PicAdapter;
import com.lanrilix.yetan.adapter.PostCommentAdapter;
import com.lanrilix.yetan.adapter.PostDetailsAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.PostCommentBean;
import com.lanrilix.yetan.bean.PostListBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.lanrilix.yetan.view.BottomCommonSharePopup;
import com.bumptech.glide.Glide;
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
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements several presenter view interfaces so one PresenterModel can report detail, like,
 * comment, shield and message results here, plus the emoji picker listener and MobLink scene
 * restoring.
 */
public class PostDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.ArticleDetailView, PresenterView.ArticleThumbsupView, PresenterView.SendArticleMessageView, PresenterView.CommentPraiseView, PresenterView.ArticleShieldView, IEmoticonSelectedListener, SceneRestorable {

    /**
     * Post id used by every post-level request; getArticleDetailsData and getCommentPageData skip
     * their calls while it is empty.
     */
    private String id;
    private ScrollView scrollView;
    RecyclerView recyclerView;
    private RelativeLayout rlWriteComment;
    private SmartRefreshLayout refreshLayout;
    private TextView tvStirUp;
    /**
     * Zero-based comment page index; load-more increments it before the request and a failed load
     * rolls it back.
     */
    private int page = 0;
    /**
     * Page size; a result shorter than this marks the list as having no more data.
     */
    private int size = 10;
    /**
     * Accumulated top-level comments across pages, passed whole to the adapter on every page
     * result.
     */
    private List<PostCommentBean> itemBeanList = new ArrayList<>();
    private View headerView;
    private RoundedImageView ivHead;
    private TextView tvTitle;
    private TextView tvTime;
    private ImageView ivMore;
    private ImageView iv_level;
    private TextView tvContent;
    private TextView tvExpand;
    private MultiView multiView;
    private LikeButton likeButton;
    private RollingTextView rollingTextView;
    private TextView tvComment;
    private TextView tvAllCount;
    private ImageView ivBack;
    private RelativeLayout rlVideo;
    private ImageView videoThumb;

    /**
     * Post shown in the header; null until supplied by the intent or by the first detail result,
     * and updated in place by like and comment results before being broadcast.
     */
    private PostListBean.ListBean detailBean;
    PostDetailsAdapter adapter;
    PostCommentAdapter commentAdapter;
    /**
     * Comment the current click, praise, reply or delete targets; the result callbacks read it
     * back, so each action must set it before its request.
     */
    PostCommentBean commentBean;
    BottomDialog dialog;
    CommentPickerView emoticonPickerView;

    /**
     * Data index of the top-level comment being acted on; the adapter row is this plus one because
     * the header view takes row 0.
     */
    int commentPosition;
    /**
     * Index of a child reply inside its parent's reply list, used only for type 2 deletes.
     */
    int childCommentPosition;
    LinearLayout llCommentInput;
    View commentView;
    /**
     * Target of the input dialog: 0 comments on the post, 1 replies to a top-level comment, 2
     * replies to a child reply.
     */
    int commentType;
    /**
     * Screen Y of the bottom edge of the tapped comment, captured before the dialog opens so the
     * keyboard handler can scroll that comment above the input bar.
     */
    int itemBottomY;
    private TextView buttonSendComment;
    private EditText editTextComment;
    private ImageView iv_expression;
    /**
     * Text last sent, written into the returned comment bean by commentResult and replyResult.
     */
    private String comment;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_post_details_layout);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        // The header is inflated without a parent because the adapter attaches it as row 0 of the
        // RecyclerView.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_post_details_header, null);
        ivHead = headerView.findViewById(R.id.iv_head);
        tvTitle = headerView.findViewById(R.id.tv_title);
        iv_level = headerView.findViewById(R.id.iv_level);
        tvTime = headerView.findViewById(R.id.tv_time);
        tvContent = headerView.findViewById(R.id.tv_content);
        likeButton = headerView.findViewById(R.id.likeButton);
        rollingTextView = headerView.findViewById(R.id.rollingTextView);
        tvComment = headerView.findViewById(R.id.tv_comment);
        rlVideo = headerView.findViewById(R.id.rl_video);
        videoThumb = headerView.findViewById(R.id.video_thumb);
        multiView = headerView.findViewById(R.id.multiView);
        tvAllCount = headerView.findViewById(R.id.tv_all_count);
        tvExpand = headerView.findViewById(R.id.tv_expand);
        // Back, more, the list, the write bar and the refresh layout belong to the activity
        // layout, while the views above come from the header.
        ivBack = findViewById(R.id.iv_back);
        ivMore = findViewById(R.id.iv_more);
        recyclerView = findView(R.id.recyclerView);
        rlWriteComment = findViewById(R.id.rl_write_comment);
        tvStirUp = findViewById(R.id.tv_stir_up);
        refreshLayout = findView(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more paging is used.
        refreshLayout.setEnableRefresh(false);
        tvStirUp.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        // An id already set, for example by onReturnSceneData, is kept; the "id" extra is only a
        // fallback.
        if (TextUtils.isEmpty(id)) {
            id = getIntent().getStringExtra("id");
        }

        // A passed detailBean with a non-empty id overrides any id read above, and lets the header
        // render before the network reply.
        detailBean = (PostListBean.ListBean) getIntent().getSerializableExtra("detailBean");
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getId())) {
            id = detailBean.getId();
        }
        // Must run before the adapter is built because the header views are filled here and then
        // handed to the adapter.
        initHeaderView();
        adapter = new PostDetailsAdapter(this);
        adapter.setHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both requests run in parallel; their results arrive independently in
        // getCommentPageResult and getArticleDetailResult.
        getCommentPageData();
        getArticleDetailsData();

    }

    /**
     * Requests the post detail; the reply lands in getArticleDetailResult.
     */
    private void getArticleDetailsData() {
        if (!TextUtils.isEmpty(id)) {
            presenter.getArticleDetail(id);
        }
    }

    private void getCommentPageData() {
        if (!TextUtils.isEmpty(id)) {
            presenter.getCommentPage(id, page, size);
        }
    }

    /**
     * Uses the page and size held in the comment's own reply page, so each comment pages its
     * replies independently; getReplyPageResult advances that page.
     */
    final void getReplyCommentPageData(PostCommentBean itemBean) {
        presenter.getReplyPage(itemBean.getId(), itemBean.getReplyPage().getPage(), itemBean.getReplyPage().getSize());
    }

    private void thumbsupData(String id) {
        presenter.thumbsup(id);
    }

    private void unThumbsupData(String id) {
        presenter.unThumbsup(id);
    }

    /**
     * Shows a progress dialog that articleShieldResult dismisses.
     */
    private void shieldData(String id) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.articleShield(id);
    }

    /**
     * Sends this post to a friend identified by pin; the progress dialog is dismissed in
     * sendArticleMessageResult.
     */
    private void getSendMessageData(String pin) {
        DialogLoadingManager.showProgressDialog(this, "正在发送");
        presenter.sendArticleMessage(pin, id);
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        rlWriteComment.setOnClickListener(this);

        // Keyboard show and hide events position the comment list under the input dialog and close
        // the dialog when the keyboard goes away.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Only reply dialogs have a target view; a post-level comment sets commentView to
                // null, so no scrolling happens for it.
                if (commentView != null) {
                    commentView.postDelayed(() -> {
                        int inputY = getCoordinateY(llCommentInput);
                        // Positive means the tapped comment's bottom sits below the input bar;
                        // e.g. itemBottomY 1500 and inputY 1100 give 400, so bottom padding equal
                        // to the keyboard height is added and the list scrolls up 400 px. A
                        // negative value scrolls the list down instead, without padding.
                        int itemY = itemBottomY - inputY;
                        if (itemY > 0) {
                            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, height);
                        }
                        recyclerView.smoothScrollBy(0, itemBottomY - inputY);
                    }, 200);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // The 200 ms delay lets a pending emoji panel become visible first; if the
                // keyboard was hidden to show emojis the dialog stays open, otherwise it is
                // dismissed.
                if (dialog != null && dialog.isShowing()) {
                    getHandler().postDelayed(() -> {
                        if (emoticonPickerView.getVisibility() == View.GONE) {
                            dialog.dismiss();
                        }
                    }, 200);
                }
            }
        });

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // A null user from getUser_2 means not logged in, so the like is abandoned and the
                // app goes to the login screen.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                if (detailBean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(id)) {
                    thumbsupData(id);
                }
                // The displayed count changes right away while thumbsupData runs; detailBean is
                // only updated when thumbsupResult reports success.
                rollingTextView.setAnimationDuration(300L);
                rollingTextView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
                rollingTextView.addCharOrder("0123456789");
                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
                // The listener removes itself at the end of the animation so repeated likes don't
                // pile up listeners.
                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rollingTextView.removeAnimatorListener(this);
                    }
                });
                // Reads the current number back from the rolling text and adds one, e.g. "12"
                // becomes "13", scrolling up.
                int thumbupCount = Integer.valueOf(rollingTextView.getText().toString()) + 1;
                rollingTextView.setText(String.valueOf(thumbupCount));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                if (detailBean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(id)) {
                    unThumbsupData(id);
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
                // Mirror of the like path: the shown count drops by one, scrolling down.
                int thumbupCount = Integer.valueOf(rollingTextView.getText().toString()) - 1;
                rollingTextView.setText(String.valueOf(thumbupCount));
            }
        });

        // The adapter reports clicks on comments, child replies, praise buttons, avatars and
        // load-more rows; each handler stores the target in the shared fields before acting.
        adapter.setCommentListener(new PostDetailsAdapter.PostCommentListener() {
            @Override
            public void commentPraise(View view, int commentPosition) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                PostDetailsActivity.this.commentPosition = commentPosition;
                commentBean = adapter.getItem(commentPosition);
                // The stored isLike string picks cancel or praise; the success callbacks flip it
                // and adjust the like count.
                if (commentBean.getIsLike().equals("YES")) {
                    presenter.commentCancelPraise(commentBean.getId());
                } else {
                    presenter.commentPraise(commentBean.getId());
                }
            }

            @Override
            public void contentItemClick(View view, int position) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                // Tapping your own comment opens the delete popup; tapping someone else's opens a
                // reply input of type 1.
                commentPosition = position;
                commentView = view;
                commentType = 1;
                commentBean = adapter.getItem(position);
                if (commentBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
                    showCommentLongClickPop(1);
                } else {
                    showInputDialog();
                }
            }

            @Override
            public void contentItemLongClick(View view, int position) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                commentBean = adapter.getItem(position);
                commentPosition = position;
                showCommentLongClickPop(1);
            }

            // Stores the child adapter and parent comment so getReplyPageResult appends to the
            // right reply page.
            @Override
            public void loadMoreReplyClick(PostCommentAdapter commentAdapter, View view, int position) {
                //加载更多评论的回复信息
                PostDetailsActivity.this.commentAdapter = commentAdapter;
                commentBean = adapter.getItem(position);
                getReplyCommentPageData(commentBean);
            }

            // Same rule as contentItemClick one level down: the bean is the child reply,
            // parentPosition is the top-level comment's data index, and commentType 2 routes the
            // send to replyAgain.
            @Override
            public void onChildCommentClickListener(PostCommentAdapter adapter, PostCommentBean commentBean, View view, int position, int parentPosition) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                PostDetailsActivity.this.commentAdapter = adapter;
                PostDetailsActivity.this.commentBean = commentBean;
                commentPosition = parentPosition;
                commentView = view;
                commentType = 2;
                // childCommentPosition is set only on the delete path because the reply path never
                // uses it.
                if (commentBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
                    childCommentPosition = position;
                    showCommentLongClickPop(2);
                } else {
                    showInputDialog();
                }
            }

            @Override
            public void onChildCommentLongClickListener(PostCommentAdapter adapter, PostCommentBean commentBean, View view, int position, int parentPosition) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(PostDetailsActivity.this);
                    return;
                }
                PostDetailsActivity.this.commentAdapter = adapter;
                PostDetailsActivity.this.commentBean = commentBean;
                commentPosition = parentPosition;
                childCommentPosition = position;
                showCommentLongClickPop(2);
            }

            @Override
            public void scroll(int position) {
                // The scroll is deferred by a 10 ms timer instead of being run inside the
                // callback, and the subscription is registered through addDisposable.
                addDisposable(Observable.timer(10, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.ioMain())
                        .subscribe(v -> recyclerView.smoothScrollToPosition(position)));
            }

            @Override
            public void avatarClick(View view, int position) {
                startActivity(new Intent(PostDetailsActivity.this, MineCenterActivity.class)
                        .putExtra("pin", adapter.getItem(position).getPin()));
            }
        });

        // Each load-more asks for the next page; getCommentPageResult finishes the load state and
        // undoes the increment on failure.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getCommentPageData();
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (commentView != null) {
                    commentView.postDelayed(() -> {
                        int inputY = getCoordinateY(llCommentInput);
                        int itemY = itemBottomY - inputY;
                        if (itemY > 0) {
                            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, height);
                        }
                        recyclerView.smoothScrollBy(0, itemBottomY - inputY);
                    }, 200);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (dialog != null && dialog.isShowing()) {
                    getHandler().postDelayed(() -> {
                        if (emoticonPickerView.getVisibility() == View.GONE) {
                            dialog.dismiss();
                        }
                    }, 200);
                }
            }
        });

    }

    /**
     * Called with a restored MobLink scene; it only sets id, which intData then uses.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        LogUtil.e("aaa", "PostDetailsActivity onReturnSceneData");
        Map<String, Object> params = scene.getParams();
        id = (String) params.get("id");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent so MobLink.updateNewIntent can restore
        // its scene from it.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
        LogUtil.e("aaa", "PostDetailsActivity onNewIntent");
    }

    /**
     * Fills the header from detailBean; without a bean it shows the SVG loading dialog, which
     * getCommentPageResult dismisses, and getArticleDetailResult calls this again once the detail
     * arrives.
     */
    private void initHeaderView() {
        if (detailBean == null) {
            SvgDialogLoadingManager.showProgressDialog(this);
            return;
        }
        // Post type picks the media area: "text" hides both, "img" shows the image grid, and any
        // other type is treated as a video with a poster.
        if (detailBean.getType().equals("text")) {
            multiView.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);
        } else if (detailBean.getType().equals("img")) {
            multiView.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.GONE);
            PicAdapter adapter = new PicAdapter(PostDetailsActivity.this);
            // Opening the preview reads the on-screen bounds of each grid image so the viewer can
            // animate from those positions; child i of the clicked view's parent is taken to hold
            // image i.
            adapter.setOnPicClickListener((view1, position) -> {
                List<FilesBean> urls = new ArrayList<>();
                ViewGroup parent = (ViewGroup) view1.getParent();
                for (int i = 0; i < detailBean.getResources().size(); i++) {
                    RoundedImageView imageView = (RoundedImageView) ((ViewGroup) parent.getChildAt(i)).getChildAt(0);
                    Rect bounds = new Rect();
                    imageView.getGlobalVisibleRect(bounds);
                    FilesBean files = new FilesBean();
                    // Resource contents are relative paths, so the media host prefix is prepended
                    // to build each full URL.
                    files.setUrl("https://upload.media-host.example" + detailBean.getResources().get(i).getContent());
                    files.setmBounds(bounds);
                    urls.add(files);
                }
                // Opens the gallery at the tapped index using PhotoFragment pages and a dot
                // indicator.
                GPreviewBuilder.from(PostDetailsActivity.this)
                        .setData(urls)
                        .setCurrentIndex(position)
                        .setUserFragment(PhotoFragment.class)
                        .setDrag(false, 0.3f)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            });
            multiView.setAdapter(adapter);
            if (detailBean.getResources() != null) {
                List<String> contents = new ArrayList<>();
                // The path list serves only as a non-empty check; the resources themselves are
                // what the adapter receives.
                for (int i = 0; i < detailBean.getResources().size(); i++) {
                    contents.add(detailBean.getResources().get(i).getContent());
                }
                if (!contents.isEmpty()) {
                    adapter.addAll(detailBean.getResources());
                }
            }
        } else {
            multiView.setVisibility(View.GONE);
            rlVideo.setVisibility(View.VISIBLE);
            if (detailBean.getResources() != null) {
                // The poster path keeps the text before the first dot and adds ".jpeg", e.g.
                // "/v/abc.mp4" becomes "/v/abc.jpeg"; the first resource is taken as the video.
                String posterUrl = detailBean.getResources().get(0).getContent().split("\\.")[0] + ".jpeg";
                Glide.with(this).load("https://upload.media-host.example" + posterUrl).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(videoThumb);
            }
            // Tapping the video opens the player on the first resource's full URL with the commit
            // option turned off.
            rlVideo.setOnClickListener(v ->
                    startActivity(new Intent(PostDetailsActivity.this, WatchFriendCircleVideoActivity.class)
                            .putExtra("url", "https://upload.media-host.example" + detailBean.getResources().get(0).getContent())
                            .putExtra("isShowCommit", false)));
        }
        // setExpandView runs only when there is text, since it measures the line count after
        // layout.
        if (!TextUtils.isEmpty(detailBean.getContent())) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(detailBean.getContent());
            setExpandView();
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // The false argument sets the count without the rolling animation, which is reserved for
        // like taps.
        rollingTextView.setText(String.valueOf(detailBean.getThumbsupCount()), false);
        tvComment.setText(String.valueOf(detailBean.getCommentCount()));
        tvTime.setText(TimeTransform.formatTime(this, TimeTransform.stringToTimeMsg(detailBean.getCreateTime()), true));
        likeButton.setLiked(detailBean.getIsLike().equals("YES"));

        // Header label of the form "全部评论(n)" with the post's comment count.
        tvAllCount.setText("全部评论" + "(" + detailBean.getCommentCount() + ")");
        initUserView();
    }

    /**
     * Fills the avatar and nickname; user levels 2 and 3 show the name in the highlight color, all
     * others in the normal text color.
     */
    private void initUserView() {
        if (detailBean.getUser() != null) {
            Glide.with(this)
                    .load("https://upload.media-host.example" + detailBean.getUser().getIcon())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee).into(ivHead);
            tvTitle.setText(detailBean.getUser().getNickName());
            if (detailBean.getUser().getUserLevel() == 2 || detailBean.getUser().getUserLevel() == 3) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_fd033a));
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }
    }

    private void setExpandView() {
        // Posting defers the check until the TextView has laid out, since getLineCount needs a
        // layout.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                // Posts longer than five lines are clamped to five lines with the toggle shown;
                // shorter ones get an exact height and no toggle. For example, line height 40 and
                // 8 lines give a collapsed height of 200.
                if (tvContent.getLineCount() > 5) {
                    tvContent.setHeight(5 * tvContent.getLineHeight());
                    tvExpand.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setHeight(tvContent.getLineHeight() * tvContent.getLineCount());
                    tvExpand.setVisibility(View.GONE);
                }
            }
        });
        //点击伸展
        tvExpand.setOnClickListener(new View.OnClickListener() {

            //下一次执行伸展or折叠动画,默认第一次点击是伸展
            boolean isExpand = false;

            @Override
            public void onClick(View v) {
                // The anonymous listener's own isExpand field holds the toggle state, so the first
                // tap expands.
                isExpand = !isExpand;
                //防止快速点击,停止上一次动画
                tvContent.clearAnimation();

                // Read after clearAnimation, so a tap during an animation starts from the current
                // partial height rather than a fixed end height.
                final int startHeight = tvContent.getHeight();
                final int tempHeight;

                // Expanding grows by the full height minus the current one; with line height 40, 8
                // lines and height 200 the delta is 320 − 200 = 120.
                if (isExpand) {//执行展开动画
                    tempHeight = tvContent.getLineHeight() * tvContent.getLineCount() - startHeight;
                    //展开全文显示
                    tvExpand.setText(R.string.collapse_text);
                } else {//执行折叠动画
                    // Collapsing targets five lines; from a full height of 320 with line height 40
                    // the delta is 200 − 320 = −120.
                    tempHeight = 5 * tvContent.getLineHeight() - startHeight;
                    //全文折叠显示
                    tvExpand.setText(R.string.expand_text);
                }

                // Each frame sets the height to start plus delta times interpolated time, so 200 →
                // 320 passes 260 halfway.
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        tvContent.setHeight((int) (startHeight + tempHeight * interpolatedTime));
                    }
                };
                a.setDuration(200);//动画时长还是自己看着设置吧
                tvContent.startAnimation(a);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard before finishing; the avatar opens the author's profile by pin.
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.iv_head:
                startActivity(new Intent(this, MineCenterActivity.class).putExtra("pin", detailBean.getPin()));
                break;
            case R.id.tv_comment:
            case R.id.rl_write_comment:
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                // Comment on the post itself: type 0 with no target view, so the keyboard handler
                // does not scroll.
                commentType = 0;
                commentView = null;
                showInputDialog();
                break;
            case R.id.iv_more:
                // Taps within 1000 ms of the previous one on this view are dropped so the popup
                // doesn't open twice.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                showMorePop();
                break;
            default:
                break;
        }
    }

    private void showMorePop() {
        List<String> list = new ArrayList<>();
        list.add("分享");
        // Report and block entries are added only when the post is by another user; share and
        // cancel are always there.
        if (detailBean != null && !detailBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            list.add("举报");
            list.add("屏蔽");
        }
        list.add("取消");
        // The share entry returns false while every other entry returns true; the boolean goes
        // back to BottomPopup.
        new BottomPopup(this).showPopupWindow(list, (view, i) -> {
            if (list.get(i).equals("分享")) {
                showSharePop();
                return false;
            } else if (list.get(i).equals("举报")) {
                startActivity(new Intent(PostDetailsActivity.this, ReportActivity.class).putExtra("type", "article").putExtra("toId", id));
            } else if (list.get(i).equals("屏蔽")) {
                shieldData(id);
            }
            return true;
        });
    }

    private void showSharePop() {
        BottomCommonSharePopup popup = new BottomCommonSharePopup(this);
        popup.setOnItemClickListener((view, position, platform) -> {
            // Entry 0 picks an in-app friend, and the result returns in onActivityResult with
            // request code 1001; other entries share to an external platform.
            if (position == 0) {
                startActivityForResult(new Intent(PostDetailsActivity.this, SelectFriendActivity.class).putExtra("type", 5), 1001);
            } else {
                if (detailBean == null) {
                    return;
                }
                String local = "";
                List<String> list = new ArrayList<>();
                Scene scene = new Scene();
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", id);
                params.put("scene", ShareCommonUtil.SCENE_POST);
                scene.setPath(ShareCommonUtil.POST_PATH);
                scene.setParams(params);
                String title = String.format("好友：%s", detailBean.getUser().getAlias());
                String content = TextUtils.isEmpty(detailBean.getContent()) ? "发布优质帖子，火速围观~" : detailBean.getContent();
                if (detailBean.getResources() != null && !detailBean.getResources().isEmpty()) {
                    for (int i = 0; i < detailBean.getResources().size(); i++) {
                        // Image posts share every image path; video posts share one poster built
                        // from the first resource, keep its video path as local, and stop.
                        if (detailBean.getType().equals("img")) {
                            list.add(detailBean.getResources().get(i).getContent());
                        } else if (detailBean.getType().equals("video")) {
                            // The poster path swaps "/video" for "/svideo" and ends in ".jpeg",
                            // e.g. "/video/a.mp4" becomes "/svideo/a.jpeg".
                            String imgUrl = detailBean.getResources().get(i).getContent().replace("/video", "/svideo").split("\\.")[0] + ".jpeg";
                            list.add(imgUrl);
                            local = detailBean.getResources().get(i).getContent();
                            break;
                        }
                    }
                }
                // Web page link carries the post id so the shared page can open this post.
                String webPage = "https://api.media-host.example/invite/#/open?type=post&path=/scene/post&id=" + id;
                // Douyin gets its own share routine without the MobLink scene; other platforms
                // receive the scene built above.
                if (platform.getName().equals(Douyin.NAME)) {
                    OtherShareUtils.getInstance().initDouYin(PostDetailsActivity.this, platform, title, content, list, local, webPage, true, true);
                } else {
                    OtherShareUtils.getInstance().initNormal(PostDetailsActivity.this, platform, scene, title, content, list, local, webPage, false, true);
                }
            }
        });
        popup.showPopupWindow();
    }

    final void showCommentLongClickPop(int type) {
        List<String> list = new ArrayList<>();
        // Your own comment offers delete, anyone else's offers a user report against the
        // commenter's pin; cancel is always last.
        if (commentBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            list.add(getResources().getString(R.string.mark_item_del));
        } else {
            list.add(getResources().getString(R.string.to_report));
        }
        list.add("取消");
        new BottomPopup(this).showPopupWindow(list, (v, i) -> {
            if (list.get(i).equals(getResources().getString(R.string.mark_item_del))) {
                DialogLoadingManager.showProgressDialog(this, "正在删除");
                // The type, 1 for a top-level comment and 2 for a child reply, travels through the
                // presenter back into delCommentResult.
                presenter.delComment(type, commentBean.getId());
            } else if (list.get(i).equals(getResources().getString(R.string.to_report))) {
                startActivity(new Intent(PostDetailsActivity.this, ReportActivity.class)
                        .putExtra("type", "user")
                        .putExtra("toId", commentBean.getPin()));
            }
            return true;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the friend picker is handled; the first friend with a
        // non-empty pin receives the post.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            List<FriendBean.ListBean> list = data.getParcelableArrayListExtra("data");
            if (list != null && !list.isEmpty()) {
                String pin = "";
                for (FriendBean.ListBean bean : list) {
                    if (!TextUtils.isEmpty(bean.getPin())) {
                        pin = bean.getPin();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(pin)) {
                    getSendMessageData(pin);
                } else {
                    ToastUtil.showToast(PostDetailsActivity.this, "选择的好友pin为空");
                }
            }
        }
    }

    /**
     * Builds a fresh bottom dialog on each call and rebinds the input views, so editTextComment,
     * llCommentInput and emoticonPickerView always refer to the latest dialog.
     */
    public void showInputDialog() {
        if (commentView != null) {
            commentView.setEnabled(false);
            // The target view stays disabled while the dialog is open and is re-enabled on
            // dismiss; its bottom Y feeds the keyboard scroll.
            itemBottomY = getCoordinateY(commentView) + commentView.getHeight();
        }
        dialog = new BottomDialog(PostDetailsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(PostDetailsActivity.this).inflate(R.layout.dialog_input, null);

        editTextComment = view.findViewById(R.id.editTextComment);
        llCommentInput = view.findViewById(R.id.commentBottomLayout);
        // Reply types put the target's nickname in the hint, in the form "回复 : nickname".
        if ((commentType == 1 || commentType == 2) && commentBean != null) {
            editTextComment.setHint("回复 : " + commentBean.getUser().getNickName());
        }
        scrollView = view.findViewById(R.id.scrollView);
        buttonSendComment = view.findViewById(R.id.buttonSendComment);
        emoticonPickerView = view.findViewById(R.id.emoticon_picker_view);
        emoticonPickerView.setWithSticker(true);
        iv_expression = view.findViewById(R.id.iv_expression);

        dialog.setContentView(view);
        // Touching the dialog's scroll area hides the keyboard and closes the dialog, consuming
        // the touch.
        scrollView.setOnTouchListener((view1, motionEvent) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
            dialog.dismiss();
            return true;
        });

        dialog.show();

        // The keyboard is requested 200 ms after show so the dialog window exists when
        // showSoftInput runs.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(v -> {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.showSoftInput(editTextComment, 0);
                }));

        // Dismiss undoes what keyBoardShow did: re-enables the target and clears the list's bottom
        // padding.
        dialog.setOnDismissListener(dialog -> {
            if (commentView != null) {
                commentView.setEnabled(true);
            }
            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, 0);
        });

        buttonSendComment.setOnClickListener(v -> {
            String inputText = editTextComment.getText().toString();
            // Whitespace-only text is refused, but non-empty text is sent as typed, without
            // trimming.
            if (TextUtils.isEmpty(inputText.trim())) {
                ToastUtil.showToast(PostDetailsActivity.this, "请输入内容");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
            dialog.dismiss();
            // Kept so the result callbacks can write the sent text into the returned bean.
            comment = inputText;
            // commentType chooses the endpoint: post comment by post id, reply by comment id, or
            // replyAgain by child reply id.
            if (commentType == 0) {
                presenter.comment(id, inputText);
            } else if (commentType == 1) {
                if (commentBean != null)
                    presenter.reply(commentBean.getId(), inputText);
            } else if (commentType == 2) {
                if (commentBean != null)
                    presenter.replyAgain(commentBean.getId(), inputText);
            }
        });

        // Touching the text field closes the emoji panel and restores the emoji icon; returning
        // false lets the field handle the touch as usual.
        editTextComment.setOnTouchListener((view12, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                hideEmojiLayout();
                iv_expression.setBackgroundResource(R.drawable.nim_message_input_emotion);
            }
            return false;
        });

        // Records the changed range so afterTextChanged can turn emoji codes in just that range
        // into images and then enforce the length limit.
        editTextComment.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(PostDetailsActivity.this, s, start, count);

                int editEnd = editTextComment.getSelectionEnd();
                // The watcher detaches itself while it edits the text so its own deletions don't
                // call it again.
                editTextComment.removeTextChangedListener(this);
                // Deletes one character before the cursor at a time until StringUtil.counterChars
                // is within NimUIKit's maxInputTextLength; e.g. a limit of 10 with 12 counted and
                // the cursor at 12 removes two characters and leaves the cursor at 10.
                while (StringUtil.counterChars(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                editTextComment.setSelection(editEnd);
                editTextComment.addTextChangedListener(this);
            }
        });
        // The emoji button toggles between the emoji panel and the keyboard.
        iv_expression.setOnClickListener(view13 -> {
            toggleEmojiLayout();
        });
    }

    // 显示表情键盘
    private void showEmojiLayout() {
        // Hides the keyboard first and reveals the panel 200 ms later through showEmojiRunnable.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
        getHandler().postDelayed(showEmojiRunnable, 200);
        emoticonPickerView.show(this);
    }

    // 隐藏表情键盘
    private void hideEmojiLayout() {
        // Cancels a pending reveal so a quick toggle back cannot reopen the panel after the
        // keyboard is shown.
        getHandler().removeCallbacks(showEmojiRunnable);
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.showSoftInput(editTextComment, 0);
    }

    private void toggleEmojiLayout() {
        // A missing panel or one that is gone counts as hidden, so the toggle shows it and
        // switches the icon to the keyboard.
        if (emoticonPickerView == null || emoticonPickerView.getVisibility() == View.GONE) {
            showEmojiLayout();
            iv_expression.setBackgroundResource(R.drawable.nim_message_input_keyboard);
        } else {
            hideEmojiLayout();
            iv_expression.setBackgroundResource(R.drawable.nim_message_input_emotion);
        }
    }

    /**
     * Runs delayed from showEmojiLayout and is cancelled by hideEmojiLayout.
     */
    private Runnable showEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            emoticonPickerView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 获取坐标
     *
     * @param target
     */
    final int getCoordinateY(View target) {
        // getLocationOnScreen fills x then y, so index 1 is the screen Y used to compare the
        // comment with the input bar.
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        //相对于屏幕顶部的坐标
        return location[1];
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    @Override
    public void onAddClickListener() {
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = editTextComment.getText();
        // The picker's "/DEL" key is turned into a backspace key event so the field deletes as a
        // keyboard would.
        if (key.equals("/DEL")) {
            editTextComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = editTextComment.getSelectionStart();
            int end = editTextComment.getSelectionEnd();
            // With no selection the indices can be negative, so both are clamped to 0.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }

    }

    @Override
    public void getArticleDetailResult(PostListBean.ListBean data, Object errorCode, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        // A failed load shows the error, and the "no.data" code closes the screen.
        if (data == null) {
            ToastUtil.showToast(this, errorMsg);
            if (errorCode.equals("no.data")) {
                finish();
            }
        } else {
            // If the header was already built from a passed bean with a user, only the user view
            // and counters are refreshed; otherwise the fetched bean replaces it and the header is
            // built.
            if (detailBean != null && detailBean.getUser() != null) {
                //曾经已经显示过，只是更新相关数值
                initUserView();
                detailBean.setIsLike(data.getIsLike());
                detailBean.setCommentCount(data.getCommentCount());
                detailBean.setThumbsupCount(data.getThumbsupCount());

                rollingTextView.setText(String.valueOf(data.getThumbsupCount()), false);
                tvComment.setText(String.valueOf(data.getCommentCount()));
                tvTime.setText(TimeTransform.formatTime(this, TimeTransform.stringToTimeMsg(data.getCreateTime()), true));
                likeButton.setLiked(data.getIsLike().equals("YES"));

                tvAllCount.setText("全部评论" + "(" + data.getCommentCount() + ")");
            } else {
                this.detailBean = data;
                initHeaderView();
            }
            // Broadcasts the refreshed bean so other screens holding this post can update it.
            senNotice();
        }
    }

    @Override
    public void getCommentPageResult(List<PostCommentBean> data, Object errorCode, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, errorMsg);
            refreshLayout.finishLoadMore();
            // Undoing the increment makes the next load-more request the same page again.
            if (page > 0) {
                page--;
            }
        } else {
            // Page 0 is a fresh load: the list is cleared and the no-more-data state reset.
            if (page == 0) {
                refreshLayout.setNoMoreData(false);
                itemBeanList.clear();
            }
            // A short page ends paging; with size 10, a page of 7 disables further load-more.
            if (data.size() < size) {
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
            itemBeanList.addAll(data);
            adapter.setData(itemBeanList);
        }
    }

    @Override
    public void getReplyPageResult(List<PostCommentBean> data, Object errorCode, String errorMsg) {
        if (data == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            // Advances the comment's reply page and appends the new replies to its load-more list.
            commentBean.getReplyPage().setPage(commentBean.getReplyPage().getPage() + 1);
            commentBean.getReplyPage().getLoadMoreList().addAll(data);
        }
    }

    @Override
    public void commentResult(PostCommentBean task, Object errorCode, String errorMsg) {
        if (task == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            // The returned bean is filled with the sent text and the current user's profile so it
            // can be shown at once.
            task.setContent(comment);
            UserSelfBean user = new UserSelfBean();
            user.setIcon(MyApplication.getApplication().getUser_2().getIcon());
            user.setNickName(MyApplication.getApplication().getUser_2().getNickName());
            task.setPin(MyApplication.getApplication().getUser_2().getPin());
            user.setSexType(MyApplication.getApplication().getUser_2().getSexType());
            user.setUserLevel(MyApplication.getApplication().getUser_2().getUserLevel());
            task.setUser(user);
            task.setIsLike("NO");
            // Inserted at data index 0, which is adapter row 1 below the header.
            adapter.getDateSet().add(0, task);
            adapter.notifyItemInserted(1);

            // Counts are updated locally: the post's comment count goes up by one and both count
            // labels are rewritten.
            rollingTextView.setText(String.valueOf(detailBean.getThumbsupCount()), false);
            detailBean.setCommentCount(detailBean.getCommentCount() + 1);
            tvComment.setText(String.valueOf(detailBean.getCommentCount()));
            tvAllCount.setText(String.format("全部评论(%s)", String.valueOf(detailBean.getCommentCount())));

            senNotice();

        }
    }

    @Override
    public void replyResult(PostCommentBean task, Object errorCode, String errorMsg) {
        if (task == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            task.setContent(comment);

            UserSelfBean user = new UserSelfBean();
            user.setIcon(MyApplication.getApplication().getUser_2().getIcon());
            user.setNickName(MyApplication.getApplication().getUser_2().getNickName());
            user.setSexType(MyApplication.getApplication().getUser_2().getSexType());
            user.setUserLevel(MyApplication.getApplication().getUser_2().getUserLevel());
            task.setPin(MyApplication.getApplication().getUser_2().getPin());
            task.setUser(user);

            // Type 1 adds the reply to the top of the parent's reply list, bumps its total and
            // redraws the parent row.
            if (commentType == 1) {
                task.setDataType("reply");
                commentBean.getReplyPage().getContent().add(0, task);
                adapter.getDateSet().get(commentPosition).getReplyPage().setReplyTotalCount(adapter.getDateSet().get(commentPosition).getReplyPage().getReplyTotalCount() + 1);
                adapter.notifyItemChanged(commentPosition + 1);
            } else if (commentType == 2) {
                // Type 2 addresses the child reply's author as toUser and adds the new reply both
                // to the child adapter and to the parent's reply content, raising the parent's
                // total.
                task.setDataType("replyAgain");
                UserSelfBean toUser = new UserSelfBean();
                toUser.setIcon(commentBean.getUser().getIcon());
                toUser.setNickName(commentBean.getUser().getNickName());
                toUser.setSexType(commentBean.getUser().getSexType());
                task.setToUser(toUser);
                commentAdapter.getDateSet().add(0, task);
                adapter.getDateSet().get(commentPosition).getReplyPage().getContent().add(0, task);
                adapter.getDateSet().get(commentPosition).getReplyPage().setReplyTotalCount(adapter.getDateSet().get(commentPosition).getReplyPage().getReplyTotalCount() + 1);
                commentAdapter.notifyItemInserted(0);
            }
        }
    }

    @Override
    public void articleShieldResult(Object data, String taskId, Object extraData, String errorMessage) {
        DialogLoadingManager.dismissProgressDialog();
        // On success the shield is broadcast with the task id and the screen closes.
        if (data == null) {
            ToastUtil.showToast(this, errorMessage);
        } else {
            RxBus.get().post("circle_shield_post", taskId);
            ToastUtil.showToast(this, "屏蔽成功");
            finish();
        }
    }

    @Override
    public void commentThumbsupResult(Boolean task, Object errorCode, String errorMsg) {
        if (task == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            // A true result means the comment is now liked, raising the count by one; false lowers
            // it by one.
            if (task) {
                commentBean.setIsLike("YES");
            } else {
                commentBean.setIsLike("NO");
            }
            commentBean.setLikeCount(task ? commentBean.getLikeCount() + 1 : commentBean.getLikeCount() - 1);
            // The 500 ms delay lets the like animation play before the row rebinds.
            getHandler().postDelayed(() -> {
                adapter.notifyItemChanged(commentPosition + 1);
            }, 500);
        }
    }

    @Override
    public void delCommentResult(Object task, int type, String taskId, Object errorCode, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (task == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            // Type 1 lowers the post's comment count and removes the comment's row, which is its
            // data index plus one.
            if (type == 1) {
                detailBean.setCommentCount(detailBean.getCommentCount() - 1);
                adapter.getDateSet().remove(commentPosition);
                adapter.notifyItemRemoved(commentPosition + 1);
            } else if (type == 2) {
                adapter.getDateSet().get(commentPosition).getReplyPage().getContent().remove(childCommentPosition);
                adapter.getDateSet().get(commentPosition).getReplyPage().setReplyTotalCount(adapter.getDateSet().get(commentPosition).getReplyPage().getReplyTotalCount() - 1);
                adapter.notifyItemChanged(commentPosition + 1);
            }

            tvComment.setText(String.valueOf(detailBean.getCommentCount()));
            tvAllCount.setText(String.format("全部评论(%s)", String.valueOf(detailBean.getCommentCount())));

            senNotice();
        }
    }

    @Override
    public void delArticleResult(Object task, String taskId, Object errorCode, String errorMsg) {

    }

    @Override
    public void thumbsupResult(Object task, String taskId, Object errorCode, String errorMsg) {
        // The like count on screen was already changed in the like listener; here the bean catches
        // up and is broadcast.
        if (task == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            detailBean.setIsLike("YES");
            detailBean.setThumbsupCount(detailBean.getThumbsupCount() + 1);
            senNotice();
        }
    }

    @Override
    public void unThumbsupResult(Object task, String taskId, Object errorCode, String errorMsg) {
        if (task == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            detailBean.setIsLike("NO");
            detailBean.setThumbsupCount(detailBean.getThumbsupCount() - 1);
            senNotice();
        }
    }

    /**
     * Praise success marks the stored comment liked and raises its count, then redraws its row
     * after 500 ms.
     */
    @Override
    public void commentPraiseSuccess() {
        commentBean.setIsLike("YES");
        commentBean.setLikeCount(commentBean.getLikeCount() + 1);
        getHandler().postDelayed(() -> {
            adapter.notifyItemChanged(commentPosition + 1);
        }, 500);

    }

    @Override
    public void commentPraiseFail(Object task, String taskId) {
    }

    @Override
    public void commentCancelPraiseSuccess() {
        commentBean.setIsLike("NO");
        commentBean.setLikeCount(commentBean.getLikeCount() - 1);
        getHandler().postDelayed(() -> {
            adapter.notifyItemChanged(commentPosition + 1);
        }, 500);
    }

    @Override
    public void commentCancelPraiseFail(Object task, String taskId) {
    }

    @Override
    public void sendArticleMessageResult(Object data, String pin, Object extraData, String errorMessage) {
        DialogLoadingManager.dismissProgressDialog();
        // On success a one-to-one chat opens with the account "bars_" followed by the friend's
        // pin, and this screen closes.
        if (data == null) {
            ToastUtil.showToast(this, errorMessage);
        } else {
            NimUIKit.startP2PSession(PostDetailsActivity.this, "bars_" + pin);
            finish();
        }
    }

    /**
     * Posts detailBean under the "circle_refresh_post_item" tag after every local change to the
     * post.
     */
    private void senNotice() {
        RxBus.get().post("circle_refresh_post_item", detailBean);
    }

    /**
     * Closes this screen when a "mine_delete_circle" event carries this post's id.
     */
    @Subscribe(tags = @Tag("mine_delete_circle"), thread = EventThread.MAIN_THREAD)
    public void onReceiveFinish(String taskId) {
        if (!TextUtils.isEmpty(id) && id.equals(taskId)) {
            finish();
        }
    }
}
