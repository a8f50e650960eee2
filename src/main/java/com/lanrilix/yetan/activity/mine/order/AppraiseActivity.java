/*
 * Collects a review of an order and submits it through the presenter: a one-to-five star rating, a
 * trimmed comment of at least 15 characters, a positive per-person spend, an anonymity toggle and
 * optional images or a video. Media paths are shown in a three-column grid. Existing items can be
 * viewed, deleted or dragged into a new order. A click on the position equal to the list size
 * opens the album/camera popup, and that popup goes through the generated permission dispatcher
 * before permissionsAllow runs. Publishing runs validation, then a confirm dialog, then
 * compression (images only), then presenter.upLoadFiles, then uploadFileSuccess and executePost,
 * then presenter.save, and ends in saveAppraiseResult. The type field records which media kind is
 * present and limits what the picker and camera may add next.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.AppraiseAdapter;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.callback.ItemTouchHelperNoDeleteCallback;
import com.lanrilix.yetan.callback.OnRecyclerItemClickListener;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * PermissionsDispatcher generates AppraiseActivityPermissionsDispatcher from this annotation and
 * the annotated methods below; the activity calls into that class instead of requesting
 * permissions directly.
 */
@RuntimePermissions
public class AppraiseActivity extends BaseActivity<ModelPresenter> implements PresenterView.UploadFileView, PresenterView.SaveAppraiseView {
    private TextView tvTitle;
    private EditText edtPerMoney;
    private RecyclerView recyclerView;
    private TextView tvDescription;
    private EditText edtContent;
    private ImageView ivAnonymousSelect;
    /**
     * Created in intData, while bindEvent sets its drag listener, so bindEvent depends on intData
     * having run first.
     */
    private ItemTouchHelperNoDeleteCallback callback;
    ItemTouchHelper itemTouchHelper;

    /**
     * Shown as the page title; barId and id come from the same intent and go into presenter.save,
     * and id is also posted on RxBus after a successful save.
     */
    String barName;
    String barId;
    String id;

    int type;//0 无、1 图片、3 视频
    /**
     * Set to 1 (album) or 2 (camera) in showPopup and read later in permissionsAllow, which may
     * run only after the asynchronous permission dialog returns, so the choice must survive in a
     * field.
     */
    int chooseFlag;

    /**
     * Reassigned from adapter.getDateSet() after every add, delete and drag, so publishing and
     * compression read the paths in the order the grid shows.
     */
    List<String> tempData = new ArrayList<>();
    /**
     * Receives compressed images one by one; cleared before each compression run so the completion
     * count in compressPic starts at zero.
     */
    List<File> fileList = new ArrayList<>();

    AppraiseAdapter adapter;
    GridLayoutManager mGridLayoutManager;

    boolean isAnonymous;

    /**
     * Labels for one to five stars, indexed by the 0-based position passed to setRatingChange.
     */
    String[] ratingStr = {"非常差","差","一般","满意","超赞!"};
    /**
     * Stays 0 until a star is tapped; publishPost refuses to continue while it is 0, and otherwise
     * it holds position + 1, giving a range of 1 to 5.
     */
    int evaluationLevel;
    /**
     * Filled in initView in star order, so index i is the star that setRatingChange(i) selects.
     */
    List<ImageView> ratings = new ArrayList<>();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_appraise);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tv_title);
        edtPerMoney = findViewById(R.id.edt_per_money);
        tvDescription = findViewById(R.id.tv_description);
        edtContent = findViewById(R.id.edt_content);
        ivAnonymousSelect = findViewById(R.id.iv_anonymous_select);
        ImageView ivOne = findViewById(R.id.iv_one);
        ImageView ivTwo = findViewById(R.id.iv_two);
        ImageView ivThree = findViewById(R.id.iv_three);
        ImageView ivFour = findViewById(R.id.iv_four);
        ImageView ivFive = findViewById(R.id.iv_five);
        TextView tvBack = findViewById(R.id.tv_back);
        TextView tvPublish = findViewById(R.id.tv_publish);

        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
        ivFour.setOnClickListener(this);
        ivFive.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        ivAnonymousSelect.setOnClickListener(this);

        ratings.add(ivOne);
        ratings.add(ivTwo);
        ratings.add(ivThree);
        ratings.add(ivFour);
        ratings.add(ivFive);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        barName = getIntent().getStringExtra("barName");
        barId = getIntent().getStringExtra("barId");
        id = getIntent().getStringExtra("id");

        tvTitle.setText(barName);

        // Three columns per row; a drag handled by the ItemTouchHelper below reorders the
        // adapter's list, and dragState then picks up the new order.
        mGridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AppraiseAdapter(this);
        adapter.setData(tempData);
        recyclerView.setAdapter(adapter);

        callback = new ItemTouchHelperNoDeleteCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Receives null when there is no media, or otherwise the list reported by uploadFileSuccess.
     * The parse cannot see bad text here because publishPost has already required a positive
     * number. The type value is sent as "0", "1" or "3".
     */
    private void executePost(List<String> list) {
        DialogLoadingManager.showProgressDialog(this, "正在发布",false);
        String anonymousStatus = isAnonymous ? "YES" : "NO";
        String content = edtContent.getText().toString().trim();
        double pm = Double.parseDouble(edtPerMoney.getText().toString().trim());
        presenter.save(anonymousStatus, barId, content, pm, evaluationLevel, id, "ORDER", list, String.valueOf(type));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void bindEvent() {
        //内容超过5行时由输入框自己处理滑动
        edtContent.setOnTouchListener((v, event) -> {
            // Past five lines the parent is asked not to intercept, so drags scroll the text field
            // instead of the page.
            if (edtContent.getLineCount() > 5) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Action 1 is MotionEvent.ACTION_UP, which hands interception back to the parent;
            // returning false lets the EditText still process every event.
            if (1 == event.getAction()) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        //点击事件
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Position equal to the item count is the trailing add cell, not a media item.
                if (vh.getAdapterPosition() == adapter.getDateSet().size()) {
                    closeKeyboard(AppraiseActivity.this);
                    showPopup();
                } else {

                    List<String> list = new ArrayList<>();
                    list.add("查看");
                    list.add("删除");

                    //图片点击事件
                    DialogPopwin popwin = new DialogPopwin(AppraiseActivity.this, list, (view, position) -> {
                        // The position is read when the menu item is chosen, not when the popup
                        // opened.
                        int index = vh.getAdapterPosition();
                        if (list.get(position).equals("查看")) {
                            // The extension alone decides video versus image, and only lower- and
                            // upper-case ".mp4" count as video.
                            if (tempData.get(index).endsWith(".mp4") || tempData.get(index).endsWith(".MP4")) {
                                // Ignores a second tap within 1000 ms so the player is not opened
                                // twice.
                                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)) return;
                                Intent intent = new Intent(AppraiseActivity.this, WatchFriendCircleVideoActivity.class);
                                intent.putExtra("url",tempData.get(index));
                                startActivity(intent);
                            } else {
                                List<FilesBean> mLlst = new ArrayList<>();
                                // Builds one bean per item holding its path and the on-screen
                                // rectangle of its grid image; setCurrentIndex(index) then opens
                                // the preview at the tapped item.
                                for (int i = 0; i < adapter.getDateSet().size(); i++) {
                                    SquareRelativeLayout imageView = (SquareRelativeLayout) mGridLayoutManager.findViewByPosition(i);
                                    Rect mBound = new Rect();
                                    ((SquareImageView) imageView.getChildAt(0)).getGlobalVisibleRect(mBound);
                                    FilesBean bean = new FilesBean();
                                    bean.setUrl(adapter.getDateSet().get(i));
                                    bean.setmBounds(mBound);
                                    mLlst.add(bean);
                                }

                                GPreviewBuilder.from(AppraiseActivity.this)
                                        .setData(mLlst)
                                        .setCurrentIndex(index)
                                        .setUserFragment(PhotoFragment.class)
                                        .setDrag(false,0.3f)
                                        .setType(GPreviewBuilder.IndicatorType.Dot)
                                        .start();// 启动
                            }
                        } else if (list.get(position).equals("删除")) {
                            // After removal tempData is refreshed, and an emptied list resets type
                            // to 0 so the picker and camera again offer both images and video.
                            adapter.getDateSet().remove(index);
                            adapter.notifyDataSetChanged();
                            tempData = adapter.getDateSet();
                            if (tempData.isEmpty()) {
                                type = 0;
                            }
                        }


                    });
                    popwin.showTitle("编辑或查看");
                    popwin.show();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // The add cell cannot be dragged; only media items start a drag.
                if (vh.getAdapterPosition() != adapter.getDateSet().size()) {
                    closeKeyboard(AppraiseActivity.this);
                    itemTouchHelper.startDrag(vh);
                }
            }

            @Override
            public void onOtherClick(MotionEvent e) {

            }
        });

        //拖拽回调
        callback.setDragListener(new ItemTouchHelperNoDeleteCallback.DragListener() {
            @Override
            public void dragState(boolean isStart) {
                // Called on drag state changes so tempData keeps the reordered list before any
                // upload.
                tempData = adapter.getDateSet();
            }

            @Override
            public void clearView() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_publish:
                // Ignores taps within 1000 ms of the last one, so one review is not published
                // twice.
                if(OnFastClickUtil.isFastDoubleClick(v,1000)) return;
                publishPost();
                break;
            case R.id.iv_one:
                setRatingChange(0);
                break;
            case R.id.iv_two:
                setRatingChange(1);
                break;
            case R.id.iv_three:
                setRatingChange(2);
                break;
            case R.id.iv_four:
                setRatingChange(3);
                break;
            case R.id.iv_five:
                setRatingChange(4);
                break;
            case R.id.iv_anonymous_select:
                // Flips the flag and swaps the icon; executePost sends it as "YES" or "NO".
                isAnonymous = !isAnonymous;
                ivAnonymousSelect.setImageResource(isAnonymous ? R.mipmap.order_refund_select : R.drawable.shape_stroke_bbbbbb);
                break;
        }
    }

    //发表评论
    private void publishPost() {
        // Checks run in order: rating, comment length, per-person spend; the first failure shows a
        // toast and stops.
        if (evaluationLevel == 0) {
            ToastUtil.showToast(this, "请选择评价星级");
            return;
        }
        // Length is measured after trimming, so "  good food  " counts as 9 characters and is
        // rejected.
        if (TextUtils.isEmpty(edtContent.getText().toString().trim()) || edtContent.getText().toString().trim().length() < 15) {
            ToastUtil.showToast(this, "请至少填写15字评价");
            return;
        }
        double perMoney;
        try {
            // Unparseable text such as "abc" becomes 0 and is rejected by the check below; "38.5"
            // passes.
            perMoney = Double.parseDouble(edtPerMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            perMoney = 0;
        }
        if (TextUtils.isEmpty(edtPerMoney.getText().toString().trim()) || perMoney<=0) {
            ToastUtil.showToast(this, "请填写人均消费");
            return;
        }
        closeKeyboard(this);
        TipsDialog dialog = new TipsDialog(this,"发布评论","是否发布评论，请确认？");
        dialog.setOnClickListener(confirmed -> {
            if (confirmed) {
                // With no media the save is sent straight away; images are compressed before
                // upload, while a video file is uploaded as it is.
                if(type == 0){
                    executePost(null);
                }else{
                    // This dialog is dismissed by uploadFileSuccess, uploadFileFail or a
                    // compression error.
                    DialogLoadingManager.showProgressDialog(this,"正在上传");
                    List<File> files = new ArrayList<>();
                    for (String s : tempData) {
                        files.add(new File(s));
                    }
                    if (type == 1) {
                        fileList.clear();
                        compressPic(files);
                    } else if (type == 3) {
                        presenter.upLoadFiles(files);
                    }
                }
            }
        });
        dialog.show();
    }

    //一次性压缩图片
    private void compressPic(List<File> list) {
        // ignoreBy(100) sets Luban's size threshold in kilobytes, below which a file is handed
        // back without compressing. Compressed output goes to the app's compression directory.
        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(PathFileManager.getPathPictureCompression(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // onSuccess fires once per file, and the upload starts only when the count
                        // matches the number of selected paths; with three images, the third
                        // callback triggers presenter.upLoadFiles.
                        fileList.add(file);
                        if (fileList.size() == tempData.size()) {
                            presenter.upLoadFiles(fileList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed and no upload starts, so the user can tap publish
                        // again.
                        LogUtil.e(TAG,e.toString());
                        DialogLoadingManager.dismissProgressDialog();
                    }
                }).launch();

    }

    //改变评分
    private void setRatingChange(int position) {
        // For example, position 2 gives evaluationLevel 3 and the label ratingStr[2], with stars 0
        // to 2 selected and stars 3 and 4 unselected.
        evaluationLevel = position+1;
        for (int i = 0; i < ratings.size(); i++) {
            tvDescription.setText(ratingStr[position]);
            tvDescription.setTextColor(getResources().getColor(R.color.color_333333));
            ratings.get(i).setImageResource(i <= position ? R.mipmap.order_rating_select : R.mipmap.order_rating_unselect);
        }
    }

    //弹窗
    public void showPopup() {
        // Items are matched by their resource text. The third item sets no flag, so choosing it
        // only closes the popup, which the returned true allows.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.photo_album));
        list.add(getResources().getString(R.string.take_my_photo));
        list.add(getResources().getString(R.string.cancel));
        new BottomPopup(this).showPopupWindow(list, (view, position) -> {
            if (list.get(position).equals(getResources().getString(R.string.photo_album))) {
                this.chooseFlag = 1;
                AppraiseActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            } else if (list.get(position).equals(getResources().getString(R.string.take_my_photo))) {
                this.chooseFlag = 2;
                AppraiseActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            }
            return true;
        });
    }

    @NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // Album mode uses request code 101. Type 0 shows both kinds, type 1 shows only images and
        // type 3 shows only video.
        if (chooseFlag == 1) {
            ImagePicker.getInstance()
                    .setTitle("我的相册")
                    .showCamera(false)
                    .showImage(type !=3)
                    .showVideo(type !=1)
                    .setSingleType(true)
                    .setIsSingleVideo(true)
                    .setIsShowCheck(true)
                    .setIsCrop(false)
                    .setMaxCount(9-adapter.getDateSet().size())
                    .setImageLoader(new GlideLoader())
                    .start(this, 101);
        } else if (chooseFlag == 2) {
            // The camera receives 259 when the list is empty, 257 when it holds images and 258
            // when it holds a video; the result comes back on request code 102.
            int state = 0;
            if(adapter.getDateSet().size() == 0){
                state = 259;
            }else if(type == 1){
                state = 257;
            }else if(type == 3){
                state = 258;
            }

            startActivityForResult(new Intent(this, CameraActivity.class).putExtra("state",state),102);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 101) {
            // The picked paths are appended to the adapter's list. requireNonNull throws if the
            // result carries no "photo_list" extra.
            adapter.getDateSet().addAll(Objects.requireNonNull(intent.getStringArrayListExtra("photo_list")));
            adapter.notifyDataSetChanged();
            tempData = adapter.getDateSet();
            if(tempData!=null && !tempData.isEmpty()){
                // The media kind comes from the first path only; a first entry ending in ".MP4"
                // sets type 3, and anything else sets type 1.
                type = tempData.get(0).endsWith(".mp4") || tempData.get(0).endsWith(".MP4") ? 3 : 1;
            }
        }
        if (resultCode == RESULT_OK && requestCode == 102) {
            // The camera's own codes are mapped to this activity's: 1 becomes type 1 and 2 becomes
            // type 3, and other values leave type unchanged.
            int tempType = intent.getIntExtra("type",0);//1 图片、2 视频
            String path = intent.getStringExtra("path");
            if(tempType == 1){
                type = 1;
            }else if(tempType == 2){
                type = 3;
            }
            adapter.getDateSet().add(path);
            adapter.notifyDataSetChanged();
            tempData = adapter.getDateSet();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and then calls permissionsAllow,
        // permissionDenied or permissionNotAsked.
        AppraiseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        // Proceeds straight to the system permission dialog without showing an explanation first.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * The returned list is passed on as the uploaded media list for the save request, which
     * reopens a progress dialog.
     */
    @Override
    public void uploadFileSuccess(List<String> list) {
        DialogLoadingManager.dismissProgressDialog();
        executePost(list);
    }

    @Override
    public void uploadFileFail(Object resultCode, String resultMsg) {
        DialogLoadingManager.dismissProgressDialog();
        ToastUtil.showToast(this, resultMsg);
    }

    /**
     * A null id counts as failure and shows the server message. Otherwise id is passed as the
     * score text to the result page, this page finishes, and the order id is posted under
     * "mine_order_appraise" for other listeners.
     */
    @Override
    public void saveAppraiseResult(Object id, Object result, String resultMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if(id == null){
            ToastUtil.showToast(this, resultMsg);
            return;
        }
        ToastUtil.showToast(this, "评价成功");
        startActivity(new Intent(this,AppraiseResultActivity.class).putExtra("score",""+id));
        finish();
        RxBus.get().post("mine_order_appraise", this.id);
    }

    private static final String TAG = "AppraiseActivity";
}
