/*
 * Composes and publishes a post made of text plus either a grid of pictures or a single video,
 * with an optional location and a visibility setting. Picked media paths come back through
 * onActivityResult into list; delLayout then chooses video or picture mode and sets type, and
 * fixBottom moves the location and visibility rows below the grid. On send, pictures are
 * compressed with Luban and uploaded through the presenter; uploadFileSuccess passes the returned
 * URLs to executePost, which builds the JSON body and calls publishDynamic. sendDynamicSuccess
 * posts a refresh event and closes the screen. bindEvent uses callback, which initPicLayout
 * creates from intData, so intData has to run before bindEvent.
 */
package com.lanrilix.yetan.activity.dynamic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.DataCleanManager;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ScreenUtils;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.widget.SquareImageView;
import com.basic.modular.view.widget.SquareRelativeLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.MyLocationListActivity;
import com.lanrilix.yetan.adapter.SendDynamicAdapter;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.callback.ItemTouchHelperCallback;
import com.lanrilix.yetan.callback.OnRecyclerItemClickListener;
import com.lanrilix.yetan.fragment.PhotoFragment;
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
public class PublishDynamicActivity extends BaseActivity<ModelPresenter> implements PresenterView.SendDynamicView,
        PresenterView.UploadFileView {

    private static final String TAG = "PublishDynamicActivity";
    private TextView tv_back;
    private TextView tv_send;
    private NestedScrollView scrollView;
    private EditText edit_text;
    private RelativeLayout video_rl;
    private ImageView video_thumb;
    private RecyclerView recycleView;
    private SendDynamicAdapter adapter;
    private GridLayoutManager mGridLayoutManager;
    private TextView tv_del;
    private int bottomItemHeight;//底部每一栏的高度
    private int lineSpace;//底部每一栏的分割线距离
    private TextView tv_photo, tv_video, tv_cancel;
    private PopupWindow popupWindow;
    /**
     * Content view of the media-choice popup, inflated once in showPopup and also used as the
     * popup's anchor.
     */
    private View view;
    /**
     * Screen position of the popup view, measured once when the popup is built; its y value
     * becomes the vertical offset on every show.
     */
    private int[] location;
    private TextView tv_city;
    private RelativeLayout rl_location;
    /**
     * 1 means pick from the album and 2 means open the camera; onClick sets it before the
     * permission check, and permissionsAllow reads it once the permissions are granted.
     */
    private int chooseFlag;
    private ArrayList<String> dragImages = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback callback;
    /**
     * Y position in the RecyclerView's touch coordinates where the rows below the grid begin;
     * fixBottom recomputes it whenever the grid's row count may change.
     */
    private int judgeClickMargin;
    private TextView tv_label;
    private RelativeLayout rl_person;
    /**
     * One of "text", "img" or "video"; delLayout sets it, and getResourcesJson sends it and uses
     * it to pick each resource's numeric type.
     */
    private String type = "text";
    private LinearLayout linear_container;
    private String currentLocation = "";
    private String selectCity = "";
    /**
     * Index into label starting at 1, returned by the settings screen and sent as seeAuthType.
     */
    private int openType = 1;
    /**
     * Read as label[openType - 1], so openType must stay between 1 and 5.
     */
    private String[] label = new String[]{"公开", "私密", "部分可见", "部分可见", "部分可见"};
    /**
     * Compressed picture files collected by compressPic; executePublish clears it before each run
     * so the size check counts only the current batch.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Trimmed text captured when send is pressed; getResourcesJson reads it later, after the
     * asynchronous compression and upload finish.
     */
    String content;
    private TipsDialog dialog;
    private double longitude;//经度
    /**
     * Latitude and longitude come from the location picker (result 104), default to 0, and are
     * sent together as "latitude,longitude".
     */
    private double latitude;
    private String regionNo;
    /**
     * Friends chosen on the settings screen; it is passed there and back through result 103, and
     * their pins are sent in the post.
     */
    List<FriendBean.ListBean> selectFriendData = new ArrayList<>();

    @Override
    protected void intData() {
        // These two sizes give the height of each row below the grid, which onOtherClick uses to
        // tell which row was tapped.
        bottomItemHeight = getResources().getDimensionPixelSize(R.dimen.mm_60);
        lineSpace = (int) getResources().getDimension(R.dimen.mm_0_5);
        video_rl.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
        initPicLayout();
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
        tv_city = findView(R.id.tv_city);
        tv_label = findView(R.id.tv_label);
        linear_container = findView(R.id.linear_container);
        rl_location = findView(R.id.rl_location);
        rl_person = findView(R.id.rl_person);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvent() {
        tv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // While the finger is down, the parent is stopped from taking the gesture so the EditText
        // can scroll its own text; on ACTION_UP the parent may intercept again. Returning false
        // keeps the EditText's normal touch handling.
        edit_text.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        recycleView.addOnItemTouchListener(new OnRecyclerItemClickListener(recycleView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // The cell whose position equals the data-set size sits after all the media and
                // works as the add button: it hides the keyboard and opens the photo/video popup.
                if (position == adapter.getDateSet().size()) {
                    closeKeyboard(PublishDynamicActivity.this);
                    showPopup();
                } else {
                    // Builds a preview entry for each media cell with its thumbnail's on-screen
                    // bounds, so the preview can open from where the tapped image sits. This
                    // relies on every item view being laid out in the grid.
                    List<FilesBean> objects = new ArrayList<>();
                    for (int i = 0; i < adapter.getDateSet().size(); i++) {
                        SquareRelativeLayout layout = (SquareRelativeLayout) mGridLayoutManager.findViewByPosition(i);
                        Rect bounds = new Rect();
                        SquareImageView thumbView = (SquareImageView) layout.getChildAt(0);
                        thumbView.getGlobalVisibleRect(bounds);
                        FilesBean photoBean = new FilesBean();
                        photoBean.setUrl(adapter.getDateSet().get(i));
                        photoBean.setmBounds(bounds);
                        objects.add(photoBean);
                    }
                    // Opens the preview at the tapped index, using PhotoFragment for the pages,
                    // with drag-to-close turned off and a dot indicator.
                    GPreviewBuilder.from(PublishDynamicActivity.this).setData(objects).setCurrentIndex(position).setUserFragment(PhotoFragment.class).setDrag(false, 0.3f).setType(GPreviewBuilder.IndicatorType.Dot).start();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // Only media cells can be dragged; the add cell is skipped. The drag then runs
                // through itemTouchHelper, whose callback holds list and the scroll view.
                if (position != adapter.getDateSet().size()) {
                    closeKeyboard(PublishDynamicActivity.this);
                    itemTouchHelper.startDrag(vh);
                }
            }

            @Override
            public void onOtherClick(MotionEvent e) {
                // Taps below judgeClickMargin are mapped to rows of height itemHeight. For
                // example, with itemHeight 61, a tap 30 px below the margin opens the location
                // picker, 90 px opens the visibility settings, and 130 px does nothing.
                if (e.getY() > judgeClickMargin) {
                    int marginH = (int) e.getY() - judgeClickMargin;
                    int itemHeight = bottomItemHeight + lineSpace;
                    if (marginH > 0 && marginH <= itemHeight) {
                        PublishDynamicActivityPermissionsDispatcher.permissionsLocationAllowWithPermissionCheck(PublishDynamicActivity.this);
                    } else if (marginH > itemHeight && marginH <= itemHeight * 2) {
                        startActivityForResult(new Intent(PublishDynamicActivity.this, PublishSettingActivity.class).
                                putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectFriendData).
                                putExtra("openType", openType), 103);
                    }
                }
            }
        });

        // Reacts to drag progress. deleteState changes the hint and alpha while the item is over
        // the delete area, dragState shows or hides that area, and clearView reruns fixBottom
        // because a removed item can change the row count.
        callback.setDragListener(new ItemTouchHelperCallback.DragListener() {
            @Override
            public void deleteState(boolean delete) {
                if (delete) {
                    tv_del.setAlpha(0.8f);
                    tv_del.setText("松手即可删除");
                } else {
                    tv_del.setAlpha(0.5f);
                    tv_del.setText("拖到此处删除");
                }
            }

            @Override
            public void dragState(boolean start) {
                if (start) {
                    tv_del.setVisibility(View.VISIBLE);
                } else {
                    tv_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
                fixBottom();
            }

            @Override
            public void deleteOk() {

            }
        });

        rl_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same location action as the first row in onOtherClick, behind the
                // location permission check.
                PublishDynamicActivityPermissionsDispatcher.permissionsLocationAllowWithPermissionCheck(PublishDynamicActivity.this);
            }
        });
        rl_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 103 opens the settings screen with the current friends and openType;
                // onActivityResult reads back both values.
                startActivityForResult(new Intent(PublishDynamicActivity.this, PublishSettingActivity.class).putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectFriendData).
                        putExtra("openType", openType), 103);
            }
        });

        video_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes within 1000 ms of the last one.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                Intent intent = new Intent(PublishDynamicActivity.this, WatchFriendCircleVideoActivity.class);
                // In video mode list holds exactly one path, the video.
                intent.putExtra("url", list.get(0));
                startActivity(intent);
            }
        });
    }

    /**
     * On the first call this builds the 3-column grid, the adapter fed with list, and the drag
     * helper. Later calls only reposition the rows below the grid.
     */
    private void initPicLayout() {
        if (adapter == null) {
            dragImages.addAll(list);
            mGridLayoutManager = new GridLayoutManager(this, 3);
            recycleView.setLayoutManager(mGridLayoutManager);
            recycleView.setHasFixedSize(true);
            adapter = new SendDynamicAdapter(this);
            adapter.setData(list);
            recycleView.setAdapter(adapter);
            fixBottom();

            // The callback gets the adapter, list, the scroll view and the same mm_163 size that
            // fixBottom adds below the grid.
            callback = new ItemTouchHelperCallback(adapter, list, scrollView, getResources().getDimensionPixelSize(R.dimen.mm_163));
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recycleView);
        } else {
            fixBottom();
        }
    }

    /**
     * recycleView的底部动态变化位置
     */
    private void fixBottom() {
        // Row count is the item count divided by 3, rounded up. For example, 7 items give 7 / 3 =
        // 2 with remainder 1, so 3 rows; 10 items give 4 rows, which the next check lowers to 3.
        int row = adapter.getItemCount() / 3;
        if (adapter.getItemCount() % 3 != 0) {
            row++;
        }
        if (4 == row) {
            row = 3;
        }

        //根据屏幕宽度动态计算条目宽高
        int screenW = ScreenUtils.getScreenSize(this)[0] - getResources().getDimensionPixelSize(R.dimen.mm_44);
        // Each cell takes a third of the screen width minus mm_44. The total height h adds the
        // cell rows, an mm_1 gap between rows, mm_163 and mm_18, so judgeClickMargin ends up at h
        // minus mm_163.
        int itemWidth = screenW / 3;
        int allSpace = (int) getResources().getDimension(R.dimen.mm_1) * (row - 1);
        int h = itemWidth * row + getResources().getDimensionPixelSize(R.dimen.mm_163) + allSpace + getResources().getDimensionPixelSize(R.dimen.mm_18);
        judgeClickMargin = h - getResources().getDimensionPixelSize(R.dimen.mm_163);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linear_container.getLayoutParams();
        // The container of the location and visibility rows is pushed down by h as its top margin
        // so it sits under the grid.
        lp.setMargins(0, h, 0, 0);
        linear_container.setLayoutParams(lp);
    }

    /**
     * Builds the popup only on first use; its three buttons route to onClick. A background
     * drawable is set so the focusable popup can be closed by touching outside it or by pressing
     * back.
     */
    public void showPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(this).inflate(R.layout.send_dynamic_pop, null);
            tv_photo = view.findViewById(R.id.tv_photo);
            tv_video = view.findViewById(R.id.tv_video);
            tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_photo.setOnClickListener(this);
            tv_video.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            // Brings the window alpha back to 1 on dismiss, undoing the 0.5 dimming applied on
            // every show.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            });
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Shown at the bottom-left of the screen, offset by the negated y value taken from the
        // one-time measurement.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_dynamic);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_send:
                if (OnFastClickUtil.isFastDoubleClick(tv_send, 1000)) {
                    return;
                }
                executePublish();
                break;
            case R.id.tv_photo:
                // chooseFlag is set before the permission call because permissionsAllow may run
                // only later, after the user answers the permission request.
                chooseFlag = 1;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                //选择图片
                PublishDynamicActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
                break;
            case R.id.tv_video:
                chooseFlag = 2;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                //选择视频
                PublishDynamicActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
                break;
            case R.id.tv_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Refuses to go on when there is no media and the text is empty. After confirmation, a
     * text-only post is sent right away with no resources, pictures are compressed before
     * uploading, and a video file is uploaded as it is.
     */
    private void executePublish() {
        content = edit_text.getText().toString().trim();
        if (list.isEmpty() && TextUtils.isEmpty(content)) {
            showToast("想法呢？被僵尸吃了吗？");
            return;
        }
        dialog = new TipsDialog(PublishDynamicActivity.this, "发布动态", "您正在发布动态，是否确认？");
        dialog.setOnClickListener(isYes -> {
            if (isYes) {
                if (list.isEmpty()) {
                    executePost(null);
                } else {
                    if (type.equals("img")) {
                        DialogLoadingManager.showProgressDialog(PublishDynamicActivity.this, "正在上传");
                        List<File> pictures = new ArrayList<>();
                        for (String pic : list) {
                            File file = new File(pic);
                            pictures.add(file);
                        }
                        // Cleared before compressing so results from an earlier, failed attempt do
                        // not count toward the size check in onSuccess.
                        fileList.clear();
                        compressPic(pictures);
                    } else if (type.equals("video")) {
                        List<File> videos = new ArrayList<>();
                        videos.add(new File(list.get(0)));
                        presenter.upLoadFiles(videos);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Current media paths. After a pick it is reassigned to the adapter's data set; a single entry
     * ending in "mp4" means video mode.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Exactly one path ending in "mp4" switches to video mode and loads a thumbnail with Glide.
     * Any other non-null list, even an empty one, gives "img"; only a null list gives "text".
     * Every path ends by updating the grid layout.
     */
    private void delLayout() {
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
        initPicLayout();
    }

    private void compressPic(List<File> pictures) {
        // ignoreBy(100) leaves files under 100 KB unchanged. Results are written to the
        // compression directory, and onSuccess is called once per file.
        Luban.with(this).load(pictures).ignoreBy(100).setTargetDir(PathFileManager.getPathPictureCompression(this)).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                fileList.add(file);
                // The upload starts only once every picture has a compressed file. If one fails,
                // the count never matches, so no upload happens for that attempt.
                if (fileList.size() == list.size()) {
                    presenter.upLoadFiles(fileList);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e.toString());
                // Closes the progress dialog so the user can press send again, which compresses
                // every picture again.
                DialogLoadingManager.dismissProgressDialog();
                showToast("图片压缩失败，请重试");
            }
        }).launch();

    }

    /**
     * Shows the publishing progress and sends the JSON body; a null urlList means a text-only
     * post.
     */
    private void executePost(List<String> urlList) {
        DialogLoadingManager.showProgressDialog(this, "正在发布");
        presenter.publishDynamic(getResourcesJson(urlList));
    }

    private String getResourcesJson(List<String> urlList) {
        JSONObject parent = new JSONObject();
        try {
            // Address, location and regionNo are added only when a city was chosen. For example,
            // latitude 30.5 and longitude 114.3 give "30.5,114.3".
            if (!TextUtils.isEmpty(selectCity)) {
                parent.put("address", selectCity);
                parent.put("location", latitude + "," + longitude);
                parent.put("regionNo", regionNo);
            }
            parent.put("content", content);
            parent.put("seeAuthType", openType);
            parent.put("type", type);
            JSONArray pins = new JSONArray();
            if (selectFriendData != null) {
                for (int i = 0; i < selectFriendData.size(); i++) {
                    pins.put(i, selectFriendData.get(i).getPin());
                }
            }
            parent.put("pins", pins);
            JSONArray urlArray = new JSONArray();
            // resources is present only when URLs exist. Each entry is {content: url, type: 1} for
            // pictures or type 3 for video.
            if (urlList != null) {
                for (int i = 0; i < urlList.size(); i++) {
                    JSONObject json = new JSONObject();
                    json.put("content", urlList.get(i));
                    if (type.equals("img")) {
                        json.put("type", 1);
                    } else if (type.equals("video")) {
                        json.put("type", 3);
                    }
                    urlArray.put(json);
                }
                parent.put("resources", urlArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent.toString();
    }

    @Override
    public void uploadFileFail(Object tag, String msg) {
        // Upload failures end the progress dialog and show the message from the presenter; the
        // user can retry with send.
        DialogLoadingManager.dismissProgressDialog();
        showToast(msg);
    }

    @Override
    public void uploadFileSuccess(List<String> pictures) {
        // The URLs returned by the upload become the post's resources.
        executePost(pictures);
    }


    @Override
    public void sendDynamicFail(Object tag, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        showToast(msg);
    }

    @Override
    public void sendDynamicSuccess() {
        // Posts "refresh_dynamic" with true on RxBus so subscribers can reload the feed before
        // this screen closes.
        RxBus.get().post("refresh_dynamic", true);
        DialogLoadingManager.dismissProgressDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the directory from getInterVideoPath when the screen is destroyed.
        DataCleanManager.deleteDir(new File(PathFileManager.getInterVideoPath(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            // Picker result: the chosen paths are added to the adapter's data set. requireNonNull
            // throws if "photo_list" is missing.
            adapter.getDateSet().addAll(Objects.requireNonNull(data.getStringArrayListExtra("photo_list")));
            adapter.notifyDataSetChanged();
            list = adapter.getDateSet();
            delLayout();

        }
        if (resultCode == RESULT_OK && requestCode == 102) {
            // This local type (1 for a photo, 2 for a video) hides the String field of the same
            // name within this block.
            int type = data.getIntExtra("type", 0);
            String path = data.getStringExtra("path");
            if (type == 1) {
                adapter.getDateSet().add(path);
                adapter.notifyDataSetChanged();
                delLayout();
                list = adapter.getDateSet();
            } else if (type == 2) {
                // A recorded video replaces everything in list, so the post holds only that video.
                list.clear();
                list.add(path);
                delLayout();
            }
        }

        if (resultCode == RESULT_OK && requestCode == 103) {
            selectFriendData = data.getParcelableArrayListExtra("data");
            // Defaults to 1 when the extra is missing, which selects label[0].
            openType = data.getIntExtra("openType", 1);
            tv_label.setText(label[openType - 1]);
        }
        if (resultCode == RESULT_OK && requestCode == 104) {
            selectCity = data.getStringExtra("city");
            currentLocation = data.getStringExtra("selectLocation");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            regionNo = data.getStringExtra("regionNo");
            // An empty city brings back the grey hint text; otherwise the chosen city is shown in
            // the highlight color.
            if (TextUtils.isEmpty(selectCity)) {
                tv_city.setTextColor(getResources().getColor(R.color.color_999999));
                tv_city.setText(R.string.make_somebody_initiative);
            } else {
                tv_city.setTextColor(getResources().getColor(R.color.color_7b8cbe));
                tv_city.setText(selectCity);
            }
        }
    }

    @NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // The album offers videos only while nothing is chosen yet, and allows 9 minus the current
        // count. For example, with 4 items already chosen, 5 more can be picked.
        if (chooseFlag == 1) {
            boolean showVideo = adapter.getDateSet().size() == 0;
            ImagePicker.getInstance().setTitle("我的相册").showCamera(false).showImage(true).showVideo(showVideo)
                    .setSingleType(true).setIsSingleVideo(true).setIsShowCheck(true).setIsCrop(false).setMaxCount(9 - adapter.getDateSet().size())
                    .setImageLoader(new GlideLoader()).start(this, 101);
        } else if (chooseFlag == 2) {
            // The camera's state extra is 259 when nothing is chosen, 257 in picture mode, and 0
            // otherwise.
            int state = 0;
            if (adapter.getDateSet().size() == 0) {
                state = 259;
            } else {
                if (type.equals("img")) {
                    state = 257;
                }
            }
            startActivityForResult(new Intent(this, CameraActivity.class).putExtra("state", state), 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher so the annotated allow, denied and
        // never-ask methods run.
        PublishDynamicActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionsShow(PermissionRequest request) {
        // Goes straight on to the system permission request without showing an explanation first.
        request.proceed();
    }

    @OnPermissionDenied(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    @NeedsPermission(value = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionsLocationAllow() {
        // Opens the location picker with the current city and location; the choice comes back as
        // result 104.
        startActivityForResult(new Intent(this, MyLocationListActivity.class).
                putExtra("city", selectCity).
                putExtra("currentLocation", currentLocation), 104);

    }

    @Override
    public int getBarColor() {
        // Supplies the color resource the base activity asks for through getBarColor.
        return R.color.color_f7f7f7;
    }
}
