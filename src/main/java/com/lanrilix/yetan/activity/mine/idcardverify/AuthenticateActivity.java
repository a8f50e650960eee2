/*
 * Runs real-name identity verification in two modes, chosen by the "isVerify" extra. If the user
 * is already verified, it loads the stored ID card and shows it masked and read-only. Otherwise
 * the user enters a name and an 18-character ID number. After a confirmation dialog, the presenter
 * fetches a verification token. getRealVerifyTokenResult stores it in tokenBean and starts RPSDK
 * face verification. When that pass or fail callback fires, verifyResult waits 500 ms and asks for
 * the final status using the token's biz id. getRealVerifyResult maps that status to a message and
 * opens AuthResultActivity. tokenBean must therefore be set before verifyResult runs.
 */
package com.lanrilix.yetan.activity.mine.idcardverify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.IdCardBean;
import com.basic.modular.bean.IdCardVerifyResultBean;
import com.basic.modular.bean.VerifyTokenBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class AuthenticateActivity extends BaseActivity<ModelPresenter> implements PresenterView.RealVerifyView, PresenterView.IdCardView {
    private ImageView ivBack;
    private TextView tvBack, tvAuth;
    private EditText edtName, edtNumber;

    IdCardBean cardBean;
    boolean isVerify;
    VerifyTokenBean tokenBean;

    public final static String REGEX_ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
    /**
     * The 18-character pattern takes a non-zero first digit and five digits, a four-digit year not
     * starting with 0, a month, a day, three digits and a final digit or X/x. For example,
     * "11010519491231002X" matches.
     */
    public final static String REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_authenticate);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvBack = findViewById(R.id.tv_back);
        edtName = findViewById(R.id.edt_name);
        edtNumber = findViewById(R.id.edt_number);
        tvAuth = findViewById(R.id.tv_auth);
    }

    @Override
    protected void intData() {
        isVerify = getIntent().getBooleanExtra("isVerify",false);

        // Display mode: the submit button is hidden and the stored card is requested. The loading
        // dialog opened here is closed in getIdCardResult.
        if (isVerify){
            tvAuth.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            edtName.setHint("");
            edtNumber.setHint("");

            SvgDialogLoadingManager.showProgressDialog(this, false);
            presenter.getIdCard();
        }else {
            tvAuth.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            edtName.setHint("请输入姓名");
            edtNumber.setHint("请输入18位身份证号");
        }
    }


    /**
     *
     * @param name
     * @param keepLast  是否保留末位
     * @return
     */
    public String idNameFormat(String name,boolean keepLast){
        // Keeps the first character and stars the rest; with keepLast the final character is kept
        // too. For example, "张三丰" with keepLast false gives "张**". An 18-digit number with
        // keepLast true keeps its first and last digits around 16 stars.
        int idLength = name.length();

        StringBuffer buffer = new StringBuffer();
        if (idLength > 0) {
            buffer.append(name.substring(0, 1));
        }

        if (keepLast){
            for (int i=1;i<idLength-1;i++){
                buffer.append("*");
            }
            buffer.append(name.substring(name.length() - 1));
        }else {
            for (int i = 1; i < idLength; i++) {
                buffer.append("*");
            }
        }
        return buffer.toString();
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvAuth.setOnClickListener(this);

        // Pressing Done on the number field submits the form, the same as tapping the auth button.
        edtNumber.setOnEditorActionListener((v, actionId, event) -> {
            //修改回车键功能
            if (actionId == EditorInfo.IME_ACTION_DONE && v.getId() == R.id.edt_number) {
                tvAuth.performClick();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                closeKeyboard(AuthenticateActivity.this);
                finish();
                break;
            case R.id.tv_auth:
                executeSubmit();
                break;
        }
    }


    private void executeSubmit() {
        String name = edtName.getText().toString().trim();
        String number = edtNumber.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(AuthenticateActivity.this, "请填写你的姓名");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast(AuthenticateActivity.this, "请填写你的身份证号码");
            return;
        }

        // Only the 18-character pattern is checked, so 15-digit numbers are rejected here.
        if (!Pattern.matches(REGEX_ID_CARD18, number)) {
            ToastUtil.showToast(AuthenticateActivity.this, "身份证号码格式不正确");
            return;
        }

        closeKeyboard(AuthenticateActivity.this);

        final TipsDialog tipsDialog=new TipsDialog(AuthenticateActivity.this,"提示","证件信息绑定后将不能修改，请填写本人实名信息，如非本人实名将无法提现，账号丢失也将无法找回账号");
        // The token request is sent only if the user confirms the dialog; cancelling leaves the
        // form as it was.
        tipsDialog.setOnClickListener(result->{
            if(result){
                DialogLoadingManager.showProgressDialog(AuthenticateActivity.this,"正在提交请求");
                presenter.getRealVerifyToken(name,number);
            }
        });

        tipsDialog.show();

    }

    private void verifyResult() {
        // The 500 ms delay runs through RxSchedulers.ioMain(), and the subscription is registered
        // through addDisposable.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe((timer) -> {
                    // Reads the bizId from the tokenBean stored in getRealVerifyTokenResult.
                    presenter.getRealVerifyResult(tokenBean.getBizId());
                    DialogLoadingManager.showProgressDialog(AuthenticateActivity.this, "正在获取结果", false);
                }));
    }


    private void startVerify(String token) {
        // Both AUDIT_PASS and AUDIT_FAIL query the server for the final status. AUDIT_NOT only
        // shows a toast, and other results are ignored.
        RPSDK.start(token, AuthenticateActivity.this,
                (audit, s1) -> {
                    LogUtil.e("aaa",audit.toString() + "     code=" + s1);
                    //人脸识别结果回调
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                        //认证成功
                        verifyResult();
                    } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                        //认证失败
                        verifyResult();
                    } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                        //未认证
                        ToastUtil.showToast(AuthenticateActivity.this, "未认证");
                    }
                });
    }


    @Override
    public void getIdCardResult(IdCardBean userSelfBean, Object obj, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (userSelfBean == null) {
            ToastUtil.showToast(AuthenticateActivity.this, errorMsg);
        } else {
            // The card is kept even when its name or number is empty. In that case the fields stay
            // empty and editable.
            cardBean = userSelfBean;
            if (TextUtils.isEmpty(userSelfBean.getName()))
                return;
            if (TextUtils.isEmpty(userSelfBean.getNumber()))
                return;

            // The name is starred after its first character, and the number keeps its first and
            // last characters.
            edtName.setText(idNameFormat(userSelfBean.getName(),false));
            edtNumber.setText(idNameFormat(userSelfBean.getNumber(),true));

            edtName.setTextColor(getResources().getColor(R.color.color_999999));
            edtNumber.setTextColor(getResources().getColor(R.color.color_999999));
            edtName.setEnabled(false);
            edtNumber.setEnabled(false);
        }
    }

    @Override
    public void getRealVerifyTokenResult(VerifyTokenBean tokenBean, Object obj, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (tokenBean == null) {
            ToastUtil.showToast(AuthenticateActivity.this, errorMsg);
        } else {
            // Stored so the later result query can read its biz id.
            this.tokenBean = tokenBean;
            startVerify(tokenBean.getToken());
        }
    }

    /**
     * Finishes this screen after starting the result screen, so back does not return to the form.
     */
    private void goResultActivity(boolean FLAG,String str){
        startActivity(new Intent(AuthenticateActivity.this,AuthResultActivity.class)
                .putExtra("isVerifySuccess",FLAG)
                .putExtra("verifyMsg",str));
        finish();
    }
    @Override
    public void getRealVerifyResult(IdCardVerifyResultBean bean, Object obj, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(AuthenticateActivity.this, errorMsg);
        } else {
            // Statuses 1 to 12 open the result screen, with 1 as success and the rest as failure
            // with a reason. Status -1 only shows a toast and keeps this screen open. Any other
            // status does nothing beyond closing the loading dialog.
            int status = bean.getVerifyStatus();
            switch (status) {

                case 1:
                    goResultActivity(true, "系统已经成功审核你的实名认证");
                    // Posted only on success, after the result screen has been started.
                    RxBus.get().post("mine_id_card_verify", true);
                    break;
                case 2:
                    goResultActivity(false, "认证不通过，可能原因：\n实名校验不通过");
                    break;
                case 3:
                case 4:
                    goResultActivity(false, "认证不通过，可能原因：\n1.身份证照片模糊、光线问题造成字体无法识别\n2.身份证照片信息与需认证的身份证姓名不一致\n3.提交的照片为非身份证照片");
                    break;
                case 5:
                    goResultActivity(false, "认证不通过，可能原因：\n身份证照片有效期已过期（或即将过期）等可能");
                    break;
                case 6:
                    goResultActivity(false, "认证不通过，可能原因：\n人脸与身份证头像不一致等可能");
                    break;
                case 7:
                    goResultActivity(false, "认证不通过，可能原因：\n人脸与公安网照片不一致等可能");
                    break;
                case 8:
                    goResultActivity(false, "认证不通过，可能原因：\n1.提交的身份证照片非身份证原照片\n2.未提交有效身份证照片");
                    break;
                case 9:
                    goResultActivity(false, "认证不通过，可能原因：\n非账户本人操作等可能");
                    break;
                case 10:
                    goResultActivity(false, "认证不通过，可能原因：\n非同人操作等可能");
                    break;
                case 11:
                    goResultActivity(false, "认证不通过，可能原因：\n1.公安网照片缺失\n2.公安网照片格式错误\n3.公安网照片未找到人脸");
                    break;
                case 12:
                    goResultActivity(false, "认证不通过，可能原因：\n公安网系统异常，无法比对等可能");
                    break;

                // Stays on this screen and only shows a toast.
                case -1:
                    ToastUtil.showToast(this, "非本人认证");
                    break;

            }
        }
    }


    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
