/*
 * Edits one profile text field, either a remark for another user, the user's own nickname or the
 * user's signature, chosen by the "type" intent extra (0, 1 or 2). intData fills the title, hint
 * and any existing text, and bindEvent ties the delete icon and the keyboard action to the input.
 * Save trims the text, calls the matching presenter method and shows a progress dialog. The
 * presenter answers through one of three result callbacks, which dismiss the dialog and then
 * either show the error message or post the new text on RxBus and close the screen.
 */
package com.lanrilix.yetan.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @name 资料设置（备注名、昵称、个性签名）
 */

public class ProfileSetActivity extends BaseActivity<ModelPresenter> implements PresenterView.UpdateUserNickNameView, PresenterView.UpdateUserSignView,PresenterView.UpdateUserRemarkView {


    private TextView tvTitle;
    private EditText edtContent;
    private ImageView imgDelete;


    /**
     * Existing value to prefill; pin is only sent with a remark update (type 0).
     */
    private String intentContent;
    private String pin;
    private int type;
    /**
     * Both arrays are indexed by type, so their order must stay 0 = remark, 1 = nickname, 2 =
     * signature.
     */
    private String[] titleArray = {"设置备注名", "我的昵称", "个性签名"};
    private String[] titleHintArray = {"备注名", "昵称", "个性签名"};

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_set);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        edtContent = (EditText)findViewById(R.id.edt_content);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        imgDelete = (ImageView)findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        pin = getIntent().getStringExtra("pin");
        // Defaults to -1 when the extra is missing; then the title and hint keep their layout
        // values, and executeSave matches no case, so Save does nothing.
        type = getIntent().getIntExtra("type", -1);
        intentContent = getIntent().getStringExtra("intentContent");
        if (type >= 0) {
            tvTitle.setText(titleArray[type]);
            edtContent.setHint("请输入" + titleHintArray[type]);
            if (!TextUtils.isEmpty(intentContent)) {
                edtContent.setText(intentContent);
                edtContent.setSelection(edtContent.getText().toString().length());//将光标移至文字末尾
            }
            // Remark and nickname are capped at 10 characters; the signature has no length filter.
            if (type == 0 || type == 1) {
                edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard(ProfileSetActivity.this);
                finish();
                break;
            case R.id.tv_save:
                // A second tap within 1000 ms is ignored, so only one request and one dialog
                // start.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                executeSave();
                break;
            default:
                break;
        }
    }

    private void executeSave() {
        // Trimmed before sending, so "  Tom " is submitted as "Tom".
        String content = edtContent.getText().toString().trim();
        //先关闭键盘
        closeKeyboard(ProfileSetActivity.this);
        switch (type) {
            case 0:
                // The remark has no empty check, so an empty remark is sent as an empty string.
                presenter.updateRemark(pin, content);
                //显示dialog
                DialogLoadingManager.showProgressDialog(ProfileSetActivity.this, "正在提交请求");
                break;
            case 1:
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(ProfileSetActivity.this, "请输入" + titleHintArray[type]);
                    return;
                }
                presenter.updateUserNickName(content);
                //显示dialog
                DialogLoadingManager.showProgressDialog(ProfileSetActivity.this, "正在提交请求");
                break;
            case 2:
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(ProfileSetActivity.this, "请输入" + titleHintArray[type]);
                    return;
                }
                presenter.updateUserSign(content);
                //显示dialog
                DialogLoadingManager.showProgressDialog(ProfileSetActivity.this, "正在提交请求");
                break;
        }
    }

    @Override
    protected void bindEvent() {
        //设置edit监听事件
        addDisposable(RxTextView.textChanges(edtContent)
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())//去抖动，
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) throws Exception {
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            imgDelete.setVisibility(View.VISIBLE);
                        } else {
                            imgDelete.setVisibility(View.GONE);
                        }
                    }
                }));

        addDisposable(RxTextView.editorActions(edtContent)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The keyboard action does not save; it only puts the trimmed text back
                        // and closes the keyboard.
                        String popKey = edtContent.getText().toString().trim();
                        if (TextUtils.isEmpty(popKey)) {
                            ToastUtil.showToast(ProfileSetActivity.this, "请输入内容");
                        } else {
                            //关闭键盘
                            closeKeyboard(ProfileSetActivity.this);
                            //先将字符串设置到edittext
                            edtContent.setText(popKey);
                            edtContent.setSelection(edtContent.getText().toString().length());//将光标移至文字末尾
                        }
                    }
                }));

        //删除按钮监听事件
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard(ProfileSetActivity.this);
                edtContent.setText("");
                imgDelete.setVisibility(View.GONE);
            }
        });
        edtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch moves the cursor to the end; returning false lets the EditText still
                // handle the touch itself.
                edtContent.setSelection(edtContent.getText().length());

                return false;
            }
        });

    }

    @Override
    public void updateUserNickNameResult(Object data, Object other, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null data means failure: the message is shown and the screen stays open so the user
        // can retry.
        if (null == data) {
            ToastUtil.showToast(ProfileSetActivity.this, msg);
        } else {
            // Subscribers to this tag receive the text as it reads in the field when the result
            // arrives.
            RxBus.get().post("mine_update_nike_name", edtContent.getText().toString().trim());
            finish();
        }
    }

    @Override
    public void updateUserSignResult(Object data, Object other, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(ProfileSetActivity.this, msg);
        } else {
            RxBus.get().post("mine_update_sign", edtContent.getText().toString().trim());
            finish();
        }
    }

    @Override
    public void updateUserRemarkResult(Object data, Object other, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (null == data) {
            ToastUtil.showToast(ProfileSetActivity.this, msg);
        } else {
            // The remark result follows the same pattern under its own tag.
            RxBus.get().post("mine_update_remark", edtContent.getText().toString().trim());
            finish();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
