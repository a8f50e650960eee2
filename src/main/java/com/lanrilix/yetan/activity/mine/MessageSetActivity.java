/*
 * Shows three switches for message notification, sound and vibration, each initialised from
 * UserPreferences. onTouch computes each new state as the opposite of the switch's current one,
 * saves it and applies it to the NIM SDK, and only then flips the switch itself. After each change
 * the switch is disabled for 500 ms so that rapid repeat taps are absorbed.
 */
package com.lanrilix.yetan.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.config.preference.UserPreferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class MessageSetActivity extends BaseActivity<ModelPresenter> implements SwitchButton.OnTouchListener {

    private ImageView ivBack;
    private SwitchButton switchNotification, switchSound, switchShock;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_set);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        switchNotification = findViewById(R.id.switch_notification);
        switchSound = findViewById(R.id.switch_sound);
        switchShock = findViewById(R.id.switch_shock);
    }

    @Override
    protected void intData() {
        switchNotification.setChecked(UserPreferences.getNotificationToggle());
        switchSound.setChecked(UserPreferences.getRingToggle());
        switchShock.setChecked(UserPreferences.getVibrateToggle());
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);

        switchNotification.setOnTouchListener(this);
        switchSound.setOnTouchListener(this);
        switchShock.setOnTouchListener(this);

        // Click interception is turned on for all three switches, and onTouch sets each switch's
        // checked state itself after saving the change.
        switchNotification.setClickIntercept(true);
        switchSound.setClickIntercept(true);
        switchShock.setClickIntercept(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onTouch(SwitchButton v) {
        switch (v.getId()) {
            case R.id.switch_notification:
                // The target value is read as !isChecked() before setChecked runs; flipping the
                // switch first would invert the value that gets saved.
                setMessageNotify(!switchNotification.isChecked());
                switchNotification.setChecked(!switchNotification.isChecked());
                preventQuickClicks(switchNotification);
                break;
            case R.id.switch_sound:
                // 设置声音开关
                UserPreferences.setRingToggle(!switchSound.isChecked());
                // Fetches the stored status-bar config, sets ring to the new value, saves it and
                // pushes it to NIMClient, so the preferences and the SDK hold the same setting.
                StatusBarNotificationConfig config2 = UserPreferences.getStatusConfig();
                config2.ring = !switchSound.isChecked();
                UserPreferences.setStatusConfig(config2);
                NIMClient.updateStatusBarNotificationConfig(config2);
                switchSound.setChecked(!switchSound.isChecked());
                preventQuickClicks(switchSound);
                break;
            case R.id.switch_shock:
                // 设置震动开关
                UserPreferences.setVibrateToggle(!switchShock.isChecked());
                // Same sequence as the sound case, applied to the vibrate flag.
                StatusBarNotificationConfig config1 = UserPreferences.getStatusConfig();
                config1.vibrate = !switchShock.isChecked(); // 震动
                UserPreferences.setStatusConfig(config1);
                NIMClient.updateStatusBarNotificationConfig(config1);
                switchShock.setChecked(!switchShock.isChecked());
                preventQuickClicks(switchShock);
                break;
        }
    }

    /**
     * 设置消息通知
     */
    private void setMessageNotify(boolean checkState) {
        // 开启/关闭消息提醒
        NIMClient.toggleNotification(checkState);
        // Saved so that intData reads it back as the switch's initial state next time the screen
        // opens.
        UserPreferences.setNotificationToggle(checkState);
    }

    private void preventQuickClicks(View v) {
        v.setEnabled(false);
        // Re-enables the view when a 500 ms timer fires. The subscription is registered through
        // addDisposable along with the activity's others.
        Disposable subscribe = Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> v.setEnabled(true));
        addDisposable(subscribe);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
