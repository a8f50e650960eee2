/*
 * Collects a feedback message, a contact value and up to four pictures, then submits them through
 * the presenter. Picked image paths are kept twice: as FeedBackResourceBean items in the adapter's
 * data set and as strings in list. The two stay index-aligned because every add and delete touches
 * both. On submit the contact is validated and a progress dialog is shown. The text is then either
 * posted at once, or the pictures are first compressed with Luban, uploaded via upLoadFiles, and
 * the returned strings are posted as resources. The compression-error, upload-failure,
 * post-failure and post-success callbacks all dismiss the dialog.
 */
package com.lanrilix.yetan.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.modular.Common;
import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.DeviceInfoUtils;
import com.basic.modular.util.MacAddressUtil;
import com.basic.modular.util.OSUtils;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.SendFeedBackAdapter;
import com.lanrilix.yetan.bean.FeedBackResourceBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nim.uikit.camera.CameraActivity;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@RuntimePermissions
public class FeedBackActivity extends BaseActivity<ModelPresenter> implements PresenterView.UploadFileView, PresenterView.FeedBackView {

    private EditText edit_contact, edit_text;
    private ImageView ivBack;
    private RecyclerView recycler_view;
    private TextView tv_submit;
    private SendFeedBackAdapter adapter;
    /**
     * Local paths of the picked images, kept parallel to adapter.getDateSet(). Its size is the
     * count that compressPic waits for before uploading.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Compressed files gathered by compressPic's callbacks. It is cleared before each submission
     * so a retry starts counting from zero.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Trimmed values captured in executePublish and read later by getResourcesJson, possibly after
     * an upload has finished.
     */
    private String contactStr, content;

    private PopupWindow popupWindow;
    private View view;
    private TextView tv_photo, tv_video, tv_cancel;
    /**
     * Screen position of the popup's content view, captured once when the popup is built. Its
     * negated y value is the vertical offset passed to every showAtLocation.
     */
    private int[] location;
    private GridLayoutManager mGridLayoutManager;

    //1照片 2拍摄
    private int chooseFlag;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        edit_contact = findViewById(R.id.edit_contact);
        edit_text = findViewById(R.id.edit_text);
        recycler_view = findViewById(R.id.recycler_view);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void intData() {
        // Four columns per row, the same number as the picture limit used in permissionsAllow.
        mGridLayoutManager = new GridLayoutManager(this, 4);
        recycler_view.setLayoutManager(mGridLayoutManager);
        adapter = new SendFeedBackAdapter(this);
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        adapter.setOnItemClickListener(new SendFeedBackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position equal to the data-set size is the cell after the last picture and
                // acts as the add button. For example, with 2 pictures, position 2 opens the
                // source popup while positions 0 and 1 open the preview.
                if (position == adapter.getDateSet().size()) {
                    closeKeyboard(FeedBackActivity.this);
                    showPopup();
                } else {
                    // Builds one FilesBean per picture holding its path and the on-screen bounds
                    // of its image view, taken from the first child of each grid cell. This gives
                    // the previewer every picture's current rectangle.
                    List<FilesBean> imgList = new ArrayList<>();
                    for (int i = 0; i < adapter.getDateSet().size(); i++) {
                        SquareRelativeLayout firstView = (SquareRelativeLayout) mGridLayoutManager.findViewByPosition(i);
                        Rect mBounds = new Rect();
                        SquareImageView iv_add_pic = (SquareImageView) firstView.getChildAt(0);
                        iv_add_pic.getGlobalVisibleRect(mBounds);
                        FilesBean bean = new FilesBean();
                        bean.setUrl(adapter.getDateSet().get(i).getPath());
                        bean.setmBounds(mBounds);
                        imgList.add(bean);
                    }
                    GPreviewBuilder.from(FeedBackActivity.this)
                            .setData(imgList)
                            .setCurrentIndex(position)
                            .setUserFragment(PhotoFragment.class)
                            .setDrag(false, 0.3f)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();//启动
                }
            }

            @Override
            public void onItemDelete(View v, int position) {
                // Removes the same index from the adapter data and from list, so the two stay
                // aligned for the later upload count check.
                adapter.getDateSet().remove(position);
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        edit_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the submit button after every edit of either field.
                changeState();
            }
        });
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeState();
            }
        });
    }

    //提交按钮状态改变
    private void changeState() {
        // The button is enabled only when the contact is non-blank and the trimmed content is
        // longer than 5 characters. For example, "hello" (5) keeps it disabled and "hello!" (6)
        // enables it. Enabled state, background and text colour are always set together.
        if (!TextUtils.isEmpty(edit_contact.getText().toString().trim()) && !TextUtils.isEmpty(edit_text.getText().toString().trim()) && edit_text.getText().toString().trim().length() > 5) {
            tv_submit.setEnabled(true);
            tv_submit.setBackgroundResource(R.drawable.shape_solid_r277f99e8);
            tv_submit.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_submit.setEnabled(false);
            tv_submit.setBackgroundResource(R.drawable.shape_solid_r27f4f4f4);
            tv_submit.setTextColor(getResources().getColor(R.color.color_bbbbbb));
        }
    }

    public void showPopup() {
        // The popup and its option views are built once and reused; later calls only dim the
        // window and show the popup.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            view = LayoutInflater.from(this).inflate(R.layout.send_dynamic_pop, null);

            tv_photo = view.findViewById(R.id.tv_photo);
            tv_video = view.findViewById(R.id.tv_video);
            tv_cancel = view.findViewById(R.id.tv_cancel);

            // Option clicks go to this activity's onClick, which dispatches on the view id.
            tv_photo.setOnClickListener(this);
            tv_video.setOnClickListener(this);
            tv_video.setText("拍照");
            tv_cancel.setOnClickListener(this);

            //设置SelectPicPopupWindow的View
            popupWindow.setContentView(view);
            //设置SelectPicPopupWindow弹出窗体可点击
            popupWindow.setFocusable(true);

            //设置SelectPicPopupWindow弹出窗体的背景
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            location = new int[2];
            view.getLocationOnScreen(location);

            // Restores full window opacity on any dismissal, undoing the 0.5 dim applied before
            // each show.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = FeedBackActivity.this.getWindow().getAttributes();
                    attributes.alpha = 1.0f;
                    FeedBackActivity.this.getWindow().setAttributes(attributes);
                }
            });
        }

        // Dims the activity window while the popup is visible.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        this.getWindow().setAttributes(attributes);

        //显示窗体
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Returns early when OnFastClickUtil flags the tap as a repeat within 1000 ms, so
                // one tap cannot start two submissions.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                executePublish();
                break;

            case R.id.tv_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_photo:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The source is recorded before the permission check (1 for gallery, 2 for
                // camera). permissionsAllow may run later from the permission-result callback and
                // reads chooseFlag at that point.
                chooseFlag = 1;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                FeedBackActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(FeedBackActivity.this);
                break;
            case R.id.tv_video:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                chooseFlag = 2;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                FeedBackActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(FeedBackActivity.this);
                break;
        }
    }


    private void executePublish() {
        contactStr = edit_contact.getText().toString().trim();
        // The contact must pass at least one of the phone, email or QQ checks; otherwise a toast
        // is shown and nothing is sent.
        if (!StringUtils.checkPhoneNo(contactStr) && !StringUtils.isMobileEM(contactStr) && !StringUtils.isQQCorrect(contactStr)) {
            ToastUtil.showToast(FeedBackActivity.this, "请输入正确的手机、QQ、邮箱");
            return;
        }

        content = edit_text.getText().toString().trim();

        // The progress dialog stays up across compression, upload and post. Each end path of that
        // chain closes it.
        DialogLoadingManager.showProgressDialog(FeedBackActivity.this, "正在提交");
        if (list.size() > 0) {
            List<File> file = new ArrayList<>();
            for (String path : list) {
                file.add(new File(path));
            }

            // Cleared so that compressPic's size comparison counts only files from this
            // submission.
            fileList.clear();
            compressPic(file);
        } else {
            // With no pictures, the post is sent straight away with no resources array.
            executePost(null);
        }
    }

    private void compressPic(List<File> file) {
        // Luban compresses the files asynchronously and calls onSuccess once per file. Files under
        // the 100 KB ignoreBy threshold are not compressed.
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(PathFileManager.getPathPictureCompression(FeedBackActivity.this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file1) {
                        // The upload fires only when the count of compressed files reaches the
                        // count of picked paths. For example, with 3 pictures, the third onSuccess
                        // calls presenter.upLoadFiles with all three files.
                        fileList.add(file1);
                        if (fileList.size() == list.size()) {
                            presenter.upLoadFiles(fileList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error only closes the dialog; no upload or post happens
                        // for this submit.
                        DialogLoadingManager.dismissProgressDialog();
                    }
                })
                .launch();
    }

    /**
     * Builds the request body from the captured contact and content, Common's location and city
     * code, and device, network and OS details.
     */
    private String getResourcesJson(List<String> img) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("center", Common.latitude + "," + Common.longitude);
            obj.put("cityCode", Common.cityCode);
            obj.put("contact", contactStr);
            obj.put("content", content);
            obj.put("deviceModel", Build.MODEL); //设备型号  String
            obj.put("deviceType", "android"); //设备类型 android/ios String
            obj.put("imei", DeviceInfoUtils.getIMEI(FeedBackActivity.this));
            obj.put("loginIp", DeviceInfoUtils.getIPAddress(FeedBackActivity.this));
            obj.put("mac", MacAddressUtil.getMacAddress());
            obj.put("machineVersion", OSUtils.getRomType().name() + OSUtils.getRomType().getVersion()); //机器版本
            // Uses element 1 of the array returned by getNetworkType, stored as a string.
            obj.put("netType", "" + NetworkUtil.getNetworkType(FeedBackActivity.this)[1]); //网络类型
            obj.put("softwareVersion", Build.VERSION.RELEASE);

            JSONArray array = new JSONArray();
            // The resources key is added only when upload results are passed; with null (no
            // pictures) it is absent. Each result string becomes an entry with type 1.
            if (img != null) {
                for (int i = 0; i < img.size(); i++) {
                    JSONObject omt = new JSONObject();
                    omt.put("content", img.get(i));
                    omt.put("type", 1);
                    array.put(omt);
                }
                obj.put("resources", array);
            }
        } catch (JSONException e) {
            // On a JSONException, the object built up to that point is still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Runs only once all three permissions are granted, called either directly by the dispatcher's
     * check or from its permission-result handling.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        if (chooseFlag == 1) {
            // Opens the picker for images only, capped at the remaining slots (4 minus the
            // pictures already added). For example, with 1 picture added, 3 more can be picked.
            // The result comes back with request code 101.
            ImagePicker.getInstance()
                    .setTitle("我的相册")
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setIsSingleVideo(true)
                    .setIsShowCheck(true)
                    .setIsCrop(false)
                    .setMaxCount(4 - adapter.getDateSet().size())
                    .setImageLoader(new GlideLoader())
                    .start(FeedBackActivity.this, 101);
        } else if (chooseFlag == 2) {
            // Starts the camera screen with request code 102; its result is handled in
            // onActivityResult.
            startActivityForResult(new Intent(FeedBackActivity.this, CameraActivity.class)
                    .putExtra("state", 257), 102);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: each returned path is appended to both the adapter data and list, then
        // the grid refreshes.
        if (RESULT_OK == resultCode && requestCode == 101) {
            List<String> mSelectPath = data.getStringArrayListExtra("photo_list");
            if (mSelectPath != null && mSelectPath.size() > 0) {
                for (String path : mSelectPath) {
                    FeedBackResourceBean bean = new FeedBackResourceBean();
                    bean.setPath(path);
                    adapter.getDateSet().add(bean);

                    list.add(path);
                }
            }
            adapter.notifyDataSetChanged();
        }

        // Camera result: only a returned type of 1 is added. Any other type is ignored and the
        // grid is left unchanged.
        if (RESULT_OK == resultCode && requestCode == 102) {
            int type = data.getIntExtra("type", 0);
            String path = data.getStringExtra("path");
            if (type == 1) { //type==1是照片
                FeedBackResourceBean bean = new FeedBackResourceBean();
                bean.setPath(path);
                adapter.getDateSet().add(bean);

                list.add(path);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int grantResults[]) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which then calls permissionsAllow,
        // permissionNotAsked or permissionDenied.
        FeedBackActivityPermissionsDispatcher.onRequestPermissionsResult(FeedBackActivity.this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        // Continues straight to the system permission request without showing an explanation
        // first.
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

    @Override
    public void uploadFileSuccess(List<String> response) {
        // The strings returned by the upload become the resources entries of the post.
        executePost(response);
    }

    @Override
    public void uploadFileFail(Object obj, String error) {
        // An upload failure only closes the dialog; the picked pictures and typed text remain for
        // another attempt.
        DialogLoadingManager.dismissProgressDialog();
    }

    private void executePost(List<String> response) {
        presenter.submitFeedBack(getResourcesJson(response));
    }

    @Override
    public void submitFeedBackSuccess(Object obj) {
        // Shows a centred custom toast, then closes the progress dialog and finishes the activity.
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);

        View toastView = View.inflate(this, R.layout.custom_toast, null);
        TextView tv_msg = toastView.findViewById(R.id.tv_msg);
        tv_msg.setText("感谢您的反馈！");
        toast.setView(toastView);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        DialogLoadingManager.dismissProgressDialog();

        finish();
    }

    @Override
    public void submitFeedBackFail(Object obj, String error) {
        // The dialog is closed but the activity stays open, so the entered text and pictures can
        // be submitted again.
        showToast("提交失败");
        DialogLoadingManager.dismissProgressDialog();
    }
}
