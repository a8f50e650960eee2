/*
 * Shows one user's posts in a paged, pull-to-refresh list where the viewer can open, preview,
 * like, pin, hide, publish, delete and share them. getDataByType picks the own-posts or by-pin
 * request, and the matching page-result callback reads the shared isRefresh, isLoadMoreData and
 * index fields to decide whether to replace or append adapter data. Likes and visibility changes
 * edit the adapter item before the request is sent, and the result callbacks roll the item back
 * when the response body is null. Pin, unpin, delete and successful visibility results post RxBus
 * events so other circle lists reload. RxBus tags also let other screens ask this list to refresh,
 * sync a post's counts or drop a post. Sharing to a friend stores the post id, opens a friend
 * picker and sends the post to the first picked friend that has a pin.
 */
package com.lanrilix.yetan.fragment.mine.profile;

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
import android.widget.TextView;

import cn.sharesdk.douyin.Douyin;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.CircleCenterActivity;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.adapter.UserCircleAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.FriendBean;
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

public class UserCircleFragment extends BaseFragment<ModelPresenter> implements PresenterView.UserArticalPageView, PresenterView.UserArticleAuthStickView, PresenterView.ArticleThumbsupView, PresenterView.SendArticleMessageView {

    private RecyclerView recycleView;
    private UserCircleAdapter adapter;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Next page number to request on load-more. It starts at 0 for the first load, and a
     * successful first load or refresh sets it to 1. Each non-empty load-more page then adds one,
     * so requests go 0, 1, 2 and so on.
     */
    private int index = 0;
    private int pageSize = 20;

    /**
     * These two mode flags are set by the refresh/load-more listener before a request and read by
     * the page-result callbacks. The callbacks clear both flags when they finish, so a later load
     * with neither flag set counts as an initial load that replaces the list.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    private String pin;
    /**
     * Post id held between choosing "send to friend" in the share popup and the friend picker
     * returning in onActivityResult. getSendMessageData sends this id.
     */
    private String id;

    /**
     * The pin travels in the arguments Bundle under "pin" and is read back in intData. Because of
     * that, a fragment created with the plain constructor has no pin.
     */
    public static UserCircleFragment newInstance(String pin) {
        Bundle bundle = new Bundle();
        bundle.putString("pin", pin);
        UserCircleFragment fragment = new UserCircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_user_circle_layout;
    }

    @Override
    protected void initView(View contentView) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // intData dereferences pin with equals, so getDataByType needs this argument to be
        // present.
        pin = getArguments().getString("pin");
        adapter = new UserCircleAdapter(new ArrayList<>());
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        getDataByType();
    }

    /**
     * Refresh always asks for page 0 whatever index holds. Initial loads and load-more use index.
     * The fragment's own user gets selfArticlePage, and anyone else gets the by-pin endpoint.
     */
    private void getDataByType() {
        if (pin.equals(MyApplication.getApplication().getUserPin())){
            presenter.selfArticlePage(isRefresh ? 0 : index,pageSize);
        }else {
            presenter.articlePageByPin(isRefresh ? 0 : index,pageSize,pin);
        }
    }

    private void stickData(String id) {
        presenter.stickSelfArticle(id);
    }

    private void unStickData(String id) {
        presenter.unStickSelfArticle(id);
    }

    private void setArticleAuthData(String id, String auth) {
        presenter.setArticleAuth(id, auth);
    }

    private void thumbsupData(String id){
        presenter.thumbsup(id);
    }

    private void unThumbsupData(String id){
        presenter.unThumbsup(id);
    }

    /**
     * The progress dialog opened here is dismissed in sendArticleMessageResult. The post id comes
     * from the id field set in showSharePop, not from a parameter.
     */
    private void getSendMessageData(String pin) {
        DialogLoadingManager.showProgressDialog(mContext, "正在发送");
        presenter.sendArticleMessage(pin,id);
    }

    UserSelfBean userBean;
    /**
     * Stores the viewer's profile for later use. showMorePop offers pin/unpin only when this is
     * set and the user level is not 1, and showSharePop reads the nickname from it for the share
     * title.
     */
    public void getUserInfoData(UserSelfBean bean){
        this.userBean = bean;
    }

    @Override
    protected void bindEvent() {
        // The full list item is passed to the details screen as a Serializable extra under
        // "detailBean". Taps within 1000 ms on the same view are dropped by the fast-click guard.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            startActivity(new Intent(mContext, PostDetailsActivity.class)
                    .putExtra("detailBean", (Serializable) this.adapter.getData().get(position))
            );

        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.tv_more) {
                // The more menu needs a logged-in session. When getUser_2 returns null,
                // exitToLoginActivity is called instead of opening the popup.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                showMorePop(position);
            } else if (viewId == R.id.tv_circle_name) {
                startActivity(new Intent(mContext, CircleCenterActivity.class)
                        .putExtra("postBarId", this.adapter.getData().get(position).getPostBarId()));
            }
        });

        // Both handlers set the mode flags before calling getDataByType, because the page-result
        // callbacks use those flags to decide between appending and replacing.
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;

                // A synthetic ACTION_CANCEL aborts any touch gesture the list is still tracking
                // when load-more starts.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL,
                        0, 0, 0));

                // finishLoadMore(2000) ends the loading footer after 2000 ms even if no response
                // arrives. The result callbacks call finishLoadMore() without a delay as soon as
                // data comes back. finishRefresh(2000) below does the same for the header.
                layoutRefresh.finishLoadMore(2000);

                getDataByType();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;

                layoutRefresh.finishRefresh(2000);

                getDataByType();
            }
        });

        adapter.setOnFileClickListener(new UserCircleAdapter.OnFileClickListener() {
            @Override
            public void onItemPicClick(View view, int parentPosition, int position) {
                // Builds one preview entry per resource of the tapped post. Each entry pairs the
                // full image URL with the on-screen bounds of its thumbnail, so the preview can
                // open from where the image sits.
                List<FilesBean> imgBeans = new ArrayList<>();

                ViewGroup layout_img = (ViewGroup) view;
                // The container is assumed to hold, at child i, a LinearLayout whose first child
                // is the RoundedImageView for resource i. The loop is bounded by the resource
                // count, not by the view's child count.
                for (int i = 0; i < adapter.getData().get(parentPosition).getResources().size(); i++) {
                    LinearLayout layout = (LinearLayout) layout_img.getChildAt(i);
                    RoundedImageView imageView = (RoundedImageView) layout.getChildAt(0);
                    Rect itemBounds = new Rect();
                    imageView.getGlobalVisibleRect(itemBounds);
                    FilesBean bean = new FilesBean();
                    bean.setUrl("https://upload.app.example" + adapter.getData().get(parentPosition).getResources().get(i).getContent());
                    bean.setmBounds(itemBounds);
                    imgBeans.add(bean);
                }


                // The preview opens at the tapped thumbnail's position, renders pages with
                // PhotoFragment, disables drag-to-close and shows a dot indicator.
                GPreviewBuilder.from(Objects.requireNonNull(getActivity()))
                        .setData(imgBeans)
                        .setCurrentIndex(position)
                        .setUserFragment(PhotoFragment.class)
                        .setDrag(false, 0.3f)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }

            @Override
            public void onItemLikeClick(View view, int position, boolean isLike) {
                if (view.getId() == R.id.likeButton) {
                    if (MyApplication.getApplication().getUser_2() == null) {
                        AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                        return;
                    }

                    // The login check runs before the 500 ms fast-click guard, so a logged-out tap
                    // always goes to login.
                    if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                        return;
                    }

                    // The like state and count are flipped locally before the request. Example:
                    // isLike "NO" with count 4 becomes "YES" with 5, then thumbsup is sent.
                    // thumbsupResult restores "NO" and 4 if the response body is null. Values
                    // other than "YES" or "NO" change nothing.
                    PostListBean.ListBean bean = adapter.getData().get(position);
                    if (bean.getIsLike().equals("YES")){
                        bean.setThumbsupCount(bean.getThumbsupCount() - 1);
                        bean.setIsLike("NO");

                        unThumbsupData(bean.getId());
                    }else if (bean.getIsLike().equals("NO")){
                        bean.setThumbsupCount(bean.getThumbsupCount() + 1);
                        bean.setIsLike("YES");

                        thumbsupData(bean.getId());
                    }
                }
            }
        });
    }

    /**
     * The menu labels are built from the post's state, and the click handler later switches on the
     * label text. Because of this, the strings added here and the case labels below must match
     * exactly.
     */
    private void showMorePop(int position) {
        List<String> stringList = new ArrayList<>();

        PostListBean.ListBean bean = adapter.getData().get(position);
        // The pin entry is shown as "unpin" when getIsTop is 1 and as "pin" otherwise. The whole
        // entry is left out when userBean is null or the user level is 1.
        if (userBean != null && userBean.getUserLevel() != 1){
            stringList.add(bean.getIsTop() == 1 ? "取消置顶":"置顶");
        }

        // Private posts get delete and make-public. Any other openType gets share, delete and
        // make-private. Cancel is always last and has no case below, so choosing it only returns
        // true.
        if (bean.getOpenType().equals("PRIVATE")) {
            stringList.add("删除");
            stringList.add("公开");
        }else {
            stringList.add("分享");
            stringList.add("删除");
            stringList.add("私密");
        }
        stringList.add("取消");

        // The handler returns false for share and true for every other entry, including cancel and
        // the cases that stop with a toast.
        new BottomPopup(mContext).showPopupWindow(stringList, (itemView, pos) -> {
            switch (stringList.get(pos)) {
                case "删除":
                    TipsDialog dialog = new TipsDialog(mContext, "删除帖子", "您正在删除帖子，是否确认？");
                    dialog.setOnClickListener(positive -> {
                        if (positive) {
                            presenter.delArticle(bean.getId());
                            DialogLoadingManager.showProgressDialog(mContext, "正在删除");
                        }
                    });
                    dialog.show();
                    break;

                case "置顶":
                    if (bean.getOpenType().equals("PRIVATE")){
                        ToastUtil.showToast(mContext, "已设为隐私的帖子不能设为置顶");
                        break;
                    }

                    stickData(bean.getId());
                    break;

                case "取消置顶":
                    unStickData(bean.getId());
                    break;

                // Making a post private is refused while it is pinned. If it is not pinned, there
                // is no break, so control falls through into the make-public case and
                // setArticleAuth toggles the visibility.
                case "私密":
                    if (bean.getIsTop() ==1){
                        ToastUtil.showToast(mContext, "已设为置顶的帖子不能设为私密");
                        break;
                    }
                case "公开":
                    setArticleAuth(position);
                    break;

                case "分享":
                    showSharePop(bean);
                    return false;
            }
            return true;
        });
    }
    private void showSharePop(PostListBean.ListBean bean) {
        BottomCommonSharePopup commonSharePopup = new BottomCommonSharePopup(mContext);
        // The share popup reports a position and a platform. Position 0 is the in-app
        // send-to-friend path, and every other position goes to an external platform through
        // OtherShareUtils.
        commonSharePopup.setOnItemClickListener(((view, position, platform) -> {
            // The post id is parked in the id field because the friend picker's result arrives
            // later in onActivityResult under request code 1001.
            if (position == 0){
                id = bean.getId();
                startActivityForResult(new Intent(mContext, SelectFriendActivity.class)
                        .putExtra("type", 5),1001);
            }else {
                List<String> stringList = new ArrayList<>();
                String content_url = "";

                Scene scene = new Scene();
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", bean.getId());
                params.put("pin", MyApplication.getApplication().getUserPin());
                params.put("scene", ShareCommonUtil.SCENE_POST);
                scene.setPath(ShareCommonUtil.POST_PATH);
                scene.setParams(params);

                // When the post has no text, a fixed promotional line is used as the share body.
                String title = String.format("好友：%s", userBean.getNickName());
                String content = TextUtils.isEmpty(bean.getContent()) ? "发布优质帖子，火速围观~" : bean.getContent();

                // Image posts add every resource path as a share image. Video posts add only the
                // first resource: its path becomes a thumbnail path, and the video path becomes
                // content_url.
                if (bean.getResources() != null && !bean.getResources().isEmpty()){
                    for (int i = 0;i < bean.getResources().size();i ++){
                        if (bean.getType().equals("img")){
                            stringList.add(bean.getResources().get(i).getContent());
                        }else if (bean.getType().equals("video")){
                            // Example: "/video/abc.mp4" becomes "/svideo/abc.mp4", split("\\.")[0]
                            // keeps "/svideo/abc", and the result is "/svideo/abc.jpeg".
                            // Everything after the first dot anywhere in the path is dropped.
                            stringList.add(bean.getResources().get(i).getContent().replace("/video", "/svideo").split("\\.")[0] + ".jpeg");
                            content_url = bean.getResources().get(i).getContent();
                            break;
                        }
                    }
                }

                String url = "https://api.app.example/invite/#/open?type=post&path=/scene/post&id="+bean.getId();

                // Douyin shares go through initDouYin. Every other platform uses initNormal, which
                // also takes the Scene built above.
                if (platform.getName().equals(Douyin.NAME)){
                    OtherShareUtils.getInstance().initDouYin(mContext,platform,title,content,stringList,content_url,url,true,true);
                }else {
                    OtherShareUtils.getInstance().initNormal(mContext,platform,scene,title,content,stringList,content_url,url,false,true);
                }
            }
        }));
        commonSharePopup.showPopupWindow();
    }

    /**
     * This is an optimistic toggle: PUBLIC becomes PRIVATE and sends "NO", while PRIVATE becomes
     * PUBLIC and sends "YES". setArticleAuthResult uses the sent type to restore the old value if
     * the request fails.
     */
    private void setArticleAuth(int position) {
        PostListBean.ListBean bean = adapter.getData().get(position);
        if (bean.getOpenType().equals("PUBLIC")){
            bean.setOpenType("PRIVATE");
            setArticleAuthData(bean.getId(),"NO");
        }else if (bean.getOpenType().equals("PRIVATE")){
            bean.setOpenType("PUBLIC");
            setArticleAuthData(bean.getId(),"YES");
        }

        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the friend-picker result started from showSharePop with code 1001 is handled here.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            List list = data.getParcelableArrayListExtra("data");
            if (list != null && !list.isEmpty()) {
                String pin = "";
                // Only the first selected friend with a non-empty pin receives the post. Friends
                // picked after it are ignored.
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(((FriendBean.ListBean) list.get(i)).getPin())){
                        pin = ((FriendBean.ListBean) list.get(i)).getPin();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(pin)){
                    getSendMessageData(pin);
                }else {
                    ToastUtil.showToast(mContext, "选择的好友pin为空");
                }
            }
        }
    }

    @Override
    public void articlePageByPinResult(PostListBean postListBean, Object error, String success) {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A null body means the request failed. The empty view is shown and success holds the
        // message to toast. Unlike selfArticlePageResult, this early return leaves both mode flags
        // as they were.
        if (postListBean == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
            ToastUtil.showToast(mContext, success);
            return;
        }

        if (postListBean.getList() != null) {
            // An empty load-more page leaves index and the list unchanged, so the next load-more
            // asks for the same page again.
            if (isLoadMoreData) {
                if (!postListBean.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(postListBean.getList()));
                }
            } else {
                // The refresh branch and the initial-load branch do the same thing: index is set
                // to 1 and the list is replaced, with the empty view shown for zero items.
                if (isRefresh) {
                    index = 1;
                    if (postListBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("此处空空如也～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(postListBean.getList()));
                } else {
                    index = 1;
                    if (postListBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("此处空空如也～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(postListBean.getList()));
                }
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
        }

        // The flags are cleared so that an unrelated reload, such as the one after pin or unpin,
        // runs as an initial load.
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override
    public void selfArticlePageResult(PostListBean postListBean, Object error, String success) {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        if (postListBean == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("赶紧去关注有趣的圈子吧～");
            ToastUtil.showToast(mContext, success);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }

        if (postListBean.getList() != null) {
            if (isLoadMoreData) {
                if (!postListBean.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(postListBean.getList()));
                }
            } else {
                if (isRefresh) {
                    index = 1;
                    if (postListBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("赶紧去关注有趣的圈子吧～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(postListBean.getList()));
                } else {
                    index = 1;
                    if (postListBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("赶紧去关注有趣的圈子吧～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(conformityData(postListBean.getList()));
                }
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("赶紧去关注有趣的圈子吧～");
        }

        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Sets each post's itemType in place from its type: text becomes 1, img becomes 2 and video
     * becomes 3. Other types keep their existing itemType. The same list is returned for the
     * adapter.
     */
    private List<PostListBean.ListBean> conformityData(List<PostListBean.ListBean> listBeans) {
        for (PostListBean.ListBean bean : listBeans) {
            if (bean.getType().equals("text")) {
                bean.itemType = 1;
            } else if (bean.getType().equals("img")) {
                bean.itemType = 2;
            } else if (bean.getType().equals("video")) {
                bean.itemType = 3;
            }
        }
        return listBeans;
    }

    @Override
    public void setArticleAuthResult(Object postListBean, String id, String type, Object error, String success) {
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getId().equals(id)) {
                    if (type.equals("YES")){
                        adapter.getData().get(i).setOpenType("PRIVATE");
                    }else {
                        adapter.getData().get(i).setOpenType("PUBLIC");
                    }
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            return;
        }
        RxBus.get().post("circle_stick_or_not_hot", true);
        RxBus.get().post("circle_stick_or_not_new", true);
    }

    @Override
    public void stickSelfArticleResult(Object postListBean, String id, Object error, String success) {
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            return;
        }
        // The check below runs on the current adapter data, because the reload just started
        // completes later.
        index = 0;
        recycleView.smoothScrollToPosition(0);
        getDataByType();
        for (PostListBean.ListBean bean : adapter.getData()) {
            if (bean.getId().equals(id)) {
                RxBus.get().post("circle_stick_or_not_hot", true);
                RxBus.get().post("circle_stick_or_not_new", true);
                break;
            }
        }
    }

    @Override
    public void unStickSelfArticleResult(Object postListBean, String id, Object error, String success) {
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            return;
        }
        index = 0;
        getDataByType();
        for (PostListBean.ListBean bean : adapter.getData()) {
            if (bean.getId().equals(id)) {
                RxBus.get().post("circle_stick_or_not_hot", true);
                RxBus.get().post("circle_stick_or_not_new", true);
                break;
            }
        }
    }

    @Override
    public void thumbsupResult(Object postListBean, String id, Object error, String success) {
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            for (int i = 0;i < adapter.getData().size();i ++){
                PostListBean.ListBean bean = adapter.getData().get(i);
                if (bean.getId().equals(id)){
                    bean.setIsLike("NO");
                    bean.setThumbsupCount(bean.getThumbsupCount() - 1);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void unThumbsupResult(Object postListBean, String id, Object error, String success) {
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            for (int i = 0;i < adapter.getData().size();i ++){
                PostListBean.ListBean bean = adapter.getData().get(i);
                if (bean.getId().equals(id)){
                    bean.setIsLike("YES");
                    bean.setThumbsupCount(bean.getThumbsupCount() + 1);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void delArticleResult(Object postListBean, String id, Object error, String success) {
        DialogLoadingManager.dismissProgressDialog();
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(id)) {
                // The item is removed from the adapter's backing list directly, so a full
                // notifyDataSetChanged follows.
                adapter.getData().remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        RxBus.get().post("circle_stick_or_not_hot", true);
        RxBus.get().post("circle_stick_or_not_new", true);
        // Besides the two circle reload tags, the deleted post's id is posted under
        // "mine_delete_circle".
        RxBus.get().post("mine_delete_circle", id);
    }

    @Override
    public void sendArticleMessageResult(Object postListBean, String pin, Object error, String success) {
        DialogLoadingManager.dismissProgressDialog();
        if (postListBean == null) {
            ToastUtil.showToast(mContext, success);
            return;
        }
        NimUIKit.startP2PSession(mContext, "bars_" + pin);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag(value = "circle_stick_or_not_user"))
    public void onEventUpdate(Boolean refresh) {
        layoutRefresh.autoRefresh();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag(value = "circle_refresh_post_item"))
    public void refreshItem(PostListBean.ListBean listBean) {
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

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag(value = "circle_shield_post"))
    public void shieldItem(String id) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(id)) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }
}
