/*
 * Shows a bar's cart items for one seat and turns them into an order. On start it reads the order
 * context from the intent and asks the presenter for the cart list. Each cart result triggers a
 * pre-order request, whose price and coupon data fill the totals, and picking a coupon in a child
 * screen repeats the pre-order with that coupon. Either pay button creates the order, and the
 * create result opens either an order-detail screen with the pay popup or the pay-by-others
 * screen, depending on which button set whoPay. RxBus events report cart refreshes, cancellation
 * and submission.
 */
package com.lanrilix.yetan.activity.barshopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.bar.PaymentByOthersActivity;
import com.lanrilix.yetan.activity.mine.order.OrderGoodsDetailsActivity;
import com.lanrilix.yetan.bean.BarOrderBean;
import com.lanrilix.yetan.bean.FindOrderBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;

/**
 * Acts as the presenter's view for both cart and order calls, so results arrive through
 * cartListResult, preOrderResult and createOrderResult.
 */
public class SubmitBarGoodsOrderActivity extends BaseActivity<ModelPresenter> implements PresenterView.GoodsCartListView, PresenterView.GoodsOrderView {

	private ImageView ivBack;
	private AutoSplitTextView tvCancel;
	private AutoSplitTextView tvBarName;
	private AutoSplitTextView tvSeat;
	private RelativeLayout rlPreferential;
	private RecyclerView recyclerView;
	private AutoSplitTextView tvPreferentialPrice;
	private AutoSplitTextView tvPayPrice;
	private AutoSplitTextView tvPayOther;
	private AutoSplitTextView tvPay;

	/**
	 * Read from the "bean" extra and dereferenced in intData without a check, so callers must
	 * supply it; it provides the bar id, bar name and seat name.
	 */
	private FindOrderBean findOrderBean;
	private String seatId;
	private RecyclerViewAdapter adapter;
	/**
	 * Null until the first successful cart result; both pay buttons return early while it is null
	 * or its list is empty.
	 */
	BarCartListBean goodsBean;
	/**
	 * Null until a pre-order succeeds; while null, a pay tap only requests a pre-order, so the
	 * order is created on a later tap.
	 */
	BarOrderBean preOrderBean;
	GetOrderBean orderBean;
	/**
	 * 1 means the user pays and 2 means someone else pays; any other value makes createOrderResult
	 * open no screen but still post and finish.
	 */
	int whoPay;
	/**
	 * Set once a coupon is returned from the coupon screen, after which preOrderResult no longer
	 * changes the coupon row's visibility.
	 */
	boolean userChoose;

	@Override
	protected void initLayout(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_submit_bar_order);
	}

	@Override
	protected void initView() {
		ivBack = findView(R.id.iv_back);
		tvCancel = findView(R.id.tv_cancel);
		tvBarName = findView(R.id.tv_bar_name);
		tvSeat = findView(R.id.tv_seat);
		rlPreferential = findView(R.id.rl_preferential);
		recyclerView = findView(R.id.recyclerView);
		tvPreferentialPrice = findView(R.id.tv_preferential_price);
		tvPayPrice = findView(R.id.tv_pay_price);
		tvPayOther = findView(R.id.tv_pay_other);
		tvPay = findView(R.id.tv_pay);

		// Stays hidden until a pre-order reports a coupon id.
		rlPreferential.setVisibility(View.GONE);
	}

	@Override
	protected void intData() {
		findOrderBean = (FindOrderBean) getIntent().getSerializableExtra("bean");
		seatId = getIntent().getStringExtra("seatId");
		adapter = new RecyclerViewAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		tvBarName.setText(findOrderBean.getBarName());
		tvSeat.setText("座位：" + findOrderBean.getSeatName());

		// Dismissed in cartListResult on both success and failure.
		SvgDialogLoadingManager.showProgressDialog(this);
		getData();
	}

	private void getData() {
		presenter.cartList(findOrderBean.getBarId());
	}

	/**
	 * Sends the current cart list; the third argument is false here, while getCreateOrderData
	 * passes true.
	 */
	private void getPreOrderData(boolean isUseCoupon, String couponsId) {
		presenter.preOrder(findOrderBean.getBarId(), seatId, false, isUseCoupon, couponsId, goodsBean.getList());
	}

	private void getCreateOrderData(String couponsId) {
		DialogLoadingManager.showProgressDialog(this, "正在请求");
		// The coupon flag comes from couponsId, so a null or empty id creates the order without a
		// coupon.
		presenter.createOrder("Android", findOrderBean.getBarId(), seatId, true, TextUtils.isEmpty(couponsId) ? false : true, couponsId, goodsBean.getList());
	}

	@Override
	protected void bindEvent() {
		ivBack.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvPayOther.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		rlPreferential.setOnClickListener(this);
	}

	@Override
	protected ModelPresenter getMyPresenter() {
		return new PresenterModel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.rl_preferential:
				if (preOrderBean != null) {
					// payMoney adds the discount back to the final amount, e.g. lastAmount 80 plus
					// couponsPrice 20 passes 100; request code 1001 is matched in
					// onActivityResult.
					startActivityForResult(new Intent(this, BarMyCouponsActivity.class)
									.putExtra("barId", findOrderBean.getBarId())
									.putExtra("couponsUserId", preOrderBean.getCouponsUserId())
									.putExtra("payMoney", preOrderBean.getLastAmount() + preOrderBean.getCouponsPrice())
									.putExtra("type", "product")
							, 1001);
				}
				break;

			case R.id.tv_cancel:
				// Posted before finishing so listeners learn of the cancellation.
				RxBus.get().post("bar_goods_cancel", true);
				finish();
				break;

			case R.id.tv_pay_other:
				if (goodsBean == null || goodsBean.getList().isEmpty()) {
					return;
				}
				// Recorded before either request so createOrderResult can choose the screen to
				// open.
				whoPay = 2;
				if (preOrderBean == null) {
					getPreOrderData(true, null);
				} else {
					getCreateOrderData(preOrderBean.getCouponsUserId());
				}
				break;

			case R.id.tv_pay:
				if (goodsBean == null || goodsBean.getList().isEmpty()) {
					return;
				}
				whoPay = 1;
				if (preOrderBean == null) {
					getPreOrderData(true, null);
				} else {
					getCreateOrderData(preOrderBean.getCouponsUserId());
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the coupon screen is handled; userChoose is set first so
		// the resulting pre-order keeps the coupon row as it is.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			userChoose = true;
			String couponsId = data.getStringExtra("couponsId");
			// An empty couponsId means the user chose no coupon, so the pre-order runs with the
			// coupon flag off.
			getPreOrderData(TextUtils.isEmpty(couponsId) ? false : true, couponsId);
		}
	}

	@Override
	public void cartListResult(BarCartListBean data, Object nObject, String errorMsg) {
		SvgDialogLoadingManager.dismissProgressDialog();
		if (data == null) {
			ToastUtil.showToast(this, errorMsg);
			return;
		}

		goodsBean = data;
		adapter.setNewData(goodsBean.getList());
		// Listeners get the refreshed list before pricing starts; each cart load then re-prices
		// with coupons allowed and no specific coupon id.
		RxBus.get().post("bar_goods_cart_update", data.getList());
		getPreOrderData(true, null);
	}

	@Override
	public void createOrderResult(GetOrderBean data, Object nObject, String errorMsg) {
		// Dismissed before the null check so a failed create also clears the dialog.
		DialogLoadingManager.dismissProgressDialog();

		if (data == null) {
			ToastUtil.showToast(this, errorMsg);
			return;
		}
		orderBean = data;
		if (whoPay == 1) {
			startActivity(new Intent(SubmitBarGoodsOrderActivity.this, OrderGoodsDetailsActivity.class)
					.putExtra("id", data.getId())
					.putExtra("isShowPayPop", true));

		} else if (whoPay == 2) {

			startActivity(new Intent(SubmitBarGoodsOrderActivity.this, PaymentByOthersActivity.class)
					.putExtra("id", data.getId())
					.putExtra("type", 1));

		}
		// Posted and followed by finish after every successful create, whatever whoPay holds.
		RxBus.get().post("bar_goods_order_submit", true);
		finish();
	}

	@Override
	public void preOrderResult(BarOrderBean data, Object nObject, String errorMsg) {
		if (data == null) {
			ToastUtil.showToast(this, errorMsg);
			return;
		}
		preOrderBean = data;
		tvPreferentialPrice.setText("￥" + data.getCouponsPrice());
		tvPayPrice.setText("￥" + data.getLastAmount());
		// Paying by others is possible only when something is left to pay, e.g. a lastAmount of 0
		// disables it.
		tvPayOther.setClickable(data.getLastAmount() > 0);
		if (!userChoose) {
			// The row appears only when the pre-order names a coupon for the user.
			rlPreferential.setVisibility(TextUtils.isEmpty(data.getCouponsUserId()) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public int getBarColor() {
		return R.color.color_f7f7f7;
	}

	static class RecyclerViewAdapter extends BaseQuickAdapter<BarCartListBean.ListBean, BaseViewHolder> {

		public RecyclerViewAdapter() {
			super(R.layout.item_order_goods_details);
		}

		@Override
		protected void convert(@NonNull BaseViewHolder helper, BarCartListBean.ListBean item) {
			// Uses the first resource of the product, so each product needs at least one resource;
			// its content is appended to a fixed base address.
			Glide.with(mContext).load("https://upload.example" + item.getProductInfo().getResources().get(0).getContent())
					.placeholder(R.color.color_eeeeee)
					.error(R.color.color_eeeeee)
					.into(((ImageView) helper.getView(R.id.iv_avatar)));

			helper.setText(R.id.tv_goods, item.getProductInfo().getName())
					.setText(R.id.tv_count, "数量: " + item.getNumber())
					.setText(R.id.tv_price, "单价: ￥" + item.getProductInfo().getPrice())
					.setText(R.id.tv_money, "￥" + StringUtils.changeNumOfBits(item.getNumber() * item.getProductInfo().getPrice()));
		}
	}

}
