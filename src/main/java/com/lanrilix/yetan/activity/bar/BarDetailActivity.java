/*
 * Shows one bar's detail page. It takes the bar id and name from the launching intent or from a
 * restored link scene, then asks the presenter for the bar detail and for the first page of
 * tables. The presenter answers through the view callbacks, which fill the banner, the info rows,
 * the day strip with its seat list, and the paged table list. The banner mixes images and videos,
 * and tapping a video item builds a MediaPlayer on that item's SurfaceView. The tap handler, the
 * player listeners and stopVideo share currentView, isSurfaceCreated, isPrepared and isPause.
 * Sharing goes either to a chosen friend, through a result request and presenter.shareInvoke, or
 * to a third-party platform with a MobLink scene.
 */
package com.lanrilix.yetan.activity.bar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.douyin.Douyin;

import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.DataDistanceBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.widget.StarBar;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.barshopping.BarCouponsActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.activity.table.PublishTableActivity;
import com.lanrilix.yetan.adapter.BarDetailTableListAdapter;
import com.lanrilix.yetan.adapter.BarSeatListAdapter;
import com.lanrilix.yetan.adapter.BarWeekAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.BarDetailBean;
import com.lanrilix.yetan.bean.BookTitleBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.HomeBannerUrlInfo;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.lanrilix.yetan.view.BottomCommonSharePopup;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.stx.xhb.xbanner.XBanner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs this activity with BarDetailActivityPermissionsDispatcher, to which
 * onRequestPermissionsResult hands results; the annotated methods at the end of the class are its
 * callbacks.
 */
@RuntimePermissions
public class BarDetailActivity extends BaseActivity<ModelPresenter> implements PresenterView.BarDetailView, PresenterView.BookListView,
        OnLoadMoreListener, SceneRestorable, PresenterView.TableListView,PresenterView.ShareInvokeView {
    private ImageView iv_back, iv_more;
    private TextView tv_bar_name;
    private TextView tv_live;
    private RecyclerView recycleView_seat_week;
    private RecyclerView recycleView_seat_list;

    private StarBar starBar;
    private TagFlowLayout tagFlowLayout;
    private TextView tv_sale_count;
    private TextView tv_refund;

    private LinearLayout linear_address;
    private LinearLayout linear_preferential;
    private RelativeLayout linear_describe;
    private TextView tv_open_time;
    private TextView tv_starScore;
    private TextView tv_price;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_describe;
    private TextView tv_introduce;
    private TextView tv_evaluation;
    private RelativeLayout rl_user_evaluation;
    private RelativeLayout rl_evaluation;
    private ImageView iv_evaluation_head;
    private TextView tv_evaluation_name;
    private TextView tv_evaluation_content;
    private TextView tv_tip;
    private TextView tv_create_table;

    private XBanner banner;

    private BarWeekAdapter barWeekAdapter;
    private BarSeatListAdapter seatListAdapter;
    /**
     * Null until getBarDetailSuccess stores a non-null result, so handlers that read it before the
     * detail has loaded must guard against null, as the address click does.
     */
    private BarDetailBean detailBean;
    /**
     * Read from the intent only while empty, so a value already set, for example by
     * onReturnSceneData, is kept in intData.
     */
    private String barId;
    private String barName;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_empty;
    private RecyclerView recycleView_table_list;
    /**
     * Holds every table loaded so far across pages. Each success appends to it and hands the same
     * list to the adapter again.
     */
    private List<TableItemBean> tableItemBeans = new ArrayList<>();
    private BarDetailTableListAdapter barDetailTableListAdapter;
    /**
     * Zero-based page index. It starts at 0, grows in onLoadMore and steps back when a later page
     * fails.
     */
    private int page;
    /**
     * Page size sent with each table request. A page that returns fewer items than this marks the
     * list as having no more data.
     */
    private int size = 20;

    /**
     * Rebuilt from the bar's resource list each time initBanner runs, so it never keeps items from
     * an earlier detail response.
     */
    private List<HomeBannerUrlInfo> imgUrlList = new ArrayList<>();
    /**
     * Full URL of the video last tapped. The completion listener reloads this same URL so the
     * player is ready for a replay.
     */
    private String videoUrl;
    /**
     * This field, iv_cover and iv_play are overwritten on every banner item bind, so they point at
     * the last item bound, not at the tapped one. The playback code looks views up in currentView
     * instead.
     */
    private SurfaceView surfaceView;
    /**
     * Banner item view of the video last tapped. stopVideo and the player listeners find the cover
     * and play icon inside it, and it is set before a player is created, so it is non-null
     * whenever mediaPlayer is.
     */
    private View currentView;
    private SurfaceHolder surfaceHolder;
    /**
     * Created on a video tap and released in stopVideo or when its source fails to load. When
     * null, the next video tap builds a fresh player.
     */
    private MediaPlayer mediaPlayer;
    private ImageView iv_cover;
    private ImageView iv_play;
    /**
     * One flag shared by the surface callbacks of every video item, so it reflects the most recent
     * create or destroy event among them.
     */
    private boolean isSurfaceCreated = false;//SurfaceHolder是否被创建
    /**
     * Also read by onPrepared, which starts playback only while this is false.
     */
    private boolean isPause;//是否暂停
    private boolean isPrepared;//是否准备完成
    /**
     * Banner position recorded at the moment a drag begins.
     */
    private int mViewPagerIndex;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_detail_layout);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_bar_name = findView(R.id.tv_bar_name);
        tv_live = findView(R.id.tv_live);
        iv_more = findView(R.id.iv_more);
        refreshLayout = findView(R.id.refreshLayout);
        // Only loading more at the bottom is offered here; getTableListSuccess turns it off again
        // when the first page is empty.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        banner = findView(R.id.banner);
        starBar = findView(R.id.starBar);
        tv_starScore = findView(R.id.tv_starScore);
        tv_price = findView(R.id.tv_price);
        tagFlowLayout = findView(R.id.tagFlowLayout);
        tv_open_time = findView(R.id.tv_open_time);
        tv_phone = findView(R.id.tv_phone);
        tv_address = findView(R.id.tv_address);
        linear_describe = findView(R.id.linear_describe);
        tv_describe = findView(R.id.tv_describe);
        linear_address = findView(R.id.linear_address);
        linear_preferential = findView(R.id.linear_preferential);
        tv_introduce = findView(R.id.tv_introduce);
        tv_sale_count = findView(R.id.tv_sale_count);
        tv_refund = findView(R.id.tv_refund);
        rl_user_evaluation = findView(R.id.rl_user_evaluation);
        tv_evaluation = findView(R.id.tv_evaluation);
        rl_evaluation = findView(R.id.rl_evaluation);
        iv_evaluation_head = findView(R.id.iv_evaluation_head);
        tv_evaluation_name = findView(R.id.tv_evaluation_name);
        tv_evaluation_content = findView(R.id.tv_evaluation_content);
        tv_create_table = findView(R.id.tv_create_table);
        recycleView_seat_week = findView(R.id.recycleView_seat_week);
        recycleView_seat_list = findView(R.id.recycleView_seat_list);
        recycleView_table_list = findView(R.id.recycleView_table_list);
        tv_empty = findView(R.id.tv_empty);
        tv_tip = findView(R.id.tv_tip);
    }

    /**
     * RequiresApi 21 covers setOutlineProvider and setClipToOutline, which are used on the banner
     * below.
     */
    @Override
    @RequiresApi(api = 21)
    protected void intData() {
        if (TextUtils.isEmpty(barId)) {
            barId = getIntent().getStringExtra("barId");
        }
        if (TextUtils.isEmpty(barName)) {
            barName = getIntent().getStringExtra("barName");
        }
        // Gives the banner rounded corners with radius mm_6 across its full current size. The
        // outline crops the children only because clipping to the outline is switched on next.
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                //left,top,right,bottom
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimensionPixelSize(R.dimen.mm_6));

            }
        });
        banner.setClipToOutline(true);
        tv_bar_name.setText(barName);
        // The detail request and the first table request go out together, and their results can
        // arrive in either order. The table adapter is created before the table request so it
        // exists when the result lands.
        presenter.getBarDetail(barId);
        // bindEvent sets a click listener on the adapter created here, so it needs this method to
        // have run first.
        initTableList();
        presenter.getTableList(getJsonParams());
    }

    /**
     * Builds the table-list request body from the current page and size, the shared location, and
     * a fixed sort by appointment time. regionNo and barName are added only when non-empty. For
     * example, page 1 gives "page":1,"size":20 plus the coordinates. If a put throws, an empty
     * string is returned instead.
     */
    private String getJsonParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            jsonObject.put("latitude", Common.latitude);
            jsonObject.put("longitude", Common.longitude);
            jsonObject.put("sort","APPOINTTIME");
            if(!TextUtils.isEmpty(Common.cityCode)){
                jsonObject.put("regionNo", Common.cityCode);
            }
            if(!TextUtils.isEmpty(barName)){
                jsonObject.put("barName", barName);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The progress dialog shown here is dismissed in shareInvokeResult, whatever the outcome. The
     * invite names this bar with the type "bar".
     */
    private void getShareInvoke(String friendPin) {
        DialogLoadingManager.showProgressDialog(this, "正在发送");
        presenter.shareInvoke(friendPin, barId,"bar");
    }

    /**
     * MobLink hands back the params that showSharePop put into the scene. The same keys, barId and
     * barName, are read here into the fields that intData then keeps.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        LogUtil.e("aaa", "BarDetailActivity onReturnSceneData");
        barId = (String) scene.getParams().get("barId");
        barName = (String) scene.getParams().get("barName");
    }

    /**
     * setIntent comes first so that getIntent returns the new intent, which
     * MobLink.updateNewIntent then checks for a scene to restore.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
        LogUtil.e("aaa", "BarDetailActivity onNewIntent");
    }

    /**
     * Fills the rows from detailBean. The evaluation block is hidden when there is no last
     * evaluation. An anonymous value of 2 shows the nickname, tinted when the user level is 2 or
     * 3; any other value shows a fixed anonymous label. Without barInfo the method returns before
     * the info rows are touched, so they keep their layout defaults.
     */
    private void initBarData() {
        if (detailBean.getLastEval() == null) {
            rl_evaluation.setVisibility(View.GONE);
        } else {
            Glide.with(this)
                    .load("https://upload.app.example" + detailBean.getLastEval().getAvatar())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(iv_evaluation_head);
            if (detailBean.getLastEval().getAnonymous() == 2) {
                tv_evaluation_name.setText(detailBean.getLastEval().getNickName());
                if (detailBean.getLastEval().getUserLevel() == 2 || detailBean.getLastEval().getUserLevel() == 3) {
                    tv_evaluation_name.setTextColor(getResources().getColor(R.color.color_fd033a));
                } else {
                    tv_evaluation_name.setTextColor(getResources().getColor(R.color.text_333333));
                }
            } else {
                tv_evaluation_name.setText("匿名用户");
            }
            tv_evaluation_content.setText(detailBean.getLastEval().getLastEvalText());
        }

        if (detailBean.getBarInfo() == null) {
            return;
        }

        starBar.setStarMark((float) detailBean.getBarInfo().getScore());
        starBar.setClickAble(false);
        tv_starScore.setText(String.valueOf(detailBean.getBarInfo().getScore()));
        // The "0" pattern drops decimals with DecimalFormat's default half-even rounding, so a cpa
        // of 88.6 shows as ¥89 and 88.5 as ¥88.
        tv_price.setText(String.format("¥%s/人", new DecimalFormat("0").format(detailBean.getBarInfo().getCpa())));
        tagFlowLayout.setAdapter(new TagAdapter<String>(detailBean.getBarInfo().getTags()) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(BarDetailActivity.this)
                        .inflate(R.layout.recycle_label_item, tagFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        });

        // The hours are shown only when both start and end are present; otherwise a fixed
        // to-be-decided text appears.
        if (!TextUtils.isEmpty(detailBean.getBarInfo().getStartOpenTime()) && !TextUtils.isEmpty(detailBean.getBarInfo().getEndOpenTime())) {
            tv_open_time.setText(String.format("营业%s - %s", detailBean.getBarInfo().getStartOpenTime(), detailBean.getBarInfo().getEndOpenTime()));
        } else {
            tv_open_time.setText("营业时间待定");
        }
        tv_phone.setText(detailBean.getBarInfo().getContract());
        tv_address.setText(detailBean.getBarInfo().getAddress());
        tv_describe.setText(detailBean.getBarInfo().getDescribe());
        linear_describe.setVisibility(TextUtils.isEmpty(detailBean.getBarInfo().getDescribe()) ? View.GONE : View.VISIBLE);
        // Only the content of the first activity is shown, and the whole row is hidden when the
        // list is null or empty.
        if (detailBean.getBarInfo().getActList() == null || detailBean.getBarInfo().getActList().size() <= 0) {
            linear_preferential.setVisibility(View.GONE);
        } else {
            linear_preferential.setVisibility(View.VISIBLE);
            tv_introduce.setText(detailBean.getBarInfo().getActList().get(0).getContent());
        }
        tv_sale_count.setText(String.format("已售%s", String.valueOf(detailBean.getBarInfo().getSalesCount())));
        if (detailBean.getBarInfo().isSeatCancel()) {
            tv_refund.setText("/ 可退");
        } else {
            tv_refund.setText("/ 不可退");
        }
        tv_evaluation.setText(String.format("%s条", String.valueOf(detailBean.getBarInfo().getHotValue())));
    }

    /**
     * Runs only after the detail has arrived, since it reads detailBean.getBookingTitle() and its
     * title list without checking them for null. It sets up the horizontal day strip and the seat
     * list below it. Tapping a day reloads the seats for that day through queryBookingList.
     */
    public void initSeatWeek() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recycleView_seat_week.setLayoutManager(layoutManager);
        recycleView_seat_week.setHasFixedSize(true);
        recycleView_seat_week.setNestedScrollingEnabled(false);
        // The first day gets a left gap of mm_19, the last gets mm_37 on the left and mm_19 on the
        // right, and every other day gets mm_37 on the left. With 7 days, size is 6, so position 6
        // is the last. With one day, position 0 matches the first branch, so it gets no right gap.
        recycleView_seat_week.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childLayoutPosition = parent.getChildAdapterPosition(view);
                int size = Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1;
                if (childLayoutPosition == 0) {
                    outRect.set((int) getResources().getDimension(R.dimen.mm_19), (int) getResources().getDimension(R.dimen.mm_12), 0, (int) getResources().getDimension(R.dimen.mm_5));
                } else if (childLayoutPosition == size) {
                    outRect.set((int) getResources().getDimension(R.dimen.mm_37), (int) getResources().getDimension(R.dimen.mm_12), (int) getResources().getDimension(R.dimen.mm_19), (int) getResources().getDimension(R.dimen.mm_5));
                } else {
                    outRect.set((int) getResources().getDimension(R.dimen.mm_37), (int) getResources().getDimension(R.dimen.mm_12), 0, (int) getResources().getDimension(R.dimen.mm_5));
                }
            }
        });
        barWeekAdapter = new BarWeekAdapter(this);
        // Preselects the first day so that a seat tap can find a selected date without the user
        // picking one.
        if (detailBean.getBookingTitle().getTitle().size() > 0) {
            detailBean.getBookingTitle().getTitle().get(0).setSelect(true);
        }
        barWeekAdapter.setData(detailBean.getBookingTitle().getTitle());
        recycleView_seat_week.setAdapter(barWeekAdapter);
        barWeekAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps exactly one day selected, then requests bookings for a date string built
                // as year, a dash, then the date field. The result arrives in getBookListSuccess
                // or getBookListFail.
                for (DataDistanceBean dateBean : barWeekAdapter.getDateSet()) {
                    dateBean.setSelect(false);
                }
                barWeekAdapter.getDateSet().get(position).setSelect(true);
                barWeekAdapter.notifyDataSetChanged();
                presenter.queryBookingList(barId, barWeekAdapter.getDateSet().get(position).getYear()
                        + "-" + barWeekAdapter.getDateSet().get(position).getDate());
            }
        });

        recycleView_seat_list.setLayoutManager(new LinearLayoutManager(this));
        recycleView_seat_list.setHasFixedSize(true);
        recycleView_seat_list.setNestedScrollingEnabled(false);
        seatListAdapter = new BarSeatListAdapter(this);
        // The empty tip is shown instead of rows when the initial booking list is null or empty.
        if (detailBean.getBookingTitle().getList() == null || detailBean.getBookingTitle().getList().size() <= 0) {
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
            seatListAdapter.setData(detailBean.getBookingTitle().getList());
        }
        recycleView_seat_list.setAdapter(seatListAdapter);
        // Taps within 1000 ms are ignored, and a visitor without a logged-in user is sent to
        // login. The selected day is passed on, or null when no day is marked selected. freeOrder
        // falls back to false, and the opening times fall back to null, when barInfo is missing.
        seatListAdapter.setOnSeatClickListener((v, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager().exitToLoginActivity(this);
                return;
            }
            DataDistanceBean dataDistanceBean = null;
            for (int i = 0; i < barWeekAdapter.getDateSet().size(); i++) {
                if (barWeekAdapter.getDateSet().get(i).isSelect()) {
                    dataDistanceBean = barWeekAdapter.getDateSet().get(i);
                    break;
                }
            }
            startActivity(new Intent(this, BarSeatListActivity.class)
                    .putExtra("date", dataDistanceBean)
                    .putExtra("barId", barId)
                    .putExtra("data", seatListAdapter.getItem(position))
                    .putExtra("freeOrder", detailBean.getBarInfo() != null && detailBean.getBarInfo().isFreeOrder())
                    .putExtra("startOpenTime", detailBean.getBarInfo() == null ? null : detailBean.getBarInfo().getStartOpenTime())
                    .putExtra("endOpenTime", detailBean.getBarInfo() == null ? null : detailBean.getBarInfo().getEndOpenTime())
                    .putExtra("barName", barName)
            );
        });
    }

    /**
     * Gives the table list a vertical layout and its adapter. The data comes later from
     * getTableListSuccess.
     */
    private void initTableList() {
        barDetailTableListAdapter = new BarDetailTableListAdapter(this);
        recycleView_table_list.setLayoutManager(new LinearLayoutManager(this));
        recycleView_table_list.setAdapter(barDetailTableListAdapter);
    }

    @Override
    protected void bindEvent() {
        refreshLayout.setOnLoadMoreListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //拨打电话
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed for this tap.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tv_phone.getText().toString().trim());
                intent.setData(data);
                startActivity(intent);
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                if(MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity(BarDetailActivity.this);
                    return;
                }
                showSharePop();
            }
        });
        // Banner items of type 1 are images and taps on them do nothing. For any other type, auto
        // play stops and the tapped view becomes currentView. A new player is built only when none
        // exists; a tap while a player is alive toggles it through playVideo, provided the surface
        // exists.
        banner.setOnItemClickListener((banner1, model, view, position) -> {
            HomeBannerUrlInfo homeBannerUrlInfo = (HomeBannerUrlInfo) model;
            if (homeBannerUrlInfo.getType() != 1) {
                banner.stopAutoPlay();
                currentView = view;
                videoUrl = "https://upload.app.example" + homeBannerUrlInfo.getXBannerUrl();
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        if (isSurfaceCreated) {
                            mediaPlayer.setDisplay(((SurfaceView) currentView.findViewById(R.id.surfaceView)).getHolder());
                            // reset puts the new player in the idle state that setDataSource
                            // needs. prepareAsync returns at once and onPrepared starts playback.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoUrl);//将url装入播放器
                            setMediaPlayerListener(mediaPlayer);
                            // isPrepared is cleared so that taps during preparation are only
                            // recorded by playVideo. isPause is cleared so that onPrepared starts
                            // playback.
                            isPrepared = false;
                            isPause = false;
                            mediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        showToast("播放失败");
                    }
                } else {
                    if (isSurfaceCreated) {
                        playVideo();
                    }
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The index is taken as the drag begins, before the page changes.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mViewPagerIndex = banner.getBannerCurrentItem();
                }
            }
        });
        linear_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the detail has loaded.
                if (detailBean == null || detailBean.getBarInfo() == null) {
                    return;
                }
                if (OnFastClickUtil.isFastDoubleClick(linear_address, 500L)) return;
                // Location is a comma-separated pair whose second part is passed to openMap first.
                // For example, "121.47,31.23" passes 31.23 and then 121.47, together with the
                // address.
                String locaion = detailBean.getBarInfo().getLocation();
                NimUIKitImpl.getLocationProvider().openMap(BarDetailActivity.this, Double.valueOf(locaion.split(",")[1]), Double.valueOf(locaion.split(",")[0]), detailBean.getBarInfo().getAddress());
            }
        });
        linear_describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                // Passes the text currently shown in the description view, which initBarData
                // filled from the detail.
                startActivity(new Intent(BarDetailActivity.this, BusinessesIntroduceActivity.class)
                        .putExtra("introduce", tv_describe.getText().toString()));
            }
        });
        //发布桌游
        tv_create_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                if(MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity(BarDetailActivity.this);
                    return;
                }
                startActivity(new Intent(BarDetailActivity.this, PublishTableActivity.class)
                        .putExtra("barId", barId)
                        .putExtra("barName",barName)
                );
            }
        });
        //优惠查看
        linear_preferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                // titleType 1 is passed together with the bar id as "id".
                startActivity(new Intent(BarDetailActivity.this, BarCouponsActivity.class)
                        .putExtra("id", barId)
                        .putExtra("titleType", 1));
            }
        });
        //用户评论
        rl_user_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(BarDetailActivity.this, UserEvaluationListActivity.class)
                        .putExtra("barId", barId));
            }
        });
        //进入房间
        barDetailTableListAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(BarDetailActivity.this);
                    return;
                }
                startActivity(new Intent(BarDetailActivity.this, RoomAudioActivity.class)
                        .putExtra("roomId", barDetailTableListAdapter.getDateSet().get(position).getChatRoomId())
                        .putExtra("tableId", barDetailTableListAdapter.getDateSet().get(position).getId())
                );
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Option type 0 opens a friend picker under request code 1001, which onActivityResult handles.
     * Any other type shares to a platform. It reads detailBean.getBarInfo(), so it assumes the
     * detail has loaded.
     */
    private void showSharePop() {
        BottomCommonSharePopup popup = new BottomCommonSharePopup(this);
        popup.setOnItemClickListener((v, type, platform) -> {
            if(type == 0){
                startActivityForResult(new Intent(this, SelectFriendActivity.class).putExtra("type",5),1001);
            }else {
                List<String> urlList = new ArrayList<>();
                Scene scene = new Scene();
                // These params travel with the MobLink scene and come back in onReturnSceneData
                // under the same keys.
                final HashMap<String, Object> params = new HashMap<>();
                params.put("barId", detailBean.getBarInfo().getId());
                params.put("barName", detailBean.getBarInfo().getName());
                params.put("scene", ShareCommonUtil.SCENE_BAR);
                scene.setPath(ShareCommonUtil.BAR_PATH);
                scene.setParams(params);
                String shareTitle = "优质酒吧【" + detailBean.getBarInfo().getName() + "】";
                String shareText = OtherShareUtils.getInstance().getBarShareTitle();
                // The bar icon is the only image offered, and none is offered when the icon is
                // empty.
                if (!TextUtils.isEmpty(detailBean.getBarInfo().getIcon())) {
                    urlList.add(detailBean.getBarInfo().getIcon());
                }
                // Uri.encode keeps a name with spaces or non-ASCII characters intact inside the
                // query string.
                String url = "https://api.app.example/invite/#/open?type=bar&path=/scene/bar&barId=" + detailBean.getBarInfo().getId() + "&barName=" + Uri.encode(detailBean.getBarInfo().getName());
                // The Douyin.NAME platform goes through initDouYin without the scene. Every other
                // platform goes through initNormal with the scene, and the first boolean flag
                // differs between the two calls.
                if(platform.getName().equals(Douyin.NAME)){
                    OtherShareUtils.getInstance().initDouYin(BarDetailActivity.this, platform, shareTitle, shareText, urlList, "", url, true, true);
                }else {
                    OtherShareUtils.getInstance().initNormal(BarDetailActivity.this, platform, scene, shareTitle, shareText, urlList, "", url, false, true);
                }
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Copies each resource's content and type into imgUrlList, then binds the items. Auto play is
     * on only when there is more than one item.
     */
    private void initBanner() {
        if (detailBean.getBarInfo() == null
                || detailBean.getBarInfo().getResInfoList() == null) {
            return;
        }
        imgUrlList.clear();
        for (BarDetailBean.BarInfoBean.ResInfoListBean bean : detailBean.getBarInfo().getResInfoList()) {
            HomeBannerUrlInfo homeBannerUrlInfo = new HomeBannerUrlInfo();
            homeBannerUrlInfo.setBannerRes(bean.getContent());
            homeBannerUrlInfo.setType(bean.getType());
            imgUrlList.add(homeBannerUrlInfo);
        }

        banner.setAutoPlayAble(imgUrlList.size() > 1);
        banner.setBannerData(R.layout.bar_detail_banner_layout, imgUrlList);
        // Called for every item bind. Images load their path directly. For a video, the cover is
        // the path cut at its first dot plus ".jpeg", so "/v/abc.mp4" gives "/v/abc.jpeg", and
        // surface callbacks are hooked up for it. Because stopVideo runs at the end of each bind,
        // binding any item releases a running player.
        banner.loadImage((banner, model, view, position) -> {
            surfaceView = view.findViewById(R.id.surfaceView);
            iv_cover = view.findViewById(R.id.iv_cover);
            iv_play = view.findViewById(R.id.iv_play);
            HomeBannerUrlInfo homeBannerUrlInfo = (HomeBannerUrlInfo) model;
            String url;
            if (homeBannerUrlInfo.getType() == 1) {
                iv_play.setVisibility(View.GONE);
                url = "https://upload.app.example" + homeBannerUrlInfo.getXBannerUrl();
            } else {
                url = "https://upload.app.example" + homeBannerUrlInfo.getXBannerUrl().split("\\.")[0] + ".jpeg";
                iv_play.setVisibility(View.VISIBLE);
                initVideo();
            }
            Glide.with(this)
                    .load(url)
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(iv_cover);
            stopVideo();
        });
    }

    /**
     * Hooks surface lifecycle callbacks onto the holder of the item last bound. Every video item
     * writes the same isSurfaceCreated flag.
     */
    private void initVideo() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!isSurfaceCreated) {
                    isSurfaceCreated = true;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceCreated = false;
            }
        });
    }

    /**
     * Toggles playback of the current player. For example, a tap while preparing with isPause
     * false sets it to true, so onPrepared will not start. Once prepared, a playing, unpaused
     * video is paused and its play icon shown; any other state starts it.
     */
    private void playVideo() {
        if (!isPrepared) {
            // Still preparing: only the choice is recorded, and onPrepared follows it.
            isPause = !isPause;
            return;
        }
        if (mediaPlayer.isPlaying() && !isPause) {
            mediaPlayer.pause();
            isPause = true;
            currentView.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
        } else {
            mediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * Wires the player to the banner item in currentView. Completion restores the cover and icon,
     * resumes banner auto play, and re-prepares the same URL with isPause true, so the video is
     * ready but stays still until the next tap starts it through playVideo.
     */
    private void setMediaPlayerListener(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                banner.startAutoPlay();
                currentView.findViewById(R.id.iv_cover).setVisibility(View.VISIBLE);
                currentView.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
                mp.stop();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoUrl);
                    isPrepared = false;
                    isPause = true;
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The cover and play icon are hidden only once the first video frame renders, so there is
        // no blank surface while buffering. Returning false leaves the event unhandled.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    currentView.findViewById(R.id.iv_cover).setVisibility(View.GONE);
                    currentView.findViewById(R.id.iv_play).setVisibility(View.GONE);
                }
                return false;
            }
        });
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("播放失败");
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // isPrepared is set before the check so that later taps go straight to start or
                // pause in playVideo.
                isPrepared = true;
                if (!isPause) {
                    mp.start();
                }
            }
        });
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which stops auto play.
        banner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.stopAutoPlay();
        // The player is released when the page leaves the foreground. A later video tap builds a
        // fresh one.
        stopVideo();
    }

    /**
     * Does nothing without a player. Otherwise it shows the cover and play icon again in
     * currentView, stops the player only if it is playing, then resets, releases and clears it.
     */
    private void stopVideo() {
        if (mediaPlayer != null) {
            currentView.findViewById(R.id.iv_cover).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 from the share popup is handled. The first selected friend with a
        // non-empty pin gets the invite, even when several friends are chosen. When no selected
        // friend has a pin, a toast is shown instead.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            ArrayList<FriendBean.ListBean> list = data.getParcelableArrayListExtra("data");
            if(list == null || list.isEmpty()){
                return;
            }
            String friendPin = "";
            for(FriendBean.ListBean listBean : list){
                if(!TextUtils.isEmpty(listBean.getPin())){
                    friendPin = listBean.getPin();
                    break;
                }
            }
            if(!TextUtils.isEmpty(friendPin)){
                getShareInvoke(friendPin);
            }else {
                ToastUtil.showToast(this,"选择的好友pin为空");
            }
        }
    }

    @Override
    public void getBarDetailSuccess(BarDetailBean detailBean) {
        // A null detail is ignored. Otherwise the banner, the info rows and the day strip are
        // built in that order from the stored detail.
        if (detailBean == null) return;
        this.detailBean = detailBean;
        initBanner();
        initBarData();
        initSeatWeek();
    }

    @Override
    public void getBarDetailFail(Object tag, String error200) {

    }

    /**
     * Replaces the seat rows for the tapped day. An empty or missing list shows the tip instead.
     */
    @Override
    public void getBookListSuccess(BookTitleBean bookTitleBean) {
        if (bookTitleBean.getList() != null && bookTitleBean.getList().size() > 0) {
            seatListAdapter.setData(bookTitleBean.getList());
            tv_tip.setVisibility(View.GONE);
        } else {
            seatListAdapter.setData(new ArrayList<>());
            tv_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getBookListFail(Object tag, String error200) {
        // A failure clears the rows, so seats from the previously selected day are not left on
        // screen.
        seatListAdapter.setData(new ArrayList<>());
        tv_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request. A failed load undoes this in getTableListFail,
        // so the next attempt asks for the same page.
        page++;
        presenter.getTableList(getJsonParams());
    }

    /**
     * Only the first page decides whether the empty view shows and whether loading more stays on.
     * For example, page 0 with 20 items keeps loading on, and page 1 with 7 items is shorter than
     * 20, so no more data is flagged and 27 tables are listed. An empty first page hides loading
     * more and shows the empty text.
     */
    @Override
    public void getTableListSuccess(List<TableItemBean> tableItemBeans) {
        if (page == 0) {
            if (tableItemBeans.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                tv_empty.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
            }
        }
        if (tableItemBeans.size() < size) {
            refreshLayout.setNoMoreData(true);
        }
        refreshLayout.finishLoadMore();
        this.tableItemBeans.addAll(tableItemBeans);
        barDetailTableListAdapter.setData(this.tableItemBeans);
    }

    @Override
    public void getTableListFail(Object tag, String error200) {
        // Undoes the advance made in onLoadMore. A failure on page 0 leaves page at 0.
        if (page > 0) {
            page--;
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void shareInvokeResult(Object tag, String imUserId, Object content,String message) {
        DialogLoadingManager.dismissProgressDialog();
        if(tag == null){
            ToastUtil.showToast(this, message);
            return;
        }
        NimUIKit.startP2PSession(this, "bars_" + imUserId);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the dispatcher, which calls the annotated methods below according to
        // the grant results.
        BarDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionsShow(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    @NeedsPermission({Manifest.permission.CALL_PHONE})
    void permissionsAllow() {
    }

    /**
     * Closes this page whenever a "refresh_table_list" event is delivered on the main thread. The
     * Boolean payload is not read.
     */
    @Subscribe(
            tags = {
                    @Tag("refresh_table_list")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdate(Boolean isUserInfoUpdate) {
        finish();
    }
}
