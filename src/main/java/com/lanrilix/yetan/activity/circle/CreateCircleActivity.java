/*
 * Collects a picture, a name and an introduction and creates a new circle from them. Tapping the
 * image opens a popup for album or camera, which records the choice in chooseFlag and then
 * requests camera and storage permissions. permissionsAllow then opens the image picker or the
 * camera, and onActivityResult stores the chosen path and shows a preview. Create validates the
 * form and asks for confirmation, then compresses the picture, uploads it, and sends the create
 * request with the first returned URL path. groupName and groupDescription are captured in
 * executeCreate and read later by the upload callback.
 */
package com.lanrilix.yetan.activity.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.netease.nim.uikit.camera.CameraActivity;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * PermissionsDispatcher generates CreateCircleActivityPermissionsDispatcher from these
 * annotations; the popup and onRequestPermissionsResult call into it.
 */
@RuntimePermissions
public class CreateCircleActivity extends BaseActivity<ModelPresenter> implements PresenterView.CreatePostBarView, PresenterView.UploadFileView {

    /**
     * Log tag used when compression fails.
     */
    private static final String TAG = "CreateCircleActivity";

    private ImageView ivGroup, ivPlaceholder;
    private TextView tvCreate, tvBack;
    private EditText edtName, edtDescription;

    /**
     * Set during validation in executeCreate and sent later by uploadFileSuccess, so the request
     * carries the text from the last create attempt, not later edits.
     */
    private String groupName;
    private String groupDescription;
    /**
     * Set before the permission check because permissionsAllow takes no argument and may run only
     * after the permission dialog returns.
     */
    private int chooseFlag;//1、相册 2、拍照
    /**
     * Local file path of the chosen picture; it stays empty until one is picked, and create checks
     * it first.
     */
    private String avatarPath;//上传头像路径
    private TipsDialog dialog;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_circle);
    }

    @Override
    protected void initView() {
        tvBack = findViewById(R.id.tv_back);
        tvCreate = findViewById(R.id.tv_create);
        edtName = findViewById(R.id.edt_name);
        edtDescription = findViewById(R.id.edt_description);
        ivGroup = findViewById(R.id.iv_group);
        ivPlaceholder = findViewById(R.id.iv_placeholder);
    }

    @Override
    protected void intData() {

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void bindEvent() {
        tvBack.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        ivGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_create:
                executeCreate();
                break;
            case R.id.iv_group:
                showPopup();
                break;
            default:
                break;
        }
    }

    /**
     * @description 执行创建
     */
    private void executeCreate() {
        groupName = edtName.getText().toString().trim();
        groupDescription = edtDescription.getText().toString().trim();

        // The checks run in order (picture, name, introduction, then at least 10 characters), and
        // the first failure shows its toast and stops.
        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtil.showToast(this, "请上传圈子头像");
            return;
        }
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.showToast(this, "请输入圈子名称");
            return;
        }
        if (TextUtils.isEmpty(groupDescription)) {
            ToastUtil.showToast(this, "请输入圈子简介");
            return;
        }
        if (groupDescription.length() < 10) {
            ToastUtil.showLongToast(this, "请多输入些圈子简介吧");
            return;
        }

        dialog = new TipsDialog(this, "创建圈子", "您正在创建圈子，是否确认？");
        dialog.setOnClickListener(isConfirm -> {
            if (isConfirm) {
                // This dialog stays open through compression, upload and creation. It is closed on
                // a compression error, on an upload failure or empty result, or by
                // createPostBarResult.
                DialogLoadingManager.showProgressDialog(this, "正在上传");
                compressPic(Collections.singletonList(new File(avatarPath)));
            }
        });
        dialog.show();
    }

    /**
     * @description 压缩图片
     */
    private void compressPic(List<File> files) {
        Luban.with(this)
                .load(files)
                .ignoreBy(100)
                .setTargetDir(PathFileManager.getPathPictureCompression(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        presenter.upLoadFiles(Arrays.asList(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error is only logged and the dialog is closed, with no
                        // toast for the user.
                        LogUtil.e(TAG, e.toString());

                        DialogLoadingManager.dismissProgressDialog();
                    }
                })
                .launch();
    }

    @Override
    public void uploadFileSuccess(List<String> filePath) {
        // A null or empty path list counts as a failed upload.
        if (filePath == null || filePath.isEmpty()) {
            DialogLoadingManager.dismissProgressDialog();
            ToastUtil.showToast(this, "上传失败");
            return;
        }
        DialogLoadingManager.showProgressDialog(this, "正在创建");
        // The first returned path becomes the circle's picture, sent with the name and
        // introduction captured during validation.
        presenter.createPostBar(groupName, filePath.get(0), groupDescription);
    }

    @Override
    public void uploadFileFail(Object structure, String message) {
        ToastUtil.showToast(this, message);
        DialogLoadingManager.dismissProgressDialog();
    }

    @Override
    public void createPostBarResult(Object data, Object extra, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(this, message);
            return;
        }
        // Posts true under this tag so that RxBus subscribers for it learn a circle was created,
        // then closes the screen.
        RxBus.get().post("circle_create_post_bar", true);
        ToastUtil.showToast(this, "创建成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册选择返回
        if (resultCode == RESULT_OK && requestCode == 101) {
            ArrayList<String> picList = data.getStringArrayListExtra("photo_list");
            if (null == picList || picList.isEmpty()) return;
            ivPlaceholder.setVisibility(View.GONE);
            avatarPath = picList.get(0);
            Glide.with(this).load(picList.get(0)).into(ivGroup);
        }

        //拍照返回
        if (resultCode == RESULT_OK && requestCode == 102) {
            // Request 102 is the camera; only a result with type 1 and a non-empty path is
            // accepted, and anything else leaves the current picture unchanged.
            int type = data.getIntExtra("type", 0);
            String path = data.getStringExtra("path");
            if (type == 1 && !TextUtils.isEmpty(path)) {
                ivPlaceholder.setVisibility(View.GONE);
                avatarPath = path;
                Glide.with(this).load(path).into(ivGroup);
            }
        }
    }

    /**
     * @description 上传头像弹窗
     */
    public void showPopup() {
        // Options are matched by their label text, so the cancel entry matches neither branch and
        // only closes the popup.
        List<String> vs = new ArrayList<>();
        vs.add(getResources().getString(R.string.photo_album));
        vs.add(getResources().getString(R.string.take_my_photo));
		vs.add(getResources().getString(R.string.cancel));
        new BottomPopup(this).showPopupWindow(vs, (view, i) -> {
            if (vs.get(i).equals(getResources().getString(R.string.photo_album))) {
                chooseFlag = 1;//相册选择
                CreateCircleActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            } else if (vs.get(i).equals(getResources().getString(R.string.take_my_photo)))  {
                chooseFlag = 2;//拍照
                CreateCircleActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            }
            return true;
        });
    }

    @NeedsPermission(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // Album mode opens the picker for a single image with no camera, video or cropping, and
        // its result arrives as request 101.
        if (chooseFlag == 1) {
            ImagePicker.getInstance()
                    .setTitle("我的相册")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setIsSingleVideo(true)//是否单一选择视频
                    .setIsShowCheck(false)//是否显示选择按钮
                    .setIsCrop(false)
                    .setMaxCount(1)
                    .setImageLoader(new GlideLoader())
                    .start(this, 101);
        } else if (chooseFlag == 2) {
            //进入相机界面
            Intent videoIntent = new Intent(CreateCircleActivity.this, CameraActivity.class)
                    .putExtra("state", 257);
            // The camera result comes back as request 102 and is handled in onActivityResult.
            startActivityForResult(videoIntent, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CreateCircleActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(final PermissionRequest request) {
        // The rationale step continues the request at once, without explaining anything to the
        // user first.
        request.proceed();
    }

    @OnPermissionDenied(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        // Shown when the user denies any of the three permissions; nothing is opened.
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain(value = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        // Shown once the system will no longer ask, so the user must grant the permissions in
        // settings.
        showToast("请前往设置中开启权限");
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
