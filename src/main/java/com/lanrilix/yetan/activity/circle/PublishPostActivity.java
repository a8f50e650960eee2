/*
 * Lets the user write a post for the bar passed in the intent, attach pictures or a single mp4
 * video, choose who may see it, and publish it. Picked paths are held in list, which is reassigned
 * to the adapter's data set after picks; delLayout then sets type and switches between the picture
 * grid and the video thumbnail. Publishing runs from the confirm dialog through compressPic for
 * pictures or a direct upload for video, then uploadFileSuccess, executePost and
 * publishCircleResult; text-only posts skip the upload. The permission dispatcher calls back
 * permissionsAllow, which opens the album (request 101) or camera (request 102) according to
 * chooseFlag, and the results come back in onActivityResult.
 */
package com.lanrilix.yetan.activity.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ScreenUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.SendDynamicAdapter;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.callback.ItemTouchHelperCallback;
import com.lanrilix.yetan.callback.OnRecyclerItemClickListener;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.fragment.community.circle.PublishCircleSettingFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.netease.nim.uikit.camera.CameraActivity;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;
import com.netease.nim.uikit.imagePicker.activity.WatchFriendCircleVideoActivity;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.LogUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * description: 发布帖子
 */
@RuntimePermissions
public class PublishPostActivity extends BaseActivity<ModelPresenter> implements PresenterView.PublishCircleView, PresenterView.UploadFileView {
    private static final String TAG = "PublishPostActivity";
    private NestedScrollView scrollView;
    private String postBarId, postBarName;
    //底部文字提示
    private int bottomItemHeight;
    //底部提示区域开始的位置高度
    private int judgeClickMargin;
    //每列之间的间隔
    private int lineSpace;
    /**
     * Selected media paths; after a pick it is reassigned to adapter.getDateSet(), so later reads
     * see what the grid shows. Its emptiness decides between a text-only post and an upload.
     */
    private List<String> list = new ArrayList<>();
    private LinearLayout linear_container;
    private RecyclerView recycleView;
    private SendDynamicAdapter adapter;
    private GridLayoutManager mGridLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback callback;
    private TextView tv_back, tv_send, tv_del, tv_label, tv_group_name;
    private EditText edit_text;
    private ArrayList<String> dragImages = new ArrayList<>();
    private RelativeLayout rl_person;
    private FragmentManager ft;
    private PublishCircleSettingFragment circleFragment;
    private TipsDialog dialog;
    private RelativeLayout video_rl;
    private ImageView video_thumb;

    /**
     * Set by delLayout from the current selection, and read when publishing, when mapping the
     * upload result, and when choosing the camera mode.
     */
    private String type = "text";//类型（text:文字 img:图片(单、多张) video:视频）
    private String openType = "PUBLIC";//权限类型

    //要发送的内容
    String content;
    /**
     * Collects compressed outputs during one compression run; compressPic's listener compares its
     * size with list to know when every picture is done.
     */
    private List<File> fileList = new ArrayList<>();
    //1--图片 2--视频
    private int chooseFlag;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_post);
    }

    @Override
    protected void initView() {
        tv_back = findView(R.id.tv_back);
        tv_send = findView(R.id.tv_send);
        scrollView = findView(R.id.scrollView);
        edit_text = findView(R.id.edit_text);
        video_rl = findView(R.id.video_rl);
        video_thumb = findView(R.id.video_thumb);
        recycleView = findView(R.id.recycleView);
        tv_del = findView(R.id.tv_del);
        tv_label = findView(R.id.tv_label);
        tv_group_name = findView(R.id.tv_group_name);
        linear_container = findView(R.id.linear_container);
        rl_person = findView(R.id.rl_person);
    }

    @Override
    protected void intData() {
        postBarId = getIntent().getStringExtra("postBarId");
        postBarName = getIntent().getStringExtra("postBarName");
        tv_group_name.setText(postBarName);
        // These two sizes define the height of one tap band below the grid in onOtherClick.
        bottomItemHeight = getResources().getDimensionPixelSize(R.dimen.mm_60);
        lineSpace = (int) getResources().getDimension(R.dimen.mm_0_5);
        video_rl.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
        // Builds the grid for the empty selection and places the settings row beneath it.
        initPicLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvent() {
        tv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // While a finger is on the text box, the parent scroll view is told not to intercept, so
        // long text scrolls inside the box; the block is lifted on ACTION_UP. Returning false
        // leaves the EditText's own touch handling in place.
        edit_text.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        recycleView.addOnItemTouchListener(new OnRecyclerItemClickListener(recycleView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // The position just past the last path is treated as the add cell; tapping it
                // opens the album/video menu instead of a preview.
                if (viewHolder.getAdapterPosition() == adapter.getDateSet().size()) {
                    closeKeyboard(PublishPostActivity.this);
                    showPopup();
                } else {
                    // Builds one preview entry per selected path, each with its thumbnail's
                    // on-screen rectangle, so the preview can start from where the tapped image
                    // sits.
                    List<FilesBean> list_img = new ArrayList<>();
                    for (int a = 0; a < adapter.getDateSet().size(); a++) {
                        SquareRelativeLayout el = (SquareRelativeLayout) mGridLayoutManager.findViewByPosition(a);
                        Rect mBounds = new Rect();
                        SquareImageView layout = (SquareImageView) el.getChildAt(0);
                        layout.getGlobalVisibleRect(mBounds);
                        FilesBean filesBean = new FilesBean();
                        filesBean.setUrl(adapter.getDateSet().get(a));
                        filesBean.setmBounds(mBounds);
                        list_img.add(filesBean);
                    }
                    GPreviewBuilder.from(PublishPostActivity.this).
                            setData(list_img).
                            setCurrentIndex(viewHolder.getAdapterPosition()).
                            setUserFragment(PhotoFragment.class).
                            setDrag(false, 0.3f).
                            setType(GPreviewBuilder.IndicatorType.Dot).
                            start();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder) {
                // Long press on any picture starts a drag; the add cell is excluded.
                if (viewHolder.getAdapterPosition() != adapter.getDateSet().size()) {
                    closeKeyboard(PublishPostActivity.this);
                    itemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public void onOtherClick(MotionEvent event) {
                // Taps outside items are sorted into bands below judgeClickMargin, each
                // bottomItemHeight + lineSpace tall. With a 60 px row and a 1 px gap, offsets 1 to
                // 61 fall in the first band, which only logs, and offsets 62 to 122 fall in the
                // second, which opens the visibility settings.
                if (event.getY() > judgeClickMargin) {
                    int itemYClickHight = (int) event.getY() - judgeClickMargin;
                    int oneYClickHight = bottomItemHeight + lineSpace;
                    if (itemYClickHight > 0 && itemYClickHight <= oneYClickHight) {
                        LogUtils.e("   between   ");
                    } else if (itemYClickHight > oneYClickHight && itemYClickHight <= oneYClickHight * 2) {
                        // Creates a new fragment on each tap, in place of the one before, so
                        // dismissFragment and onBackPressed always act on the latest one.
                        circleFragment = new PublishCircleSettingFragment();
                        ft = getSupportFragmentManager();
                        ft.beginTransaction().replace(R.id.container, circleFragment).commit();
                        Bundle bundle = new Bundle();
                        bundle.putString("openType", openType);
                        circleFragment.setArguments(bundle);
                        // commit only schedules a transaction, so the arguments set after the
                        // replace are in place before the fragment is created; the second
                        // transaction shows it with the open transition.
                        ft.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(circleFragment).commit();
                    }
                }
            }
        });
        //拖拽监听
        callback.setDragListener(new ItemTouchHelperCallback.DragListener() {
            @Override
            public void deleteState(boolean inBounds) {
                // Updates the delete strip's text and opacity as the dragged item enters or leaves
                // the delete area.
                if (inBounds) {
                    tv_del.setAlpha(0.8f);
                    tv_del.setText("松手即可删除");
                } else {
                    tv_del.setAlpha(0.5f);
                    tv_del.setText("拖到此处删除");
                }
            }

            @Override
            public void dragState(boolean start) {
                // The delete strip is visible only while a drag is in progress.
                if (start) {
                    tv_del.setVisibility(View.VISIBLE);
                } else {
                    tv_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
                // A drag may have removed an item and changed the row count, so the settings row
                // is placed again.
                fixBottom();
            }

            @Override
            public void deleteOk() {
            }
        });
        // Same action as the second tap band: opens the visibility settings, seeded with the
        // current openType.
        rl_person.setOnClickListener(v -> {
            circleFragment = new PublishCircleSettingFragment();
            ft = getSupportFragmentManager();
            ft.beginTransaction().replace(R.id.container, circleFragment).commit();
            Bundle bundle = new Bundle();
            bundle.putString("openType", openType);
            circleFragment.setArguments(bundle);
            ft.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(circleFragment).commit();
        });
        video_rl.setOnClickListener(v -> {
            // Taps within 1000 ms of the previous one are ignored, so the player is not started
            // twice.
            if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                return;
            }
            Intent intent = new Intent(PublishPostActivity.this, WatchFriendCircleVideoActivity.class);
            // In video mode the selection holds the single video path at index 0.
            intent.putExtra("url", list.get(0));
            startActivity(intent);
        });
    }

    /**
     * 更新权限类型并隐藏设置页
     */
    public void dismissFragment(String openType, String label) {
        // Stores the chosen visibility so the next publish sends it and the next settings page
        // opens with it.
        this.openType = openType;
        tv_label.setText(label);
        dismissFragment();
    }

    public void dismissFragment() {
        // Uses the manager and fragment saved by the last open; hiding rather than removing makes
        // isVisible false, which onBackPressed checks.
        ft.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(circleFragment).commit();
    }

    private void initPicLayout() {
        // The first call builds the grid and the drag helper; later calls only move the settings
        // row to match the new row count.
        if (adapter == null) {
            dragImages.addAll(list);
            // Three columns, matching the division by 3 in fixBottom.
            mGridLayoutManager = new GridLayoutManager(this, 3);
            recycleView.setLayoutManager(mGridLayoutManager);
            recycleView.setHasFixedSize(true);
            adapter = new SendDynamicAdapter(this);
            adapter.setData(list);
            recycleView.setAdapter(adapter);

            fixBottom();
            // The drag callback gets the same list and the mm_215 top offset that fixBottom also
            // adds.
            callback = new ItemTouchHelperCallback(adapter, list, scrollView, getResources().getDimensionPixelSize(R.dimen.mm_215));
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recycleView);
        } else {
            fixBottom();
        }
    }

    /**
     * 修复后面图标的位置
     */
    private void fixBottom() {
        // Row count is itemCount divided by 3, rounded up and capped at 3. For example, 7 items
        // give 2 rows plus 1 for the remainder, so 3; 10 items give 4, which is capped to 3.
        int imgLineH = adapter.getItemCount() / 3;
        if (adapter.getItemCount() % 3 != 0) {
            imgLineH++;
        }
        if (4 == imgLineH) {
            imgLineH = 3;
        }
        // Cells are square, each a third of the screen width less mm_44.
        int screenWidth = ScreenUtils.getScreenSize(PublishPostActivity.this)[0] - getResources().getDimensionPixelSize(R.dimen.mm_44);
        int itemWidth = screenWidth / 3;

        int line_height = (int) getResources().getDimension(R.dimen.mm_1);

        // Top margin = mm_215 + rows × cell width + (rows − 1) gaps + mm_18 + mm_25.
        // judgeClickMargin removes mm_215 and mm_25 from that, leaving the grid height plus mm_18
        // as the point where onOtherClick starts counting bands. For example, with 1080 px width,
        // 44 px side space and 2 rows, the cell is 345 px and the grid part is 690 plus one gap.
        int imgMarginTop = getResources().getDimensionPixelSize(R.dimen.mm_215) + imgLineH * itemWidth + (imgLineH - 1) * line_height + getResources().getDimensionPixelSize(R.dimen.mm_18) + getResources().getDimensionPixelSize(R.dimen.mm_25);
        //开始解析判断位置的高度,高度固定
        judgeClickMargin = imgMarginTop - getResources().getDimensionPixelSize(R.dimen.mm_215) - getResources().getDimensionPixelSize(R.dimen.mm_25);
        RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) linear_container.getLayoutParams();
        // Pushes the settings container just below the grid's last row.
        imgLp.setMargins(0, imgMarginTop, 0, 0);
        linear_container.setLayoutParams(imgLp);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // Supplies the presenter that performs the upload and publish calls and reports back
        // through the view callbacks.
        return new PresenterModel();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_send:
                executePublish();
                break;
        }
    }

    /**
     * 判断是否添加了附件
     */
    private void executePublish() {
        content = edit_text.getText().toString().trim();
        // Publishing is refused only when both the trimmed text and the selection are empty.
        if (TextUtils.isEmpty(content) && list.isEmpty()) {
            ToastUtil.showToast(this, "想法呢？被僵尸吃了吗？");
            return;
        }

        dialog = new TipsDialog(this, "发布帖子", "您正在发布帖子，是否确认？");
        dialog.setOnClickListener(confim -> {
            if (confim) {
                // A text-only post skips the upload and is sent with content type -1 and no file
                // list.
                if (list.isEmpty()) {
                    //类型（text:文字 img:图片(单、多张) video:视频）
                    executePost("text", -1, null);
                } else {
                    DialogLoadingManager.showProgressDialog(PublishPostActivity.this, "正在上传");
                    // Pictures are compressed before upload; a video file is uploaded as it is.
                    if (type.equals("img")) {
                        List<File> fileList = new ArrayList<>();
                        for (String path : list) {
                            fileList.add(new File(path));
                        }
                        // Emptied so the completion count in onSuccess starts from zero for this
                        // run.
                        this.fileList.clear();
                        compressPic(fileList);
                    } else if (type.equals("video")) {
                        List<File> fileList = new ArrayList<>();
                        fileList.add(new File(list.get(0)));
                        presenter.upLoadFiles(fileList);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 发布文章接口
     */
    private void executePost(String type, int contentType, List<String> list) {
        DialogLoadingManager.showProgressDialog(this, "正在发布");
        // Sends the text, bar id, chosen visibility and uploaded file references; the result
        // arrives in publishCircleResult.
        presenter.publishCircle(content, String.valueOf(postBarId), openType, type, contentType, list);
    }

    /**
     * 压缩图片
     */
    private void compressPic(List<File> list) {
        // ignoreBy(100) tells Luban to leave files under 100 KB uncompressed; outputs go to the
        // app's compression folder.
        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(PathFileManager.getPathPictureCompression(PublishPostActivity.this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Called once per file. The upload starts only when every file has come
                        // back. After an error the count never reaches the target, so the
                        // dialog is closed and the user is told.
                        fileList.add(file);
                        // With 3 selected paths, the upload starts on the third success.
                        if (fileList.size() == PublishPostActivity.this.list.size()) {
                            presenter.upLoadFiles(fileList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e.toString());
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(PublishPostActivity.this, "图片压缩失败，请重试");
                    }
                }).launch();
    }

    /**
     * 显示popup
     */
    public void showPopup() {
        // Menu entries are matched by their displayed text, so the cancel entry selects nothing.
        List<String> str = new ArrayList<>();
        str.add(getResources().getString(R.string.photo_album));
        str.add(getResources().getString(R.string.video));
        str.add(getResources().getString(R.string.cancel));
        new BottomPopup(this).showPopupWindow(str, (view, pos) -> {
            if (str.get(pos).equals(getResources().getString(R.string.photo_album))) {
                chooseFlag = 1;
                // chooseFlag is stored first because permissionsAllow may run later, after the
                // permission dialog returns.
                PublishPostActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(PublishPostActivity.this);
            } else if (str.get(pos).equals(getResources().getString(R.string.video))) {
                chooseFlag = 2;
                PublishPostActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(PublishPostActivity.this);
            }
            return true;
        });
    }

    /**
     * 根据已选内容切换视频或图片布局
     */
    private void delLayout() {
        // A single path ending in "mp4" switches to video mode with a thumbnail; any other
        // selection uses the picture grid.
        if (list != null) {
            if (list.size() == 1) {
                if (list.get(0).endsWith("mp4")) {
                    type = "video";
                    video_rl.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                    Glide.with(this).load(list.get(0)).into(video_thumb);
                } else {
                    type = "img";
                    video_rl.setVisibility(View.GONE);
                    recycleView.setVisibility(View.VISIBLE);
                }
            } else {
                type = "img";
                video_rl.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);
            }
        } else {
            type = "text";
            video_rl.setVisibility(View.GONE);
        }
        // Called after every change to the selection, so the settings row follows the new grid
        // height.
        initPicLayout();
    }

    @Override
    public void uploadFileSuccess(List<String> files) {
        DialogLoadingManager.dismissProgressDialog();
        // Maps the post type to the content type: img gives 1, video gives 3, and anything else is
        // text with -1.
        String typeType = "text";
        int contentType = -1;
        if (type.equals("img")) {
            typeType = "img";
            contentType = 1;
        } else if (type.equals("video")) {
            typeType = "video";
            contentType = 3;
        }
        executePost(typeType, contentType, files);
    }

    @Override
    public void uploadFileFail(Object obj, String tag) {
        DialogLoadingManager.dismissProgressDialog();
        ToastUtil.showToast(this, tag);
    }

    @Override
    public void publishCircleResult(Object result, Object obj, String tag) {
        DialogLoadingManager.dismissProgressDialog();
        // A null result counts as failure, and tag is shown as the message. On success, an RxBus
        // event "circle_publish_post" is posted before the screen closes.
        if (result == null) {
            ToastUtil.showLongToast(this, tag);
        } else {
            RxBus.get().post("circle_publish_post", true);
            ToastUtil.showToast(this, "发布成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the returned paths are appended to the grid's data; requireNonNull throws
        // if the "photo_list" extra is missing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            adapter.getDateSet().addAll(Objects.requireNonNull(data.getStringArrayListExtra("photo_list")));
            adapter.notifyDataSetChanged();
            list = adapter.getDateSet();
            delLayout();
        }
        // Camera result: type 1 appends a photo, while type 2 replaces the whole selection with
        // the recorded video.
        if (resultCode == RESULT_OK && requestCode == 102) {
            int state = data.getIntExtra("type", 0);
            String path = data.getStringExtra("path");
            if (state == 1) {
                adapter.getDateSet().add(path);
                adapter.notifyDataSetChanged();
                delLayout();
                list = adapter.getDateSet();
            } else if (state == 2) {
                list.clear();
                list.add(path);
                delLayout();
            }
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // Album mode offers videos only while nothing is selected and caps the pick at 9 minus the
        // current count, so with 4 chosen at most 5 more can be added.
        if (chooseFlag == 1) {
            boolean isView = false;
            if (adapter.getDateSet().size() == 0) {
                isView = true;
            }
            ImagePicker.getInstance().setTitle("我的相册")
                    .showCamera(false).showImage(true).showVideo(isView).setSingleType(true)
                    .setIsSingleVideo(true).setIsShowCheck(true).setIsCrop(false).setMaxCount(9 - adapter.getDateSet().size())
                    .setImageLoader(new GlideLoader()).start(PublishPostActivity.this, 101);
        } else if (chooseFlag == 2) {
            // Camera mode is chosen by a state extra read by CameraActivity: 259 when nothing is
            // selected, 257 when type is "img", and otherwise 0.
            int state = 0;
            if (adapter.getDateSet().size() == 0) {
                state = 259;
            } else {
                if (type == "img") {
                    state = 257;
                }
            }
            //相机
            Intent intent = new Intent(PublishPostActivity.this, CameraActivity.class);
            intent.putExtra("state", state);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open settings page and only then leaves the screen.
        if (circleFragment != null && circleFragment.isVisible()) {
            dismissFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result must reach the dispatcher for permissionsAllow, permissionDenied or
        // permissionNotAsked to run.
        PublishPostActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * No rationale is shown to the user; the request goes straight back to the system.
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        //该方法的作用为再次请求权限
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    /**
     * Reached when the user refused and asked not to be asked again, so only the settings screen
     * can grant access.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }
}
