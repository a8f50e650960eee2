package com.basic.modular.util.pay;

import android.content.Context;

import com.basic.modular.util.LogUtil;
import com.basic.modular.util.ToastUtil;

/**
 * Stand-in for WeChat pay through the mini program (billing, not rebuilt): no WeChat here, so a
 * payment is never made; the server's "im_wx_pay_success" notice never comes.
 */
public class WxPayUtil {

    public static void presentToMiniProgram(Context context, String payParams, String miniUserName) {
        LogUtil.i("WxPayUtil", "mini program " + miniUserName + " pay " + payParams);
        ToastUtil.showToast(context, "未支付：微信支付不可用");
    }
}
