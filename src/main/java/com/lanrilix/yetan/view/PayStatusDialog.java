/*
 * Waits for the server to confirm a payment by polling with the given id, then reports the outcome
 * and closes itself. initData starts the interval, and each tick sends one query through
 * getBankCardPay. The poll number captured for each request decides whether a negative answer is
 * ignored or ends the wait. A confirmed payment posts queryType on RxBus under
 * "mine_bank_pay_success", and dismiss stops the polling.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.http.AnalysisException;
import com.basic.modular.http.ResultObserver;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.BaseDialog;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 支付状态
 */
public class PayStatusDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private PayStatusDialog.OnClickListener listener;
    private TextView tv_message;
    private String message;
    private String id;
    /**
     * Sent with the success event; types 1 to 4 also select the failure hint that points to the
     * order details.
     */
    int queryType;
    /**
     * Handle to the polling interval; it is disposed after the last poll is sent and on dismiss.
     */
    Disposable disposable;
    int queryCount;
    /**
     * With the 3 s delay and 2 s period, the four queries go out at about 3, 5, 7 and 9 seconds.
     */
    private final int MAX_COUNT = 4;

    public PayStatusDialog(Context context, String message, String id , int queryType) {
        super(context, R.layout.dialog_pay_status);
        this.message = message;
        this.id = id;
        this.queryType = queryType;
        setWidthHeight(270, 0);
    }

    /**
     * Without a message the layout's default text stays.
     */
    public PayStatusDialog(Context context, String id , int queryType) {
        this(context, null,id,queryType);
    }

    @Override
    protected void initView() {
        tv_message = mView.findViewById(R.id.tv_message);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }

        // Poll the payment result: first after 3s, then every 2s, at most MAX_COUNT times
        disposable = Observable.interval(3000, 2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (queryType == 1 || queryType == 2 || queryType == 3 || queryType == 4 || queryType == 5){
                        getBankCardPay();
                    }else {
                        getBankCardPay();
                    }
                    // The count rises as soon as the request is sent, before its answer. The
                    // response handler uses the number of its own poll, taken when the request
                    // is sent.
                    queryCount++;
                    if (queryCount == MAX_COUNT) {
                        disposable.dispose();
                    }
                });
    }

    private void getBankCardPay() {
        // Taken before queryCount is raised in the tick, so the queries are numbered 1 to 4; the
        // fourth tick, for example, sees queryCount 3 and sends poll 4.
        final int pollNo = queryCount + 1;
        EasyHttpManager.isPaySuccess(id)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Answers that arrive after the dialog has closed are ignored, for example
                        // those that follow an earlier successful poll.
                        if (!isShowing()) {
                            return;
                        }
                        // A negative answer to polls 1 to 3 is ignored and polling continues; only
                        // a negative answer to poll 4 produces a failure message.
                        if (pollNo < MAX_COUNT) {
                            if (aBoolean) {
                                getNoticeData();
                                ToastUtil.showToast(mContext, "支付成功");
                                dismiss();
                            }
                        } else if (pollNo == MAX_COUNT) {
                            if (aBoolean) {
                                getNoticeData();
                                ToastUtil.showToast(mContext, "支付成功");
                                dismiss();
                            } else {
                                // Types 1 to 4 direct the user to the order details; type 5 and
                                // all others ask the user to query again later.
                                if (queryType == 1 || queryType == 2 || queryType == 3 || queryType == 4){
                                    ToastUtil.showToast(mContext, "查询支付结果失败，请到订单详情查看支付结果");
                                }else {
                                    ToastUtil.showToast(mContext, "查询支付结果失败，请稍后重新查询");
                                }
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void AnalysisWringTips(AnalysisException e) {
                        // Every failed query shows its error, but only a failure of the last poll
                        // closes the dialog; earlier failures leave polling running.
                        if (isShowing()) {
                            ToastUtil.showToast(mContext, e.getMsg());
                            if (pollNo == MAX_COUNT) {
                                dismiss();
                            }
                        }
                    }
                });
    }

    private void getNoticeData() {
        // Posts queryType under a fixed tag so RxBus subscribers can react to a successful
        // payment.
        RxBus.get().post("mine_bank_pay_success",queryType);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public interface OnClickListener {
        void sure(int pos);
    }

    public void setOnClickListener(PayStatusDialog.OnClickListener listener) {
        this.listener = listener;
    }
}
