/*
 * More-options screen for another user's profile, built from the UserSelfBean passed in the
 * "userBean" intent extra. It offers three switches: circle visibility, stealth (isHide) and
 * blacklisting. It also opens remark editing, unfollowing and reporting. Each switch touch goes
 * through onTouch, which sends a presenter request and shows a loading dialog. The matching result
 * callback dismisses that dialog and, on success, writes the new value into userBean and sets the
 * switch. It then posts the bean on RxBus under "mine_update_more". Remark edits made elsewhere
 * arrive through the "mine_update_remark" subscription.
 */
package com.lanrilix.yetan.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 个人资料 更多
 */
public class ProfileMoreActivity extends BaseActivity<ModelPresenter> implements PresenterView.UserUnAttentionView,
        PresenterView.UserAddBlackLisView, PresenterView.UserUpdateCircleAuthView, PresenterView.UserUpdateUserAutoView, SwitchButton.OnTouchListener {

    private ImageView ivBack;
    private TextView tvNoteName;
    private TextView tvUnsubscribe;
    private RelativeLayout rlNoteName;
    private RelativeLayout rlDynamic;
    private RelativeLayout rlHide;
    private RelativeLayout rlPullBlack;
    private RelativeLayout rlReport;
    private RelativeLayout rl_note_name;
    private SwitchButton switchDynamic;
    private SwitchButton switchHide;
    private SwitchButton switchPullBlack;
    /**
     * Holds the most recently opened confirmation dialog, either for blacklisting or for
     * unfollowing; each open replaces the reference.
     */
    private TipsDialog dialog;

    /**
     * Read once in intData and then changed in place by the result callbacks, so its flags track
     * the switches after each successful request.
     */
    private UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_more);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = this.findViewById(R.id.iv_back);
        tvNoteName = this.findViewById(R.id.tv_note_name);
        rlNoteName = this.findViewById(R.id.rl_note_name);
        switchDynamic = this.findViewById(R.id.switch_dynamic);
        switchHide = this.findViewById(R.id.switch_hide);
        switchPullBlack = this.findViewById(R.id.switch_pull_black);
        rl_note_name = this.findViewById(R.id.rl_note_name);
        rlDynamic = this.findViewById(R.id.rl_dynamic);
        rlHide = this.findViewById(R.id.rl_hide);
        rlPullBlack = this.findViewById(R.id.rl_pull_black);
        rlReport = this.findViewById(R.id.rl_report);
        tvUnsubscribe = this.findViewById(R.id.tv_unsubscribe);

        // The remark row starts hidden, and nothing in this class makes it visible again.
        rl_note_name.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        // Assumes the extra is present and that the concern and flag strings are non-null;
        // otherwise the calls below throw.
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");

        // Any value other than "YES" hides the remark, circle and stealth rows and the unfollow
        // button; the blacklist and report rows stay available.
        if (!userBean.getIsConcern().equals("YES")) {
            rlNoteName.setVisibility(View.GONE);
            rlDynamic.setVisibility(View.GONE);
            rlHide.setVisibility(View.GONE);
            tvUnsubscribe.setVisibility(View.GONE);
        }
        tvNoteName.setText(userBean.getNickName());

        // This switch is the inverse of the flag: isSeeCircle "YES" leaves it unchecked, and any
        // other value checks it. The next two switches are checked only for "YES".
        switchDynamic.setChecked(!userBean.getIsSeeCircle().equals("YES"));
        switchHide.setChecked(userBean.getIsHide().equals("YES"));
        switchPullBlack.setChecked(userBean.getIsBlack().equals("YES"));
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        rlNoteName.setOnClickListener(this);
        rlPullBlack.setOnClickListener(this);
        rlReport.setOnClickListener(this);
        tvUnsubscribe.setOnClickListener(this);

        switchDynamic.setOnTouchListener(this);
        switchHide.setOnTouchListener(this);
        switchPullBlack.setOnTouchListener(this);

        switchDynamic.setClickIntercept(true);
        switchHide.setClickIntercept(true);
        switchPullBlack.setClickIntercept(true);
    }



    private void preventQuickClicks(View view){
        view.setEnabled(false);
        addDisposable(Observable
                .timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> view.setEnabled(true)));
    }

    /**
     * 修改动态可见权限
     */
    private void updateCircleAuthData(String circle){
        // The request is sent first, then the blocking loading dialog appears;
        // updateCircleAuthResult dismisses it on success or failure.
        presenter.updateCircleAuth(userBean.getPin(), circle);
        DialogLoadingManager.showProgressDialog(this, "正在提交请求", false);
    }

    /**
     * 修改隐身模式
     */
    private void updateUserAutoData(String auto) {
        presenter.updateUserAuto(userBean.getPin(), auto);
        DialogLoadingManager.showProgressDialog(this, "正在提交请求", false);
    }
    /**
     * 加入黑名单
     */
    private void addBlackListRequest() {
        presenter.addBlackList(userBean.getPin());
        DialogLoadingManager.showProgressDialog(ProfileMoreActivity.this, "正在提交请求", false);
    }

    /**
     * 解除黑名单
     */
    private void removeBlackListRequest() {
        presenter.removeBlackList(userBean.getPin());
        DialogLoadingManager.showProgressDialog(ProfileMoreActivity.this, "正在提交请求", false);
    }



    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * On success, posts true under "mine_un_attention" and closes this screen. On failure, it
     * shows the error and the screen stays open.
     */
    @Override
    public void unAttentionResult(Object result, Object obj, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(ProfileMoreActivity.this, error);
            return;
        }
        ToastUtil.showToast(ProfileMoreActivity.this, "取消关注成功");
        RxBus.get().post("mine_un_attention", true);
        finish();
    }

    @Override
    public void addBlackListResult(Object result, String pin, Object obj, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(ProfileMoreActivity.this, error);
            return;
        }
        // The stored flag is set to the fixed value "YES" rather than taken from the callback.
        userBean.setIsBlack("YES");
        switchPullBlack.setEnabled(true);
        switchPullBlack.setChecked(true);
        // The full bean is posted before the narrower "mine_pull_black" event, which carries only
        // the pin.
        updateUserBean();
        RxBus.get().post("mine_pull_black", userBean.getPin());

    }

    @Override
    public void removeBlackListResult(Object result, String pin, Object obj, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(ProfileMoreActivity.this, error);
            return;
        }
        userBean.setIsBlack("NO");
        switchPullBlack.setEnabled(true);
        switchPullBlack.setChecked(false);
        updateUserBean();
        RxBus.get().post("mine_no_pull_black", userBean.getPin());
    }

    @Override
    public void updateUserAutoResult(Object result, String state, Object obj, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(ProfileMoreActivity.this, error);
            return;
        }
        // The requested state becomes the new isHide value. The switch is checked only for "YES".
        userBean.setIsHide(state);
        switchHide.setEnabled(true);
        switchHide.setChecked(state.equals("YES"));
        updateUserBean();
    }

    @Override
    public void updateCircleAuthResult(Object result, String state, Object obj, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(ProfileMoreActivity.this, error);
            return;
        }
        //"YES"表示显示
        userBean.setIsSeeCircle(state);
        switchDynamic.setEnabled(true);
        // Uses the same inverse mapping as intData: a state of "YES" leaves the switch unchecked.
        switchDynamic.setChecked(!state.equals("YES"));
        updateUserBean();
        RxBus.get().post("mine_see_circle", userBean.getPin());
    }

    @Override
    public void onTouch(SwitchButton view) {
        switch (view.getId()) {
            case R.id.switch_dynamic:
                // Each switch checks a 1000 ms double-tap guard first, then preventQuickClicks
                // disables it for 2000 ms.
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
                preventQuickClicks(switchDynamic);
                // Requests the opposite of what the switch shows. For example, isSeeCircle "NO"
                // shows the switch checked; a touch sends "YES", and on success the switch
                // unchecks.
                if (switchDynamic.isChecked()) {
                    updateCircleAuthData("YES");
                } else {
                    updateCircleAuthData("NO");
                }
                break;
            case R.id.switch_hide:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
                preventQuickClicks(switchHide);
                // Stealth follows the same pattern: checked sends "NO", unchecked sends "YES", and
                // updateUserAutoResult sets the switch from the returned state.
                if (switchHide.isChecked()) {
                    updateUserAutoData("NO");
                } else {
                    updateUserAutoData("YES");
                }
                break;
            case R.id.switch_pull_black:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
                preventQuickClicks(switchPullBlack);
                // Unblocking is sent straight away, but blocking needs confirmation first, and the
                // request goes out only when the dialog reports true. If the user declines, the
                // switch stays disabled until the 2000 ms timer ends.
                if (switchPullBlack.isChecked()) {
                    removeBlackListRequest();
                } else {
                    dialog = new TipsDialog(ProfileMoreActivity.this, "拉黑对方", "你将收不到对方的消息！我的-设置-隐私-黑名单 解除拉黑");
                    dialog.setOnClickListener(isRemove -> {
                        if (isRemove) {
                            addBlackListRequest();

                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_note_name:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;

                // Passes the user's pin, type 0 and the remark text currently shown.
                intent = new Intent(ProfileMoreActivity.this, ProfileSetActivity.class);
                intent.putExtra("pin", userBean.getPin());
                intent.putExtra("type", 0);
                intent.putExtra("intentContent", tvNoteName.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_unsubscribe:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
                dialog = new TipsDialog(this, "取消关注", "确认要取消关注对方吗？");
                dialog.setOnClickListener(isRemove -> {
                    if (isRemove) {
                        // The unfollow request is sent only after confirmation; unAttentionResult
                        // then closes this screen on success.
                        DialogLoadingManager.showProgressDialog(ProfileMoreActivity.this, "正在提交请求");
                        presenter.unAttention(userBean.getPin());
                    }
                });
                dialog.show();
                break;

            case R.id.rl_report:

                if (OnFastClickUtil.isFastDoubleClick(view, 1000)) return;
                intent = new Intent(ProfileMoreActivity.this, ReportActivity.class);
                // Reports go out with type "user" and the viewed user's pin as the target id.
                intent.putExtra("type", "user");
                intent.putExtra("toId", userBean.getPin());
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the changed bean under "mine_update_more". All four switch result callbacks call this
     * on success; the unfollow callback does not.
     */
    private void updateUserBean() {
        RxBus.get().post("mine_update_more", userBean);
    }

    /**
     * Runs on the main thread for "mine_update_remark" posts and changes only the shown remark
     * text; userBean keeps its old nickname.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_update_remark")
            }
    )
    public void onEventRemarkPost(String remark) {
        tvNoteName.setText(remark);
    }
}
