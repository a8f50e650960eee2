/*
 * Bottom sheet with two share options; a tap is passed to an optional listener as position 0 or 1,
 * and then the sheet closes. The popup is built and wired once on the first showPopupWindow call
 * and reused afterwards. Each show dims the activity window, and the dismiss listener undoes the
 * dim.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanrilix.yetan.R;

public class BottomOtherPaySharePopup implements View.OnClickListener{

    private PopupWindow popupWindow;
    private View view;
    private LinearLayout llShareFriend;
    private LinearLayout llShareWechat;
    private Activity context;
    private int[] location;
    private OnItemClickListener listener;


    public BottomOtherPaySharePopup(Activity context) {
        this(context,null);
    }

    public BottomOtherPaySharePopup(Activity context,OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_other_pay_share_layout, null);
            popupWindow.setContentView(view);
            // 设置PopupWindow可获得焦点
            popupWindow.setFocusable(true);
            // 设置popupwindow的显示和隐藏动画
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The negated y of this position is the bottom offset used by every show.
            location = new int[2];
            view.getLocationOnScreen(location);
            // Clears both the half alpha and the dim flag set on each show.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                attributes.alpha = 1f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(attributes);
            });
            initView();
        }
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        context.getWindow().setAttributes(attributes);
        popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, 0, -location[1]);
    }

    private void initView() {
        llShareFriend = (LinearLayout) view.findViewById(R.id.ll_share_friend);
        llShareWechat = (LinearLayout) view.findViewById(R.id.ll_share_we_chat);
        // Both rows route to this class's onClick, which tells them apart by id.
        llShareFriend.setOnClickListener(this);
        llShareWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The friend row maps to 0 and the WeChat row to 1; any other id is ignored and the sheet
        // stays open.
        switch (view.getId()) {
            case R.id.ll_share_friend:{
                callBack(view,0);
                break;
            }
            case R.id.ll_share_we_chat:{
                callBack(view,1);
                break;
            }
            default:break;
        }
    }

    /**
     * Notifies the listener first, then closes the sheet only if it is still visible; with no
     * listener, a tap just closes it.
     */
    private void callBack(View view,int position){
        if (listener!=null){
            listener.onItemClick(view,position);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

}
