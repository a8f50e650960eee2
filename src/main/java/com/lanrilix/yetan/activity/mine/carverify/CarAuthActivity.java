/*
 * Collects one license photo, from the album picker or the camera, and submits it for vehicle
 * verification. A tap on the image opens a menu that records the source in chooseFlag, then goes
 * through CarAuthActivityPermissionsDispatcher before permissionsAllow starts the picker or
 * camera. onActivityResult stores the returned path in avatarPath and previews it. Submitting runs
 * compressPic, the presenter upload, uploadFileSuccess, the presenter verification and
 * verifyVehicleResult in turn, with a progress dialog up until an error handler or the final
 * result dismisses it.
 */
package com.lanrilix.yetan.activity.mine.carverify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.popup.BottomPopup;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.VerifyVehicleBean;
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

@RuntimePermissions
public class CarAuthActivity extends BaseActivity<ModelPresenter> implements PresenterView.UploadFileView, PresenterView.VerifyVehicleView {
    private static final String TAG = CarAuthActivity.class.getSimpleName();
    private TextView tvBack;
    private TextView tvAuth;
    private ImageView imgCar;
    private ImageView imgPlaceholder;
    /**
     * Set before the permission check because permissionsAllow reads it only once permissions are
     * granted, which may be after the system dialog returns. It stays 0 until a menu choice is
     * made, and for 0 permissionsAllow starts nothing.
     */
    private int chooseFlag;//1 相册 2拍照
    /**
     * Local path of the chosen image, set only in onActivityResult. executeSubmit refuses to
     * continue while it is null or empty.
     */
    private String avatarPath;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_auth);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvAuth = (TextView) findViewById(R.id.tv_auth);
        imgCar = (ImageView) findViewById(R.id.img_car);
        imgPlaceholder = (ImageView) findViewById(R.id.img_placeholder);
    }

    @Override
    protected void intData() {

    }

    @Override
    protected void bindEvent() {
        tvBack.setOnClickListener(this);
        tvAuth.setOnClickListener(this);
        imgCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_car:
                showPopup();
                break;
            case R.id.tv_auth:
                executeSubmit();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Stops with a toast when no image has been chosen. Otherwise it shows the progress dialog
     * that stays up through compression, upload and verification, and compresses the single file.
     */
    private void executeSubmit() {
        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtil.showToast(CarAuthActivity.this, "请上传行驶证照片");
            return;
        }

        DialogLoadingManager.showProgressDialog(CarAuthActivity.this, "正在上传");
        compressPic(Arrays.asList(new File(avatarPath)));
    }

    public void showPopup() {
        final List<String> dataList = new ArrayList<>();
        dataList.add(getResources().getString(R.string.photo_album));
        dataList.add(getResources().getString(R.string.take_my_photo));
        dataList.add(getResources().getString(R.string.cancel));
        BottomPopup popup = new BottomPopup(this);
        // The tapped row is matched by its displayed text against the same string resources, so
        // the cancel row matches neither branch and requests no permission.
        popup.showPopupWindow(dataList, (view, position) -> {
            if (dataList.get(position).equals(getResources().getString(R.string.photo_album))) {
                chooseFlag = 1;
                CarAuthActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(CarAuthActivity.this);
            } else if (dataList.get(position).equals(getResources().getString(R.string.take_my_photo))) {
                chooseFlag = 2;
                CarAuthActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(CarAuthActivity.this);
            }
            return true;
        });
    }

    //To compress pictures
    private void compressPic(List<File> fileList) {
        // Files under 100 KB are left uncompressed, and output goes to the app's compression
        // directory. onSuccess runs per compressed file; executeSubmit passes one, so one upload
        // starts. onError only logs and dismisses the dialog, with no message to the user.
        Luban.with(this)
                .load(fileList)
                .ignoreBy(100)
                .setTargetDir(PathFileManager.getPathPictureCompression(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        presenter.upLoadFiles(Collections.singletonList(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e.toString());
                        DialogLoadingManager.dismissProgressDialog();
                    }
                }).launch();
    }

    /**
     * Success needs a non-null bean with verifyStatus 1. In that case the vehicle model is posted
     * on RxBus under mine_car_verify, the result screen receives the bean and this screen
     * finishes. Any other outcome opens the result screen with an empty bean, false and the error
     * message, and leaves this screen, with its chosen photo, underneath.
     */
    @Override
    public void verifyVehicleResult(VerifyVehicleBean authBankBean, Object obj, String strErrorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (authBankBean != null && authBankBean.getVerifyStatus() == 1) {
            RxBus.get().post("mine_car_verify", authBankBean.getModel());
            startActivity(new Intent(this, CarAuthResultActivity.class)
                    .putExtra("vehicleBean", authBankBean)
                    .putExtra("isVerifySuccess", authBankBean.getVerifyStatus() == 1));
            finish();
        } else {
            startActivity(new Intent(this, CarAuthResultActivity.class)
                    .putExtra("vehicleBean", new VerifyVehicleBean())
                    .putExtra("isVerifySuccess", false)
                    .putExtra("verifyMsg", strErrorMsg));
        }
    }

    @Override
    public void uploadFileSuccess(List<String> result) {
        // A null or empty list is treated as a failed upload. Otherwise only the first returned
        // entry is sent for verification, under a progress dialog with the verifying message.
        if (result == null || result.isEmpty()) {
            DialogLoadingManager.dismissProgressDialog();
            ToastUtil.showToast(CarAuthActivity.this, "上传失败");
            return;
        }
        DialogLoadingManager.showProgressDialog(CarAuthActivity.this, "正在认证");
        presenter.verifyVehicle(result.get(0));
    }

    @Override
    public void uploadFileFail(Object obj, String strErrorMsg) {
        ToastUtil.showToast(CarAuthActivity.this, strErrorMsg);
        DialogLoadingManager.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 belongs to the album picker started in permissionsAllow. It returns
        // paths in photo_list, and only the first is used, which matches setMaxCount(1).
        if (resultCode == RESULT_OK && requestCode == 101) {
            ArrayList<String> pathList = data.getStringArrayListExtra("photo_list");
            if (pathList != null && !pathList.isEmpty()) {
                imgPlaceholder.setVisibility(View.GONE);
                avatarPath = pathList.get(0);
                Glide.with(this).load(pathList.get(0)).into(imgCar);
            }
        }

        // Request code 102 belongs to CameraActivity. The result is accepted only when the type
        // extra is 1 (0 if missing) and the path is non-empty; otherwise the previous image stays.
        if (resultCode == RESULT_OK && requestCode == 102) {
            int type = data.getIntExtra("type", 0);
            String path = data.getStringExtra("path");
            if (type == 1 && !TextUtils.isEmpty(path)) {
                imgPlaceholder.setVisibility(View.GONE);
                avatarPath = path;
                Glide.with(this).load(path).into(imgCar);
            }
        }
    }

    /**
     * Reached through the dispatcher only once the camera and both storage permissions are
     * granted. It starts the single-image album picker for chooseFlag 1 or CameraActivity for 2,
     * with request codes 101 and 102, the codes onActivityResult checks.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        if (chooseFlag == 1) {
            ImagePicker.getInstance()
                    .setTitle("我的相册")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setIsSingleVideo(true)
                    .setIsShowCheck(false)
                    .setIsCrop(false)
                    .setMaxCount(1)
                    .setImageLoader(new GlideLoader())
                    .start(this, 101);
        } else if (chooseFlag == 2) {
            Intent intentMe = new Intent(this, CameraActivity.class);
            intentMe.putExtra("state", 257);
            startActivityForResult(intentMe, 102);
        }
    }

    /**
     * Must forward to the dispatcher; otherwise a grant from the system dialog would never reach
     * permissionsAllow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        CarAuthActivityPermissionsDispatcher.onRequestPermissionsResult(CarAuthActivity.this, requestCode, grantResults);
    }

    /**
     * Calls proceed at once, so when a rationale is due the system request is made again without
     * any explanation shown first.
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(final PermissionRequest request) {
        request.proceed();
    }

    /**
     * The dispatcher picks this handler when the user denies but can still be asked again, judged
     * by shouldShowRequestPermissionRationale after the result.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    /**
     * Picked when the denial is permanent, so only the system settings can grant the permissions
     * now.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }


}
