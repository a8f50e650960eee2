/*
 * Shows one post bar's paged list of "HOT" posts and the actions a user can take on each post. The
 * post bar id enters through newInstance and is read back in intData, which also builds the
 * adapter that bindEvent and every result callback use, so intData must run first. bindSwipeEvent
 * starts the first load; pull-to-refresh and load-more set the isRefresh/isLoadMoreData flags
 * before calling getData. The presenter answers through the *Result callbacks, which merge pages,
 * undo failed likes and remove items. RxBus events carry stick, delete and shield changes to other
 * screens, and the subscriber methods take refresh, item-update and shield events back in.
 */
package com.lanrilix.yetan.fragment.community.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sharesdk.douyin.Douyin;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.CircleListAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.PostBarListBean;
import com.lanrilix.yetan.bean.PostListBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.lanrilix.yetan.view.BottomCommonSharePopup;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.api.NimUIKit;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 水帖热门
 */

public class HotCircleFragment extends BaseFragment<ModelPresenter> implements PresenterView.ArticleListView,
        PresenterView.ArticleShieldView, PresenterView.ArticleStickView, PresenterView.ArticleThumbsupView,
        PresenterView.SendArticleMessageView {
    private RecyclerView recycleView;
    private LinearLayout ll_empty;
    private CircleListAdapter adapter;
    /**
     * Page number sent to getArticleList when not refreshing. A fresh first page sets it to 1 and
     * each non-empty load-more page adds 1, so the next load-more asks for the page after the last
     * one shown.
     */
    private int index = 0;
    /**
     * Number of posts requested per page.
     */
    private int pageSize = 20;
    /**
     * isRefresh and isLoadMoreData pick how getArticleListResult merges the page. At most one is
     * true, and both are cleared after each result.
     */
    private boolean isRefresh = false, isLoadMoreData = false, isCircleOwner;
    private SmartRefreshLayout layoutRefresh;
    /**
     * postBarId comes from the arguments. id holds the post chosen for "send to friend" in
     * showSharePop, and getSendMessageData reads it after SelectFriendActivity returns.
     */
    private String postBarId, id;

    /**
     * Puts postBarId in the argument bundle so that intData can read it, including when the
     * fragment is recreated.
     */
    public static HotCircleFragment newInstance(String postBarId) {
        Bundle args = new Bundle();
        args.putString("postBarId", postBarId);
        HotCircleFragment circleFragment = new HotCircleFragment();
        circleFragment.setArguments(args);
        return circleFragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hot_circle_layout;
    }

    @Override
    protected void initView(View view) {
        recycleView = findView(R.id.recycleView);
        ll_empty = findView(R.id.ll_empty);
        layoutRefresh = findView(R.id.layout_refresh);
    }

    @Override
    protected void intData() {
        // Needs the fragment to be built through newInstance; without arguments, getArguments()
        // returns null.
        postBarId = getArguments().getString("postBarId");
        // The list starts empty and is filled only by getArticleListResult.
        adapter = new CircleListAdapter(new ArrayList<>());
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
    }

    //请求帖子列表接口
    private void getData() {
        // A refresh always asks for page 0 and other loads use index. For example, after a refresh
        // has set index to 1, a load-more asks for page 1.
        presenter.getArticleList(isRefresh ? 0 : index, pageSize, postBarId, "HOT");
    }

    //置顶接口
    private void stickData(String articleId) {
        // stickResult dismisses this dialog on both success and failure.
        DialogLoadingManager.showProgressDialog(mContext, "正在请求");
        presenter.stick(articleId);
    }

    //取消置顶接口
    private void unStickData(String articleId) {
        DialogLoadingManager.showProgressDialog(mContext, "正在请求");
        presenter.unStick(articleId);
    }

    //点赞接口
    private void thumbsupData(String articleId) {
        // No dialog is shown here; the like state was already changed on screen before this call.
        presenter.thumbsup(articleId);
    }

    //取消点赞接口
    private void unThumbsupData(String articleId) {
        presenter.unThumbsup(articleId);
    }

    //发布内容屏蔽接口
    private void shieldData(String articleId) {
        DialogLoadingManager.showProgressDialog(mContext, "正在请求");
        presenter.articleShield(articleId);
    }

    //删除帖子接口
    private void delArticle(String articleId) {
        DialogLoadingManager.showProgressDialog(mContext, "正在删除");
        presenter.delArticle(articleId);
    }

    //发送消息接口
    private void getSendMessageData(String pin) {
        DialogLoadingManager.showProgressDialog(mContext, "正在发送");
        // Sends the post stored in the id field, not a parameter, to the friend picked in
        // onActivityResult.
        presenter.sendArticleMessage(pin, id);
    }

    @Override
    protected void bindEvent() {
        //item点击
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores a second tap on the same view within 1000 ms.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
            // The detail screen receives the whole bean, cast to Serializable, as an extra.
            startActivity(new Intent(mContext, PostDetailsActivity.class).putExtra("detailBean", (Serializable)
                    this.adapter.getData().get(position)));
        });

        //item里子view点击
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
            switch (view.getId()) {
                case R.id.tv_more: {
                    // A null user is treated as logged out, so the app goes to login instead of
                    // showing the popup.
                    if (MyApplication.getApplication().getUser_2() == null) {
                        AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                        return;
                    }
                    showMorePop(position);
                }
                break;
                case R.id.iv_head: {
                    // Opens the profile of the post's author by its pin.
                    mContext.startActivity(new Intent(mContext, MineCenterActivity.class)
                            .putExtra("pin", this.adapter.getData().get(position).getPin()));
                }
                break;
            }
        });

        //下拉刷新、上拉加载
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a synthetic ACTION_CANCEL so the list stops any gesture it is tracking
                // before new rows are appended.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Closes the footer after 2 s if no result has arrived; getArticleListResult
                // finishes it at once when one does.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新 重置index
                isLoadMoreData = false;
                // With isRefresh set, getData asks for page 0 and the result replaces the list.
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });

        //图片item点击
        adapter.setOnFileClickListener(new CircleListAdapter.OnFileClickListener() {
            @Override
            public void onItemPicClick(View view, int position, int index) {
                ViewGroup layoutView = (ViewGroup) view;
                List<FilesBean> urls = new ArrayList<>();
                // Reads one thumbnail per resource. Each child of the clicked layout is expected
                // to be a LinearLayout whose first child is the RoundedImageView.
                for (int i = 0; i < adapter.getData().get(position).getResources().size(); i++) {
                    RoundedImageView iv_item = (RoundedImageView) ((LinearLayout) layoutView.getChildAt(i)).getChildAt(0);
                    //遍历图片控件的位置和大小信息，设置到FilesBean中，用于传递给PhotoFragment
                    Rect mBounds = new Rect();
                    // Gives the thumbnail's on-screen bounds to the preview together with its URL.
                    iv_item.getGlobalVisibleRect(mBounds);
                    FilesBean fileBeans = new FilesBean();
                    // The full image URL is a fixed host prefix plus the resource's stored content
                    // path.
                    fileBeans.setUrl("https://upload.sample.example" + adapter.getData().get(position).getResources().get(i).getContent());
                    fileBeans.setmBounds(mBounds);
                    urls.add(fileBeans);
                }
                // Opens the preview at the tapped image, with dot indicators and drag-to-close
                // turned off.
                GPreviewBuilder.from(Objects.requireNonNull(getActivity())).setData(urls).setCurrentIndex(index)
                        .setUserFragment(PhotoFragment.class).setDrag(false, 0.3f).setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }

            @Override
            public void onItemLikeClick(View view, int position, boolean isPraised) {
                if (view.getId() == R.id.likeButton) {
                    if (MyApplication.getApplication().getUser_2() == null) {
                        AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                        return;
                    }
                    // The login check comes before the 500 ms debounce, so a logged-out tap always
                    // leads to login.
                    if (OnFastClickUtil.isFastDoubleClick(view, 500)) return;
                    PostListBean.ListBean bean = adapter.getData().get(position);
                    // Optimistic toggle: the count and flag change locally before the request, and
                    // thumbsupResult/unThumbsupResult undo the change if it fails. Values other
                    // than "YES" or "NO" do nothing.
                    if (bean.getIsLike().equals("YES")) {
                        //已点赞--》取消点赞
                        bean.setThumbsupCount(bean.getThumbsupCount() - 1);
                        bean.setIsLike("NO");
                        unThumbsupData(bean.getId());
                    } else if (bean.getIsLike().equals("NO")) {
                        //未点赞--》点赞
                        bean.setThumbsupCount(bean.getThumbsupCount() + 1);
                        bean.setIsLike("YES");
                        thumbsupData(bean.getId());
                    }
                }
            }
        });
    }

    //显示更多操作弹窗
    private void showMorePop(int position) {
        // Builds the option labels in display order. If the viewer owns the circle, a stick or
        // unstick entry comes first: isTop 1 gives unstick, 2 gives stick, and other values give
        // neither. Next come share, then report and shield for other people's posts, then delete
        // for the circle owner, then cancel. Example: the owner viewing their own unpinned post
        // sees stick, share, delete, cancel.
        List<String> auth = new ArrayList<>();
        PostListBean.ListBean bean = adapter.getData().get(position);
        if (isCircleOwner) {
            if (bean.getIsTop() == 1) {
                //已置顶--》取消置顶
                auth.add("取消置顶");
            } else if (bean.getIsTop() == 2) {
                //未置顶--》置顶
                auth.add("置顶");
            }
        }
        auth.add("分享");
        if (!bean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            //非本人帖子
            auth.add("举报");
            auth.add("屏蔽");
        }
        if (isCircleOwner) {
            auth.add("删除");
        }
        auth.add("取消");
        new BottomPopup(mContext).showPopupWindow(auth, (view, position1) -> {
            // Matches on the label text, so each label added above must equal its case exactly.
            // Cancel matches no case and returns true.
            switch (auth.get(position1)) {
                case "置顶":
                    stickData(bean.getId());
                    break;
                case "取消置顶":
                    unStickData(bean.getId());
                    break;
                case "举报":
                    startActivity(new Intent(mContext, ReportActivity.class).putExtra("type", "article").putExtra("toId", bean.getId()));
                    break;
                case "屏蔽":
                    shieldData(bean.getId());
                    break;
                case "删除":
                    // Deletion goes to the server only after the user confirms the dialog.
                    TipsDialog dialog = new TipsDialog(mContext, "删除帖子", "您正在删除帖子，是否确认？");
                    dialog.setOnClickListener(isConfirmed -> {
                        if (isConfirmed) {
                            delArticle(bean.getId());
                        }
                    });
                    dialog.show();
                    break;
                case "分享":
                    showSharePop(bean);
                    return false;
            }
            return true;
        });
    }

    //分享弹窗
    private void showSharePop(PostListBean.ListBean bean) {
        BottomCommonSharePopup shareDialog = new BottomCommonSharePopup(mContext);
        shareDialog.setOnItemClickListener((view, index, plat) -> {
            // Entry 0 of the share popup sends to an in-app friend; every other entry shares to an
            // external platform.
            if (index == 0) {
                //选择好友发送
                id = bean.getId();
                startActivityForResult(new Intent(mContext, SelectFriendActivity.class).putExtra("type", 5), 1001);
            } else {
                String videoUrl = "";
                List<String> imgUrl = new ArrayList<>();
                // The scene carries the post id, the sharer's pin and the post scene type, for use
                // by the link opened on the other side.
                Scene scene = new Scene();
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", bean.getId());
                map.put("pin", MyApplication.getApplication().getUserPin());
                map.put("scene", ShareCommonUtil.SCENE_POST);
                scene.setPath(ShareCommonUtil.POST_PATH);
                scene.setParams(map);
                String title = String.format("好友：%s", bean.getUser().getAlias());
                // An empty post text is replaced by a default description.
                String desc = TextUtils.isEmpty(bean.getContent()) ? "发布优质帖子，火速围观~" : bean.getContent();
                if (bean.getResources() != null && !bean.getResources().isEmpty()) {
                    for (int i = 0; i < bean.getResources().size(); i++) {
                        // Image posts add every resource URL. Video posts add only the first
                        // resource's cover and video URL, then stop. Other types add nothing.
                        if (bean.getType().equals("img")) {
                            imgUrl.add(bean.getResources().get(i).getContent());
                        } else if (bean.getType().equals("video")) {
                            // Derives the cover by replacing "/video" with "/svideo", cutting at
                            // the first dot and appending ".jpeg". For example, "/video/abc.mp4"
                            // becomes "/svideo/abc.jpeg".
                            imgUrl.add(bean.getResources().get(i).getContent().replace("/video", "/svideo").split("\\.")[0] + ".jpeg");
                            videoUrl = bean.getResources().get(i).getContent();
                            break;
                        }
                    }
                }
                String web_url = "https://api.sample.example/invite/#/open?type=post&path=/scene/post&id=" + bean.getId();
                // Douyin gets its own setup without the scene. Every other platform gets
                // initNormal with the scene and a different first boolean flag.
                if (plat.getName().equals(Douyin.NAME)) {
                    OtherShareUtils.getInstance().initDouYin(mContext, plat, title, desc, imgUrl, videoUrl,
                            web_url, true, true);
                } else {
                    OtherShareUtils.getInstance().initNormal(mContext, plat, scene, title, desc, imgUrl, videoUrl,
                            web_url, false, true);
                }
            }
        });
        shareDialog.showPopupWindow();
    }

    //绑定事件
    public void bindSwipeEvent(PostBarListBean.ListBean hasJoined) {
        // isCircleOwner changes only when the pin is present and the view exists; otherwise it
        // keeps its earlier value, which starts as false.
        if (hasJoined.getPin() != null && recycleView != null) {
            isCircleOwner = hasJoined.getPin().equals(MyApplication.getApplication().getUserPin());
        }
        // Loads unless the type is "SELF" with a userLevel other than 3. Example: SELF at level 3
        // loads; SELF at level 1 does not.
        if (!hasJoined.getType().equals("SELF") || hasJoined.getUserLevel() == 3) {
            getData();
        }
    }

    @Override
    public void getArticleListResult(PostListBean listBean, Object paramObject, String msg) {
        // Both indicators are closed whichever mode started the request.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null result counts as a failed request: it shows the empty view and the message and
        // clears both mode flags.
        if (listBean == null) {
            //全部接口没数据显示缺省图
            ll_empty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, msg);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }
        // A null list leaves the adapter and index unchanged; only the flags are cleared below.
        if (listBean.getList() != null) {
            // An empty load-more page leaves index unchanged, so the next load-more asks for the
            // same page again.
            if (isLoadMoreData) {
                if (!listBean.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(listBean.getList()));
                }
            } else if (isRefresh) {
                index = 1;
                if (listBean.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(listBean.getList()));
            } else {
                index = 1;
                if (listBean.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(listBean.getList()));
            }
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    //动态化三种数据类型
    private List<PostListBean.ListBean> conformityData(List<PostListBean.ListBean> list) {
        // Drops every type other than text, img or video, so a page can show fewer items than
        // pageSize. Kept items get itemType 1, 2 or 3.
        List<PostListBean.ListBean> beans = new ArrayList<>();
        for (PostListBean.ListBean bean : list) {
            if (bean.getType().equals("text")) {
                bean.itemType = 1;
                beans.add(bean);
            } else if (bean.getType().equals("img")) {
                bean.itemType = 2;
                beans.add(bean);
            } else if (bean.getType().equals("video")) {
                bean.itemType = 3;
                beans.add(bean);
            }
        }
        return beans;
    }

    @Override
    public void stickResult(Object resultPayload, Object paramObject, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, msg);
            return;
        }
        // Goes back to the top and reloads. With index at 0 and neither flag set, getData asks for
        // page 0 and the plain branch replaces the list.
        recycleView.smoothScrollToPosition(0);
        index = 0;
        getData();
        RxBus.get().post("circle_stick_or_not_new", true);
    }

    @Override
    public void unStickResult(Object resultPayload, Object paramObject, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, msg);
            return;
        }
        // Same reload as stickResult, but without scrolling.
        index = 0;
        getData();
        RxBus.get().post("circle_stick_or_not_new", true);
    }

    @Override
    public void articleShieldResult(Object resultPayload, String articleId, Object param, String hintMessage) {
        DialogLoadingManager.dismissProgressDialog();
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, hintMessage);
            return;
        }
        ToastUtil.showToast(mContext, "屏蔽成功");
        // This fragment also subscribes to this tag through shieldItem, so the post leaves this
        // list through the bus as well.
        RxBus.get().post("circle_shield_post", articleId);
    }

    @Override
    public void thumbsupResult(Object resultPayload, String id, Object paramObject, String msg) {
        // Success needs no change. On failure, the first post with this id loses the like and
        // count that onItemLikeClick added.
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, msg);
            //失败后取消点赞
            for (int i = 0; i < adapter.getData().size(); i++) {
                PostListBean.ListBean listBean = adapter.getData().get(i);
                if (listBean.getId().equals(id)) {
                    listBean.setIsLike("NO");
                    listBean.setThumbsupCount(listBean.getThumbsupCount() - 1);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void unThumbsupResult(Object resultPayload, String id, Object paramObject, String msg) {
        // Mirror of thumbsupResult: a failed unlike restores the like and its count.
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, msg);
            //失败后点赞
            for (int i = 0; i < adapter.getData().size(); i++) {
                PostListBean.ListBean listBean = adapter.getData().get(i);
                if (listBean.getId().equals(id)) {
                    listBean.setIsLike("YES");
                    listBean.setThumbsupCount(listBean.getThumbsupCount() + 1);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void delArticleResult(Object resultPayload, String id, Object paramObject, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, msg);
            return;
        }
        // Removes the first post with this id and rebinds the whole list. Three bus events then
        // tell other lists about the change.
        for (int i = 0; i < adapter.getData().size(); i++) {
            PostListBean.ListBean listBean = adapter.getData().get(i);
            if (listBean.getId().equals(id)) {
                adapter.getData().remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        RxBus.get().post("circle_stick_or_not_new", true);
        RxBus.get().post("circle_stick_or_not_user", true);
        RxBus.get().post("mine_delete_circle", id);
    }

    @Override
    public void sendArticleMessageResult(Object resultPayload, String pin, Object arbitraryData, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (resultPayload == null) {
            ToastUtil.showToast(mContext, error);
            return;
        }
        // Opens a peer-to-peer chat whose account is "bars_" followed by the pin passed back by
        // the presenter.
        NimUIKit.startP2PSession(mContext, "bars_" + pin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected friend with a non-empty pin is sent the post, even when several
        // were selected.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                List<FriendBean.ListBean> list = data.getParcelableArrayListExtra("data");
                if (list == null || list.isEmpty()) return;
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
                    ToastUtil.showToast(mContext, "选择的好友pin为空");
                }
            }
        }
    }

    /**
     * Publishing a post or a stick change announced under the hot tag pulls the list back to its
     * first page.
     */
    @Subscribe(tags = {
            @Tag("circle_publish_post"),
            @Tag("circle_stick_or_not_hot")}, thread = EventThread.MAIN_THREAD)
    public void onEventPublishPost(Boolean data) {
        // autoRefresh runs onRefresh through the listener, which reloads page 0.
        layoutRefresh.autoRefresh();
    }

    @Subscribe(tags = {
            @Tag("circle_refresh_post_item")}, thread = EventThread.MAIN_THREAD)
    public void refreshItem(PostListBean.ListBean listBean) {
        // Copies only the like count, like flag and comment count onto the matching post; a post
        // id not in the list changes nothing.
        for (int i = 0; i < adapter.getData().size(); i++) {
            PostListBean.ListBean bean = adapter.getData().get(i);
            if (bean.getId().equals(listBean.getId())) {
                bean.setThumbsupCount(listBean.getThumbsupCount());
                bean.setIsLike(listBean.getIsLike());
                bean.setCommentCount(listBean.getCommentCount());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(tags = {
            @Tag("circle_shield_post")}, thread = EventThread.MAIN_THREAD)
    public void shieldItem(String id) {
        // Removes the first post with this id and animates its removal; an unknown id does
        // nothing.
        for (int i = 0; i < adapter.getData().size(); i++) {
            PostListBean.ListBean bean = adapter.getData().get(i);
            if (bean.getId().equals(id)) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }
}
