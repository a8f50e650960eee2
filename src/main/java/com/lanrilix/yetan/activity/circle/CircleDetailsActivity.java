/*
 * Shows one circle's details, loaded by the circle id from the launching intent, and offers
 * actions that depend on the viewer's role. intData hides every role-specific action, locks the
 * description and asks the presenter for the details. getPostBarInfoResult then shows save and
 * disband to the owner or report and exit to others, and hides all but report if the viewer has
 * not joined. Save, disband, exit and the notification toggle each call the presenter and return
 * through a matching result callback. Each callback closes the progress dialog and shows the
 * message as a toast when data is null. postBarBean is set by the info callback and read by the
 * click handlers and the toggle.
 */
package com.lanrilix.yetan.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.PostBarListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * @description 圈子-圈子详情
 */
public class CircleDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.CircleDetailsView, PresenterView.CircleBarDeleteView, View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivHead;
    /**
     * Circle id from the "postBarId" intent extra; every presenter call in this activity passes
     * it.
     */
    private String postBarId;
    private TextView tvComplaint, tvSave, tvDisable, tvGroupName, tvCreatePeople, tvMemberCount, tvExit;
    private RelativeLayout rlNotification;
    private EditText edtDescription;
    private SwitchButton switchButton;
    /**
     * Reused for the save, disband and exit confirmations; each click replaces it with a new
     * TipsDialog.
     */
    private TipsDialog dialog;
    /**
     * Null until getPostBarInfoResult receives a non-null bean; the notification toggle reads and
     * updates its notify flag.
     */
    PostBarListBean.ListBean postBarBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_circle_details);
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvComplaint = findViewById(R.id.tv_complaint);
        tvSave = findViewById(R.id.tv_save);
        ivHead = findViewById(R.id.iv_head);
        tvCreatePeople = findViewById(R.id.tv_create_people);
        tvMemberCount = findViewById(R.id.tv_member_count);
        rlNotification = findViewById(R.id.rl_notification);
        edtDescription = findViewById(R.id.edt_description);
        switchButton = findViewById(R.id.switch_button);
        tvDisable = findViewById(R.id.tv_disable);
        tvExit = findViewById(R.id.tv_exit);
    }

    @Override
    protected void intData() {
        postBarId = getIntent().getStringExtra("postBarId");

        // Everything role-specific starts hidden or read-only, so nothing can be triggered before
        // the server reply shows whether the viewer owns the circle.
        tvSave.setVisibility(View.GONE);
        tvDisable.setVisibility(View.GONE);
        tvComplaint.setVisibility(View.GONE);
        tvExit.setVisibility(View.GONE);
        edtDescription.setEnabled(false);

        // getPostBarInfoResult dismisses this loading dialog first, on success and on failure
        // alike.
        SvgDialogLoadingManager.showProgressDialog(CircleDetailsActivity.this);
        getPostBarInfo();
    }

    /**
     * @description 获取圈子信息
     */
    private void getPostBarInfo() {
        presenter.getPostBarInfo(postBarId);
    }

    /**
     * @description 设置圈子通知
     */
    private void setInform(String type) {
        presenter.setInform(postBarId, type);
    }

    /**
     * @description 退出圈子
     */
    private void quitPostBar() {
        presenter.quitPostBar(postBarId);
    }

    /**
     * @description 解散圈子
     */
    private void deletePostBar() {
        presenter.deletePostBar(postBarId);
    }

    /**
     * @description 编辑圈子
     */
    private void compilePostBar(String introduce) {
        presenter.compilePostBar(postBarId, introduce);
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        tvComplaint.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvDisable.setOnClickListener(this);
        tvExit.setOnClickListener(this);

        // With click interception on, the touch listener does the work, and the code sets the
        // checked state itself only in setInformResult after the server accepts the change.
        switchButton.setClickIntercept(true);
        switchButton.setOnTouchListener((v) -> {
            //未登录
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager()
                        .exitToLoginActivity(CircleDetailsActivity.this);
                return;
            }

            // Disables the switch for 2 seconds against repeated taps; setInformResult also
            // re-enables it on success.
            preventQuickClicks(switchButton);
            DialogLoadingManager.showProgressDialog(this, "正在提交", false);
            // Requests the opposite of the current setting: a notify flag of 1 means on and sends
            // "NO", and any other value sends "YES". Example: flag 2 sends "YES", and on success
            // setInformResult stores 1 and checks the switch.
            setInform(postBarBean.getIsNewArticleNotify() == 1 ? "NO" : "YES");
        });
    }


    /**
     * @description 防止快速点击（调用后 2 秒内 view 不可点击）
     */
    private void preventQuickClicks(View view) {
        // Disables the view now, then re-enables it on the main thread when a 2000 ms timer fires;
        // the subscription is registered through addDisposable.
        view.setEnabled(false);
        addDisposable(Observable.timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe((v) -> {
                    view.setEnabled(true);
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard(this);
                finish();
                break;
            case R.id.iv_head:
                // Taps within 500 ms of the previous one are ignored, here and in the other click
                // branches.
                if (OnFastClickUtil.isFastDoubleClick(v, 500)) return;
                // Does nothing until the details have loaded with a creator user attached.
                if (postBarBean == null || postBarBean.getUser() == null) return;
                closeKeyboard(this);
                // Opens the profile screen for the circle's pin, the same value compared with the
                // current user's pin to decide ownership.
                startActivity(new Intent(this, MineCenterActivity.class)
                        .putExtra("pin", postBarBean.getPin()));
                break;
            case R.id.tv_complaint:
                if (OnFastClickUtil.isFastDoubleClick(v, 500)) return;
                //未登录
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager()
                            .exitToLoginActivity(this);
                } else {
                    startActivity(new Intent(this, ReportActivity.class)
                            .putExtra("type", "postBar")
                            .putExtra("toId", postBarId));
                }
                break;
            case R.id.tv_save:
                if (OnFastClickUtil.isFastDoubleClick(v, 500)) return;
                // Saving happens only after the user confirms; executeSave then validates the text
                // before sending.
                dialog = new TipsDialog(this, "确认保存", "您正在修改圈子信息，是否保存修改？");
                dialog.setOnClickListener(isConfirm -> {
                    if (isConfirm) {
                        executeSave();
                    }
                });
                dialog.show();
                break;
            case R.id.tv_disable://解散圈子 -> 圈主权限

                if (OnFastClickUtil.isFastDoubleClick(v, 500)) return;
                dialog = new TipsDialog(this, "解散圈子", "您正在解散圈子，是否确认？");
                dialog.setOnClickListener(isConfirm -> {
                    if (isConfirm) {
                        deletePostBar();
                        // The progress dialog opens after the request is sent and is closed by
                        // deletePostBarResult.
                        DialogLoadingManager.showProgressDialog(this, "正在提交");
                    }
                });
                dialog.show();

                break;
            case R.id.tv_exit:// 退出圈子 -> 成员权限

                if (OnFastClickUtil.isFastDoubleClick(v, 500)) return;
                dialog = new TipsDialog(this, "退出圈子", "您正在退出圈子，是否确认？");
                dialog.setOnClickListener(isConfirm -> {
                    if (isConfirm) {
                        quitPostBar();
                        DialogLoadingManager.showProgressDialog(this, "正在提交");
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * @description 执行保存
     */
    private void executeSave() {
        // Surrounding whitespace is trimmed before the checks and is not sent.
        String description = edtDescription.getText().toString().trim();
        //圈子简介为空
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast(this, "请输入圈子简介");
            return;
        }
        //圈子简介少于10个字
        if (description.length() < 10) {
            ToastUtil.showLongToast(this, "请多输入些圈子简介吧");
            return;
        }
        compilePostBar(description);
        DialogLoadingManager.showProgressDialog(this, "正在提交");
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    /**
     * @description 获取圈子详情回调
     */
    @Override
    public void getPostBarInfoResult(PostBarListBean.ListBean postBarBean, Object data, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (null == postBarBean) {
            ToastUtil.showToast(this, message);
            return;
        }
        this.postBarBean = postBarBean;
        // The viewer owns the circle when its pin equals the logged-in user's pin; owners get
        // save, disband and an editable description, while others get report and exit.
        if (postBarBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
            tvSave.setVisibility(View.VISIBLE);
            tvDisable.setVisibility(View.VISIBLE);
            edtDescription.setEnabled(true);
        } else {
            tvComplaint.setVisibility(View.VISIBLE);
            tvExit.setVisibility(View.VISIBLE);
            edtDescription.setEnabled(false);
        }

        tvCreatePeople.setText(postBarBean.getUser().getNickName());
        // Creators with user level 2 or 3 get the color_fd033a name color and every other level
        // gets grey.
        if (postBarBean.getUser().getUserLevel() == 2 || postBarBean.getUser().getUserLevel() == 3) {
            tvCreatePeople.setTextColor(getResources().getColor(R.color.color_fd033a));
        } else {
            tvCreatePeople.setTextColor(getResources().getColor(R.color.color_999999));
        }
        // The avatar URL is a fixed upload prefix plus the icon path from the bean; a light grey
        // color fills the view while it loads and if loading fails.
        Glide.with(this)
                .load("https://upload.example" + postBarBean.getUser().getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(ivHead);

        // A viewer who has not joined is handled last, so it overrides the role branch: even an
        // owner who has not joined sees only report, with the description locked and the
        // notification row hidden.
        if (postBarBean.getIsJoin().equals("YES")) {//已加入
            rlNotification.setVisibility(View.VISIBLE);
            // The switch is checked only when the notify flag is exactly 1.
            switchButton.setChecked(postBarBean.getIsNewArticleNotify() == 1);
        } else {
            rlNotification.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            tvDisable.setVisibility(View.GONE);
            tvExit.setVisibility(View.GONE);
            edtDescription.setEnabled(false);
            tvComplaint.setVisibility(View.VISIBLE);
        }

        tvGroupName.setText(postBarBean.getName());
        // The member count is shown with the 人 suffix.
        tvMemberCount.setText(postBarBean.getJoinCount() + "人");
        edtDescription.setText(postBarBean.getIntroduce());
    }

    /**
     * @description 保存圈子回调
     */
    @Override
    public void compilePostBarResult(Object data, Object extra, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(this, message);
            return;
        }

        ToastUtil.showToast(this, "保存成功");
    }

    /**
     * @description 退出圈子回调
     */
    @Override
    public void quitPostBarResult(Object data, Object extra, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(this, message);
            return;
        }
        ToastUtil.showToast(this, "退出圈子成功");
        // Posts true under this tag before closing, so that RxBus subscribers for the tag learn
        // the user left the circle.
        RxBus.get().post("circle_quit_post_bar", true);
        finish();
    }

    /**
     * @description 删除圈子回调
     */
    @Override
    public void deletePostBarResult(Object data, Object extra, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(this, message);
            return;
        }
        ToastUtil.showToast(this, "解散圈子成功");
        // Same pattern as exit, but under the disband tag.
        RxBus.get().post("circle_dismiss_post_bar", true);
        finish();
    }

    /**
     * @description 设置圈子通知回调
     */
    @Override
    public void setInformResult(Object data, String type, Object extra, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(this, message);
            return;
        }
        // Stores 1 for "YES" and 2 for "NO", the same encoding the toggle reads to choose its next
        // request, and then shows the new state on the switch.
        postBarBean.setIsNewArticleNotify(type.equals("YES") ? 1 : 2);
        switchButton.setEnabled(true);
        switchButton.setChecked(type.equals("YES"));
    }

}
