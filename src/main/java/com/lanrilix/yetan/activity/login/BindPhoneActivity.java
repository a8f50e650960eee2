/*
 * Binds a phone number, confirmed by an SMS code, to the account given by the openid and
 * accessToken extras, and hands the resulting AccountLoginBean back to the caller. Taps go through
 * onClick: the code button asks the presenter to send an SMS, and the save button sends the bind
 * request with device, network and optional location data. The presenter answers through
 * sendMsgCodeResult and wxVerifyCodeResult, and each one closes the loading dialog opened before
 * its request. A successful send starts a 60-second countdown on the code button, and codeStatus
 * and intervalStock are shared between that timer and the send callback.
 */
package com.lanrilix.yetan.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.DeviceInfoUtils;
import com.basic.modular.util.MacAddressUtil;
import com.basic.modular.util.OSUtils;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends BaseActivity<ModelPresenter> implements PresenterView.WXBindPhoneView {
    private EditText edtPhone;
    private EditText edtVerifyCode;
    private TextView tvVerifyCode;
    /**
     * Seconds left on the resend countdown; it only has meaning while codeStatus is 2.
     */
    int intervalStock;
    int codeStatus = 1;//1未发送，2发送中，3发送完成
    String openid, accessToken;
    /**
     * Set only by locationSuccess; until that call, the bind request sends an empty location
     * string.
     */
    boolean isLocation;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        edtPhone = findView(R.id.edt_phone);
        edtVerifyCode = findView(R.id.edt_verify_code);
        tvVerifyCode = findView(R.id.tv_verify_code);
        tvVerifyCode.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
        findView(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // The extras are not checked here and go unchanged into the bind request in executeSave.
        openid = getIntent().getStringExtra("openid");
        accessToken = getIntent().getStringExtra("accessToken");
        setLocation(true);
    }

    @Override
    public void locationSuccess() {
        isLocation = true;
    }

    @Override
    protected void bindEvent() {
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the sp size is first turned into
                    // pixels; an empty field uses 15sp regular text, and typing switches it to
                    // 18sp fake bold.
                    edtPhone.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(false);
                }else{
                    edtPhone.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtPhone.getPaint().setFakeBoldText(true);
                }
            }
        });

        edtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    edtVerifyCode.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
                    edtVerifyCode.getPaint().setFakeBoldText(false);
                }else{
                    edtVerifyCode.setTextSize(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    edtVerifyCode.getPaint().setFakeBoldText(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_close:
                // Both buttons leave without calling setResult, so the caller gets RESULT_CANCELED
                // and no data.
                closeKeyboard(this);
                finish();
                break;
            case R.id.tv_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_save:
                executeSave();
                break;
        }
    }

    private void getVerifyCode() {
        String phone = edtPhone.getText().toString().trim();
        // Sending a code requires StringUtils.checkPhoneNo to pass, while executeSave only checks
        // that the trimmed number is 11 characters long.
        if(!StringUtils.checkPhoneNo(phone)){
            ToastUtil.showToast(this, "请输入正确的手机号");
            return;
        }
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        // The dialog opened just above is closed in sendMsgCodeResult, whether the send succeeded
        // or failed.
        presenter.sendMsgCode(phone, "bindPhone");
    }

    /**
     * 绑定微信操作
     * */
    private void executeSave(){
        String phone = edtPhone.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();

        if(phone.length() != 11){
            ToastUtil.showToast(this, "请输入正确的手机号码");
            return;
        }

        if(verifyCode.length() != 6){
            ToastUtil.showToast(this, "请输入6位数字验证码");
            return;
        }

        closeKeyboard(this);
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        // Location goes out as "longitude,latitude", for example "116.4,39.9", only when
        // isLocation is true, and as an empty string otherwise; the ROM value joins the ROM type
        // name and its version with no separator.
        presenter.wxBindPhoneVerifyCode(phone, verifyCode, openid, accessToken,
                Build.MODEL,
                MacAddressUtil.getMacAddress(),
                DeviceInfoUtils.getIMEI(this),
                isLocation ? Common.longitude + "," + Common.latitude : "",
                Build.VERSION.RELEASE,
                OSUtils.getRomType().name() + OSUtils.getRomType().getVersion(),
                NetworkUtil.getNetworkType(this)[1] + "",
                Common.cityCode);
    }

    /**
     *开始按钮倒计时
     * */
    private void startTimeStock(){
        // Trace: the button shows "60s", the first tick after one second shows "59s", the sixtieth
        // shows "0s", and the sixty-first drops to -1, writes "-1s" and at once replaces it with
        // the resend label, so the button stays disabled for about 61 seconds.
        intervalStock = 60;
        codeStatus = 2;
        tvVerifyCode.setText(String.format("%ss", intervalStock));
        // While this is false, taps on the code button do not reach onClick, so no second send can
        // start during the countdown.
        tvVerifyCode.setClickable(false);
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    --intervalStock;
                    tvVerifyCode.setText(String.format("%ss", intervalStock));

                    if (intervalStock < 0) {//倒计时结束
                        tvVerifyCode.setText("重新发送");
                        tvVerifyCode.setClickable(true);
                        codeStatus = 3;
                        if (getDisposable() != null)
                            getDisposable().clear();
                    }
                }));
    }

    @Override
    public void sendMsgCodeResult(Object resultBean, Object params, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null resultBean means the send failed; errorMsg is shown, no countdown starts, and the
        // button stays usable.
        if(resultBean == null){
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        // A success that arrives while a countdown is running (status 2) does not restart it;
        // after the first send (1) or a finished countdown (3), a new one starts.
        if(codeStatus == 2)return;
        startTimeStock();
    }

    @Override
    public void wxVerifyCodeResult(AccountLoginBean resultBean, Object params, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if(resultBean == null){
            ToastUtil.showToast(this, errorMsg);
            return;
        }

        Intent intent = new Intent();
        // The caller reads the bound account from the "data" extra when the result code is
        // RESULT_OK.
        intent.putExtra("data", resultBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
