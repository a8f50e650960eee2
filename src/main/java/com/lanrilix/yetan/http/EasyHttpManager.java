/*
 * Builds and runs the app's POST requests as RxJava Observables. Each endpoint method turns its
 * arguments into HttpPostParams through params and passes them, with the expected data class, to
 * request. request posts them to the HttpUrlManager address and unwraps the answer's data. The
 * answer is first read with a String data field and then converted to the target bean by
 * ResultBaseDecodeFunction. initHttp sets the base address that EasyHttp uses for these calls.
 */
package com.lanrilix.yetan.http;

import android.app.Application;

import com.basic.modular.http.ApiResultAnalysis;
import com.basic.modular.http.HttpPostParams;
import com.basic.modular.http.HttpUrlManager;
import com.basic.modular.http.ResultBaseDecodeFunction;
import com.basic.modular.util.Preferences;
import com.google.gson.reflect.TypeToken;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CarListBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.bean.MyPayInfoBean;
import com.lanrilix.yetan.bean.VipChargeBean;
import com.lanrilix.yetan.bean.VipDecutBean;
import com.lanrilix.yetan.bean.WhoSeeMeCountBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.zhouyou.http.EasyHttp;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;

/**
 * Requests to the app's server: the parameters encrypted by HttpPostParams, the saved user sign
 * in the "sign" header, the answer decoded by ResultBaseDecodeFunction.
 */
public class EasyHttpManager {

    /**
     * Generic type of the raw answer, built once and shared by every request.
     */
    private static final Type ANSWER = new TypeToken<ApiResultAnalysis<String>>() {
    }.getType();

    public static void initHttp(Application app) {
        EasyHttp.setBaseUrl(app.getString(R.string.base_url));
    }

    /**
     * Posts params (null for none) to url and emits the answer's data read into bean, or a list of
     * bean when isArray. A login answer's data is kept as the user sign.
     */
    public static <T> Observable<T> request(HttpUrlManager url, HttpPostParams params, Class<?> bean, boolean isArray, boolean isLogin) {
        // defer postpones building the request until subscription, so nothing is sent until
        // something subscribes. The sign header is read at that moment, so a sign saved after the
        // Observable was made is still used.
        return Observable.defer(() -> EasyHttp.post(url.getValue())
                .headers("sign", Preferences.getUserSign())
                .upJson(HttpPostParams.putChainsParams(params))
                .<ApiResultAnalysis<String>>execute(ANSWER)
                .map(new ResultBaseDecodeFunction<T>(bean, isArray, isLogin))
                .map(ApiResultAnalysis::getData));
    }

    private static <T> Observable<T> request(HttpUrlManager url, HttpPostParams params, Class<T> bean) {
        // Every endpoint below reads a single object and stores no sign.
        return request(url, params, bean, false, false);
    }

    /** Parameters from key, value pairs; a null value is left out, lists go as they are, others as text. */
    @SuppressWarnings("unchecked")
    public static HttpPostParams params(Object... keysAndValues) {
        HttpPostParams params = new HttpPostParams();
        // Items are read two at a time, so the array needs an even count with String keys; an odd
        // count throws ArrayIndexOutOfBoundsException. For example, params("orderId", "7",
        // "amount", 12.5) gives orderId "7" and amount "12.5".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof List) {
                params.put(key, (List) value);
            } else if (value != null) {
                // Booleans and numbers are sent as their text, for example true as "true".
                params.put(key, String.valueOf(value));
            }
        }
        return params;
    }

    public static Observable<WhoSeeMeCountBean> findScanCount() {
        return request(HttpUrlManager.findScanCount, null, WhoSeeMeCountBean.class);
    }

    public static Observable<VipChargeBean> vipPrice(String type) {
        return request(HttpUrlManager.vipPrice, params("type", type), VipChargeBean.class);
    }

    public static Observable<VipDecutBean> vipDecut() {
        return request(HttpUrlManager.vipDecut, null, VipDecutBean.class);
    }

    public static Observable<Object> vipExpireNotice(boolean notice) {
        // notice is sent as the text "true" or "false".
        return request(HttpUrlManager.vipExpireNotice, params("notice", notice), Object.class);
    }

    public static Observable<Boolean> findVipExpireNotice() {
        return request(HttpUrlManager.findVipExpireNotice, null, Boolean.class);
    }

    public static Observable<GetOrderBean> createServiceOrder(String channel, String productId, String isUpgrade) {
        return request(HttpUrlManager.createServiceOrder,
                params("channel", channel, "productId", productId, "isUpgrade", isUpgrade), GetOrderBean.class);
    }

    public static Observable<Object> quickSendCode(String orderId, String bankCardId, double amount) {
        // amount goes through String.valueOf, so a whole double such as 10.0 is sent as "10.0".
        return request(HttpUrlManager.quickSendCode,
                params("orderId", orderId, "bankCardId", bankCardId, "amount", amount), Object.class);
    }

    public static Observable<Object> quickPay(String orderId, String bankCardId, String code) {
        return request(HttpUrlManager.quickPay, params("orderId", orderId, "bankCardId", bankCardId, "code", code), Object.class);
    }

    public static Observable<Object> balancePayOrder(String orderId, String password) {
        return request(HttpUrlManager.balancePayOrder, params("orderId", orderId, "password", password), Object.class);
    }

    public static Observable<WxPayOrderBean> wxAppPay(String orderId) {
        return request(HttpUrlManager.wxAppPay, params("orderId", orderId), WxPayOrderBean.class);
    }

    public static Observable<Boolean> isPaySuccess(String orderId) {
        return request(HttpUrlManager.isPaySuccess, params("orderId", orderId), Boolean.class);
    }

    public static Observable<MyPayInfoBean> myPayInfo() {
        return request(HttpUrlManager.myPayInfo, null, MyPayInfoBean.class);
    }

    public static Observable<Boolean> isInitPass() {
        return request(HttpUrlManager.isInitPass, null, Boolean.class);
    }

    public static Observable<CarListBean> driveLicenseList() {
        return request(HttpUrlManager.driveLicenseList, null, CarListBean.class);
    }

    public static Observable<CarListBean> driveLicenseListByPin(String pin) {
        return request(HttpUrlManager.driveLicenseListByPin, params("pin", pin), CarListBean.class);
    }
}
