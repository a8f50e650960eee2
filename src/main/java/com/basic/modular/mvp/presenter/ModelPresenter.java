package com.basic.modular.mvp.presenter;

import com.amap.api.location.AMapLocation;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.bean.GoodsProductBean;
import com.basic.modular.bean.UserSelfBean;

import java.io.File;
import java.util.List;

/**
 * One method per request. Every method returns void, so results have to reach the attached view
 * rather than the caller.
 */
public interface ModelPresenter extends  BasePresenter {


    /**
     * 根据图片路径创建文件列表
     * @param imagePaths 图片路径列表
     */
    void create(List<String> imagePaths);


    /**
     * Takes a list of files, the same parameter type as upLoadFiles.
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

    void getBankName(String bankCardIdentify);

    /**
     * 创建店铺
     */
    void showCreate();


    /**
     * All six parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    void getAllGroupMembers(String group,String pains,String imKey,String nonce,String phone,String timestamp);

    void getGroupDetails(String groupId);

    void modifyGroupInviteMode(String groupId,String invite);

    void modifyGroupName(String groupId, String name);

    void removeGroup(String groupId);

    void saveGroup(String groupId,String arg);

    /**
     * groupId comes first in the group methods here, but last in kick below.
     */
    void invitate(String groudId,String groudName,List<String>accounts,String inviteMessage);

    void kick(List<String> userIds, String groupId);

    void leaveGroup(String groupId);

    /**
     * preReserveTable and reserveTable order their parameters differently: phone comes after name
     * here but before it in reserveTable, and orderType is last only there.
     */
    void preReserveTable(List<GoodsProductBean> preProducts, String date, String time, String orderType, boolean isIng, String name, String phone, String address,String sellerId);

    void reserveTable(List<GoodsProductBean> products,String id, String date, String time, String phone, boolean prePay, String name, String sex, String sellerId,String orderType);



    void getTableDetail(String id);

    void getTableList(String shopId);

    void cancelTable(String bookId);

    void getRecommendTableList();

    void editPhoto(List<UserSelfBean.PhotosBean> photos, boolean isRemove);

    void findUserByAccount(String account);

    /**
     * 获取个人信息
     */
    void getUserInfo(String userId);

    /**
     * 获取个人信息
     */
    void getSelfInfo();
    void withdrawalRule();
    void getNearPeopleList(String sex);

    void getNearList(String userAccount);

    void getMyInfo();

    void likeNearPeople(String id);

    /**
     * sex is an int here, but a String in getNearPeopleList, wxLogin and reserveTable.
     */
    void updateUserBaseInfo(String headerTag ,int sex,String nickName,String constellation);

    void compilePostBar(String id,String name);

    void getPostBar(String id);

    void getPostBarInfo(String type);
    void createPostBar(String imageTag,String name,String intro);

    /**
     * 广场帖子点赞
     *
     */
    void praise(String flag);

    /**
     * 广场帖子取消点赞
     *
     */
    void cancelPraise(String flag);

    /**
     * 广场评论点赞
     *
     */
    void commentPraise(String flag);

    void getCommentPage(String number, int page, int size);

    void reply(String commentNumber, String content);

    /**
     * 广场评论取消点赞
     *
     */
    void commentCancelPraise(String flag);

    void getReplyPage(String commentNumber, int page, int size);

    void delComment(int i,String comment);

    void delCommentAndReply(int i,String comment);

    void showRefund(String mallNumber);


    /**
     * The first int is named time and the second size; orderTime is a separate long.
     */
    void getMerchantOrderList(int time, int size, String userId, long orderTime, String orderType);

    void getMerchantOrderDetail(String number);

    void finishPay(String mallNumber);

    void getMerchantBookingDetail();

    void removeBlackList(String imKey);

    void addBlackList(String fromAccount);

    void myOrderInfo(String order);

    void comment(String trade, String content);

    void getEvaluationList(String id);

    void refund(String orderId);

    void getRefundDetail(String orderId);

    void unBind(String number);

    void setDefaultBank(String id,String type);

    /**
     * Nine parameters, mostly Strings; isDefault is the only int, so a swap between the String
     * ones compiles without error.
     */
    void addBankCard(String id,String cardNo,int isDefault,String pas,String data,String sex,String numberBank,String nameBank,String identify);


    void cardList(int page,int size);

    void cancleRefund(String mallNumber);

    void getGiftList();

    void getVersionInfo(String version);

    void myOrderList(int page,int size,String type,String keyword);

    void myPayInfo();

    void myTableOrderList(int page, int size);

    void qrCodeInfo(String result);

    void queryGiftLog(String id,int one,int pageSize);

    /**
     * Amounts are doubles here and in personalDrawOut, but Strings in applyAmount and quickPay, so
     * conversion happens at the call site.
     */
    void giftWithdrawal(double amount);

    void getHistoryEarning(String startTime, int pageNm);

    void getTodayEarning();

    /**
     * 普通优惠券列表
     */
    void couponlist(String shopId,String merchantId,double amount,int page,int requestId);

    /**
     * 优惠等级
     */
    void couponsList(String shopId);

    /**
     * wxBindPhoneVerifyCode keeps these first five parameters in the same order, then adds Account
     * and Code before the device fields and Type at the end.
     */
    void wxLogin(String unionId, String openId, String nickName,String icon,String sex,String Mac, String ClientId, String Pushid, String Channel);

    void wxBindPhoneVerifyCode(String unionId, String openId, String nickName,String icon,String sex, String Account, String Code,String Mac, String ClientId, String Pushid, String Channel, String Type);

    void forgetPayPassBuildMessage(String mobile);

    void save(String bizLicenseImg, String bizLicenseNo,String address,double amount,int categoryId,String shopName,String shortName,List<String> signs,String tackoutPhone);

    void savePre();
    
    void attentionPage(String userId,int pageNum,int pageSize);
    
    void friend(String userId,String searchText, int pageNum,int pageSize);
    void cartList(String self);
    void barGoodsList(String self);

    void delArticle(String self);

    /**
     * Both parameters are ints, so their order is unchecked.
     */
    void selfArticlePage(int self, int i);


    /**
     * Takes a page but no size, unlike most paged calls here.
     */
    void getArticleList(int type, int page, String mallNumber, String memberCode);
    void barGoodsView(String sellerId);

    void getTableInfo(String machineTag);
    void getFavourableActivity();

    void getInviteActivity();

    void findCircleDetail(String trade);

    void getArticleDetail(String articleNumber);
    void getBarDetail(String shopId);

    void getFavourableActivityList(int page,int size);
    void delCircle(String trade);
    void sendCommentReply(String articleNumber,String commentContent);
    void publishDynamic(String videoImg);

    void circlePage(int page, int size,String parseia);

    /**
     * Paged calls here take page before size, after any filters such as the time range.
     */
    void accountLog(String startTime, String endTime,int page,int size,String type);

    void account();

    void overTableInfo(String id);
    void attention(String password);
    void isAttention(String id);
    void setInform(String id, String videoImg);

    void changeLoginPass(String mobile, String password);

    void forgetPass(String orderNm);

    void forgetPassVer(String orderNm, String code, String password);

    void sendDynamicMessage(String stateId, String content);

    void sendArticleMessage(String stateId, String commentContent);

    void sendChildCommentReply(String commentNumber, String content);

    void sendMessage(String id, String content);

    void userAuthenticate();

    void getRedCardList();

    void refundReason();

    void receiveRedCard(String cardId);

    void applyRefund(String s, String s1);

    void cancelPayMoney(String orderId, String reason);

    void findOrderOnline(String orderId);

    /**
     * 获取订单详情
     * @param orderId
     */
    void findSeatName(String orderId);


    /**
     * 桌位订餐列表
     *
     * @param seatCode
     */
    void getTableOrder(String seatCode);

    /**
     * longitude comes before latitude here and in publishCircle, where both are Strings.
     */
    void setLocation(String city, double longitude, double latitude);

    /**
     * 领取预约桌号
     *
     * @param machineNo
     */
    void applyTable(String machineNo);

    void preReleaseTable(String prebookingNo);

    void vipCentre();

    void vipPrice(String flag);

    /**
     * 用户等级享有特权
     */
    void vipDecut();

    void getActivityTag();
    void getBarRefundRule(String shopId, String orderId);
    /**
     * 其他人的资产明细
     */
    void otherWealthDetail(String userId);

    void applyPasserbyRefund(String orderId);

    void getAttentionList(String userId);

    void wealthDetail();

    /**
     * Takes the amount twice, as a double and as the String money; callers must keep both in step.
     */
    void personalDrawOut(double amount, String userBankCard,String money);

    void getChildCommentList(String commentNumber);

    void getCityList();

    void quitPostBar(String postBarId);

    void attentionPostList(int page, int size, String barNumber, String state);

    void getBackgroundImg();

    void findVipExpireNotice();
    void vipExpireNotice(boolean flag);

    void setCircleBackgroudImg(String image_picker);

    void articlePageByPin(int page, int size, String pin);

    void driveLicenseListByPin(String plate);
    void driveLicenseList();

    void setCircleAuth(String fileNumber, String state);

    void setArticleAuth(String state, String content);

    /**
     * addProduct and subtractProduct share one signature, so the same spec, shopId and count
     * identify the cart line in both.
     */
    void addProduct(String spec, String shopId, int count);

    void subtractProduct(String spec, String shopId, int count);

    void clearCart();

    void getHotCityList();
    void getHomeBanner();

    void getHomeData();

    /**
     * stick and unStick take the same cardId; the other stick/unStick and thumbsup/unThumbsup
     * pairs also mirror their parameters.
     */
    void stick(String cardId);

    void unStick(String cardId);

    void updateRemark(String fromAccount, String remark);

    void getBlackListPage(String userId, int pageNum, int pageSize);

    /**
     * Receives the full AMapLocation rather than separate coordinates.
     */
    void getLocationList(int page, int size, String region, String auto, AMapLocation location);

    void getHotBarList();
    void deletePostBar(String postBarId);

    void agreeApply(String applyId);

    void applyAmount(String amount);

    void applyLink(String id, String link);

    void articleShield(String articleNumber);

    void balancePayOrder(String orderId, String password);

    /**
     * barCreateOrder repeats barPreOrder's parameters in the same order, adding remark after date
     * and sellerId before products.
     */
    void barCreateOrder(String shopId, String date, String remark, boolean isIng, boolean prePay, String orderType, String sellerId, List<BarCartListBean.ListBean> products);

    void barPreOrder(String shopId, String date, boolean isIng, boolean prePay, String orderType, List<BarCartListBean.ListBean> products);

    void bindBankCard(String cardNo, String name, String code);

    void buildClassStatistics(String type);

    void buildLoginMobileCode(String mobile);

    void buildStatistics();

    /**
     * businessLogin, login and loginMobileCodeVerification end with the same seven device fields
     * in the same order, from Mac to device.
     */
    void businessLogin(String account, String password, String code, String Mac, String ClientId, String Pushid, String Channel, String Type, String version, String device);

    void canclePayOrder(String orderId);

    void changeCity(String city);

    void changeOwner(String groupId, String owner, String account);

    void coinPriceSet(String price);

    void complain(String type, String targetId, String content, String phone, List<String> images);

    void completeTable(String bookId);

    /**
     * Compared with couponlist, merchantId and amount swap places, and the final int is size
     * rather than requestId.
     */
    void couponUerlist(String shopId, double amount, String merchantId, int page, int size);

    void createCoinOrder(String priceId, int count);

    /**
     * createOrder is preOrder plus remark after date, in the same order.
     */
    void createOrder(String shopId, String date, String remark, boolean isIng, boolean prePay, String orderType, List<BarCartListBean.ListBean> products);

    void createServiceOrder(String shopId, String serviceId, String remark);

    void delVehicle(String vehicleId);

    void deleteScan(String scanId);

    void downloadUrl(String url, String path, String fileName);

    void dynamicShield(String stateId);

    void fansPage(String userId, int pageNum, int pageSize);

    void finishDistribut(String orderId);

    void getCommentList(String number);

    void getHomeBarList(String city);

    void initLoginPass(String password);

    void initPayPass(String password);

    void isShowCancle(String orderId);

    void joinPostBar(String postBarId);

    void login(String account, String password, String code, String Mac, String ClientId, String Pushid, String Channel, String Type, String version, String device);

    void loginMobileCodeVerification(String mobile, String code, String nonce, String Mac, String ClientId, String Pushid, String Channel, String Type, String version, String device);

    void online(String shopId);

    void orderHistoryList(int page, int size);

    void postList(int page, int size, String barNumber, String state, String type);

    void preOrder(String shopId, String date, boolean isIng, boolean prePay, String orderType, List<BarCartListBean.ListBean> products);

    /**
     * amount is a double and payType an int.
     */
    void preRecharge(double amount, int payType);

    void publishCircle(String content, String address, String longitude, String latitude, int auth, List<String> images);

    /**
     * Gets the scan result string first, like qrCodeInfo and wxScan.
     */
    void qrcodeCallBack(String result, String orderId, String type);

    void queryActivity(String shopId);

    void queryBarLayout(String shopId);

    void queryBookingDetail(String shopId, String bookId, String date);

    void queryBookingList(String shopId, String date);

    void queryScan(String userId, int pageNum, int pageSize);

    void queryTeamList();

    void quickPay(String shopId, String amount, String password);

    void quickSendCode(String shopId, String mobile, double amount);

    void realAvatar(String image, String token);

    void refuseApply(String applyId);

    void removeTableMember(String bookId, String userId);

    void replyAgain(String commentNumber, String content);

    void selfCirclePage(int page, int size);

    void sendCode(String mobile);

    void sendComment(String articleNumber, String content);

    void sendMsgCode(String mobile, String type);

    void shareInvoke(String type, String targetId, String channel);

    void stickCircle(String trade);

    void stickSelfArticle(String articleNumber);

    void thumbsup(String stateId);

    void unAttention(String userId);

    void unStickCircle(String trade);

    void unStickSelfArticle(String articleNumber);

    void unThumbsup(String stateId);

    void updateCircleAuth(String trade, String state);

    /**
     * The old password comes before the new one; both are Strings, so their order is unchecked.
     */
    void updatePayPass(String oldPassword, String newPassword);

    void updateShowCar(String vehicleId);

    void updateUserAuto(String key, String value);

    void updateUserBirthday(String birthday);

    void updateUserNickName(String nickName);

    void updateUserSign(String sign);

    void verifyVehicle(String vehicleId);

    void viewAccount(String userId);

    void wxAppPay(String orderId);

    void wxScan(String result);
}
