/*
 * Lets the user edit their own profile: it shows the fields of the UserSelfBean passed in the
 * launching Intent and manages a draggable four-column grid of photos. Nickname and signature are
 * edited in ProfileSetActivity, and the new values come back through RxBus subscribers, while
 * city, birthday and the show-car switch are sent straight to the presenter, whose result
 * callbacks post RxBus events. Photo edits go through the shared lists tempData and deleteData:
 * picking, reordering or deleting a photo changes the adapter's list, and executeSave then sends
 * one combined list to presenter.editPhoto. A new photo is appended first, then uploaded, and the
 * upload result fills in that last item; after that the user may be offered real-avatar
 * verification.
 */
package com.lanrilix.yetan.activity.mine;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.RealVerifyResultBean;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AddressSelectUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeSelectUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.carverify.CarAuthActivity;
import com.lanrilix.yetan.activity.mine.carverify.CarListActivity;
import com.lanrilix.yetan.activity.mine.idcardverify.AuthenticateActivity;
import com.lanrilix.yetan.activity.mine.realavatarverify.AvatarAuthActivity;
import com.lanrilix.yetan.adapter.ProfileAvatarAdapter;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.callback.ItemTouchHelperNoDeleteCallback;
import com.lanrilix.yetan.callback.OnRecyclerItemClickListener;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;
import com.previewlibrary.GPreviewBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 编辑个人资料
 */
@RuntimePermissions
public class ProfileEditActivity extends BaseActivity<ModelPresenter> implements PresenterView.UploadSinglePhotoView, PresenterView.UpdateUserBirthdayView,
        PresenterView.ChangeCityView, PresenterView.EditRealityPhotoView, PresenterView.UpdateShowCarView, PresenterView.RealAvatarView {

    private RecyclerView recycleView;
    private TextView tvNikeName, tvSex, tvBirthday, tvArea, tvSignature, tvAuthenticity, tvVehicle;
    private ImageView imgAuthenticity;
    private RelativeLayout rlAuthenticity, rlPrivate, rlVehicle;
    private SwitchButton switchButton;
    /**
     * Profile read from the "userBean" Intent extra in intData; later flag changes in this screen
     * (verification, show-car, remaining verify count) are written back into it so later clicks
     * see them.
     */
    private UserSelfBean userBean;
    private List<UserSelfBean.PhotosBean> data = new ArrayList<>();
    ProfileAvatarAdapter adapter;
    GridLayoutManager mGridLayoutManager;
    private ItemTouchHelperNoDeleteCallback callback;
    ItemTouchHelper itemTouchHelper;
    /**
     * Working photo list in display order; it is handed to the adapter and reassigned to
     * adapter.getDateSet() after each edit, so executeSave numbers the photos in the order the
     * grid shows them.
     */
    List<UserSelfBean.PhotosBean> tempData = new ArrayList<>();
    /**
     * Photos removed since the last successful editPhoto; they are sent with operateType "delete"
     * and cleared only in editPhotoResult, so a failed save resends them on the next save.
     */
    List<UserSelfBean.PhotosBean> deleteData = new ArrayList<>();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_edit);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        recycleView = findViewById(R.id.recycleView);
        tvNikeName = findViewById(R.id.tv_nike_name);
        tvSex = findViewById(R.id.tv_sex);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvArea = findViewById(R.id.tv_area);
        tvSignature = findViewById(R.id.tv_signature);
        tvAuthenticity = findViewById(R.id.tv_authenticity);
        imgAuthenticity = findViewById(R.id.img_authenticity);
        tvVehicle = findViewById(R.id.tv_vehicle);
        rlAuthenticity = findViewById(R.id.rl_authenticity);
        rlPrivate = findViewById(R.id.rl_private);
        rlVehicle = findViewById(R.id.rl_vehicle);
        switchButton = findViewById(R.id.switch_vehicle);

        findViewById(R.id.tv_back).setOnClickListener(this);//返回
        findViewById(R.id.tv_save).setOnClickListener(this);//保存
        findViewById(R.id.rl_nike_name).setOnClickListener(this);//更改昵称
        findViewById(R.id.rl_birthday).setOnClickListener(this);//更改生日
        findViewById(R.id.rl_area).setOnClickListener(this);//更改城市
        findViewById(R.id.rl_signature).setOnClickListener(this);//编辑签名
        rlAuthenticity.setOnClickListener(this);//真人头像认证
        rlVehicle.setOnClickListener(this);//车辆认证
        rlPrivate.setOnClickListener(this);//车辆是否显示
    }

    @Override
    protected void intData() {
        // Nothing here checks for null, so the launching Intent must carry a UserSelfBean under
        // "userBean".
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");
        tvNikeName.setText(userBean.getNickName());//昵称
        tvArea.setText(userBean.getCity());//城市
        tvSignature.setText(userBean.getSign());//个性签名
        // Sex type 1 and 2 map to the two labels, and any other value leaves the field blank.
        if (userBean.getSexType() == 1)
            tvSex.setText("男");//性别
        else if (userBean.getSexType() == 2)
            tvSex.setText("女");
        else
            tvSex.setText("");
        // Keeps only the first 10 characters, so a value in "yyyy-MM-dd HH:mm:ss" form shows as
        // "yyyy-MM-dd"; null or shorter values are shown as they are.
        if (userBean.getBirthday() != null && userBean.getBirthday().length() >= 10)
            tvBirthday.setText((userBean.getBirthday()).substring(0, 10));//生日
        else
            tvBirthday.setText(userBean.getBirthday());
        // Value 1 shows the certified label, hides the arrow image and stops the row from opening
        // verification; editPhotoResult makes the row clickable again if the verified photo is
        // deleted.
        if (userBean.getIsRealIconVerify() == 1) {
            tvAuthenticity.setText(getResources().getString(R.string.certified));//已真人头像认证
            imgAuthenticity.setVisibility(View.GONE);
            rlAuthenticity.setClickable(false);
        } else if (userBean.getIsRealIconVerify() == 2) {
            tvAuthenticity.setText(getResources().getString(R.string.uncertified));//未真人头像认证
            imgAuthenticity.setVisibility(View.VISIBLE);
        }
        // The privacy row exists only for a verified car, and the switch is checked when isShowCar
        // is not 1; updateShowCarResult keeps this same inverse mapping.
        if (userBean.getIsCarVerify() == 1) {
            rlPrivate.setVisibility(View.VISIBLE);
            tvVehicle.setText(getResources().getString(R.string.certified));//车辆认证
            switchButton.setChecked(userBean.getIsShowCar() == 1 ? false : true);
        } else if (userBean.getIsCarVerify() == 2) {
            rlPrivate.setVisibility(View.GONE);
            tvVehicle.setText(getResources().getString(R.string.uncertified));//车辆认证
        }
        // Both lists start as separate copies of the photo list, so tempData and data are separate
        // list objects even when they hold the same beans.
        if (userBean.getPhotos() == null) {
            tempData.addAll(new ArrayList<>());
            data.addAll(new ArrayList<>());
        } else {
            tempData.addAll(userBean.getPhotos());
            data.addAll(userBean.getPhotos());
        }
        mGridLayoutManager = new GridLayoutManager(this, 4);//设置共有4列
        recycleView.setLayoutManager(mGridLayoutManager);
        recycleView.setHasFixedSize(true);
        adapter = new ProfileAvatarAdapter(ProfileEditActivity.this);
        // The grid is bound to tempData, so the adapter's data set starts as this list.
        adapter.setData(tempData);
        recycleView.setAdapter(adapter);
        // The callback lets items be dragged to reorder; its DragListener, set in bindEvent, saves
        // the new order when a drag ends.
        callback = new ItemTouchHelperNoDeleteCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycleView);//给RecyclerView添加了拖动功能
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                closeKeyboard(ProfileEditActivity.this);
                finish();
                break;
            case R.id.rl_nike_name://昵称
                // Each row ignores a second tap within 1000 ms so that a double tap does not open
                // two screens or pickers.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                // Type 1 opens ProfileSetActivity for the nickname; the result comes back through
                // the "mine_update_nike_name" event, not through an activity result.
                startActivity(new Intent(this, ProfileSetActivity.class).putExtra("type", 1).putExtra("intentContent", tvNikeName.getText().toString()));
                break;
            case R.id.rl_area://城市
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                // The picker starts from the city currently shown, with "-" as separator; a choice
                // updates the label at once and calls changeCity, whose result posts
                // "mine_update_city".
                new AddressSelectUtil(this).showPickerView(tvArea.getText().toString().trim(), "-", (v1, city, o) -> {
                    tvArea.setText(city);
                    presenter.changeCity(city);
                });
                break;
            case R.id.rl_signature://个性签名
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                startActivity(new Intent(this, ProfileSetActivity.class).putExtra("type", 2).putExtra("intentContent", tvSignature.getText().toString()));
                break;
            case R.id.rl_authenticity://真人头像认证
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                // idVerify 1 only shows a toast here; only 2 opens AvatarAuthActivity, and any
                // other value does nothing.
                if (userBean.getIdVerify() == 1) {
                    ToastUtil.showToast(this, "请上传真人头像并认证");
                } else if (userBean.getIdVerify() == 2) {
                    startActivity(new Intent(this, AvatarAuthActivity.class).putExtra("userBean", userBean));
                }
                break;
            case R.id.rl_birthday://生日
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                // The picker's range is bounded by TimeTransform.getYearDistance(-100) and (-18),
                // and it opens at getSelectTimeStr(); the chosen date is formatted as
                // "yyyy-MM-dd", shown, and sent to updateUserBirthday.
                new TimeSelectUtil(this, TimeTransform.getYearDistance(-100), TimeTransform.getYearDistance(-18)).showPickerView(getSelectTimeStr(), "yyyy-MM-dd", TimeSelectUtil.Year_Month_Day, (v1, date) -> {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String content = sdf.format(date);
                    tvBirthday.setText(content);
                    presenter.updateUserBirthday(content);
                });
                break;
            case R.id.rl_vehicle://车辆认证
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                // Checks run in order: real-name auth must be 1, else AuthenticateActivity opens
                // with isVerify false; then user level must be 2 or 3, else a toast is shown; then
                // car verify 1 opens the car list and 2 opens CarAuthActivity.
                if (userBean.getIsRealNameAuth() == 1) {
                    if (userBean.getUserLevel() == 2 || userBean.getUserLevel() == 3) {
                        if (userBean.getIsCarVerify() == 1) {
                            startActivity(new Intent(this, CarListActivity.class).putExtra("userBean", userBean));
                        } else if (userBean.getIsCarVerify() == 2) {
                            startActivity(new Intent(this, CarAuthActivity.class));
                        }
                    } else {
                        ToastUtil.showLongToast(this, "车辆认证为会员功能，请先充值会员");
                    }
                } else {
                    startActivity(new Intent(this, AuthenticateActivity.class).putExtra("isVerify", false));
                    ToastUtil.showToast(this, "请先进行实名认证");
                }
                break;
        }
    }

    /**
     * Gives the birthday picker its starting value: the shown birthday, or, when the label is
     * empty, the date from TimeTransform.getYearDistance(-18) in "yyyy-MM-dd" form, which is the
     * picker's upper bound.
     */
    private String getSelectTimeStr() {
        if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return sdf.format(TimeTransform.getYearDistance(-18));
        } else {
            return tvBirthday.getText().toString();
        }
    }

    @Override
    protected void bindEvent() {
        recycleView.addOnItemTouchListener(new OnRecyclerItemClickListener(recycleView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A position equal to the photo count falls past the last photo, in the extra add
                // slot, so it starts the permission check that leads to the picker rather than
                // opening the view/delete menu.
                if (vh.getAdapterPosition() == adapter.getDateSet().size()) {
                    closeKeyboard(ProfileEditActivity.this);
                    // The PermissionsDispatcher helper requests camera and storage access and
                    // calls permissionsAllow only once all of them are granted.
                    ProfileEditActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(ProfileEditActivity.this);
                } else {
                    List titList = new ArrayList();
                    titList.add("查看");
                    // The delete option appears only when more than one photo remains, so the grid
                    // never becomes empty from this menu.
                    if (adapter.getDateSet().size() > 1) {
                        titList.add("删除");
                    }
                    DialogPopwin popwin = new DialogPopwin(ProfileEditActivity.this, titList, (view, position) -> {
                        // The position is read when the menu item is chosen, not when the menu
                        // opened, so it matches the adapter's current order.
                        int current = vh.getAdapterPosition();
                        if (titList.get(position).equals("查看")) {
                            List<FilesBean> filesBeans = new ArrayList<>();
                            // Builds one preview entry per photo, each with the on-screen bounds
                            // of its grid thumbnail, taken from the view the layout manager holds
                            // at that position.
                            for (int i = 0; i < adapter.getDateSet().size(); i++) {
                                UserSelfBean.PhotosBean photoBean = adapter.getDateSet().get(i);
                                SquareRelativeLayout relativeLayout = (SquareRelativeLayout) mGridLayoutManager.findViewByPosition(i);
                                SquareImageView imgContent = (SquareImageView) relativeLayout.getChildAt(0);
                                Rect bounds = new Rect();
                                imgContent.getGlobalVisibleRect(bounds);
                                FilesBean filesBean = new FilesBean();
                                // Newly added photos still hold a local file path and are used as
                                // is; stored photos hold relative content, which is prefixed with
                                // the upload host.
                                filesBean.setUrl(photoBean.getOperateType() != null && photoBean.getOperateType().equals("add") ? photoBean.getContent() : "https://upload.example" + photoBean.getContent());
                                filesBean.setmBounds(bounds);
                                filesBeans.add(filesBean);
                            }
                            // Opens the preview at the tapped index, with dragging off and a dot
                            // indicator, inside PhotoFragment.
                            GPreviewBuilder.from(ProfileEditActivity.this)
                                    .setData(filesBeans)
                                    .setCurrentIndex(current)
                                    .setUserFragment(PhotoFragment.class)
                                    .setDrag(false, 0.3f)
                                    .setType(GPreviewBuilder.IndicatorType.Dot)
                                    .start();//启动
                        } else if (titList.get(position).equals("设为头像")) {
                            for (int i = current; i > 0; i--) {
                                Collections.swap(adapter.getDateSet(), i, i - 1);
                            }
                            adapter.notifyDataSetChanged();
                            tempData = adapter.getDateSet();
                        } else if (titList.get(position).equals("删除")) {
                            // Rechecks the count because the list may have changed since the menu
                            // was built.
                            if (adapter.getDateSet().size() == 1) {
                                ToastUtil.showToast(ProfileEditActivity.this, "无法继续删除，至少保存一张图片作为头像");
                                return;
                            }
                            // Deleting a photo marked verify 1 first asks for confirmation, and
                            // the save is sent with realAvatarDelete true so editPhotoResult
                            // resets the real-avatar state.
                            if (adapter.getDateSet().get(current).getVerify() != null && adapter.getDateSet().get(current).getVerify() == 1) {
                                TipsDialog tipsDialog = new TipsDialog(ProfileEditActivity.this, "删除真人头像提示", "若删除真人认证头像，真人认证将失效，真人认证专属标签将消失！");
                                tipsDialog.setOnClickListener(isConfirm -> {
                                    if (isConfirm) {
                                        // The bean is queued in deleteData before it is removed
                                        // from the grid so that executeSave still sends it, marked
                                        // "delete".
                                        deleteData.add(adapter.getDateSet().get(current));
                                        adapter.getDateSet().remove(current);
                                        adapter.notifyDataSetChanged();
                                        tempData = adapter.getDateSet();
                                        executeSave(true);//执行保存
                                    }
                                });
                                tipsDialog.show();
                            } else {
                                // An ordinary photo is removed and saved straight away, with no
                                // confirmation.
                                deleteData.add(adapter.getDateSet().get(current));
                                adapter.getDateSet().remove(current);
                                adapter.notifyDataSetChanged();
                                tempData = adapter.getDateSet();
                                executeSave(false);//执行保存
                            }
                        }
                    });
                    popwin.showTitle("编辑或查看");
                    popwin.show();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // The add slot at position equal to the count cannot be dragged; only photos start
                // a drag.
                if (vh.getAdapterPosition() != adapter.getDateSet().size()) {
                    closeKeyboard(ProfileEditActivity.this);
                    itemTouchHelper.startDrag(vh);
                }
            }

            @Override
            public void onOtherClick(MotionEvent e) {
            }
        });

        callback.setDragListener(new ItemTouchHelperNoDeleteCallback.DragListener() {
            @Override
            public void dragState(boolean isStart) {
                // Points tempData at the adapter's list when a drag starts or ends, so the
                // reordered list is what gets saved.
                tempData = adapter.getDateSet();
            }

            @Override
            public void clearView() {
                // Runs after the dragged item is released, so each finished drag sends the new
                // order to the server.
                executeSave(false);//执行保存
            }
        });
        switchButton.setClickIntercept(true);
        // Each touch blocks further touches for two seconds, shows a progress dialog and sends
        // "YES" when the switch is currently checked or "NO" when it is not; updateShowCarResult
        // then sets the checked state.
        switchButton.setOnTouchListener(button -> {
            preventQuickClicks(switchButton);
            DialogLoadingManager.showProgressDialog(ProfileEditActivity.this, "正在提交请求");
            presenter.updateShowCar(switchButton.isChecked() ? "YES" : "NO");
        });
    }

    /**
     * Disables the view, then re-enables it after 2000 ms; RxSchedulers.ioMain() brings the
     * callback back to the main thread, and addDisposable registers the subscription with the base
     * activity.
     */
    private void preventQuickClicks(View view) {
        view.setEnabled(false);
        addDisposable(Observable.timer(2000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(
                aLong -> view.setEnabled(true)));
    }

    /**
     * 执行保存
     */
    final void executeSave(boolean realAvatarDelete) {
        // Builds the payload for presenter.editPhoto: every queued deletion is marked "delete",
        // and each kept photo gets seq set to its 1-based position and "update" if it has no
        // operation yet. For example, with photos A, B, C kept and D deleted, A, B, C get seq 1,
        // 2, 3 and the list sent is A, B, C, D.
        int seq;
        for (UserSelfBean.PhotosBean bean : deleteData) {
            bean.setOperateType("delete");
        }
        for (int i = 0; i < tempData.size(); i++) {
            UserSelfBean.PhotosBean bean = tempData.get(i);
            seq = i + 1;
            bean.setSeq(seq);
            // Photos that already carry "add" keep it, so the server can still tell new photos
            // from existing ones.
            if (TextUtils.isEmpty(tempData.get(i).getOperateType()))
                tempData.get(i).setOperateType("update");
        }
        List<UserSelfBean.PhotosBean> newData = new ArrayList<>();
        newData.addAll(tempData);
        newData.addAll(deleteData);
        presenter.editPhoto(newData, realAvatarDelete);
    }

    /**
     * After an upload, offers real-avatar verification of the new photo only if idVerify is 1, the
     * avatar is not yet verified (not 1) and verification attempts remain.
     */
    private void executeEditPhoto(String id, String content) {
        if (userBean.getIdVerify() == 1 && userBean.getIsRealIconVerify() != 1) {
            if (userBean.getAvatarVerifyLeftNum() > 0) {
                TipsDialog tipsDialog = new TipsDialog(this, "真人头像认证提示",
                        "你愿意对新头像进行真人头像认证吗？认证通过后，新头像上会展示“真人头像”专属标签");
                tipsDialog.setButtonText("以后再说", "认证新头像");
                tipsDialog.setOnClickListener(isConfirm -> {
                    if (isConfirm) {
                        DialogLoadingManager.showProgressDialog(ProfileEditActivity.this, "正在认证");
                        presenter.realAvatar(id, content);
                        // The remaining count is lowered and posted locally as soon as the request
                        // is sent; realAvatarResult later overwrites it with the count returned by
                        // the server.
                        userBean.setAvatarVerifyLeftNum(userBean.getAvatarVerifyLeftNum() - 1);
                        RxBus.get().post("mine_add_new_avatar", userBean.getAvatarVerifyLeftNum());
                    }
                });
                tipsDialog.show();
            }
        }
    }

    //图片选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one goToCamera passes to ImagePicker; the picked paths come in
        // the "photo_list" string-list extra.
        if (resultCode == RESULT_OK && requestCode == 101) {
                List<String> images = data.getStringArrayListExtra("photo_list");
            if (images != null && !images.isEmpty()) {
                assemblyData(images);
            }
        }
    }

    /**
     * Appends one bean per picked path, with type 1, operateType "add" and the local path as
     * content, so the grid shows the photo before the upload ends; uploadSinglePhotoSuccess later
     * swaps in the server's values for the last item.
     */
    private void assemblyData(List<String> images) {
        List<UserSelfBean.PhotosBean> photosBeans = new ArrayList<>();
        for (String bean : images) {
            UserSelfBean.PhotosBean photosBean = new UserSelfBean.PhotosBean();
            photosBean.setContent(bean);
            photosBean.setType(1);
            photosBean.setOperateType("add");
            photosBeans.add(photosBean);
        }
        adapter.getDateSet().addAll(photosBeans);
        adapter.notifyDataSetChanged();
        tempData = adapter.getDateSet();
        List<File> files = new ArrayList<>();
        for (String path : images) {
            files.add(new File(path));
        }
        // Starts the upload after a 500 ms timer, with the progress dialog shown on the main
        // thread; all picked files go to one uploadSinglePhoto call, although the picker allows
        // only one.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                DialogLoadingManager.showProgressDialog(ProfileEditActivity.this, "正在上传");
                presenter.uploadSinglePhoto(files);
            }
        }));
    }

    /*------------------Android6.0相关权限设置-----------------------------------------------------------------------------*/
    @NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {//接受权限时
        // With idVerify 1 the picker opens at once; otherwise a dialog offers real-person
        // verification, and declining it still opens the picker.
        if (userBean.getIdVerify() == 1) {
            goToCamera();
        } else {
            TipsDialog tipsDialog = new TipsDialog(this, "真人头像认证提示", "完成真人认证，可解锁更多功能！");
            tipsDialog.setButtonText("以后再说", "进行真人认证");
            tipsDialog.setOnClickListener(isConfirm -> {
                if (isConfirm) {
                    startActivity(new Intent(ProfileEditActivity.this, AvatarAuthActivity.class).putExtra("userBean", userBean));
                } else {
                    goToCamera();
                }
            });
            tipsDialog.show();
        }
    }

    /**
     * Sets up the ImagePicker singleton for one image with cropping and the camera button, and no
     * video; the result comes back to onActivityResult with request code 101.
     */
    private void goToCamera(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setTitle("我的相册");              //设置标题
        imagePicker.showCamera(true);                  //显示拍照按钮
        imagePicker.showImage(true);                   //显示图片
        imagePicker.showVideo(false);                   //显示视频
        imagePicker.setSingleType(true);               //开启单类型选取,开启后不能同时选择图片和视频,默认false
        imagePicker.setIsSingleVideo(true);                //开启单选视频模式,需要打开setSingleType(true)单类型选取开关，默认false
        imagePicker.setIsShowCheck(false);              // 是否显示选择按钮
        imagePicker.setIsCrop(true);                  // 是否需要剪辑
        imagePicker.setMaxCount(1);                   //单选
        imagePicker.setImageLoader(new GlideLoader());    //设置自定义的图片加载器
        imagePicker.start(ProfileEditActivity.this, 101);        //启动
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the grant results to the PermissionsDispatcher helper, which then calls the
        // granted, denied or never-ask-again method below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //参数（当前Activity/Fragment, 请求码, 权限结果）
        ProfileEditActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 用户之前拒绝过授权时，再次申请前调用，此处直接继续申请。
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(final PermissionRequest request) {
        // Goes on with the request straight away, with no rationale shown in between.
        request.proceed();
    }

    @OnPermissionDenied(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {//拒绝时
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {//点击了不在询问
        showToast("请前往设置中开启权限");
    }

    @Override
    public void updateUserBirthdayResult(Object o, Object code, String msg) {
        // A null result means the request failed: the message is shown, and the new date, already
        // on screen, is not posted to other screens.
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        RxBus.get().post("mine_update_birthday", tvBirthday.getText().toString().trim());
    }

    @Override
    public void changeCityResult(Object o, Object code, String msg) {
        // A null result means the request failed: the message is shown, the chosen city stays on
        // screen, and no event is posted.
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        RxBus.get().post("mine_update_city", tvArea.getText().toString().trim());
    }

    @Override
    public void editPhotoResult(Object o, boolean realAvatarDelete, Object code, String msg) {
        // Every outcome closes the progress dialog first, including failures.
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // After a verified photo is deleted, the local flag is set to 2 and the row is shown as
        // uncertified and made clickable again, matching how intData shows value 2.
        if (realAvatarDelete) {
            userBean.setIsRealIconVerify(2);
            tvAuthenticity.setText(getResources().getString(R.string.uncertified));//未真人头像认证
            imgAuthenticity.setVisibility(View.VISIBLE);
            rlAuthenticity.setClickable(true);
        }
        // Deleted photos are dropped from the queue only after the server accepts the edit, so
        // they are not sent again.
        deleteData.clear();
        RxBus.get().post("mine_update_avatar", true);
    }

    @Override
    public void realAvatarResult(RealVerifyResultBean realVerifyResultBean, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (realVerifyResultBean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // The server's remaining count replaces the one lowered locally in executeEditPhoto.
        userBean.setAvatarVerifyLeftNum(realVerifyResultBean.getAvatarVerifyLeftNum());
        if (realVerifyResultBean.isSuccess()) {
            userBean.setIsRealIconVerify(1);
            // Marks the last photo verified, since verification is requested right after an upload
            // and the uploaded photo is the last item in the list.
            adapter.getDateSet().get(adapter.getDateSet().size() - 1).setVerify(1);
            tempData = adapter.getDateSet();
            adapter.notifyDataSetChanged();
            ToastUtil.showToast(this, "真人认证成功，本月剩余认证次数" + realVerifyResultBean.getAvatarVerifyLeftNum() + "次");
            RxBus.get().post("mine_update_avatar", true);
        } else {
            ToastUtil.showToast(this, realVerifyResultBean.getFailMsg() + "，本月剩余认证次数" + realVerifyResultBean.getAvatarVerifyLeftNum() + "次");
        }
    }

    @Override
    public void uploadSinglePhotoSuccess(UserSelfBean.PhotosBean photosBean, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // On a failed upload the placeholder appended by assemblyData is removed, but only if the
        // last item still carries "add", so a stored photo is never removed here.
        if (photosBean == null) {
            int last = adapter.getDateSet().size() - 1;
            if (last >= 0 && "add".equals(adapter.getDateSet().get(last).getOperateType())) {
                adapter.getDateSet().remove(last);
                adapter.notifyDataSetChanged();
                tempData = adapter.getDateSet();
            }
            ToastUtil.showToast(this, msg);
            return;
        }
        // Copies the server's id, content, seq, pin, verify and type into the last item and clears
        // its "add" mark, so later saves send it as "update" rather than adding it again.
        UserSelfBean.PhotosBean bean = adapter.getDateSet().get(adapter.getDateSet().size() - 1);
        bean.setId(photosBean.getId());
        bean.setOperateType(null);
        bean.setPin(photosBean.getPin());
        bean.setContent(photosBean.getContent());
        bean.setSeq(photosBean.getSeq());
        bean.setVerify(photosBean.getVerify());
        bean.setType(photosBean.getType());
        tempData = adapter.getDateSet();
        adapter.notifyDataSetChanged();
        // Verification is offered only after the photo has a server id to send.
        executeEditPhoto(photosBean.getId(), photosBean.getContent());
        RxBus.get().post("mine_update_avatar", true);
    }

    @Override
    public void updateShowCarResult(Object o, String isShowCar, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // "YES" is stored as isShowCar 1 and anything else as 2, and the switch is set unchecked
        // for "YES", the same inverse mapping intData uses.
        userBean.setIsShowCar(isShowCar.equals("YES") ? 1 : 2);
        // Re-enabled here as well as by the two-second timer in preventQuickClicks, so a quick
        // success makes the switch usable again sooner.
        switchButton.setEnabled(true);
        switchButton.setChecked(!isShowCar.equals("YES"));
        RxBus.get().post("mine_update_show_car", o);
    }

    /**
     * 昵称
     *
     * @param name String
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_update_nike_name")
            }
    )
    public void onEventNikeNamePost(String name) {
        // Runs on the main thread when ProfileSetActivity, or any other sender, posts a new
        // nickname under this tag.
        tvNikeName.setText(name);
    }

    /**
     * 签名
     *
     * @param sign String
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_update_sign")
            }
    )
    public void onEventSignPost(String sign) {
        // Shows the signature posted from ProfileSetActivity; only the label changes, not
        // userBean.
        tvSignature.setText(sign);
    }

    /**
     * 车辆认证
     *
     * @param s String
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_car_verify")
            }
    )
    public void onEventCarVerify(String s) {
        // Marks the car as verified and sets isShowCar to 1, so the next vehicle-row tap opens the
        // car list and the privacy row is shown again.
        tvVehicle.setText(getResources().getString(R.string.certified));
        userBean.setIsCarVerify(1);
        userBean.setIsShowCar(1);
        rlPrivate.setVisibility(View.VISIBLE);
    }
    /**
     * 车辆解除认证
     *
     * @param isSuccess Integer
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_car_verify_not")
            }
    )
    public void onEventCarVerifyNot(Integer isSuccess) {
        // Only a value of 0 resets the car state; any other value is ignored.
        if (isSuccess == 0) {
            tvVehicle.setText(getResources().getString(R.string.uncertified));
            userBean.setIsCarVerify(2);
            rlPrivate.setVisibility(View.GONE);
        }
    }

    /**
     * 身份证认证
     *
     * @param isSuccess boolean
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_id_card_verify")
            }
    )
    public void onEventIdCardUpdate(Boolean isSuccess) {
        // The value is ignored: any post under this tag marks real-name auth as done, which
        // unlocks the later checks in the vehicle row.
        userBean.setIsRealNameAuth(1);
    }
    /**
     * 真人头像认证
     *
     * @param isSuccess boolean
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_real_person_verify")
            }
    )
    public void onEventAvatarVerify(Boolean isSuccess) {
        // Closes this screen on any post of this tag, whatever the value, so it is built again
        // from a fresh profile next time.
        finish();
    }
}
