/*
 * Shows the signed-in user's own feed of posts with a collapsing header, a custom background image
 * and paged pull-to-refresh, and lets the user pin, unpin, delete, hide, publish, like, preview
 * and share each post. User actions call presenter methods on the PresenterModel, and the results
 * come back through the PresenterView callback methods, which update the adapter's list and the
 * screen. The fields index, isRefresh and isLoadMoreData are shared between the refresh listener
 * and selfCirclePageResult to decide whether a page replaces or extends the list. Changes made
 * here are announced on RxBus, and RxBus events sent elsewhere patch, remove or reload items.
 */
package com.lanrilix.yetan.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.douyin.Douyin;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ChangeAlphaUtils;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.dynamic.AttentionDetailsActivity;
import com.lanrilix.yetan.activity.dynamic.PublishDynamicActivity;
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
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Implements six presenter view interfaces, so one activity receives every result callback. The
 * annotation makes permissionsAllow reachable only through MyDynamicActivityPermissionsDispatcher,
 * which checks the camera and storage permissions first.
 */
@RuntimePermissions
public class MyDynamicActivity extends BaseActivity<ModelPresenter> implements PresenterView.UserDynamicView, PresenterView.PraiseView,
        PresenterView.UserDynamicAuthStickView, PresenterView.UploadFileView, PresenterView.CircleBackgroundImgView, PresenterView.SendDynamicMessageView {


    private TextView tvBar;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private TextView tvPublish;
    private AutoSplitTextView tvName;
    private RoundedImageView imgAvatar;
    private ImageView imgBackground;
    private RecyclerView recyclerView;
    /**
     * Hosts both pull-to-refresh and load-more. Its listener sets the paging flags before each
     * request.
     */
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;

    /**
     * Holds the post list that every callback reads and edits by position or by id. After any edit
     * it must be notified so the rows redraw.
     */
    private UserDynamicAdapter adapter;

    /**
     * Page number sent to selfCirclePage. A refresh resets it to 0, and selfCirclePageResult
     * advances it. For example, the first load asks for page 0 and then sets index to 1, so the
     * next load-more asks for page 1 and a non-empty reply raises it to 2.
     */
    private int index = 0;
    private int pageSize = 20;

    /**
     * Tell selfCirclePageResult whether the pending request was a pull-to-refresh or a load-more.
     * Both are cleared after every result, so a plain reload counts as a first load.
     */
    private boolean   isRefresh        = false;
    private boolean   isLoadMoreData   = false;

    /**
     * Row whose like state is being changed. praiseSuccess and cancelPraiseSuccess update this
     * row, so it must still point at the same item when the reply arrives.
     */
    private int currentPosition;
    /**
     * Profile passed in by the caller. It supplies the name, avatar and user level shown here, and
     * the title used when sharing.
     */
    UserSelfBean userBean;
    /**
     * Id of the post being shared to a friend. It is set in showSharePop and read when the friend
     * picker returns with request code 1001.
     */
    private String  id;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_my_dynamic);
    }

    @Override
    protected void initView() {

        recyclerView = findView(R.id.recyclerView);
        layoutRefresh = findView(R.id.layout_refresh);

        tvBar = findViewById(R.id.tv_bar);
        appBar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.tool_bar);
        tvPublish = findViewById(R.id.tv_publish);
        tvName = findViewById(R.id.tv_name);
        imgAvatar = findViewById(R.id.img_avatar);
        imgBackground = findViewById(R.id.img_background);
        ll_empty = findView(R.id.ll_empty);


        toolbar.setTitle("");
        ImmersionBar.with(this)
                .titleBar(toolbar, false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void intData() {

        // The activity must be started with a UserSelfBean under the "userBean" extra, because its
        // nickname and icon are read straight away with no null check.
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");
        adapter = new UserDynamicAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        tvName.setText(userBean.getNickName());
        Glide.with(this).load("https://upload.sample.example" + userBean.getIcon()).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(imgAvatar);

        // The progress dialog stays open until selfCirclePageResult dismisses it. The background
        // image request runs alongside it without a dialog.
        SvgDialogLoadingManager.showProgressDialog(this);
        getDataByType();

        getBgImg();
    }

    private void getDataByType() {

        presenter.selfCirclePage(index,pageSize);
    }

    private void stickData(String circleId){
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.stickCircle(circleId);
    }

    private void unStickData(String circleId){
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.unStickCircle(circleId);
    }

    private void getBgImg(){

        presenter.getBackgroundImg();
    }

    private void setBgImg(String url){

        presenter.setCircleBackgroudImg(url);
    }

    private void delCircle(String circleId){

        DialogLoadingManager.showProgressDialog(this,"正在删除");
        presenter.delCircle(circleId);
    }

    private void setCircleAuthData(String circleId, String autType){

        presenter.setCircleAuth(circleId,autType);
    }

    private void praiseData(String circleId){

        presenter.praise(circleId);
    }

    private void cancelPraiseData(String circleId){

        presenter.cancelPraise(circleId);
    }

    /**
     * Sends the post whose id is stored in the field id to the friend with this pin. The reply
     * arrives in sendDynamicMessageResult.
     */
    private void getSendMessageData(String pin){
        DialogLoadingManager.showProgressDialog(this,"正在发送");
        presenter.sendDynamicMessage(pin,id);
    }

    @Override
    protected void bindEvent() {

        tvPublish.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        imgBackground.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(v -> finish());

        adapter.setOnItemClickListener((adapter_, view, position) -> {

            // Taps on the same view within 1000 ms are ignored, so one tap cannot open the detail
            // screen twice.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;

            // The tapped item is passed to the detail screen as a Serializable extra.
            startActivity(new Intent(this, AttentionDetailsActivity.class).putExtra("detailBean", (Serializable) adapter.getData().get(position)));
        });
        adapter.setOnItemChildClickListener((adapter_, view, position) -> {

            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;

            if (view.getId() == R.id.tv_more){
                showMorePop(position);
            }
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps index as it is, because selfCirclePageResult already moved it to
                // the next page after the previous success.
                isLoadMoreData = true;
                isRefresh = false;

                // Sends a cancel event to the list so any touch gesture still in progress ends
                // before new rows are added.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // These calls close the footer after at most 2000 ms. selfCirclePageResult also
                // closes the footer as soon as the data arrives.
                layoutRefresh.finishLoadMore(2000);

                getDataByType();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from page 0, and the result replaces the whole list.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;

                layoutRefresh.finishRefresh(2000);

                getDataByType();
            }
        });

        adapter.setOnFileClickListener(new UserDynamicAdapter.OnFileClickListener() {
            @Override
            public void onItemPicClick(View view, int position, int index) {

                    // Rebuilds the preview list from the tapped post's resources. The view must be
                    // a group whose i-th child is a LinearLayout with the i-th RoundedImageView as
                    // its first child, one per resource.
                    if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;

                    List<FilesBean> list = new ArrayList<>();
                    ViewGroup ll_viewgroup = (ViewGroup) view;
                    for (int i1 = 0; i1 < adapter.getData().get(position).getResources().size(); i1++) {
                        RoundedImageView iv = (RoundedImageView) ((LinearLayout) ll_viewgroup.getChildAt(i1)).getChildAt(0);
                        //Rect一个矩形类，它用左上角和右下角的坐标来定义矩形,即：left,top,rigth,bottom四条边
                        Rect bounds = new Rect();
                        // The thumbnail's on-screen bounds are passed to the preview so it can
                        // open from that spot.
                        iv.getGlobalVisibleRect(bounds);

                        FilesBean bean = new FilesBean();
                        bean.setUrl("https://upload.sample.example" + adapter.getData().get(position).getResources().get(i1).getContent());
                        bean.setmBounds(bounds);

                        list.add(bean);
                    }

                    // Opens the preview at the tapped picture's index, with PhotoFragment
                    // rendering each page and dot indicators.
                    GPreviewBuilder.from(Objects.requireNonNull(MyDynamicActivity.this))
                            .setData(list)
                            .setCurrentIndex(index)
                            .setUserFragment(PhotoFragment.class)
                            .setDrag(false, 0.3f)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
            }

            @Override
            public void onItemLikeClick(View view, int position, boolean isLike) {
                    // Two guards apply here: 1000 ms across the view, then 500 ms inside the
                    // like-button branch.
                    if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;

                    if (view.getId() == R.id.likeButton) {
                        if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                            return;
                        }

                        currentPosition = position;
                        // Chooses unlike or like from the item's current "YES" flag. The count and
                        // flag change only when the matching success callback arrives.
                        if (adapter.getData().get(position).getIsLike().equals("YES")){

                            cancelPraiseData(adapter.getData().get(position).getId());
                        } else {
                            praiseData(adapter.getData().get(position).getId());
                        }
                    }
            }
        });

        appBar.addOnOffsetChangedListener((appBarLayout, i) -> {

            // i is the layout's vertical offset, which is zero or negative. The ratio |i| /
            // totalScrollRange runs from 0 when fully expanded to 1 when collapsed and sets the
            // toolbar's white alpha. For example, an offset of -240 with a range of 300 gives 0.8.
            toolbar.setBackgroundColor(ChangeAlphaUtils.changeAlpha(getResources().getColor(R.color.white), Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange()));

            // At 0.8 or more the header counts as collapsed and the dark back icon, coloured
            // publish button and title bar are shown. The visibility checks on tvBar make each
            // style switch happen only once for each crossing, not on every scroll step.
            if (Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange() >= 0.8) {
                if (tvBar.getVisibility() == View.VISIBLE) return;

                toolbar.setNavigationIcon(R.mipmap.icon_bar_back);
                tvPublish.setTextColor(getResources().getColor(R.color.white));
                tvPublish.setBackgroundResource(R.drawable.shape_solid_r164fc3f7);
                ImmersionBar.with(this). titleBar(toolbar).statusBarDarkFont(true, 0.2f).init();
                tvBar.setVisibility(View.VISIBLE);
            } else {

                if (tvBar.getVisibility() == View.GONE) return;
                toolbar.setNavigationIcon(R.mipmap.icon_bar_white);
                tvPublish.setTextColor(getResources().getColor(R.color.color_4FC3F7));
                tvPublish.setBackgroundResource(R.drawable.shape_solid_r16ffffff);
                ImmersionBar.with(this). titleBar(toolbar, false).statusBarDarkFont(false).init();
                tvBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_publish:
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000)) return;

                    startActivity(new Intent(this, PublishDynamicActivity.class));
                break;

            case R.id.img_avatar:
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000)) return;

                    // The avatar opens the profile screen for the logged-in user's pin, taken from
                    // the application and not from userBean.
                    startActivity(new Intent(this, MineCenterActivity.class).putExtra("pin", MyApplication.getApplication().getUserPin()));
                break;

            case R.id.img_background:
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000)) return;

                    showChangeBgPop();
                break;
        }

    }

    /**
     * A one-entry picker. Choosing it asks for the permissions first and then, if granted, starts
     * the image picker in permissionsAllow.
     */
    private void showChangeBgPop() {

        List<String> data = new ArrayList<>();
        data.add("选取图片");

        DialogPopwin dialogPopwin = new DialogPopwin(this, data, (view, position) -> {

            if (data.get(position).equals("选取图片")){
                // Goes through the dispatcher so that permissionsAllow runs only once the camera
                // and storage permissions are granted.
                MyDynamicActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            }

        });

        dialogPopwin.showTitle("更换动态背景");
        dialogPopwin.show();
    }


    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Builds the menu for this post from its state. The pin or unpin entry appears only when
     * userBean is present and its level is not 1. A visible post (see-auth type 1) offers share,
     * delete and private, and any other type offers delete and public. A cancel entry always comes
     * last.
     */
    private void showMorePop(int posi){

        List<String> data = new ArrayList<>();

        // bean is captured when the menu opens, so the actions below work on that item even if the
        // list changes before a choice is made.
        AttentionItemBean bean = adapter.getData().get(posi);
        if (userBean != null && userBean.getUserLevel() != 1) {
            data.add(bean.getIsTop() == 1 ? "取消置顶" : "置顶");
        }
        if (bean.getSeeAuthType() == 1){

            data.add("分享");
            data.add("删除");
            data.add("私密");
        } else {

            data.add("删除");
            data.add("公开");
        }

        data.add("取消");

        new BottomPopup(this).showPopupWindow(data, (view, position) -> {

            // Deleting asks for confirmation first. The item is removed only in delCircleResult,
            // after the server agrees.
            if (data.get(position).equals("删除")){
                //删除
                TipsDialog tipsDialog = new TipsDialog(this, "删除动态", "是否删除动态，请确认？");
                tipsDialog.setOnClickListener(isSure -> {
                    if (isSure) {
                        delCircle(bean.getId());
                    }
                });
                tipsDialog.show();

            } else if (data.get(position).equals("公开")) {

                setCircleAuth(posi);

            } else if (data.get(position).equals("置顶")) {
                //置顶

                if (bean.getSeeAuthType() != 1){
                    ToastUtil.showToast(MyDynamicActivity.this, "已设为隐私的帖子不能设为置顶");
                    // Posts whose see-auth type is not 1 cannot be pinned, so the request is not
                    // sent.
                    return true;
                }

                stickData(bean.getId());
            } else if (data.get(position).equals("取消置顶")) {
                //取消置顶
                unStickData(bean.getId());
            } else if (data.get(position).equals("分享")){
                //分享

                showSharePop(bean);
                // The share entry returns false, while every other path returns true. BottomPopup
                // reads this return value.
                return false;

            } else if (data.get(position).equals("私密")){
                //私密
                if (bean.getIsTop() == 1){

                    ToastUtil.showToast(MyDynamicActivity.this, "已设为置顶的帖子不能设为私密");
                    // Pinned posts (isTop 1) cannot be made private, so the request is not sent.
                    return true;
                }
                setCircleAuth(posi);

            }

            return true;
        });
    }

    /**
     * Entry 0 of the share popup shares inside the app by picking a friend. Any other entry builds
     * a link and media list for the chosen external platform.
     */
    private void showSharePop(AttentionItemBean bean) {

        BottomCommonSharePopup popup = new BottomCommonSharePopup(this);
        popup.setOnItemClickListener((view, position, platform) -> {

            if (position == 0){

                id = bean.getId();
                // Request code 1001 is handled in onActivityResult, which sends this post's id to
                // the first selected friend who has a pin.
                startActivityForResult(new Intent(this, SelectFriendActivity.class).putExtra("type", 5), 1001);
            } else {

                List<String> imgPaths = new ArrayList<>();
                String videoPath = "";
                String shareTitle;
                String shareContent;
                String shareUrl;

                // The Scene carries the post id, the sharer's pin and the dynamic scene tag, so
                // the shared link can route back to this post.
                Scene scene = new Scene();
                HashMap<String,Object> params = new HashMap<>();
                params.put("id", bean.getId());
                params.put("pin", MyApplication.getApplication().getUserPin());
                params.put("scene", ShareCommonUtil.SCENE_DYNAMIC);
                scene.setPath(ShareCommonUtil.DYNAMIC_PATH);
                scene.setParams(params);


                shareTitle = String.format("好友：%s", userBean.getNickName());
                // Posts with no text use a fixed inviting line as the share body.
                shareContent = TextUtils.isEmpty(bean.getContent()) ? "发布优质动态，火速围观~" : bean.getContent();

                // For image posts every resource path is added. For video posts only the first
                // resource is used: a cover path is built from it, the video path is set, and the
                // loop stops.
                if (bean.getResources() != null && !bean.getResources().isEmpty()){

                    for (int i = 0; i < bean.getResources().size(); i++) {

                        //如果是图片
                        if (bean.getType().equals("img")){

                            imgPaths.add(bean.getResources().get(i).getContent());
                        } else if (bean.getType().equals("video")){
                            //如果是视频
                            String url_small = bean.getResources().get(i).getContent();
                            // Builds the cover path by putting the small-video folder in place of
                            // the video folder and swapping the extension. Only the text before
                            // the first dot is kept. For example, "/video/a.mp4" becomes
                            // "/svideo/a.mp4", then "/svideo/a.jpeg".
                            url_small = url_small.replace("/video", "/svideo");
                            String[] split = url_small.split("\\.");
                            imgPaths.add(split[0] + ".jpeg");

                            videoPath = bean.getResources().get(i).getContent();
                            break;
                        }
                    }
                }

                shareUrl = "https://api.sample.example/invite/#/open?type=dynamic&path=/scene/dynamic&id=" + bean.getId();

                // Sharing to Douyin goes through initDouYin, and every other platform goes through
                // initNormal with the Scene. The two calls also pass different boolean flags.
                if (platform.getName().equals(Douyin.NAME)){
                    OtherShareUtils.getInstance().initDouYin(this, platform, shareTitle, shareContent, imgPaths, videoPath, shareUrl, true, true);
                }else {

                    OtherShareUtils.getInstance().initNormal(this, platform, scene, shareTitle, shareContent, imgPaths, videoPath, shareUrl, false, true);
                }

            }
        });
        popup.showPopupWindow();
    }

    /**
     * Flips the post between visible (type 1) and private (type 2) in the list right away, then
     * asks the server. Making a post private sends "NO", and making it public sends "YES".
     * setDynamicAuthResult reverses the flip if the request fails.
     */
    private void setCircleAuth(int posi){

        AttentionItemBean bean = adapter.getData().get(posi);
        if (bean.getSeeAuthType() == 1) {

            bean.setSeeAuthType(2);
            setCircleAuthData(bean.getId(), "NO");
        } else {

            bean.setSeeAuthType(1);
            setCircleAuthData(bean.getId(), "YES");
        }

        adapter.notifyItemChanged(posi);
    }

    @Override
    public void selfCirclePageResult(AttentionBean data, Object extra, String errorMsg) {
        // Every result, success or failure, closes the loading dialog and both refresh indicators.
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // On failure the empty view is shown and the error is toasted. Rows already loaded stay in
        // the list.
        if (data == null) {
            ll_empty.setVisibility(View.VISIBLE);
            ToastUtil.showToast(this, errorMsg);
        } else {
            if (data.getList() != null) {
                // For load-more, an empty page leaves index and the list as they are. A non-empty
                // page is appended and moves index forward by one.
                if (isLoadMoreData) {
                    if (!data.getList().isEmpty()) {
                        index++;

                        adapter.addData(conformityData(data.getList()));
                    }
                } else {
                    if (isRefresh) {
                        // For a refresh or first load, the list is replaced and index becomes 1,
                        // so the next load-more asks for page 1. The empty view reflects whether
                        // this first page has any rows.
                        index = 1;

                        if (data.getList().size() == 0){
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }

                        adapter.setNewData(conformityData(data.getList()));
                    } else {
                        index = 1;

                        if (data.getList().size() == 0){
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }

                        adapter.setNewData(conformityData(data.getList()));
                    }
                }
            }
        }

        // Both flags are cleared here, so a later reload is treated as a first load unless a
        // listener sets them again.
        isLoadMoreData = false;
        isRefresh = false;
    }

    @Override
    public void circlePageByPinResult(AttentionBean data, Object extra, String errorMsg) {}

    /**
     * Sets each item's itemType in place from its type string: "text" gives 1, "img" gives 2, and
     * anything else gives 3. The same list is returned so it can be passed straight to the
     * adapter.
     */
    private List<AttentionItemBean> conformityData(List<AttentionItemBean> list){

        for (AttentionItemBean item : list){

            if (item.getType().equals("text")){
                item.itemType = 1;
            } else if (item.getType().equals("img")){
                item.itemType = 2;
            } else {
                item.itemType = 3;
            }
        }

        return list;
    }

    @Override
    public void setDynamicAuthResult(Object data, String Sucid, String authType, Object extra, String errorMsg) {

        // On failure, the post with this id is put back the way it was. A failed "YES" request
        // means it was being made public, so it returns to 2 (private). A failed "NO" request
        // returns it to 1.
        if (data == null){
            ToastUtil.showToast(this, errorMsg);
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getId().equals(Sucid)){
                    if (authType.equals("YES")){
                        adapter.getData().get(i).setSeeAuthType(2);
                    } else {
                        adapter.getData().get(i).setSeeAuthType(1);
                    }

                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {

            // Posting false does not trigger refreshListItem in this activity, because that
            // subscriber reloads only on true.
            RxBus.get().post("mine_refresh_dynamic_list", false);
        }
    }

    @Override
    public void stickSelfDynamicResult(Object data, String Sucid, Object extra, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        if (data == null){
            ToastUtil.showToast(this, errorMsg);
        } else {

            // After a successful pin, the list waits 1000 ms, then scrolls to the top and reloads
            // from page 0. The disposable is registered through addDisposable.
            addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.ioMain())
                    .subscribe(aLong -> {

                        index = 0;
                        recyclerView.smoothScrollToPosition(0);
                        getDataByType();
                    }));

            RxBus.get().post("mine_refresh_dynamic_list", false);
        }
    }

    @Override
    public void unStickSelfDynamicResult(Object data, String sucId, Object extra, String errMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        if (data == null){
            ToastUtil.showToast(this, errMsg);
        } else {

            // Unpinning reloads from page 0 right away, with no delay.
            index = 0;
            getDataByType();
            RxBus.get().post("mine_refresh_dynamic_list", false);
        }
    }

    @Override
    public void delCircleResult(Object data, String Sucid, Object extra, String errMsg) {
        DialogLoadingManager.dismissProgressDialog();

        if (data == null){
            ToastUtil.showToast(this, errMsg);
        } else {

            // Removes only the first row whose id matches, then redraws the whole list.
            for (int i = 0; i < adapter.getData().size(); i++) {

                if (adapter.getData().get(i).getId().equals(Sucid)){
                    adapter.getData().remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            RxBus.get().post("mine_refresh_dynamic_list", false);
        }
    }

    @Override
    public void uploadFileSuccess(List<String> successList) {

        if (!successList.isEmpty()){

            // Only the first uploaded URL is used as the new background. The image is already
            // shown locally from onActivityResult.
            setBgImg(successList.get(0));
        } else {

            ToastUtil.showToast(this, "上传图片失败");
        }
    }

    @Override
    public void fail(Object data, String errMsg) {}

    @Override
    public void uploadFileFail(Object extra, String errMsg) {

            ToastUtil.showToast(this, "上传图片失败");
    }

    @Override
    public void getBackgroundImgResult(Object data, Object extra, String errMsg) {

        // The returned data is a path on the upload host. If it fails to load, the bundled default
        // background is shown instead.
        if (data == null){

            ToastUtil.showToast(this, errMsg);
        } else {

            Glide.with(this).load("https://upload.sample.example" + data).placeholder(R.color.color_eeeeee).error(R.mipmap.user_mine_dynamic_bg).into(imgBackground);
        }
    }

    @Override
    public void setCircleBackgroudImgResult(Object data, Object extra, String errMsg) {

        // A successful save shows nothing, because the picked image is already on screen.
        if (data == null){

            ToastUtil.showToast(this, errMsg);
        }
    }

    @Override
    public void praiseSuccess() {

            // Uses currentPosition, set when the like button was tapped, to add one to the count
            // and mark the post liked.
            AttentionItemBean bean = adapter.getData().get(currentPosition);

            bean.setIsLike("YES");
            bean.setThumbsupCount(bean.getThumbsupCount() + 1);
            adapter.notifyItemChanged(currentPosition);
    }

    @Override
    public void cancelPraiseSuccess() {

            AttentionItemBean bean = adapter.getData().get(currentPosition);

            bean.setIsLike("NO");
            // Subtracts one from the count of the row saved in currentPosition.
            bean.setThumbsupCount(bean.getThumbsupCount() - 1);
            adapter.notifyItemChanged(currentPosition);
    }

    @Override
    public void sendDynamicMessageResult(Object data, String Sucpin, Object extra, String errMsg) {

        DialogLoadingManager.dismissProgressDialog();
        if (data == null){
            ToastUtil.showToast(this, errMsg);
        } else {
            // After sending, opens a chat with the friend, whose account id is the pin with a
            // "bars_" prefix, and closes this screen.
            NimUIKit.startP2PSession(this, "bars_" + Sucpin);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 comes from the image picker started in permissionsAllow. The first path is
        // shown right away and then uploaded, and uploadFileSuccess saves the result as the
        // background.
        if (resultCode == RESULT_OK && requestCode == 101) {

            //返回图片信息
            ArrayList<String> pathList = data.getStringArrayListExtra("photo_list");

            if (pathList != null && !pathList.isEmpty()) {

                //本地显示
                Glide.with(this).load(pathList.get(0)).placeholder(R.color.color_eeeeee).error(R.mipmap.user_mine_dynamic_bg).into(imgBackground);
                //上传图片
                presenter.upLoadFiles(Collections.singletonList(new File(pathList.get(0))));
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            //发送通知
            List<FriendBean.ListBean> pins = data.getParcelableArrayListExtra("data");
            // Uses the first selected friend with a non-empty pin. If none of the selected friends
            // has a pin, a toast is shown and nothing is sent.
            if (pins != null && !pins.isEmpty()){

                String pin = "";
                for (FriendBean.ListBean bean : pins){

                    if (!TextUtils.isEmpty(bean.getPin())) {

                        pin = bean.getPin();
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

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {

        //跳转到选取图片界面
        ImagePicker.getInstance()
                .setTitle("我的相册")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setIsSingleVideo(true)//设置视频单选
                .setIsShowCheck(false)//设置是否显示每张图片的 check
                .setIsCrop(true)//设置是否裁剪图片
                .outputX(750)//裁剪宽度
                .outputY(400)//裁剪高度
                .setMaxCount(1)//设置最多选择的个数
                .setImageLoader(new GlideLoader())//设置自定义的ImageLoader
                .start(this, 101);//启动相册
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the dispatcher, which then calls permissionsAllow,
        // permissionDenied or permissionNotAsked.
        MyDynamicActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //显示权限解释
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        // The rationale step continues straight to the system request without showing any
        // explanation.
        request.proceed();
    }

    //权限被拒绝
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    //权限不再询问
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    @Subscribe(tags = {@Tag("refresh_dynamic_and_near_item")}, thread = EventThread.MAIN_THREAD)
    public void refreshItem(AttentionItemBean bean) {

        // Copies the like count, like flag and comment count from an item changed on another
        // screen onto the first row with the same id.
        for (int i = 0; i < adapter.getData().size(); i++) {

            AttentionItemBean item = adapter.getData().get(i);
            if (item.getId().equals(bean.getId())){

                item.setThumbsupCount(bean.getThumbsupCount());
                item.setIsLike(bean.getIsLike());
                item.setCommentCount(bean.getCommentCount());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(tags = {@Tag("mine_delete_dynamic")}, thread = EventThread.MAIN_THREAD)
    public void onReceiveRemove(String id) {

        // Removes a post deleted on another screen, matched by id. Only the first match is
        // removed.
        for (int i = 0; i < adapter.getData().size(); i++) {

            if (adapter.getData().get(i).getId().equals(id)) {
                adapter.getData().remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(tags = {@Tag("refresh_dynamic")}, thread = EventThread.MAIN_THREAD)
    public void refreshDynamicList(Boolean isAl) {

        // Waits 1000 ms and then triggers the refresh header, which runs onRefresh and reloads
        // from page 0.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> layoutRefresh.autoRefresh()));
    }

    @Subscribe(tags = {@Tag("mine_refresh_dynamic_list")}, thread = EventThread.MAIN_THREAD)
    public void refreshListItem(Boolean isRefresh){

        // Only true triggers a refresh, so the false events this activity posts do not reload its
        // own list.
        if (isRefresh) {
            layoutRefresh.autoRefresh();
        }
    }


}
