/*
 * Shows a bottom sheet with VIP and SVIP plan grids, a view/like count, an expiry-notice toggle
 * and two agreement links, and drives the purchase of the chosen plan. The first showPopupWindow
 * call inflates the layout, wires the views in initView and fires four requests in initData; later
 * calls only dim the activity and show the same window again. The tab rows and grid cells write
 * the shared position and type fields, which the next button reads to pick a price and product id
 * for BottomPayPopup. That popup's callback sets payType, then getOrderData creates an order and
 * forks to balance, Wx or bank-card payment; balance and card success show a toast, post
 * "mine_recharge_vip" on RxBus and dismiss, while the Wx path hands off through WxPayUtil and
 * dismisses. Every network callback does nothing unless the popup is currently showing.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.basic.modular.http.AnalysisException;
import com.basic.modular.http.ResultObserver;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.CommonProblemActivity;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.bean.VipChargeBean;
import com.lanrilix.yetan.bean.WhoSeeMeCountBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;

/**
 * Implements View.OnClickListener itself so initView can register this single object on the tab
 * rows, the next button and both toggle icons; onClick then dispatches by view id.
 */
public class BottomWhoSeeMePopup implements View.OnClickListener {

    /**
     * Created lazily on the first showPopupWindow call; once it is non-null, initView and initData
     * are skipped, so the views and fetched lists persist across later shows.
     */
    PopupWindow popupWindow;
    /**
     * Hosting activity, used for inflation, toasts, loading dialogs and starting activities; its
     * window attributes are also changed to dim the screen behind the popup.
     */
    Activity context;
    private OnItemClickListener listener;
    private View view;
    /**
     * Screen position of the inflated content, read once right after inflation; its negated y
     * value is the offset passed to showAtLocation on every show.
     */
    private int[] location;

    /**
     * Exactly one of the two icons is visible at a time; together they act as the expiry-notice
     * checkbox, and tapping the visible one swaps them and sends the new state.
     */
    private ImageView ivSelect; // 选中
    private ImageView ivUnselect; // 未选中
    /**
     * Filled with the view and like counts from findScanCount.
     */
    private AutoSplitTextView tvContent;
    private AutoSplitTextView tvNext;
    /**
     * Holds the agreement sentence with clickable titles built in initSpanView.
     */
    private AutoSplitTextView tvTips;

    private AutoSplitTextView tvVip; // vip
    private AutoSplitTextView tvSvip; // svip
    private View viewVip; // vip 下划线
    private View viewSvip; // svip 下划线
    /**
     * Only the list matching type is visible; both use three-column grids.
     */
    private RecyclerView rcyVip;
    private RecyclerView rcySvip;

    private VipRcyAdapter vipAdapter; // vip 适配器
    private SvipRcyAdapter svipAdapter; // svip 适配器
    /**
     * Index of the selected cell in whichever list is visible; both adapters read and write this
     * single field, and switching tabs resets it to 0 so the first cell of the newly shown list is
     * selected.
     */
    private int position = 0;
    /**
     * Chooses which adapter's data the next button and the success toasts read.
     */
    private int type = 0; // 0 vip  1 svip

    /**
     * Assigned in the BottomPayPopup callback just before getOrderData, whose onNext branches on
     * it.
     */
    int payType; // 支付的方式  // 0 余额支付  1 微信  3 银行卡

    /**
     * Convenience constructor with no item listener.
     */
    public BottomWhoSeeMePopup(Activity activity) {
        this(activity, null);
    }

    /**
     * Only stores the arguments; no views are built until showPopupWindow.
     */
    public BottomWhoSeeMePopup(final Activity context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows with a null listener, which overwrites any listener set earlier.
     */
    public void showPopupWindow() {
        showPopupWindow(null);
    }

    /**
     * Each call replaces the stored listener, even with null. The window is built only once; every
     * call then dims the activity to alpha 0.5 and shows the window anchored bottom-left.
     */
    public void showPopupWindow(OnItemClickListener listener) {
        this.listener = listener;
        if (popupWindow == null) {
            // Full screen width, height wrapping the content.
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_who_see_me_layout, null);
            popupWindow.setContentView(view);
            //点击外部区域是否关闭
            popupWindow.setFocusable(true);
            //popupwindow状态动画
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            //消除默认边框阴影
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //相对屏幕左下角坐标点
            location = new int[2];
            // Measured right after inflation, before the content is attached to any window, and
            // kept for all later shows.
            view.getLocationOnScreen(location);
            // Restores full opacity whenever the popup goes away, whether through an outside tap,
            // back press or the dismiss calls after payment.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            });
            // initView must run before initData, because the request callbacks write into the
            // views and adapters it creates.
            initView();
            initData();
        }
        // Runs on every show, including repeats, so the dim is applied again each time the popup
        // opens.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    // 请求数据
    private void initData() {
        // Four independent requests; their callbacks may arrive in any order since each updates a
        // different part of the sheet.
        findScanCount();
        // Both price lists come from the same endpoint, differing only in the level string, and
        // land in separate adapters.
        findVipPrice("vip");
        findSvipPrice("svip");
        findVipExpireNotice();
    }

    /**
     * Fills tvContent with the scan count first and the like count second; a failure only shows
     * the server message as a toast.
     */
    private void findScanCount() {
        EasyHttpManager.findScanCount()
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<WhoSeeMeCountBean>() {
                    @Override
                    public void onNext(WhoSeeMeCountBean whoSeeMeCountBean) {
                        if (popupWindow.isShowing() && whoSeeMeCountBean != null) {
                            tvContent.setText(String.format("%s人看过我，%s人喜欢我", whoSeeMeCountBean.getScanNum(), whoSeeMeCountBean.getLikeNum()));
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    /**
     * Replaces the VIP list wholesale through setNewData; position keeps its current value, so the
     * highlighted index does not move when the data arrives.
     */
    private void findVipPrice(String aMemberLevel) {
        EasyHttpManager.vipPrice(aMemberLevel)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<VipChargeBean>() {
                    @Override
                    public void onNext(VipChargeBean bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            vipAdapter.setNewData(bean.getList());
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    /**
     * Same request as findVipPrice with a different level string; its result feeds only
     * svipAdapter.
     */
    private void findSvipPrice(String aMemberLevel) {
        EasyHttpManager.vipPrice(aMemberLevel)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<VipChargeBean>() {
                    @Override
                    public void onNext(VipChargeBean bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            svipAdapter.setNewData(bean.getList());
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends the new toggle state after onClick has already swapped the icons. Success needs no UI
     * change; on failure the icons are put back, so for open=false the checked icon returns and
     * for open=true the unchecked one does.
     */
    private void setVipExpireNoticeData(boolean open) {
        EasyHttpManager.vipExpireNotice(open)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    public void onNext(Object bean) {
                        if (popupWindow.isShowing()) {

                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ivSelect.setVisibility(!open ? View.VISIBLE : View.GONE);
                            ivUnselect.setVisibility(open ? View.VISIBLE : View.GONE);
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    /**
     * Sets the toggle from the server's Boolean, where true shows the checked icon. A null status
     * leaves the icons as the layout defines them, and a failed request falls back to the checked
     * icon.
     */
    private void findVipExpireNotice() {
        EasyHttpManager.findVipExpireNotice()
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean status) {
                        if (popupWindow.isShowing() && status != null) {
                            if (status) {
                                ivSelect.setVisibility(View.VISIBLE);
                                ivUnselect.setVisibility(View.GONE);
                            } else {
                                ivSelect.setVisibility(View.GONE);
                                ivUnselect.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ivSelect.setVisibility(View.VISIBLE);
                            ivUnselect.setVisibility(View.GONE);
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    //获取订单  productId 购买商品的id  bankCard 有：银行卡快捷支付  无：默认支付
    private void getOrderData(String productId, BankCardListBean.ListBean bankCard) {
        // Creates a service order for productId, then routes by payType: balance prompts for a pay
        // password for the order amount, Wx goes straight to submitWXData with the order id, and
        // bank card requests an SMS code for the card. bankCard is read only in the bank-card
        // branch. The loading dialog shown here is dismissed in either callback while the popup is
        // showing.
        DialogLoadingManager.showProgressDialog(context, "正在获取订单");
        EasyHttpManager.createServiceOrder("Android", productId, "NO")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<GetOrderBean>() {
                    @Override
                    public void onNext(GetOrderBean bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            DialogLoadingManager.dismissProgressDialog();
                            // The amount used from here on is the order amount from the server
                            // response, not the price computed from the grid.
                            if (payType == 0) {
                                // The value entered in the prompt is passed to submitOrderData as
                                // the pay password, together with the new order id.
                                PayPassCommonUtil.getInstance().init(context, bean.getAmount(), data -> {
                                    submitOrderData(bean.getId(), data);
                                    return true;
                                });
                            } else if (payType == 1) {
                                submitWXData(bean.getId());
                            } else if (payType == 2) {
                                // 不处理
                            } else if (payType == 3) {
                                // The order id becomes the pay id for the SMS request, and the
                                // order amount is carried along so the following code prompt can
                                // show it.
                                getSendCodeData(bean.getId(), bankCard.getId(), bean.getAmount());
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            DialogLoadingManager.dismissProgressDialog();
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    // 银行卡支付获取验证码
    final void getSendCodeData(String aPayId, String aBankCardId, final double amount) {
        // Second step of card payment: asks the server to text a code for this pay id and card,
        // then reuses the PayPassCommonUtil prompt with the amount, and the value typed there goes
        // to getQuickPayData as the SMS code.
        DialogLoadingManager.showProgressDialog(context, "正在发送短信");
        EasyHttpManager.quickSendCode(aPayId, aBankCardId, amount)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    public void onNext(Object bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            DialogLoadingManager.dismissProgressDialog();
                            PayPassCommonUtil.getInstance().init(context, amount, data -> {
                                getQuickPayData(aPayId, aBankCardId, data);
                                return true;
                            });
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            DialogLoadingManager.dismissProgressDialog();
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    //快捷支付验证码(银行卡)
    final void getQuickPayData(String aPayId, String cardNum, String smsCode) {
        // Final step of card payment; the second argument is the bank card id handed on from
        // getSendCodeData. The loading dialog here is the only one in this class shown with a
        // false third argument.
        DialogLoadingManager.showProgressDialog(context, "正在验证", false);
        EasyHttpManager.quickPay(aPayId, cardNum, smsCode)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    public void onNext(Object bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            DialogLoadingManager.dismissProgressDialog();
                            // The success text is built from the plan selected in the visible tab
                            // when the response arrives; for example type 0 with a cell whose
                            // month is 3 selected gives "充值 VIP 3个月成功".
                            String str = "";
                            if (type == 0) {
                                str = "充值 VIP " + vipAdapter.getData().get(position).getMonth() + "个月成功";
                            } else if (type == 1) {
                                str = "充值 SVIP " + svipAdapter.getData().get(position).getMonth() + "个月成功";
                            }
                            ToastUtil.showToast(context, str);
                            // Notifies RxBus subscribers of the "mine_recharge_vip" tag with true;
                            // only the balance and bank-card success paths post it.
                            RxBus.get().post("mine_recharge_vip", true);
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            DialogLoadingManager.dismissProgressDialog();
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }


    //余额支付
    final void submitOrderData(String aPayOrderId, String aPayPwd) {
        // Balance payment with the order id and the password from the prompt; success mirrors
        // getQuickPayData with a toast built from the current selection, the RxBus post and
        // dismissal.
        DialogLoadingManager.showProgressDialog(context, "正在提交订单");
        EasyHttpManager.balancePayOrder(aPayOrderId, aPayPwd)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    public void onNext(Object bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            DialogLoadingManager.dismissProgressDialog();
                            String str = "";
                            if (type == 0) {
                                str = "充值 VIP " + vipAdapter.getData().get(position).getMonth() + "个月成功";
                            } else if (type == 1) {
                                str = "充值 SVIP " + svipAdapter.getData().get(position).getMonth() + "个月成功";
                            }
                            ToastUtil.showToast(context, str);
                            RxBus.get().post("mine_recharge_vip", true);
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            DialogLoadingManager.dismissProgressDialog();
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }


    //微信支付
    final void submitWXData(String aPayOrderId) {
        // Asks the server for the Wx pay parameters of this order.
        DialogLoadingManager.showProgressDialog(context, "正在请求");
        EasyHttpManager.wxAppPay(aPayOrderId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<WxPayOrderBean>() {
                    @Override
                    public void onNext(WxPayOrderBean bean) {
                        if (popupWindow.isShowing() && bean != null) {
                            DialogLoadingManager.dismissProgressDialog();
                            // Hands rc_result and userName from the response to
                            // WxPayUtil.presentToMiniProgram and then dismisses; no success toast
                            // or RxBus post happens on this path.
                            WxPayUtil.presentToMiniProgram(context, bean.getRc_result(), bean.getUserName());
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            DialogLoadingManager.dismissProgressDialog();
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }


    // 自定义条目点击 接口回调
    public interface OnItemClickListener {
        /**
         * 条目点击
         *
         * @param v
         * @param position
         */
        void onItemClick(View v, int position);
    }

    /**
     * Replaces the listener; showPopupWindow replaces it again on every call.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every view, registers this class as click listener, starts on the VIP tab and
     * attaches empty adapters that the price requests fill later.
     */
    private void initView() {
        // 获取对应控件
        RelativeLayout rlClickVip = view.findViewById(R.id.rl_click_vip); // VIP
        RelativeLayout rlClickSvip = view.findViewById(R.id.rl_click_svip); // SVIP
        tvNext = view.findViewById(R.id.tv_next);
        tvContent = view.findViewById(R.id.tv_content);
        tvVip = view.findViewById(R.id.tv_vip);
        tvSvip = view.findViewById(R.id.tv_svip);
        tvTips = view.findViewById(R.id.tv_tips);
        ivSelect = view.findViewById(R.id.iv_select);
        ivUnselect = view.findViewById(R.id.iv_unselect);
        viewVip = view.findViewById(R.id.view_vip);
        viewSvip = view.findViewById(R.id.view_svip);
        rcyVip = view.findViewById(R.id.rcy_vip);
        rcySvip = view.findViewById(R.id.rcy_svip);
        rlClickVip.setOnClickListener(this);
        rlClickSvip.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        ivUnselect.setOnClickListener(this);
        // 初始化赋值
        viewVip.setVisibility(View.VISIBLE);
        // Initial state matches type 0, with the VIP list and underline visible and the SVIP ones
        // hidden.
        rcyVip.setVisibility(View.VISIBLE);
        viewSvip.setVisibility(View.GONE);
        rcySvip.setVisibility(View.GONE);
        // 设置适配器
        vipAdapter = new VipRcyAdapter();
        svipAdapter = new SvipRcyAdapter();
        rcyVip.setAdapter(vipAdapter);
        rcySvip.setAdapter(svipAdapter);
        // Three cells per row for both plan grids.
        rcyVip.setLayoutManager(new GridLayoutManager(context, 3));
        rcySvip.setLayoutManager(new GridLayoutManager(context, 3));
        // 设置协议内容
        initSpanView();
    }

    // 协议内容 成为会员即表示同意《夜探会员协议》和《连续订阅会员服务协议》
    private void initSpanView() {
        // Span offsets count characters of this literal: 0 to 9 is the lead-in ending at 意, 9 to
        // 17 is the first bracketed title including 《 and 》, 17 to 18 is 和, and 18 to the end at
        // 30 is the second title. Any edit to the text means recomputing these offsets.
        SpannableString string = new SpannableString("成为会员即表示同意《夜探会员协议》和《连续订阅会员服务协议》");
        // 第一个span
        ForegroundColorSpan colorSpanOne = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
        string.setSpan(colorSpanOne, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 第二个span
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline and link colour so the title is drawn as plain
                // dark text.
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.color_333333));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Passes tvNext, the same view the next button checks, to the fast-click utility.
                if (OnFastClickUtil.isFastDoubleClick(tvNext, 1000)) { // 防止快速点击出现多次跳转
                    return;
                }
                String protocolUrl = "https://api.sample-host.example/doc/#/member?type=android";
                // Opens CommonProblemActivity with the agreement address in the "url" extra.
                context.startActivity(new Intent(context, CommonProblemActivity.class)
                        .putExtra("url", protocolUrl));
            }
        };
        string.setSpan(clickableSpan, 9, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 第三个span
        ForegroundColorSpan colorSpanThree = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
        string.setSpan(colorSpanThree, 17, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 第四个span
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.color_333333));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (OnFastClickUtil.isFastDoubleClick(tvNext, 1000)) { // 防止快速点击出现多次跳转
                    return;
                }
                // Second agreement, opened on the same screen with a different address.
                String protocolUrl = "https://api.sample-host.example/doc/#/subscribe?type=android";
                context.startActivity(new Intent(context, CommonProblemActivity.class)
                        .putExtra("url", protocolUrl));
            }
        };
        string.setSpan(clickableSpan1, 18, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the pressed-link background.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(string);
        tvTips.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the two tab rows, the next button and the two toggle icons.
        switch (v.getId()){
            case R.id.rl_click_vip: // VIP
                rcyVip.setVisibility(View.VISIBLE);
                rcySvip.setVisibility(View.GONE);
                viewVip.setVisibility(View.VISIBLE);
                viewSvip.setVisibility(View.GONE);
                // Selection is reset when switching tabs; notifyDataSetChanged rebinds the newly
                // shown grid so its first cell gets the selected style.
                position = 0;
                type = 0;
                vipAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_click_svip: // SVIP
                rcyVip.setVisibility(View.GONE);
                rcySvip.setVisibility(View.VISIBLE);
                viewVip.setVisibility(View.GONE);
                viewSvip.setVisibility(View.VISIBLE);
                position = 0;
                type = 1;
                svipAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_next:
                // Ignores repeat taps reported by OnFastClickUtil so one tap opens one pay popup.
                if (OnFastClickUtil.isFastDoubleClick(tvNext, 1000)) {
                    return;
                }
                double money = 0;
                String productId = "";

                if (type == 0) { // VIP
                    // With an empty list for the current tab, money stays 0 and productId stays
                    // empty, and the pay popup still opens with those values.
                    if (vipAdapter.getData().size() > 0) {
                        // Price charged in the pay popup is salePrice when isActivity is "YES",
                        // otherwise price; for a cell with price 30, salePrice 18 and isActivity
                        // "YES", money is 18.
                        money = vipAdapter.getData().get(position).getIsActivity().equals("YES") ? vipAdapter.getData().get(position).getSalePrice() : vipAdapter.getData().get(position).getPrice();
                        productId = vipAdapter.getData().get(position).getId();
                    }
                } else if (type == 1) { // SVIP
                    if (svipAdapter.getData().size() > 0) {
                        money = svipAdapter.getData().get(position).getIsActivity().equals("YES") ? svipAdapter.getData().get(position).getSalePrice() : svipAdapter.getData().get(position).getPrice();
                        productId = svipAdapter.getData().get(position).getId();
                    }
                }
                // Copied to an effectively final local because productId is reassigned above and
                // the lambda below captures it.
                String finalProductId = productId;
                // BottomPayPopup's callback reports the chosen pay type and, for cards, the card;
                // the other callback arguments are not used here.
                new BottomPayPopup(context, 0, null, money, false, (iPayView, aPayType, itemPos, payPwd, bankCard) -> {
                    payType = aPayType;
                    getOrderData(finalProductId, bankCard);
                }).showPopupWindow();
                break;
            case R.id.iv_select: // 选中 -----> 未选中
                // The icons flip before the request, and setVipExpireNoticeData flips them back if
                // it fails.
                ivSelect.setVisibility(View.GONE);
                ivUnselect.setVisibility(View.VISIBLE);
                setVipExpireNoticeData(false);
                break;
            case R.id.iv_unselect: // 未选中 -----> 选中
                ivSelect.setVisibility(View.VISIBLE);
                ivUnselect.setVisibility(View.GONE);
                setVipExpireNoticeData(true);
                break;
        }
    }

    /**
     * Binds one plan cell of the VIP grid; the cell whose index equals the shared position field
     * gets the highlighted border and a visible tv_tips, all others the plain border with tv_tips
     * gone.
     */
    class VipRcyAdapter extends BaseQuickAdapter<VipChargeBean.ListBean, BaseViewHolder> {

        public VipRcyAdapter() {
            super(R.layout.item_who_see_me_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VipChargeBean.ListBean item) {
            // Captured at bind time and used by the click lambda below; every selection change
            // calls notifyDataSetChanged, so cells are rebound with fresh positions.
            int currentPos = helper.getAdapterPosition();
            if (currentPos != position) {
                helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8dddddd); // 默认 未选中
                helper.setGone(R.id.tv_tips, false);
            } else {
                helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8f98a21); // 选中
                helper.setGone(R.id.tv_tips, true);
            }
            String money;
            String description;
            // On a promotion the large figure is the formatted salePrice and the description is
            // the month count followed by "个月/¥" and the formatted regular price; otherwise the
            // large figure is the price and the description is just the month count with "个月".
            // Both amounts go through StringUtils.changeNumOfNoBits.
            if (item.getIsActivity().equals("YES")) { // 参与活动
                money = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(item.getSalePrice())));
                description = String.format("%s个月/¥%s", item.getMonth(), StringUtils.changeNumOfNoBits(String.valueOf(item.getPrice())));
            } else {
                money = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(item.getPrice())));
                description = String.format("%s个月", item.getMonth());
            }
            helper.setText(R.id.tv_money, money)
                    .setText(R.id.tv_description, description);
            // 条目点击
            helper.setOnClickListener(R.id.rl_root, v -> {
                // Tapping the selected cell does nothing; tapping another one moves the selection
                // and redraws the whole grid.
                if (position != currentPos) {
                    position = currentPos;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Same binding as VipRcyAdapter for the SVIP grid; it shares the position field, and only one
     * grid is visible at a time.
     */
    class SvipRcyAdapter extends BaseQuickAdapter<VipChargeBean.ListBean, BaseViewHolder> {

        public SvipRcyAdapter() {
            super(R.layout.item_who_see_me_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VipChargeBean.ListBean item) {
            int currentPos = helper.getAdapterPosition();
            if (currentPos != position) {
                helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8dddddd); // 默认 未选中
                helper.setGone(R.id.tv_tips, false);
            } else {
                helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8f98a21); // 选中
                helper.setGone(R.id.tv_tips, true);
            }
            String money;
            String description;
            // Same promotion rule as the next button: salePrice is the large figure when
            // isActivity is "YES".
            if (item.getIsActivity().equals("YES")) { // 参与活动
                money = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(item.getSalePrice())));
                description = String.format("%s个月/¥%s", item.getMonth(), StringUtils.changeNumOfNoBits(String.valueOf(item.getPrice())));
            } else {
                money = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(item.getPrice())));
                description = String.format("%s个月", item.getMonth());
            }
            helper.setText(R.id.tv_money, money)
                    .setText(R.id.tv_description, description);
            // 条目点击
            helper.setOnClickListener(R.id.rl_root, v -> {
                // A selection change here also decides which SVIP plan the next button charges for
                // and names in the success toast.
                if (position != currentPos) {
                    position = currentPos;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
