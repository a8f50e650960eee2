/*
 * Shows a paged list of a user's posts inside the profile screen and handles the actions on each
 * post. intData reads the pin argument and loads the first page; getDataByType then calls the
 * presenter's own-feed or other-user feed request, depending on whether that pin is the logged-in
 * user's. Presenter callbacks land in the *Result and *Success methods, which update the adapter's
 * list in place. The fields index, isRefresh and isLoadMoreData carry paging state between a
 * request and its result. The fields currentPosition and id carry the target item between a click
 * and the later callback. RxBus posts keep other screens in step, and subscriptions do the same
 * for this list.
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
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.dynamic.AttentionDetailsActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.adapter.UserDynamicAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.AttentionBean;
import com.lanrilix.yetan.bean.AttentionItemBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.FriendBean;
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

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * @describe（个人详情界面中的动态）
 */
public class UserDynamicFragment extends BaseFragment<ModelPresenter> implements PresenterView.UserDynamicView, PresenterView.PraiseView,
        PresenterView.UserDynamicAuthStickView, PresenterView.SendDynamicMessageView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Owner of the listed posts, read from the arguments in intData. Compared with the logged-in
     * pin to choose which feed request is sent.
     */
    private String pin;
    /**
     * Next page to request. It is reset to 1 after any full reload and incremented after each
     * non-empty load-more. The first load asks for page 0, the first load-more asks for 1, and the
     * next for 2.
     */
    private int index = 0;
    private int pageSize = 20;
    /**
     * Set by the pull-to-refresh or load-more listener just before a request, so the result
     * handler knows whether to replace the data or append to it. Both flags are cleared once a
     * self-feed result is handled.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;
    private UserDynamicAdapter adapter;
    /**
     * Post chosen for sending to a friend. Stored before SelectFriendActivity starts, because the
     * friend pin only arrives later in onActivityResult.
     */
    private String id;
    /**
     * Adapter row of the last like or unlike request. praiseSuccess and cancelPraiseSuccess read
     * it, so it must be set before the presenter call.
     */
    private int currentPosition;

    /**
     * The pin is passed through the arguments Bundle so it is available again in intData when the
     * fragment is recreated.
     */
    public static UserDynamicFragment newInstance(String pin) {
        Bundle bundle = new Bundle();
        bundle.putString("pin", pin);
        UserDynamicFragment mFlastFragment = new UserDynamicFragment();
        mFlastFragment.setArguments(bundle);
        return mFlastFragment;
    }

    @Override protected int setLayoutResourceID() {
        return R.layout.fragment_user_circle_layout;
    }

    @Override protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override protected void initView(View view) {
        recycleView = findView(R.id.recycleView);
        layoutRefresh = findView(R.id.layout_refresh);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
    }

    /**
     * Creates the adapter with an empty list before the first request, so the result handlers
     * always have a list to fill.
     */
    @Override protected void intData() {
        pin = getArguments().getString("pin");
        adapter = new UserDynamicAdapter(new ArrayList<>());
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        getDataByType();
    }


    /**
     * On refresh, page 0 is requested whatever the index. Otherwise the current index is used,
     * which for a load-more is the page after the last one shown.
     */
    private void getDataByType() {
        if (pin.equals(MyApplication.getApplication().getUserPin())) {
            presenter.selfCirclePage(isRefresh ? 0 : index, pageSize);
        } else {
            presenter.circlePage(isRefresh ? 0 : index, pageSize, pin);
        }
    }

    private void stickData(String itemId) {
        SvgDialogLoadingManager.showProgressDialog(mContext);
        presenter.stickCircle(itemId);
    }

    private void unStickData(String itemId) {
        SvgDialogLoadingManager.showProgressDialog(mContext);
        presenter.unStickCircle(itemId);
    }

    private void delCircle(String itemId) {
        DialogLoadingManager.showProgressDialog(mContext, "正在删除");
        presenter.delCircle(itemId);
    }

    private void setCircleAuthData(String itemId, String setStatus) {
        presenter.setCircleAuth(itemId, setStatus);
    }

    private void praiseData(String circleId) {
        presenter.praise(circleId);
    }

    private void cancelPraiseData(String circleId) {
        presenter.cancelPraise(circleId);
    }

    private void getSendMessageData(String selectPin) {
        DialogLoadingManager.showProgressDialog(mContext, "正在发送");
        presenter.sendDynamicMessage(selectPin, id);
    }

    /**
     * Profile of the listed user, pushed in by the host through getUserInfoData. Its level gates
     * the stick entry in the menu, and its nickname titles shared links.
     */
    UserSelfBean userBean;

    public void getUserInfoData(UserSelfBean userData) {
        this.userBean = userData;
    }

    @Override
    protected void bindEvent() {
        // Opens the post detail screen with the whole item passed as a Serializable extra. Taps
        // repeated within 1000 ms are ignored.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            startActivity(new Intent(mContext, AttentionDetailsActivity.class)
                    .putExtra("detailBean", (Serializable)adapter.getData().get(position)));
        });
        // The more button asks for login first when no user is stored, and only then opens the
        // action menu for that row.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            if (view.getId() == R.id.tv_more) {
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                showMorePop(position);
            }
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a synthetic ACTION_CANCEL to the list so that a touch still in progress is
                // cancelled before new rows arrive.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Caps the footer animation at 2000 ms. The result handlers also call
                // finishLoadMore, so the footer closes on whichever comes first.
                layoutRefresh.finishLoadMore(2000);
                getDataByType();
            }

            @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getDataByType();
            }
        });

        adapter.setOnFileClickListener(new UserDynamicAdapter.OnFileClickListener() {
            @Override
            public void onItemPicClick(View view, int viewPosition, int dataPosition) {
                // Builds one preview entry per resource of the tapped post, each with the
                // on-screen bounds of its thumbnail, so the preview can animate from the image
                // tapped.
                List<FilesBean> rectList = new ArrayList<>();
                ViewGroup viewGroup = (ViewGroup)view;
                for (int i = 0; i < adapter.getData().get(viewPosition).getResources().size(); i++) {
                    // Assumes child i of the grid is a LinearLayout whose first child is the image
                    // for resource i. The grid must have at least as many children as the post has
                    // resources.
                    RoundedImageView immageView = (RoundedImageView)((LinearLayout)viewGroup.getChildAt(i)).getChildAt(0);
                    Rect bounds = new Rect();
                    immageView.getGlobalVisibleRect(bounds);
                    FilesBean bean = new FilesBean();
                    // Resource content is a relative path, so a fixed host prefix is added to make
                    // the full image URL.
                    bean.setUrl("https://upload.app.example" + adapter.getData().get(viewPosition).getResources().get(i).getContent());
                    bean.setmBounds(bounds);
                    rectList.add(bean);
                }

                GPreviewBuilder.from(Objects.requireNonNull(getActivity())).setData(rectList).setCurrentIndex(dataPosition)
                        .setUserFragment(PhotoFragment.class).setDrag(false, 0.3f).setType(GPreviewBuilder.IndicatorType.Dot).start();
            }

            @Override public void onItemLikeClick(View view, int position, boolean isChecked) {
                if (view.getId() == R.id.likeButton) {
                    if (MyApplication.getApplication().getUser_2() == null) {
                        AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                        return;
                    }
                    if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                        return;
                    }
                    currentPosition = position;
                    // The like state is the string YES or not YES. Any value other than YES sends
                    // a like, and YES sends an unlike.
                    if (adapter.getData().get(position).getIsLike().equals("YES")) {
                        cancelPraiseData(adapter.getData().get(position).getId());
                    } else {
                        praiseData(adapter.getData().get(position).getId());
                    }
                }
            }
        });
    }

    /**
     * Builds the menu from the post's current state, then dispatches on the tapped label string.
     * The labels added here must match the case strings below exactly.
     */
    private void showMorePop(int position) {
        List<String> menuList = new ArrayList<>();
        AttentionItemBean itemBean = adapter.getData().get(position);
        // The stick or unstick entry appears only when the profile is known and the user's level
        // is not 1. Its label comes from whether isTop is 1.
        if (userBean != null && userBean.getUserLevel() != 1){
            menuList.add(itemBean.getIsTop() != 1 ? "置顶" : "取消置顶");
        }
        // seeAuthType 1 gives the share and make-private entries. Any other value gives only
        // delete and make-public.
        if (itemBean.getSeeAuthType() == 1) {
            menuList.add("分享");
            menuList.add("删除");
            menuList.add("私密");
        } else {
            menuList.add("删除");
            menuList.add("公开");
        }
        menuList.add("取消");
        // The share entry returns false and every other entry falls through to return true. The
        // BottomPopup uses this return value.
        new BottomPopup(mContext).showPopupWindow(menuList, (view, which) -> {
            switch (menuList.get(which)) {
                case "分享":
                    showSharePop(itemBean);
                    return false;
                case "置顶": {
                    // Sticking is refused with a toast unless seeAuthType is 1. Making a post
                    // private is likewise refused when isTop is 1, so the two states never meet
                    // through this menu.
                    if (itemBean.getSeeAuthType() != 1) {
                        ToastUtil.showToast(mContext, "已设为隐私的帖子不能设为置顶");
                        break;
                    }
                    stickData(itemBean.getId());
                    break;
                }
                case "取消置顶": {
                    unStickData(itemBean.getId());
                    break;
                }
                case "删除": {
                    TipsDialog dialog = new TipsDialog(mContext, "删除动态", "您正在删除动态，是否确认？");
                    dialog.setOnClickListener(isOk -> {
                        if (isOk) {
                            delCircle(itemBean.getId());
                        }
                    });
                    dialog.show();

                    break;
                }
                case "公开": {
                    setCircleAuth(position);
                    break;
                }
                case "私密": {
                    if (itemBean.getIsTop() == 1) {
                        ToastUtil.showToast(mContext, "已设为置顶的帖子不能设为私密");
                    } else {
                        setCircleAuth(position);
                    }
                    break;
                }
            }
            return true;
        });
    }

    /**
     * Index 0 of the share popup sends the post to an in-app friend. Any other index shares to the
     * chosen external platform, with a deep-link scene that carries the post id, the viewer's pin
     * and the dynamic scene tag.
     */
    private void showSharePop(AttentionItemBean itemBean) {
        BottomCommonSharePopup popup = new BottomCommonSharePopup(mContext);
        popup.setOnItemClickListener(((view, which, platform) -> {
            if (which == 0) {
                id = itemBean.getId();
                startActivityForResult(new Intent(mContext, SelectFriendActivity.class).putExtra("type", 5), 1001);
            } else {
                List<String> picList = new ArrayList<>();
                Scene scene = new Scene();
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", itemBean.getId());
                params.put("pin", MyApplication.getApplication().getUserPin());
                params.put("scene", ShareCommonUtil.SCENE_DYNAMIC);
                scene.setPath(ShareCommonUtil.DYNAMIC_PATH);
                scene.setParams(params);
                // Reads userBean without a null check, so the host must have called
                // getUserInfoData before any share.
                String title = String.format("好友：%s", userBean.getNickName());
                String content = TextUtils.isEmpty(itemBean.getContent()) ? "发布优质动态，火速围观~": itemBean.getContent();
                String videoPath = "";
                // Image posts share every resource path. Video posts share a derived thumbnail per
                // resource and keep the last resource as videoPath.
                if (itemBean.getResources() != null && !itemBean.getResources().isEmpty()) {
                    for (int i = 0; i < itemBean.getResources().size(); i++) {
                        if (itemBean.getType().equals("img")) {
                            picList.add(itemBean.getResources().get(i).getContent());
                        } else if (itemBean.getType().equals("video")) {
                            // Builds the cover path from the video path: /video becomes /svideo,
                            // everything from the first dot on is cut, and .jpeg is added. For
                            // example, /video/ab.mp4 becomes /svideo/ab.jpeg.
                            picList.add(itemBean.getResources().get(i).getContent().replace("/video", "/svideo").split("\\.")[0] + ".jpeg");
                            videoPath = itemBean.getResources().get(i).getContent();
                        }
                    }
                }
                String url = "https://api.app.example/invite/#/open?type=dynamic&path=/scene/dynamic&id=" + itemBean.getId();
                // Douyin goes through its own sharer with both flags true. All other platforms use
                // the generic sharer, which also gets the scene and has the first flag false.
                if (platform.getName().equals(Douyin.NAME)) {
                    OtherShareUtils.getInstance().initDouYin(mContext, platform, title, content, picList,
                            videoPath, url, true, true);
                } else {
                    OtherShareUtils.getInstance().initNormal(mContext, platform, scene, title, content, picList,
                            videoPath, url, false, true);
                }
            }
        }));
        popup.showPopupWindow();
    }

    /**
     * Changes the visibility locally before the server answers, so the row redraws at once. Moving
     * to 2 sends NO and moving to 1 sends YES. setDynamicAuthResult undoes the change if the
     * request fails.
     */
    private void setCircleAuth(int position) {
        AttentionItemBean itemBean = adapter.getData().get(position);
        if (itemBean.getSeeAuthType() == 1) {
            itemBean.setSeeAuthType(2);
            setCircleAuthData(itemBean.getId(), "NO");
        } else {
            itemBean.setSeeAuthType(1);
            setCircleAuthData(itemBean.getId(), "YES");
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the friend picker started with request code 1001 from the share popup, and
        // only when it returned RESULT_OK.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            List<FriendBean.ListBean> list = data.getParcelableArrayListExtra("data");
            if (list == null || list.isEmpty()) {
                return;
            }
            String selectPin = "";
            // Only one recipient is used: the first selected friend with a non-empty pin. Friends
            // without a pin are skipped, and a toast is shown if none has one.
            for (FriendBean.ListBean listBean : list) {
                if (!TextUtils.isEmpty(listBean.getPin())) {
                    selectPin = listBean.getPin();
                    break;
                }
            }
            if (TextUtils.isEmpty(selectPin)) {
                ToastUtil.showToast(mContext, "选择的好友pin为空");
                return;
            }
            getSendMessageData(selectPin);
        }
    }

    /**
     * Sets each item's itemType from its type string so the adapter can choose a row layout: text
     * is 1, img is 2, video is 3. Items of any other type keep their existing itemType. The list
     * is changed in place and returned.
     */
    private List<AttentionItemBean> conformityData(List<AttentionItemBean> data) {
        for (AttentionItemBean bean : data) {
            if (bean.getType().equals("text")) {
                bean.itemType = 1;
            } else if (bean.getType().equals("img")) {
                bean.itemType = 2;
            } else if (bean.getType().equals("video")) {
                bean.itemType = 3;
            }
        }
        return data;
    }

    @Override
    public void selfCirclePageResult(AttentionBean data, Object obj, String error) {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        if (data == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("来发布第一条动态吧～");
            ToastUtil.showToast(mContext, error);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }
        if (data.getList() != null) {
            // On load-more, an empty page leaves both the index and the data unchanged, so the
            // next load-more asks for the same page again.
            if (isLoadMoreData) {
                if (!data.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(data.getList()));
                }
            } else if (isRefresh) {
                // A full reload always returns page 0, so the next page to fetch is 1.
                index = 1;
                if (data.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("来发布第一条动态吧～");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(data.getList()));
            } else {
                index = 1;
                if (data.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("来发布第一条动态吧～");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(data.getList()));
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("来发布第一条动态吧～");
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override
    public void circlePageByPinResult(AttentionBean data, Object obj, String error) {
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        if (data == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
            ToastUtil.showToast(mContext, error);
            return;
        }
        if (data.getList() != null) {
            if (isLoadMoreData) {
                if (!data.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(data.getList()));
                }
            } else if (isRefresh) {
                index = 1;
                if (data.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("此处空空如也～");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }

                adapter.setNewData(conformityData(data.getList()));
            } else {
                index = 1;
                if (data.getList().size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_tip.setText("此处空空如也～");
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
                adapter.setNewData(conformityData(data.getList()));
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override public void setDynamicAuthResult(Object obj, String itemId, String isVisible, Object o2, String message) {
        if (obj == null) {
            ToastUtil.showToast(mContext, message);
            // When obj is null the request failed, so the optimistic change from setCircleAuth is
            // reversed: a YES request puts the item back to 2, any other request back to 1. On
            // success, other screens are told to reload their lists.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getId().equals(itemId)) {
                    if (isVisible.equals("YES")) {
                        adapter.getData().get(i).setSeeAuthType(2);
                    } else {
                        adapter.getData().get(i).setSeeAuthType(1);
                    }
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {
            RxBus.get().post("mine_refresh_dynamic_list", true);
        }
    }

    @Override public void stickSelfDynamicResult(Object obj, String itemId, Object o2, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (obj == null) {
            ToastUtil.showToast(mContext, message);
        } else {
            // Waits 1000 ms, then scrolls to the top and reloads from page 0. With neither flag
            // set, the result goes down the initial-load branch, which replaces the list and sets
            // the index to 1. This lets the stuck post appear first.
            addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
                index = 0;
                recycleView.smoothScrollToPosition(0);
                getDataByType();
            }));
            RxBus.get().post("mine_refresh_dynamic_list", true);
        }
    }

    /**
     * Reloads straight away with index 0, so the list is replaced through the initial-load branch.
     */
    @Override public void unStickSelfDynamicResult(Object obj, String itemId, Object o2, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (obj == null) {
            ToastUtil.showToast(mContext, message);
        } else {
            index = 0;
            getDataByType();
            RxBus.get().post("mine_refresh_dynamic_list", true);
        }
    }

    /**
     * On success, removes the first item with the matching id from the adapter's backing list. It
     * then tells other screens to refresh and posts the deleted id on a separate tag.
     */
    @Override public void delCircleResult(Object obj, String itemId, Object o2, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (obj == null) {
            ToastUtil.showToast(mContext, message);
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(itemId)) {
                adapter.getData().remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        RxBus.get().post("mine_refresh_dynamic_list", true);
        RxBus.get().post("mine_delete_dynamic", itemId);
    }

    /**
     * Applies the like to the row stored in currentPosition. It raises the count by one instead of
     * reloading the item.
     */
    @Override public void praiseSuccess() {
        AttentionItemBean item = adapter.getData().get(currentPosition);
        item.setIsLike("YES");
        item.setThumbsupCount(item.getThumbsupCount() + 1);
        adapter.notifyItemChanged(currentPosition);
    }

    /**
     * Undoes a like on the row stored in currentPosition by setting the flag to NO and lowering
     * the count by one.
     */
    @Override public void cancelPraiseSuccess() {
        AttentionItemBean item = adapter.getData().get(currentPosition);
        item.setIsLike("NO");
        item.setThumbsupCount(item.getThumbsupCount() - 1);
        adapter.notifyItemChanged(currentPosition);
    }

    @Override public void sendDynamicMessageResult(Object obj, String selectPin, Object o2, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (obj == null) {
            ToastUtil.showToast(mContext, message);
            return;
        }
        // After the post message is sent, opens a one-to-one chat with the friend, whose chat
        // account is the pin prefixed with bars_.
        NimUIKit.startP2PSession(mContext, "bars_" + selectPin);
    }

    /**
     * Copies the like state, like count and comment count from an item changed on another screen
     * into the matching row. Only the first row with that id is updated.
     */
    @Subscribe(tags = {@Tag("refresh_dynamic_and_near_item")}, thread = EventThread.MAIN_THREAD)
    public void refreshItem(AttentionItemBean item) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            AttentionItemBean bean = adapter.getData().get(i);
            if (bean.getId().equals(item.getId())) {
                bean.setThumbsupCount(item.getThumbsupCount());
                bean.setIsLike(item.getIsLike());
                bean.setCommentCount(item.getCommentCount());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Removes the first row whose id matches the id of a blocked post, using notifyItemRemoved so
     * the other rows animate into place.
     */
    @Subscribe(tags = @Tag("circle_shield_dynamic"), thread = EventThread.MAIN_THREAD)
    public void shieldItem(String itemId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(itemId)) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Generic presenter failures are not shown here. Each result callback above handles its own
     * error message.
     */
    @Override public void fail(Object obj, String error) {
    }

}
