/*
 * Shows nearby people as a picture view and a list view, two fragments stacked in one container
 * with one visible at a time, plus a bottom filter popup. Filter values (sex, age range,
 * online-only, wealth-level display) are loaded from an ACache JSON entry, edited in the popup,
 * saved back under the same key on confirm, and pushed to both fragments. The user's own profile
 * is fetched at startup. Until that profile arrives the popup will not open, and the profile's
 * level decides whether the wealth-level option is available.
 */
package com.lanrilix.yetan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.DoubleHeadedDragonBar;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.FiltrateDataBean;
import com.lanrilix.yetan.fragment.community.near.NearPeopleListFragment;
import com.lanrilix.yetan.fragment.community.near.NearPeoplePicFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

/**
 * Implements the age bar callback, the switch listener, the picture fragment's pair callback and
 * the presenter's user-info view so that all of them report back into the shared filter fields.
 */
public class LookNearActivity extends BaseActivity<ModelPresenter> implements DoubleHeadedDragonBar.DhdBarCallBack, SwitchButton.OnCheckedChangeListener, NearPeoplePicFragment.PairListener, PresenterView.UserInfoView {

    /**
     * True while the picture fragment is the visible one; the switch button flips it with each
     * toggle.
     */
    private boolean isNearPic = true;
    private ImageView iv_back, iv_switch, iv_filtrate, iv_close;
    private TextView tv_all, tv_male, tv_female, tv_age, tv_determine;
    private DoubleHeadedDragonBar seekBar;
    private SwitchButton switch_see, switch_level;
    private RelativeLayout rl_level;
    private PopupWindow popupWindow;
    private NearPeoplePicFragment picFragment;
    private NearPeopleListFragment listFragment;
    private View view;
    UserSelfBean userBean;
    // 过滤参数
    private int sexType, gteAge = 18, ltAge = 40, online;
    /**
     * Restored from the cache in intData, but overwritten once the profile arrives: false for
     * level 1, true otherwise.
     */
    private boolean showWealthLevel;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.look_near_layout);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_switch = findViewById(R.id.iv_switch);
        iv_filtrate = findViewById(R.id.iv_filtrate);
        picFragment = new NearPeoplePicFragment();
        picFragment.setPairListener(this);
        listFragment = new NearPeopleListFragment();
    }

    @Override
    protected void intData() {
        // Restores the last confirmed filter. When the key is missing or empty, the defaults above
        // stay in place: ages 18 to 40, sex 0, online 0, level display false.
        String filtrate = ACache.get(this).getAsString("filtrate");
        if (!TextUtils.isEmpty(filtrate)) {
            FiltrateDataBean filtrateDataBean = JSON.parseObject(filtrate, FiltrateDataBean.class);
            gteAge = filtrateDataBean.getGteAge();
            ltAge = filtrateDataBean.getLtAge();
            online = filtrateDataBean.getOnline();
            sexType = filtrateDataBean.getSexType();
            showWealthLevel = filtrateDataBean.isShowWealthLevel();
        }
        // Both fragments are added once and kept; switching views later only shows or hides them,
        // so each keeps its state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, picFragment)
                .add(R.id.container, listFragment)
                .show(picFragment)
                .hide(listFragment)
                .commit();

        // Requests the user's own profile behind a loading dialog; getSelfInfoResult dismisses it.
        getData();
    }

    private void getData() {
        SvgDialogLoadingManager.showProgressDialog(LookNearActivity.this);
        presenter.getSelfInfo();
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        iv_filtrate.setOnClickListener(this);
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
            case R.id.iv_switch:
                // Swaps which fragment is shown and updates the icon.
                if (isNearPic) {
                    iv_switch.setImageResource(R.mipmap.icon_near_list);
                    getSupportFragmentManager().beginTransaction().show(listFragment).hide(picFragment).commit();
                    isNearPic = false;
                } else {
                    iv_switch.setImageResource(R.mipmap.icon_near_pic);
                    getSupportFragmentManager().beginTransaction().show(picFragment).hide(listFragment).commit();
                    isNearPic = true;
                }
                break;
            case R.id.iv_filtrate:
                showPopup();
                break;
            case R.id.iv_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_all:
                // Sex codes used by the filter: 0 for all, 1 for male, 2 for female. Exactly one
                // of the three labels stays selected.
                sexType = 0;
                tv_all.setSelected(true);
                tv_male.setSelected(false);
                tv_female.setSelected(false);
                break;
            case R.id.tv_male:
                sexType = 1;
                tv_all.setSelected(false);
                tv_male.setSelected(true);
                tv_female.setSelected(false);
                break;
            case R.id.tv_female:
                sexType = 2;
                tv_all.setSelected(false);
                tv_male.setSelected(false);
                tv_female.setSelected(true);
                break;
            case R.id.tv_determine:
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                // Confirming saves the current values as JSON under the same "filtrate" key that
                // intData reads, then passes them to both fragments so the hidden one is already
                // filtered when shown.
                FiltrateDataBean dataBean = new FiltrateDataBean();
                dataBean.setGteAge(gteAge);
                dataBean.setLtAge(ltAge);
                dataBean.setOnline(online);
                dataBean.setSexType(sexType);
                dataBean.setShowWealthLevel(showWealthLevel);
                ACache.get(this).put("filtrate", JSON.toJSONString(dataBean));
                if (picFragment != null) {
                    picFragment.filtrateData(gteAge, ltAge, online,sexType, showWealthLevel);
                }
                if (listFragment != null) {
                    listFragment.filtrateData(gteAge, ltAge, online, sexType,showWealthLevel);
                }
                break;
            case R.id.rl_level:
                ToastUtil.showToast(LookNearActivity.this, "该功能为会员特权");
                break;
            default:
                break;
        }
    }

    /**
     * 底部弹窗
     */
    private int[] location;

    public void showPopup() {
        // Does nothing until getSelfInfoResult has stored the profile, because the level check
        // below needs it.
        if (userBean == null) {
            return;
        }
        // The popup and its views are built once and reused. setCurrentValue and the level
        // restriction therefore run only on the first open, and later opens show the views as last
        // left.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(LookNearActivity.this).inflate(R.layout.filtrate_pop, null);
            iv_close = view.findViewById(R.id.iv_close);
            tv_all = view.findViewById(R.id.tv_all);
            tv_male = view.findViewById(R.id.tv_male);
            tv_female = view.findViewById(R.id.tv_female);
            tv_age = view.findViewById(R.id.tv_age);
            // Initial label for the full range; setCurrentValue replaces it with the stored ages
            // straight away.
            tv_age.setText(String.format("%s-%s", "18", "40+"));
            seekBar = (DoubleHeadedDragonBar) view.findViewById(R.id.seekBar);
            // The bar's range of 0 to 22 matches ages 18 to 40 through the offset of 18 used in
            // setCurrentValue, where 22 + 18 = 40.
            seekBar.setMinValue(0);
            seekBar.setMaxValue(22);
            switch_see = view.findViewById(R.id.switch_see);
            switch_level = view.findViewById(R.id.switch_level);
            tv_determine = view.findViewById(R.id.tv_determine);
            rl_level = view.findViewById(R.id.rl_level);

            iv_close.setOnClickListener(this);
            tv_all.setOnClickListener(this);
            tv_male.setOnClickListener(this);
            tv_female.setOnClickListener(this);
            seekBar.setCallBack(this);
            switch_see.setOnCheckedChangeListener(this);
            switch_level.setOnCheckedChangeListener(this);
            tv_determine.setOnClickListener(this);

            // 设置当前筛选条件
            setCurrentValue();
            // 普通会员不能查看豪气值
            if (userBean.getUserLevel() == 1) {
                // For level-1 users the level switch is disabled and a tap on its row shows the
                // member-only toast instead.
                rl_level.setOnClickListener(this);
                switch_level.setEnabled(false);
            }
            // 设置视图
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // The content view's screen position is read once here; its y value sets the offset
            // every time the popup is shown.
            location = new int[2];
            view.getLocationOnScreen(location);

            // Restores full window brightness whenever the popup closes, undoing the dimming
            // applied before each show.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            });
        }

        // Dims the window to half opacity while the popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Both switches share this listener and are told apart by id: switch_see maps to online 1
        // or 0, and switch_level maps to showWealthLevel.
        if (view.getId() == R.id.switch_see) {
            if (isChecked) {
                online = 1;
            } else {
                online = 0;
            }
        } else if (view.getId() == R.id.switch_level) {
            if (isChecked) {
                showWealthLevel = true;
            } else {
                showWealthLevel = false;
            }
        }
    }

    @Override
    public void onEndTouch(int startIndex, int endIndex) {
        // The bar's two end values are stored directly as the age bounds, and the label is
        // refreshed from them.
        updateAgeText(startIndex, endIndex);
        gteAge = startIndex;
        ltAge = endIndex;
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * 设置当前筛选条件
     */
    private void setCurrentValue() {
        // Stored ages are shifted down by 18 to bar positions, so ages 18 and 40 become positions
        // 0 and 22.
        seekBar.updateValue(gteAge - 18, ltAge - 18);
        updateAgeText(gteAge, ltAge);
        if (sexType == 0) {
            tv_all.setSelected(true);
            tv_male.setSelected(false);
            tv_female.setSelected(false);
        } else if (sexType == 1) {
            tv_all.setSelected(false);
            tv_male.setSelected(true);
            tv_female.setSelected(false);
        } else if (sexType == 2) {
            tv_all.setSelected(false);
            tv_male.setSelected(false);
            tv_female.setSelected(true);
        }
        if (online == 1) {
            switch_see.setChecked(true);
        } else {
            switch_see.setChecked(false);
        }
        switch_level.setChecked(showWealthLevel);
    }

    private void updateAgeText(int min, int max) {
        // A maximum of 40 is shown as open-ended. Worked values: (25, 30) gives "25-30", (18, 40)
        // gives "18-40+", (30, 30) gives "30", and (40, 40) gives "40+".
        if (min != max) {// 取值不同
            if (max == 40) {// 如果右边取值为 40
                tv_age.setText(String.format("%s-40+", String.valueOf(min)));
            } else {
                tv_age.setText(String.format("%s-%s", String.valueOf(min), String.valueOf(max)));
            }
        } else {// 取值相同
            if (max == 40) {// 如果右边取值为 40
                tv_age.setText(String.format("%s+", String.valueOf(max)));
            } else {
                tv_age.setText(String.valueOf(max));
            }
        }
    }

    /**
     * 配对成功回调
     *
     * @param bean 用户实体
     */
    @Override
    public void pairSuccess(UserSelfBean bean) {
        // A successful pair from the picture fragment opens the pair screen, carrying the matched
        // user as the "user" extra.
        Intent intent = new Intent(LookNearActivity.this, PairActivity.class);
        intent.putExtra("user", bean);
        startActivity(intent);
    }

    @Override
    public void getUserInfoResult(UserSelfBean result, Object extra, String msg) {

    }

    @Override
    public void getSelfInfoResult(UserSelfBean result, Object extra, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // A null result means the profile request failed. userBean stays null, so the filter popup
        // keeps refusing to open.
        if (result == null) {
            ToastUtil.showToast(LookNearActivity.this, msg);
            return;
        }
        userBean = result;
        // Level 1 turns wealth-level display off in this screen and in both fragments; any other
        // level turns it on. This overrides the cached value restored in intData.
        if (userBean.getUserLevel() == 1) {
            showWealthLevel = false;
            picFragment.setUserLevelData(false);
            listFragment.setUserLevelData(false);
        } else {
            showWealthLevel = true;
            picFragment.setUserLevelData(true);
            listFragment.setUserLevelData(true);
        }
    }
}
