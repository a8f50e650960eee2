/*
 * Home screen fragment that shows a banner carousel, a row of activity tags and a paged list of
 * venues, filtered by three drop-down filters and the chosen city. Pull-to-refresh, load-more, tag
 * toggles, popup picks and the city-picker result all set `page` and call getBarData. getBarData
 * turns the current filter fields into a JSON body through getJsonParams and hands it to the
 * presenter, whose HomeView callbacks either replace or extend homeBarBeanList. The three filter
 * headers share roteteFlag, rotateViewId and the three *IsRotate flags: a header tap fills the
 * popup adapter, collapses the app bar and highlights the header, a one-shot offset listener then
 * shows or hides the popup, and every dismissal resets the headers. Scanning, the pay code and the
 * red card need a signed-in user and otherwise go to login.
 */
package com.lanrilix.yetan.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.basic.modular.Common;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.ImmersionBarEvent;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.BlurBitmap;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.QrCodeDecodeUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.MyPopupWindow;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.CityActivity;
import com.lanrilix.yetan.activity.HomeSearchActivity;
import com.lanrilix.yetan.activity.bar.BarDetailActivity;
import com.lanrilix.yetan.activity.bar.PaymentByOthersActivity;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.activity.home.PaymentCodeActivity;
import com.lanrilix.yetan.activity.home.RedCardActivity;
import com.lanrilix.yetan.activity.webview.WebBaseActivity;
import com.lanrilix.yetan.adapter.HomeAdapter;
import com.lanrilix.yetan.adapter.HomePopAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.HomeActivityTagBean;
import com.lanrilix.yetan.bean.HomeBannerBean;
import com.lanrilix.yetan.bean.HomeBannerUrlInfo;
import com.lanrilix.yetan.bean.HomeBarBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.stx.xhb.xbanner.XBanner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener, PresenterView.HomeView {
    /**
     * 头部布局
     */
    private TextView tv_location;
    private TextView tv_search;
    private TextView tv_scan;
    private TextView tv_pay_code;
    private TextView tv_red_card;
    /**
     * Rounded to a clipped outline in intData; auto-play runs only between onResume and onStop.
     */
    private XBanner banner;
    private LinearLayout linear_bar;
    private LinearLayout linear_near;
    private LinearLayout linear_sort;
    private TextView tv_bar;
    private TextView tv_near;
    private TextView tv_sort;
    private ImageView iv_bar;
    private ImageView iv_near;
    private ImageView iv_sort;
    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 标签区
     */
    private TagFlowLayout tagFlowLayout;
    /**
     * 商家列表区
     */
    private RecyclerView recycleView;
    /**
     * 没数据时显示
     */
    private LinearLayout ll_empty;
    /**
     * PopWindow区
     */
    //1.顶部折叠布局和弹出框遮罩图片
    private AppBarLayout appBar;
    /**
     * Full-screen mask inside the popup; showPop fills it with a blurred crop of the current
     * screen, and tapping it dismisses the popup.
     */
    private ImageView image;
    //2.筛选项列表Adapter
    private HomePopAdapter popAdapter;
    //3.PopupWindow视图
    private MyPopupWindow myPopupWindow;
    /**
     * Option list of the popup, refilled with a different string array each time one of the three
     * filter headers is tapped.
     */
    private RecyclerView pop_recycleView;


    /**
     * 顶部动画区
     */
    private ObjectAnimator rotateBar;
    private ObjectAnimator rotateNear;
    private ObjectAnimator rotateSort;
    /**
     * True while that header shows the open arrow; changeStates and startAnimation set the chosen
     * header true and the other two false, and resetStates clears all three.
     */
    private boolean barIsRotate;
    private boolean nearIsRotate;
    private boolean sortIsRotate;

    /**
     * 1:吧，2：附近，3:排序
     */
    private int roteteFlag;
    /**
     * 顶部筛选条件
     */
    //标签ID
    private String actId;
    //输入名称
    private String name;
    //吧类型
    private String type;
    //定位城市
    private String currentCity;
    //定位经纬度
    private double longitude, latitude;
    //分页
    private int page, size = 20;
    //当前城市区域ID
    private String regionNo;
    //筛选距离
    private double distance;
    //筛选排序
    private String orderColumn;
    /**
     * Only "ASC" or "DESC", set together with orderColumn when a sort option is picked; stays null
     * until then, so getJsonParams leaves both out of the request.
     */
    private String orderType;


    //banner
    private RelativeLayout rl_top;
    //定位
    private RelativeLayout rl_location;
    /**
     * Cleared and rebuilt on every banner success and handed to the banner as its data list.
     */
    private List<HomeBannerUrlInfo> imgUrlList = new ArrayList<>();
    /**
     * Rebuilt on every getTagSuccess, so a refresh replaces the previous tag adapter instead of
     * updating it.
     */
    private TagAdapter tagAdapter;
    private HomeAdapter homeAdapter;
    /**
     * Accumulates every loaded page; cleared only when a page-0 response arrives, then passed
     * whole to homeAdapter after each response.
     */
    private List<HomeBarBean> homeBarBeanList = new ArrayList<>();

    /**
     * 防止筛选滑动点击事件冲突，筛选item点击事件，首页item是否可点击
     */
    private boolean isClick;
    /**
     * 当是滚动点击事件时记录当前所点击的控件
     */
    private int rotateViewId;

    /**
     * Looks up all header, filter and list views and attaches a linear layout manager and a
     * HomeAdapter to the list; bindEvent sets the item click listener on homeAdapter, so the
     * adapter has to exist before it runs.
     */
    @Override
    protected void initView(View parentView) {
        refreshLayout = findView(R.id.refreshLayout);
        recycleView = findView(R.id.recycleView);
        tv_search = findView(R.id.tv_search);
        rl_location = findView(R.id.rl_location);
        tv_location = findView(R.id.tv_location);
        rl_top = findView(R.id.rl_top);
        tv_scan = findView(R.id.tv_scan);
        tv_pay_code = findView(R.id.tv_pay_code);
        tv_red_card = findView(R.id.tv_red_card);
        tagFlowLayout = findView(R.id.tagFlowLayout);
        appBar = findView(R.id.appBar);
        banner = findView(R.id.banner);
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
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        homeAdapter = new HomeAdapter(mContext);
        recycleView.setAdapter(homeAdapter);
    }

    /**
     * Registers this fragment as click handler for the header buttons, filter headers, location
     * row and content area, and wires refresh, load-more and list item taps.
     */
    @Override
    protected void bindEvent() {
        tv_search.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        tv_pay_code.setOnClickListener(this);
        tv_red_card.setOnClickListener(this);
        linear_bar.setOnClickListener(this);
        linear_near.setOnClickListener(this);
        linear_sort.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        // A tap on the content area only closes the filter popup when one exists.
        findView(R.id.linear_content).setOnClickListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                // While the refresh header is pulled the content background takes color_AB6FF9;
                // pulling the footer sets it back to white.
                findView(R.id.linear_content).setBackgroundColor(getResources().getColor(R.color.color_AB6FF9));
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, maxDragHeight);
                findView(R.id.linear_content).setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Blocks list item taps until the refreshed first page arrives, and page 0 makes
                // getHomeBarListSuccess replace the list instead of appending to it.
                isClick = false;
                page = 0;
                // Closes the header at once rather than waiting for the network;
                // getHomeBarListSuccess calls finishRefresh again when page 0 lands.
                refreshLayout.finishRefresh(0);
                // A refresh reloads banner and tags as well as the venue list.
                presenter.getHomeBanner();
                presenter.getActivityTag();
                getBarData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is advanced before the request; getHomeBarListFail steps it back, so a
                // failed page 3 leaves page at 2 and the next load-more asks for 3 again.
                page++;
                getBarData();
            }
        });
        // Opens the venue detail with the tapped item's id and name, but only once a list response
        // has set isClick back to true.
        homeAdapter.setOnItemClickListener((view, postion) -> {
            if (isClick) {
                startActivity(new Intent(mContext, BarDetailActivity.class).putExtra("barId", homeAdapter.getDateSet().get(postion).getId()).putExtra("barName", homeAdapter.getDateSet().get(postion).getName()));
            }
        });

    }

    @Override
    protected ImmersionBarEvent ImmersionBarStates() {
        return ImmersionBarEvent.cover;
    }

    /**
     * Rounds the banner corners with an outline of radius mm_12 on Lollipop and later, starts the
     * banner and tag requests, shows the loading dialog and then loads the list through
     * setLocationData. Filter header taps use popAdapter and myPopupWindow, which exist only after
     * initPoPupWindow has run here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void intData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            banner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is taken from the view's current width and height, so it follows
                    // the banner's laid-out size.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimensionPixelSize(R.dimen.mm_12));
                }
            });
            banner.setClipToOutline(true);
        }
        presenter.getHomeBanner();
        presenter.getActivityTag();
        // Stays on screen until getHomeBarListSuccess or getHomeBarListFail dismisses it.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        setLocationData();
        initPoPupWindow();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // PresenterModel serves the requests; its answers come back through the HomeView callbacks
        // below.
        return new PresenterModel();
    }

    /**
     * 首页定位城市
     */
    public void setLocationData() {
        // Copies city, coordinates and region code from the shared Common fields, shows the city
        // name and requests the list with the current page value.
        this.currentCity = Common.city;
        longitude = Common.longitude;
        latitude = Common.latitude;
        regionNo = Common.cityCode;
        tv_location.setText(currentCity);
        //调取吧列表数据
        getBarData();

    }

    /**
     * 调取吧列表数据
     */
    private void getBarData() {
        // Single request path for the venue list; callers set page and the filter fields first
        // because getJsonParams reads them at call time.
        presenter.getHomeBarList(getJsonParams());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto-play starts each time the fragment resumes and stops in onStop, so the carousel
        // does not run while hidden.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * 状态栏颜色
     */
    @Override
    public int getBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Navigation buttons ignore a second tap within 1000 ms; the three
        // filter headers have no such guard.
        switch (view.getId()) {
            case R.id.tv_search:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }
                // Dismissing the popup also runs resetStates through its dismiss listener, so the
                // headers return to their plain state before the search screen opens.
                if (myPopupWindow != null) {
                    myPopupWindow.dismiss();
                }
                startActivity(new Intent(mContext, HomeSearchActivity.class));
                break;
            case R.id.rl_location:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }
                //弹出框消失
                if (myPopupWindow != null) {
                    myPopupWindow.dismiss();
                }
                // Request code 1 is the one onActivityResult checks; the current city is passed
                // under "city".
                startActivityForResult(new Intent(mContext, CityActivity.class).putExtra("city", currentCity), 1);
                break;
            case R.id.linear_bar:
                //1:吧，2：附近，3:排序
                roteteFlag = 1;
                popAdapter.setSelectType(roteteFlag);
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.bar)));
                addBarScrollListener(linear_bar);
                appBar.setExpanded(false, true);
                changeStates();
                break;
            case R.id.linear_near:
                roteteFlag = 2;
                popAdapter.setSelectType(roteteFlag);
                // Near filter labels; the matching distances are read from bar_near_type at the
                // same position when an option is picked.
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.bar_near)));
                addBarScrollListener(linear_near);
                appBar.setExpanded(false, true);
                changeStates();
                break;
            case R.id.linear_sort:
                roteteFlag = 3;
                popAdapter.setSelectType(roteteFlag);
                // Sort labels; bar_sort_type at the same position supplies the sort column when an
                // option is picked.
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.bar_sort)));
                addBarScrollListener(linear_sort);
                appBar.setExpanded(false, true);
                changeStates();
                break;
            case R.id.linear_content:
                if (myPopupWindow != null) {
                    myPopupWindow.dismiss();
                }
                break;
            case R.id.tv_scan:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }
                // When getUser_2 returns null the scan is not started and the login screen is
                // opened instead; the pay code and red card buttons below follow the same rule.
                if (MyApplication.getApplication().getUser_2() != null) {
                    executeScan();
                } else {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                }
                break;
            case R.id.tv_pay_code:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }
                if (MyApplication.getApplication().getUser_2() != null) {
                    startActivity(new Intent(mContext, PaymentCodeActivity.class));
                } else {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                }
                break;
            case R.id.tv_red_card:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                    return;
                }
                if (MyApplication.getApplication().getUser_2() != null) {
                    startActivity(new Intent(mContext, RedCardActivity.class));
                } else {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 初始化筛选弹出框
     */
    private void initPoPupWindow() {
        // Built once; the null check keeps a single popup and a single popAdapter even if this is
        // called again.
        if (myPopupWindow == null) {
            //1.PopupWindow视图，默认全屏
            View view = LayoutInflater.from(mContext).inflate(R.layout.homepage_pop_layout, null);
            // The popup fills the screen in both directions and is created with focusable set to
            // false.
            myPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            myPopupWindow.setContentView(view);
            //遮罩图片
            image = (ImageView) view.findViewById(R.id.iv_image);
            //下拉列布局
            pop_recycleView = (RecyclerView) view.findViewById(R.id.pop_recycleView);
            pop_recycleView.setLayoutManager(new LinearLayoutManager(mContext));
            popAdapter = new HomePopAdapter(mContext);
            pop_recycleView.setAdapter(popAdapter);
            //设置弹出框触摸属性和背景
            myPopupWindow.setOutsideTouchable(false);
            myPopupWindow.setTouchable(true);
            myPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            //点击遮罩关闭弹出框
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myPopupWindow.dismiss();
                }
            });
            // Every dismissal path (mask tap, option pick, navigation button, content tap or a
            // second tap on the same header) ends in resetStates.
            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetStates();
                }
            });

            popAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    // Resets paging and marks the picked row, then reads the value at the same
                    // position from the resource array that parallels the shown labels, so each
                    // label array and its value array must have the same length and order.
                    // Example: with roteteFlag 3 and position 2, orderColumn becomes
                    // bar_sort_type[2] and orderType "ASC"; any other sort position gives "DESC".
                    page = 0;
                    popAdapter.setSelectType(roteteFlag);
                    popAdapter.setSelectPosition(postion);
                    popAdapter.notifyDataSetChanged();
                    if (roteteFlag == 1) {
                        type = getResources().getStringArray(R.array.bar_type)[postion];
                        tv_bar.setText(popAdapter.getDateSet().get(postion));
                    } else if (roteteFlag == 2) {
                        // Stored as a double; a value of 0 makes getJsonParams leave distance out
                        // of the request.
                        distance = getResources().getIntArray(R.array.bar_near_type)[postion];
                        tv_near.setText(popAdapter.getDateSet().get(postion));
                    } else {
                        tv_sort.setText(popAdapter.getDateSet().get(postion));
                        orderColumn = getResources().getStringArray(R.array.bar_sort_type)[postion];
                        if (postion == 2) {
                            orderType = "ASC";
                        } else {
                            orderType = "DESC";
                        }
                    }
                    // Dismissing before the request triggers resetStates, so the header loses its
                    // highlight while its text keeps the picked label.
                    myPopupWindow.dismiss();
                    getBarData();
                }
            });
        }
    }

    /**
     * 显示PopupWindow的蒙版效果
     */
    private void showPop(View view) {
        // Takes a screenshot of the whole window through the decor view's drawing cache;
        // destroying the old cache before building makes the bitmap show the current frame. The
        // mask's size and position are known only after layout, so the crop and blur wait for the
        // next global layout.
        View decorView = mContext.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.destroyDrawingCache();
        decorView.buildDrawingCache();
        final Bitmap bmp = decorView.getDrawingCache();
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = image.getWidth();
                int height = image.getHeight();
                // Removed on its first call, so each showPop crops and blurs exactly once.
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                image.getLocationOnScreen(location);
                // Crops the screenshot at the mask's screen position and size; the rectangle must
                // fit inside the screenshot. Example: a 1080x1620 mask at (0, 300) on a 1080x1920
                // screenshot takes rows 300 to 1919.
                Bitmap bitmap = Bitmap.createBitmap(bmp, location[0], location[1], width, height);
                image.setImageBitmap(BlurBitmap.blur(mContext, bitmap));
            }
        });
        // Anchors the popup under the tapped header, so the mask and option list begin below the
        // filter row.
        myPopupWindow.showAsDropDown(view);
    }

    /**
     * 开启动画
     */
    private void startAnimation() {
        // Animated version of changeStates: the chosen header turns blue and its arrow rotates
        // from 0 to 180 degrees, and any other header whose flag was set rotates back from 180 to
        // 360, each over 300 ms with linear timing.
        if (roteteFlag == 1) {
            tv_bar.setTextColor(getResources().getColor(R.color.color_287fe3));
            tv_near.setTextColor(getResources().getColor(R.color.color_333333));
            tv_sort.setTextColor(getResources().getColor(R.color.color_333333));
            if (!barIsRotate) {
                // A new animator is created for each turn instead of reusing the stored one.
                rotateBar = ObjectAnimator.ofFloat(iv_bar, "rotation", 0f, 180f).setDuration(300);
                rotateBar.setInterpolator(new LinearInterpolator());
                rotateBar.start();
                barIsRotate = true;
            }
            if (nearIsRotate) {
                rotateNear = ObjectAnimator.ofFloat(iv_near, "rotation", 180f, 360f).setDuration(300);
                rotateNear.setInterpolator(new LinearInterpolator());
                rotateNear.start();
                nearIsRotate = false;
            }
            if (sortIsRotate) {
                rotateSort = ObjectAnimator.ofFloat(iv_sort, "rotation", 180f, 360f).setDuration(300);
                rotateSort.setInterpolator(new LinearInterpolator());
                rotateSort.start();
                sortIsRotate = false;
            }
        } else if (roteteFlag == 2) {
            tv_near.setTextColor(getResources().getColor(R.color.color_287fe3));
            tv_bar.setTextColor(getResources().getColor(R.color.color_333333));
            tv_sort.setTextColor(getResources().getColor(R.color.color_333333));
            if (!nearIsRotate) {
                rotateNear = ObjectAnimator.ofFloat(iv_near, "rotation", 0f, 180f).setDuration(300);
                rotateNear.setInterpolator(new LinearInterpolator());
                rotateNear.start();
                nearIsRotate = true;
            }
            if (barIsRotate) {
                rotateBar = ObjectAnimator.ofFloat(iv_bar, "rotation", 180f, 360f).setDuration(300);
                rotateBar.setInterpolator(new LinearInterpolator());
                rotateBar.start();
                barIsRotate = false;
            }
            if (sortIsRotate) {
                rotateSort = ObjectAnimator.ofFloat(iv_sort, "rotation", 180f, 360f).setDuration(300);
                rotateSort.setInterpolator(new LinearInterpolator());
                rotateSort.start();
                sortIsRotate = false;
            }
        } else {
            tv_sort.setTextColor(getResources().getColor(R.color.color_287fe3));
            tv_bar.setTextColor(getResources().getColor(R.color.color_333333));
            tv_near.setTextColor(getResources().getColor(R.color.color_333333));
            if (!sortIsRotate) {
                rotateSort = ObjectAnimator.ofFloat(iv_sort, "rotation", 0f, 180f).setDuration(300);
                rotateSort.setInterpolator(new LinearInterpolator());
                rotateSort.start();
                sortIsRotate = true;
                // Only the sort branch swaps to the open icon, and only after its rotation ends;
                // the listener is added after start, which still receives the end event.
                rotateSort.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_sort.setImageResource(R.mipmap.icon_triangle_open);
                    }
                });
            }
            if (barIsRotate) {
                rotateBar = ObjectAnimator.ofFloat(iv_bar, "rotation", 180f, 360f).setDuration(300);
                rotateBar.setInterpolator(new LinearInterpolator());
                rotateBar.start();
                barIsRotate = false;
            }
            if (nearIsRotate) {
                rotateNear = ObjectAnimator.ofFloat(iv_near, "rotation", 180f, 360f).setDuration(300);
                rotateNear.setInterpolator(new LinearInterpolator());
                rotateNear.start();
                nearIsRotate = false;
            }
        }
    }

    /**
     * 还原动画
     */
    private void resetRotateState() {
        // Animated reset: all three labels turn grey and every arrow whose flag is set rotates
        // from 180 back to 360 degrees.
        tv_bar.setTextColor(getResources().getColor(R.color.color_333333));
        tv_near.setTextColor(getResources().getColor(R.color.color_333333));
        tv_sort.setTextColor(getResources().getColor(R.color.color_333333));
        if (barIsRotate) {
            rotateBar = ObjectAnimator.ofFloat(iv_bar, "rotation", 180f, 360f).setDuration(300);
            rotateBar.setInterpolator(new LinearInterpolator());
            rotateBar.start();
            barIsRotate = false;
        }
        if (nearIsRotate) {
            rotateNear = ObjectAnimator.ofFloat(iv_near, "rotation", 180f, 360f).setDuration(300);
            rotateNear.setInterpolator(new LinearInterpolator());
            rotateNear.start();
            nearIsRotate = false;
        }
        if (sortIsRotate) {
            rotateSort = ObjectAnimator.ofFloat(iv_sort, "rotation", 180f, 360f).setDuration(300);
            rotateSort.setInterpolator(new LinearInterpolator());
            rotateSort.start();
            sortIsRotate = false;
        }
    }

    /**
     * 更改状态
     */
    private void changeStates() {
        // Non-animated header marking used by onClick: the chosen header turns blue and gets the
        // open icon, the other two turn grey and get the closed icon if their flags were set. A
        // roteteFlag other than 1, 2 or 3 changes nothing.
        if (roteteFlag == 1) {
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
        } else if (roteteFlag == 2) {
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
        } else if (roteteFlag == 3) {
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
     * Puts every header back to grey text and the closed icon and clears all three flags; runs
     * from the popup's dismiss listener.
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

    /**
     * Adds a listener that acts only once the app bar offset reaches its full scroll range and
     * then removes itself. rotateViewId remembers which header last opened the popup: a different
     * header shows it, the same header closes it if showing or reopens it if not.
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
                            // Zero matches no header id, so the next tap on this header takes the
                            // first branch and shows the popup again.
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
     * Builds the list request body as {gps:{distance?,latitude,longitude,regionNo?},
     * pageInfo:{orderColumn?,orderType?,page,size}, actId?, name?, type?}, leaving out fields that
     * are empty or zero. Example: page 1 with no filters gives
     * {"gps":{"latitude":..,"longitude":..,"regionNo":..},"pageInfo":{"page":1,"size":20}}. A
     * JSONException makes it return an empty string.
     */
    private String getJsonParams() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonGps = new JSONObject();
        JSONObject jsonpageInfo = new JSONObject();
        try {
            // Zero is left out, so until a distance option is picked the request carries no
            // distance.
            if (distance != 0) {
                jsonGps.put("distance", distance);
            }
            // Latitude and longitude are always sent, even when they are still 0.
            jsonGps.put("latitude", latitude);//纬度
            jsonGps.put("longitude", longitude);//经度
            if (!TextUtils.isEmpty(regionNo)) {
                jsonGps.put("regionNo", regionNo);//区域编号
            }
            jsonObject.put("gps", jsonGps);
            if (!TextUtils.isEmpty(orderColumn)) {
                jsonpageInfo.put("orderColumn", orderColumn);//排序字段
            }
            if (!TextUtils.isEmpty(orderType)) {
                jsonpageInfo.put("orderType", orderType);//排序规则 ASC/DESC
            }
            jsonpageInfo.put("page", page);
            jsonpageInfo.put("size", size);
            jsonObject.put("pageInfo", jsonpageInfo);
            if (!TextUtils.isEmpty(actId)) {
                jsonObject.put("actId", actId);//标签id
            }
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("name", name);//输入名称
            }
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);//吧类型
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Tag failures are ignored; the tag row keeps whatever adapter it had.
     */
    @Override
    public void getTagFail(Object o, String message) {

    }

    @Override
    public void getBannerSuccess(List<HomeBannerBean.BannerBean> bannerBeans) {
        // The top block is mm_225 tall when banners exist and shrinks to mm_126 when the list is
        // empty; the cast requires rl_top to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        if (bannerBeans != null && bannerBeans.size() > 0) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.mm_225);
        } else {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.mm_126);
        }
        rl_top.setLayoutParams(layoutParams);
        imgUrlList.clear();
        // Copies image path, link and title of each banner into the carousel's own model type.
        for (HomeBannerBean.BannerBean banner : bannerBeans) {
            HomeBannerUrlInfo homeBannerUrlInfo = new HomeBannerUrlInfo();
            homeBannerUrlInfo.setBannerRes(banner.getImg());
            homeBannerUrlInfo.setUrl(banner.getUrl());
            homeBannerUrlInfo.setTitle(banner.getTitle());
            imgUrlList.add(homeBannerUrlInfo);
        }
        // Auto-play is turned on only for two or more images; a single image stays still.
        banner.setAutoPlayAble(imgUrlList.size() > 1);
        banner.setBannerData(R.layout.layout_banner_imageview, imgUrlList);
        // A banner tap opens the web page of that item with its title.
        banner.setOnItemClickListener((banner, model, view, position) -> {
            HomeBannerUrlInfo homeBannerUrlInfo = (HomeBannerUrlInfo) model;
            WebBaseActivity.start(mContext, homeBannerUrlInfo.getTitle(), homeBannerUrlInfo.getUrl());
        });
        // Each image prepends a fixed host to the item's path and shows color_eeeeee both while
        // loading and on error.
        banner.loadImage((banner, model, view, position) -> {
            RoundedImageView bannerImage = (RoundedImageView) view;
            HomeBannerUrlInfo xBannerUrlInfo = (HomeBannerUrlInfo) model;
            Glide.with(mContext)
                    .load("https://upload.example" + xBannerUrlInfo.getXBannerUrl())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(bannerImage);
        });
        // Page changes are listened to but trigger nothing.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void getBannerFail(Object bannerBeans, String message) {
        // A banner failure only shows the message; the carousel keeps its previous content.
        showToast(message);
    }

    @Override
    public void getTagSuccess(List<HomeActivityTagBean.TagBean> tagBeanList) {
        // Each tag is drawn as an inflated activity_label_item text view showing the tag's name.
        tagAdapter = new TagAdapter<HomeActivityTagBean.TagBean>(tagBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, HomeActivityTagBean.TagBean s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.activity_label_item,
                        tagFlowLayout, false);
                tv.setText(s.getName());
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        // After a reload, re-selects the tag whose id equals actId so the highlight matches the
        // active filter; only the first match is selected.
        if (!TextUtils.isEmpty(actId)) {
            for (int i = 0; i < tagBeanList.size(); i++) {
                if (actId.equals(tagBeanList.get(i).getId())) {
                    tagAdapter.setSelectedList(i);
                    break;
                }
            }
        }
        // Reads the tapped tag's checked state: checked makes its id the filter, unchecked clears
        // actId. Either way paging restarts at 0 and the list is reloaded; returning false leaves
        // the event to TagFlowLayout.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagView tag = (TagView) view;
                boolean isChecked = tag.isChecked();
                if (isChecked) {
                    page = 0;
                    actId = tagBeanList.get(position).getId();
                    getBarData();
                } else {
                    page = 0;
                    actId = "";
                    getBarData();
                }
                return false;
            }
        });
    }

    @Override
    public void getHomeBarListSuccess(List<HomeBarBean> homeBarBeans) {
        // Page 0 replaces the list: the empty view shows when no items came back, the no-more-data
        // flag is cleared and the old items are dropped. Later pages append and set no-more-data
        // when fewer than size items arrive; for example page 3 returning 7 of 20 stops load-more.
        // A short first page does not set the flag.
        SvgDialogLoadingManager.dismissProgressDialog();
        if (page == 0) {
            if (homeBarBeans.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            refreshLayout.setNoMoreData(false);
            homeBarBeanList.clear();
            refreshLayout.finishRefresh();
        } else {
            if (homeBarBeans.size() < size) {
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        }
        homeBarBeanList.addAll(homeBarBeans);
        homeAdapter.setData(homeBarBeanList);
        // From here list item taps open the detail screen again.
        isClick = true;
    }

    @Override
    public void getHomeBarListFail(Object o, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // Steps back the page that onLoadMore advanced, so the same page is requested on the next
        // attempt; page 0 stays 0.
        if (page > 0) {
            page--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The empty view is shown only when nothing has been loaded at all; items already shown
        // stay visible.
        if (homeBarBeanList.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择城市返回后刷新列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result for request 1 with data, clears the search name, shows the new city and
        // writes city, coordinates and region back to the shared Common fields. Missing
        // coordinates fall back to the current Common values.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                name = "";//切换城市时清空搜索名称
                tv_location.setText(data.getStringExtra("city"));//城市定位
                latitude = data.getDoubleExtra("latitude", Common.latitude);//纬度
                longitude = data.getDoubleExtra("longitude", Common.longitude);//经度
                // An empty or missing "regionNo" keeps Common.cityCode, so a city result without a
                // region code leaves the region unchanged.
                regionNo = TextUtils.isEmpty(data.getStringExtra("regionNo")) ? Common.cityCode : data.getStringExtra("regionNo");//省市县区域编号
                Common.city = data.getStringExtra("city");
                Common.latitude = latitude;
                Common.longitude = longitude;
                Common.cityCode = regionNo;
            }
        }
        // Runs for every result, including a cancelled city pick or another request code, so the
        // list always reloads from page 0.
        page = 0;
        getBarData();
    }

    /**
     * 执行扫一扫
     */
    private void executeScan() {
        // Scanner settings: a titled screen with description text, flashlight and album buttons,
        // automatic zoom and recognition limited to the framed area.
        QrConfig options = new QrConfig.Builder()
                .setDesText("将二维码放入框内，即可自动扫描")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setTitleText("扫一扫")//Title显示的文字内容
                .setNeedCrop(false)
                .setCornerColor(getResources().getColor(R.color.color_00cc53)) //设置边角颜色
                .setLineColor(getResources().getColor(R.color.color_00cc53))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(13)//自定义条码格式
                .setPlaySound(true)//是否扫描成功后播放声音
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleBackgroudColor(getResources().getColor(android.R.color.transparent))//设置状态栏颜色
                .setTitleTextColor(getResources().getColor(R.color.white))//设置Title文字颜色
                .setShowZoom(false)//开启后可拖动滑块调节缩放比例
                .setAutoZoom(true)//靠近二维码自动缩放
                .setScreenOrientation(1)//屏幕方向
                .create();
        // Both decoders run on every result. A seat code (isTrue "true" with barId and seatId)
        // opens the goods screen with userRole 1; otherwise a pay-by-other code (isTrue "true"
        // with amount and id) opens the payment screen with type 2 and the id only; anything else
        // shows a toast.
        QrManager.getInstance().init(options).startScan(mContext, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                LogUtil.e("aaa", "扫描结果" + result);
                Map<String, String> decodeMap = QrCodeDecodeUtil.getOrderGoodsDecode(result);
                Map<String, String> decodeMaps = QrCodeDecodeUtil.getPayByOtherDecode(result);

                if (decodeMap != null && !TextUtils.isEmpty(decodeMap.get("isTrue")) && decodeMap.get("isTrue").equals("true") && !TextUtils.isEmpty(decodeMap.get("barId")) && !TextUtils.isEmpty(decodeMap.get("seatId"))) {
                    startActivity(new Intent(mContext, BarGoodsActivity.class).putExtra("userRole", 1).putExtra("barId", decodeMap.get("barId")).putExtra("seatId", decodeMap.get("seatId")));
                } else if (decodeMaps != null && !TextUtils.isEmpty(decodeMaps.get("isTrue")) && decodeMaps.get("isTrue").equals("true") && !TextUtils.isEmpty(decodeMaps.get("amount")) && !TextUtils.isEmpty(decodeMaps.get("id"))) {
                    startActivity(new Intent(mContext, PaymentByOthersActivity.class).putExtra("type", 2).putExtra("id", decodeMaps.get("id")));
                } else {
                    ToastUtil.showLongToast(mContext, "仅支持座位码和代付码");
                }
            }
        });
    }

}
