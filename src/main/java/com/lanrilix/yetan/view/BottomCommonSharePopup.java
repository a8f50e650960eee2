/*
 * Bottom sheet of seven share targets that reports the tapped one to a listener and then closes.
 * showPopupWindow builds and wires the popup once, dims the activity window on every show, and the
 * class itself is the click handler for every option row. onClick maps each row id to a fixed
 * position and, for all rows except the friend row, to the ShareSDK platform looked up by name.
 * callBack hands these to the listener and dismisses the sheet.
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

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanrilix.yetan.R;

public class BottomCommonSharePopup implements View.OnClickListener{

    private PopupWindow popupWindow;
    private View view;
    private LinearLayout ll_share_friend;
    private LinearLayout ll_share_we_chat;
    private LinearLayout ll_share_qq;
    private LinearLayout ll_share_qq_zone;
    private LinearLayout ll_share_sina;
    private LinearLayout ll_share_wechat_circle;
    private LinearLayout ll_share_douyin;
    private Activity context;
    private int[] location;
    /**
     * Optional; when it is null, a tap only closes the popup.
     */
    private OnItemClickListener listener;


    public BottomCommonSharePopup(Activity context) {
        this(context,null);
    }

    public BottomCommonSharePopup(Activity context,OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showPopupWindow() {
        // Built and wired only on the first call; later calls reuse the same window and views.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_share_layout, null);
            popupWindow.setContentView(view);
            // 设置PopupWindow可获得焦点
            popupWindow.setFocusable(true);
            // 设置popupwindow的显示和隐藏动画
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            // On close, this restores the half alpha and also clears the dim flag added at show
            // time, so the activity looks as it did before the show.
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
        // Anchored to the bottom start edge, with the negated y recorded at build time as the
        // offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.START, 0, -location[1]);
    }

    private void initView() {
        ll_share_friend = (LinearLayout) view.findViewById(R.id.ll_share_friend);
        ll_share_we_chat = (LinearLayout) view.findViewById(R.id.ll_share_we_chat);
        ll_share_qq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        ll_share_qq_zone = (LinearLayout) view.findViewById(R.id.ll_share_qq_zone);
        ll_share_sina = (LinearLayout) view.findViewById(R.id.ll_share_sina);
        ll_share_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_share_wechat_circle);
        ll_share_douyin = (LinearLayout) view.findViewById(R.id.ll_share_douyin);
        // Every row shares this class's onClick, which tells the rows apart by view id.
        ll_share_friend.setOnClickListener(this);
        ll_share_we_chat.setOnClickListener(this);
        ll_share_qq.setOnClickListener(this);
        ll_share_qq_zone.setOnClickListener(this);
        ll_share_sina.setOnClickListener(this);
        ll_share_wechat_circle.setOnClickListener(this);
        ll_share_douyin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Positions are fixed: friend 0, Wechat 1, QQ 2, QZone 3, SinaWeibo 4, WechatMoments 5,
        // Douyin 6. The friend row passes no platform, so a listener receives a null Platform for
        // position 0. Unknown ids do nothing and leave the sheet open.
        switch (view.getId()) {
            case R.id.ll_share_douyin:{
                callBack(view,6,ShareSDK.getPlatform(Douyin.NAME));
                break;
            }
            case R.id.ll_share_friend:{
                callBack(view,0,null);
                break;
            }
            case R.id.ll_share_qq:{
                callBack(view,2,ShareSDK.getPlatform(QQ.NAME));
                break;
            }
            case R.id.ll_share_qq_zone:{
                callBack(view,3,ShareSDK.getPlatform(QZone.NAME));
                break;
            }
            case R.id.ll_share_sina:{
                callBack(view,4,ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            }
            case R.id.ll_share_we_chat:{
                callBack(view,1,ShareSDK.getPlatform(Wechat.NAME));
                break;
            }
            case R.id.ll_share_wechat_circle:{
                callBack(view,5,ShareSDK.getPlatform(WechatMoments.NAME));
                break;
            }
            default:break;
        }
    }

    /**
     * Calls the listener first, then closes the popup only if it is still showing.
     */
    private void callBack(View view,int position,Platform platform){
        if (listener!=null){
            listener.onItemClick(view,position,platform);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, Platform platform);
    }

}
