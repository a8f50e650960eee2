/*
 * Shows a pageable list of tables that can be filtered, plus a vertical banner of recommended
 * tables, and sends taps on either to a room screen or, when no user is logged in, to login.
 * intData sets up the list adapter and the filter popup, then after a one-second timer reads the
 * location from Common and requests the first page and the recommendations. Each filter header
 * stores its choice in rotateFlag, fills the popup and collapses the app bar; a one-shot offset
 * listener shows or toggles the popup once the bar is fully collapsed. Choosing a popup item sets
 * barType, distance, or sort with orderType, then reloads from page 0. The filter fields and page
 * are shared state: getJsonParams reads them, and getTableListSuccess uses page to decide between
 * replacing and appending.
 */
package com.lanrilix.yetan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.BlurBitmap;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.widget.MyPopupWindow;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.CityActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.activity.table.PublishTableActivity;
import com.lanrilix.yetan.activity.table.TableSearchActivity;
import com.lanrilix.yetan.adapter.HomePopAdapter;
import com.lanrilix.yetan.adapter.TableHomeAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.bannerview.IBannerItemClickListener;
import com.lanrilix.yetan.view.bannerview.VerticalBannerView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the view for both presenter contracts and both refresh listeners, so request
 * results and pull gestures all come back through methods of this class.
 */
public class CenterFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener, PresenterView.TableListView, PresenterView.RecommendTableListView, OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;

    private TextView tv_search;//搜索
    private RelativeLayout rl_location;// 地址定位
    private TextView tv_location;//地址
    private RecyclerView recycleView;//桌列表
    private TextView tv_publish_table;//发起拼桌
    private VerticalBannerView banner;// 上下轮播图
    private AppBarLayout appBar;

    private LinearLayout linear_bar;
    private TextView tv_bar;
    private ImageView iv_bar;

    private LinearLayout linear_near;
    private TextView tv_near;
    private ImageView iv_near;

    private LinearLayout linear_sort;
    private TextView tv_sort;
    private ImageView iv_sort;

    private MyPopupWindow myPopupWindow;
    private ImageView image;
    private RecyclerView pop_recycleView;
    private HomePopAdapter popAdapter;
    /**
     * Only changeStates and resetStates write these three flags. changeStates sets at most one of
     * them true and resetStates clears all three, so at most one arrow ever shows the open icon.
     */
    private boolean barIsRotate;    //保存箭头被按动标识
    private boolean nearIsRotate;    //保存箭头被按动标识
    private boolean sortIsRotate;    //保存箭头被按动标识
    /**
     * 1 is the bar filter, 2 the distance filter and 3 the sort; onClick sets it before the popup
     * can be shown. The popup item click reads it to decide which filter field to update, and any
     * other value falls into the sort branch.
     */
    private int rotateFlag;
    /**
     * Id of the header whose popup was last opened, or 0 after a second tap on the same header
     * closed it; addBarScrollListener uses it to choose between show and dismiss.
     */
    private int rotateViewId;

    /**
     * These lists are parallel inputs to the banner, where index i in each list describes the same
     * recommended table. In the placeholder case dateList stays empty.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> dateList = new ArrayList<>();
    private List<String> contentList = new ArrayList<>();

    private TableHomeAdapter homeAdapter;
    /**
     * Accumulates every loaded page; it is cleared only when a page-0 result arrives, and the same
     * instance is handed to homeAdapter each time.
     */
    private List<TableItemBean> list = new ArrayList<>();

    private String regionNo; //默认当前城市
    private String sort;     //默认null
    private String orderType;//默认null
    private String barType;  //默认null
    private double longitude;   //默认定位
    private double latitude;    //默认定位
    /**
     * getJsonParams sends it only when it is non-zero. A popup choice replaces it with the
     * matching int from bar_near_type.
     */
    private double distance = 200; //默认200米
    /**
     * Zero-based page index. onLoadMore raises it; refresh, filter changes, city changes and bus
     * events reset it to 0; a failed request steps it back.
     */
    private int page = 0; //默认0
    /**
     * Also the threshold for ending paging: a later page with fewer than 20 items marks no more
     * data.
     */
    private int size = 20; //默认20
    private String currentCity;

    private LinearLayout ll_empty;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_center_layout;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = findView(R.id.refreshLayout);

        tv_search = findView(R.id.tv_search);
        rl_location = findView(R.id.rl_location);
        recycleView = findView(R.id.recycleView);
        tv_location = findView(R.id.tv_location);
        tv_publish_table = findView(R.id.tv_publish_table);
        banner = findView(R.id.banner);
        appBar = findView(R.id.appBar);

        linear_bar = findView(R.id.linear_bar);
        tv_bar = findView(R.id.tv_bar);
        iv_bar = findView(R.id.iv_bar);

        linear_near = findView(R.id.linear_near);
        tv_near = findView(R.id.tv_near);
        iv_near = findView(R.id.iv_near);

        linear_sort = findView(R.id.linear_sort);
        tv_sort = findView(R.id.tv_sort);
        iv_sort = findView(R.id.iv_sort);

        ll_empty = findView(R.id.ll_empty);

        // Both gestures are enabled, so the layout calls onRefresh and onLoadMore, which bindEvent
        // registers.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(true);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        banner.startViewAnimator();//开启轮播图
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopViewAnimator();//关闭轮播图
    }

    @Override
    protected void intData() {

        // bindEvent attaches the item click listener to homeAdapter, so intData must run before
        // bindEvent or that call would hit a null adapter.
        homeAdapter = new TableHomeAdapter(mContext);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(homeAdapter);

        // Location and the first loads run one second after setup. The popup is built right away
        // so the filter headers work before then.
        initPoPupWindow();
        // The timer emits once; the subscriber then touches views and the presenter. addDisposable
        // keeps the subscription with the fragment's other disposables.
        addDisposable(Observable
                .timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    setLocationData();
                    // myPopupWindow already exists by now, so the null guard makes this call do
                    // nothing.
                    initPoPupWindow();
                    presenter.getRecommendTableList();
                }));

    }

    //当前城市，经纬度等
    public void setLocationData() {
        // Copies whatever Common holds when called. If Common is not yet filled, the coordinates
        // are 0 and an empty regionNo is left out of the request.
        longitude = Common.longitude;
        latitude = Common.latitude;
        currentCity = Common.city;
        regionNo = Common.cityCode;
        tv_location.setText(currentCity);
        getTableData();
    }

    //拼桌列表
    private void getTableData() {
        presenter.getTableList(getJsonParams());
    }

    /**
     * Builds the request body. page, size, latitude and longitude are always included; regionNo,
     * sort, orderType and barType only when non-empty; distance only when non-zero. With the
     * defaults and a city code the body looks like
     * {"page":0,"size":20,"latitude":…,"longitude":…,"regionNo":…,"distance":200.0}.
     */
    private String getJsonParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("size", size);

            object.put("latitude", latitude);
            object.put("longitude", longitude);

            if (!TextUtils.isEmpty(regionNo)) {
                object.put("regionNo", regionNo);
            }
            if (!TextUtils.isEmpty(sort)) {
                object.put("sort", sort);
            }
            if (!TextUtils.isEmpty(orderType)) {
                object.put("orderType", orderType);
            }
            if (!TextUtils.isEmpty(barType)) {
                object.put("barType", barType);
            }
            if (distance != 0.0) {
                object.put("distance", distance);
            }

            return object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the empty string is returned, and getTableData passes it to the
            // presenter unchanged.
            return "";
        }

    }

    @Override
    protected void bindEvent() {

        rl_location.setOnClickListener(this);
        tv_publish_table.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        linear_bar.setOnClickListener(this);
        linear_near.setOnClickListener(this);
        linear_sort.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Taps closer together than 1000 ms are ignored. A non-null getUser_2 counts as logged in,
        // and the room screen receives the chat room id and the table id of the tapped row from
        // the adapter's current data.
        homeAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }

                if (MyApplication.getApplication().getUser_2() != null) {
                    //直接进入房间
                    mContext.startActivity(
                            new Intent(mContext, RoomAudioActivity.class)
                                    .putExtra("roomId", homeAdapter.getDateSet().get(position).getChatRoomId())
                                    .putExtra("tableId", homeAdapter.getDateSet().get(position).getId()));
                } else {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                }
            }
        });


    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        // The three filter headers follow the same steps: set rotateFlag, load the matching string
        // array into popAdapter, register a one-shot offset listener, collapse the app bar with
        // animation, then recolour the headers. The popup itself is shown later by the listener,
        // not here.
        switch (v.getId()) {
            case R.id.linear_bar:

                rotateFlag = 1;
                // popAdapter exists once initPoPupWindow has run from intData.
                popAdapter.setSelectType(rotateFlag);
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.bar)));

                // The listener is registered before setExpanded so that it receives the offset
                // changes caused by the collapse.
                addBarScrollListener(linear_bar);
                appBar.setExpanded(false, true);
                changeStates();
                break;
            case R.id.linear_near:

                rotateFlag = 2;
                popAdapter.setSelectType(rotateFlag);
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.bar_near)));

                addBarScrollListener(linear_near);
                appBar.setExpanded(false, true);
                changeStates();
                break;
            case R.id.linear_sort:

                rotateFlag = 3;
                popAdapter.setSelectType(rotateFlag);
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.bar_table_sort)));

                addBarScrollListener(linear_sort);
                appBar.setExpanded(false, true);
                changeStates();
                break;

            case R.id.rl_location:

                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }

                // Request code 1 is the code onActivityResult checks; the current city is passed
                // so the picker knows the present choice.
                startActivityForResult(new Intent(mContext, CityActivity.class).putExtra("city", currentCity), 1);//选择城市列表
                break;
            case R.id.tv_publish_table:

                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }

                //判断用户是否登录
                if (MyApplication.getApplication().getUser_2() != null)
                    startActivity(new Intent(mContext, PublishTableActivity.class));
                else
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);//用户没有登录

                break;
            case R.id.tv_search:

                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }

                startActivity(new Intent(mContext, TableSearchActivity.class));
                break;

        }
    }

    /**
     * Builds the popup and its adapter only once; the null guard turns later calls into no-ops,
     * which is why intData can call it twice.
     */
    private void initPoPupWindow() {

        if (myPopupWindow == null) {

            View popView = LayoutInflater.from(mContext).inflate(R.layout.homepage_pop_layout, null);

            // -1 is MATCH_PARENT for both width and height, and false makes the window not
            // focusable.
            myPopupWindow = new MyPopupWindow(popView, -1, -1, false);
            myPopupWindow.setContentView(popView);
            image = popView.findViewById(R.id.iv_image);
            pop_recycleView = popView.findViewById(R.id.pop_recycleView);
            pop_recycleView.setLayoutManager(new LinearLayoutManager(mContext));
            popAdapter = new HomePopAdapter(mContext);
            pop_recycleView.setAdapter(popAdapter);
            myPopupWindow.setOutsideTouchable(false);
            myPopupWindow.setTouchable(true);
            myPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // iv_image fills the popup and later holds the blurred backdrop made by showPop;
            // tapping it closes the popup.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myPopupWindow.dismiss();
                }
            });
            // Every dismissal, whether from the backdrop, an item choice or a toggle, runs
            // resetStates, so the header colours and arrows return to closed.
            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    resetStates();
                }
            });

            //更新recycleView
            popAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    page = 0;   //每次点击PopupWindow item代表筛选操作，代表第一页
                    // The selected type and position are stored in the adapter so it can mark the
                    // chosen row the next time the same list is shown.
                    popAdapter.setSelectType(rotateFlag);
                    popAdapter.setSelectPosition(position);
                    popAdapter.notifyDataSetChanged();

                    // position indexes a value array parallel to the displayed labels: bar_type
                    // for the bar filter, the bar_near_type ints for distance, and
                    // bar_table_sort_type for the sort.
                    if (rotateFlag == 1) {
                        barType = getResources().getStringArray(R.array.bar_type)[position];
                        tv_bar.setText(popAdapter.getDateSet().get(position));
                    } else if (rotateFlag == 2) {
                        distance = getResources().getIntArray(R.array.bar_near_type)[position];
                        tv_near.setText(popAdapter.getDateSet().get(position));
                    } else {
                        tv_sort.setText(popAdapter.getDateSet().get(position));
                        sort = getResources().getStringArray(R.array.bar_table_sort_type)[position];
                        // Sort positions 1 and 3 send ascending order and all others descending;
                        // for example position 1 gives "ASC" and position 2 gives "DESC".
                        if (position == 1 || position == 3) {
                            orderType = "ASC";
                        } else {
                            orderType = "DESC";
                        }
                    }

                    // rotateViewId is not cleared here. The next tap on the same header therefore
                    // finds the popup closed and shows it again.
                    myPopupWindow.dismiss();

                    getTableData();
                }
            });

        }


    }

    /**
     * Returns every header title to the default colour and every open arrow to the closed icon,
     * clearing the flags. The flags make sure an image is reset only when it actually changed.
     */
    private void resetStates() {
        tv_bar.setTextColor(getResources().getColor(R.color.color_333333));
        tv_near.setTextColor(getResources().getColor(R.color.color_333333));
        tv_sort.setTextColor(getResources().getColor(R.color.color_333333));

        if (barIsRotate) {
            iv_bar.setImageResource(R.mipmap.icon_triangle);
            barIsRotate = false;
        }
        if (nearIsRotate) {
            iv_near.setImageResource(R.mipmap.icon_triangle);
            nearIsRotate = false;
        }
        if (sortIsRotate) {
            iv_sort.setImageResource(R.mipmap.icon_triangle);
            sortIsRotate = false;
        }

    }

    //箭头旋转
    private void changeStates() {
        if (rotateFlag == 1) {
            tv_bar.setTextColor(getResources().getColor(R.color.color_287fe3));
            tv_near.setTextColor(getResources().getColor(R.color.color_333333));
            tv_sort.setTextColor(getResources().getColor(R.color.color_333333));

            if (!barIsRotate) {
                iv_bar.setImageResource(R.mipmap.icon_triangle_open);
                barIsRotate = true;
            }

            if (nearIsRotate) {
                iv_near.setImageResource(R.mipmap.icon_triangle);
                nearIsRotate = false;
            }

            if (sortIsRotate) {
                iv_sort.setImageResource(R.mipmap.icon_triangle);
                sortIsRotate = false;
            }

        } else if (rotateFlag == 2) {
            tv_near.setTextColor(getResources().getColor(R.color.color_287fe3));
            tv_bar.setTextColor(getResources().getColor(R.color.color_333333));
            tv_sort.setTextColor(getResources().getColor(R.color.color_333333));

            if (!nearIsRotate) {
                iv_near.setImageResource(R.mipmap.icon_triangle_open);
                nearIsRotate = true;
            }

            if (barIsRotate) {
                iv_bar.setImageResource(R.mipmap.icon_triangle);
                barIsRotate = false;
            }

            if (sortIsRotate) {
                iv_sort.setImageResource(R.mipmap.icon_triangle);
                sortIsRotate = false;
            }

        } else if (rotateFlag == 3) {

            tv_sort.setTextColor(getResources().getColor(R.color.color_287fe3));
            tv_bar.setTextColor(getResources().getColor(R.color.color_333333));
            tv_near.setTextColor(getResources().getColor(R.color.color_333333));

            if (!sortIsRotate) {
                iv_sort.setImageResource(R.mipmap.icon_triangle_open);
                sortIsRotate = true;
            }

            if (barIsRotate) {
                iv_bar.setImageResource(R.mipmap.icon_triangle);
                barIsRotate = false;
            }

            if (nearIsRotate) {
                iv_near.setImageResource(R.mipmap.icon_triangle);
                nearIsRotate = false;
            }

        }
    }

    /**
     * Waits until the app bar is fully collapsed, meaning the absolute offset has reached the
     * total scroll range. A different header then shows the popup. The same header closes the
     * popup if it is showing and opens it otherwise. The listener removes itself after acting, so
     * every header tap adds one listener and that listener runs once.
     */
    private void addBarScrollListener(View view) {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (rotateViewId != view.getId()) {
                        showPop(view);
                        rotateViewId = view.getId();
                    } else {
                        if (myPopupWindow.isShowing()) {
                            rotateViewId = 0;
                            myPopupWindow.dismiss();
                        } else {
                            showPop(view);
                            rotateViewId = view.getId();
                        }
                    }
                    appBarLayout.removeOnOffsetChangedListener(this);
                }
            }
        });
    }

    /**
     * Takes the window's decor view as a bitmap through the drawing cache, then after layout crops
     * the area under the popup's image and shows a blurred copy of it, which gives the popup a
     * blurred backdrop.
     */
    private void showPop(View parent) {
        final View decorView = mContext.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        // The cache is destroyed before it is rebuilt so the capture shows the screen as it is
        // now, not an earlier frame.
        decorView.destroyDrawingCache();
        decorView.buildDrawingCache();
        final Bitmap bmp = decorView.getDrawingCache();
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = image.getWidth();
                int height = image.getHeight();
                // 得到之后，一定要删除这个监听
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                image.getLocationOnScreen(location);
                // The crop rectangle is the image's on-screen position and its measured size, so
                // the blurred part lines up with what lies behind the popup.
                Bitmap finalBmp = Bitmap.createBitmap(bmp, location[0], location[1], width, height);
                image.setImageBitmap(BlurBitmap.blur(mContext, finalBmp));
            }
        });
        // The popup is anchored directly below the tapped header.
        myPopupWindow.showAsDropDown(parent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                tv_location.setText(data.getStringExtra("city")); //重新设置城市
                currentCity = data.getStringExtra("city");
                latitude = data.getDoubleExtra("latitude", Common.latitude);
                longitude = data.getDoubleExtra("longitude", Common.longitude);
                regionNo = TextUtils.isEmpty(data.getStringExtra("regionNo")) ? Common.cityCode : data.getStringExtra("regionNo");

                page = 0;
                getTableData();//重新获取拼桌数据
            }
        }
    }

    @Override
    public void getTableListSuccess(List<TableItemBean> beans) {
        if (page == 0) {

            if (beans.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }

            refreshLayout.setNoMoreData(false);
            list.clear();
            refreshLayout.finishRefresh();
        } else {
            if (beans.size() < size) {
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        }
        list.addAll(beans);
        homeAdapter.setData(list);
    }

    @Override
    public void getTableListFail(Object error, String errorMsg) {

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (page > 0) {
            page--;
        }

        // The empty view is shown after a failure only when nothing is listed.
        if (list.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        page++;
        getTableData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 0;
        getTableData();
        presenter.getRecommendTableList();
    }

    //加入,离开,创建/取消拼桌
    @Subscribe(
            tags = {
                    @Tag("refresh_table_list")
            },
            thread = EventThread.MAIN_THREAD
    )
    @SuppressLint("CheckResult")
    public void refreshTableList(Boolean refresh) {
        // Runs on the refresh_table_list bus event on the main thread; the Boolean payload is not
        // read. After one second it scrolls to the top, resets page and reloads both the list and
        // the banner.
        addDisposable(Observable
                .timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        recycleView.scrollToPosition(0);
                        page = 0;
                        getTableData();//更新数据
                        presenter.getRecommendTableList();
                    }
                }));
    }

    @Subscribe(
            tags = {
                    @Tag("refresh_table_cancel")
            },
            thread = EventThread.MAIN_THREAD
    )
    @SuppressLint("CheckResult")
    public void refreshTableCancel(String type) {

        // The payload is expected as name and pin separated by " , ". A dialog appears only when
        // there are exactly two parts and the pin is not the current user's. The delayed reload
        // below runs for every payload.
        String[] parts = type.split(" , ");

        if (parts.length == 2) {
            String name = parts[0];
            String pin = parts[1];
            if (!pin.equals(MyApplication.getApplication().getUserPin())) {
                TipsDialog dialog = new TipsDialog(mContext, String.format("房主已取消拼桌【%s】", name), "", 1);
                dialog.setOnClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void sure(boolean sure) {
                    }
                });
                // The dialog stays open until its button is used; the sure callback does nothing
                // else.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        addDisposable(Observable
                .timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        recycleView.scrollToPosition(0);
                        page = 0;
                        getTableData();//更新数据
                        presenter.getRecommendTableList();
                    }
                }));
    }

    /**
     * Rebuilds the three banner lists on every result. A null or empty result gives a single
     * placeholder entry with a name and content but no date.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRecommendTableListSuccess(List<TableItemBean> tableItemBeanList) {

        nameList.clear();
        dateList.clear();
        contentList.clear();

        if (tableItemBeanList != null && tableItemBeanList.size() > 0) {
            for (TableItemBean beann : tableItemBeanList) {
                // getCondition must be non-null for each bean, because its name and declaration
                // feed nameList and contentList.
                nameList.add(beann.getCondition().getCrInitName());
                // Beans without a consume date get an empty date, so dateList stays aligned with
                // nameList.
                if (!TextUtils.isEmpty(beann.getConsumeDate())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(TimeTransform.getDate(beann.getConsumeDate()));
                    // Calendar.MONTH is zero-based, hence the +1. A consume date of March 5
                    // becomes "3-5" followed by a space and the weekday text from TimeUtil.
                    dateList.add((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + TimeUtil.getWeekOfDate(TimeTransform.getDate(beann.getConsumeDate())));
                } else {
                    dateList.add("");
                }
                //内容为具体邀约，而非会话
                contentList.add(beann.getCondition().getCrInitDeclare());
            }
        } else {
            nameList.add("夜探官方");
            contentList.add("暂无拼桌哦");
        }

        // The layout id, the names, the dates and the contents all go to the banner in a single
        // call, so the lists must be complete before this line.
        banner.setBannerData(R.layout.layout_center_fragment_banner_item, nameList, dateList, contentList);
        //设置点击效果
        banner.setItemOnClickListener(new IBannerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 占位条目没有对应的拼桌
                if (tableItemBeanList == null || position < 0 || position >= tableItemBeanList.size()) {
                    return;
                }
                if (MyApplication.getApplication().getUser_2() != null) {
                    //直接进入房间
                    mContext.startActivity(
                            new Intent(mContext, RoomAudioActivity.class)
                                    .putExtra("roomId", tableItemBeanList.get(position).getChatRoomId())
                                    .putExtra("tableId", tableItemBeanList.get(position).getId()));
                } else {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                }
            }
        });
    }

    /**
     * Nothing happens on failure, so the banner keeps whatever it showed before.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getRecommendTableListFail(Object error, String errorMsg) {
    }

}
