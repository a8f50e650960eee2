/*
 * Shows a user's profile fields in a tab; taps open the wealth level screen or the car popup. The
 * pin comes from the arguments, while the profile comes from outside through getUserInfoData.
 * showUserInfo fills the views once both the views and the profile exist, whichever comes second.
 */
package com.lanrilix.yetan.fragment.mine.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.level.LevelWealthActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.view.BottomCarPopup;

/**
 * The profile's information tab: account, city, birthday, signature, wealth level and, when
 * shown, the verified cars.
 */
public class UserInformationFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener {

    private TextView tvAccount, tvCity, tvBirthday, tvSign, tvWealth;
    private View rlCar;
    private String pin;
    private UserSelfBean userBean;
    private BottomCarPopup carPopup;

    public static UserInformationFragment newInstance(String pin) {
        Bundle bundle = new Bundle();
        bundle.putString("pin", pin);
        UserInformationFragment fragment = new UserInformationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_user_information;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // No presenter: this tab makes no requests of its own and only shows what getUserInfoData
        // hands it.
        return null;
    }

    @Override
    protected void initView(View contentView) {
        tvAccount = findView(R.id.tv_account);
        tvCity = findView(R.id.tv_city);
        tvBirthday = findView(R.id.tv_birthday);
        tvSign = findView(R.id.tv_sign);
        tvWealth = findView(R.id.tv_wealth);
        rlCar = findView(R.id.rl_car);
    }

    @Override
    protected void intData() {
        pin = getArguments().getString("pin");
        // Shows a profile that arrived before the views were made; with none yet, showUserInfo
        // returns at once.
        showUserInfo();
    }

    @Override
    protected void bindEvent() {
        findView(R.id.rl_wealth).setOnClickListener(this);
        rlCar.setOnClickListener(this);
    }

    /**
     * The profile may arrive before this tab's view exists; it is shown once the view is made.
     */
    public void getUserInfoData(UserSelfBean bean) {
        this.userBean = bean;
        // tvAccount is set in initView, so a non-null value means the views exist and can be
        // filled now.
        if (tvAccount != null) {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        if (userBean == null) {
            return;
        }
        tvAccount.setText(text(userBean.getAccount()));
        tvCity.setText(text(userBean.getCity()));
        tvBirthday.setText(text(userBean.getBirthday()));
        tvSign.setText(text(userBean.getSign()));
        // The level is shown after a fixed prefix, for example "Lv.3" for level 3.
        tvWealth.setText("Lv." + userBean.getWealthLevel());
        // Others see the cars only when the owner shows them (isShowCar 1).
        boolean isSelf = MyApplication.getApplication().getUserPin().equals(pin);
        // The row also needs a verified car (isCarVerify 1). For example, a verified owner with
        // isShowCar 0 sees the row on their own profile, while every other viewer does not.
        rlCar.setVisibility(userBean.getIsCarVerify() == 1 && (isSelf || userBean.getIsShowCar() == 1) ? View.VISIBLE : View.GONE);
    }

    private String text(String value) {
        // TextUtils.isEmpty treats null and "" alike, so both show the app's unset text.
        return TextUtils.isEmpty(value) ? getString(R.string.information_unset) : value;
    }

    @Override
    public void onClick(View v) {
        if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_wealth:
                startActivity(new Intent(mContext, LevelWealthActivity.class).putExtra("pin", pin));
                break;
            case R.id.rl_car:
                // The popup is built on the first tap and reused afterwards, always for the pin
                // this tab was created with.
                if (carPopup == null) {
                    carPopup = new BottomCarPopup(mContext, pin);
                }
                carPopup.showPopupWindow();
                break;
        }
    }
}
