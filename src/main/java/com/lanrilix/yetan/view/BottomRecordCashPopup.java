/*
 * Shows a bottom sheet of four record-type chips that the user toggles, then returns the chosen
 * type string on confirm. showPopupWindow builds the window once and dims the activity behind it.
 * initView highlights the chip that matches the initial type, and getTypeChange keeps position and
 * type in step as chips are tapped. At most one chip is highlighted, and tapping the highlighted
 * one clears the choice.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrilix.yetan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 流水类型
 */
public class BottomRecordCashPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private Activity context;
    private View view;
    private int[] location;
    private TextView tvBar, tvYetan, tvRechargeWithdrawal, tvOfficialServices;
    private TextView tvConfirm;
    /**
     * Index into both types and tvs, or -1 when nothing is selected.
     */
    int position = -1;//选中的位置
    /**
     * Value sent on confirm: one of types, null after a chip is cleared, or the constructor's
     * value unchanged if it matched none.
     */
    String type;//当前类型
    private OnItemClickListener listener;
    private List<TextView> tvs = new ArrayList<>();
    /**
     * Same order as tvs in initView: index 0 is the bar chip, 1 the yetan chip, 2
     * recharge/withdrawal and 3 official services.
     */
    private String[] types = new String[]{"bar", "coin", "pay", "service"};


    public BottomRecordCashPopup(Activity context, String type) {
        this(context, type, null);
    }

    public BottomRecordCashPopup(Activity context, String type, OnItemClickListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public void showPopupWindow() {

        // Built once; later shows reuse the window and keep the current selection.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_record_cash_layout, null);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.setOnDismissListener(() -> {
                // 关闭窗口时恢复背景透明度
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            });
            initView();
        }

        //改变背景透明度
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    private void initView() {
        tvBar = view.findViewById(R.id.tv_bar);
        tvYetan = view.findViewById(R.id.tv_yetan);
        tvRechargeWithdrawal = view.findViewById(R.id.tv_recharge_withdrawal);
        tvOfficialServices = view.findViewById(R.id.tv_official_services);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        tvs.add(tvBar);
        tvs.add(tvYetan);
        tvs.add(tvRechargeWithdrawal);
        tvs.add(tvOfficialServices);

        tvConfirm.setOnClickListener(this);
        tvBar.setOnClickListener(this);
        tvYetan.setOnClickListener(this);
        tvRechargeWithdrawal.setOnClickListener(this);
        tvOfficialServices.setOnClickListener(this);

        // An empty or null type leaves every chip plain. Example: type "pay" matches index 2, so
        // tvRechargeWithdrawal is highlighted and position becomes 2.
        if (TextUtils.isEmpty(type)) {
            return;
        } else {
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(type)) {
                    position = i;
                    type = types[i];
                    tvs.get(i).setTextColor(context.getResources().getColor(R.color.white));
                    tvs.get(i).setBackgroundResource(R.drawable.shape_solid_r67f99e8);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    // type may be null here when the user has cleared the selection.
                    listener.onItemClick(tvConfirm, type);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_bar:
                getTypeChange(0);
                break;
            case R.id.tv_yetan:
                getTypeChange(1);
                break;
            case R.id.tv_recharge_withdrawal:
                getTypeChange(2);
                break;
            case R.id.tv_official_services:
                getTypeChange(3);
                break;
        }
    }

    /**
     * Resets all chips to the plain style, then toggles. Example: with position 2, tapping chip 2
     * gives position -1 and type null; tapping chip 0 instead gives position 0 and type "bar",
     * with that chip highlighted.
     */
    private void getTypeChange(int pos) {
        for (int i = 0; i < tvs.size(); i++) {
            tvs.get(i).setTextColor(context.getResources().getColor(R.color.color_666666));
            tvs.get(i).setBackgroundResource(R.drawable.shape_solid_r6eeeeee);
        }

        if (position == pos) {
            position = -1;
            type = null;
        } else {
            position = pos;
            type = types[pos];
            tvs.get(pos).setTextColor(context.getResources().getColor(R.color.white));
            tvs.get(pos).setBackgroundResource(R.drawable.shape_solid_r67f99e8);
        }
    }

    //设置监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * type is the selected string or null, as described for the type field.
         */
        void onItemClick(View view, String type);
    }
}
