/*
 * Shows a bottom pop-up cart with the chosen goods, their total quantity and total money, and a
 * settle button. The first call to showPopupWindow builds the pop-up through initPop and then
 * initView. Each show dims the host activity window to half alpha, and the dismiss listener sets
 * it back to full. The row buttons change each bean's count in place, report the change to the
 * listener, and call changeGoodsCount to refresh the footer. With userRole 3 the footer shows a
 * minimum spend that blocks submit when the total is too low; any other role shows the seat name
 * instead.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarGoodsListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 商家商品弹出框中购物车弹出框
 */
public class BottomShoppingCartPopup {
    /**
     * Host activity: its window is dimmed, and it inflates the layout and shows the toasts.
     */
    private Activity context;
    private PopupWindow popupWindow;
    private View view;
    private ImageView ivClear;
    private RecyclerView recyclerView;
    private TextView tvSeat;
    private TextView tvNode;
    private TextView tvMoney;
    private TextView tvSettlement;

    private GoodsRecyclerViewAdapter goodsAdapter;
    private OnItemClickListener listener;
    /**
     * Filled once in initPop and reused for every later show; its y value becomes a negative
     * vertical offset.
     */
    private int[] location;
    private String seatName; //座位名称
    /**
     * Read only when userRole is 3: it is shown in tvSeat and compared with the cart total on
     * submit.
     */
    double miniPrice; //最低消费金额
    /**
     * The value 3 selects minimum-spend mode, and any other value selects seat mode.
     */
    int userRole;

    public BottomShoppingCartPopup(Activity context, String seatName) {
        // Defaults to role 1, a minimum spend of 0 and no listener; setOnItemClickListener can
        // supply the listener later.
        this(context, 1, 0, seatName, null);
    }

    public BottomShoppingCartPopup(Activity context, int userRole, double miniPrice, String seatName, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.seatName = seatName;
        this.userRole = userRole;
        this.miniPrice = miniPrice;
    }


    /**
     * The no-argument show runs first because goodsAdapter only exists after initView; then the
     * list is replaced and the totals are recounted.
     */
    public void showPopupWindow(List<BarGoodsListBean.BarGoodsBean> goodsBeans) {
        showPopupWindow();

        goodsAdapter.setNewData(goodsBeans);
        changeGoodsCount();
    }

    public void showPopupWindow() {
        if (popupWindow == null) {
            initPop();
        }
        // Together with alpha 0.5 this darkens the activity behind the pop-up; the dismiss
        // listener in initPop restores alpha 1.0.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);
        // The pop-up is anchored at the bottom-left edge, shifted by the negated screen y of its
        // own content view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

    }

    private void initPop() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_shopping_car_layout, null);

        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
        // A non-null background lets the focusable pop-up close on an outside touch or the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //获取view在屏幕上的位置大小等信息
        location = new int[2];
        // This is measured before the view is ever shown, and the value is not measured again.
        view.getLocationOnScreen(location);
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
            attributes.alpha = 1.0f;
            context.getWindow().setAttributes(attributes);
        });

        initView();

    }

    private void initView() {
        ivClear = view.findViewById(R.id.iv_clear);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvSeat = view.findViewById(R.id.tv_seat);
        tvNode = view.findViewById(R.id.tv_node);
        tvMoney = view.findViewById(R.id.tv_money);
        tvSettlement = view.findViewById(R.id.tv_settlement);

        goodsAdapter = new GoodsRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(goodsAdapter);
        // Role 3 turns the button into a confirm button and shows the minimum spend; the seat text
        // gets no click handler here.
        if (userRole == 3) {
            tvSettlement.setText("确定");
            tvSeat.setText("低消:" + miniPrice);
        } else {
            tvSettlement.setText("去结算");
            tvSeat.setText("座位:" + (TextUtils.isEmpty(seatName) ? "未选择" : seatName));

            // A seat tap only warns when no seat is set; a set seat does nothing.
            tvSeat.setOnClickListener(v -> {
                if (OnFastClickUtil.isFastDoubleClick(v, 500)) {
                    return;
                }

                if (TextUtils.isEmpty(seatName)) {
                    ToastUtil.showLongToast(context, "还未选择点单座位，请点击左上角图标扫描座位二维码");
                }
            });
        }

        // The listener runs first, then the pop-up closes. The adapter list is not emptied here,
        // so the recount reflects the adapter data as it stands after the listener returns.
        ivClear.setOnClickListener(v -> {
            if (OnFastClickUtil.isFastDoubleClick(v, 500)) {
                return;
            }

            if (listener != null) {
                listener.onClearClick(v);
            }

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            changeGoodsCount();
        });

        tvSettlement.setOnClickListener(v -> {
            if (OnFastClickUtil.isFastDoubleClick(v, 500)) {
                return;
            }

            // An empty cart stops before the role check and before the listener.
            if (goodsAdapter.getData().isEmpty()) {
                ToastUtil.showToast(context, "请选择商品");
                return;
            }

            if (userRole == 3) {
                // changeGoodsCount refreshes the footer and returns the total before rounding. For
                // example, with miniPrice 100 and goods 2×30 + 1×35, the total is 95, so submit is
                // blocked.
                if (changeGoodsCount() < miniPrice) {
                    ToastUtil.showToast(context, "还未满足最低消费金额");
                    return;
                }
            }

            if (listener != null) {
                // The adapter's own list is passed, so the listener receives the same bean objects
                // this pop-up edits.
                listener.onSubmitOrder(v, (ArrayList<BarGoodsListBean.BarGoodsBean>) goodsAdapter.getData());
            }
        });
    }


    /**
     * 购物车的商品添加移除要改变商品总数量和总金额
     */
    private double changeGoodsCount() {
        // Sums count×price and count over every bean. For example, 3 at 12.5 and 1 at 8 give a
        // count of 4 and money of 45.5; an empty list gives 0 and ¥0.0.
        int nodeCount = 0;
        double totalMoney = 0;

        for (BarGoodsListBean.BarGoodsBean barGoodsBean : goodsAdapter.getData()) {
            totalMoney += barGoodsBean.getCount() * barGoodsBean.getPrice();
            nodeCount += barGoodsBean.getCount();
        }

        tvNode.setText(String.valueOf(nodeCount));
        // The rounding is half-up to 2 places, but doubleValue drops trailing zeros, so the label
        // shows 45.5, not 45.50.
        tvMoney.setText("¥" + new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        return totalMoney;
    }

    /**
     * Returns false before the first show, because no PopupWindow exists yet.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClearClick(View view);

        void onSubmitOrder(View view, ArrayList<BarGoodsListBean.BarGoodsBean> goodsBeanList);

        /**
         * Both row buttons pass type 4; doAdd is true for increase and false for reduce.
         */
        void onItemClick(View view, int type, boolean doAdd, BarGoodsListBean.BarGoodsBean barGoodsBean);
    }

    class GoodsRecyclerViewAdapter extends BaseQuickAdapter<BarGoodsListBean.BarGoodsBean, BaseViewHolder> {

        public GoodsRecyclerViewAdapter() {
            super(R.layout.item_shopping_cart_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BarGoodsListBean.BarGoodsBean barGoodsBean) {
            // The position is captured when the row is bound and is later used to remove this row.
            final int position = helper.getAdapterPosition();
            ImageView ivReduce = helper.getView(R.id.iv_reduce);
            TextView tvCount = helper.getView(R.id.tv_count);
            TextView tvOldPrice = helper.getView(R.id.tv_old_price);
            // Strikes through the original price text.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setGone(R.id.tv_old_price, !TextUtils.isEmpty(String.valueOf(barGoodsBean.getOldPrice())) && barGoodsBean.getOldPrice() > barGoodsBean.getPrice())
                    .setVisible(R.id.iv_reduce, barGoodsBean.getCount() > 0)
                    .setVisible(R.id.tv_count, barGoodsBean.getCount() > 0)
                    .setText(R.id.tv_title, barGoodsBean.getName())
                    .setText(R.id.tv_price, "¥" + barGoodsBean.getPrice())
                    .setText(R.id.tv_old_price, "¥" + barGoodsBean.getOldPrice())
                    .setText(R.id.tv_count, String.valueOf(barGoodsBean.getCount()));
            helper.setOnClickListener(R.id.iv_reduce, v -> {
                if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                    return;
                }
                // There is no lower bound here: the reduce button hides at count 0, and a row that
                // reaches 0 is removed just below.
                barGoodsBean.setCount(barGoodsBean.getCount() - 1);
                tvCount.setText(String.valueOf(barGoodsBean.getCount()));
                if (listener != null) {
                    listener.onItemClick(v, 4, false, barGoodsBean);
                }
                // A row that reaches zero leaves the list, and an emptied list also closes the
                // pop-up.
                if (barGoodsBean.getCount() == 0) {
                    goodsAdapter.remove(position);
                    if (goodsAdapter.getData().size() == 0) {
                        popupWindow.dismiss();
                    }
                }
                changeGoodsCount();
            });

            helper.setOnClickListener(R.id.iv_increase, v -> {
                if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                    return;
                }
                // Quantity is capped at 999; a tap at the cap changes nothing and does not notify
                // the listener.
                if (barGoodsBean.getCount() >= 999) {
                    return;
                }
                barGoodsBean.setCount(barGoodsBean.getCount() + 1);
                tvCount.setText(String.valueOf(barGoodsBean.getCount()));
                if (listener != null) {
                    listener.onItemClick(v, 4, true, barGoodsBean);
                }

                changeGoodsCount();
            });
        }
    }
}
