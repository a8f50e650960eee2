/*
 * Shows the wallet summary and links to the related wallet screens. On data init it reads the user
 * object from the launch Intent extra "userBean" and asks the presenter for account data. The
 * answer arrives in getAccountResult, which stores the AccountBean and fills in the balance, coin
 * and gift-income text. Clicks are dispatched by view id to open other screens. RxBus events
 * tagged "mine_wallet_update" or "mine_bank_type_withdrawal" re-request the account after a
 * one-second delay.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.idcardverify.AuthenticateActivity;
import com.lanrilix.yetan.bean.AccountBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity<ModelPresenter> implements PresenterView.AccountView {

    private static final String TAG = "WalletActivity";
    /**
     * Set only by a successful getAccountResult and null until then, so the balance and
     * gift-income rows do nothing before the first load.
     */
    AccountBean accountBean;
    private AutoSplitTextView tvBalance;
    private AutoSplitTextView tvRecharge;
    private AutoSplitTextView tvYetanCoin;
    private AutoSplitTextView tvGiftMoney;
    private ImageView ivBack;
    private RelativeLayout rlYetanCoin;
    private RelativeLayout rlGiftMoney;
    private RelativeLayout rlRecord;
    private RelativeLayout rlGift;
    private RelativeLayout rlBankCard;
    private RelativeLayout rlNameVerify;
    private RelativeLayout rlProblem;
    private LinearLayout llBalance;


    /**
     * Not used for loading; only the name-verify click reads it, to choose the isVerify flag.
     */
    private UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_back);
        tvBalance = (AutoSplitTextView) findView(R.id.tv_balance);
        tvRecharge = (AutoSplitTextView) findView(R.id.tv_recharge);
        tvYetanCoin = (AutoSplitTextView) findView(R.id.tv_yetan_coin);
        tvGiftMoney = (AutoSplitTextView) findView(R.id.tv_gift_money);

        rlYetanCoin = (RelativeLayout) findView(R.id.rl_yetan_coin);
        rlGiftMoney = (RelativeLayout) findView(R.id.rl_gift_money);
        rlRecord = (RelativeLayout) findView(R.id.rl_record);
        rlGift = (RelativeLayout) findView(R.id.rl_gift);
        rlBankCard = (RelativeLayout) findView(R.id.rl_bank_card);
        rlNameVerify = (RelativeLayout) findView(R.id.rl_name_verify);
        rlProblem = (RelativeLayout) findView(R.id.rl_problem);
        llBalance = (LinearLayout) findView(R.id.ll_balance);

        // Every registered view is dispatched to onClick below, which switches on the view id.
        ivBack.setOnClickListener(this);
        rlYetanCoin.setOnClickListener(this);
        rlGiftMoney.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlGift.setOnClickListener(this);
        rlBankCard.setOnClickListener(this);
        rlNameVerify.setOnClickListener(this);
        rlProblem.setOnClickListener(this);
        llBalance.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // The extra is read before the request is issued, and only the name-verify click uses it
        // later.
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");
        getData();
    }

    private void getData() {
        // Only issues the request; the result comes back asynchronously through getAccountResult.
        presenter.account();
    }

    @Override
    protected void bindEvent() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_recharge://充值
                // Each navigation case first calls OnFastClickUtil.isFastDoubleClick with a 1000
                // ms window and returns without navigating when it reports true.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(this, BalanceRechargeActivity.class));//余额充值
                break;

            case R.id.ll_balance://余额
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                // Needs a loaded account, because the balance string passed as "data" comes from
                // the last account result.
                if (accountBean != null) {
                    startActivity(new Intent(this, BalanceActivity.class)
                            .putExtra("data", accountBean.getBalance()));
                }
                break;


            case R.id.rl_yetan_coin://也坛币
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(this, YeTanRechargeActivity.class));// 也坛币充值
                break;

            case R.id.rl_bank_card: //银行卡
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(this, BankCardListActivity.class));
                break;


            case R.id.rl_name_verify://实名认证
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                //判断是否已认证,已认证则传过去个字段
                if (userBean.getIsRealNameAuth() == 1) {
                    startActivity(new Intent(this, AuthenticateActivity.class)
                            .putExtra("isVerify", true));
                } else {
                    startActivity(new Intent(this, AuthenticateActivity.class)
                            .putExtra("isVerify", false));
                }
                break;


            case R.id.rl_gift_money: //礼物收益
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                if (accountBean != null) {
                    // Passes the same getUser() string that getAccountResult puts into
                    // tvGiftMoney.
                    startActivity(new Intent(this, GiftIncomeActivity.class)
                            .putExtra("data", accountBean.getUser()));
                }
                break;

            case R.id.rl_record:// 交易记录
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(this, TransactionRecordActivity.class));
                break;

            case R.id.rl_gift:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(this, GiftListActivity.class));
                break;

            case R.id.rl_problem://常见问题
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                startActivity(new Intent(this, CommonProblemActivity.class)
                        .putExtra("url", "https://docs.example/doc/#/?type=android"));
                break;

            default:
                break;
        }
    }

    @Override
    public void getAccountResult(AccountBean bean, Object o, String msg) {
        // The progress dialog is shown only by onEventUpdateWallet when its payload is true, and
        // it is dismissed here on both success and failure.
        DialogLoadingManager.dismissProgressDialog();
        // A null bean means the request failed: the message is toasted, and the previous
        // accountBean and texts stay as they were.
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        accountBean = bean;
        tvBalance.setText(bean.getBalance());
        // The coin string is parsed as a double and the int cast truncates toward zero, so "12.9"
        // is shown as "12" and "-0.5" as "0".
        tvYetanCoin.setText(String.valueOf((int) Double.parseDouble(bean.getCoin())));
        tvGiftMoney.setText(bean.getUser());
    }

    /**
     * The Boolean payload decides whether a loading dialog accompanies the refresh;
     * YeTanRechargeActivity posts false on "mine_wallet_update" after a successful recharge.
     */
    @Subscribe(tags = {@Tag("mine_wallet_update"), @Tag("mine_bank_type_withdrawal")}
            , thread = EventThread.MAIN_THREAD)
    public void onEventUpdateWallet(final Boolean isShowDialog) {
        // Observable.timer emits once after 1000 ms, and only then is the account requested again;
        // the subscription is handed to addDisposable.
        addDisposable(Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    // With true, the dialog is shown before the request and is closed again by
                    // getAccountResult.
                    if (isShowDialog) {
                        DialogLoadingManager.showProgressDialog(WalletActivity.this, "正在刷新");
                    }
                    getData();
                }));

    }

}
