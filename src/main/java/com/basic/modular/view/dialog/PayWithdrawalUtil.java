/*
 * Shows the pay-password dialog through its own PayPassCommonUtil rather than the shared one, with
 * the withdrawal amount and a note giving the service fee and the rate.
 */
package com.basic.modular.view.dialog;

import android.content.Context;

import com.basic.modular.util.StringUtils;

/**
 * The pay-password input of a withdrawal: the amount and its service fee (rate in ‰) shown above.
 */
public class PayWithdrawalUtil {

    private static PayWithdrawalUtil instance;
    private final PayPassCommonUtil input = new PayPassCommonUtil();

    public static synchronized PayWithdrawalUtil getInstance() {
        if (instance == null) instance = new PayWithdrawalUtil();
        return instance;
    }

    public void init(Context context, double amount, double serviceRate, PayPassCommonUtil.InputListener listener) {
        // The rate is per mille, so the fee is amount × rate / 1000. For example, 500 at a rate of
        // 6 gives 3.0 before changeNumOfBits.
        String fee = StringUtils.changeNumOfBits(amount * serviceRate / 1000);
        input.show(context, "请输入支付密码", "提现 ¥" + StringUtils.changeNumOfBits(amount),
                "服务费 ¥" + fee + "（费率" + StringUtils.changeNumOfNoBits(String.valueOf(serviceRate)) + "‰）", listener);
    }
}
