/*
 * Shows the wallet balance and links to the recharge and withdrawal screens. The launching
 * intent's "data" extra gives a first value, and then the presenter's "balance" account query
 * replaces it. When the server value differs from the text on screen, the new value is shown and
 * "mine_wallet_update" is posted. The screen also subscribes to that tag and to
 * "mine_bank_type_withdrawal", so either post makes it query again.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class BalanceActivity extends BaseActivity<ModelPresenter> implements PresenterView.ViewAccountView {


    private final static String TAG = "BalanceActivity";

    //region 视图
    private ImageView ivBack;
    private TextView tvBalance;
    private TextView tvRecharge,tvWithdrawal;
    //endregion

    //region 配置
    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvBalance = findViewById(R.id.tv_balance);
        tvRecharge = findViewById(R.id.tv_recharge);
        tvWithdrawal = findViewById(R.id.tv_withdrawal);
        ivBack.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvWithdrawal.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // This value is only shown until the server result arrives. A missing or empty extra shows
        // "0.00".
        String moneyStr = getIntent().getStringExtra("data");
        tvBalance.setText(TextUtils.isEmpty(moneyStr) ? "0.00" : moneyStr);
        getData();
    }

    private void getData() {
        presenter.viewAccount("balance");
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.tv_recharge:
                // When isFastDoubleClick reports a repeat tap on this view within the 1000 ms
                // window, the tap is ignored so the screen does not open twice.
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)){
                    return;
                }
                startActivity(new Intent(this, BalanceRechargeActivity.class));
                return;
            case R.id.tv_withdrawal:
                if (OnFastClickUtil.isFastDoubleClick(view, 1000)){
                    return;
                }
                startActivity(new Intent(this, BalanceWithdrawalActivity.class));
                return;
        }
    }

    @Override
    public void getViewAccountResult(Object object, Object codeStr, String msg) {
        // A null result means the query failed. The message is toasted and the balance text stays
        // as it was.
        if (object == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        String newStr = StringUtils.changeNumOfBits(object.toString());
        // This screen also listens to "mine_wallet_update", so posting on every result would
        // trigger getData again without end. Posting only on a change stops the cycle: the
        // re-query returns the same string, and nothing more is posted.
        if(!newStr.equals(tvBalance.getText().toString())){
            tvBalance.setText(newStr);
            RxBus.get().post("mine_wallet_update", false);
        }
    }

    @Subscribe(tags = {
            @Tag("mine_wallet_update"),
            @Tag("mine_bank_type_withdrawal")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateWallet(Boolean isUpdate) {
        // The Boolean payload is ignored. Any post on either tag simply re-fetches the balance.
        getData();
    }
}
