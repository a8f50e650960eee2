/*
 * Walks the user through binding a bank card in three steps hosted in one container, with index
 * recording the current step. Opening the screen checks identity verification: success fills in
 * the holder name, while the verification error shows a dialog that leads to AuthenticateActivity.
 * Step 0 checks the name and card number and looks up the bank. Step 1 checks the reserved phone
 * and the agreement and submits the card, which returns the id used to send the code. Step 2 sends
 * the six-digit code with that id and the one returned by sendCode. Each step advances only in its
 * success callback, and back moves one step backwards until the first step closes the screen.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.idcardverify.AuthenticateActivity;
import com.lanrilix.yetan.bean.BankNameBean;
import com.lanrilix.yetan.fragment.mine.bankcard.BankCardAddFragment;
import com.lanrilix.yetan.fragment.mine.bankcard.BankCardVerifyPhoneFragment;
import com.lanrilix.yetan.fragment.mine.bankcard.BankCardWritePhoneFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;

import java.util.regex.Pattern;

public class BankCardAddActivity extends BaseActivity<ModelPresenter> implements PresenterView.AddBankCardView {

    private BankCardVerifyPhoneFragment verifyFragment;
    private BankCardWritePhoneFragment writeFragment;
    private BankCardAddFragment addFragment;
    private TextView tvNext, tvTitle;
    private ImageView ivBack;
    /**
     * index changes only in the success callbacks that move forward and in changeState when going
     * back, so it tracks the fragment that is visible.
     */
    int index = 0;
    String cardName;
    /**
     * Set in getBankNameResult before index can reach 1, so addBankCard in step two finds it
     * filled.
     */
    BankNameBean bankNameBean;//卡信息
    /**
     * sendCodeId comes from addBankCardResult and orderPayId from sendCodeResult; bindBankCard
     * sends both, so a code must be requested after the card is submitted.
     */
    String sendCodeId,orderPayId;
    TipsDialog dialog;
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more; a number that begins with 12
     * is rejected.
     */
    private static final String PHONE_NUMBER_REG = "^(1[3-9])\\d{9}$";
    private FragmentManager ft;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_card_add);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvNext = findViewById(R.id.tv_next);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.add_bank_card);
    }

    @Override
    protected void intData() {
        addFragment = new BankCardAddFragment();
        writeFragment = new BankCardWritePhoneFragment();
        verifyFragment = new BankCardVerifyPhoneFragment();
        ft = getSupportFragmentManager();
        // All three fragments are added once and then switched with show and hide, so text typed
        // in an earlier step is kept when the user goes back.
        ft.beginTransaction().
                add(R.id.container, addFragment).add(R.id.container, writeFragment).add(R.id.container, verifyFragment)
                .show(addFragment).hide(writeFragment).hide(verifyFragment).commit();

        userAuthenticate();
    }

    /**
     * 查询是否已经实名认证
     */
    private void userAuthenticate() {
        // This loader is closed in userAuthenticateResult.
        SvgDialogLoadingManager.showProgressDialog(this, false);
        presenter.userAuthenticate();
    }

    /**
     * 查询该银行卡所属的银行名称
     */
    private void getBankName(String cardNumber) {
        DialogLoadingManager.showProgressDialog(this, "正在验证");
        presenter.getBankName(cardNumber);
    }

    /**
     * 添加银行卡
     */
    private void addBankCard(String bankPhone, String bankCard, String second, String cardName) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        // Bank name, bank type and card type come from the lookup stored in bankNameBean; the
        // reply carries the id that sendCode uses.
        presenter.addBankCard(bankPhone, bankNameBean.getBankName(), bankNameBean.getBankType(), bankNameBean.getCardType(), bankCard, "bank", "", second, cardName);
    }

    /**
     * 发送验证码
     */
    public void sendCode() {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.sendCode(sendCodeId);
    }

    /**
     * 绑定银行卡
     *
     * @param code 验证码
     */
    private void bindBankCard(String code) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.bindBankCard(sendCodeId, code, orderPayId);
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                closeKeyboard(this);
                changeState();
                break;
            case R.id.tv_next:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                closeKeyboard(this);
                // The same button runs the action of whichever step is current.
                if (index == 0) {
                    nextOne();
                } else if (index == 1) {
                    nextTwo();
                } else if (index == 2) {
                    nextThree();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击下一步
     */
    private void nextOne() {
        String name = addFragment.getName();
        String cardNumbers = addFragment.getNumber();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "持卡人姓名为空");
            return;
        }

        if (TextUtils.isEmpty(cardNumbers)) {
            ToastUtil.showToast(BankCardAddActivity.this, "请填写持卡人本人银行卡号");
            return;
        }
        // The card number is only checked locally by StringUtils.checkBankCard, and the bank
        // lookup runs only when that check passes.
        if (!StringUtils.checkBankCard(cardNumbers)) {
            ToastUtil.showToast(BankCardAddActivity.this, "银行卡号格式不正确");
            return;
        }
        getBankName(cardNumbers);
    }

    /**
     * 点击下一步
     */
    private void nextTwo() {
        String phone = writeFragment.getPhone();
        boolean isAgreement = writeFragment.getIsAgreement();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(BankCardAddActivity.this, "请填写银行预留手机号");
            return;
        } else if (!Pattern.matches(PHONE_NUMBER_REG, writeFragment.getPhone())) {
            ToastUtil.showToast(BankCardAddActivity.this, "手机号码格式不正确");
            return;
        }

        // The phone is checked before the agreement, and both must pass before the card is
        // submitted.
        if (!isAgreement) {
            ToastUtil.showToast(BankCardAddActivity.this, "请同意用户协议");
            return;
        }

        //当前时间加 60000000 毫秒后的格式化时间
        @SuppressLint("SimpleDateFormat") String second = TimeTransform.timestamp_custom(System.currentTimeMillis() + 60 * 1000 * 1000, "yyyy-MM-dd HH:mm");

        // second is now plus 60 × 1000 × 1000 ms, which is 1000 minutes or 16 h 40 min ahead,
        // formatted to the minute.
        addBankCard(phone, addFragment.getNumber(), second, addFragment.getName());
    }

    /**
     * 点击下一步
     */
    private void nextThree() {
        boolean isSend = verifyFragment.getVerifyState();
        String verifyCode = verifyFragment.getVerifyCode();
        // Binding is refused until the fragment reports that a code was sent; after that, the code
        // must be exactly six characters.
        if (!isSend) {
            ToastUtil.showToast(BankCardAddActivity.this, "请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            ToastUtil.showToast(BankCardAddActivity.this, "请输入6位数验证码");
            return;
        }

        bindBankCard(verifyCode);
    }

    /**
     * 点击左上角按钮
     */
    private void changeState() {
        // Steps back one fragment. Only leaving step 2 needs the title reset, because steps 0 and
        // 1 share the same title; at step 0 the screen closes.
        if (index == 2) {   //第三步
            ft.beginTransaction().show(writeFragment).hide(addFragment).hide(verifyFragment).commit();
            index = 1;
            tvTitle.setText(R.string.add_bank_card);
        } else if (index == 1) {    //第二步
            ft.beginTransaction().show(addFragment).hide(writeFragment).hide(verifyFragment).commit();
            index = 0;
        } else if (index == 0) {    //第一步
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the back button, so it also steps back through the
        // wizard and is subject to the same 1000 ms guard.
        ivBack.performClick();
    }

    @Override
    public void userAuthenticateResult(Object data, Object message, String errorCode) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showLongToast(BankCardAddActivity.this, errorCode);
            // Only this message brings up the prompt; other failures just show errorCode and leave
            // the screen open.
            if (message.equals("userAuthenticate.error")) {
                dialog = new TipsDialog(this, "实名认证", "您还未实名认证，不能绑定银行卡，是否去实名认证？");
                dialog.setButtonText("以后再说", "去实名认证");
                // Either choice closes this screen, and flag true also opens identity
                // verification.
                dialog.setOnClickListener(flag -> {
                    if (flag) {
                        startActivity(new Intent(this, AuthenticateActivity.class).putExtra("isVerify", false));
                    }
                    finish();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Returning true for the back key swallows it, so with outside touches also
                // disabled the user must press one of the two buttons.
                dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
            }
            return;
        }
        // The returned data is taken as the holder's name and filled into step one.
        cardName = data + "";
        addFragment.setName(data + "");
    }

    @Override
    public void getBankNameResult(BankNameBean data, Object message, String errorCode) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showLongToast(BankCardAddActivity.this, errorCode);
            return;
        }

        bankNameBean = data;

        // Moves to step 1 and shows the looked-up bank name and card type there.
        ft.beginTransaction().show(writeFragment).hide(addFragment).hide(verifyFragment).commit();
        writeFragment.setBankName(data.getBankName());
        writeFragment.setBankType(data.getCardType());
        index = 1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void addBankCardResult(Object data, Object message, String errorCode) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showLongToast(BankCardAddActivity.this, errorCode);
            return;
        }
        ft.beginTransaction().show(verifyFragment).hide(addFragment).hide(writeFragment).commit();
        verifyFragment.setPhone(writeFragment.getPhone());
        index = 2;
        tvTitle.setText(R.string.verify_phone_number);
        // The string form of the reply is kept as sendCodeId for sendCode and bindBankCard.
        sendCodeId=data+"";
    }

    @Override
    public void sendCodeResult(Object data, Object message, String errorCode) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showLongToast(BankCardAddActivity.this, errorCode);
            return;
        }
        ToastUtil.showToast(BankCardAddActivity.this,"验证码发送成功");
        // Stored for bindBankCard; sending again replaces it.
        orderPayId=data+"";
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindBankCardResult(Object data, Object message, String errorCode) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showLongToast(BankCardAddActivity.this, errorCode);
            return;
        }
        // Posted so screens subscribed to this tag can reload their cards before this one closes.
        RxBus.get().post("mine_bank_type_update", true);
        ToastUtil.showToast(BankCardAddActivity.this, "绑定成功");
        finish();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
