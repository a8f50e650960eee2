/*
 * Shows a bottom-anchored popup that pages through ten VIP/SVIP perks in a banner, with a purchase
 * button whose label depends on the user's level and the perk on screen. The popup and its views
 * are built only on the first showPopupWindow call, which also starts two price requests. Those
 * responses, page changes and the initial setup all pass through setButText. The prices live in
 * vipPrice and svipPrice, which the request callbacks and the page listener share, and they stay 0
 * until a response arrives. Pressing the button reports the current perk's type to the listener
 * and closes the popup.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.http.AnalysisException;
import com.basic.modular.http.ResultObserver;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.VipCenterBean;
import com.lanrilix.yetan.bean.VipChargeBean;
import com.lanrilix.yetan.bean.VipDescriptionBean;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部VIP开通界面
 */
public class BottomVipDescriptionPopup {

    /**
     * The activity whose window is dimmed while the popup shows and restored to full opacity on
     * dismiss.
     */
    private Activity context;
    /**
     * Banner page to open on; it must be 0 to 9, the range of descriptionList, or the lookups in
     * initView throw.
     */
    private int index;
    private PopupWindow popupWindow;
    private View view;
    /**
     * Screen position of the inflated content, recorded once when the popup is built; its y value,
     * negated, is the vertical offset for every show.
     */
    private int[] location;
    private BottomVipDescriptionPopup.OnItemClickListener listener;

    /**
     * Filled by getBannerData before any view uses it; item type 1 is a VIP perk, type 2 an SVIP
     * perk.
     */
    List<VipDescriptionBean> descriptionList;
    private TextView tv_title;
    private TextView tv_describe;
    private TextView tv_next;
    private XBanner banner;

    /**
     * Both prices stay 0 until their request answers while the popup is showing.
     */
    double vipPrice;
    double svipPrice;

    /**
     * May be null, in which case setButText labels the button as it does for a level-1 user.
     */
    VipCenterBean vipBean;

    public BottomVipDescriptionPopup(Activity context, int index, VipCenterBean vipBean) {
        this(context, index, null, vipBean);
    }

    public BottomVipDescriptionPopup(Activity context, int index, BottomVipDescriptionPopup.OnItemClickListener listener, VipCenterBean vipBean) {
        this.context = context;
        this.index = index;
        this.listener = listener;
        this.vipBean = vipBean;
    }

    public void showPopupWindow() {
        showPopupWindow(null);
    }

    /**
     * The passed listener always replaces the stored one, so the no-argument overload clears a
     * listener given to the constructor or to setOnItemClickListener; set it again after showing
     * if the button must act.
     */
    public void showPopupWindow(BottomVipDescriptionPopup.OnItemClickListener listener) {
        this.listener = listener;
        // Construction, view binding and the price requests happen only on the first show; later
        // shows reuse the same views and do not fetch prices again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_vip_description_layout, null);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            // Undoes the 0.5 dimming applied on each show, so the activity returns to full opacity
            // however the popup closes.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            });
            // initView must run first: it fills descriptionList and binds banner, and the price
            // callbacks read both.
            initView();
            initData();
        }
        // Dimming is reapplied on every show because the dismiss listener resets alpha to 1.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = .5f;
        context.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Chooses the button label from the user's level. Level 1, or no vipBean, shows a price: price
     * "30" and name "VIP" give "¥30 获取VIP会员". Level 2 shows renew or upgrade according to the type
     * of the banner's current page and ignores both arguments. Level 3 always shows SVIP renewal.
     * Any other level leaves the text as it was.
     */
    private void setButText(String name, String price) {
        if (vipBean != null) {
            if (vipBean.getUserLevel() == 1) {
                tv_next.setText(String.format("¥%s 获取%s会员", price, name));
            } else if (vipBean.getUserLevel() == 2) {
                if (descriptionList.get(banner.getBannerCurrentItem()).getType() == 1) {
                    tv_next.setText("续费VIP");
                } else {
                    tv_next.setText("升级SVIP");
                }
            } else if (vipBean.getUserLevel() == 3) {
                tv_next.setText("续费SVIP");
            }
        } else {
            tv_next.setText(String.format("¥%s 获取%s会员", price, name));
        }
    }

    /**
     * Fetches the VIP and SVIP prices independently. Each response sets its own field and updates
     * the button only if the page now shown is of its type, so one tier's price never lands on the
     * other tier's page.
     */
    private void initData() {
        EasyHttpManager.vipPrice("vip")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<VipChargeBean>() {
                    @Override
                    public void onNext(VipChargeBean vipChargeBeans) {
                        // A response that arrives after the popup has closed is dropped, and
                        // because this request runs only once, that price stays 0 for the popup's
                        // lifetime.
                        if (!popupWindow.isShowing() || vipChargeBeans == null || vipChargeBeans.getList().size() <= 0) {
                            return;
                        }
                        // Only the first plan in the list counts: its sale price when it is marked
                        // "YES" as an activity, otherwise its regular price.
                        if (vipChargeBeans.getList().get(0).getIsActivity().equals("YES")) {
                            vipPrice = vipChargeBeans.getList().get(0).getSalePrice();
                        } else {
                            vipPrice = vipChargeBeans.getList().get(0).getPrice();
                        }
                        if (descriptionList.get(banner.getBannerCurrentItem()).getType() == 1) {
                            setButText("VIP", StringUtils.changeNumOfNoBits(String.valueOf(vipPrice)));
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        // Errors are shown only while the popup is still visible, and the price
                        // field keeps its previous value.
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
        EasyHttpManager.vipPrice("svip")
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<VipChargeBean>() {
                    @Override
                    public void onNext(VipChargeBean vipChargeBean) {
                        if (!popupWindow.isShowing() || vipChargeBean == null || vipChargeBean.getList().size() <= 0) {
                            return;
                        }
                        if (vipChargeBean.getList().get(0).getIsActivity().equals("YES")) {
                            svipPrice = vipChargeBean.getList().get(0).getSalePrice();
                        } else {
                            svipPrice = vipChargeBean.getList().get(0).getPrice();
                        }
                        // Same rule as the VIP request, except that the button is updated only
                        // while an SVIP page (type 2) is shown.
                        if (descriptionList.get(banner.getBannerCurrentItem()).getType() == 2) {
                            setButText("SVIP", StringUtils.changeNumOfNoBits(String.valueOf(svipPrice)));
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
     * Binds the banner to the perk list, opens it at index and fills the title, description and
     * button for that page; the button starts with price "0" because no price has arrived yet.
     */
    private void initView() {
        // Must come before setBannerData and the index lookups below, which read descriptionList.
        getBannerData();
        banner = view.findViewById(R.id.banner);
        tv_describe = view.findViewById(R.id.tv_describe);
        tv_title = view.findViewById(R.id.tv_title);
        tv_next = view.findViewById(R.id.tv_next);
        banner.setBannerData(R.layout.layout_vip_description_banner_item, descriptionList);
        // Each banner page shows only the image resource of its perk.
        banner.loadImage((banner, model, view, position) -> {
            ImageView iv_content = view.findViewById(R.id.iv_content);
            iv_content.setImageResource(((VipDescriptionBean) model).getRes());
        });
        banner.setBannerCurrentItem(index);
        tv_title.setText(descriptionList.get(index).getTitle());
        tv_describe.setText(descriptionList.get(index).getDescription());
        setButText(descriptionList.get(index).getType() == 1 ? "VIP" : "SVIP", "0");
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Guards the list lookup against a position beyond the ten perks.
                if (position < descriptionList.size()) {
                    String titleName;
                    String price;
                    // Uses whichever price has arrived; before its response the field is still 0,
                    // so that value is shown.
                    if (descriptionList.get(position).getType() == 1) {
                        titleName = "VIP";
                        price = StringUtils.changeNumOfNoBits(String.valueOf(vipPrice));
                    } else {
                        titleName = "SVIP";
                        price = StringUtils.changeNumOfNoBits(String.valueOf(svipPrice));
                    }
                    tv_title.setText(descriptionList.get(position).getTitle());
                    tv_describe.setText(descriptionList.get(position).getDescription());
                    setButText(titleName, price);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing and the popup stays open.
                if (listener != null) {
                    // The second argument is the perk type, 1 for VIP or 2 for SVIP, not the page
                    // position; clicking on page 9, for example, passes 2.
                    listener.onItemClick(v, descriptionList.get(banner.getBannerCurrentItem()).getType());
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds ten fixed perks in display order: the first eight (pages 0 to 7) are VIP, type 1, and
     * the last two (pages 8 and 9) are SVIP, type 2.
     */
    private void getBannerData() {
        List<VipDescriptionBean> list = new ArrayList<>();
        list.add(new VipDescriptionBean(1, "会员身份标识", "VIP期限内用户会拥有专属身份铭牌，让你在夜探的各个位置“独树一帜”，比他人更特别。", R.mipmap.icon_vip_svip));
        list.add(new VipDescriptionBean(1, "醒目红名", "VIP期限内用户昵称会变为红色，让你在夜探的各个位置异常醒目，比他人更特别。", R.mipmap.icon_vip_red_name));
        list.add(new VipDescriptionBean(1, "查看谁看过我", "成为会员可以查看看过你，喜欢你的人，所有喜欢你的人统统出现在你面前，不让缘分错过！", R.mipmap.icon_vip_who_see_me));
        list.add(new VipDescriptionBean(1, "查看他人车辆信息", "成为会员可以查看他人车辆信息，人群中寻找更有实力的玩伴，定位更加精确！", R.mipmap.icon_vip_car));
        list.add(new VipDescriptionBean(1, "更多打招呼的次数", "成为VIP打招呼的次数由普通人的5次增加为20次，升级为SVIP更有50次，机会多多！", R.mipmap.icon_vip_hello));
        list.add(new VipDescriptionBean(1, "主页信息置顶", "会员可以在个人动态列表内置顶一条最想别人看到的动态，让访客一眼就看到最完美的你。", R.mipmap.icon_vip_top));
        list.add(new VipDescriptionBean(1, "生日专享礼包", "会员可以在生日那一天收到夜探官方送的生日大礼包，让你成为全平台最幸福的那一个宠儿。", R.mipmap.icon_vip_birthday));
        list.add(new VipDescriptionBean(1, "会员折扣日", "会员可以在官方会员折扣日享受全平台折扣优惠，你消费我买单。", R.mipmap.icon_vip_zhekou));
        list.add(new VipDescriptionBean(2, "到店上墙提醒", "SVIP会员专享特权，到店核销后会在店大屏、广播夜探SVIP用户到店消费，让你成为全场的焦点。", R.mipmap.icon_vip_come));
        list.add(new VipDescriptionBean(2, "创建个人圈子", "有且仅有SVIP才能创建一个属于自己的圈子，积攒人气，让你成为全平台最靓的那个仔。", R.mipmap.icon_vip_circle));
        descriptionList = list;
    }


    public void setOnItemClickListener(BottomVipDescriptionPopup.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Despite its name, the second parameter receives the type of the current perk.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
