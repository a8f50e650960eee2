/*
 * Shows one circle's newest posts as a paged, pull-to-refresh list and lets the user like, pin,
 * unpin, shield, report, delete and share posts. Every server call goes through the presenter from
 * getMyPresenter, and each answer comes back through one of the Result callbacks, which update the
 * adapter's list in place. Paging is driven by the index, isRefresh and isLoadMoreData fields. The
 * refresh layout sets the flags, getData picks the page, and getArticleListResult reads the flags
 * to choose between replacing and appending rows, then clears them. The first load is started by
 * bindSwipeEvent, not by the fragment's own setup, and RxBus events keep the list in step with
 * other screens in both directions.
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
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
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
 * Implements several presenter view interfaces so that one fragment receives the list, pin,
 * shield, like and share-message results for the posts it shows.
 */
public class NewCircleFragment extends BaseFragment<ModelPresenter> implements PresenterView.ArticleListView, PresenterView.ArticleShieldView, PresenterView.ArticleStickView, PresenterView.ArticleThumbsupView, PresenterView.SendArticleMessageView {

    /**
     * Circle whose posts are listed; read from the arguments set by newInstance and sent with
     * every list request.
     */
    private String postBarId;
    /**
     * Next page number to ask for on load-more. It is 0 before any result, becomes 1 after a first
     * or refreshed page, and grows by one for each non-empty appended page.
     */
    private int index = 0;
    private int pageSize = 20;
    private RecyclerView recycleView;
    private LinearLayout ll_empty;
    private SmartRefreshLayout layoutRefresh;
    private CircleListAdapter adapter;
    /**
     * True only between a pull-to-refresh and its list result; makes getData ask for page 0
     * whatever index holds.
     */
    private boolean isRefresh = false;
    /**
     * True only between a load-more and its list result; tells getArticleListResult to append
     * instead of replacing.
     */
    private boolean isLoadMoreData = false;
    /**
     * Id of the post being shared to a friend, kept from the share choice until the friend picker
     * returns in onActivityResult.
     */
    private String id;
    /**
     * Whether the current user owns this circle; adds the pin, unpin and delete choices to the
     * more menu. Stays false until bindSwipeEvent sets it.
     */
    private boolean isCircleOwner;

    /**
     * Factory that packs the circle id into the arguments, where intData reads it back under the
     * same key.
     */
    public static NewCircleFragment newInstance(String postBarId) {

        Bundle args = new Bundle();

        args.putString("postBarId", postBarId);
        NewCircleFragment fragment = new NewCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View view) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
    }

    /**
     * Sets up an empty adapter and the layout manager but loads nothing; rows arrive only after
     * bindSwipeEvent, an auto-refresh or a user gesture.
     */
    @Override
    protected void intData() {
        postBarId = getArguments().getString("postBarId");

        adapter = new CircleListAdapter(new ArrayList<>());
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
    }


    /**
     * Asks for the newest posts. A refresh always requests page 0; any other call requests page
     * index, so for example after the first page index is 1 and a load-more asks for page 1.
     */
    private void getData() {
        presenter.getArticleList(isRefresh ? 0 : index, pageSize, postBarId, "NEWEST");
    }

    /**
     * The pin and unpin helpers show the loading dialog that stickResult and unStickResult
     * dismiss.
     */
    private void stickData(String articleId) {
        SvgDialogLoadingManager.showProgressDialog(mContext);
        presenter.stick(articleId);
    }

    private void unStickData(String articleId) {
        SvgDialogLoadingManager.showProgressDialog(mContext);
        presenter.unStick(articleId);
    }

    /**
     * Like and unlike calls show no dialog, because the row has already been changed locally
     * before the request is sent.
     */
    private void thumbsupData(String articleId) {
        presenter.thumbsup(articleId);
    }

    private void unThumbsupData(String articleId) {
        presenter.unThumbsup(articleId);
    }

    /**
     * Shield, delete and send each show a loading dialog that their matching Result callback
     * dismisses on success and failure alike.
     */
    private void shieldData(String articleId) {
        DialogLoadingManager.showProgressDialog(mContext, "正在请求");
        presenter.articleShield(articleId);
    }

    private void delArticle(String articleId) {
        DialogLoadingManager.showProgressDialog(mContext, "正在删除");
        presenter.delArticle(articleId);
    }

    /**
     * Sends the post kept in the id field to the chosen friend, so the share flow must set id
     * before the picker is opened.
     */
    private void getSendMessageData(String pin) {
        DialogLoadingManager.showProgressDialog(mContext, "正在发送");
        presenter.sendArticleMessage(pin, id);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_new_circle_layout;
    }

    /**
     * Wires row taps, child-view taps, refresh and load-more gestures, and image and like taps;
     * taps within the debounce window of the previous one on the same view are ignored.
     */
    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            // The tapped row's bean is handed to the details screen as a Serializable extra.
            startActivity(new Intent(mContext, PostDetailsActivity.class).putExtra("detailBean", (Serializable) this.adapter.getData().get(position)));
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_more:
                    // The more menu needs a signed-in user, so with no user the app is sent back
                    // to the login screen and the menu is not shown.
                    if (MyApplication.getApplication().getUser_2() == null) {
                            AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                        return;
                    }
                    showMorePop(position);
                    break;
                case R.id.iv_head:
                    mContext.startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", this.adapter.getData().get(position).getPin()));
                    break;
                default:
                    break;
            }
        });

        // Each gesture sets exactly one mode flag before getData, so the result handler knows
        // whether to append or replace.
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // A synthetic cancel event ends any touch still being tracked by the list before
                // new rows can be appended.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The footer is told to close after 2000 ms at most; getArticleListResult closes
                // it at once when the answer arrives first.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });

        adapter.setOnFileClickListener(new CircleListAdapter.OnFileClickListener() {

            // Here index is the parameter, the tapped picture's position, not the paging field. It
            // becomes the preview's starting picture.
            @Override
            public void onItemPicClick(View view,int i,int index) {
                List<FilesBean> fileBeans = new ArrayList<>();
                ViewGroup parentView = (ViewGroup) view;
                // Child x of the clicked container is taken to be a LinearLayout holding the
                // thumbnail as its first child, one child per resource of post i.
                for (int x = 0; x <adapter.getData().get(i).getResources().size(); x++) {
                    LinearLayout item = (LinearLayout) parentView.getChildAt(x);
                    RoundedImageView imageView = (RoundedImageView) item.getChildAt(0);

                    Rect rect = new Rect();
                    // The thumbnail's on-screen bounds are passed to the preview so it can open
                    // from where the picture sits.
                    imageView.getGlobalVisibleRect(rect);
                    FilesBean filesBean = new FilesBean();
                    // The resource content is a relative path and is prefixed with the upload host
                    // to form a full picture address.
                    filesBean.setUrl("https://upload.app.example" + adapter.getData().get(i).getResources().get(x).getContent());
                    filesBean.setmBounds(rect);
                    fileBeans.add(filesBean);
                }
                // getActivity is required non-null here, so a tap after the fragment is detached
                // throws.
                GPreviewBuilder.from(Objects.requireNonNull(getActivity()))
                        .setData(fileBeans)
                        .setCurrentIndex(index)
                        .setUserFragment(PhotoFragment.class)
                        .setDrag(false, 0.3f)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
                }

            // The like is applied optimistically: count and flag change on the bean first, then
            // the request goes out, and the failure callbacks undo it.
            @Override
            public void onItemLikeClick(View view,int i,boolean isLikeIcon) {
                    if (view.getId() == R.id.likeButton) {
                        if (MyApplication.getApplication().getUser_2() == null) {
                            AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                            return;
                        }
                        // A shorter 500 ms debounce than row taps, so a quick second tap does not
                        // send a like and an unlike back to back.
                        if (OnFastClickUtil.isFastDoubleClick(view, 500L)) {
                            return;
                        }
                        PostListBean.ListBean listBean = adapter.getData().get(i);
                        // Flag "YES" with count 5 becomes "NO" with 4 and sends an unlike; "NO"
                        // with 5 becomes "YES" with 6 and sends a like. Any other flag value does
                        // nothing.
                        if (listBean.getIsLike().equals("YES")) {
                            listBean.setThumbsupCount(listBean.getThumbsupCount() - 1);
                            listBean.setIsLike("NO");
                            unThumbsupData(listBean.getId());
                        } else if (listBean.getIsLike().equals("NO")) {
                            listBean.setThumbsupCount(listBean.getThumbsupCount() + 1);
                            listBean.setIsLike("YES");
                            thumbsupData(listBean.getId());
                        }
                    }
                    }
        });
    }
    /**
     * Builds the menu labels in display order, then dispatches on the chosen label text, so each
     * label here must match a case in the switch below.
     */
    private void showMorePop(int position) {
        List<String> sList = new ArrayList<>();

        PostListBean.ListBean listBean = adapter.getData().get(position);

        // isTop 1 offers unpin and 2 offers pin; any other value offers neither, even to the
        // owner.
        if (isCircleOwner) {
            if (listBean.getIsTop() == 1) {
                sList.add("取消置顶");
            }else if (listBean.getIsTop() == 2) {
                sList.add("置顶");
            }
        }

        sList.add("分享");

        // Report and shield are offered only for posts whose pin differs from the current user's
        // pin.
        if (!listBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            sList.add("举报");
            sList.add("屏蔽");
        }

        if (isCircleOwner) {
            sList.add("删除");
        }

        sList.add("取消");
        // Share returns false, unlike the other choices, and opens the share popup from inside
        // this callback.
        new BottomPopup(mContext).showPopupWindow(sList, (view, position1) -> {
            switch (sList.get(position1)) {
                case "置顶":
                    stickData(listBean.getId());
                    break;
                case "取消置顶":
                    unStickData(listBean.getId());
                    break;

                case "举报":
                    startActivity(new Intent(mContext, ReportActivity.class).putExtra("type","article").putExtra("toId",listBean.getId()));
                    break;

                case "屏蔽":
                    shieldData(listBean.getId());
                    break;

                case "删除":
                    TipsDialog tipsDialog = new TipsDialog(mContext, "删除帖子", "您正在删除帖子，是否确认？");
                    // Deleting waits for the user to confirm in the tips dialog; cancelling sends
                    // nothing.
                    tipsDialog.setOnClickListener((isClickConfirm) -> {
                        if (isClickConfirm) {
                            delArticle(listBean.getId());
                        }
                    });
                    tipsDialog.show();
                    break;

                case "分享":
                    showSharePop(listBean);
                    return false;

                default:
                    break;
            }

            return true;
        });
    }

    /**
     * Choice 0 shares to an in-app friend through the picker; every other choice builds a
     * deep-link scene and hands off to an external platform.
     */
    private void showSharePop(PostListBean.ListBean listBean) {

        BottomCommonSharePopup commonSharePop = new BottomCommonSharePopup(mContext);

        commonSharePop.setOnItemClickListener((view,position, platform) -> {
            if (position == 0) {
                    // The post id is saved before the picker opens because onActivityResult sends
                    // whatever id holds when the result for 1001 arrives.
                    id = listBean.getId();
                    startActivityForResult(new Intent(mContext, SelectFriendActivity.class).putExtra("type",5),1001);
            } else {
                List<String> images = new ArrayList<>();
                String videoPath = "";
                // The scene carries the post id, sharer pin and post scene type so an opened link
                // can route back to this post.
                Scene scene = new Scene();
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", listBean.getId());
                params.put("pin", MyApplication.getApplication().getUserPin());
                params.put("scene", ShareCommonUtil.SCENE_POST);
                scene.setPath(ShareCommonUtil.POST_PATH);
                scene.setParams(params);

                String title = String.format("好友：%s",listBean.getUser().getAlias());
                String desc = TextUtils.isEmpty(listBean.getContent()) ? "发布优质帖子，火速围观~" : listBean.getContent();

                // Image posts share every picture; video posts share only the first video and a
                // cover derived from it, then stop.
                if (listBean.getResources() != null && !listBean.getResources().isEmpty()) {
                    for (int i = 0; i < listBean.getResources().size(); i++) {
                        if (listBean.getType().equals("img")) {
                            images.add(listBean.getResources().get(i).getContent());
                        } else if (listBean.getType().equals("video")) {
                            String ss = listBean.getResources().get(i).getContent(); //使用替换的方法转换视频url 为视频封面url
                            // For example "/video/a1.mp4" becomes "/svideo/a1.mp4", the split
                            // keeps "/svideo/a1", and ".jpeg" gives "/svideo/a1.jpeg"; only the
                            // text before the first dot is kept.
                            ss = ss.replace("/video", "/svideo");
                            String sss[] = ss.split("\\.");
                            images.add(sss[0] + ".jpeg");
                            videoPath = listBean.getResources().get(i).getContent();
                            break;
                        }
                    }
                }

                String webPageUrl = "https://api.app.example/invite/#/open?type=post&path=/scene/post&id=" + listBean.getId();

                // The platform whose name equals Douyin.NAME gets its own share path with
                // different flags; all others go through initNormal with the scene.
                if (platform.getName().equals(Douyin.NAME)) {
                    OtherShareUtils.getInstance().initDouYin(mContext, platform, title, desc, images, videoPath, webPageUrl, true, true);
                }else {
                    OtherShareUtils.getInstance().initNormal(mContext, platform, scene, title, desc, images, videoPath, webPageUrl, false, true);
                }
            }
        });

        commonSharePop.showPopupWindow();

    }

    @Override
    public void getArticleListResult(PostListBean bean, Object extra, String error) {
        // Both indicators are closed because either gesture may have led here.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A failed request shows the empty view and the error and clears the two mode flags. The
        // list and index stay as they were.
        if (bean == null) {
            ll_empty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, error);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }

        // A successful answer with a null list changes no rows and only clears the mode flags
        // below.
        if (bean.getList() != null) {
            if (isLoadMoreData) {
                if (!bean.getList().isEmpty()) {
                    // An empty load-more page leaves index unchanged, so the next load-more asks
                    // for the same page again.
                    index++;
                    adapter.addData(conformityData(bean.getList()));
                }
            } else if (isRefresh) {
                index=1;
                if (bean.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(bean.getList()));
            } else {
               index=1;
                if (bean.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(bean.getList()));

            }
        }

        isLoadMoreData = false;
        isRefresh = false;
    }


    /**
     * After a pin succeeds the list scrolls to the top and reloads; with both mode flags false and
     * index 0, page 0 is fetched and replaces the rows.
     */
    @Override
    public void stickResult(Object o, Object ss, String error) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            return;
        }
        recycleView.smoothScrollToPosition(0);
        index = 0;
        getData();
        // Tells the other circle lists that the pin state changed.
        RxBus.get().post("circle_stick_or_not_hot",true);
    }

    /**
     * Same reload as after pinning, without scrolling to the top first.
     */
    @Override
    public void unStickResult(Object o, Object ss, String error) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            return;
        }
        index = 0;
        getData();
        RxBus.get().post("circle_stick_or_not_hot",true);
    }

    /**
     * On success the shielded post is removed through the circle_shield_post event, which
     * shieldItem below also receives, so this list and any other subscriber drop it the same way.
     */
    @Override
    public void articleShieldResult(Object o, String id, Object extra, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            return;
        }
        ToastUtil.showToast(mContext, "屏蔽成功");
        RxBus.get().post("circle_shield_post", id);
    }

    /**
     * Success needs no work because the row was already updated on tap. On failure the first row
     * with the same id is set back to not liked and its count lowered by one.
     */
    @Override
    public void thumbsupResult(Object o, String id, Object ss, String error) {
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            for (int i = 0; i < adapter.getData().size(); i++) {
                PostListBean.ListBean listBean = adapter.getData().get(i);
                if (listBean.getId().equals(id)) {
                    listBean.setIsLike("NO");
                    listBean.setThumbsupCount(listBean.getThumbsupCount() - 1);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            return;
        }
    }

    /**
     * Mirror of thumbsupResult: a failed unlike restores the liked flag and adds the one back to
     * the count.
     */
    @Override
    public void unThumbsupResult(Object o, String id, Object ss, String error) {
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            for (int i = 0; i < adapter.getData().size(); i++) {
                PostListBean.ListBean listBean = adapter.getData().get(i);
                if (listBean.getId().equals(id)) {
                    listBean.setIsLike("YES");
                    listBean.setThumbsupCount(listBean.getThumbsupCount() + 1);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            return;
        }
    }

    /**
     * Removes the first row whose id matches, then notifies the other circle lists and the user's
     * own post list.
     */
    @Override
    public void delArticleResult(Object o, String id, Object ss, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            return;
        }

        for (int i = 0; i < adapter.getData().size(); i++) {
            PostListBean.ListBean listBean = adapter.getData().get(i);
            if (listBean.getId().equals(id)) {
                adapter.getData().remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        RxBus.get().post("circle_stick_or_not_hot",true);
        RxBus.get().post("circle_stick_or_not_user",true);
        RxBus.get().post("mine_delete_circle",id);
    }

    /**
     * On success opens a one-to-one chat whose account is the friend's pin with the "bars_"
     * prefix.
     */
    @Override
    public void sendArticleMessageResult(Object o, String pin, Object ss, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(mContext, error);
            return;
        }
        NimUIKit.startP2PSession(mContext, "bars_"+pin);
    }

    /**
     * Sets each post's itemType from its type, text 1, image 2, video 3, which the adapter uses to
     * pick a row layout. Posts of any other type are left out of the result.
     */
    private List<PostListBean.ListBean> conformityData(List<PostListBean.ListBean> listData) {

        List<PostListBean.ListBean> messageBeanList = new ArrayList<>();

        for (int j = 0; j < listData.size(); j++) {

            PostListBean.ListBean listBean = listData.get(j);

            if (listBean.getType().equals("text")) {
                listBean.itemType = 1;
                messageBeanList.add(listBean);
            } else if (listBean.getType().equals("img")) {
                listBean.itemType = 2;
                messageBeanList.add(listBean);
            } else if (listBean.getType().equals("video")) {
                listBean.itemType = 3;
                messageBeanList.add(listBean);
            }
        }
        return messageBeanList;
    }

    /**
     * Handles only the friend picker started with code 1001 and a successful result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            List<FriendBean.ListBean> selectData = data.getParcelableArrayListExtra("data");
            if (selectData != null && !selectData.isEmpty()) {

                String pin = "";

                // Only the first selected friend with a non-empty pin receives the post; further
                // selections are ignored.
                for (FriendBean.ListBean listBean : selectData) {
                    if (!TextUtils.isEmpty(listBean.getPin())) {
                        pin = listBean.getPin();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(pin)) {
                    getSendMessageData(pin);
                }else {
                    ToastUtil.showToast(mContext,"选择的好友pin为空");
                }
            }
        }
    }


    /**
     * A new post or a pin change elsewhere triggers an animated refresh, which runs onRefresh and
     * reloads page 0.
     */
    @Subscribe(tags = {@Tag("circle_publish_post"),
            @Tag("circle_stick_or_not_new")},thread = EventThread.MAIN_THREAD)
    public void onEventPublishPost(Boolean flag) {
        layoutRefresh.autoRefresh();
    }

    /**
     * Copies like count, like flag and comment count from an updated post, usually changed on
     * another screen, into the matching row and redraws only that row.
     */
    @Subscribe(tags = {@Tag("circle_refresh_post_item")}, thread = EventThread.MAIN_THREAD)
    public void refreshItem(PostListBean.ListBean item2) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            PostListBean.ListBean item = adapter.getData().get(i);
            if (!item.getId().equals(item2.getId())) {
                continue;
            }
            item.setThumbsupCount(item2.getThumbsupCount());
            item.setIsLike(item2.getIsLike());
            item.setCommentCount(item2.getCommentCount());
            adapter.notifyItemChanged(i);
            break;
        }
    }


    /**
     * Called with the circle's details to decide ownership and start the first load.
     */
    public void bindSwipeEvent(PostBarListBean.ListBean barDetail) {
        // Ownership is set only when the circle has a pin and the views exist; otherwise
        // isCircleOwner keeps its previous value.
        if (barDetail.getPin() != null && recycleView !=null) {
            isCircleOwner = barDetail.getPin().equals(MyApplication.getApplication().getUserPin());
        }
        // Posts are loaded unless the circle type is "SELF"; a "SELF" circle still loads when the
        // user level is 3.
        if (!barDetail.getType().equals("SELF") || barDetail.getUserLevel() == 3) {
            getData();
        }
    }

    /**
     * Drops the first row with the shielded id and animates its removal; ids not in the list are
     * ignored.
     */
    @Subscribe(tags = @Tag("circle_shield_post"), thread = EventThread.MAIN_THREAD)
    public void shieldItem(String articleId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            PostListBean.ListBean listBean = adapter.getData().get(i);
            if (listBean.getId().equals(articleId)) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }
}
