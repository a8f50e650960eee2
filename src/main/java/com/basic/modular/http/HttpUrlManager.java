/*
 * Names server endpoints as constants whose value is a relative request path. The path's first
 * segment sorts them into pass (login and passwords), platform (profile, settings, bars and
 * verification), sns (circles, articles, follows and gifts), order (carts, orders, payments, bank
 * cards and merchant views) and im (group chat). getValue gives the path, getName gives the
 * constant's identifier, and isNeedCache gives a caching flag that every constant here leaves
 * false.
 */
package com.basic.modular.http;

public enum HttpUrlManager {
    /**
     * Paths are relative, with no host and no leading slash; account login goes under pass, while
     * businessLogin uses platform.
     */
    AccountLogin("pass/login/in"), //账号登录
    businessLogin("platform/login/in"),
    online("platform/setting/online"),

    /**
     * The login and code-sending paths all sit under pass/login.
     */
    buildLoginMobileCode("pass/login/buildLoginMobileCode"), //获取验证码
    updateUserBaseInfo("platform/setting/baseInfo"),
    wxLogin("pass/login/wxLogin"),
    sendMsgCode("pass/login/sendMsgCode"), //获取手机验证码
    wxBindPhoneVerifyCode("pass/login/wxBindPhoneVerifyCode"), //微信绑定手机验证码
    forgetPass("pass/login/forgetPass"),
    loginMobileCodeVerification("pass/login/loginMobileCodeVerification"),
    forgetPassVer("pass/login/forgetPassVer"),
    initLoginPass("pass/login/initLoginPass"), //初始化登录密码
    changePass("pass/login/changePass"), //变更登录密码
    /**
     * The constant name does not always match the path: initPass is under order/account and
     * updatePass points to forgetPayPass, so rely on the value.
     */
    initPass("order/account/initPass"),
    updatePass("platform/account/forgetPayPass"), //修改支付密码
    forgetPayPassBuildMessage("platform/account/forgetPayPassBuildMessage"), //忘记支付密码短信

    /**
     * Home page, bar listing and city lookups use platform/index, platform/bar and
     * platform/region.
     */
    getHomeData("platform/index/find"),
    getHomeBanner("platform/index/queryNav"), //查找导航、banner
    getActivityTag("platform/index/queryTags"),
    getHomeBarList("platform/bar/query"),
    getBarDetail("platform/bar/find"),
    getCityList("platform/region/queryCity"),
    getHotCity("platform/region/queryRecommendCity"),
    /**
     * Coupon paths are split between order/couponsUser for coupons held by a user and
     * order/coupons for coupon setup.
     */
    getRedCardList("order/couponsUser/list"), //领券数据列表
    getFavourableActivity("order/coupons/isOpen"), //获取酒吧优惠活动

    getFavourableActivityList("order/coupons/couponsPlatList"),
    receiveRedCard("order/couponsUser/receive"), // 领取券
    getHotBarList("platform/index/queryHotName"),
    setLocation("platform/setting/location"),

    /**
     * Follow relationships live under sns/attention, while queryTeamList is an im path.
     */
    friend("sns/attention/queryFriend"), //互关
    attentionPage("sns/attention/queryAttention"), //关注列表
    fansPage("sns/attention/queryFans"),   //粉丝列表
    queryTeamList("im/team/queryTeamList"), //获取群列表
    findUserByAccount("sns/attention/findUserByAccount"),

    articleShield("sns/article/shield"), //屏蔽圈子
    sendArticleMessage("sns/article/share"), //圈子分享给好友

    /**
     * Constants named PostBar, such as createPostBar, map to sns/postbar; article actions use
     * sns/article.
     */
    getArticleList("sns/article/list"), //圈子列表
    createPostBar("sns/postbar/save"),
    compilePostBar("sns/postbar/update"),
    quitPostBar("sns/postbar/quite"),
    deletePostBar("sns/postbar/delete"),
    setInform("sns/postbar/updateNewArticleNotify"),
    getPostBar("sns/postbar/view"), //圈子信息
    joinPostBar("sns/postbar/join"),
    getPostBarInfo("sns/postbar/groupDetail"), //圈子介绍
    postList("sns/postbar/postList"), //圈子贴子列表
    publishCircle("sns/article/publish"),
    stick("sns/postbar/top"),
    unStick("sns/postbar/cancelTop"),

    thumbsup("sns/article/like"),
    unThumbsup("sns/article/unLike"),
    commentThumbsup("sns/article/commentThumbsup"),

    /**
     * Article detail, comment pages, replies and deletion all sit under sns/article, except
     * findCircleDetail, which uses sns/circle.
     */
    findCircleDetail("sns/circle/view"),
    getArticleDetail("sns/article/view"), //圈子动态详情
    getCommentPage("sns/article/queryComment"), //圈子动态评论列表
    getReplyPage("sns/article/queryReply"), //圈子动态评论回复列表
    comment("sns/article/comment"), // 圈子动态评论
    reply("sns/article/replyComment"), //回复
    replyAgain("sns/article/replyAgain"),
    delComment("sns/article/deleteComment"),

    attentionPostList("sns/postbar/attentionPostList"), // 关注圈子

    /**
     * getSelfInfo and getUserInfo differ only in the own versus other homepage path.
     */
    getSelfInfo("platform/userInfo/homepage"),
    getUserInfo("platform/userInfo/otherHomepage"),
    updateUserNickName("pass/login/changeNick"),
    updateUserBirthday("platform/setting/birthday"),
    updateUserSign("pass/login/changeSign"),
    changeCity("platform/setting/city"),
    isAttention("sns/attention/isAttention"),
    attention("sns/attention/invoke"),
    unAttention("sns/attention/cancel"),
    editPhoto("platform/userInfo/updatePhotos"),
    realAvatar("platform/verify/realAvatar"),
    selfArticlePage("sns/article/queryHomepage"),

    /**
     * Paths containing Other, reached here through names such as ByPin, fetch another user's data
     * rather than one's own.
     */
    articlePageByPin("sns/article/queryOtherHomepage"),
    setArticleAuth("sns/article/updateAuth"),
    stickSelfArticle("sns/article/top"),
    unStickSelfArticle("sns/article/cancelTop"),
    savePre("sns/postbar/savePre"), // 圈子 搜索值
    showCreate("sns/postbar/showCreate"), //是否能创建圈子
    selfCirclePage("sns/circle/queryHomepage"),
    circlePage("sns/circle/queryOtherHomepage"),
    stickCircle("sns/circle/top"),
    unStickCircle("sns/circle/cancelTop"),
    setCircleAuth("sns/circle/updateAuth"),
    delCircle("sns/circle/delete"),
    delArticle("sns/article/delete"),

    /**
     * Remarks, blacklist changes and visibility switches for a followed user all use
     * sns/attention.
     */
    updateRemark("sns/attention/updateAlias"),
    addBlackList("sns/attention/inBlack"),
    removeBlackList("sns/attention/outBlack"),
    updateCircleAuth("sns/attention/changeSeeCircle"),
    updateUserAuto("sns/attention/changeHide"),

    /**
     * Identity and avatar checks under platform/verify each come as a token path and a result
     * path.
     */
    getIdCard("platform/userInfo/findIdCard"),
    getRealVerifyToken("platform/verify/idCardToken"),
    getRealVerifyResult("platform/verify/idCardResult"),
    getIconVerifyToken("platform/verify/realIconToken"),
    getIconVerifyResult("platform/verify/realIconResult"),
    verifyVehicle("platform/verify/vehicle"),
    getMyInfo("platform/userInfo/center"),
    
    getInviteActivity("platform/invite/findOne"), //获取邀请活动
    getBlackListPage("sns/attention/queryBlack"),
    delVehicle("platform/car/delete"),
    driveLicenseList("platform/car/list"),
    driveLicenseListByPin("platform/car/listOther"),
    updateShowCar("platform/setting/isShowCar"),
    findVipExpireNotice("platform/setting/findVipExpireNotice"),
    vipExpireNotice("platform/setting/vipExpireNotice"),
    myTableOrderList("order/order/myTableOrderList"),
    orderHistoryList("order/order/orderHistoryList"),
    overTableInfo("order/order/overTableInfo"),
    complain("platform/feedback/invoke"),

    getBackgroundImg("sns/circle/findIcon"),
    setCircleBackgroudImg("sns/circle/updateIcon"),

    /**
     * Account, wealth, gift statistics and scan records span platform/userInfo, platform/account,
     * sns/gift and sns/scan.
     */
    viewAccount("platform/userInfo/viewAccount"),
    account("platform/userInfo/account"),
    wealthDetail("platform/userInfo/wealthDetail"),
    otherWealthDetail("platform/userInfo/otherWealth"),
    buildClassStatistics("sns/gift/buildClassStatistics"),
    buildStatistics("sns/gift/buildStatistics"),
    queryGiftLog("sns/gift/queryGiftLog"),
    accountLog("platform/account/accountLog"),
    findScanCount("sns/scan/findScanCount"),
    queryScan("sns/scan/queryScan"),
    deleteScan("sns/scan/deleteScan"),


    /**
     * Bank card management uses order/bankCard, and withdrawals use order/withdrawal.
     */
    cardList("order/bankCard/cardList"),
    unBind("order/bankCard/unBind"),
    setDefaultBank("order/bankCard/setDefaultBank"),
    userAuthenticate("order/bankCard/userAuthenticate"),
    getBankName("order/bankCard/getBankName"),
    addBankCard("order/bankCard/addBankCard"),
    sendCode("order/bankCard/sendCode"),
    bindBankCard("order/bankCard/bindBankCard"),
    personalDrawOut("order/withdrawal/personalDrawOut"),
    withdrawalRule("order/withdrawal/rule"),
    giftWithdrawal("order/withdrawal/gift"),


    /**
     * Order payment paths are mostly under order/order; save is the only one in this group that
     * goes to platform/eval.
     */
    sendMessage("order/order/sendMessage"),
    quickSendCode("order/order/quickSendCode"),
    quickPay("order/order/quickPay"),
    isPaySuccess("order/order/isPaySuccess"),
    save("platform/eval/save"),
    myOrderList("order/order/myOrderList"),
    myOrderInfo("order/order/myOrderInfo"),
    qrCode("order/order/qrCode"),
    orderQrCode("order/order/orderQrCode"),
    payQrCode("order/order/payQrCode"),
    qrcodeCallBack("order/callback/qrcodeCallBack"),
    qrCodeInfo("order/order/qrCodeInfo"),
    getBarRefundRule("order/order/getBarRefundRule"),//订单配置状态
    coinPriceSet("order/product/coinPriceSet"), //羽毛定价表
    vipPrice("order/order/vipPrice"),
    createCoinOrder("order/order/createCoinOrder"),
    vipCentre("order/order/vipCentre"),
    vipDecut("order/order/vipDecut"),
    createServiceOrder("order/order/createServiceOrder"),
    balancePayOrder("order/order/balancePayOrder"),
    wxAppPay("order/order/wxAppPay"), //获取微信h授权
    preRecharge("order/order/preRecharge"), //充值时创建订单
    myPayInfo("order/order/myPayInfo"), //支付中状态接口
    isInitPass("order/account/isInitPass"),
    refund("order/order/refund"), //已支付订单退款申请
    applyRefund("order/order/applyRefund"), //未支付退款申请
    applyPasserbyRefund("order/order/refund"), //未支付退款申请
    isShowCancle("order/order/isShowCancle"),
    refundReason("order/order/refundReason"),
    showRefund("order/order/showRefund"), //商家中心退款
    getRefundDetail("order/order/getRefundDetail"),

    /**
     * Cart edits each have their own path: add, subtract, clear and list.
     */
    barGoodsList("order/product/list"), //根据酒吧获取商品列表
    barGoodsView("order/product/view"),
    couponsList("order/coupons/couponsList"),
    queryActivity("platform/bar/queryActivity"), //酒吧活动列表查询
    queryBarLayout("platform/bar/queryBarLayout"), //加载桌位数据接口
    findOrderOnline("platform/bar/findOrderOnline"),
    findSeatName("platform/bar/findSeatName"), //获取座位名称
    addProduct("order/cart/addProduct"), //向购物车添加商品
    subtractProduct("order/cart/subtractProduct"), //从购物车扣除商品
    clearCart("order/cart/clearCart"), //清空购物车
    cartList("order/cart/cartList"), //查询购物车数据
    createOrder("order/order/createOrder"), //生成订单
    preOrder("order/order/preOrder"),
    couponUerlist("order/couponsUser/couponUerlist"),
    canclePayOrder("order/order/canclePayOrder"), //未支付取消订单
    cancleRefund("order/order/cancleRefund"), //取消已支付退款申请
    cancelPayMoney("order/order/sendWaitPayMessage"), //点击退款

    /**
     * Table booking comes as a pre path and a final reserve path.
     */
    preReserveTable("order/order/preReserveTable"), //订座
    reserveTable("order/order/reserveTable"), //订座

    /**
     * These share and shield paths act on circle posts under sns/circle, separate from the article
     * paths above.
     */
    dynamicShield("sns/circle/shield"),
    sendDynamicMessage("sns/circle/share"),
    shareInvoke("sns/share/invoke"),

    delCommentAndReply("sns/circle/deleteComment"),

    getAttentionList("sns/circle/queryAttention"),

    /**
     * Likes on a circle use sns/circle, while likes on a comment use sns/comment.
     */
    praise("sns/circle/like"),
    cancelPraise("sns/circle/unLike"),
    commentPraise("sns/comment/like"),
    commentCancelPraise("sns/comment/unLike"),

    getCommentList("sns/circle/queryComment"),
    getChildCommentList("sns/circle/queryReply"),

    sendComment("sns/circle/comment"),
    sendCommentReply("sns/circle/replyComment"),
    sendChildCommentReply("sns/circle/replyAgain"),

    /**
     * Nearby posts come from sns, while nearby users come from platform/userInfo.
     */
    getNearList("sns/circle/queryNearby"),
    getNearPeopleList("platform/userInfo/queryNearbyUser"),
    likeNearPeople("platform/userInfo/likeNearbyUser"),

    uploadFiles("sns/file/uploadFiles"),

    uploadSinglePhoto("platform/userInfo/uploadSinglePhoto"),
    publishDynamic("sns/circle/publish"),
    /**
     * The table release and membership flow uses order/order paths whose names differ from the
     * constants, for example removeTableMember maps to kickApply.
     */
    getTableList("order/order/tableList"),  //从我的酒吧入口获取桌子信息
    getBookingList("platform/bar/queryBookingList"),  //根据酒吧ID获取酒吧的预约列表
    getBookingDetail("platform/bar/queryBookingDetail"),  //根据预约id获取预约详情
    getEvaluationList("platform/eval/query"),   //获取酒吧评价列表
    preReleaseTable("order/order/preReleaseTable"),   //发布前。获取酒吧的发布金额
    getTableOrder("order/order/releaseTable"),     //发布桌子
    completeTable("order/order/completeTable"),   //桌子变成不可用
    cancelTable("order/order/cancelReleaseTable"),   //是否取消酒吧发布
    removeTableMember("order/order/kickApply"),   //踢人
    agreeApply("order/order/agreeApply"),      //同意加入桌子
    refuseApply("order/order/rejectApply"),     //拒绝加入桌子
    getTableInfo("order/order/tableInfo"),      //获取当前桌子信息，如果发布了返回发布数据
    applyTable("order/order/apply"),      //申请加入桌子
    applyAmount("order/order/applyAmount"),    //获取上车金额
    getTableDetail("order/order/tableDetail"),   //桌子详情
    applyLink("im/chatRoom/upMike"),      //连麦
    /**
     * The gift list is fetched from the general platform/config path.
     */
    getGiftList("platform/config"),      //获取礼物列表
    getVersionInfo("platform/version/check"),      //检查新版本
    /**
     * Group chat management lives under im/team.
     */
    getGroupDetails("im/team/findTeam"), // 讨论组详情
    getAllGroupMembers("im/team/queryTeamUser"), // 获取该组所有成员
    saveGroup("im/team/updateSaveMail"), // 群收藏开关
    removeGroup("im/team/remove"),
    leaveGroup("im/team/leave"),
    modifyGroupName("im/team/updateTeamName"), //修改群组名称
    modifyGroupInviteMode("im/team/updateInvitemode"), //修改群组验证模式
    getCustomerService("im/user/sysAccid"), // 客服id
    getDeclarationList("platform/advert/text"), // 页首吧文字
    getRecommendTableList("platform/advert/pieceCarousel"), // 推荐排期
    submitFeedBack("platform/feedback/save"),   //反馈建议
    changeOwner("im/team/changeOwner"),//群主转让
    kick("im/team/kick"),//踢人
    invitate("im/team/invitate"),//邀请
    create("im/team/create"),//创建群


    //商户
    getMerchantOrderList("order/bar/barOrderList"),//获取订单
    /**
     * Merchant order and earnings views use order/bar.
     */
    getTodayEarning("order/bar/dayProfit"),//获取今日收益
    getHistoryEarning("order/bar/historyProfit"),//获取历史收益
    getMerchantBookingDetail("order/bar/reserveDetail"),         //获取订座详情
    getMerchantCouponsList("order/bar/barCouponsList"),  //商户中心 点券交易

    /**
     * wxScan is an order/order path, while the other merchant order steps in this group are under
     * order/bar.
     */
    wxScan("order/order/wxScan"),  //获取微信二维码
    barCreateOrder("order/bar/barCreateOrder"),
    barPreOrder("order/bar/barPreOrder"),
    couponlist("order/bar/couponlist"),
    finishDistribut("order/bar/finishDistribut"),          //确认分配桌子
    finishPay("order/bar/finishPay");                  //确认支付

    /**
     * The relative path each constant was declared with.
     */
    private String value;
    /**
     * Set only through the two-argument constructor, which no constant uses, so it is false for
     * every entry.
     */
    private boolean needCache;

    /**
     * Delegates with needCache set to false.
     */
    HttpUrlManager(String value) {
        this(value, false);
    }

    HttpUrlManager(String value, boolean needCache) {
        this.value = value;
        this.needCache = needCache;
    }

    public String getValue() {
        return value;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    /**
     * Returns the declared identifier, so AccountLogin gives "AccountLogin" rather than its path.
     */
    public String getName() {
        return name();
    }
}
