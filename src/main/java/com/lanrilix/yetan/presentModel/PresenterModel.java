package com.lanrilix.yetan.presentModel;

import android.util.Base64;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.bean.GoodsProductBean;
import com.basic.modular.bean.IdCardBean;
import com.basic.modular.bean.IdCardVerifyResultBean;
import com.basic.modular.bean.RealVerifyResultBean;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.bean.VerifyTokenBean;
import com.basic.modular.gift.GiftBean;
import com.basic.modular.http.AnalysisException;
import com.basic.modular.http.HttpPostParams;
import com.basic.modular.http.HttpUrlManager;
import com.basic.modular.http.ResultObserver;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.model.BaseModel;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.mvp.view.BaseView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrilix.yetan.bean.AccountBean;
import com.lanrilix.yetan.bean.AddFriendBean;
import com.lanrilix.yetan.bean.DeclarationBean;
import com.lanrilix.yetan.bean.AllGroupMemberBean;
import com.lanrilix.yetan.bean.AttentionBean;
import com.lanrilix.yetan.bean.AttentionFriendBean;
import com.lanrilix.yetan.bean.AttentionItemBean;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.bean.BankNameBean;
import com.lanrilix.yetan.bean.BarActivitiesBean;
import com.lanrilix.yetan.bean.BarCouponsBean;
import com.lanrilix.yetan.bean.BarDetailBean;
import com.lanrilix.yetan.bean.BarGoodsDetailsBean;
import com.lanrilix.yetan.bean.BarLayoutBean;
import com.lanrilix.yetan.bean.BarOrderBean;
import com.lanrilix.yetan.bean.BarRefundBean;
import com.lanrilix.yetan.bean.BookTitleBean;
import com.lanrilix.yetan.bean.BuildClassStatisticsBean;
import com.lanrilix.yetan.bean.BuildStatisticsBean;
import com.lanrilix.yetan.bean.CarListBean;
import com.lanrilix.yetan.bean.CityBean;
import com.lanrilix.yetan.bean.CommentItemBean;
import com.lanrilix.yetan.bean.CustomerBean;
import com.lanrilix.yetan.bean.EvaluationListBean;
import com.lanrilix.yetan.bean.FavourableActivityBean;
import com.lanrilix.yetan.bean.FavourableListBean;
import com.lanrilix.yetan.bean.FindOrderBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.bean.GiftDetailsBean;
import com.lanrilix.yetan.bean.GroupDetailsBean;
import com.lanrilix.yetan.bean.HistoryEarningBean;
import com.lanrilix.yetan.bean.HomeActivityTagBean;
import com.lanrilix.yetan.bean.HomeBannerBean;
import com.lanrilix.yetan.bean.HomeBarBean;
import com.lanrilix.yetan.bean.InviteActivityBean;
import com.lanrilix.yetan.bean.IsShowRefund;
import com.lanrilix.yetan.bean.LevelWealthBean;
import com.lanrilix.yetan.bean.MerchantBookingDetailBean;
import com.lanrilix.yetan.bean.MerchantCouponsBean;
import com.lanrilix.yetan.bean.MerchantOrderBean;
import com.lanrilix.yetan.bean.MerchantsCenterBean;
import com.lanrilix.yetan.bean.MineInfoBean;
import com.lanrilix.yetan.bean.OderBean;
import com.lanrilix.yetan.bean.OrderListBean;
import com.lanrilix.yetan.bean.PostBarListBean;
import com.lanrilix.yetan.bean.PostCommentBean;
import com.lanrilix.yetan.bean.PostListBean;
import com.lanrilix.yetan.bean.QrCodeInfoBean;
import com.lanrilix.yetan.bean.RechargeBean;
import com.lanrilix.yetan.bean.RedCardBean;
import com.lanrilix.yetan.bean.RefundDetailBean;
import com.lanrilix.yetan.bean.RefundReasonBean;
import com.lanrilix.yetan.bean.SeatItemBean;
import com.lanrilix.yetan.bean.ShowRefundBean;
import com.lanrilix.yetan.bean.TableBean;
import com.lanrilix.yetan.bean.TableDetailBean;
import com.lanrilix.yetan.bean.TableItemBean;
import com.lanrilix.yetan.bean.TableMemberBean;
import com.lanrilix.yetan.bean.TeamListBean;
import com.lanrilix.yetan.bean.TodayEarningBean;
import com.lanrilix.yetan.bean.TransactionRecordBean;
import com.lanrilix.yetan.bean.UserCouponsBean;
import com.lanrilix.yetan.bean.VerifyVehicleBean;
import com.lanrilix.yetan.bean.VersionInfoBean;
import com.lanrilix.yetan.bean.VipCenterBean;
import com.lanrilix.yetan.bean.VipDecutBean;
import com.lanrilix.yetan.bean.WhoSeeMeBean;
import com.lanrilix.yetan.bean.WithdrawalRuleBean;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.lanrilix.yetan.presentModel.PresenterView.*;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import static com.lanrilix.yetan.http.EasyHttpManager.params;

/**
 * Every request of the screens: the parameters go to the server's path, and the answer, or the
 * error's code and message, to the attached view's callback.
 */
public class PresenterModel extends BaseModel<BaseView> implements ModelPresenter {

    /** A callback that takes the data, or null with the error's code and message. */
    private interface Answer<V, T> {
        void accept(V view, T data, Object code, String msg);
    }

    private interface Success<V, T> {
        void accept(V view, T data);
    }

    private interface Fail<V> {
        void accept(V view, Object code, String msg);
    }

    private static <T> Observable<T> one(HttpUrlManager url, HttpPostParams params, Class<T> bean) {
        return EasyHttpManager.request(url, params, bean, false, false);
    }

    private static <T> Observable<List<T>> list(HttpUrlManager url, HttpPostParams params, Class<T> bean) {
        return EasyHttpManager.request(url, params, bean, true, false);
    }

    /** A login: its answer's data is kept as the user sign. */
    private static Observable<AccountLoginBean> login(HttpUrlManager url, HttpPostParams params) {
        return EasyHttpManager.request(url, params, AccountLoginBean.class, false, true);
    }

    private <V, T> void on(Observable<T> answer, Class<V> view, Answer<V, T> callback) {
        on(answer, view, (v, d) -> callback.accept(v, d, null, null), (v, c, m) -> callback.accept(v, null, c, m));
    }

    private <V, T> void on(Observable<T> answer, Class<V> view, Success<V, T> success, Fail<V> fail) {
        answer.compose(RxSchedulers.ioMain()).subscribe(new ResultObserver<T>() {
            @Override
            public void onNext(T data) {
                V v = view(view);
                if (v != null) success.accept(v, data);
            }

            @Override
            public void AnalysisWringTips(AnalysisException e) {
                V v = view(view);
                if (v != null) fail.accept(v, e.getCode(), e.getMsg());
            }
        });
    }

    /** For calls whose caller expects no answer. */
    private void send(Observable<?> answer) {
        on(answer, null, (v, d) -> {
        }, (v, c, m) -> {
        });
    }

    private <V> V view(Class<V> type) {
        return type != null && checkView() && type.isInstance(mView) ? type.cast(mView) : null;
    }

    /** Parameters from the JSON object a screen built. */
    @SuppressWarnings("unchecked")
    private static HttpPostParams json(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (json != null && !json.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                map.put(e.getKey(), e.getValue());
            }
        }
        HttpPostParams params = new HttpPostParams();
        params.put((Map) map);
        return params;
    }

    /** The device fields the login calls send, in their parameter order. */
    private static HttpPostParams device(HttpPostParams params, String model, String mac, String imei, String center,
                                         String version, String rom, String netType, String cityCode) {
        params.put("deviceModel", model);
        params.put("mac", mac);
        params.put("imei", imei);
        params.put("center", center);
        params.put("softwareVersion", version);
        params.put("machineVersion", rom);
        params.put("netType", netType);
        params.put("cityCode", cityCode);
        return params;
    }

    /** Files go as a list of {name, data}, data in Base64; read when the request starts. */
    private static Observable<HttpPostParams> files(List<File> files) {
        return Observable.fromCallable(() -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (File file : files) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("name", file.getName());
                item.put("data", Base64.encodeToString(read(file), Base64.NO_WRAP));
                list.add(item);
            }
            return params("files", list);
        });
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            for (int r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0; ) n += r;
            return bytes;
        }
    }

    // ---- files and verification

    @Override
    public void uploadSinglePhoto(List<File> files) {
        on(files(files).flatMap(p -> one(HttpUrlManager.uploadSinglePhoto, p, UserSelfBean.PhotosBean.class)),
                UploadSinglePhotoView.class, (v, d, c, m) -> v.uploadSinglePhotoSuccess(d, c, m));
    }

    @Override
    public void upLoadFiles(List<File> files) {
        on(files(files).flatMap(p -> list(HttpUrlManager.uploadFiles, p, String.class)),
                UploadFileView.class, (v, d) -> v.uploadFileSuccess(d), (v, c, m) -> v.uploadFileFail(c, m));
    }

    @Override
    public void downloadUrl(String url, String path, String fileName) {
        EasyHttp.downLoad(url).savePath(path).saveName(fileName).execute(new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onComplete(String savedPath) {
                DownloadUrlView v = view(DownloadUrlView.class);
                if (v != null) v.downloadUrlResult(path, fileName, null, null);
            }

            @Override
            public void onError(ApiException e) {
                DownloadUrlView v = view(DownloadUrlView.class);
                if (v != null) v.downloadUrlResult(null, null, e.getCode(), e.getMessage());
            }
        });
    }

    @Override
    public void getIconVerifyResult(String token) {
        on(one(HttpUrlManager.getIconVerifyResult, params("token", token), Object.class),
                IconVerifyView.class, (v, d, c, m) -> v.getIconVerifyResult(d, c, m));
    }

    @Override
    public void getIconVerifyToken() {
        on(one(HttpUrlManager.getIconVerifyToken, null, VerifyTokenBean.class),
                IconVerifyView.class, (v, d, c, m) -> v.getIconVerifyTokenResult(d, c, m));
    }

    @Override
    public void getRealVerifyResult(String token) {
        on(one(HttpUrlManager.getRealVerifyResult, params("token", token), IdCardVerifyResultBean.class),
                RealVerifyView.class, (v, d, c, m) -> v.getRealVerifyResult(d, c, m));
    }

    @Override
    public void getRealVerifyToken(String name, String card) {
        on(one(HttpUrlManager.getRealVerifyToken, params("name", name, "card", card), VerifyTokenBean.class),
                RealVerifyView.class, (v, d, c, m) -> v.getRealVerifyTokenResult(d, c, m));
    }

    @Override
    public void getIdCard() {
        on(one(HttpUrlManager.getIdCard, null, IdCardBean.class), IdCardView.class, (v, d, c, m) -> v.getIdCardResult(d, c, m));
    }

    @Override
    public void realAvatar(String id, String image) {
        on(one(HttpUrlManager.realAvatar, params("id", id, "image", image), RealVerifyResultBean.class),
                RealAvatarView.class, (v, d, c, m) -> v.realAvatarResult(d, c, m));
    }

    @Override
    public void verifyVehicle(String image) {
        on(one(HttpUrlManager.verifyVehicle, params("image", image), VerifyVehicleBean.class),
                VerifyVehicleView.class, (v, d, c, m) -> v.verifyVehicleResult(d, c, m));
    }

    @Override
    public void driveLicenseList() {
        on(EasyHttpManager.driveLicenseList(), CarListView.class, (v, d, c, m) -> v.driveLicenseListResult(d, c, m));
    }

    @Override
    public void driveLicenseListByPin(String pin) {
        on(EasyHttpManager.driveLicenseListByPin(pin), CarListView.class, (v, d, c, m) -> v.driveLicenseListByPinResult(d, c, m));
    }

    @Override
    public void delVehicle(String vehicleId) {
        on(one(HttpUrlManager.delVehicle, params("vehicleId", vehicleId), Object.class),
                CarListView.class, (v, d, c, m) -> v.delVehicleResult(d, vehicleId, c, m));
    }

    // ---- logins and account

    @Override
    public void login(String account, String password, String model, String mac, String imei, String center,
                      String version, String rom, String netType, String cityCode) {
        on(login(HttpUrlManager.AccountLogin, device(params("account", account, "password", password),
                        model, mac, imei, center, version, rom, netType, cityCode)),
                LoginView.class, (v, d) -> v.loinSuccess(d), (v, c, m) -> v.loinFail(c, m));
    }

    @Override
    public void businessLogin(String account, String password, String model, String mac, String imei, String center,
                              String version, String rom, String netType, String cityCode) {
        on(login(HttpUrlManager.businessLogin, device(params("account", account, "password", password),
                        model, mac, imei, center, version, rom, netType, cityCode)),
                LoginView.class, (v, d) -> v.loinSuccess(d), (v, c, m) -> v.loinFail(c, m));
    }

    @Override
    public void buildLoginMobileCode(String mobile) {
        on(one(HttpUrlManager.buildLoginMobileCode, params("mobile", mobile), Object.class),
                LoginMobileCodeView.class, (v, d, c, m) -> v.loinMobileCodeResult(d, c, m));
    }

    @Override
    public void loginMobileCodeVerification(String mobile, String code, String model, String mac, String imei, String center,
                                            String version, String rom, String netType, String cityCode) {
        on(login(HttpUrlManager.loginMobileCodeVerification, device(params("mobile", mobile, "code", code),
                        model, mac, imei, center, version, rom, netType, cityCode)),
                LoginMobileCodeView.class, (v, d, c, m) -> v.loinMobileVerifyResult(d, c, m));
    }

    @Override
    public void wxLogin(String openId, String model, String mac, String imei, String center,
                        String version, String rom, String netType, String cityCode) {
        on(login(HttpUrlManager.wxLogin, device(params("openId", openId), model, mac, imei, center, version, rom, netType, cityCode)),
                WXLoginView.class, (v, d, c, m) -> v.wxLoginResult(d, c, m));
    }

    @Override
    public void wxBindPhoneVerifyCode(String mobile, String code, String openId, String accessToken, String model, String mac,
                                      String imei, String center, String version, String rom, String netType, String cityCode) {
        on(login(HttpUrlManager.wxBindPhoneVerifyCode, device(params("mobile", mobile, "code", code, "openId", openId,
                        "accessToken", accessToken), model, mac, imei, center, version, rom, netType, cityCode)),
                WXBindPhoneView.class, (v, d, c, m) -> v.wxVerifyCodeResult(d, c, m));
    }

    @Override
    public void sendMsgCode(String mobile, String type) {
        on(one(HttpUrlManager.sendMsgCode, params("mobile", mobile, "type", type), Object.class),
                WXBindPhoneView.class, (v, d, c, m) -> v.sendMsgCodeResult(d, c, m));
    }

    @Override
    public void forgetPass(String mobile) {
        on(one(HttpUrlManager.forgetPass, params("mobile", mobile), Object.class),
                ForgetPassView.class, (v, d, c, m) -> v.forgetPassCodeResult(d, c, m));
    }

    @Override
    public void forgetPassVer(String mobile, String code, String password) {
        on(one(HttpUrlManager.forgetPassVer, params("mobile", mobile, "code", code, "password", password), Object.class),
                ForgetPassView.class, (v, d, c, m) -> v.forgetPassVerifyResult(d, c, m));
    }

    @Override
    public void initLoginPass(String password) {
        on(one(HttpUrlManager.initLoginPass, params("password", password), Object.class),
                LoginPassView.class, (v, d, c, m) -> v.initLoginPassResult(d, c, m));
    }

    /** Its callers pass the new password first. */
    @Override
    public void changeLoginPass(String newPassword, String oldPassword) {
        on(one(HttpUrlManager.changePass, params("oldPassword", oldPassword, "newPassword", newPassword), Object.class),
                LoginPassView.class, (v, d, c, m) -> v.changeLoginPassResult(d, c, m));
    }

    @Override
    public void updateUserBaseInfo(String nickName, int sexType, String icon, String birthday) {
        on(one(HttpUrlManager.updateUserBaseInfo, params("nickName", nickName, "sexType", sexType, "icon", icon,
                        "birthday", birthday), Object.class),
                UpdateUserBaseInfoView.class, (v, d, c, m) -> v.updateUserBaseInfoResult(d, c, m));
    }

    @Override
    public void online(String status) {
        on(one(HttpUrlManager.online, params("status", status), Object.class),
                OnlineStatusView.class, (v, d, c, m) -> v.updateOnlineStatusResult(d, status, c, m));
    }

    /** Its caller passes the latitude before the longitude. */
    @Override
    public void setLocation(String address, double latitude, double longitude) {
        send(one(HttpUrlManager.setLocation, params("address", address, "latitude", latitude, "longitude", longitude), Object.class));
    }

    @Override
    public void initPayPass(String password) {
        on(one(HttpUrlManager.initPass, params("password", password), Object.class),
                PayPassView.class, (v, d, c, m) -> v.initPayPassResult(d, c, m));
    }

    @Override
    public void forgetPayPassBuildMessage(String mobile) {
        on(one(HttpUrlManager.forgetPayPassBuildMessage, params("mobile", mobile), Object.class),
                PayPassView.class, (v, d, c, m) -> v.getChangePayCodeResult(d, c, m));
    }

    /** Its caller passes the SMS code and the new password. */
    @Override
    public void updatePayPass(String code, String password) {
        on(one(HttpUrlManager.updatePass, params("code", code, "password", password), Object.class),
                PayPassView.class, (v, d, c, m) -> v.changePayPassResult(d, c, m));
    }

    // ---- user info, profile and relations

    @Override
    public void getSelfInfo() {
        on(one(HttpUrlManager.getSelfInfo, null, UserSelfBean.class), UserInfoView.class, (v, d, c, m) -> v.getSelfInfoResult(d, c, m));
    }

    @Override
    public void getUserInfo(String pin) {
        on(one(HttpUrlManager.getUserInfo, params("pin", pin), UserSelfBean.class),
                UserInfoView.class, (v, d, c, m) -> v.getUserInfoResult(d, c, m));
    }

    @Override
    public void getMyInfo() {
        on(one(HttpUrlManager.getMyInfo, null, MineInfoBean.class), MyInfoView.class, (v, d, c, m) -> v.getMyInfoResult(d, c, m));
    }

    @Override
    public void getInviteActivity() {
        on(one(HttpUrlManager.getInviteActivity, null, InviteActivityBean.class), InviteActivityView.class,
                (v, d) -> v.getInviteActivitySuccess(d), (v, c, m) -> v.getInviteActivityFail(c, m));
    }

    @Override
    public void editPhoto(List<UserSelfBean.PhotosBean> photos, boolean realAvatarDelete) {
        on(one(HttpUrlManager.editPhoto, params("photos", photos, "realAvatarDelete", realAvatarDelete), Object.class),
                EditRealityPhotoView.class, (v, d, c, m) -> v.editPhotoResult(d, realAvatarDelete, c, m));
    }

    @Override
    public void changeCity(String city) {
        on(one(HttpUrlManager.changeCity, params("city", city), Object.class), ChangeCityView.class, (v, d, c, m) -> v.changeCityResult(d, c, m));
    }

    @Override
    public void updateUserBirthday(String birthday) {
        on(one(HttpUrlManager.updateUserBirthday, params("birthday", birthday), Object.class),
                UpdateUserBirthdayView.class, (v, d, c, m) -> v.updateUserBirthdayResult(d, c, m));
    }

    @Override
    public void updateShowCar(String isShowCar) {
        on(one(HttpUrlManager.updateShowCar, params("isShowCar", isShowCar), Object.class),
                UpdateShowCarView.class, (v, d, c, m) -> v.updateShowCarResult(d, isShowCar, c, m));
    }

    @Override
    public void updateUserNickName(String nickName) {
        on(one(HttpUrlManager.updateUserNickName, params("nickName", nickName), Object.class),
                UpdateUserNickNameView.class, (v, d, c, m) -> v.updateUserNickNameResult(d, c, m));
    }

    @Override
    public void updateUserSign(String sign) {
        on(one(HttpUrlManager.updateUserSign, params("sign", sign), Object.class),
                UpdateUserSignView.class, (v, d, c, m) -> v.updateUserSignResult(d, c, m));
    }

    @Override
    public void updateRemark(String pin, String remark) {
        on(one(HttpUrlManager.updateRemark, params("pin", pin, "remark", remark), Object.class),
                UpdateUserRemarkView.class, (v, d, c, m) -> v.updateUserRemarkResult(d, c, m));
    }

    @Override
    public void isAttention(String pin) {
        on(one(HttpUrlManager.isAttention, params("pin", pin), Boolean.class), IsAttentionView.class, (v, d, c, m) -> v.isAttentionResult(d, c, m));
    }

    @Override
    public void attention(String pin) {
        on(one(HttpUrlManager.attention, params("pin", pin), Object.class), UserAttentionView.class, (v, d, c, m) -> v.attentionResult(d, c, m));
    }

    @Override
    public void unAttention(String pin) {
        on(one(HttpUrlManager.unAttention, params("pin", pin), Object.class), UserUnAttentionView.class, (v, d, c, m) -> v.unAttentionResult(d, c, m));
    }

    @Override
    public void updateCircleAuth(String pin, String state) {
        on(one(HttpUrlManager.updateCircleAuth, params("pin", pin, "state", state), Object.class),
                UserUpdateCircleAuthView.class, (v, d, c, m) -> v.updateCircleAuthResult(d, state, c, m));
    }

    @Override
    public void updateUserAuto(String pin, String state) {
        on(one(HttpUrlManager.updateUserAuto, params("pin", pin, "state", state), Object.class),
                UserUpdateUserAutoView.class, (v, d, c, m) -> v.updateUserAutoResult(d, state, c, m));
    }

    @Override
    public void addBlackList(String pin) {
        on(one(HttpUrlManager.addBlackList, params("pin", pin), Object.class),
                UserAddBlackLisView.class, (v, d, c, m) -> v.addBlackListResult(d, pin, c, m));
    }

    @Override
    public void removeBlackList(String pin) {
        on(one(HttpUrlManager.removeBlackList, params("pin", pin), Object.class),
                UserAddBlackLisView.class, (v, d, c, m) -> v.removeBlackListResult(d, pin, c, m));
    }

    @Override
    public void getBlackListPage(String pin, int page, int size) {
        on(one(HttpUrlManager.getBlackListPage, params("pin", pin, "page", page, "size", size), AttentionFriendBean.class),
                BlackListView.class, (v, d, c, m) -> v.getBlackListPageResult(d, c, m));
    }

    @Override
    public void findUserByAccount(String account) {
        on(one(HttpUrlManager.findUserByAccount, params("account", account), AddFriendBean.class),
                FindUserView.class, (v, d, c, m) -> v.findUserResult(d, c, m));
    }

    @Override
    public void friend(String keyword, String tid, int page, int size) {
        on(one(HttpUrlManager.friend, params("keyword", keyword, "tid", tid, "page", page, "size", size), FriendBean.class),
                FriendView.class, (v, d, c, m) -> v.friendResult(d, c, m));
    }

    @Override
    public void attentionPage(String pin, int page, int size) {
        on(one(HttpUrlManager.attentionPage, params("pin", pin, "page", page, "size", size), AttentionFriendBean.class),
                AttentionPageView.class, (v, d, c, m) -> v.getAttentionPageResult(d, c, m));
    }

    @Override
    public void fansPage(String pin, int page, int size) {
        on(one(HttpUrlManager.fansPage, params("pin", pin, "page", page, "size", size), AttentionFriendBean.class),
                FansPageView.class, (v, d, c, m) -> v.getFansPageResult(d, c, m));
    }

    @Override
    public void queryScan(String type, int page, int size) {
        on(one(HttpUrlManager.queryScan, params("type", type, "page", page, "size", size), WhoSeeMeBean.class),
                QueryScanView.class, (v, d, c, m) -> v.getQueryScanResult(d, c, m));
    }

    @Override
    public void deleteScan(String type) {
        on(one(HttpUrlManager.deleteScan, params("type", type), Object.class),
                DeleteScanView.class, (v, d, c, m) -> v.deleteScanResult(d, c, type, m));
    }

    @Override
    public void getCustomerService() {
        on(one(HttpUrlManager.getCustomerService, null, CustomerBean.class), SettingView.class,
                (v, d) -> v.getCustomerServiceSuccess(d), (v, c, m) -> v.getCustomerServiceFail(c, m));
    }

    /** content is the JSON object the feedback screen built. */
    @Override
    public void submitFeedBack(String content) {
        on(one(HttpUrlManager.submitFeedBack, json(content), Object.class), FeedBackView.class,
                (v, d) -> v.submitFeedBackSuccess(d), (v, c, m) -> v.submitFeedBackFail(c, m));
    }

    @Override
    public void complain(String content, String targetId, String targetType, String reportType, List<String> images) {
        on(one(HttpUrlManager.complain, params("content", content, "targetId", targetId, "targetType", targetType,
                        "reportType", reportType, "images", images), Object.class),
                ComplainView.class, (v, d, c, m) -> v.complainResult(d, c, m));
    }

    @Override
    public void shareInvoke(String pin, String targetId, String type) {
        on(one(HttpUrlManager.shareInvoke, params("pin", pin, "targetId", targetId, "type", type), Object.class),
                ShareInvokeView.class, (v, d, c, m) -> v.shareInvokeResult(d, pin, c, m));
    }

    @Override
    public void getNearPeopleList(String json) {
        on(list(HttpUrlManager.getNearPeopleList, json(json), UserSelfBean.class), NearPeopleView.class,
                (v, d) -> v.getNearPeopleListSuccess(d), (v, c, m) -> v.getNearPeopleListFail(c, m));
    }

    @Override
    public void likeNearPeople(String pin) {
        on(one(HttpUrlManager.likeNearPeople, params("pin", pin), Boolean.class), LikeNearPeopleView.class,
                (v, d) -> v.likePeopleSuccess(d), (v, c, m) -> v.likePeopleFail(c, m));
    }

    @Override
    public void wealthDetail() {
        on(one(HttpUrlManager.wealthDetail, null, LevelWealthBean.class), WealthDetailView.class, (v, d, c, m) -> v.getWealthDetailResult(d, c, m));
    }

    @Override
    public void otherWealthDetail(String pin) {
        on(one(HttpUrlManager.otherWealthDetail, params("pin", pin), LevelWealthBean.class),
                WealthDetailView.class, (v, d, c, m) -> v.getWealthDetailResult(d, c, m));
    }

    @Override
    public void getLocationList(int page, int size, String keyword, String type, AMapLocation location) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, type, location == null ? "" : location.getCityCode());
        query.setPageNum(page);
        query.setPageSize(size);
        PoiSearch search = new PoiSearch(checkView() ? mView.getContext() : null, query);
        if (location != null) {
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 5000));
        }
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                LocationListView v = view(LocationListView.class);
                if (v == null) return;
                if (code == 1000 && result != null) v.getLocationListSuccess(result);
                else v.getLocationListFail(code, "搜索失败");
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        search.searchPOIAsyn();
    }

    // ---- home, cities, bars

    @Override
    public void getHomeData() {
        send(one(HttpUrlManager.getHomeData, null, Object.class));
    }

    @Override
    public void getHomeBanner() {
        on(list(HttpUrlManager.getHomeBanner, null, HomeBannerBean.BannerBean.class), HomeView.class,
                (v, d) -> v.getBannerSuccess(d), (v, c, m) -> v.getBannerFail(c, m));
    }

    @Override
    public void getActivityTag() {
        on(list(HttpUrlManager.getActivityTag, null, HomeActivityTagBean.TagBean.class), HomeView.class,
                (v, d) -> v.getTagSuccess(d), (v, c, m) -> v.getTagFail(c, m));
    }

    @Override
    public void getHomeBarList(String json) {
        on(list(HttpUrlManager.getHomeBarList, json(json), HomeBarBean.class), HomeView.class,
                (v, d) -> v.getHomeBarListSuccess(d), (v, c, m) -> v.getHomeBarListFail(c, m));
    }

    @Override
    public void getHotBarList() {
        on(list(HttpUrlManager.getHotBarList, null, String.class), HotBarView.class,
                (v, d) -> v.getHotBarListSuccess(d), (v, c, m) -> v.getHotBarListFail(c, m));
    }

    @Override
    public void getCityList() {
        on(list(HttpUrlManager.getCityList, null, CityBean.class), CityView.class,
                (v, d) -> v.getCityListSuccess(d), (v, c, m) -> v.getCityListFail(c, m));
    }

    @Override
    public void getHotCityList() {
        on(list(HttpUrlManager.getHotCity, null, CityBean.class), CityView.class,
                (v, d) -> v.getHotCitySuccess(d), (v, c, m) -> v.getHotCityFail(c, m));
    }

    @Override
    public void getBarDetail(String barId) {
        on(one(HttpUrlManager.getBarDetail, params("barId", barId), BarDetailBean.class), BarDetailView.class,
                (v, d) -> v.getBarDetailSuccess(d), (v, c, m) -> v.getBarDetailFail(c, m));
    }

    @Override
    public void queryBookingList(String barId, String date) {
        on(one(HttpUrlManager.getBookingList, params("barId", barId, "date", date), BookTitleBean.class), BookListView.class,
                (v, d) -> v.getBookListSuccess(d), (v, c, m) -> v.getBookListFail(c, m));
    }

    @Override
    public void queryBookingDetail(String barId, String seatTypeId, String date) {
        on(list(HttpUrlManager.getBookingDetail, params("barId", barId, "seatTypeId", seatTypeId, "date", date), SeatItemBean.class),
                SeatDetailView.class, (v, d) -> v.getSeatDetailSuccess(d), (v, c, m) -> v.getSeatDetailFail(c, m));
    }

    @Override
    public void queryBarLayout(String barId) {
        on(one(HttpUrlManager.queryBarLayout, params("barId", barId), BarLayoutBean.class),
                QueryBarLayoutView.class, (v, d, c, m) -> v.queryBarLayoutResult(d, c, m));
    }

    @Override
    public void getEvaluationList(String json) {
        on(one(HttpUrlManager.getEvaluationList, json(json), EvaluationListBean.class), EvaluationListView.class,
                (v, d) -> v.getEvaluationListSuccess(d), (v, c, m) -> v.getEvaluationListFail(c, m));
    }

    @Override
    public void save(String anonymousStatus, String barId, String content, double amount, int level, String orderId,
                     String type, List<String> images, String resourceType) {
        on(one(HttpUrlManager.save, params("anonymousStatus", anonymousStatus, "barId", barId, "content", content,
                        "amount", amount, "level", level, "orderId", orderId, "type", type, "images", images,
                        "resourceType", resourceType), Object.class),
                SaveAppraiseView.class, (v, d, c, m) -> v.saveAppraiseResult(d, c, m));
    }

    @Override
    public void getFavourableActivity() {
        on(one(HttpUrlManager.getFavourableActivity, null, FavourableActivityBean.class), FavourableActivityView.class,
                (v, d) -> v.getFavourableActivitySuccess(d), (v, c, m) -> v.getFavourableActivityFail(c, m));
    }

    @Override
    public void getRedCardList() {
        on(one(HttpUrlManager.getRedCardList, null, RedCardBean.class), RedCardView.class,
                (v, d) -> v.getRedCardListSuccess(d), (v, c, m) -> v.getRedCardListFail(c, m));
    }

    @Override
    public void getFavourableActivityList(int page, int size) {
        on(one(HttpUrlManager.getFavourableActivityList, params("page", page, "size", size), FavourableListBean.class),
                FavourableListView.class, (v, d) -> v.getFavourableListSuccess(d), (v, c, m) -> v.getFavourableListFail(c, m));
    }

    @Override
    public void receiveRedCard(String couponsId) {
        on(one(HttpUrlManager.receiveRedCard, params("couponsId", couponsId), Object.class),
                ReceiveCouponsView.class, (v, d, c, m) -> v.receiveCouponsResult(d, couponsId, c, m));
    }

    @Override
    public void couponsList(String barId) {
        on(one(HttpUrlManager.couponsList, params("barId", barId), BarCouponsBean.class),
                BarGoodsCouponsView.class, (v, d, c, m) -> v.barCouponsListResult(d, c, m));
    }

    @Override
    public void queryActivity(String barId) {
        on(one(HttpUrlManager.queryActivity, params("barId", barId), BarActivitiesBean.class),
                BarGoodsCouponsView.class, (v, d, c, m) -> v.barCouponsTitleResult(d, c, m));
    }

    @Override
    public void couponUerlist(String barId, double amount, String type, int page, int size) {
        on(one(HttpUrlManager.couponUerlist, params("barId", barId, "amount", amount, "type", type, "page", page,
                        "size", size), UserCouponsBean.class),
                CouponUerlistView.class, (v, d, c, m) -> v.couponUerlistResult(d, c, m));
    }

    // ---- bar shopping and orders

    @Override
    public void findOrderOnline(String barId) {
        on(one(HttpUrlManager.findOrderOnline, params("barId", barId), FindOrderBean.class),
                FindOrderOnlineView.class, (v, d, c, m) -> v.findOrderOnlineResult(d, c, m));
    }

    @Override
    public void findSeatName(String seatId) {
        on(one(HttpUrlManager.findSeatName, params("seatId", seatId), Object.class),
                FindSeatNameView.class, (v, d, c, m) -> v.findSeatNameResult(d, c, m));
    }

    /** The answer is handed on as JSON text: {"success", "message", "data": {group: [goods]}}. */
    @Override
    public void barGoodsList(String barId) {
        on(one(HttpUrlManager.barGoodsList, params("barId", barId), JsonObject.class),
                BarGoodsView.class, (v, d, c, m) -> v.barGoodsResult(d == null ? null : d.toString(), c, m));
    }

    @Override
    public void barGoodsView(String productId) {
        on(one(HttpUrlManager.barGoodsView, params("productId", productId), BarGoodsDetailsBean.class),
                BarGoodsDetailsView.class, (v, d, c, m) -> v.barGoodsDetailsResult(d, c, m));
    }

    @Override
    public void addProduct(String barId, String productId, int count) {
        on(one(HttpUrlManager.addProduct, params("barId", barId, "productId", productId, "count", count), Object.class),
                GoodsCartProductView.class, (v, d, c, m) -> v.addProductResult(d, productId, count, c, m));
    }

    @Override
    public void subtractProduct(String barId, String productId, int count) {
        on(one(HttpUrlManager.subtractProduct, params("barId", barId, "productId", productId, "count", count), Object.class),
                GoodsCartProductView.class, (v, d, c, m) -> v.subtractProductResult(d, productId, count, c, m));
    }

    @Override
    public void clearCart() {
        on(one(HttpUrlManager.clearCart, null, Object.class), GoodsCartProductView.class, (v, d, c, m) -> v.clearCartResult(d, c, m));
    }

    @Override
    public void cartList(String barId) {
        on(one(HttpUrlManager.cartList, params("barId", barId), BarCartListBean.class),
                GoodsCartListView.class, (v, d, c, m) -> v.cartListResult(d, c, m));
    }

    @Override
    public void preOrder(String barId, String seatId, boolean isIng, boolean useCoupon, String couponsUserId,
                         List<BarCartListBean.ListBean> products) {
        on(one(HttpUrlManager.preOrder, params("barId", barId, "seatId", seatId, "isIng", isIng, "useCoupon", useCoupon,
                        "couponsUserId", couponsUserId, "products", products), BarOrderBean.class),
                GoodsOrderView.class, (v, d, c, m) -> v.preOrderResult(d, c, m));
    }

    @Override
    public void createOrder(String channel, String barId, String seatId, boolean isIng, boolean useCoupon,
                            String couponsUserId, List<BarCartListBean.ListBean> products) {
        on(one(HttpUrlManager.createOrder, params("channel", channel, "barId", barId, "seatId", seatId, "isIng", isIng,
                        "useCoupon", useCoupon, "couponsUserId", couponsUserId, "products", products), GetOrderBean.class),
                GoodsOrderView.class, (v, d, c, m) -> v.createOrderResult(d, c, m));
    }

    @Override
    public void preReserveTable(List<GoodsProductBean> products, String barId, String name, String phone, boolean useCoupon,
                                String couponsUserId, String packageName, String seatId, String date) {
        on(one(HttpUrlManager.preReserveTable, params("products", products, "barId", barId, "name", name, "phone", phone,
                        "useCoupon", useCoupon, "couponsUserId", couponsUserId, "packageName", packageName,
                        "seatId", seatId, "date", date), BarOrderBean.class),
                PreReserveTableView.class, (v, d, c, m) -> v.preReserveTableResult(d, c, m));
    }

    @Override
    public void reserveTable(List<GoodsProductBean> products, String channel, String barId, String name, String phone,
                             boolean useCoupon, String couponsUserId, String packageName, String seatId, String intoTime) {
        on(one(HttpUrlManager.reserveTable, params("products", products, "channel", channel, "barId", barId, "name", name,
                        "phone", phone, "useCoupon", useCoupon, "couponsUserId", couponsUserId, "packageName", packageName,
                        "seatId", seatId, "intoTime", intoTime), GetOrderBean.class),
                ReserveTableView.class, (v, d, c, m) -> v.reserveTableResult(d, c, m));
    }

    @Override
    public void getBarRefundRule(String barId, String date) {
        on(one(HttpUrlManager.getBarRefundRule, params("barId", barId, "date", date), BarRefundBean.class),
                BarRefundRuleView.class, (v, d, c, m) -> v.getBarRefundRuleResult(d, c, m));
    }

    @Override
    public void myOrderList(int page, int size, String type, String keyword) {
        on(one(HttpUrlManager.myOrderList, params("page", page, "size", size, "type", type, "keyword", keyword), OrderListBean.class),
                MyOrderListView.class, (v, d, c, m) -> v.getOrderListResult(d, c, m));
    }

    @Override
    public void myOrderInfo(String orderId) {
        on(one(HttpUrlManager.myOrderInfo, params("orderId", orderId), OrderListBean.ListBean.class),
                MyOrderInfoView.class, (v, d, c, m) -> v.getOrderInfoResult(d, c, m));
    }

    @Override
    public void qrCodeInfo(String orderId) {
        on(one(HttpUrlManager.qrCodeInfo, params("orderId", orderId), QrCodeInfoBean.class),
                QrCodeView.class, (v, d, c, m) -> v.getQrCodeInfoResult(d, c, m));
    }

    @Override
    public void sendMessage(String pin, String orderId) {
        on(one(HttpUrlManager.sendMessage, params("pin", pin, "orderId", orderId), Object.class),
                SendMessageView.class, (v, d, c, m) -> v.sendMessageResult(d, pin, c, m));
    }

    @Override
    public void canclePayOrder(String orderId) {
        on(one(HttpUrlManager.canclePayOrder, params("orderId", orderId), Object.class),
                CanclePayOrderView.class, (v, d, c, m) -> v.canclePayOrderResult(d, c, m));
    }

    @Override
    public void cancelPayMoney(String orderId, String type) {
        on(one(HttpUrlManager.cancelPayMoney, params("orderId", orderId, "type", type), Object.class),
                SendWaitPayMessageView.class, (v, d, c, m) -> v.sendWaitPayMessageResult(d, c, m));
    }

    @Override
    public void isShowCancle(String orderId) {
        on(one(HttpUrlManager.isShowCancle, params("orderId", orderId), IsShowRefund.class),
                IsShowCancleView.class, (v, d, c, m) -> v.isShowCancleResult(d, c, m));
    }

    @Override
    public void refundReason() {
        on(one(HttpUrlManager.refundReason, null, RefundReasonBean.class), ApplyRefundView.class, (v, d, c, m) -> v.refundReasonResult(d, c, m));
    }

    @Override
    public void showRefund(String orderId) {
        on(one(HttpUrlManager.showRefund, params("orderId", orderId), ShowRefundBean.class),
                ApplyRefundView.class, (v, d, c, m) -> v.showRefundResult(d, c, m));
    }

    @Override
    public void applyRefund(String orderId, String reason) {
        on(one(HttpUrlManager.applyRefund, params("orderId", orderId, "reason", reason), Object.class),
                ApplyRefundView.class, (v, d, c, m) -> v.applyRefundResult(d, c, m));
    }

    @Override
    public void applyPasserbyRefund(String orderId) {
        on(one(HttpUrlManager.applyPasserbyRefund, params("orderId", orderId), Object.class),
                ApplyPasserbyRefundView.class, (v, d, c, m) -> v.applyRefundResult(d, c, m));
    }

    @Override
    public void refund(String orderId) {
        send(one(HttpUrlManager.refund, params("orderId", orderId), Object.class));
    }

    @Override
    public void cancleRefund(String orderId) {
        on(one(HttpUrlManager.cancleRefund, params("orderId", orderId), Object.class),
                CancleRefundView.class, (v, d, c, m) -> v.cancleRefundResult(d, c, m));
    }

    @Override
    public void getRefundDetail(String orderId) {
        on(one(HttpUrlManager.getRefundDetail, params("orderId", orderId), RefundDetailBean.class),
                RefundDetailView.class, (v, d, c, m) -> v.getRefundDetailResult(d, c, m));
    }

    // ---- payments (the server's payment stand-in answers unpaid)

    @Override
    public void balancePayOrder(String orderId, String password) {
        on(EasyHttpManager.balancePayOrder(orderId, password), BalancePayOrderView.class, (v, d, c, m) -> v.balancePayOrderResult(d, c, m));
    }

    @Override
    public void wxAppPay(String orderId) {
        on(EasyHttpManager.wxAppPay(orderId), WxAppPayView.class, (v, d, c, m) -> v.wxAppPayResult(d, c, m));
    }

    @Override
    public void quickSendCode(String orderId, String bankCardId, double amount) {
        on(EasyHttpManager.quickSendCode(orderId, bankCardId, amount), QuickSendPayView.class,
                (v, d, c, m) -> v.quickSendCodeResult(d, orderId, bankCardId, amount, c, m));
    }

    @Override
    public void quickPay(String orderId, String bankCardId, String code) {
        on(EasyHttpManager.quickPay(orderId, bankCardId, code), QuickSendPayView.class, (v, d, c, m) -> v.quickPayResult(d, c, m));
    }

    @Override
    public void preRecharge(double amount, int payType) {
        on(one(HttpUrlManager.preRecharge, params("amount", amount, "payType", payType), Object.class),
                PreRechargeView.class, (v, d, c, m) -> v.preRechargeResult(d, payType, amount, c, m));
    }

    @Override
    public void coinPriceSet(String channel) {
        on(one(HttpUrlManager.coinPriceSet, params("channel", channel), RechargeBean.class),
                CoinPriceSetView.class, (v, d, c, m) -> v.getCoinPriceSetResult(d, c, m));
    }

    @Override
    public void createCoinOrder(String channel, int count) {
        on(one(HttpUrlManager.createCoinOrder, params("channel", channel, "count", count), GetOrderBean.class),
                CreateCoinOrderView.class, (v, d, c, m) -> v.createCoinOrderResult(d, c, m));
    }

    @Override
    public void createServiceOrder(String channel, String productId, String isUpgrade) {
        send(EasyHttpManager.createServiceOrder(channel, productId, isUpgrade));
    }

    @Override
    public void vipCentre() {
        on(one(HttpUrlManager.vipCentre, null, VipCenterBean.class), VipCentreView.class, (v, d, c, m) -> v.vipCentreResult(d, c, m));
    }

    @Override
    public void vipPrice(String type) {
        send(EasyHttpManager.vipPrice(type));
    }

    @Override
    public void vipDecut() {
        on(EasyHttpManager.vipDecut(), VipCentreView.class, (v, d, c, m) -> v.vipDecutResult(d, c, m));
    }

    @Override
    public void findVipExpireNotice() {
        send(EasyHttpManager.findVipExpireNotice());
    }

    @Override
    public void vipExpireNotice(boolean notice) {
        send(EasyHttpManager.vipExpireNotice(notice));
    }

    @Override
    public void myPayInfo() {
        on(EasyHttpManager.myPayInfo(), MyPayInfoView.class, (v, d, c, m) -> v.myPayInfoResult(d, c, m));
    }

    // ---- wallet and bank cards

    @Override
    public void account() {
        on(one(HttpUrlManager.account, null, AccountBean.class), AccountView.class, (v, d, c, m) -> v.getAccountResult(d, c, m));
    }

    @Override
    public void viewAccount(String type) {
        on(one(HttpUrlManager.viewAccount, params("type", type), Object.class),
                ViewAccountView.class, (v, d, c, m) -> v.getViewAccountResult(d, c, m));
    }

    @Override
    public void accountLog(String filter, String time, int page, int size, String type) {
        on(one(HttpUrlManager.accountLog, params("filter", filter, "time", time, "page", page, "size", size, "type", type),
                        TransactionRecordBean.class),
                AccountLogView.class, (v, d, c, m) -> v.getAccountLogResult(d, c, m));
    }

    @Override
    public void withdrawalRule() {
        on(one(HttpUrlManager.withdrawalRule, null, WithdrawalRuleBean.class),
                PersonalDrawOutView.class, (v, d, c, m) -> v.withdrawalRuleResult(d, c, m));
    }

    @Override
    public void personalDrawOut(double amount, String bankCardId, String password) {
        on(one(HttpUrlManager.personalDrawOut, params("amount", amount, "bankCardId", bankCardId, "password", password), Object.class),
                PersonalDrawOutView.class, (v, d, c, m) -> v.personalDrawOutResult(d, c, m));
    }

    @Override
    public void giftWithdrawal(double amount) {
        on(one(HttpUrlManager.giftWithdrawal, params("amount", amount), Object.class),
                GiftWithdrawalView.class, (v, d, c, m) -> v.giftWithdrawalResult(d, c, m));
    }

    @Override
    public void cardList(int page, int size) {
        on(one(HttpUrlManager.cardList, params("page", page, "size", size), BankCardListBean.class),
                CardListView.class, (v, d, c, m) -> v.getCardListResult(d, c, m));
    }

    @Override
    public void unBind(String id) {
        on(one(HttpUrlManager.unBind, params("id", id), Object.class), UnBindView.class, (v, d, c, m) -> v.getUnBindResult(d, id, c, m));
    }

    @Override
    public void setDefaultBank(String id, String isDefault) {
        on(one(HttpUrlManager.setDefaultBank, params("id", id, "isDefault", isDefault), Object.class),
                UnBindView.class, (v, d, c, m) -> v.setDefaultBankResult(d, id, c, m));
    }

    @Override
    public void userAuthenticate() {
        on(one(HttpUrlManager.userAuthenticate, null, Object.class), AddBankCardView.class, (v, d, c, m) -> v.userAuthenticateResult(d, c, m));
    }

    @Override
    public void getBankName(String cardNo) {
        on(one(HttpUrlManager.getBankName, params("cardNo", cardNo), BankNameBean.class),
                AddBankCardView.class, (v, d, c, m) -> v.getBankNameResult(d, c, m));
    }

    @Override
    public void addBankCard(String phone, String bankName, int bankType, String cardType, String cardNo, String type,
                            String remark, String expireTime, String name) {
        on(one(HttpUrlManager.addBankCard, params("phone", phone, "bankName", bankName, "bankType", bankType,
                        "cardType", cardType, "cardNo", cardNo, "type", type, "remark", remark, "expireTime", expireTime,
                        "name", name), Object.class),
                AddBankCardView.class, (v, d, c, m) -> v.addBankCardResult(d, c, m));
    }

    @Override
    public void sendCode(String sendCodeId) {
        on(one(HttpUrlManager.sendCode, params("sendCodeId", sendCodeId), Object.class),
                AddBankCardView.class, (v, d, c, m) -> v.sendCodeResult(d, c, m));
    }

    @Override
    public void bindBankCard(String sendCodeId, String code, String orderPayId) {
        on(one(HttpUrlManager.bindBankCard, params("sendCodeId", sendCodeId, "code", code, "orderPayId", orderPayId), Object.class),
                AddBankCardView.class, (v, d, c, m) -> v.bindBankCardResult(d, c, m));
    }

    @Override
    public void getGiftList() {
        on(one(HttpUrlManager.getGiftList, null, GiftBean.class), GiftView.class,
                (v, d) -> v.getGiftListSuccess(d), (v, c, m) -> v.getGiftListFail(c, m));
    }

    @Override
    public void getVersionInfo(String version) {
        on(one(HttpUrlManager.getVersionInfo, params("version", version), VersionInfoBean.class), VersionInfoView.class,
                (v, d) -> v.getVersionInfoSuccess(d), (v, c, m) -> {
                });
    }

    @Override
    public void buildStatistics() {
        on(one(HttpUrlManager.buildStatistics, null, BuildStatisticsBean.class),
                BuildStatisticsView.class, (v, d, c, m) -> v.getBuildStatisticsResult(d, c, m));
    }

    @Override
    public void buildClassStatistics(String type) {
        on(one(HttpUrlManager.buildClassStatistics, params("type", type), BuildClassStatisticsBean.class),
                BuildStatisticsView.class, (v, d, c, m) -> v.getBuildClassStatisticsResult(d, c, m));
    }

    @Override
    public void queryGiftLog(String type, int page, int size) {
        on(one(HttpUrlManager.queryGiftLog, params("type", type, "page", page, "size", size), GiftDetailsBean.class),
                QueryGiftLogView.class, (v, d, c, m) -> v.getQueryGiftLogResult(d, c, m));
    }

    // ---- tables and rooms

    @Override
    public void getTableList(String json) {
        on(list(HttpUrlManager.getTableList, json(json), TableItemBean.class), TableListView.class,
                (v, d) -> v.getTableListSuccess(d), (v, c, m) -> v.getTableListFail(c, m));
    }

    @Override
    public void getRecommendTableList() {
        on(list(HttpUrlManager.getRecommendTableList, null, TableItemBean.class), RecommendTableListView.class,
                (v, d) -> v.getRecommendTableListSuccess(d), (v, c, m) -> v.getRecommendTableListFail(c, m));
    }

    @Override
    public void getDeclarationList() {
        on(one(HttpUrlManager.getDeclarationList, null, DeclarationBean.class), DeclarationView.class,
                (v, d) -> v.getDeclarationListSuccess(d), (v, c, m) -> v.getDeclarationListFail(c, m));
    }

    @Override
    public void preReleaseTable(String json) {
        on(one(HttpUrlManager.preReleaseTable, json(json), OderBean.class), PreReleaseTableView.class,
                (v, d) -> v.preReleaseTableSuccess(d), (v, c, m) -> v.preReleaseTableFail(c, m));
    }

    @Override
    public void getTableOrder(String json) {
        on(one(HttpUrlManager.getTableOrder, json(json), OderBean.class), TableOrderView.class,
                (v, d) -> v.getTableOrderSuccess(d), (v, c, m) -> v.getTableOrderFail(c, m));
    }

    @Override
    public void getTableInfo(String tableId) {
        on(one(HttpUrlManager.getTableInfo, params("tableId", tableId), TableMemberBean.class), TableInfoView.class,
                (v, d) -> v.getTableInfoSuccess(d), (v, c, m) -> v.getTableInfoFail(c, m));
    }

    @Override
    public void getTableDetail(String tableId) {
        on(one(HttpUrlManager.getTableDetail, params("tableId", tableId), TableDetailBean.class), TableDetailView.class,
                (v, d) -> v.getTableDetailSuccess(d), (v, c, m) -> v.getTableDetailFail(c, m));
    }

    @Override
    public void applyAmount(String tableId) {
        on(one(HttpUrlManager.applyAmount, params("tableId", tableId), GetOrderBean.class), ApplyTableView.class,
                (v, d) -> v.getApplyAmountSuccess(d), (v, c, m) -> v.getApplyAmountFail(c, m));
    }

    @Override
    public void applyTable(String tableId) {
        on(one(HttpUrlManager.applyTable, params("tableId", tableId), GetOrderBean.class), ApplyTableView.class,
                (v, d) -> v.applyTableSuccess(d), (v, c, m) -> v.applyTableFail(c, m));
    }

    @Override
    public void agreeApply(String orderPayId) {
        on(one(HttpUrlManager.agreeApply, params("orderPayId", orderPayId), Object.class), TableStatusView.class,
                (v, d) -> v.agreeApply(), (v, c, m) -> {
                });
    }

    @Override
    public void refuseApply(String orderPayId) {
        on(one(HttpUrlManager.refuseApply, params("orderPayId", orderPayId), Object.class), TableStatusView.class,
                (v, d) -> v.refuseApply(), (v, c, m) -> {
                });
    }

    @Override
    public void completeTable(String tableId) {
        on(one(HttpUrlManager.completeTable, params("tableId", tableId), Object.class),
                TableInfoView.class, (v, d, c, m) -> v.completeTableResult(d, c, m));
    }

    @Override
    public void cancelTable(String roomId) {
        on(one(HttpUrlManager.cancelTable, params("roomId", roomId), Object.class),
                TableInfoView.class, (v, d, c, m) -> v.cancelTableResult(d, c, m));
    }

    @Override
    public void removeTableMember(String pin, String tableId) {
        on(one(HttpUrlManager.removeTableMember, params("pin", pin, "tableId", tableId), Object.class), RemoveTableView.class,
                (v, d) -> v.removeTableSuccess(), (v, c, m) -> v.removeTableFail(c, m));
    }

    @Override
    public void applyLink(String roomId, String link) {
        send(one(HttpUrlManager.applyLink, params("roomId", roomId, "link", link), Object.class));
    }

    @Override
    public void myTableOrderList(int page, int size) {
        on(one(HttpUrlManager.myTableOrderList, params("page", page, "size", size), TableBean.class),
                MyTableOrderListView.class, (v, d, c, m) -> v.myTableOrderListResult(d, c, m));
    }

    @Override
    public void orderHistoryList(int page, int size) {
        on(one(HttpUrlManager.orderHistoryList, params("page", page, "size", size), TableBean.class),
                OrderHistoryListView.class, (v, d, c, m) -> v.orderHistoryListResult(d, c, m));
    }

    @Override
    public void overTableInfo(String tableId) {
        on(one(HttpUrlManager.overTableInfo, params("tableId", tableId), TableItemBean.class),
                OverTableInfoView.class, (v, d, c, m) -> v.overTableInfoResult(d, c, m));
    }

    // ---- groups

    @Override
    public void create(List<String> accounts) {
        on(one(HttpUrlManager.create, params("accounts", accounts), Object.class),
                CreateGroupView.class, (v, d, c, m) -> v.createGroupResult(d, c, m));
    }

    @Override
    public void queryTeamList() {
        on(one(HttpUrlManager.queryTeamList, null, TeamListBean.class),
                QueryTeamListView.class, (v, d, c, m) -> v.getQueryTeamListResult(d, c, m));
    }

    @Override
    public void getGroupDetails(String tid) {
        on(one(HttpUrlManager.getGroupDetails, params("tid", tid), GroupDetailsBean.class), GroupDetailsView.class,
                (v, d) -> v.getGroupDetailsSuccess(d), (v, c, m) -> v.getGroupDetailsFail(c, m));
    }

    @Override
    public void getAllGroupMembers(String group, String pains, String imKey, String nonce, String phone, String tid) {
        on(one(HttpUrlManager.getAllGroupMembers, params("group", group, "pains", pains, "imKey", imKey, "nonce", nonce,
                        "phone", phone, "tid", tid), AllGroupMemberBean.class),
                AllGroupMembersView.class, (v, d) -> v.getAllGroupMembersSuccess(d), (v, c, m) -> v.getAllGroupMembersFail(c, m));
    }

    @Override
    public void modifyGroupInviteMode(String inviteMode, String tid) {
        on(one(HttpUrlManager.modifyGroupInviteMode, params("inviteMode", inviteMode, "tid", tid), Object.class),
                ModifyGroupInviteModeView.class, (v, d) -> v.modifyGroupInviteModeSuccess(), (v, c, m) -> v.modifyGroupInviteModeFail(c, m));
    }

    @Override
    public void modifyGroupName(String tid, String name) {
        on(one(HttpUrlManager.modifyGroupName, params("tid", tid, "name", name), Object.class),
                ModifyGroupNameView.class, (v, d) -> v.modifyGroupNameSuccess(), (v, c, m) -> v.modifyGroupNameFail(c, m));
    }

    @Override
    public void saveGroup(String saveMail, String tid) {
        send(one(HttpUrlManager.saveGroup, params("saveMail", saveMail, "tid", tid), Object.class));
    }

    @Override
    public void invitate(String agree, String msg, List<String> accounts, String tid) {
        on(one(HttpUrlManager.invitate, params("agree", agree, "msg", msg, "accounts", accounts, "tid", tid), Object.class),
                InvitateGroupView.class, (v, d, c, m) -> v.invitateGroupResult(d, c, m));
    }

    @Override
    public void kick(List<String> accounts, String tid) {
        on(one(HttpUrlManager.kick, params("accounts", accounts, "tid", tid), Object.class),
                TeamChangeKickView.class, (v, d, c, m) -> v.kickResult(d, c, m));
    }

    @Override
    public void changeOwner(String quit, String owner, String tid) {
        on(one(HttpUrlManager.changeOwner, params("quit", quit, "owner", owner, "tid", tid), Object.class),
                TeamChangeKickView.class, (v, d, c, m) -> v.teamChangeResult(d, c, m));
    }

    @Override
    public void leaveGroup(String tid) {
        on(one(HttpUrlManager.leaveGroup, params("tid", tid), Object.class),
                LeaveRemoveGroupView.class, (v, d, c, m) -> v.leaveGroupResult(d, tid, c, m));
    }

    @Override
    public void removeGroup(String tid) {
        on(one(HttpUrlManager.removeGroup, params("tid", tid), Object.class),
                LeaveRemoveGroupView.class, (v, d, c, m) -> v.removeGroupResult(d, tid, c, m));
    }

    // ---- circles and posts

    @Override
    public void showCreate() {
        on(one(HttpUrlManager.showCreate, null, Object.class), SavePreView.class, (v, d, c, m) -> v.showCreateResult(d, c, m));
    }

    @Override
    public void savePre() {
        on(one(HttpUrlManager.savePre, null, Object.class), SavePreView.class, (v, d, c, m) -> v.savePreResult(d, c, m));
    }

    @Override
    public void createPostBar(String name, String icon, String intro) {
        on(one(HttpUrlManager.createPostBar, params("name", name, "icon", icon, "intro", intro), Object.class),
                CreatePostBarView.class, (v, d, c, m) -> v.createPostBarResult(d, c, m));
    }

    @Override
    public void compilePostBar(String postBarId, String intro) {
        on(one(HttpUrlManager.compilePostBar, params("postBarId", postBarId, "intro", intro), Object.class),
                CircleDetailsView.class, (v, d, c, m) -> v.compilePostBarResult(d, c, m));
    }

    @Override
    public void getPostBar(String postBarId) {
        on(one(HttpUrlManager.getPostBar, params("postBarId", postBarId), PostBarListBean.ListBean.class),
                CircleListView.class, (v, d, c, m) -> v.getPostBarResult(d, c, m));
    }

    @Override
    public void getPostBarInfo(String postBarId) {
        on(one(HttpUrlManager.getPostBarInfo, params("postBarId", postBarId), PostBarListBean.ListBean.class),
                CircleDetailsView.class, (v, d, c, m) -> v.getPostBarInfoResult(d, c, m));
    }

    @Override
    public void joinPostBar(String postBarId) {
        on(one(HttpUrlManager.joinPostBar, params("postBarId", postBarId), Object.class),
                CircleListView.class, (v, d, c, m) -> v.joinPostBarResult(d, c, m));
    }

    @Override
    public void quitPostBar(String postBarId) {
        on(one(HttpUrlManager.quitPostBar, params("postBarId", postBarId), Object.class),
                CircleBarDeleteView.class, (v, d, c, m) -> v.quitPostBarResult(d, c, m));
    }

    @Override
    public void deletePostBar(String postBarId) {
        on(one(HttpUrlManager.deletePostBar, params("postBarId", postBarId), Object.class),
                CircleBarDeleteView.class, (v, d, c, m) -> v.deletePostBarResult(d, c, m));
    }

    @Override
    public void setInform(String postBarId, String type) {
        on(one(HttpUrlManager.setInform, params("postBarId", postBarId, "type", type), Object.class),
                CircleDetailsView.class, (v, d, c, m) -> v.setInformResult(d, type, c, m));
    }

    @Override
    public void postList(int page, int size, String isBest, String type, String keyword) {
        on(one(HttpUrlManager.postList, params("page", page, "size", size, "isBest", isBest, "type", type,
                        "keyword", keyword), PostBarListBean.class),
                PostListView.class, (v, d, c, m) -> v.postListResult(d, c, m));
    }

    @Override
    public void attentionPostList(int page, int size, String barNumber, String state) {
        on(one(HttpUrlManager.attentionPostList, params("page", page, "size", size, "barNumber", barNumber, "state", state),
                        PostBarListBean.class),
                AttentionPostListView.class, (v, d, c, m) -> v.attentionPostListResult(d, c, m));
    }

    @Override
    public void getArticleList(int page, int size, String postBarId, String type) {
        on(one(HttpUrlManager.getArticleList, params("page", page, "size", size, "postBarId", postBarId, "type", type),
                        PostListBean.class),
                ArticleListView.class, (v, d, c, m) -> v.getArticleListResult(d, c, m));
    }

    @Override
    public void publishCircle(String content, String postBarId, String openType, String type, int contentType, List<String> images) {
        on(one(HttpUrlManager.publishCircle, params("content", content, "postBarId", postBarId, "openType", openType,
                        "type", type, "contentType", contentType, "images", images), Object.class),
                PublishCircleView.class, (v, d, c, m) -> v.publishCircleResult(d, c, m));
    }

    @Override
    public void stick(String articleId) {
        on(one(HttpUrlManager.stick, params("articleId", articleId), Object.class), ArticleStickView.class, (v, d, c, m) -> v.stickResult(d, c, m));
    }

    @Override
    public void unStick(String articleId) {
        on(one(HttpUrlManager.unStick, params("articleId", articleId), Object.class), ArticleStickView.class, (v, d, c, m) -> v.unStickResult(d, c, m));
    }

    @Override
    public void thumbsup(String articleId) {
        on(one(HttpUrlManager.thumbsup, params("articleId", articleId), Object.class),
                ArticleThumbsupView.class, (v, d, c, m) -> v.thumbsupResult(d, articleId, c, m));
    }

    @Override
    public void unThumbsup(String articleId) {
        on(one(HttpUrlManager.unThumbsup, params("articleId", articleId), Object.class),
                ArticleThumbsupView.class, (v, d, c, m) -> v.unThumbsupResult(d, articleId, c, m));
    }

    @Override
    public void delArticle(String articleId) {
        on(one(HttpUrlManager.delArticle, params("articleId", articleId), Object.class),
                ArticleThumbsupView.class, (v, d, c, m) -> v.delArticleResult(d, articleId, c, m));
    }

    @Override
    public void articleShield(String articleId) {
        on(one(HttpUrlManager.articleShield, params("articleId", articleId), Object.class),
                ArticleShieldView.class, (v, d, c, m) -> v.articleShieldResult(d, articleId, c, m));
    }

    @Override
    public void sendArticleMessage(String pin, String articleId) {
        on(one(HttpUrlManager.sendArticleMessage, params("pin", pin, "articleId", articleId), Object.class),
                SendArticleMessageView.class, (v, d, c, m) -> v.sendArticleMessageResult(d, pin, c, m));
    }

    @Override
    public void getArticleDetail(String articleId) {
        on(one(HttpUrlManager.getArticleDetail, params("articleId", articleId), PostListBean.ListBean.class),
                ArticleDetailView.class, (v, d, c, m) -> v.getArticleDetailResult(d, c, m));
    }

    @Override
    public void getCommentPage(String articleId, int page, int size) {
        on(list(HttpUrlManager.getCommentPage, params("articleId", articleId, "page", page, "size", size), PostCommentBean.class),
                ArticleDetailView.class, (v, d, c, m) -> v.getCommentPageResult(d, c, m));
    }

    @Override
    public void getReplyPage(String commentId, int page, int size) {
        on(list(HttpUrlManager.getReplyPage, params("commentId", commentId, "page", page, "size", size), PostCommentBean.class),
                ArticleDetailView.class, (v, d, c, m) -> v.getReplyPageResult(d, c, m));
    }

    @Override
    public void comment(String articleId, String content) {
        on(one(HttpUrlManager.comment, params("articleId", articleId, "content", content), PostCommentBean.class),
                ArticleDetailView.class, (v, d, c, m) -> v.commentResult(d, c, m));
    }

    @Override
    public void reply(String commentId, String content) {
        on(one(HttpUrlManager.reply, params("commentId", commentId, "content", content), PostCommentBean.class),
                ArticleDetailView.class, (v, d, c, m) -> v.replyResult(d, c, m));
    }

    @Override
    public void replyAgain(String commentId, String content) {
        on(one(HttpUrlManager.replyAgain, params("commentId", commentId, "content", content), PostCommentBean.class),
                ArticleDetailView.class, (v, d, c, m) -> v.replyResult(d, c, m));
    }

    @Override
    public void delComment(int type, String commentId) {
        on(one(HttpUrlManager.delComment, params("type", type, "commentId", commentId), Object.class),
                ArticleDetailView.class, (v, d, c, m) -> v.delCommentResult(d, type, commentId, c, m));
    }

    @Override
    public void commentPraise(String commentId) {
        on(one(HttpUrlManager.commentPraise, params("commentId", commentId), Object.class), CommentPraiseView.class,
                (v, d) -> v.commentPraiseSuccess(), (v, c, m) -> v.commentPraiseFail(c, m));
    }

    @Override
    public void commentCancelPraise(String commentId) {
        on(one(HttpUrlManager.commentCancelPraise, params("commentId", commentId), Object.class), CommentPraiseView.class,
                (v, d) -> v.commentCancelPraiseSuccess(), (v, c, m) -> v.commentCancelPraiseFail(c, m));
    }

    @Override
    public void selfArticlePage(int page, int size) {
        on(one(HttpUrlManager.selfArticlePage, params("page", page, "size", size), PostListBean.class),
                UserArticalPageView.class, (v, d, c, m) -> v.selfArticlePageResult(d, c, m));
    }

    @Override
    public void articlePageByPin(int page, int size, String pin) {
        on(one(HttpUrlManager.articlePageByPin, params("page", page, "size", size, "pin", pin), PostListBean.class),
                UserArticalPageView.class, (v, d, c, m) -> v.articlePageByPinResult(d, c, m));
    }

    @Override
    public void setArticleAuth(String articleId, String auth) {
        on(one(HttpUrlManager.setArticleAuth, params("articleId", articleId, "auth", auth), Object.class),
                UserArticleAuthStickView.class, (v, d, c, m) -> v.setArticleAuthResult(d, articleId, auth, c, m));
    }

    @Override
    public void stickSelfArticle(String articleId) {
        on(one(HttpUrlManager.stickSelfArticle, params("articleId", articleId), Object.class),
                UserArticleAuthStickView.class, (v, d, c, m) -> v.stickSelfArticleResult(d, articleId, c, m));
    }

    @Override
    public void unStickSelfArticle(String articleId) {
        on(one(HttpUrlManager.unStickSelfArticle, params("articleId", articleId), Object.class),
                UserArticleAuthStickView.class, (v, d, c, m) -> v.unStickSelfArticleResult(d, articleId, c, m));
    }

    // ---- dynamics

    @Override
    public void getAttentionList(String json) {
        on(list(HttpUrlManager.getAttentionList, json(json), AttentionItemBean.class), AttentionView.class,
                (v, d) -> v.getAttentionListSuccess(d), (v, c, m) -> v.getAttentionListFail(c, m));
    }

    @Override
    public void getNearList(String json) {
        on(list(HttpUrlManager.getNearList, json(json), AttentionItemBean.class), NearView.class,
                (v, d) -> v.getNearListSuccess(d), (v, c, m) -> v.getNearListFail(c, m));
    }

    @Override
    public void findCircleDetail(String circleId) {
        on(one(HttpUrlManager.findCircleDetail, params("circleId", circleId), AttentionItemBean.class),
                DynamicShieldView.class, (v, d, c, m) -> v.getDynamicDetailResult(d, c, m));
    }

    @Override
    public void praise(String circleId) {
        on(one(HttpUrlManager.praise, params("circleId", circleId), Object.class), PraiseView.class,
                (v, d) -> v.praiseSuccess(), (v, c, m) -> v.fail(c, m));
    }

    @Override
    public void cancelPraise(String circleId) {
        on(one(HttpUrlManager.cancelPraise, params("circleId", circleId), Object.class), PraiseView.class,
                (v, d) -> v.cancelPraiseSuccess(), (v, c, m) -> v.fail(c, m));
    }

    @Override
    public void getCommentList(String json) {
        on(list(HttpUrlManager.getCommentList, json(json), CommentItemBean.class), CommentView.class,
                (v, d) -> v.getCommentSuccess(d), (v, c, m) -> v.getCommentFail(c, m));
    }

    @Override
    public void getChildCommentList(String json) {
        on(list(HttpUrlManager.getChildCommentList, json(json), CommentItemBean.class), CommentView.class,
                (v, d) -> v.getChildCommentSuccess(d), (v, c, m) -> v.getChildCommentFail(c, m));
    }

    @Override
    public void sendComment(String circleId, String content) {
        on(one(HttpUrlManager.sendComment, params("circleId", circleId, "content", content), CommentItemBean.class),
                CommentView.class, (v, d) -> v.commentSuccess(d), (v, c, m) -> v.commentFail(c, m));
    }

    @Override
    public void sendCommentReply(String commentId, String content) {
        on(one(HttpUrlManager.sendCommentReply, params("commentId", commentId, "content", content), CommentItemBean.class),
                CommentView.class, (v, d) -> v.commentReplySuccess(d), (v, c, m) -> v.commentReplyFail(c, m));
    }

    @Override
    public void sendChildCommentReply(String commentId, String content) {
        on(one(HttpUrlManager.sendChildCommentReply, params("commentId", commentId, "content", content), CommentItemBean.class),
                CommentView.class, (v, d) -> v.commentReplySuccess(d), (v, c, m) -> v.commentReplyFail(c, m));
    }

    @Override
    public void delCommentAndReply(int type, String commentId) {
        on(one(HttpUrlManager.delCommentAndReply, params("type", type, "commentId", commentId), Object.class),
                CommentView.class, (v, d, c, m) -> v.delReviewResult(d, type, commentId, c, m));
    }

    @Override
    public void dynamicShield(String circleId) {
        on(one(HttpUrlManager.dynamicShield, params("circleId", circleId), Object.class),
                DynamicShieldView.class, (v, d, c, m) -> v.dynamicShieldResult(d, circleId, c, m));
    }

    @Override
    public void sendDynamicMessage(String pin, String circleId) {
        on(one(HttpUrlManager.sendDynamicMessage, params("pin", pin, "circleId", circleId), Object.class),
                SendDynamicMessageView.class, (v, d, c, m) -> v.sendDynamicMessageResult(d, pin, c, m));
    }

    /** json is the JSON object the publish screen built. */
    @Override
    public void publishDynamic(String json) {
        on(one(HttpUrlManager.publishDynamic, json(json), Object.class), SendDynamicView.class,
                (v, d) -> v.sendDynamicSuccess(), (v, c, m) -> v.sendDynamicFail(c, m));
    }

    @Override
    public void selfCirclePage(int page, int size) {
        on(one(HttpUrlManager.selfCirclePage, params("page", page, "size", size), AttentionBean.class),
                UserDynamicView.class, (v, d, c, m) -> v.selfCirclePageResult(d, c, m));
    }

    @Override
    public void circlePage(int page, int size, String pin) {
        on(one(HttpUrlManager.circlePage, params("page", page, "size", size, "pin", pin), AttentionBean.class),
                UserDynamicView.class, (v, d, c, m) -> v.circlePageByPinResult(d, c, m));
    }

    @Override
    public void stickCircle(String circleId) {
        on(one(HttpUrlManager.stickCircle, params("circleId", circleId), Object.class),
                UserDynamicAuthStickView.class, (v, d, c, m) -> v.stickSelfDynamicResult(d, circleId, c, m));
    }

    @Override
    public void unStickCircle(String circleId) {
        on(one(HttpUrlManager.unStickCircle, params("circleId", circleId), Object.class),
                UserDynamicAuthStickView.class, (v, d, c, m) -> v.unStickSelfDynamicResult(d, circleId, c, m));
    }

    @Override
    public void setCircleAuth(String circleId, String auth) {
        on(one(HttpUrlManager.setCircleAuth, params("circleId", circleId, "auth", auth), Object.class),
                UserDynamicAuthStickView.class, (v, d, c, m) -> v.setDynamicAuthResult(d, circleId, auth, c, m));
    }

    @Override
    public void delCircle(String circleId) {
        on(one(HttpUrlManager.delCircle, params("circleId", circleId), Object.class),
                UserDynamicAuthStickView.class, (v, d, c, m) -> v.delCircleResult(d, circleId, c, m));
    }

    @Override
    public void getBackgroundImg() {
        on(one(HttpUrlManager.getBackgroundImg, null, Object.class),
                CircleBackgroundImgView.class, (v, d, c, m) -> v.getBackgroundImgResult(d, c, m));
    }

    @Override
    public void setCircleBackgroudImg(String icon) {
        on(one(HttpUrlManager.setCircleBackgroudImg, params("icon", icon), Object.class),
                CircleBackgroundImgView.class, (v, d, c, m) -> v.setCircleBackgroudImgResult(d, c, m));
    }

    // ---- merchant side

    @Override
    public void getMerchantOrderList(int page, int size, String type, long time, String status) {
        on(one(HttpUrlManager.getMerchantOrderList, params("page", page, "size", size, "type", type, "time", time,
                        "status", status), MerchantsCenterBean.class),
                MerchantOrderListView.class, (v, d) -> v.getMerchantOrderListSuccess(d), (v, c, m) -> v.getMerchantOrderListFail(c, m));
    }

    /** There is no path of its own: the order detail path, answered for the bar's staff. */
    @Override
    public void getMerchantOrderDetail(String orderId) {
        on(one(HttpUrlManager.myOrderInfo, params("orderId", orderId), MerchantOrderBean.class), MerchantOrderDetailView.class,
                (v, d) -> v.getMerchantOrderDetailSuccess(d), (v, c, m) -> v.getMerchantOrderDetailFail(c, m));
    }

    @Override
    public void finishPay(String orderId) {
        on(one(HttpUrlManager.finishPay, params("orderId", orderId), Object.class), FinishPayView.class, (v, d, c, m) -> v.finishPayResult(d, c, m));
    }

    @Override
    public void finishDistribut(String orderId) {
        on(one(HttpUrlManager.finishDistribut, params("orderId", orderId), Object.class),
                FinishDistributView.class, (v, d, c, m) -> v.finishDistributResult(d, c, m));
    }

    @Override
    public void wxScan(String orderId) {
        on(one(HttpUrlManager.wxScan, params("orderId", orderId), Object.class), WxScanView.class, (v, d, c, m) -> v.getWxScanResult(d, c, m));
    }

    @Override
    public void qrcodeCallBack(String pin, String amount, String qrCode) {
        on(one(HttpUrlManager.qrcodeCallBack, params("pin", pin, "amount", amount, "qrCode", qrCode), Object.class),
                QrcodeCallBackView.class, (v, d, c, m) -> v.getQrcodeCallBackResult(d, c, m));
    }

    @Override
    public void getMerchantBookingDetail() {
        on(one(HttpUrlManager.getMerchantBookingDetail, null, MerchantBookingDetailBean.class), BookingDetailView.class,
                (v, d) -> v.getBookingDetailSuccess(d), (v, c, m) -> v.getBookingDetailFail(c, m));
    }

    @Override
    public void getTodayEarning() {
        on(one(HttpUrlManager.getTodayEarning, null, TodayEarningBean.class), TodayEarningView.class,
                (v, d) -> v.getTodayEarningSuccess(d), (v, c, m) -> v.getTodayEarningFail(c, m));
    }

    @Override
    public void getHistoryEarning(String type, int page) {
        on(one(HttpUrlManager.getHistoryEarning, params("type", type, "page", page), HistoryEarningBean.class),
                HistoryEarningView.class, (v, d) -> v.getHistoryEarningSuccess(d, page), (v, c, m) -> v.getHistoryEarningFail(c, m));
    }

    @Override
    public void couponlist(String type, String barId, double amount, int page, int size) {
        on(one(HttpUrlManager.couponlist, params("type", type, "barId", barId, "amount", amount, "page", page, "size", size),
                        MerchantCouponsBean.class),
                MerchantCouponView.class, (v, d, c, m) -> v.merchantCouponResult(d, c, m));
    }

    @Override
    public void barPreOrder(String barId, String seatId, boolean isIng, boolean useCoupon, String couponsUserId,
                            List<BarCartListBean.ListBean> products) {
        on(one(HttpUrlManager.barPreOrder, params("barId", barId, "seatId", seatId, "isIng", isIng, "useCoupon", useCoupon,
                        "couponsUserId", couponsUserId, "products", products), BarOrderBean.class),
                MerchantGoodsOrderView.class, (v, d, c, m) -> v.preOrderResult(d, c, m));
    }

    @Override
    public void barCreateOrder(String channel, String barId, String seatId, boolean isIng, boolean useCoupon,
                               String couponsUserId, String payWay, List<BarCartListBean.ListBean> products) {
        on(one(HttpUrlManager.barCreateOrder, params("channel", channel, "barId", barId, "seatId", seatId, "isIng", isIng,
                        "useCoupon", useCoupon, "couponsUserId", couponsUserId, "payWay", payWay, "products", products),
                        GetOrderBean.class),
                MerchantGoodsOrderView.class, (v, d, c, m) -> v.createOrderResult(d, c, m));
    }
}
