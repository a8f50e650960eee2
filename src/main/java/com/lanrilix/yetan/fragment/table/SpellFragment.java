/*
 * Collects the options for opening a shared table: head count, sex, age range, join permission and
 * payment type. Each one is written into a shared TableParams as soon as it changes. intData
 * stores defaults that match the views initView marks as selected. setMemberData later replaces
 * the head-count cap with the seat's maxNum. Choosing a custom age opens a popup with a two-thumb
 * bar, whose values setAge formats and stores. The NextStateListener is told whether the
 * head-count field is non-empty, and no other option affects that state.
 */
package com.lanrilix.yetan.fragment.table;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.widget.DoubleHeadedDragonBar;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableParams;

public class SpellFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener, DoubleHeadedDragonBar.DhdBarCallBack {

    private ImageView close;
    private TextView tv_age;
    private DoubleHeadedDragonBar seekBar;
    private int[] location;
    private View view;
    private PopupWindow popupWindow;
    private EditText et_count;
    /**
     * minCount is the starting and reset head count; maxCount is the upper bound, 15 until
     * setMemberData reads the seat's maxNum.
     */
    int minCount = 2;
    int maxCount = 15;
    private TextView tv_sex_unlimited, tv_male, tv_female, tv_age_unlimited,
            tv_agree, tv_meet_conditions, tv_age_select, tv_age_custom;
    private TableParams tableParams;
    private NextStateListener stateListener;
    /**
     * Mirrors the last changeState result; it starts true to match the initial count of 2.
     */
    private boolean isChoose = true;
    private TextView tv_pay_aa;
    private TextView tv_my_treat;
    private TextView tv_recommend_count;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_spell_layout;
    }

    @Override
    protected void initView(View view) {
        et_count = findView(R.id.et_count);
        tv_sex_unlimited = findView(R.id.tv_sex_unlimited);
        tv_male = findView(R.id.tv_male);
        tv_female = findView(R.id.tv_female);
        tv_age_unlimited = findView(R.id.tv_age_unlimited);
        tv_age_custom = findView(R.id.tv_age_custom);
        tv_age_select = findView(R.id.tv_age_select);
        tv_agree = findView(R.id.tv_agree);
        tv_meet_conditions = findView(R.id.tv_meet_conditions);
        tv_pay_aa = findView(R.id.tv_pay_aa);
        tv_my_treat = findView(R.id.tv_my_treat);
        tv_recommend_count = findView(R.id.tv_recommend_count);
        tv_age_select.setVisibility(View.GONE);
        tv_sex_unlimited.setSelected(true);
        tv_age_unlimited.setSelected(true);
        tv_agree.setSelected(true);
        tv_pay_aa.setSelected(true);
    }

    @Override
    protected void bindEvent() {
        tv_sex_unlimited.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_age_unlimited.setOnClickListener(this);
        tv_age_custom.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_meet_conditions.setOnClickListener(this);
        tv_pay_aa.setOnClickListener(this);
        tv_my_treat.setOnClickListener(this);
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Only the upper bound is enforced here. With maxCount 15, typing "20" rewrites
                // the text to "15". That rewrite fires this callback again with "15", which
                // passes.
                if (!TextUtils.isEmpty(str) && Integer.parseInt(str) > maxCount) {
                    str = String.valueOf(maxCount);
                    et_count.setText(str);
                    et_count.setSelection(et_count.getText().length());
                }
                // Every edit is stored, including an empty string, which makes changeState report
                // false.
                tableParams.setPeopleNum(str);
                changeState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void intData() {
        // These defaults match the views selected in initView: sex "3" for unlimited, age range
        // "1" for unlimited, permission "YES" and pay "AA".
        et_count.setText("" + minCount);
        tv_recommend_count.setText(String.format("(最大人数%s人)", maxCount));
        tableParams.setPeopleNum("" + minCount);
        tableParams.setSex("3");
        tableParams.setAgeRange("1");
        tableParams.setPermission("YES");
        tableParams.setPayType("AA");
    }

    public void setMemberData() {

        // A maxNum of 0 falls back to 15. If the current count exceeds the new cap it resets to
        // minCount, not to the cap: a count of 10 with a cap of 6 becomes 2. Empty text leaves the
        // stored head count untouched.
        maxCount = tableParams.getMaxNum();
        if (maxCount == 0) {
            maxCount = 15;
        }
        if (!TextUtils.isEmpty(et_count.getText().toString())) {
            if (Integer.parseInt(et_count.getText().toString()) > maxCount) {
                et_count.setText("" + minCount);
                et_count.setSelection(et_count.getText().toString().length());
                tableParams.setPeopleNum("" + minCount);
            } else {
                tableParams.setPeopleNum(et_count.getText().toString());
            }
        }
        tv_recommend_count.setText(String.format("(最大人数%s人)", maxCount));
    }

    public void setTableParams(TableParams tableParams) {
        this.tableParams = tableParams;
    }

    public void setStateListener(NextStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sex_unlimited:
                tv_sex_unlimited.setSelected(true);
                tv_male.setSelected(false);
                tv_female.setSelected(false);
                // The sex buttons map to codes "3" (unlimited), "1" and "2", and exactly one
                // button stays selected.
                tableParams.setSex("3");
                changeState();
                break;
            case R.id.tv_male:
                tv_sex_unlimited.setSelected(false);
                tv_male.setSelected(true);
                tv_female.setSelected(false);
                tableParams.setSex("1");
                changeState();
                break;
            case R.id.tv_female:
                tv_sex_unlimited.setSelected(false);
                tv_male.setSelected(false);
                tv_female.setSelected(true);
                tableParams.setSex("2");
                changeState();
                break;
            case R.id.tv_age_unlimited:
                tv_age_unlimited.setSelected(true);
                tv_age_custom.setSelected(false);
                tableParams.setAgeRange("1");
                tv_age_select.setVisibility(View.GONE);
                changeState();
                break;
            case R.id.tv_age_custom:
                tv_age_unlimited.setSelected(false);
                tv_age_custom.setSelected(true);
                // The placeholder range of 0 to 18 is overwritten by showPopup immediately after.
                tableParams.setAgeRange("2");
                tableParams.setAgeStart("0");
                tableParams.setAgeEnd("18");
                // The keyboard is closed first so it does not cover the popup.
                closeKeyboard(mContext);
                showPopup();
                changeState();
                break;
            case R.id.tv_agree:
                tv_agree.setSelected(true);
                tv_meet_conditions.setSelected(false);
                tableParams.setPermission("YES");
                changeState();
                break;
            case R.id.tv_meet_conditions:
                tv_agree.setSelected(false);
                tv_meet_conditions.setSelected(true);
                tableParams.setPermission("NO");
                changeState();
                break;
            case R.id.tv_pay_aa:
                tv_pay_aa.setSelected(true);
                tv_my_treat.setSelected(false);
                tableParams.setPayType("AA");
                changeState();
                break;
            case R.id.tv_my_treat:
                tv_pay_aa.setSelected(false);
                tv_my_treat.setSelected(true);
                tableParams.setPayType("ALL");
                changeState();
                break;
            case R.id.close:
                // Dismissing runs the listener that restores the window alpha to 1.
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    public void showPopup() {
        // Built once and reused on later opens, so the bar keeps its last thumb positions.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_age_pop, null);
            close = view.findViewById(R.id.close);
            tv_age = view.findViewById(R.id.tv_age);
            seekBar = view.findViewById(R.id.seekBar);
            seekBar.setMinValue(0);
            // The bar spans 0 to 22, and that span is offset by the start value below.
            seekBar.setMaxValue(22);
            seekBar.setCallBack(this);
            close.setOnClickListener(this);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            });
        }
        // The window is dimmed to half alpha while the popup shows; the dismiss listener undoes
        // this.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        // Offsets the bar's range by its start value. For a start value of 18 the range is 18 to
        // 40, and setAge shows 40 as "40+".
        setAge(seekBar.getStartValue() + seekBar.getMinValue(), seekBar.getStartValue() + seekBar.getMaxValue());

        tableParams.setAgeStart(String.valueOf(seekBar.getStartValue() + seekBar.getMinValue()));
        tableParams.setAgeEnd(String.valueOf(seekBar.getStartValue() + seekBar.getMaxValue()));
    }

    /**
     * Only the head-count text decides readiness; every other option always holds a value.
     */
    private void changeState() {
        if (!TextUtils.isEmpty(et_count.getText().toString().trim())) {
            isChoose = true;
            if (stateListener != null) {
                stateListener.changeState(true);
            }
        } else {
            isChoose = false;
            if (stateListener != null) {
                stateListener.changeState(false);
            }
        }
    }

    @Override
    public boolean getState() {
        return isChoose;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onEndTouch(int min, int max) {
        setAge(min, max);
    }

    private void setAge(int min, int max) {
        // A max of 40 is shown as open-ended: (18, 40) gives "18-40+ 岁" and (40, 40) gives "40+
        // 岁". Equal values show a single age, so (25, 25) gives "25 岁".
        if (min != max) {
            if (max == 40) {
                tv_age.setText(String.format("%s-40+ 岁", String.valueOf(min)));
            } else {
                tv_age.setText(String.format("%s-%s 岁", String.valueOf(min), String.valueOf(max)));
            }
        } else {
            if (max == 40) {
                tv_age.setText(String.format("%s+ 岁", String.valueOf(max)));
            } else {
                tv_age.setText(String.format("%s 岁", String.valueOf(max)));
            }
        }
        tableParams.setAgeStart(String.valueOf(min));
        tableParams.setAgeEnd(String.valueOf(max));
        tv_age_select.setVisibility(View.VISIBLE);
        // The summary drops the spaces and widens the dash, so "18-30 岁" becomes "18 - 30岁".
        tv_age_select.setText(tv_age.getText().toString().replace(" ", "").replace("-", " - "));
    }
}
