/*
 * Privacy settings screen with a stealth switch and a row that opens the blacklist screen. The
 * switch mirrors the online status kept in Preferences: a stored "hide" checks it, and an empty
 * value is read as "on". A touch on the switch, when a user is present, shows a loading dialog and
 * sends the opposite status through the presenter. The switch only changes after
 * updateOnlineStatusResult stores the returned state and sets the switch from it.
 */
package com.lanrilix.yetan.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 隐私设置
 */
public class PrivateSetActivity extends BaseActivity<ModelPresenter> implements PresenterView.OnlineStatusView {

    private ImageView ivBack;
    private SwitchButton switchStealth;
    private RelativeLayout rlBlackList;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_private_set);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = this.findViewById(R.id.iv_back);
        switchStealth = this.findViewById(R.id.switch_stealth);
        rlBlackList = this.findViewById(R.id.rl_black_list);
    }

    @Override
    protected void intData() {
        // An empty stored value counts as "on", so a fresh install shows the switch unchecked.
        String onlineStatus = TextUtils.isEmpty(Preferences.getOnlineStatus()) ? "on" : Preferences.getOnlineStatus();
        switchStealth.setChecked(onlineStatus.equals("hide"));
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        rlBlackList.setOnClickListener(this);
        switchStealth.setClickIntercept(true);
        switchStealth.setOnTouchListener(switchButton -> {
            // If getUser_2 returns null the touch does nothing at all: no disable, no dialog and
            // no request.
            if (MyApplication.getApplication().getUser_2() != null) {
                // Disables the switch for 2000 ms. A successful result re-enables it sooner, but
                // after a failure it stays disabled until the timer fires.
                preventQuickClicks(switchStealth);
                DialogLoadingManager.showProgressDialog(PrivateSetActivity.this, "正在请求", false);
                // The next status comes from the stored value, not from the switch. A stored
                // "hide" sends "on", while "on" or an empty value sends "hide".
                String onlineStatus = TextUtils.isEmpty(Preferences.getOnlineStatus()) ? "on" : Preferences.getOnlineStatus();
                presenter.online(onlineStatus.equals("hide") ? "on" : "hide");
            }
        });
    }


    /**
     * Re-enables the given view 2000 ms later on the schedulers chosen by RxSchedulers.ioMain. The
     * subscription is registered through addDisposable.
     */
    private void preventQuickClicks(View view){
        view.setEnabled(false);
        addDisposable(Observable
                .timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> view.setEnabled(true)));
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_black_list:
                // A second tap within 1000 ms of the last one on this row is dropped, so one tap
                // opens one blacklist screen.
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
                startActivity(new Intent(PrivateSetActivity.this, BlackListActivity.class));
                break;
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void updateOnlineStatusResult(Object result, String state, Object obj, String error) {
        DialogLoadingManager.dismissProgressDialog();
        // On a null result nothing is stored and the switch keeps its old state; the loading
        // dialog was already dismissed above.
        if (result == null) return;
        // Saved before updating the switch so the next toggle computes from the state just set.
        Preferences.saveOnlineStatus(state);
        switchStealth.setEnabled(true);
        switchStealth.setChecked(state.equals("hide"));
    }
}
