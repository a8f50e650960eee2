/*
 * Declares one presenter contract, built on BasePresenter's attach, detach and check lifecycle,
 * for a wide set of requests. These cover groups, tables and orders, payments and bank cards,
 * posts and comments, and users and login. Every method returns void, so no call hands a result
 * back to its caller. Most arguments are plain Strings and ints, and several calls take a prebuilt
 * json String as their whole request. Many calls repeat the same runs of parameters, and keeping
 * those positions aligned matters because swapped Strings still compile.
 */
package com.basic.modular.mvp.presenter;

import com.amap.api.location.AMapLocation;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.bean.GoodsProductBean;
import com.basic.modular.bean.UserSelfBean;

import java.io.File;
import java.util.List;

public interface ModelPresenter extends  BasePresenter {


    /**
     * 创建群组
     * @param accounts 群成员账号列表
     */
    void create(List<String> accounts);


    /**
     * Has the same List<File> parameter as upLoadFiles, so the compiler cannot tell a call meant
     * for one from a call meant for the other.
     */
    void uploadSinglePhoto(List<File> files);

    void upLoadFiles(List<File> files);

    /**
     * 验证图形
     */
    void getIconVerifyResult(String token);

    /**
     * 获取图形验证Token
     */
    void getIconVerifyToken();

    /**
     * 校验实名认真结果
     * @param token token
     */
    void getRealVerifyResult(String token);

    /**
     *  获取实名认证Token
     * @param name 姓名
     * @param card   身份证
     */
    void getRealVerifyToken(String name, String card);

    /**
     * 获取回调日志
     */
    void getDeclarationList();

    void getIdCard();
    void submitFeedBack(String content);

    void getCustomerService();

    void getBankName(String cardNo);

    /**
     * 创建店铺
     */
    void showCreate();


    /**
     * All six parameters are Strings, so any reordering compiles. tid is last, as in
     * modifyGroupInviteMode, saveGroup, invitate, kick and changeOwner.
     */
    void getAllGroupMembers(String group,String pains,String imKey,String nonce,String phone,String tid);

    void getGroupDetails(String tid);

    void modifyGroupInviteMode(String inviteMode,String tid);

    /**
     * tid comes first here, unlike the group calls that put it last; both parameters are Strings,
     * so swapping them compiles.
     */
    void modifyGroupName(String tid, String name);

    void removeGroup(String tid);

    void saveGroup(String saveMail,String tid);

    /**
     * agree is a String flag, not a boolean. The account list has the same type as in create and
     * kick.
     */
    void invitate(String agree,String msg,List<String>accounts,String tid);

    void kick(List<String> accounts, String tid);

    void leaveGroup(String tid);

    /**
     * reserveTable repeats these parameters with channel inserted after products, and it ends with
     * intoTime where this call ends with date.
     */
    void preReserveTable(List<GoodsProductBean> products, String barId, String name, String phone, boolean useCoupon, String couponsUserId, String packageName, String seatId,String date);

    /**
     * channel is second here, whereas barCreateOrder, createOrder, createCoinOrder and
     * createServiceOrder all take it first.
     */
    void reserveTable(List<GoodsProductBean> products,String channel, String barId, String name, String phone, boolean useCoupon, String couponsUserId, String packageName, String seatId,String intoTime);



    void getTableDetail(String tableId);

    /**
     * The whole request is one json String, as in getNearPeopleList, getNearList,
     * getEvaluationList, getTableOrder, preReleaseTable, getAttentionList, getChildCommentList,
     * getCommentList, getHomeBarList and publishDynamic. The compiler checks none of the fields
     * inside it.
     */
    void getTableList(String json);

    void cancelTable(String roomId);

    void getRecommendTableList();

    /**
     * realAvatarDelete is a separate boolean flag passed alongside the photo list.
     */
    void editPhoto(List<UserSelfBean.PhotosBean> photos, boolean realAvatarDelete);

    void findUserByAccount(String account);

    /**
     * 获取个人信息
     */
    void getUserInfo(String pin);

    /**
     * 获取个人信息
     */
    void getSelfInfo();
    void withdrawalRule();
    void getNearPeopleList(String json);

    void getNearList(String json);

    void getMyInfo();

    void likeNearPeople(String pin);

    /**
     * sexType is the only int; icon and birthday are adjacent Strings, so swapping them compiles.
     */
    void updateUserBaseInfo(String nickName ,int sexType,String icon,String birthday);

    void compilePostBar(String postBarId,String intro);

    void getPostBar(String postBarId);

    void getPostBarInfo(String postBarId);
    void createPostBar(String name,String icon,String intro);

    /**
     * 广场帖子点赞
     *
     */
    void praise(String circleId);

    /**
     * 广场帖子取消点赞
     *
     */
    void cancelPraise(String circleId);

    /**
     * 广场评论点赞
     *
     */
    void commentPraise(String commentId);

    /**
     * getReplyPage has the same shape, with a commentId in place of articleId.
     */
    void getCommentPage(String articleId, int page, int size);

    /**
     * replyAgain, sendCommentReply and sendChildCommentReply share this (commentId, content)
     * signature. comment and sendComment take an article id or a circle id first instead.
     */
    void reply(String commentId, String content);

    /**
     * 广场评论取消点赞
     *
     */
    void commentCancelPraise(String commentId);

    void getReplyPage(String commentId, int page, int size);

    /**
     * delCommentAndReply has the identical (int type, String commentId) signature; here type comes
     * first, the reverse of cancelPayMoney's (orderId, type).
     */
    void delComment(int type,String commentId);

    void delCommentAndReply(int type,String commentId);

    void showRefund(String orderId);


    /**
     * time is a long here, while accountLog takes its time as a String.
     */
    void getMerchantOrderList(int page, int size, String type, long time, String status);

    void getMerchantOrderDetail(String orderId);

    void finishPay(String orderId);

    void getMerchantBookingDetail();

    void removeBlackList(String pin);

    void addBlackList(String pin);

    void myOrderInfo(String orderId);

    void comment(String articleId, String content);

    void getEvaluationList(String json);

    void refund(String orderId);

    void getRefundDetail(String orderId);

    void unBind(String id);

    /**
     * isDefault is a String, as are updateShowCar's isShowCar, createServiceOrder's isUpgrade and
     * postList's isBest. vipExpireNotice takes a real boolean.
     */
    void setDefaultBank(String id,String isDefault);

    /**
     * Nine parameters, mostly Strings; bankType is the only int, so a swap between the String
     * ones compiles without error.
     */
    void addBankCard(String phone,String bankName,int bankType,String cardType,String cardNo,String type,String remark,String expireTime,String name);


    void cardList(int page,int size);

    void cancleRefund(String orderId);

    void getGiftList();

    void getVersionInfo(String version);

    void myOrderList(int page,int size,String type,String keyword);

    void myPayInfo();

    void myTableOrderList(int page, int size);

    void qrCodeInfo(String orderId);

    void queryGiftLog(String type,int page,int size);

    /**
     * Amounts are doubles here and in personalDrawOut, preRecharge, quickSendCode, couponlist and
     * couponUerlist; qrcodeCallBack takes its amount as a String.
     */
    void giftWithdrawal(double amount);

    /**
     * Takes a page but no size, unlike every other paged call.
     */
    void getHistoryEarning(String type, int page);

    void getTodayEarning();

    /**
     * 普通优惠券列表
     */
    void couponlist(String type,String barId,double amount,int page,int size);

    /**
     * 优惠等级
     */
    void couponsList(String barId);

    /**
     * Ends with the same eight device fields, model through cityCode, that businessLogin and login
     * end with.
     */
    void wxLogin(String openId, String model, String mac,String imei,String center,String version, String rom, String netType, String cityCode);

    /**
     * All twelve parameters are Strings, so any reordering compiles. The eight device fields
     * follow mobile, code, openId and accessToken.
     */
    void wxBindPhoneVerifyCode(String mobile, String code, String openId,String accessToken,String model, String mac, String imei,String center, String version, String rom, String netType, String cityCode);

    void forgetPayPassBuildMessage(String mobile);

    /**
     * amount is a double and level an int. The rest are Strings or the image list, so
     * anonymousStatus, barId and content can be swapped without an error.
     */
    void save(String anonymousStatus, String barId,String content,double amount,int level,String orderId,String type,List<String> images,String resourceType);

    void savePre();
    
    void attentionPage(String pin,int page,int size);
    
    void friend(String keyword,String tid, int page,int size);
    void cartList(String barId);
    void barGoodsList(String barId);

    void delArticle(String articleId);

    void selfArticlePage(int page, int size);


    void getArticleList(int page, int size, String postBarId, String type);
    void barGoodsView(String productId);

    void getTableInfo(String tableId);
    void getFavourableActivity();

    void getInviteActivity();

    void findCircleDetail(String circleId);

    void getArticleDetail(String articleId);
    void getBarDetail(String barId);

    void getFavourableActivityList(int page,int size);
    void delCircle(String circleId);
    void sendCommentReply(String commentId,String content);
    void publishDynamic(String json);

    /**
     * pin follows page and size here and in articlePageByPin, but comes before them in
     * attentionPage, fansPage and getBlackListPage.
     */
    void circlePage(int page, int size,String pin);

    /**
     * Paged calls here take page before size.
     */
    void accountLog(String filter, String time,int page,int size,String type);

    void account();

    void overTableInfo(String tableId);
    void attention(String pin);
    void isAttention(String pin);
    void setInform(String postBarId, String type);

    /**
     * The new password comes before the old one; both are Strings, so swapping them compiles.
     */
    void changeLoginPass(String newPassword, String oldPassword);

    void forgetPass(String mobile);

    /**
     * The order is mobile, SMS code, then new password, the same code-before-password order as
     * updatePayPass.
     */
    void forgetPassVer(String mobile, String code, String password);

    void sendDynamicMessage(String pin, String circleId);

    void sendArticleMessage(String pin, String articleId);

    void sendChildCommentReply(String commentId, String content);

    void sendMessage(String pin, String orderId);

    void userAuthenticate();

    void getRedCardList();

    void refundReason();

    void receiveRedCard(String couponsId);

    void applyRefund(String orderId, String reason);

    void cancelPayMoney(String orderId, String type);

    void findOrderOnline(String barId);

    /**
     * 获取订单详情
     * @param seatId
     */
    void findSeatName(String seatId);


    /**
     * 桌位订餐列表
     *
     * @param json
     */
    void getTableOrder(String json);

    /**
     * latitude comes before longitude.
     */
    void setLocation(String address, double latitude, double longitude);

    /**
     * 领取预约桌号
     *
     * @param tableId
     */
    void applyTable(String tableId);

    void preReleaseTable(String json);

    void vipCentre();

    void vipPrice(String type);

    /**
     * 用户等级享有特权
     */
    void vipDecut();

    void getActivityTag();
    /**
     * date is a String, as in queryBookingList, queryBookingDetail and preReserveTable, so the
     * type does not fix its format.
     */
    void getBarRefundRule(String barId, String date);
    /**
     * 其他人的资产明细
     */
    void otherWealthDetail(String pin);

    void applyPasserbyRefund(String orderId);

    void getAttentionList(String json);

    void wealthDetail();

    /**
     * amount comes first and password last; balancePayOrder also puts the password last.
     */
    void personalDrawOut(double amount, String bankCardId,String password);

    void getChildCommentList(String json);

    void getCityList();

    void quitPostBar(String postBarId);

    void attentionPostList(int page, int size, String barNumber, String state);

    void getBackgroundImg();

    void findVipExpireNotice();
    void vipExpireNotice(boolean notice);

    void setCircleBackgroudImg(String icon);

    void articlePageByPin(int page, int size, String pin);

    void driveLicenseListByPin(String pin);
    void driveLicenseList();

    void setCircleAuth(String circleId, String auth);

    void setArticleAuth(String articleId, String auth);

    /**
     * addProduct and subtractProduct share one signature, so the same barId, productId and count
     * identify the cart line in both.
     */
    void addProduct(String barId, String productId, int count);

    void subtractProduct(String barId, String productId, int count);

    /**
     * Takes no arguments, while cartList, addProduct and subtractProduct each take a barId.
     */
    void clearCart();

    void getHotCityList();
    void getHomeBanner();

    void getHomeData();

    /**
     * stick and unStick take the same articleId; the other stick/unStick and thumbsup/unThumbsup
     * pairs also mirror their parameters.
     */
    void stick(String articleId);

    void unStick(String articleId);

    void updateRemark(String pin, String remark);

    void getBlackListPage(String pin, int page, int size);

    /**
     * The only method that takes an AMapLocation; setLocation takes plain latitude and longitude
     * doubles instead.
     */
    void getLocationList(int page, int size, String keyword, String type, AMapLocation location);

    void getHotBarList();
    void deletePostBar(String postBarId);

    /**
     * agreeApply, refuseApply and bindBankCard identify the payment by orderPayId rather than by
     * orderId.
     */
    void agreeApply(String orderPayId);

    void applyAmount(String tableId);

    void applyLink(String roomId, String link);

    void articleShield(String articleId);

    void balancePayOrder(String orderId, String password);

    /**
     * barCreateOrder repeats barPreOrder's parameters in the same order, adding channel first
     * and payWay before products.
     */
    void barCreateOrder(String channel, String barId, String seatId, boolean isIng, boolean useCoupon, String couponsUserId, String payWay, List<BarCartListBean.ListBean> products);

    void barPreOrder(String barId, String seatId, boolean isIng, boolean useCoupon, String couponsUserId, List<BarCartListBean.ListBean> products);

    /**
     * sendCodeId is also sendCode's single parameter; code and orderPayId follow it.
     */
    void bindBankCard(String sendCodeId, String code, String orderPayId);

    void buildClassStatistics(String type);

    void buildLoginMobileCode(String mobile);

    void buildStatistics();

    /**
     * businessLogin, login and loginMobileCodeVerification end with the same eight device fields
     * in the same order, from model to cityCode.
     */
    void businessLogin(String account, String password, String model, String mac, String imei, String center, String version, String rom, String netType, String cityCode);

    void canclePayOrder(String orderId);

    void changeCity(String city);

    /**
     * quit is a String flag, not a boolean, and tid comes last.
     */
    void changeOwner(String quit, String owner, String tid);

    void coinPriceSet(String channel);

    /**
     * targetId, targetType and reportType are adjacent Strings, so their order goes unchecked.
     * images is a List of Strings, as in publishCircle and save.
     */
    void complain(String content, String targetId, String targetType, String reportType, List<String> images);

    void completeTable(String tableId);

    void couponUerlist(String barId, double amount, String type, int page, int size);

    void createCoinOrder(String channel, int count);

    /**
     * createOrder is preOrder plus channel first, in the same order.
     */
    void createOrder(String channel, String barId, String seatId, boolean isIng, boolean useCoupon, String couponsUserId, List<BarCartListBean.ListBean> products);

    void createServiceOrder(String channel, String productId, String isUpgrade);

    void delVehicle(String vehicleId);

    void deleteScan(String type);

    /**
     * url, path and fileName are all Strings, so swapping path and fileName compiles.
     */
    void downloadUrl(String url, String path, String fileName);

    void dynamicShield(String circleId);

    void fansPage(String pin, int page, int size);

    void finishDistribut(String orderId);

    void getCommentList(String json);

    void getHomeBarList(String json);

    void initLoginPass(String password);

    void initPayPass(String password);

    void isShowCancle(String orderId);

    void joinPostBar(String postBarId);

    void login(String account, String password, String model, String mac, String imei, String center, String version, String rom, String netType, String cityCode);

    void loginMobileCodeVerification(String mobile, String code, String model, String mac, String imei, String center, String version, String rom, String netType, String cityCode);

    void online(String status);

    void orderHistoryList(int page, int size);

    void postList(int page, int size, String isBest, String type, String keyword);

    /**
     * Identical parameter list to barPreOrder, so only the method name separates the two calls.
     */
    void preOrder(String barId, String seatId, boolean isIng, boolean useCoupon, String couponsUserId, List<BarCartListBean.ListBean> products);

    /**
     * payType is an int here, while barCreateOrder takes its payWay as a String.
     */
    void preRecharge(double amount, int payType);

    /**
     * openType and type are adjacent Strings, and contentType is the only int.
     */
    void publishCircle(String content, String postBarId, String openType, String type, int contentType, List<String> images);

    void qrcodeCallBack(String pin, String amount, String qrCode);

    void queryActivity(String barId);

    void queryBarLayout(String barId);

    void queryBookingDetail(String barId, String seatTypeId, String date);

    void queryBookingList(String barId, String date);

    void queryScan(String type, int page, int size);

    void queryTeamList();

    /**
     * quickPay and quickSendCode both begin with orderId and bankCardId. quickSendCode ends with a
     * double amount, and quickPay ends with the String code.
     */
    void quickPay(String orderId, String bankCardId, String code);

    void quickSendCode(String orderId, String bankCardId, double amount);

    void realAvatar(String id, String image);

    void refuseApply(String orderPayId);

    void removeTableMember(String pin, String tableId);

    void replyAgain(String commentId, String content);

    void selfCirclePage(int page, int size);

    void sendCode(String sendCodeId);

    void sendComment(String circleId, String content);

    void sendMsgCode(String mobile, String type);

    void shareInvoke(String pin, String targetId, String type);

    void stickCircle(String circleId);

    void stickSelfArticle(String articleId);

    void thumbsup(String articleId);

    void unAttention(String pin);

    void unStickCircle(String circleId);

    void unStickSelfArticle(String articleId);

    void unThumbsup(String articleId);

    void updateCircleAuth(String pin, String state);

    /**
     * The SMS code comes before the new password; both are Strings, so their order is unchecked.
     */
    void updatePayPass(String code, String password);

    void updateShowCar(String isShowCar);

    /**
     * updateUserAuto and updateCircleAuth share the (pin, state) signature with two Strings.
     */
    void updateUserAuto(String pin, String state);

    void updateUserBirthday(String birthday);

    void updateUserNickName(String nickName);

    void updateUserSign(String sign);

    void verifyVehicle(String image);

    void viewAccount(String type);

    void wxAppPay(String orderId);

    void wxScan(String orderId);
}
