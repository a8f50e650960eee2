/*
 * Lets the user report a target given by the intent's toId and type extras: a chat room is
 * reported by picking one fixed reason, anything else by typing at least 15 characters, and every
 * report needs at least one screenshot. Photos are chosen through ImagePicker after a permission
 * check, shown in a three-column grid with drag reordering, preview and deletion, and tracked as
 * paths in tempData. Submitting validates the input and asks for confirmation. It then compresses
 * every photo with Luban, uploads the compressed files through the presenter, and sends the
 * complaint with the returned paths. The presenter callbacks close the loading dialog and finish
 * the page on success.
 */
package com.lanrilix.yetan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.SendDynamicAdapter;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.ReportReasonBean;
import com.lanrilix.yetan.callback.ItemTouchHelperNoDeleteCallback;
import com.lanrilix.yetan.callback.OnRecyclerItemClickListener;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.imagePicker.GlideLoader;
import com.netease.nim.uikit.imagePicker.ImagePicker;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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

@RuntimePermissions
public class ReportActivity extends BaseActivity<ModelPresenter> implements PresenterView.UploadFileView, PresenterView.ComplainView {
    private static final String TAG = "ReportActivity";
    private ImageView imgBack;
    private AutoSplitTextView tvSend;
    private RecyclerView photoRcy, reasonRcy;
    private EditText editText;
    private NestedScrollView scrollView;
    GridLayoutManager mGridLayoutManager;
    SendDynamicAdapter adapter;
    ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperNoDeleteCallback callback;
    /**
     * Paths of the chosen photos. It is reassigned to the adapter's list after every add, delete
     * or drag, so the empty check in executePublish and the upload count in compressPic read the
     * grid's current contents.
     */
    List<String> tempData = new ArrayList<>();
    /**
     * Compressed files gathered from Luban callbacks; cleared before each submission and uploaded
     * once it holds as many files as tempData.
     */
    List<File> fileList = new ArrayList<>();

    /**
     * @param savedInstanceState
     */
    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    private RcyReasonAdapter reasonAdapter;
    private LinearLayout llReport;
    /**
     * toId and toType come from the intent; executePublish sets content to the chosen reason or
     * the trimmed text before any compression starts.
     */
    String toId, toType, content;
    /**
     * Last reason row tapped. A second tap can leave it unselected, so executePublish checks
     * isSelect as well as null.
     */
    ReportReasonBean reasonBean;

    @Override
    protected void initView() {
        imgBack = findView(R.id.iv_back);
        tvSend = findView(R.id.tv_send);
        editText = findView(R.id.edit_text);
        photoRcy = findView(R.id.photoRcy);
        reasonRcy = findView(R.id.reasonRcy);
        llReport = findView(R.id.ll_report);
        scrollView = findView(R.id.scrollView);
    }

    @Override
    protected void intData() {
        // The type extra picks the mode: chatRoom shows the reason list and hides the free text,
        // and any other value does the reverse.
        toId = getIntent().getStringExtra("toId");
        toType = getIntent().getStringExtra("type");
        if (toType.equals("chatRoom")) {
            llReport.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        } else {
            llReport.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }
        reasonAdapter = new RcyReasonAdapter();
        reasonRcy.setLayoutManager(new LinearLayoutManager(this));
        reasonRcy.setAdapter(reasonAdapter);
        // The reason list is fixed in code with four entries, and it is shown only in chatRoom
        // mode.
        reasonAdapter.setNewData(Arrays.asList(new ReportReasonBean("色情"), new ReportReasonBean("骂人/说脏话"), new ReportReasonBean("赌博"), new ReportReasonBean("其他")));
        initPicLayout();
    }

    private void executeSubmit(List<String> filesPath) {
        // Called only from uploadFileSuccess, so filesPath holds the paths returned by the upload
        // and content was already set by executePublish.
        presenter.complain(content, toId, toType, "1", filesPath);
    }


    /**
     * 绑定点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvent() {
        imgBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);

        /**
         * 处理EditText 和ScrollView的滑动冲突问题
         */
        editText.setOnTouchListener((v, event) -> {
            // With more than five lines the EditText scrolls its own text, so the NestedScrollView
            // is told not to intercept the drag.
            if (editText.getLineCount() > 5) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Action 1 is MotionEvent.ACTION_UP; lifting the finger gives touch interception back
            // to the scroll view, and returning false still lets the EditText handle the event.
            if (1 == event.getAction()) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        photoRcy.addOnItemTouchListener(new OnRecyclerItemClickListener(photoRcy) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // A position equal to the photo count is the tile after the last photo, which acts
                // as the add button. The keyboard is closed and the permission check runs before
                // the picker opens.
                if (holder.getAdapterPosition() == adapter.getDateSet().size()) {
                    //添加照片
                    ReportActivity activity = ReportActivity.this;
                    closeKeyboard(activity);
                    ReportActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(ReportActivity.this);
                } else {
                    //预览或编辑
                    List<String> mData = new ArrayList<>();
                    mData.add("查看");
                    mData.add("删除");
                    DialogPopwin dialogPopwin = new DialogPopwin(ReportActivity.this, mData, (v, position) -> {
                        // idx is the tapped photo's adapter position. It is the preview's start
                        // index or the index to remove, e.g. tapping the second photo gives 1.
                        final int idx = holder.getAdapterPosition();
                        if (mData.get(position).equals("查看")) {
                            List<FilesBean> filesBeans = new ArrayList<>();
                            for (int i = 0; i < adapter.getDateSet().size(); i++) {
                                // Each thumbnail's global visible bounds are sent with its path,
                                // so the preview knows where every image sits on screen in the
                                // grid.
                                SquareRelativeLayout view = (SquareRelativeLayout) mGridLayoutManager.findViewByPosition(i);
                                Rect mBounds = new Rect();
                                SquareImageView lrlImg = (SquareImageView) view.getChildAt(0);
                                lrlImg.getGlobalVisibleRect(mBounds);
                                FilesBean fileBean = new FilesBean();
                                fileBean.setUrl(adapter.getDateSet().get(i));
                                fileBean.setmBounds(mBounds);
                                filesBeans.add(fileBean);
                            }
                            GPreviewBuilder.from(ReportActivity.this)
                                    .setData(filesBeans)
                                    .setCurrentIndex(idx)
                                    .setUserFragment(PhotoFragment.class)
                                    .setDrag(false, 0.3f)
                                    .setType(GPreviewBuilder.IndicatorType.Dot)
                                    .start();
                        } else if (mData.get(position).equals("删除")) {
                            // After removal, tempData points at the adapter's list again so
                            // submission sees the shorter list.
                            adapter.getDateSet().remove(idx);
                            adapter.notifyDataSetChanged();
                            tempData = adapter.getDateSet();
                        }
                    });
                    dialogPopwin.showTitle("编辑或查看");
                    dialogPopwin.show();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder) {
                // The add tile cannot be dragged; a long press on any photo tile starts an
                // ItemTouchHelper drag.
                if (holder.getAdapterPosition() != adapter.getDateSet().size()) {
                    // 长按拖拽
                    ReportActivity popActivity = ReportActivity.this;
                    closeKeyboard(popActivity);
                    itemTouchHelper.startDrag(holder);
                }
            }

            @Override
            public void onOtherClick(MotionEvent event) {

            }
        });
        // Every drag state change re-syncs tempData with the adapter's list, so submission builds
        // its file list in the reordered order.
        callback.setDragListener(new ItemTouchHelperNoDeleteCallback.DragListener() {
            @Override
            public void dragState(boolean state) {
                tempData = adapter.getDateSet();
            }

            @Override
            public void clearView() {
            }
        });

    }

    /**
     * 图片选择
     */
    private void initPicLayout() {


        // Set up only once. onActivityResult calls this again after photos are added, and the null
        // check keeps the existing adapter, layout manager and touch helper.
        if (null == adapter) {
            mGridLayoutManager = new GridLayoutManager(this, 3);
            photoRcy.setLayoutManager(mGridLayoutManager);
            photoRcy.setHasFixedSize(true);

            adapter = new SendDynamicAdapter(this);
            adapter.setData(tempData);
            photoRcy.setAdapter(adapter);

            // bindEvent registers a drag listener on callback, so this method must have run before
            // bindEvent or callback is still null there.
            callback = new ItemTouchHelperNoDeleteCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(photoRcy);
        }

    }

    /**
     * 点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the keyboard before finishing so it does not stay open over the previous
        // screen.
        if (id == R.id.iv_back) {
            closeKeyboard(this);
            finish();
        } else if (id == R.id.tv_send) {
            executePublish();
        }
    }

    /**
     * 提交举报
     */
    private void executePublish() {
        // In chatRoom mode the reason comes only from the selected list row; the EditText is
        // hidden and ignored.
        if (toType.equals("chatRoom")) {
            if (null == reasonBean || !reasonBean.isSelect()) {
                ToastUtil.showToast(this, "请选择举报理由");
                return;
            }
            content = reasonBean.getContent();
        } else {
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                ToastUtil.showToast(this, "请输入举报理由");
                return;

            }
            // The length is checked after trimming, so 14 characters padded with spaces are still
            // rejected.
            if (editText.getText().toString().trim().length() < 15) {
                ToastUtil.showToast(this, "举报理由至少15字");
                return;

            }
            content = editText.getText().toString().trim();
        }


        // Both modes need at least one screenshot before the confirmation dialog appears.
        if (tempData.isEmpty()) {
            ToastUtil.showToast(this, "请上传证据截图");
            return;
        }

        TipsDialog dialog = new TipsDialog(this, "举报", "您正在举报，是否确认？");
        ReportActivity activity = this;
        // Work starts only on confirmation. The loading dialog stays up through compression,
        // upload and submission until a failure callback or complainResult dismisses it.
        dialog.setOnClickListener(confirmed -> {
            if (confirmed) {
                DialogLoadingManager.showProgressDialog(activity, "正在上传");
                //先压缩上传图片，再提交举报
                List<File> listFiles = new ArrayList<>();
                for (String filePath : tempData) {
                    listFiles.add(new File(filePath));
                }
                // Clearing fileList first stops files left from an earlier failed attempt from
                // counting toward the upload threshold.
                fileList.clear();
                compressPic(listFiles);
            }
        });
        dialog.show();

    }

    /**
     * 压缩图片
     *
     * @param listFiles
     */
    private void compressPic(List<File> listFiles) {
        Luban.with(this)
                .load(listFiles)                                   // 传人要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(PathFileManager.getPathPictureCompression(this))                     // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Luban calls onSuccess once per compressed file, and the upload fires
                        // only when the collected count matches tempData. With three photos, the
                        // third success uploads all three files.
                        fileList.add(file);
                        if (fileList.size() == tempData.size()) {
                            //开始上传图片
                            presenter.upLoadFiles(fileList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error only logs and closes the loading dialog; the count
                        // then falls short of tempData, so nothing is uploaded.
                        LogUtil.e(TAG, e.toString());
                        DialogLoadingManager.dismissProgressDialog();
                    }
                }).launch();
    }


    /**
     * 图片上传成功
     */
    @Override
    public void uploadFileSuccess(List<String> filesPahth) {
        // Changes the loading text, then sends the complaint with the uploaded paths.
        DialogLoadingManager.showProgressDialog(this, "正在提交");

        executeSubmit(filesPahth);
    }

    /**
     * 图片上传失败
     *
     * @param t
     * @param msg
     */
    @Override
    public void uploadFileFail(Object t, String msg) {
        // Upload failure ends the flow here; the photos stay in the grid, so the user can submit
        // again.
        DialogLoadingManager.dismissProgressDialog();
        ToastUtil.showToast(ReportActivity.this, msg);
    }

    @Override
    public void complainResult(Object o, Object o2, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null first result counts as failure: the returned message is shown and the page stays
        // open for another try.
        if (o == null) {
            ToastUtil.showToast(this, msg);
           return;
        }
        ToastUtil.showToast(this, "举报成功");
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code passed to ImagePicker.start in permissionsAllow. Picked
        // paths are appended after the photos already in the grid.
        if (resultCode == RESULT_OK && requestCode == 101) {
            adapter.getDateSet().addAll(Objects.requireNonNull(data.getStringArrayListExtra("photo_list")));
            adapter.notifyDataSetChanged();
            tempData = adapter.getDateSet();
            // The adapter already exists at this point, so this call does not rebuild the grid.
            initPicLayout();
        }
    }


    @NeedsPermission({"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"})
    void permissionsAllow() {

        // The picker is capped at the room left out of nine, e.g. with four photos chosen only
        // five more can be picked.
        ImagePicker.getInstance()
                .setTitle("我的相册")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .setSingleType(true)
                .setIsSingleVideo(true)
                .setIsShowCheck(true)
                .setIsCrop(false)
                .setMaxCount(9 - adapter.getDateSet().size())
                .setImageLoader(new GlideLoader())
                .start(this, 101);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The generated dispatcher matches the request code and calls permissionsAllow,
        // permissionDenied or permissionNotAsked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        ReportActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"})
    void permissionsShow(final PermissionRequest request) {
        // The rationale step shows nothing and asks for the permissions again right away.
        request.proceed();
    }

    @OnPermissionDenied({"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"})
    void permissionDenied() {
        showToast("权限被拒绝");
    }


    /**
     * Called when permissions are refused and the system will no longer ask, so the user can only
     * grant them in the system settings.
     */
    @OnNeverAskAgain({"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");

    }


    /**
     * Single-choice list. Selection state is stored in the ReportReasonBean items themselves, and
     * the tapped item is copied into the activity's reasonBean.
     */
    class RcyReasonAdapter extends BaseQuickAdapter<ReportReasonBean, BaseViewHolder> {

        public RcyReasonAdapter() {
            super(R.layout.item_report_reason);

        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ReportReasonBean item) {
            helper.setText(R.id.tv_content, item.getContent())
                    .setImageResource(R.id.img_select, item.isSelect() ? R.mipmap.ic_radio_pre : R.mipmap.ic_radio_normal);
            RcyReasonAdapter adapter = this;
            helper.setOnClickListener(R.id.rl_root, (v) -> {
                // Every other row, matched by its content text, is cleared, then the tapped row
                // toggles. Tapping the selected row again leaves nothing selected while reasonBean
                // still refers to it.
                for (ReportReasonBean item1 : adapter.getData()) {
                    if (!item1.getContent().equals(item.getContent())) {
                        item1.setSelect(false);
                    }
                }
                item.setSelect(!item.isSelect());
                reasonBean = item;
                adapter.notifyDataSetChanged();
            });

        }
    }

    @Override
    public int getBarColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.color_f7f7f7;
    }


}
