/*
 * Runs a bar's ordering screen: a category goods list in a fragment, a horizontal strip of
 * recommended goods, a details pane, and a bottom bar with the cart count, the total and a
 * checkout button. Loading is chained: intData asks for the bar's order info,
 * findOrderOnlineResult stores findOrderBean and then asks for the goods list and the seat name,
 * and barGoodsResult parses the goods and then asks for the server cart. The selectMap (product id
 * to quantity) is the shared cart state. Each plus or minus tap changes it at once, calls the
 * server add or subtract, and syncs the other views. Checkout and the look of the bottom bar
 * depend on userRole, and scanning a seat QR code swaps barId and seatId and reloads the whole
 * chain.
 */
package com.lanrilix.yetan.activity.barshopping;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.bean.DataDistanceBean;
import com.basic.modular.bean.GoodsProductBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.QrCodeDecodeUtil;
import com.basic.modular.util.ScreenUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.bar.SubmitBarSeatOrderActivity;
import com.lanrilix.yetan.activity.merchant.MerchantSubmitGoodsOrderActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.BarGoodsListBean;
import com.lanrilix.yetan.bean.FindOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomShoppingCartPopup;
import com.lanrilix.yetan.widget.MoveImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter answers through the result methods of the five PresenterView interfaces below, and
 * each one runs a step of the load chain or confirms a cart change.
 */
public class BarGoodsActivity extends BaseActivity<ModelPresenter> implements PresenterView.BarGoodsView, PresenterView.FindOrderOnlineView, PresenterView.GoodsCartProductView,
        PresenterView.GoodsCartListView, PresenterView.FindSeatNameView {

    private Toolbar toolbar;
    private ImageView imgLeft;
    private TextView tvBar;

    private RelativeLayout rlActivities;
    private TextView tvActivityName;

    private LinearLayout llRecommendRoot;

    private LinearLayout llRecommend;
    private RecyclerView rcyRecommend;
    private RecommendRecyclerViewAdapter recommendAdapter;

    private BarGoodsFragment goodsListFragment;
    private GoodsDetailsFragment goodsDetailsFragment;
    private FrameLayout detailsFrame;

    private RelativeLayout llBasket;
    private RelativeLayout rlRoot;
    private ImageView ivShoppingCart;

    private TextView tvSeat;
    private TextView tvNode;
    private TextView tvMoney;
    private TextView tvSettlement;

    /**
     * Null until findOrderOnlineResult succeeds. getData, the cart calls and several click
     * branches read it, so they rely on that response having arrived first.
     */
    FindOrderBean findOrderBean;

    private ImageView imgRight;

    private FragmentManager ft;
    DataDistanceBean date;
    /**
     * One entry per category key in the goods JSON, in the order the parser yields them, and
     * passed whole to the list fragment.
     */
    List<BarGoodsListBean> listBeans = new ArrayList<>();
    /**
     * Goods with recommend == 1. analysisData adds these same bean objects to listGoods, so a
     * count set on one is seen in the other.
     */
    List<BarGoodsListBean.BarGoodsBean> listRecommend = new ArrayList<>();
    /**
     * Flat list of every good in every category. It is the lookup table that turns selectMap ids
     * back into beans for totals, checkout and the cart popup.
     */
    List<BarGoodsListBean.BarGoodsBean> listGoods = new ArrayList<>();
    /**
     * Product id to the quantity in the cart. changeSelectData drops an entry when it reaches 0,
     * so isEmpty() is used as the empty-cart test.
     */
    Map<String, Integer> selectMap = new HashMap<>();

    /**
     * Both ids start from the intent extras and are replaced after a valid seat scan.
     */
    String seatId;
    String barId;
    String startOpenTime;
    String endOpenTime;
    /**
     * Defaults to 1. Role 1 and role 2 each open their own order-submit screen, and role 3 hides
     * the scan button, shows the minimum spend and has to reach miniPrice before it can go on.
     */
    int userRole;
    double miniPrice;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_goods);
    }

    /**
     * Cached cart popup, together with the seat name it was built with, so that openShoppingCart
     * can tell when it needs a new one.
     */
    private BottomShoppingCartPopup popup;
    private String popupSeatName;

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.tool_bar);
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);
        ivShoppingCart = findViewById(R.id.iv_shopping_cart);
        tvBar = findViewById(R.id.tv_bar);

        rlActivities = findView(R.id.rl_activities);
        llRecommend = findView(R.id.ll_recommend);
        llRecommendRoot = findView(R.id.ll_recommend_root);

        tvActivityName = findViewById(R.id.tv_activity_name);
        rcyRecommend = findViewById(R.id.rcy_recommend);

        detailsFrame = findViewById(R.id.details_frame);

        tvSeat = findView(R.id.tv_seat);
        tvNode = findView(R.id.tv_node);
        tvMoney = findView(R.id.tv_money);
        tvSettlement = findView(R.id.tv_settlement);
        llBasket = findView(R.id.ll_basket);
        rlRoot = findView(R.id.rl_root);
        // Kept disabled until findOrderOnlineResult finds coupon text for a role other than 3.
        rlActivities.setEnabled(false);
        toolbar.setTitle("");


    }

    @Override
    protected void intData() {
        ft = getSupportFragmentManager();
        seatId = getIntent().getStringExtra("seatId");
        barId = getIntent().getStringExtra("barId");
        // A missing userRole extra gives 1 and a missing miniPrice gives 0.
        userRole = getIntent().getIntExtra("userRole", 1);
        miniPrice = getIntent().getDoubleExtra("miniPrice", 0);
        date = (DataDistanceBean) getIntent().getSerializableExtra("date");
        startOpenTime = getIntent().getStringExtra("startOpenTime");
        endOpenTime = getIntent().getStringExtra("endOpenTime");
        goodsListFragment = BarGoodsFragment.newInstance();
        // The list fragment is attached empty here. analysisData fills it later through initData.
        getSupportFragmentManager().beginTransaction().add(R.id.container, goodsListFragment).show(goodsListFragment).commit();

        //推荐
        recommendAdapter = new RecommendRecyclerViewAdapter();
        rcyRecommend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcyRecommend.setAdapter(recommendAdapter);
        // Must run before anything that reads findOrderBean, because that bean only exists after
        // this request returns.
        findOrderOnlineData();
        if (userRole == 3) {
            imgLeft.setVisibility(View.GONE);
            tvSettlement.setText("确定");
            tvSeat.setText("低消:" + miniPrice);
        } else {
            imgLeft.setVisibility(View.VISIBLE);
            tvSettlement.setText("去结算");
            tvSeat.setText("座位:");
        }

    }

    /**
     * Uses the bar id held in findOrderBean rather than the barId field. The progress dialog shown
     * here is dismissed in barGoodsResult.
     */
    private void getData() {
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.barGoodsList(findOrderBean.getBarId());
    }

    private void findOrderOnlineData() {
        // Without a bar id nothing can load, so the screen shows a toast and closes.
        if (!TextUtils.isEmpty(barId)) {
            SvgDialogLoadingManager.showProgressDialog(this);
            presenter.findOrderOnline(barId);
        } else {
            ToastUtil.showToast(this, "酒吧id为空");
            finish();
        }
    }

    private void getFindSeatName() {
        // With no seat, the label shows "not selected" and findOrderBean keeps whatever seat name
        // it came with.
        if (!TextUtils.isEmpty(seatId)) {
            presenter.findSeatName(seatId);
        } else {
            tvSeat.setText("座位:" + "未选择");
        }
    }

    /**
     * Every call from changeSelectData passes number 1, and addProductResult undoes one unit if
     * the server refuses.
     */
    private void addProductData(String id, int number) {
        presenter.addProduct(findOrderBean.getBarId(), id, number);
    }

    private void subtractProduct(String id, int number) {
        presenter.subtractProduct(findOrderBean.getBarId(), id, number);
    }

    private void cartList() {
        presenter.cartList(findOrderBean.getBarId());
    }

    /**
     * Only the server cart is cleared here. The local counts are reset by the popup's
     * onClearClick.
     */
    private void clearCart() {
        presenter.clearCart();
    }


    @Override
    protected void bindEvent() {
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        llBasket.setOnClickListener(this);
        tvSettlement.setOnClickListener(this);
        rlActivities.setOnClickListener(this);
        tvSeat.setOnClickListener(this);

        // Tapping a recommended card opens its details pane rather than changing its count.
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            openGoodsDetailsView(recommendAdapter.getData().get(position));
        });


        // Horizontal spacing for the recommend strip, in three cases. For three cards, the first
        // gets an mm_16 left inset, the middle one mm_10 left, and the last mm_10 left plus mm_16
        // right, so the edges mirror each other.
        rcyRecommend.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                int itemPosition = parent.getChildAdapterPosition(view);
                int childCount = parent.getAdapter().getItemCount();
                // Grid layouts and a missing layout manager get no extra spacing.
                if (layoutManager == null || layoutManager instanceof GridLayoutManager) {
                    return;
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    if (itemPosition == 0) {
                        outRect.set((int) getResources().getDimension(R.dimen.mm_16), 0,
                                0, 0);
                    } else if (itemPosition == childCount - 1) {
                        outRect.set((int) getResources().getDimension(R.dimen.mm_10), 0,
                                (int) getResources().getDimension(R.dimen.mm_16), 0);
                    } else {
                        outRect.set((int) getResources().getDimension(R.dimen.mm_10), 0,
                                0, 0);
                    }
                }


            }
        });

    }

    /**
     * Removes any details fragment that is already open before adding the new one, so at most one
     * sits in details_frame.
     */
    public void openGoodsDetailsView(BarGoodsListBean.BarGoodsBean baseBeans) {
        if (goodsDetailsFragment != null) {
            ft.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).hide(goodsDetailsFragment).remove(goodsDetailsFragment).commit();
        }
        detailsFrame.setVisibility(View.VISIBLE);
        goodsDetailsFragment = GoodsDetailsFragment.newInstance(baseBeans);
        ft.beginTransaction().add(R.id.details_frame, goodsDetailsFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(goodsDetailsFragment).commit();
    }

    /**
     * Expects goodsDetailsFragment to be set, which onBackPressed checks before it calls this.
     */
    public void dismissFragment() {
        detailsFrame.setVisibility(View.GONE);
        ft.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(goodsDetailsFragment).remove(goodsDetailsFragment).commit();
    }

    /**
     * The caller has already changed item.getCount(), and this method keeps selectMap, the server
     * cart and the other views in step with it. type names the view the change came from: 1
     * (recommend strip) updates the list fragment, 2 updates the recommend strip, and 0 or 4
     * update both, with 4 also updating the details pane. view is only used for the fly-to-cart
     * animation and is null from the popup and the minus buttons.
     */
    public void changeSelectData(View view, int type, boolean plus, BarGoodsListBean.BarGoodsBean item) {
        if (selectMap.containsKey(item.getId())) {
            if (plus) {
                selectMap.put(item.getId(), selectMap.get(item.getId()) + 1);
                addProductData(item.getId(), 1);
                if (view != null) {
                    startBezierAnim(view);
                }
            } else {
                selectMap.put(item.getId(), selectMap.get(item.getId()) - 1);
                subtractProduct(item.getId(), 1);
                // Removing a zero entry keeps isEmpty() true for an empty cart. For example, a
                // count of 1 plus one minus becomes 0 and the entry is removed.
                if (selectMap.get(item.getId()) == 0) {
                    selectMap.remove(item.getId());
                }
            }
        } else {

            // A first tap on an item not yet in the map starts it at 1 and sends a server add of
            // 1.
            selectMap.put(item.getId(), 1);
            addProductData(item.getId(), 1);
            if (view != null) {
                startBezierAnim(view);
            }
        }
        if (type == 0 || type == 4) {
            /**
             * 同事通知帅选数据
             */
            goodsListFragment.setChangeData(item.getId(), item.getCount());
            // Only the first card with a matching id is updated and redrawn.
            for (int i = 0; i < recommendAdapter.getData().size(); i++) {
                if (item.getId().equals(recommendAdapter.getData().get(i).getId())) {
                    recommendAdapter.getData().get(i).setCount(item.getCount());
                    recommendAdapter.notifyItemChanged(i);
                    break;
                }
            }
            if (type == 4 && goodsDetailsFragment != null) {
                goodsDetailsFragment.changeGoodsCount(item.getId(), item.getCount());
            }

        } else if (type == 1) {
            goodsListFragment.setChangeData(item.getId(), item.getCount());

        } else if (type == 2) {
            for (int i = 0; i < recommendAdapter.getData().size(); i++) {
                if (item.getId().equals(recommendAdapter.getData().get(i).getId())) {
                    recommendAdapter.getData().get(i).setCount(item.getCount());
                    recommendAdapter.notifyItemChanged(i);

                    break;
                }
            }

        }
        // Rebuilds the count and total from selectMap after every change.
        calculateAmount();
    }

    /**
     * Adds quantity × price for each selectMap id that is found in listGoods, and ids not found
     * there are skipped. For example, {A:2, B:1} with prices 12.5 and 8 gives a count of 3 and a
     * total of 33.0.
     */
    private void calculateAmount() {
        int cartCount = 0;
        double cartPrice = 0;
        for (Map.Entry<String, Integer> entry : selectMap.entrySet()) {
            for (BarGoodsListBean.BarGoodsBean goodsBean : listGoods) {
                if (goodsBean.getId().equals(entry.getKey())) {
                    cartPrice = cartPrice + entry.getValue().intValue() * goodsBean.getPrice();
                    cartCount = cartCount + entry.getValue().intValue();
                    break;
                }
            }
        }
        tvNode.setText(String.valueOf(cartCount));
        // Rounds half-up to 2 places and then goes back to double, so trailing zeros drop: 33.00
        // shows as "¥33.0" and 12.345 shows as "¥12.35".
        tvMoney.setText("¥" + new BigDecimal(cartPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

    }

    /**
     * Clears every list and selectMap before parsing, so the cart is empty until cartList refills
     * it. The response has success, message and a data object whose keys are category names, each
     * mapped to an array of goods.
     */
    private void analysisData(String data) {
        listBeans.clear();
        listRecommend.clear();
        listGoods.clear();
        selectMap.clear();
        JSONObject object = JSON.parseObject(data);
        JSONObject jsonObject = object.getJSONObject("data");
        boolean success = object.getBoolean("success");
        String message = object.getString("message");
        // On failure the fragment still receives the lists that were just emptied, so no earlier
        // goods stay on screen.
        if (!success) {
            ToastUtil.showToast(this, message);
            goodsListFragment.initData(listBeans, listGoods);
        } else {


            // A success with no data object leaves the lists empty and never calls cartList.
            if (jsonObject != null) {
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {

                    // This category key is skipped. The recommended goods are collected from each
                    // bean's recommend flag instead.
                    if (entry.getKey().equals("推荐")) continue;

                    // Each category value is turned back into text and parsed again as a list of
                    // goods beans.
                    List<BarGoodsListBean.BarGoodsBean> list = JSONArray
                            .parseArray(entry.getValue() + "", BarGoodsListBean.BarGoodsBean.class);
                    BarGoodsListBean baseBean = new BarGoodsListBean();
                    baseBean.setName(entry.getKey());
                    baseBean.setGoodsBeans(list);
                    listBeans.add(baseBean);
                    for (BarGoodsListBean.BarGoodsBean goodsBean : list) {
                        if (goodsBean.getRecommend() == 1) {
                            listRecommend.add(goodsBean);
                        }
                        listGoods.add(goodsBean);
                    }

                }

                if (listBeans != null && listBeans.size() > 0) {
                    // The first category starts out selected.
                    listBeans.get(0).setSelect(true);
                }
                //处理推荐数据
                llRecommend.setVisibility(listRecommend.isEmpty() ? View.GONE : View.VISIBLE);
                recommendAdapter.setNewData(listRecommend);
                // The whole recommend area is hidden only when there are no recommended goods and
                // the activity name row is also gone.
                llRecommendRoot.setVisibility(listRecommend.isEmpty() && tvActivityName.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                goodsListFragment.initData(listBeans, listGoods);
                // Called after listGoods is filled, so the cart numbers that come back can be
                // matched to beans.
                cartList();
            }

        }


    }

    /**
     * Every branch drops a second tap on the same view within 500 ms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                if (OnFastClickUtil.isFastDoubleClick(v, 500))
                    return;
                // The scan button is only visible for roles other than 3, as set in intData.
                executeScan();
                break;

            case R.id.img_right:
                if (OnFastClickUtil.isFastDoubleClick(v, 500))
                    return;
                finish();
                break;
            case R.id.ll_basket:
                if (OnFastClickUtil.isFastDoubleClick(v, 500))
                    return;
                openShoppingCart();
                break;

            case R.id.rl_activities:
                if (OnFastClickUtil.isFastDoubleClick(v, 500))
                    return;
                //优惠券
                startActivity(new Intent(this, BarCouponsActivity.class).putExtra("id", findOrderBean.getBarId()).putExtra("titleType", 2));
                break;

            case R.id.tv_seat:
                if (OnFastClickUtil.isFastDoubleClick(v, 500))
                    return;
                // Roles other than 3 are only told how to pick a seat; this branch never starts a
                // scan.
                if (userRole != 3
                        && TextUtils.isEmpty(findOrderBean.getSeatName())) {
                    //还未选择点单座位，请点击左上角图标扫描座位二维码
                    ToastUtil.showLongToast(this, "还未选择点单座位，请点击左上角图标扫描座位二维码");
                }
                break;

            case R.id.tv_settlement:
                if (OnFastClickUtil.isFastDoubleClick(v, 500))
                    return;
                // Both an empty cart and a missing seat stop checkout with a toast.
                if (selectMap.isEmpty()) {
                    //请选择商品
                    ToastUtil.showToast(this, "请选择商品");
                    return;
                }
                if (TextUtils.isEmpty(seatId)) {
                    //还未选择点单座位，请点击左上角图标扫描座位二维码"
                    ToastUtil.showLongToast(this, "还未选择点单座位，请点击左上角图标扫描座位二维码");
                    return;
                }

                // Collects the selected beans in selectMap order, which a HashMap does not fix.
                // Only role 3 uses this list; roles 1 and 2 pass just findOrderBean and seatId on.
                ArrayList<BarGoodsListBean.BarGoodsBean> list = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : selectMap.entrySet()) {
                    for (BarGoodsListBean.BarGoodsBean goodsBean : listGoods) {
                        if (goodsBean.getId().equals(entry.getKey())) {
                            list.add(goodsBean);
                            break;
                        }
                    }
                }
                if (userRole == 1) {
                    startActivity(new Intent(this, SubmitBarGoodsOrderActivity.class).putExtra("bean", findOrderBean).putExtra("seatId", seatId));
                } else if (userRole == 2) {
                    startActivity(new Intent(this, MerchantSubmitGoodsOrderActivity.class).putExtra("bean", findOrderBean).putExtra("seatId", seatId));
                } else if (userRole == 3) {
                    getMiniPriceData(list);
                }
                break;


        }
    }

    /**
     * Totals count × price from the beans themselves, not from selectMap, and turns each bean into
     * a product id and quantity. For example, 2 × 98 + 1 × 50 = 246 against a miniPrice of 300
     * gives the toast. A total equal to miniPrice passes, because the check is strictly
     * greater-than.
     */
    private void getMiniPriceData(ArrayList<BarGoodsListBean.BarGoodsBean> list) {
        ArrayList<GoodsProductBean> goodsList = new ArrayList<>();
        double price = 0;
        for (BarGoodsListBean.BarGoodsBean bean : list) {
            price = price + bean.getCount() * bean.getPrice();
            int quantity = bean.getCount();
            GoodsProductBean goodsBean = new GoodsProductBean();
            goodsBean.setNum(quantity);
            goodsBean.setProductId(bean.getId() + "");
            goodsList.add(goodsBean);
        }
        if (miniPrice > price) {
            ToastUtil.showToast(this, "还未满足最低消费金额");
        } else {

            // Hands the whole seat booking to the next screen: bar, seat, opening window, total
            // and the goods list. The package name is fixed to a free-combination label.
            Intent intent = new Intent(this, SubmitBarSeatOrderActivity.class);
            intent.putExtra("barName", findOrderBean.getBarName());
            intent.putExtra("seatStr", findOrderBean.getSeatName());
            intent.putExtra("packageName", "自由组合");
            intent.putExtra("barId", barId);
            intent.putExtra("seatId", seatId);
            intent.putExtra("date", date);
            intent.putExtra("startOpenTime", startOpenTime);
            intent.putExtra("endOpenTime", endOpenTime);
            intent.putExtra("price", price);
            intent.putParcelableArrayListExtra("goods", goodsList);
            intent.putExtra("userRole", userRole);
            startActivity(intent);
        }
    }

    /**
     * An empty cart opens nothing. The popup is built once per seat name and reused, and its contents are
     * rebuilt on each opening.
     */
    private void openShoppingCart() {
        if (!selectMap.isEmpty()) {
            // Built again when there is no popup yet or the seat name has changed, for example
            // after scanning a different seat, so the popup always shows the current seat.
            if (popup == null || !TextUtils.equals(popupSeatName, findOrderBean.getSeatName())) {
                popupSeatName = findOrderBean.getSeatName();
                popup = new BottomShoppingCartPopup(this, userRole, miniPrice, findOrderBean.getSeatName(), new BottomShoppingCartPopup.OnItemClickListener() {
                    @Override
                    public void onSubmitOrder(View view, ArrayList<BarGoodsListBean.BarGoodsBean> list) {
                        // The popup's own checkout runs the same seat check and role branches as
                        // the settlement button, using the list the popup supplies.
                        if (TextUtils.isEmpty(seatId)) {
                            //还未选择点单座位，请点击左上角图标扫描座位二维码"
                            ToastUtil.showLongToast(BarGoodsActivity.this, "还未选择点单座位，请点击左上角图标扫描座位二维码");
                            return;
                        }

                        if (userRole == 1) {
                            startActivity(new Intent(BarGoodsActivity.this, SubmitBarGoodsOrderActivity.class).putExtra("bean", findOrderBean).putExtra("seatId", seatId));
                        } else if (userRole == 2) {
                            startActivity(new Intent(BarGoodsActivity.this, MerchantSubmitGoodsOrderActivity.class).putExtra("bean", findOrderBean).putExtra("seatId", seatId));
                        } else if (userRole == 3) {
                            getMiniPriceData(list);
                        }
                    }

                    @Override
                    public void onItemClick(View view, int type, boolean plus, BarGoodsListBean.BarGoodsBean item) {
                        // Passing a null view means changes made inside the popup play no
                        // fly-to-cart animation.
                        changeSelectData(null, type, plus, item);
                    }

                    @Override
                    public void onClearClick(View view) {
                        // Zeroes every bean, empties selectMap, clears the server cart and
                        // refreshes all three views. The bottom bar is set directly to 0 rather
                        // than through calculateAmount.
                        for (BarGoodsListBean.BarGoodsBean bean : listGoods) {
                            if (bean.getCount() != 0) {
                                bean.setCount(0);
                            }
                        }
                        selectMap.clear();
                        clearCart();
                        recommendAdapter.notifyDataSetChanged();
                        goodsListFragment.initData(listBeans, listGoods);
                        if (goodsDetailsFragment != null) {
                            goodsDetailsFragment.clearGoodsCount();
                        }
                        tvNode.setText(String.valueOf(0));
                        tvMoney.setText("¥" + 0);
                    }
                });
            }

            // The popup's list is rebuilt from selectMap and listGoods on every opening, so it
            // reflects the counts as they stand at that moment.
            List<BarGoodsListBean.BarGoodsBean> goodsBeans = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : selectMap.entrySet()) {
                for (BarGoodsListBean.BarGoodsBean goodsBean : listGoods) {
                    if (goodsBean.getId().equals(entry.getKey())) {
                        goodsBeans.add(goodsBean);
                        break;
                    }
                }
            }
            popup.showPopupWindow(goodsBeans);

        }

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open details pane first and only then leaves the activity.
        if (goodsDetailsFragment != null && goodsDetailsFragment.isVisible()) {
            dismissFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Card adapter for the horizontal recommend strip. Its plus and minus buttons change the
     * bean's count first and then report the change as type 1.
     */
    class RecommendRecyclerViewAdapter extends BaseQuickAdapter<BarGoodsListBean.BarGoodsBean, BaseViewHolder> {

        public RecommendRecyclerViewAdapter() {
            super(R.layout.item_bar_goods_recommend_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, BarGoodsListBean.BarGoodsBean item) {
            ImageView ivReduce = holder.getView(R.id.iv_reduce);
            TextView tvCount = holder.getView(R.id.tv_count);
            // The image path is the first resource's content appended to a fixed upload host, with
            // a grey color as placeholder and error image.
            Glide.with(mContext)
                    .load("https://upload.example" + item.getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) holder.getView(R.id.iv_icon));
            // The minus button and the count are shown only while the count is above 0.
            holder.setGone(R.id.iv_reduce, item.getCount() > 0)
                    .setGone(R.id.tv_count, item.getCount() > 0)
                    .setText(R.id.tv_title, item.getName())
                    .setText(R.id.tv_price, "¥" + item.getPrice())
                    .setText(R.id.tv_count, String.valueOf(item.getCount()));
            holder.setOnClickListener(R.id.iv_reduce, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (OnFastClickUtil.isFastDoubleClick(v, 300))
                        return;
                    // The bean is decremented before changeSelectData is called, so the list
                    // fragment gets the new count. The views are hidden directly when it reaches
                    // 0, without a rebind.
                    item.setCount(item.getCount() - 1);
                    tvCount.setText(String.valueOf(item.getCount()));
                    if (item.getCount() == 0) {
                        tvCount.setVisibility(View.GONE);
                        ivReduce.setVisibility(View.GONE);
                    }

                    changeSelectData(null, 1, false, item);
                }
            });
            holder.setOnClickListener(R.id.iv_increase, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnFastClickUtil.isFastDoubleClick(v, 300))
                        return;
                    // 超过999个规格之后，就不能再增加数量了
                    if (item.getCount() >= 999) {
                        return;
                    }
                    item.setCount(item.getCount() + 1);
                    tvCount.setText(String.valueOf(item.getCount()));

                    tvCount.setVisibility(View.VISIBLE);
                    ivReduce.setVisibility(View.VISIBLE);
                    // Passes the tapped view so that the ball animation starts from the plus
                    // button.
                    changeSelectData(v, 1, true, item);
                }
            });
        }
    }


    //贝塞尔动画
    public void startBezierAnim(View view) {
        // 获取控件1距离屏幕左上角的坐标
        final int[] one = new int[2];
        final int[] rcy = new int[2];
        final int[] two = new int[2];
        // Window coordinates of the tapped view, the root layout and the cart icon. Each is later
        // made relative to rlRoot by subtracting rlRoot's own position.
        view.getLocationInWindow(one);
        rlRoot.getLocationInWindow(rcy);
        ivShoppingCart.getLocationInWindow(two);


        // 创建小球
        final MoveImageView moveImageView = new MoveImageView(BarGoodsActivity.this);
        // 设置小球
        moveImageView.setImageResource(R.mipmap.bar_icon_increase);

        // Places the ball over the tapped view inside rlRoot, so the animation is drawn above the
        // list.
        moveImageView.setX(one[0] - rcy[0]);
        moveImageView.setY(one[1] - rcy[1]);
        rlRoot.addView(moveImageView);

        // 添加动画啦
        PointF startF = new PointF();
        PointF designF = new PointF();
        PointF endF = new PointF();
        startF.x = one[0] - rcy[0];
        startF.y = one[1] - rcy[1];

        endF.x = two[0] - rcy[0];
        endF.y = two[1] - rcy[1];

        // The control point sits two thirds of the way from the end back toward the start. For
        // example, start x 600 and end x 60 give 60 + 540 × 2/3 = 420.
        designF.x = endF.x + (startF.x - endF.x) * 2f / 3f;
        //最小高度
        float mindH = (ScreenUtils.getScreenSize(this)[1] / 2) - (endF.y - startF.y) / 2f;
        designF.y = startF.y - mindH / 3f;
        // ObjectAnimator drives the "mPointF" property, so MoveImageView needs a matching setter
        // that takes a PointF. The animation lasts 300 ms.
        ObjectAnimator anim = ObjectAnimator.ofObject(moveImageView, "mPointF", new PointFTypeEvaluator(designF), startF, endF);
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the ball when it lands and pulses the cart icon with a scale animation.
                View view = (View) ((ObjectAnimator) animation).getTarget();

                rlRoot.removeView(view);
                Animation loadAnimation = AnimationUtils.loadAnimation(BarGoodsActivity.this, R.anim.anim_shop_scale);
                ivShoppingCart.startAnimation(loadAnimation);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 开始执行动画
        anim.start();

    }

    /**
     * Quadratic Bezier evaluator from start to end through the fixed control point designF. It
     * reuses one PointF, so each call overwrites the point returned by the one before.
     */
    private static class PointFTypeEvaluator implements TypeEvaluator<PointF> {
        PointF mPointF = new PointF();
        PointF designF;

        public PointFTypeEvaluator(PointF designF) {
            this.designF = designF;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {

            return getBezierPoint(startValue, endValue, designF, fraction);
        }

        private PointF getBezierPoint(PointF p0, PointF p1, PointF p2, float fraction) {
            // B(t) = (1−t)²·start + 2t(1−t)·control + t²·end, where p1 is the end and p2 the
            // control. With the numbers above at t = 0.5, x = 150 + 210 + 15 = 375.
            mPointF.x = (1 - fraction) * (1 - fraction) * p0.x + 2 * fraction * (1 - fraction) * p2.x + fraction * fraction * p1.x;
            mPointF.y = (1 - fraction) * (1 - fraction) * p0.y + 2 * fraction * (1 - fraction) * p2.y + fraction * fraction * p1.y;
            return mPointF;
        }

    }

    @Override
    public void barGoodsResult(String data, Object other, String msg) {
        // Closes the dialog that getData opened whether or not the request succeeded.
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
        } else {
            analysisData(data);
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }


    /**
     * Second step of the load chain. On failure it shows a dialog that can't be dismissed by an
     * outside touch and that consumes the back key, and it closes the screen only when the dialog
     * reports true. On success it stores the bean and starts the goods list and seat name
     * requests.
     */
    @Override
    public void findOrderOnlineResult(FindOrderBean bean, Object other, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            dialog = new TipsDialog(this, msg, null, 1);
            dialog.setOnClickListener(b -> {
                if (b) {
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnKeyListener((dd, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
            return;
        }
        findOrderBean = bean;
        getData();
        getFindSeatName();
        tvBar.setText(bean.getBarName());

        // The coupon row is shown and made clickable only for roles other than 3 that have coupon
        // text.
        if (userRole != 3 && !TextUtils.isEmpty(findOrderBean.getCouponText())) {
            rlActivities.setVisibility(View.VISIBLE);
            rlActivities.setEnabled(true);
            tvActivityName.setText(findOrderBean.getCouponText());
        } else {
            rlActivities.setVisibility(View.GONE);
        }

    }

    @Override
    public void clearCartResult(Object other, Object other2, String msg) {

    }


    /**
     * The seat name is stored on findOrderBean for every role because the popup and role 3
     * checkout read it. Role 3 keeps its minimum-spend text on the label.
     */
    @Override
    public void findSeatNameResult(Object data, Object other, String msg) {
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        findOrderBean.setSeatName(String.valueOf(data));
        if (userRole == 3) return;
        tvSeat.setText(String.format("座位:%s", data));
    }

    /**
     * Closes the cart popup and hides the details frame. The details fragment itself stays
     * attached.
     */
    @Subscribe(
            tags = {@Tag("bar_goods_cancel")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventReceiveCancel(Boolean isUpdate) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        detailsFrame.setVisibility(View.GONE);
    }

    @Subscribe(
            tags = {@Tag("bar_goods_order_submit")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventReceiveSuccess(Boolean isUpdate) {
        finish();
    }

    /**
     * Replaces the local cart with the list sent on the bus. It zeroes every bean and selectMap,
     * applies each product's number, and then redraws the strip, the list, the totals and the
     * details pane.
     */
    @Subscribe(
            tags = {@Tag("bar_goods_cart_update")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventReceiveUpdate(ArrayList<BarCartListBean.ListBean> cartBeans) {
        for (BarGoodsListBean.BarGoodsBean bean : listGoods) {
            bean.setCount(0);
            if (goodsDetailsFragment != null) {
                goodsDetailsFragment.changeGoodsCount(bean.getId(), bean.getCount());
            }
        }
        selectMap.clear();
        for (int i = 0; i < cartBeans.size(); i++) {
            BarCartListBean.ListBean bean = cartBeans.get(i);
            // Each cart entry sets its quantity in selectMap, and for each one the details pane is
            // sent the current count of every good.
            selectMap.put(bean.getProductId(), bean.getNumber());
            for (BarGoodsListBean.BarGoodsBean barGoodsBean : listGoods) {
                if (bean.getProductId().equals(barGoodsBean.getId())) {
                    barGoodsBean.setCount(bean.getNumber());
                }
                if (goodsDetailsFragment != null) {
                    goodsDetailsFragment.changeGoodsCount(barGoodsBean.getId(), barGoodsBean.getCount());
                }
            }
        }
        recommendAdapter.notifyDataSetChanged();
        goodsListFragment.initData(listBeans, listGoods);
        calculateAmount();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }


    }

    /**
     * On success the server returns the new cart total, which is shown in place of the locally
     * computed one. On failure the optimistic +1 is undone in selectMap. For example, a count of 3
     * becomes 2, and a count of 1 is removed.
     */
    @Override
    public void addProductResult(Object data, String id, int number, Object other, String msg) {
        if (data == null) {
            ToastUtil.showToast(this, msg);
            // Undo the optimistic +1 from changeSelectData. An entry that reaches 0 is removed.
            Integer count = selectMap.get(id);
            if (count == null || count <= 1) {
                selectMap.remove(id);
            } else {
                selectMap.put(id, count - 1);
            }
            return;
        }
        double price = Double.valueOf(data + "");
        tvMoney.setText("¥" + new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    @Override
    public void subtractProductResult(Object data, String id, int number, Object other, String msg) {
        if (data == null) {
            ToastUtil.showToast(this, msg);
            // Gives back the unit that changeSelectData took off, and restores the entry at 1 if
            // it had already been removed at 0.
            selectMap.put(id, selectMap.get(id) == null ? 1 : selectMap.get(id) + 1);
            return;
        }
        double price = Double.valueOf(data + "");
        tvMoney.setText("¥" + new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }


    /**
     * Applies the server cart after analysisData has emptied selectMap. Each product's number is
     * added into selectMap, pushed to the list fragment, and set on any matching recommend card.
     */
    @Override
    public void cartListResult(BarCartListBean data, Object other, String msg) {
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        for (BarCartListBean.ListBean bean : data.getList()) {
            //处理推荐
            for (int i = 0; i < recommendAdapter.getData().size(); i++) {
                if (bean.getProductId().equals(recommendAdapter.getData().get(i).getId())) {
                    recommendAdapter.getData().get(i).setCount(bean.getNumber());
                    recommendAdapter.notifyItemChanged(i);
                }
            }

            if (selectMap.containsKey(bean.getProductId())) {
                // Numbers are added to, not replaced, so a product id that appears twice in the
                // list is counted twice.
                selectMap.put(bean.getProductId(), selectMap.get(bean.getProductId()) + bean.getNumber());
            } else {
                selectMap.put(bean.getProductId(), bean.getNumber());
            }
            goodsListFragment.setChangeData(bean.getProductId(), bean.getNumber());
        }
        calculateAmount();
    }

    /**
     * Opens the QR scanner set up for seat codes. A valid result needs isTrue equal to "true" plus
     * a bar id and a seat id.
     */
    private void executeScan() {

        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("将座位上的二维码放入框内，\n即可识别座位")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setTitleText("扫一扫")//Title文字
                .setShowAlbum(true)//显示从相册选择按钮
                .setNeedCrop(false)//是否进入裁剪页面，关闭后将直接将对应的bitmap返回
                .setCornerColor(getResources().getColor(R.color.color_00cc53))//设置扫描框颜色
                .setLineColor(getResources().getColor(R.color.color_00cc53))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(1)//设置扫描框类型（二维码还是条形码，默认为二维码）
                .setCustombarcodeformat(13)//此项只有在扫码类型为TYPE_CUSTOM时才有效
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
                .setTitleBackgroudColor(getResources().getColor(android.R.color.transparent))//设置Title背景色
                .setTitleTextColor(getResources().getColor(R.color.white))//设置Title文字颜色
                .setShowZoom(false)//是否支持缩放
                .setAutoZoom(true)//是否自动缩放,如上一项为false，此项无效
                .setScreenOrientation(1)//设置屏幕方向
                .create();
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                LogUtil.e("aaa", "扫描结果" + result);
                Map<String, String> map = QrCodeDecodeUtil.getOrderGoodsDecode(result);
                if (map != null &&
                        !TextUtils.isEmpty(map.get("isTrue")) &&
                        map.get("isTrue").equals("true") &&
                        !TextUtils.isEmpty(map.get("barId"))
                        && !TextUtils.isEmpty(map.get("seatId"))) {
                    // Role 2 may only scan seats whose bar id matches the logged-in user's bar.
                    if (userRole == 2 && !map.get("barId").equals(MyApplication.getApplication().getUser_2().getBarId())) {
                        /**商户只能扫本酒吧*/
                        ToastUtil.showLongToast(BarGoodsActivity.this, "请扫描本酒吧的座位二维码");
                        return;
                    }
                    // Taking the scanned ids and calling findOrderOnlineData reloads the whole
                    // screen, and analysisData then clears the current cart state before cartList
                    // restores it.
                    barId = map.get("barId");
                    seatId = map.get("seatId");
                    findOrderOnlineData();
                } else {
                    ToastUtil.showLongToast(BarGoodsActivity.this, "座位二维码无效");
                }


            }
        });
    }

    /**
     * Failure dialog created in findOrderOnlineResult, which blocks the back key while it is
     * shown.
     */
    private TipsDialog dialog;
}
