/*
 * Bottom sheet that loads a user's verified car list from the server and shows each car's model
 * name in a banner. showPopupWindow builds the popup once, dims the activity window and triggers
 * initData, which picks an endpoint by comparing the given pin with the signed-in user's pin. The
 * response is bound through initView only while the popup is still showing. The loaded flag
 * records that binding so later shows stop requesting.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.http.AnalysisException;
import com.basic.modular.http.ResultObserver;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.CarListBean;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.stx.xhb.xbanner.XBanner;

public class BottomCarPopup {

    private PopupWindow popupWindow;
    private View view;
    private Activity context;
    private int[] location;
    private XBanner banner;
    String pin;
    private OnItemClickListener listener;
    /**
     * Set only when a response arrives while the popup is showing; it stays false after an error
     * or after a response that comes back once the popup is closed.
     */
    private boolean loaded;

    public BottomCarPopup(Activity context,String pin) {
        this(context,pin,null);
    }

    public BottomCarPopup(Activity context,String pin, OnItemClickListener listener) {
        this.context = context;
        this.pin = pin;
        this.listener = listener;
    }

    /**
     * Keeps the current listener, unlike the other overload, which overwrites it even with null.
     */
    public void showPopupWindow() {
        showPopupWindow(listener);
    }

    public void showPopupWindow(OnItemClickListener listener) {
        this.listener = listener;
        // Built once. The car list request runs on the first show and again on later shows
        // until a result has been bound.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_car_layout, null);
            popupWindow.setContentView(view);
            // 设置PopupWindow可获得焦点
            popupWindow.setFocusable(true);
            // 设置popupwindow的显示和隐藏动画
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            // Puts the activity window back to full opacity when the popup closes.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            });
            initData();
        } else if (!loaded) {
            initData();
        }
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        context.getWindow().setAttributes(attributes);
        // Anchored to the bottom-left of the activity window, with the negated y recorded at build
        // time as the offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, 0, -location[1]);
    }

    /**
     * The signed-in user's own cars come from the plain list endpoint and anyone else's come from
     * the pin-based one; both go through the shared scheduler transformer before subscribing.
     */
    private void initData() {
        (pin.equals(MyApplication.getApplication().getUserPin())
                ? EasyHttpManager.driveLicenseList()
                : EasyHttpManager.driveLicenseListByPin(pin))
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<CarListBean>(){
                    // A result that arrives after the popup has closed is dropped and loaded stays
                    // false, so the next show sends the request again.
                    @Override
                    public void onNext(CarListBean list) {
                        if (popupWindow.isShowing()) {
                            loaded = true;
                            initView(list);
                        }
                    }
                    // Error toasts appear only while the popup is visible, so a failure after
                    // dismissal is silent.
                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        if (popupWindow.isShowing()) {
                            ToastUtil.showToast(context, e.getMsg());
                        }
                    }
                });
    }

    private void initView(CarListBean carListBean) {
        // A null or empty list only shows a toast and leaves the banner unbound; loaded is already
        // true at this point, so no retry follows.
        if (carListBean==null||carListBean.getList().isEmpty()){
            ToastUtil.showToast(context, "暂无认证车辆");
            return;
        }
        banner = (XBanner) view.findViewById(R.id.banner);
        // 绑定布局
        banner.setBannerData(R.layout.layout_car_list_banner_item, carListBean.getList());
        // 显示车型名称
        banner.loadImage((banner, model, view, position) ->{
            TextView item_tv_name = view.findViewById(R.id.tv_name);
            item_tv_name.setText(carListBean.getList().get(position).getModel());
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

}
