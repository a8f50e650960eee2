/*
 * Shows a bottom popup where the user picks a VIP or SVIP package, either to renew or to upgrade,
 * and then pays for it. On first show it inflates the layout, wires the views for the given type
 * and requests three things: the package list, the deductible amount for upgrades only, and the
 * expiry-notice switch state. Tapping next opens a BottomPayPopup. The chosen pay type then drives
 * a chain of calls: create an order, then pay with a password, through the mini-program helper, or
 * with an SMS code and a password. The selected index `position` is shared by both adapters and
 * read again when the success toast is built, so it must match the list that is showing.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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
import com.lanrilix.yetan.bean.VipDecutBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;

public class BottomVipRenewPopup implements View.OnClickListener {

    /**
     * Created lazily on the first show and reused afterwards; whether it is null decides if the
     * views are inflated and the data is requested.
     */
    PopupWindow popupWindow;
    Activity context;
    private AutoSplitTextView tvNext, tvVip, tvSvip, tvTips, tvDeductionMoney;
    private ImageView ivSelect, ivUnselect;
    private RecyclerView rcyVip, rcySvip;
    private OnItemClickListener listener;
    /**
     * Screen position of the content view, captured once at creation; its y value, negated, is the
     * vertical offset passed to showAtLocation.
     */
    private int[] location;
    private View view;
    private VipRcyAdapter vipAdapter;
    private SvipRcyAdapter svipAdapter;
    /**
     * Index of the selected package in whichever adapter is active. It starts at 0, so the first
     * item is highlighted before any tap. Both the pay step and the success toast index into the
     * adapter data with it.
     */
    private int position = 0;
    /**
     * 1 means VIP renewal, 2 means SVIP renewal and 3 means upgrade to SVIP. This follows from the
     * header text set in initView and from the isUpgrade flag sent on the order.
     */
    private int type = 0;

    /**
     * Kept only after a non-null upgrade deduction result arrives while the popup is showing;
     * before that it stays null.
     */
    VipDecutBean decutBean;

    /**
     * Written by the BottomPayPopup callback before getOrderData runs. getOrderData handles 0
     * (password dialog then balancePayOrder), 1 (mini-program pay) and 3 (SMS code then quick
     * pay).
     */
    int payType;

    public BottomVipRenewPopup(Activity activity) {
        this(activity, null);
    }

    public BottomVipRenewPopup(Activity activity, OnItemClickListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public void showPopupWindow(int type) {
        showPopupWindow(null, type);
    }

    /**
     * Each call replaces the listener and type. Views, adapters and the requested data are built
     * only on the first call, because that is when popupWindow is null, so they reflect the type
     * given the first time. Later calls only re-dim and re-show, while the pay and toast paths
     * read the new type.
     */
    public void showPopupWindow(OnItemClickListener l, int type) {
        listener = l;
        this.type = type;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_vip_renew_layout, null);
            popupWindow.setContentView(view);
            // 使其聚集
            popupWindow.setFocusable(true);
            // 设置动画
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // A background drawable is set together with focusable so the window can be dismissed
            // by touching outside it or pressing back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);

            // Undoes the 0.5 alpha applied on show, so the activity returns to full brightness
            // however the popup is closed.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            });

            // initView must run first, because the initData callbacks write into tvDeductionMoney,
            // ivSelect and the adapters that initView creates.
            initView();
            initData();
        }
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        // Dims the activity behind the popup on every show, not only the first, because the
        // dismiss listener resets alpha to 1 each time.
        context.getWindow().setAttributes(params);
        // 设置在底部显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.START, 0, -location[1]);
    }

    /**
     * Fires independent requests whose callbacks fill the views. It is also called again from
     * onClick when the selected index has no matching item, which acts as a retry for a list that
     * failed to load or is empty.
     */
    private void initData() {
        //type    vip的类型dict_key
        String typeStr = "";
        // Maps the popup type to the price-list key: 1 gives "vip", while 2 and 3 both give
        // "svip", since upgrading buys an SVIP package. Any other type sends an empty string.
        if (type == 1) {
            typeStr = "vip";
        } else if (type == 2 || type == 3) {
            typeStr = "svip";
        }
        EasyHttpManager.vipPrice(typeStr).compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<VipChargeBean>() {
                    @Override
                    public void onNext(VipChargeBean bean) {
                        // Every callback in this class checks isShowing first, so a response that
                        // arrives after the popup is dismissed changes no views and shows no
                        // toast.
                        if (popupWindow.isShowing()) {
                            if (bean != null) {
                                initRcyView(bean);
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });

        // Only the upgrade flow fetches the deductible amount; for types 1 and 2, tvDeductionMoney
        // is never written.
        if (type == 3) {
            //可抵扣金额接口
            EasyHttpManager.vipDecut().compose(RxSchedulers.ioMain()).subscribe(new ResultObserver<VipDecutBean>() {
                @Override
                public void onNext(VipDecutBean decutBean) {
                    if (popupWindow.isShowing()) {
                        if (decutBean != null) {
                            BottomVipRenewPopup.this.decutBean = decutBean;
                            // The amount goes through StringUtils.changeNumOfNoBits before the
                            // currency sign is prepended, the same formatting the package cells
                            // use.
                            tvDeductionMoney.setText("¥" + StringUtils.changeNumOfNoBits(String.valueOf(BottomVipRenewPopup.this.decutBean.getDecutMoney())));
                        }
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

        EasyHttpManager.findVipExpireNotice().compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean open) {
                        if (popupWindow.isShowing()) {
                            // A null result leaves both icons as the layout defines them; true
                            // shows the selected icon and false the unselected one.
                            if (open != null) {
                                if (open) {
                                    ivSelect.setVisibility(View.VISIBLE);
                                    ivUnselect.setVisibility(View.GONE);
                                } else {
                                    ivSelect.setVisibility(View.GONE);
                                    ivUnselect.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        // On failure the switch is shown as on, and the error message is shown as
                        // a toast.
                        if (popupWindow.isShowing()) {
                            ivSelect.setVisibility(View.VISIBLE);
                            ivUnselect.setVisibility(View.GONE);
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    /**
     * Creates a server order for the chosen package with "Android" as the platform argument and
     * the upgrade flag. It then branches on payType, which the pay popup has already set. bankCard
     * is read only on the payType 3 branch.
     */
    private void getOrderData(String productId, String isUpgrade, BankCardListBean.ListBean bankCard) {
        DialogLoadingManager.showProgressDialog(context, "正在获取订单");
        EasyHttpManager.createServiceOrder("Android", productId, isUpgrade)
                .compose(RxSchedulers.ioMain()).subscribe(new ResultObserver<GetOrderBean>() {
            @Override
            public void onNext(GetOrderBean bean) {
                if (popupWindow.isShowing()) {
                    if (bean != null) {
                        DialogLoadingManager.dismissProgressDialog();
                        if (payType == 0) {
                            // The password dialog shows the order amount; its callback passes the
                            // entered value to submitOrderData with the order id and returns true.
                            PayPassCommonUtil.getInstance().init(context, bean.getAmount(), INewBuyView -> {
                                submitOrderData(bean.getId(), INewBuyView);
                                return true;
                            });
                        } else if (payType == 1) {
                            // Hands the order id to submitWXData, which requests the mini-program
                            // payment.
                            submitWXData(bean.getId());
                        } else if (payType == 2) {

                        } else if (payType == 3) {
                            // Card payment is two steps: request an SMS code for this order, card
                            // and amount, then collect input in getSendCodeData's dialog.
                            getSendCodeData(bean.getId(), bankCard.getId(), bean.getAmount());
                        }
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

    /**
     * Second step of card payment: after the code is sent, it opens the same input dialog with the
     * price. The value entered there goes to getQuickPayData together with the order and card ids.
     */
    final void getSendCodeData(String orderPayId, String bankCardId, double price) {
        DialogLoadingManager.showProgressDialog(context, "正在发送短信");
        EasyHttpManager.quickSendCode(orderPayId, bankCardId, price).compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    public void onNext(Object result) {
                        if (popupWindow.isShowing()) {
                            if (result != null) {
                                DialogLoadingManager.dismissProgressDialog();
                                PayPassCommonUtil.getInstance().init(context, price, INewBuyView -> {
                                    getQuickPayData(orderPayId, bankCardId, INewBuyView);
                                    return true;
                                });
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

    /**
     * Final card-payment call. The progress dialog uses the three-argument form with false, unlike
     * the other calls, while the code is verified. On success it behaves exactly like
     * submitOrderData.
     */
    final void getQuickPayData(String orderPayId, String bankCardId, String payPass) {
        DialogLoadingManager.showProgressDialog(context, "正在验证", false);
        EasyHttpManager.quickPay(orderPayId, bankCardId, payPass).compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    public void onNext(Object result) {
                        if (popupWindow.isShowing()) {
                            if (result != null) {
                                DialogLoadingManager.dismissProgressDialog();
                                // Builds the toast from the selected package's month count. Type 1
                                // reads vipAdapter, while types 2 and 3 read svipAdapter, because
                                // only that adapter exists for those types. For example, type 3
                                // with a 12-month item gives the upgrade wording with 12.
                                String str = "";
                                if (type == 1) {
                                    str = "续费 VIP " + vipAdapter.getData().get(position).getMonth() + "个月成功";
                                } else if (type == 2) {
                                    str = "续费 SVIP " + svipAdapter.getData().get(position).getMonth() + "个月成功";
                                } else if (type == 3) {
                                    str = "升级为 SVIP " + svipAdapter.getData().get(position).getMonth() + "个月成功";
                                }
                                ToastUtil.showToast(context, str);
                                // Broadcasts the "mine_recharge_vip" event with true so other
                                // screens subscribed on RxBus can refresh membership state. The
                                // popup is then dismissed, which also restores the window alpha.
                                RxBus.get().post("mine_recharge_vip", true);
                                popupWindow.dismiss();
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

    /**
     * Pays the order with the entered password via balancePayOrder. A non-null result gives the
     * same success toast, RxBus event and dismissal as quick pay. Errors only clear the progress
     * dialog and toast, leaving the popup open for another try.
     */
    final void submitOrderData(String orderId, String payPass) {
        DialogLoadingManager.showProgressDialog(context, "正在提交订单");
        EasyHttpManager.balancePayOrder(orderId, payPass).compose(RxSchedulers.ioMain()).subscribe(new ResultObserver<Object>() {
            @Override
            public void onNext(Object result) {
                if (popupWindow.isShowing()) {
                    if (result != null) {
                        DialogLoadingManager.dismissProgressDialog();
                        String str = "";
                        if (type == 1) {
                            str = "续费 VIP " + vipAdapter.getData().get(position).getMonth() + "个月成功";
                        } else if (type == 2) {
                            str = "续费 SVIP " + svipAdapter.getData().get(position).getMonth() + "个月成功";
                        } else if (type == 3) {
                            str = "升级为 SVIP " + svipAdapter.getData().get(position).getMonth() + "个月成功";
                        }
                        ToastUtil.showToast(context, str);
                        RxBus.get().post("mine_recharge_vip", true);
                        popupWindow.dismiss();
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

    /**
     * Fetches mini-program pay parameters for the order and passes rc_result and userName to
     * WxPayUtil. The popup is dismissed right away, with no success toast or RxBus event here.
     */
    final void submitWXData(String orderId) {
        // 微信支付
        DialogLoadingManager.showProgressDialog(context, "正在请求");
        EasyHttpManager.wxAppPay(orderId).compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<WxPayOrderBean>() {
                    @Override
                    public void onNext(WxPayOrderBean bean) {
                        if (popupWindow.isShowing()) {
                            if (bean != null) {
                                DialogLoadingManager.dismissProgressDialog();
                                WxPayUtil.presentToMiniProgram(context, bean.getRc_result(), bean.getUserName());
                                popupWindow.dismiss();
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

    /**
     * Sends the new expiry-notice state. onClick has already flipped the icons before this call,
     * so success needs no UI work and only failure acts.
     */
    private void setVipExpireNoticeData(boolean notice) {
        EasyHttpManager.vipExpireNotice(notice).compose(RxSchedulers.ioMain()).subscribe(new ResultObserver<Object>() {
            @Override
            public void onNext(Object result) {
                if (popupWindow.isShowing()) {

                }
            }

            @Override
            public void AnalysisWringTips(AnalysisException e) {
                if (popupWindow.isShowing()) {
                    // Restores the icons to the state before the tap. For example, notice=true
                    // came from a tap on the unselected icon, so the selected icon is hidden again
                    // and the unselected one shown.
                    ivSelect.setVisibility(notice ? View.GONE : View.VISIBLE);
                    ivUnselect.setVisibility(notice ? View.VISIBLE : View.GONE);
                    ToastUtil.showToast(context, e.getMsg());
                }
            }
        });
    }

    /**
     * Fills only the adapter that initView created for the current type. Types 2 and 3 share
     * svipAdapter, matching the "svip" key used in initData.
     */
    private void initRcyView(VipChargeBean bean) {
        if (type == 1) {
            vipAdapter.setNewData(bean.getList());
        } else if (type == 2 || type == 3) {
            svipAdapter.setNewData(bean.getList());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pay button: works out the price and product id of the selected item, then opens the
            // pay-method popup. Taps within 500 ms of the last one are ignored.
            case R.id.tv_next:
                //支付
                if (OnFastClickUtil.isFastDoubleClick(tvNext, 500)) return;
                // Defaults used if type is outside 1 to 3: price 0, empty product id and no
                // upgrade.
                double price = 0;
                String productId = "";
                String isUpgradeStr = "NO";
                if (type == 1) {
                    // If the list is empty or not loaded yet, for example size 0 with position 0,
                    // this requests the data again instead of ordering.
                    if (position >= vipAdapter.getData().size()) {
                        initData();
                        return;
                    }
                    //是否有活动
                    price = vipAdapter.getData().get(position).getIsActivity().equals("YES") ? vipAdapter.getData().get(position).getSalePrice() : vipAdapter.getData().get(position).getPrice();
                    // The price above is the sale price when isActivity is "YES", otherwise the
                    // normal price. For example, sale price 30 and price 50 give 30 when active
                    // and 50 when not.
                    productId = vipAdapter.getData().get(position).getId();
                } else if (type == 2 || type == 3) {
                    if (position >= svipAdapter.getData().size()) {
                        initData();
                        return;
                    }
                    price = svipAdapter.getData().get(position).getIsActivity().equals("YES") ? svipAdapter.getData().get(position).getSalePrice() : svipAdapter.getData().get(position).getPrice();
                    productId = svipAdapter.getData().get(position).getId();
                    //是否升级，SVIP 续费的时候传NO   ，升级的时候传YES
                    if (type == 3) {
                        // Only the upgrade flow sends "YES"; SVIP renewal keeps the default "NO".
                        isUpgradeStr = "YES";
                    }
                }
                final String orderProductId = productId;
                final String isUpgrade = isUpgradeStr;
                // The lambda's own parameter named type shadows the field, so payType gets the
                // method picked in BottomPayPopup, not the popup type. That must be stored before
                // getOrderData, whose success callback branches on it.
                new BottomPayPopup(context, 0, null, price, false, (payView, type, moneyType, phone, bankCard) -> {
                    payType = type;
                    getOrderData(orderProductId, isUpgrade, bankCard);
                }).showPopupWindow();
                break;
            // Flips the icons at once, before the server replies; setVipExpireNoticeData reverts
            // them if the request fails.
            case R.id.iv_select:
                ivSelect.setVisibility(View.GONE);
                ivUnselect.setVisibility(View.VISIBLE);
                setVipExpireNoticeData(false);
                break;
            case R.id.iv_unselect:
                ivSelect.setVisibility(View.VISIBLE);
                ivUnselect.setVisibility(View.GONE);
                setVipExpireNoticeData(true);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the views, registers this class as the click handler and shows one header and one
     * grid by type. The VIP grid is used for type 1 and the SVIP grid for 2 and 3. Each type gets
     * its own adapter on a three-column grid. For any other type, no adapter is created.
     */
    private void initView() {
        LinearLayout rlClickVip = view.findViewById(R.id.rl_click_vip);
        LinearLayout rlClickSvip = view.findViewById(R.id.rl_click_svip);
        LinearLayout rlTips = view.findViewById(R.id.rl_tips);
        tvNext = view.findViewById(R.id.tv_next);
        tvVip = view.findViewById(R.id.tv_vip);
        tvSvip = view.findViewById(R.id.tv_svip);
        tvTips = view.findViewById(R.id.tv_tips);
        tvDeductionMoney = view.findViewById(R.id.tv_deduction_money);
        ivSelect = view.findViewById(R.id.iv_select);
        ivUnselect = view.findViewById(R.id.iv_unselect);
        rcyVip = view.findViewById(R.id.rcy_vip);
        rcySvip = view.findViewById(R.id.rcy_svip);

        rlClickVip.setOnClickListener(this);
        rlClickSvip.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        ivUnselect.setOnClickListener(this);

        // The renewal types show the agreement text in tvTips, built by initSpanView, while the
        // separate tips row stays hidden.
        if (type == 1) {
            rlClickVip.setVisibility(View.VISIBLE);
            rlClickSvip.setVisibility(View.GONE);
            rcyVip.setVisibility(View.VISIBLE);
            rcySvip.setVisibility(View.GONE);
            rlTips.setVisibility(View.GONE);
            initSpanView();

            vipAdapter = new VipRcyAdapter();
            rcyVip.setAdapter(vipAdapter);
            rcyVip.setLayoutManager(new GridLayoutManager(context, 3));
        } else if (type == 2) {
            rlClickVip.setVisibility(View.GONE);
            rlClickSvip.setVisibility(View.VISIBLE);
            rcyVip.setVisibility(View.GONE);
            rcySvip.setVisibility(View.VISIBLE);
            rlTips.setVisibility(View.GONE);
            tvSvip.setText("SVIP续费");
            initSpanView();

            svipAdapter = new SvipRcyAdapter();
            rcySvip.setAdapter(svipAdapter);
            rcySvip.setLayoutManager(new GridLayoutManager(context, 3));
        } else if (type == 3) {
            rlClickVip.setVisibility(View.GONE);
            rlClickSvip.setVisibility(View.VISIBLE);
            rcyVip.setVisibility(View.GONE);
            rcySvip.setVisibility(View.VISIBLE);
            rlTips.setVisibility(View.VISIBLE);
            tvSvip.setText("升级为SVIP");
            tvTips.setText("若可抵扣金额大于所选项目金额，将不会退还多余金额，请选择适合自己的升级项目，避免造成不必要的损失。");

            svipAdapter = new SvipRcyAdapter();
            rcySvip.setAdapter(svipAdapter);
            rcySvip.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }

    /**
     * Turns the agreement sentence into four spans: grey up to the first bracketed title, the
     * first title as a tappable dark link, grey text between the titles, and the second title as a
     * link running to the end of the string.
     */
    private void initSpanView() {
        SpannableString spannableString = new SpannableString("成为会员即表示同意《夜探会员协议》和《连续订阅会员服务协议》");
        // Both offsets come from the literal above. The first title is eight characters including
        // its brackets, which is why vipXy_index1 + 8 marks its end.
        int vipXy_index1 = spannableString.toString().indexOf("《夜探会员协议》");
        int vipXy_index2 = spannableString.toString().indexOf("《连续订阅会员服务协议》");
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999)),
                0, vipXy_index1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        // Removes the default underline and link colour, so the
                                        // title is shown dark and plain.
                                        ds.setUnderlineText(false);
                                        ds.setColor(context.getResources().getColor(R.color.color_333333));
                                        /**取消出现蓝色阴影*/
                                        ds.clearShadowLayer();
                                    }

                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        if (OnFastClickUtil.isFastDoubleClick(widget, 1000)) {
                                            return;
                                        }
                                        // Opens CommonProblemActivity with the member agreement
                                        // address in the "url" extra. Taps within 1000 ms of the
                                        // last one are ignored.
                                        context.startActivity(new Intent(context, CommonProblemActivity.class).putExtra("url", "https://api.docs.example/doc/#/member?type=android"));
                                    }
                                }, vipXy_index1, vipXy_index1 + 8,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colours the connecting text that lies between the end of the first title and the start
        // of the second.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999)),
                vipXy_index1 + 8, vipXy_index2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        ds.setColor(context.getResources().getColor(R.color.color_333333));
                                        /**取消出现蓝色阴影*/
                                        ds.clearShadowLayer();
                                    }

                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        if (OnFastClickUtil.isFastDoubleClick(widget, 1000)) {
                                            return;
                                        }
                                        // Same as the first link, but the "url" extra carries the
                                        // subscription agreement address.
                                        context.startActivity(new Intent(context, CommonProblemActivity.class).putExtra("url", "https://api.docs.example/doc/#/subscribe?type=android"));
                                    }
                                }, vipXy_index2, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would receive no taps.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(spannableString);
        // A transparent highlight hides the background colour TextView paints on a pressed link.
        tvTips.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * VIP
     */
    class VipRcyAdapter extends BaseQuickAdapter<VipChargeBean.ListBean, BaseViewHolder> {
        /**
         * Cell adapter for the VIP grid. It shares the outer position field, so the highlighted
         * cell is the one the pay step will order.
         */
        public VipRcyAdapter() {
            super(R.layout.item_who_see_me_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, VipChargeBean.ListBean bean) {
            // The adapter position is captured at bind time and used both for the highlight test
            // and in the click lambda below.
            final int getPosition = holder.getAdapterPosition();
            // The selected cell gets the alternate stroke background and a visible tips label;
            // every other cell gets the default stroke with the label hidden.
            if (getPosition != position) {
                holder.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8dddddd);
                holder.setGone(R.id.tv_tips, false);
            } else {
                holder.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8f98a21);
                holder.setGone(R.id.tv_tips, true);
            }

            // With an active sale, the large text shows the sale price and the description shows
            // months and the normal price. For example, month 3, sale 30 and price 50 give the 30
            // price with "3个月/¥50". Without a sale, it shows the price and months only.
            String moneyStr = "", descriptionStr = "";
            //是否有活动
            if (bean.getIsActivity().equals("YES")) {
                moneyStr = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(bean.getSalePrice())));
                descriptionStr = String.format("%s个月/¥%s", bean.getMonth(), StringUtils.changeNumOfNoBits(String.valueOf(bean.getPrice())));
            } else {
                moneyStr = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(bean.getPrice())));
                descriptionStr = String.format("%s个月", bean.getMonth());
            }
            holder.setText(R.id.tv_money, moneyStr)
                    .setText(R.id.tv_description, descriptionStr);

            // Selecting a different cell updates position and rebinds every cell, so the old
            // highlight is cleared and the new one drawn; tapping the current cell does nothing.
            holder.setOnClickListener(R.id.rl_root, v -> {
                if (position != getPosition) {
                    position = getPosition;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * SVIP
     */
    class SvipRcyAdapter extends BaseQuickAdapter<VipChargeBean.ListBean, BaseViewHolder> {
        /**
         * Cell adapter for the SVIP grid, used by both renewal and upgrade. Its binding and
         * selection logic match VipRcyAdapter, and it writes the same shared position field.
         */
        public SvipRcyAdapter() {
            super(R.layout.item_who_see_me_layout);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, VipChargeBean.ListBean bean) {
            final int getPosition = holder.getAdapterPosition();
            if (getPosition != position) {
                holder.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8dddddd);
                holder.setGone(R.id.tv_tips, false);
            } else {
                holder.setBackgroundRes(R.id.rl_root, R.drawable.shape_stroke_r8f98a21);
                holder.setGone(R.id.tv_tips, true);
            }

            String moneyStr = "", descriptionStr = "";
            //是否有活动
            if (bean.getIsActivity().equals("YES")) {
                moneyStr = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(bean.getSalePrice())));
                // Uses the same sale versus regular formatting as the VIP cells, through
                // StringUtils.changeNumOfNoBits.
                descriptionStr = String.format("%s个月/¥%s", bean.getMonth(), StringUtils.changeNumOfNoBits(String.valueOf(bean.getPrice())));
            } else {
                moneyStr = String.format("¥ %s", StringUtils.changeNumOfNoBits(String.valueOf(bean.getPrice())));
                descriptionStr = String.format("%s个月", bean.getMonth());
            }
            holder.setText(R.id.tv_money, moneyStr)
                    .setText(R.id.tv_description, descriptionStr);

            holder.setOnClickListener(R.id.rl_root, v -> {
                if (position != getPosition) {
                    // Updating position here also changes which item the success toast reads,
                    // because the toast indexes svipAdapter data with the same field.
                    position = getPosition;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
