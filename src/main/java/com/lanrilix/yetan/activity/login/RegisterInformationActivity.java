/*
 * Collects the avatar, nickname, sex and birth date a new account needs, and then signs the user
 * into the IM service. Intent extras can prefill the screen, and a supplied icon URL is downloaded
 * to a local file so it can serve as the avatar. On submit, the fields are validated and the user
 * confirms. After that a chain of callbacks runs: the avatar is compressed, uploaded through the
 * presenter, and the returned URL is sent with the other fields. Only when that update succeeds
 * does the IM login run. The avatar source is chosen in a popup, and album or camera access only
 * starts once RegisterInformationActivityPermissionsDispatcher has confirmed the camera and
 * storage permissions.
 */
package com.lanrilix.yetan.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.TimeSelectUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.popup.BottomPopup;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.netease.nim.uikit.camera.CameraActivity;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 填写头像、昵称、性别和出生日期后登录
 */
@RuntimePermissions
public class RegisterInformationActivity extends BaseActivity<ModelPresenter> implements
        PresenterView.UpdateUserBaseInfoView, PresenterView.UploadFileView, PresenterView.DownloadUrlView {

    private static final String TAG = "RegisterInformationActivity";
    private ImageView iv_back;
    private TextView tvSubmit;
    private EditText edtName;
    private TextView tvSex;
    private TextView tvBirthday;
    private ImageView ivAvatar;
    private ImageView ivPlaceholder;
    /**
     * Read in login2IM's success callback: 0 closes every other activity and opens MainActivity, 1
     * posts "login_success_update" on RxBus; other values do neither, but the screen still
     * finishes.
     */
    int type; //0 登录后进入首页, 1 发送登录成功通知


    /**
     * Must be set before the permission check starts, because the grant can arrive later through
     * onRequestPermissionsResult, and permissionsAllow reads this flag to pick the album or the
     * camera.
     */
    private int chooseFlag; //1 相册  2 拍照
    /**
     * Taken from the "data" extra; login2IM dereferences it with no null check, so callers must
     * always supply it.
     */
    private AccountLoginBean loginBean;

    private String nikeName;
    /**
     * 0 means nothing chosen and blocks submission in executeCreate; 1 is 男 and 2 is 女.
     */
    private int sexType;
    /**
     * Set only by the date picker, as a yyyy-MM-dd string.
     */
    private String birthday;
    /**
     * Remote URL returned by the upload, sent to updateUserBaseInfo.
     */
    private String icon;
    /**
     * Local file path that submission compresses and uploads; it is filled by the album result,
     * the camera result or the downloaded icon, and executeCreate refuses to continue while it is
     * empty.
     */
    private String avatarPath;
    private TipsDialog dialog;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_information);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tvSubmit = findViewById(R.id.tv_submit);
        edtName = findViewById(R.id.edt_name);
        tvSex = findViewById(R.id.tv_sex);
        tvBirthday = findViewById(R.id.tv_birthday);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivPlaceholder = findViewById(R.id.iv_placeholder);
    }

    @Override
    protected void intData() {
        type = getIntent().getIntExtra("type", 0);
        loginBean = (AccountLoginBean) getIntent().getSerializableExtra("data");
        nikeName = getIntent().getStringExtra("nikeName");
        sexType = getIntent().getIntExtra("sexType", 0);
        String iconUrl = getIntent().getStringExtra("icon");

        if (!TextUtils.isEmpty(nikeName)) {
            edtName.setText(nikeName);
            edtName.setSelection(edtName.getText().length());
        }
        // Only 1 and 2 have a label; sexType keeps whatever value the extra carried.
        if (sexType != 0) {
            if (sexType == 1) {
                tvSex.setText("男");
                sexType = 1;
            } else if (sexType == 2) {
                tvSex.setText("女");
                sexType = 2;
            }
        }
        // The remote icon is shown right away, but submission needs a local file, so it is also
        // downloaded; avatarPath is set only when downloadUrlResult reports a path.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this)
                    .load(iconUrl)
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(ivAvatar);
            ivPlaceholder.setVisibility(View.GONE);
            downloadUrlData(iconUrl);
        }
    }


    private void uploadAvatarData(File file) {
        // The outcome comes back through uploadFileSuccess or uploadFileFail.
        presenter.upLoadFiles(Collections.singletonList(file));
    }

    private void downloadUrlData(String wxIcon) {
        // Always saved as wxIcon.jpg in the temp directory, so each download replaces the previous
        // one.
        presenter.downloadUrl(wxIcon, PathFileManager.getPathTemp(this), "wxIcon.jpg");
    }


    private void updateUserBaseInfoData() {
        // Sends the current field values; the reply arrives in updateUserBaseInfoResult.
        presenter.updateUserBaseInfo(nikeName, sexType, icon, birthday);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                closeKeyboard(this);
                executeCreate();
                break;
            case R.id.tv_sex:
                List<String> list = new ArrayList<>();
                list.add("男");
                list.add("女");
                DialogPopwin dialogPop = new DialogPopwin(this, list, (view, position) -> {
                    if (list.get(position).equals("男")) {
                        tvSex.setText("男");
                        sexType = 1;
                    } else if (list.get(position).equals("女")) {
                        tvSex.setText("女");
                        sexType = 2;
                    }
                });
                // Preselects index 0 only when the label reads 男; with no sex chosen yet the label
                // is empty, so 女 (index 1) is highlighted.
                dialogPop.showSelect(true, tvSex.getText().toString().equals("男") ? 0 : 1);
                dialogPop.showTitle("我的性别");
                dialogPop.show();
                break;
            case R.id.tv_birthday:
                // The pickable range runs from 100 years ago to 18 years ago, so any chosen date
                // makes the user between 18 and 100 years old today.
                TimeSelectUtil util = new TimeSelectUtil(this, TimeTransform.getYearDistance(-100), TimeTransform.getYearDistance(-18));
                util.showPickerView(getSelectTimeStr(), "yyyy-MM-dd", TimeSelectUtil.Year_Month_Day
                        , (view, date) -> {
                            // Uses the same pattern as getSelectTimeStr, so the stored text can be
                            // fed back to the picker as its initial value.
                            String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
                            tvBirthday.setText(time);
                            birthday = time;
                        });
                break;
            case R.id.iv_avatar:
                showPopup();
                break;
        }
    }

    /**
     * Opens the picker on the date already chosen, or, when none is chosen yet, on the range's
     * newest allowed date (18 years ago).
     */
    private String getSelectTimeStr() {
        if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(TimeTransform.getYearDistance(-18));
        }
        return tvBirthday.getText().toString();
    }

    /**
     * Checks run in a fixed order (avatar, nickname, sex, birthday), and the first missing field
     * shows a toast and stops. Nothing is sent until the confirmation dialog is accepted.
     */
    private void executeCreate() {
        // Trimmed first, so a nickname made only of spaces counts as empty.
        nikeName = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtil.showToast(this, "请上传头像");
        } else if (TextUtils.isEmpty(nikeName)) {
            ToastUtil.showToast(this, "请输入昵称");
        } else if (sexType == 0) {
            ToastUtil.showToast(this, "请选择性别");
        } else if (TextUtils.isEmpty(birthday)) {
            ToastUtil.showToast(this, "请选择出生日期");
        } else {
            dialog = new TipsDialog(this, "提交", "您正在提交个人信息，性别选择后不能修改，是否提交？");
            dialog.setOnClickListener(isAgree -> {
                if (isAgree) {
                    // This progress dialog stays up across compress and upload; later steps change
                    // its message, and any failure dismisses it.
                    DialogLoadingManager.showProgressDialog(this, "正在上传");
                    compressPic(Arrays.asList(new File(avatarPath)));
                }
            });
            dialog.show();
        }
    }

    /**
     * Luban skips compressing files smaller than the ignoreBy threshold (100 KB) and writes the
     * results to the compression directory. onSuccess fires once per file, and only one file is
     * passed here, so exactly one upload follows.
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
                        uploadAvatarData(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e.toString());
                        // A compression failure ends the chain here without uploading, so the user
                        // can submit again.
                        DialogLoadingManager.dismissProgressDialog();
                    }
                }).launch();
    }

    @Override
    public void downloadUrlResult(String dirPath, String filename, Object code, String msg) {
        // Both parts are required to form dirPath/filename; otherwise the server message is shown
        // and avatarPath stays as it was.
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(filename)) {
            avatarPath = dirPath + "/" + filename;
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void uploadFileSuccess(List<String> urls) {
        // Only the first URL is used as the icon; the progress message switches to 正在创建 while the
        // profile update runs.
        if (urls != null && !urls.isEmpty()) {
            DialogLoadingManager.showProgressDialog(this, "正在创建");
            icon = urls.get(0);
            updateUserBaseInfoData();
        } else {
            DialogLoadingManager.dismissProgressDialog();
            ToastUtil.showToast(this, "上传失败");
        }
    }

    @Override
    public void uploadFileFail(Object code, String msg) {
        ToastUtil.showToast(this, msg);
        DialogLoadingManager.dismissProgressDialog();
    }


    @Override
    public void updateUserBaseInfoResult(Object type, Object data, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (type == null) {
            ToastUtil.showToast(this, msg);
        } else {
            login2IM();
        }
    }

    private void login2IM() {
        // The user and preferences are stored before the IM login and are not rolled back if that
        // login fails.
        MyApplication.getApplication().setUser(loginBean);
        Preferences.saveUserImToken(loginBean.getImToken());
        Preferences.saveUserAccount(loginBean.getAccid());
        Preferences.saveUserRole("client");
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        LoginInfo loginInfo = new LoginInfo(loginBean.getAccid(), loginBean.getImToken());
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo model) {
                        DialogLoadingManager.dismissProgressDialog();
                        // This type is the field taken from the intent, not the result parameter.
                        if (type == 0) {
                            AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();
                            startActivity(new Intent(RegisterInformationActivity.this, MainActivity.class));
                        } else if (type == 1) {
                            RxBus.get().post("login_success_update", true);
                        }
                        // finish is delayed by 1000 ms; the subscription goes through
                        // addDisposable.
                        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .compose(RxSchedulers.ioMain())
                                .subscribe(t -> finish()));
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(RegisterInformationActivity.this, "code = " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogLoadingManager.dismissProgressDialog();
                        ToastUtil.showToast(RegisterInformationActivity.this, "exception = " + exception.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used for the album picker in permissionsAllow; only the first
        // entry of "photo_list" is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            ArrayList<String> imageList = data.getStringArrayListExtra("photo_list");
            if (imageList != null && !imageList.isEmpty()) {
                ivPlaceholder.setVisibility(View.GONE);
                avatarPath = imageList.get(0);
                Glide.with(this).load(imageList.get(0)).into(ivAvatar);
            }
        }

        // 102 is the CameraActivity request. A result is accepted only when its "type" extra is 1
        // and a path is present; anything else leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            int flag = data.getIntExtra("type", 0);
            String path = data.getStringExtra("path");
            if (flag == 1 && !TextUtils.isEmpty(path)) {
                ivPlaceholder.setVisibility(View.GONE);
                //这里的图片是原图片需要压缩
                avatarPath = path;
                Glide.with(this)
                        .load(path)
                        .into(ivAvatar);
            }
        }

    }


    /**
     * Options are matched by their label text, so the cancel entry matches neither branch and
     * starts nothing.
     */
    public void showPopup() {
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.photo_album));
        list.add(getResources().getString(R.string.take_my_photo));
        list.add(getResources().getString(R.string.cancel));
        BottomPopup popup = new BottomPopup(this);
        popup.showPopupWindow(list, (v, position) -> {
            if (list.get(position).equals(getResources().getString(R.string.photo_album))) {
                chooseFlag = 1;
                RegisterInformationActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            }
            if (list.get(position).equals(getResources().getString(R.string.take_my_photo))) {
                chooseFlag = 2;
                RegisterInformationActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
            }
            return true;
        });
    }


    /**
     * Only called once all three permissions are held, either directly by the dispatcher or after
     * the grant result; chooseFlag picks the branch, and any other value starts nothing.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        if (chooseFlag == 1) {
            ImagePicker.getInstance()
                    .setTitle("我的相册")//设置标题
                    .showCamera(false)//设置是否显示拍照按钮
                    .showImage(true)//设置是否展示图片
                    .showVideo(false)//设置是否展示视频
                    .setSingleType(true)//设置图片视频不能同时选择
                    .setIsSingleVideo(true)//设置单独选择视频
                    .setIsShowCheck(false)
                    .setIsCrop(true)
                    .setMaxCount(1)//设置最多选择的个数
                    .setImageLoader(new GlideLoader())//设置自定义图片加载器
                    .start(this, 101);
        }
        if (chooseFlag == 2) {
            // The result returns to onActivityResult under request code 102.
            startActivityForResult(new Intent(this, CameraActivity.class).putExtra("state", 257), 102);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher routes the result to permissionsAllow, permissionNotAsked or
        // permissionDenied.
        RegisterInformationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        // Goes straight to the system request without showing any explanation first.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

}
