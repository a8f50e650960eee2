/*
 * Shows the user's payment QR code and current balance, and offers a bottom popup for choosing how
 * to pay. intData shows a loading dialog and requests pay info. myPayInfoResult stores the result,
 * fills in the balance text and only then loads the QR image. The stored myPayInfoBean gates the
 * pay-type popup, which is rebuilt from it each time it opens.
 */
package com.lanrilix.yetan.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.HttpUrlManager;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.Preferences;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.popup.BottomPayTypePopup;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.MyPayInfoBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

public class PaymentCodeActivity extends BaseActivity<ModelPresenter> implements PresenterView.MyPayInfoView {

    private ImageView iv_back, iv_qr_code, iv_pay_type;
    private TextView tv_pay_type, tv_pay_tip;
    private RelativeLayout rl_pay_type;

    /**
     * Created on first use and reused for later openings.
     */
    BottomPayTypePopup popup;
    String qrCodeUrl;
    /**
     * Null until pay info loads; onClick checks it before calling showPop, which reads the balance
     * and the bank card from it.
     */
    MyPayInfoBean myPayInfoBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_code_layout);
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        iv_pay_type = (ImageView) findViewById(R.id.iv_pay_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_tip = (TextView) findViewById(R.id.tv_pay_tip);
        rl_pay_type = (RelativeLayout) findViewById(R.id.rl_pay_type);
    }

    @Override
    protected void intData() {
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.myPayInfo();
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        rl_pay_type.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.rl_pay_type && myPayInfoBean != null) {
            showPop();
        }
    }

    //显示支付方式
    private void showPop() {
        // Rebuilt on every opening so the entries match the latest pay info; the click listener
        // below reads this same list.
        final List<String> list = new ArrayList<>();
        // The balance entry is always first, so the list has three entries when a card exists and
        // two when it does not.
        list.add(String.format("零钱(剩余¥%s)", myPayInfoBean.getAccount().getAmount()));
        MyPayInfoBean.BankCardBean card = myPayInfoBean.getBankCard();
        if (card != null) {
            // Shows only the last four digits: for a number ending in 6789, substring(length - 4)
            // yields 6789, so the card number needs at least four characters.
            list.add(String.format("银行卡 (%s %s)", card.getBankName(), card.getCardNumber().substring(card.getCardNumber().length() - 4)));
        }
        list.add("添加银行卡");
        if (popup == null) {
            popup = new BottomPayTypePopup(this);
        }
        popup.showPopupWindow(list, new BottomPayTypePopup.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String item) {
                // The last entry is the add-card action; the others echo their own text.
                if (position == list.size() - 1) {
                    ToastUtil.showToast(PaymentCodeActivity.this, "添加新银行卡");
                } else {
                    ToastUtil.showToast(PaymentCodeActivity.this, list.get(position));
                }
            }
        });
    }

    @Override
    public void myPayInfoResult(MyPayInfoBean myPayInfoBean, Object responseData, String errorMsg) {
        // The dialog opened in intData is closed whether or not the request succeeded.
        SvgDialogLoadingManager.dismissProgressDialog();
        // A null bean means failure: errorMsg is shown and neither the balance nor the QR code is
        // set.
        if (myPayInfoBean == null) {
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        this.myPayInfoBean = myPayInfoBean;
        tv_pay_type.setText(String.format("零钱(剩余¥%s)", myPayInfoBean.getAccount().getAmount()));
        // The QR image is requested only after pay info succeeds, from the app's server at the
        // payQrCode path, with the user's sign.
        qrCodeUrl = EasyHttp.getBaseUrl() + HttpUrlManager.payQrCode.getValue();
        // The same grey color is shown while the image loads and if it fails.
        Glide.with(this)
                .load(new GlideUrl(qrCodeUrl, new LazyHeaders.Builder().addHeader("sign", Preferences.getUserSign()).build()))
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(iv_qr_code);
    }

    @Override
    public int getBarColor() {
        return R.color.color_6da7f7;
    }
}
