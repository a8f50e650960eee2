/*
 * Declares the view-side callback contracts of an MVP layer. Each nested interface extends
 * BaseView and lists the methods a presenter calls to hand one screen the outcome of its requests.
 * Two shapes recur. In the first, a single ...Result(data, code, msg) method delivers payload,
 * status code and message together, and the implementer decides success or failure. In the second,
 * a ...Success(data) and ...Fail(code, msg) pair is used, and the branch is chosen before the
 * call. Some callbacks also carry values such as an id, a count or an amount next to the result,
 * so the screen can apply the reply to one entry. The interfaces hold no state.
 */
package com.lanrilix.yetan.presentModel;

import com.basic.modular.mvp.view.BaseView;
import com.amap.api.services.poisearch.PoiResult;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.bean.IdCardBean;
import com.basic.modular.bean.IdCardVerifyResultBean;
import com.basic.modular.bean.RealVerifyResultBean;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.bean.VerifyTokenBean;
import com.basic.modular.gift.GiftBean;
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
import com.lanrilix.yetan.bean.MyPayInfoBean;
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
import com.lanrilix.yetan.bean.WxPayOrderBean;
import java.util.List;

/**
 * The callbacks each screen gets from PresenterModel.
 */
public interface PresenterView {

    /**
     * Result-style contract. Success and failure both arrive through this one method, so the
     * implementer has to read code before trusting the TransactionRecordBean. The code is typed
     * Object, so it should not be assumed to be a number or a string without a check.
     */
    interface AccountLogView extends BaseView {
        void getAccountLogResult(TransactionRecordBean data, Object code, String msg);
    }

    interface AccountView extends BaseView {
        void getAccountResult(AccountBean data, Object code, String msg);
    }

    /**
     * The bank-name lookup, code sending, authentication, add and bind replies each get their own
     * method. A screen tells them apart by which method fires, not by inspecting data, which is an
     * untyped Object everywhere except the name lookup.
     */
    interface AddBankCardView extends BaseView {
        void addBankCardResult(Object data, Object code, String msg);
        void bindBankCardResult(Object data, Object code, String msg);
        void getBankNameResult(BankNameBean data, Object code, String msg);
        void sendCodeResult(Object data, Object code, String msg);
        void userAuthenticateResult(Object data, Object code, String msg);
    }

    /**
     * Split-style contract. The presenter picks the branch, so the success method receives only
     * the member bean, and the failure method receives only code and message with no partial data.
     */
    interface AllGroupMembersView extends BaseView {
        void getAllGroupMembersFail(Object code, String msg);
        void getAllGroupMembersSuccess(AllGroupMemberBean data);
    }

    interface ApplyPasserbyRefundView extends BaseView {
        void applyRefundResult(Object data, Object code, String msg);
    }

    /**
     * applyRefundResult has exactly the same signature as the one in ApplyPasserbyRefundView. A
     * class implementing both interfaces therefore satisfies both with a single method and cannot
     * tell from the call which contract it came through.
     */
    interface ApplyRefundView extends BaseView {
        void applyRefundResult(Object data, Object code, String msg);
        void refundReasonResult(RefundReasonBean data, Object code, String msg);
        void showRefundResult(ShowRefundBean data, Object code, String msg);
    }

    /**
     * Two requests, each with a success/fail pair. Both success branches deliver a GetOrderBean,
     * so the only way to tell an applied table from a fetched amount is which method was invoked.
     */
    interface ApplyTableView extends BaseView {
        void applyTableFail(Object code, String msg);
        void applyTableSuccess(GetOrderBean data);
        void getApplyAmountFail(Object code, String msg);
        void getApplyAmountSuccess(GetOrderBean data);
    }

    interface ArticleDetailView extends BaseView {
        void commentResult(PostCommentBean data, Object code, String msg);
        /**
         * data is a boxed Boolean. Auto-unboxing it in a condition throws NullPointerException if
         * it is null, so compare it explicitly, for example Boolean.TRUE.equals(data).
         */
        void commentThumbsupResult(Boolean data, Object code, String msg);
        /**
         * Besides the result triple, this carries the int type and the taskId. The screen can use
         * these to find the entry the delete reply concerns without keeping its own record of the
         * pending request.
         */
        void delCommentResult(Object data, int type, String taskId, Object code, String msg);
        /**
         * Receives a single PostListBean.ListBean, the nested type also used for entries of
         * PostListBean. Code that binds a list row can therefore also bind the detail.
         */
        void getArticleDetailResult(PostListBean.ListBean data, Object code, String msg);
        void getCommentPageResult(List<PostCommentBean> data, Object code, String msg);
        void getReplyPageResult(List<PostCommentBean> data, Object code, String msg);
        void replyResult(PostCommentBean data, Object code, String msg);
    }

    interface ArticleListView extends BaseView {
        void getArticleListResult(PostListBean data, Object code, String msg);
    }

    interface ArticleShieldView extends BaseView {
        /**
         * taskId travels with the result, so a shield reply can be matched to the article it
         * targets even when several requests are outstanding.
         */
        void articleShieldResult(Object data, String taskId, Object code, String msg);
    }

    interface ArticleStickView extends BaseView {
        void stickResult(Object data, Object code, String msg);
        void unStickResult(Object data, Object code, String msg);
    }

    /**
     * All three operations (delete, thumbs-up, undo thumbs-up) pass taskId back beside the triple.
     * Each reply can therefore be applied to its own list entry.
     */
    interface ArticleThumbsupView extends BaseView {
        void delArticleResult(Object data, String taskId, Object code, String msg);
        void thumbsupResult(Object data, String taskId, Object code, String msg);
        void unThumbsupResult(Object data, String taskId, Object code, String msg);
    }

    interface AttentionPageView extends BaseView {
        void getAttentionPageResult(AttentionFriendBean data, Object code, String msg);
    }

    interface AttentionPostListView extends BaseView {
        void attentionPostListResult(PostBarListBean data, Object code, String msg);
    }

    /**
     * Split-style. On success the list arrives directly as List<AttentionItemBean>, not wrapped in
     * a paging bean, so there is no total or page information here.
     */
    interface AttentionView extends BaseView {
        void getAttentionListFail(Object code, String msg);
        void getAttentionListSuccess(List<AttentionItemBean> data);
    }

    interface BalancePayOrderView extends BaseView {
        void balancePayOrderResult(Object data, Object code, String msg);
    }

    interface BarDetailView extends BaseView {
        void getBarDetailFail(Object code, String msg);
        void getBarDetailSuccess(BarDetailBean data);
    }

    interface BarGoodsCouponsView extends BaseView {
        void barCouponsListResult(BarCouponsBean data, Object code, String msg);
        void barCouponsTitleResult(BarActivitiesBean data, Object code, String msg);
    }

    interface BarGoodsDetailsView extends BaseView {
        void barGoodsDetailsResult(BarGoodsDetailsBean data, Object code, String msg);
    }

    /**
     * data is a plain String rather than a bean, so any parsing into structured form is left to
     * the implementer.
     */
    interface BarGoodsView extends BaseView {
        void barGoodsResult(String data, Object code, String msg);
    }

    interface BarRefundRuleView extends BaseView {
        void getBarRefundRuleResult(BarRefundBean data, Object code, String msg);
    }

    interface BlackListView extends BaseView {
        void getBlackListPageResult(AttentionFriendBean data, Object code, String msg);
    }

    interface BookListView extends BaseView {
        void getBookListFail(Object code, String msg);
        void getBookListSuccess(BookTitleBean data);
    }

    interface BookingDetailView extends BaseView {
        void getBookingDetailFail(Object code, String msg);
        void getBookingDetailSuccess(MerchantBookingDetailBean data);
    }

    interface BuildStatisticsView extends BaseView {
        void getBuildClassStatisticsResult(BuildClassStatisticsBean data, Object code, String msg);
        void getBuildStatisticsResult(BuildStatisticsBean data, Object code, String msg);
    }

    interface CanclePayOrderView extends BaseView {
        void canclePayOrderResult(Object data, Object code, String msg);
    }

    interface CancleRefundView extends BaseView {
        void cancleRefundResult(Object data, Object code, String msg);
    }

    interface CarListView extends BaseView {
        /**
         * vehicleId comes back with the result, so the screen can remove that one vehicle entry
         * after reading code, without a separate lookup.
         */
        void delVehicleResult(Object data, String vehicleId, Object code, String msg);
        /**
         * Both list callbacks deliver the same CarListBean type. The screen distinguishes the
         * by-pin listing from the plain one only by which method is called.
         */
        void driveLicenseListByPinResult(CarListBean data, Object code, String msg);
        void driveLicenseListResult(CarListBean data, Object code, String msg);
    }

    interface CardListView extends BaseView {
        void getCardListResult(BankCardListBean data, Object code, String msg);
    }

    interface ChangeCityView extends BaseView {
        void changeCityResult(Object data, Object code, String msg);
    }

    interface CircleBackgroundImgView extends BaseView {
        void getBackgroundImgResult(Object data, Object code, String msg);
        void setCircleBackgroudImgResult(Object data, Object code, String msg);
    }

    interface CircleBarDeleteView extends BaseView {
        void deletePostBarResult(Object data, Object code, String msg);
        void quitPostBarResult(Object data, Object code, String msg);
    }

    interface CircleDetailsView extends BaseView {
        void compilePostBarResult(Object data, Object code, String msg);
        void getPostBarInfoResult(PostBarListBean.ListBean data, Object code, String msg);
        /**
         * setInformResult passes the type string through with the reply, so the implementer can
         * tell which setting the result applies to.
         */
        void setInformResult(Object data, String type, Object code, String msg);
    }

    interface CircleListView extends BaseView {
        void getPostBarResult(PostBarListBean.ListBean data, Object code, String msg);
        void joinPostBarResult(Object data, Object code, String msg);
    }

    interface CityView extends BaseView {
        void getCityListFail(Object code, String msg);
        void getCityListSuccess(List<CityBean> data);
        void getHotCityFail(Object code, String msg);
        void getHotCitySuccess(List<CityBean> data);
    }

    interface CoinPriceSetView extends BaseView {
        void getCoinPriceSetResult(RechargeBean data, Object code, String msg);
    }

    /**
     * The success methods take no arguments at all. Only the failure methods report code and
     * message, so a success carries no updated count or state.
     */
    interface CommentPraiseView extends BaseView {
        void commentCancelPraiseFail(Object code, String msg);
        void commentCancelPraiseSuccess();
        void commentPraiseFail(Object code, String msg);
        void commentPraiseSuccess();
    }

    interface CommentView extends BaseView {
        void commentFail(Object code, String msg);
        void commentReplyFail(Object code, String msg);
        void commentReplySuccess(CommentItemBean data);
        void commentSuccess(CommentItemBean data);
        /**
         * CommentView mixes both shapes. Every other reply here is a split success/fail pair, but
         * delReviewResult is result-style and also carries the int type and id, so it needs its
         * own check of code.
         */
        void delReviewResult(Object data, int type, String id, Object code, String msg);
        void getChildCommentFail(Object code, String msg);
        void getChildCommentSuccess(List<CommentItemBean> data);
        void getCommentFail(Object code, String msg);
        void getCommentSuccess(List<CommentItemBean> data);
    }

    interface ComplainView extends BaseView {
        void complainResult(Object data, Object code, String msg);
    }

    interface CouponUerlistView extends BaseView {
        void couponUerlistResult(UserCouponsBean data, Object code, String msg);
    }

    interface CreateCoinOrderView extends BaseView {
        void createCoinOrderResult(GetOrderBean data, Object code, String msg);
    }

    interface CreateGroupView extends BaseView {
        void createGroupResult(Object data, Object code, String msg);
    }

    interface CreatePostBarView extends BaseView {
        void createPostBarResult(Object data, Object code, String msg);
    }

    interface DeclarationView extends BaseView {
        void getDeclarationListFail(Object code, String msg);
        void getDeclarationListSuccess(DeclarationBean data);
    }

    interface DeleteScanView extends BaseView {
        /**
         * Parameter order differs from the usual triple, because type sits between code and msg.
         * An implementation that relies on position must not read the third argument as the
         * message.
         */
        void deleteScanResult(Object data, Object code, String type, String msg);
    }

    interface DownloadUrlView extends BaseView {
        /**
         * The filename is returned next to the URL string, so the implementer has what it needs to
         * store the download without remembering the request.
         */
        void downloadUrlResult(String data, String filename, Object code, String msg);
    }

    interface DynamicShieldView extends BaseView {
        void dynamicShieldResult(Object data, String id, Object code, String msg);
        void getDynamicDetailResult(AttentionItemBean data, Object code, String msg);
    }

    interface EditRealityPhotoView extends BaseView {
        /**
         * realAvatarDelete is a primitive boolean returned with the result, so it always has a
         * value. The screen can branch on it without a null check.
         */
        void editPhotoResult(Object data, boolean realAvatarDelete, Object code, String msg);
    }

    interface EvaluationListView extends BaseView {
        void getEvaluationListFail(Object code, String msg);
        void getEvaluationListSuccess(EvaluationListBean data);
    }

    interface FansPageView extends BaseView {
        void getFansPageResult(AttentionFriendBean data, Object code, String msg);
    }

    interface FavourableActivityView extends BaseView {
        void getFavourableActivityFail(Object code, String msg);
        void getFavourableActivitySuccess(FavourableActivityBean data);
    }

    interface FavourableListView extends BaseView {
        void getFavourableListFail(Object code, String msg);
        void getFavourableListSuccess(FavourableListBean data);
    }

    interface FeedBackView extends BaseView {
        void submitFeedBackFail(Object code, String msg);
        void submitFeedBackSuccess(Object data);
    }

    interface FindOrderOnlineView extends BaseView {
        void findOrderOnlineResult(FindOrderBean data, Object code, String msg);
    }

    interface FindSeatNameView extends BaseView {
        void findSeatNameResult(Object data, Object code, String msg);
    }

    interface FindUserView extends BaseView {
        void findUserResult(AddFriendBean data, Object code, String msg);
    }

    interface FinishDistributView extends BaseView {
        void finishDistributResult(Object data, Object code, String msg);
    }

    interface FinishPayView extends BaseView {
        void finishPayResult(Object data, Object code, String msg);
    }

    interface ForgetPassView extends BaseView {
        void forgetPassCodeResult(Object data, Object code, String msg);
        void forgetPassVerifyResult(Object data, Object code, String msg);
    }

    interface FriendView extends BaseView {
        void friendResult(FriendBean data, Object code, String msg);
    }

    interface GiftView extends BaseView {
        void getGiftListFail(Object code, String msg);
        void getGiftListSuccess(GiftBean data);
    }

    interface GiftWithdrawalView extends BaseView {
        void giftWithdrawalResult(Object data, Object code, String msg);
    }

    interface GoodsCartListView extends BaseView {
        void cartListResult(BarCartListBean data, Object code, String msg);
    }

    interface GoodsCartProductView extends BaseView {
        /**
         * The product id and the int number come back with the add and subtract replies, so the
         * cart screen can apply each reply to that one product. clearCartResult carries neither,
         * since it concerns the whole cart.
         */
        void addProductResult(Object data, String id, int number, Object code, String msg);
        void clearCartResult(Object data, Object code, String msg);
        void subtractProductResult(Object data, String id, int number, Object code, String msg);
    }

    /**
     * Same method names and signatures as MerchantGoodsOrderView. One class implementing both
     * interfaces fulfils both with a single pair of methods.
     */
    interface GoodsOrderView extends BaseView {
        void createOrderResult(GetOrderBean data, Object code, String msg);
        void preOrderResult(BarOrderBean data, Object code, String msg);
    }

    interface GroupDetailsView extends BaseView {
        void getGroupDetailsFail(Object code, String msg);
        void getGroupDetailsSuccess(GroupDetailsBean data);
    }

    interface HistoryEarningView extends BaseView {
        void getHistoryEarningFail(Object code, String msg);
        /**
         * The success method carries an int position beside the bean, which the failure method
         * lacks. By this contract a failure cannot be tied to a position.
         */
        void getHistoryEarningSuccess(HistoryEarningBean data, int position);
    }

    /**
     * Banner, bar list and tag each have an independent success/fail pair. One section can fail
     * while the others succeed, so each must be handled on its own.
     */
    interface HomeView extends BaseView {
        void getBannerFail(Object code, String msg);
        void getBannerSuccess(List<HomeBannerBean.BannerBean> data);
        void getHomeBarListFail(Object code, String msg);
        void getHomeBarListSuccess(List<HomeBarBean> data);
        void getTagFail(Object code, String msg);
        void getTagSuccess(List<HomeActivityTagBean.TagBean> data);
    }

    interface HotBarView extends BaseView {
        void getHotBarListFail(Object code, String msg);
        void getHotBarListSuccess(List<String> data);
    }

    interface IconVerifyView extends BaseView {
        void getIconVerifyResult(Object data, Object code, String msg);
        void getIconVerifyTokenResult(VerifyTokenBean data, Object code, String msg);
    }

    interface IdCardView extends BaseView {
        void getIdCardResult(IdCardBean data, Object code, String msg);
    }

    interface InvitateGroupView extends BaseView {
        void invitateGroupResult(Object data, Object code, String msg);
    }

    interface InviteActivityView extends BaseView {
        void getInviteActivityFail(Object code, String msg);
        void getInviteActivitySuccess(InviteActivityBean data);
    }

    interface IsAttentionView extends BaseView {
        /**
         * data is a boxed Boolean, so unboxing a null value throws NullPointerException. Test it
         * explicitly before using it as a flag.
         */
        void isAttentionResult(Boolean data, Object code, String msg);
    }

    interface IsShowCancleView extends BaseView {
        void isShowCancleResult(IsShowRefund data, Object code, String msg);
    }

    interface LeaveRemoveGroupView extends BaseView {
        /**
         * tid is passed back with both the leave and remove replies, so the screen knows which
         * group the result belongs to.
         */
        void leaveGroupResult(Object data, String tid, Object code, String msg);
        void removeGroupResult(Object data, String tid, Object code, String msg);
    }

    interface LikeNearPeopleView extends BaseView {
        void likePeopleFail(Object code, String msg);
        void likePeopleSuccess(Boolean data);
    }

    /**
     * Success delivers the AMap search SDK's PoiResult as is, so the screen reads its POI entries
     * through that library's API rather than through an app bean.
     */
    interface LocationListView extends BaseView {
        void getLocationListFail(Object code, String msg);
        void getLocationListSuccess(PoiResult data);
    }

    interface LoginMobileCodeView extends BaseView {
        void loinMobileCodeResult(Object data, Object code, String msg);
        /**
         * Returns the same AccountLoginBean type as LoginView.loinSuccess and the WeChat login
         * callbacks, so every login path can feed one shared handler.
         */
        void loinMobileVerifyResult(AccountLoginBean data, Object code, String msg);
    }

    interface LoginPassView extends BaseView {
        void changeLoginPassResult(Object data, Object code, String msg);
        void initLoginPassResult(Object data, Object code, String msg);
    }

    interface LoginView extends BaseView {
        void loinFail(Object code, String msg);
        void loinSuccess(AccountLoginBean data);
    }

    interface MerchantCouponView extends BaseView {
        void merchantCouponResult(MerchantCouponsBean data, Object code, String msg);
    }

    interface MerchantGoodsOrderView extends BaseView {
        void createOrderResult(GetOrderBean data, Object code, String msg);
        void preOrderResult(BarOrderBean data, Object code, String msg);
    }

    interface MerchantOrderDetailView extends BaseView {
        void getMerchantOrderDetailFail(Object code, String msg);
        void getMerchantOrderDetailSuccess(MerchantOrderBean data);
    }

    interface MerchantOrderListView extends BaseView {
        void getMerchantOrderListFail(Object code, String msg);
        void getMerchantOrderListSuccess(MerchantsCenterBean data);
    }

    interface ModifyGroupInviteModeView extends BaseView {
        void modifyGroupInviteModeFail(Object code, String msg);
        void modifyGroupInviteModeSuccess();
    }

    interface ModifyGroupNameView extends BaseView {
        void modifyGroupNameFail(Object code, String msg);
        void modifyGroupNameSuccess();
    }

    interface MyInfoView extends BaseView {
        void getMyInfoResult(MineInfoBean data, Object code, String msg);
    }

    interface MyOrderInfoView extends BaseView {
        void getOrderInfoResult(OrderListBean.ListBean data, Object code, String msg);
    }

    interface MyOrderListView extends BaseView {
        void getOrderListResult(OrderListBean data, Object code, String msg);
    }

    interface MyPayInfoView extends BaseView {
        void myPayInfoResult(MyPayInfoBean data, Object code, String msg);
    }

    interface MyTableOrderListView extends BaseView {
        void myTableOrderListResult(TableBean data, Object code, String msg);
    }

    interface NearPeopleView extends BaseView {
        void getNearPeopleListFail(Object code, String msg);
        void getNearPeopleListSuccess(List<UserSelfBean> data);
    }

    interface NearView extends BaseView {
        void getNearListFail(Object code, String msg);
        void getNearListSuccess(List<AttentionItemBean> data);
    }

    interface OnlineStatusView extends BaseView {
        /**
         * The state string is returned with the result, so the screen can show the status it asked
         * for once code confirms the change.
         */
        void updateOnlineStatusResult(Object data, String state, Object code, String msg);
    }

    interface OrderHistoryListView extends BaseView {
        void orderHistoryListResult(TableBean data, Object code, String msg);
    }

    interface OverTableInfoView extends BaseView {
        void overTableInfoResult(TableItemBean data, Object code, String msg);
    }

    interface PayPassView extends BaseView {
        void changePayPassResult(Object data, Object code, String msg);
        void getChangePayCodeResult(Object data, Object code, String msg);
        void initPayPassResult(Object data, Object code, String msg);
    }

    interface PersonalDrawOutView extends BaseView {
        void personalDrawOutResult(Object data, Object code, String msg);
        void withdrawalRuleResult(WithdrawalRuleBean data, Object code, String msg);
    }

    interface PostListView extends BaseView {
        void postListResult(PostBarListBean data, Object code, String msg);
    }

    interface PraiseView extends BaseView {
        /**
         * One fail method serves both praise and cancel-praise. A failure does not say which of
         * the two requests it belongs to.
         */
        void cancelPraiseSuccess();
        void fail(Object code, String msg);
        void praiseSuccess();
    }

    interface PreRechargeView extends BaseView {
        /**
         * payType and amount are returned with the reply as primitives, so the implementer can
         * continue to payment with exactly those values without holding them in fields.
         */
        void preRechargeResult(Object data, int payType, double amount, Object code, String msg);
    }

    interface PreReleaseTableView extends BaseView {
        void preReleaseTableFail(Object code, String msg);
        void preReleaseTableSuccess(OderBean data);
    }

    interface PreReserveTableView extends BaseView {
        void preReserveTableResult(BarOrderBean data, Object code, String msg);
    }

    interface PublishCircleView extends BaseView {
        void publishCircleResult(Object data, Object code, String msg);
    }

    interface QrCodeView extends BaseView {
        void getQrCodeInfoResult(QrCodeInfoBean data, Object code, String msg);
    }

    interface QrcodeCallBackView extends BaseView {
        void getQrcodeCallBackResult(Object data, Object code, String msg);
    }

    interface QueryBarLayoutView extends BaseView {
        void queryBarLayoutResult(BarLayoutBean data, Object code, String msg);
    }

    interface QueryGiftLogView extends BaseView {
        void getQueryGiftLogResult(GiftDetailsBean data, Object code, String msg);
    }

    interface QueryScanView extends BaseView {
        void getQueryScanResult(WhoSeeMeBean data, Object code, String msg);
    }

    interface QueryTeamListView extends BaseView {
        void getQueryTeamListResult(TeamListBean data, Object code, String msg);
    }

    interface QuickSendPayView extends BaseView {
        void quickPayResult(Object data, Object code, String msg);
        /**
         * quickSendCodeResult returns payId, bankId and money with the reply, which is what the
         * following quickPay step needs. quickPayResult itself carries only the triple.
         */
        void quickSendCodeResult(Object data, String payId, String bankId, double money, Object code, String msg);
    }

    interface RealAvatarView extends BaseView {
        void realAvatarResult(RealVerifyResultBean data, Object code, String msg);
    }

    interface RealVerifyView extends BaseView {
        void getRealVerifyResult(IdCardVerifyResultBean data, Object code, String msg);
        void getRealVerifyTokenResult(VerifyTokenBean data, Object code, String msg);
    }

    interface ReceiveCouponsView extends BaseView {
        void receiveCouponsResult(Object data, String id, Object code, String msg);
    }

    interface RecommendTableListView extends BaseView {
        void getRecommendTableListFail(Object code, String msg);
        void getRecommendTableListSuccess(List<TableItemBean> data);
    }

    interface RedCardView extends BaseView {
        void getRedCardListFail(Object code, String msg);
        void getRedCardListSuccess(RedCardBean data);
    }

    interface RefundDetailView extends BaseView {
        void getRefundDetailResult(RefundDetailBean data, Object code, String msg);
    }

    interface RemoveTableView extends BaseView {
        void removeTableFail(Object code, String msg);
        void removeTableSuccess();
    }

    interface ReserveTableView extends BaseView {
        void reserveTableResult(GetOrderBean data, Object code, String msg);
    }

    interface SaveAppraiseView extends BaseView {
        void saveAppraiseResult(Object data, Object code, String msg);
    }

    interface SavePreView extends BaseView {
        void savePreResult(Object data, Object code, String msg);
        void showCreateResult(Object data, Object code, String msg);
    }

    interface SeatDetailView extends BaseView {
        void getSeatDetailFail(Object code, String msg);
        void getSeatDetailSuccess(List<SeatItemBean> data);
    }

    interface SendArticleMessageView extends BaseView {
        void sendArticleMessageResult(Object data, String pin, Object code, String msg);
    }

    interface SendDynamicMessageView extends BaseView {
        void sendDynamicMessageResult(Object data, String pin, Object code, String msg);
    }

    interface SendDynamicView extends BaseView {
        void sendDynamicFail(Object code, String msg);
        void sendDynamicSuccess();
    }

    interface SendMessageView extends BaseView {
        void sendMessageResult(Object data, String pin, Object code, String msg);
    }

    interface SendWaitPayMessageView extends BaseView {
        void sendWaitPayMessageResult(Object data, Object code, String msg);
    }

    interface SettingView extends BaseView {
        void getCustomerServiceFail(Object code, String msg);
        void getCustomerServiceSuccess(CustomerBean data);
    }

    interface ShareInvokeView extends BaseView {
        void shareInvokeResult(Object data, String imUserId, Object code, String msg);
    }

    interface TableDetailView extends BaseView {
        void getTableDetailFail(Object code, String msg);
        void getTableDetailSuccess(TableDetailBean data);
    }

    interface TableInfoView extends BaseView {
        void cancelTableResult(Object data, Object code, String msg);
        void completeTableResult(Object data, Object code, String msg);
        void getTableInfoFail(Object code, String msg);
        void getTableInfoSuccess(TableMemberBean data);
    }

    interface TableListView extends BaseView {
        void getTableListFail(Object code, String msg);
        void getTableListSuccess(List<TableItemBean> data);
    }

    interface TableOrderView extends BaseView {
        void getTableOrderFail(Object code, String msg);
        void getTableOrderSuccess(OderBean data);
    }

    /**
     * Neither method takes arguments and no failure method is declared here. The two calls only
     * signal which of the two outcomes occurred.
     */
    interface TableStatusView extends BaseView {
        void agreeApply();
        void refuseApply();
    }

    interface TeamChangeKickView extends BaseView {
        void kickResult(Object data, Object code, String msg);
        void teamChangeResult(Object data, Object code, String msg);
    }

    interface TodayEarningView extends BaseView {
        void getTodayEarningFail(Object code, String msg);
        void getTodayEarningSuccess(TodayEarningBean data);
    }

    /**
     * Both the unbind and set-default replies carry the card id, so the list entry to change is
     * known from the callback itself.
     */
    interface UnBindView extends BaseView {
        void getUnBindResult(Object data, String id, Object code, String msg);
        void setDefaultBankResult(Object data, String id, Object code, String msg);
    }

    interface UpdateShowCarView extends BaseView {
        /**
         * isShowCar comes back as a String rather than a boolean, so the implementer compares text
         * values when applying it.
         */
        void updateShowCarResult(Object data, String isShowCar, Object code, String msg);
    }

    interface UpdateUserBaseInfoView extends BaseView {
        void updateUserBaseInfoResult(Object data, Object code, String msg);
    }

    interface UpdateUserBirthdayView extends BaseView {
        void updateUserBirthdayResult(Object data, Object code, String msg);
    }

    interface UpdateUserNickNameView extends BaseView {
        void updateUserNickNameResult(Object data, Object code, String msg);
    }

    interface UpdateUserRemarkView extends BaseView {
        void updateUserRemarkResult(Object data, Object code, String msg);
    }

    interface UpdateUserSignView extends BaseView {
        void updateUserSignResult(Object data, Object code, String msg);
    }

    interface UploadFileView extends BaseView {
        void uploadFileFail(Object code, String msg);
        /**
         * On success this receives a List<String>, one entry per uploaded file as produced by the
         * presenter, not a bean.
         */
        void uploadFileSuccess(List<String> data);
    }

    interface UploadSinglePhotoView extends BaseView {
        /**
         * Named as a success callback but shaped as result-style. It still receives code and msg,
         * so the implementer must check code before using the PhotosBean.
         */
        void uploadSinglePhotoSuccess(UserSelfBean.PhotosBean data, Object code, String msg);
    }

    interface UserAddBlackLisView extends BaseView {
        void addBlackListResult(Object data, String pin, Object code, String msg);
        void removeBlackListResult(Object data, String pin, Object code, String msg);
    }

    interface UserArticalPageView extends BaseView {
        void articlePageByPinResult(PostListBean data, Object code, String msg);
        void selfArticlePageResult(PostListBean data, Object code, String msg);
    }

    interface UserArticleAuthStickView extends BaseView {
        /**
         * setArticleAuthResult returns both the article id and the type string, so the screen can
         * update that one article's setting. The stick and unstick replies return only the id.
         */
        void setArticleAuthResult(Object data, String id, String type, Object code, String msg);
        void stickSelfArticleResult(Object data, String id, Object code, String msg);
        void unStickSelfArticleResult(Object data, String id, Object code, String msg);
    }

    interface UserAttentionView extends BaseView {
        void attentionResult(Object data, Object code, String msg);
    }

    interface UserDynamicAuthStickView extends BaseView {
        void delCircleResult(Object data, String id, Object code, String msg);
        /**
         * Every reply here returns the dynamic id. setDynamicAuthResult also returns authType,
         * which lets the screen reflect the new setting for that entry.
         */
        void setDynamicAuthResult(Object data, String id, String authType, Object code, String msg);
        void stickSelfDynamicResult(Object data, String id, Object code, String msg);
        void unStickSelfDynamicResult(Object data, String id, Object code, String msg);
    }

    interface UserDynamicView extends BaseView {
        void circlePageByPinResult(AttentionBean data, Object code, String msg);
        void selfCirclePageResult(AttentionBean data, Object code, String msg);
    }

    interface UserInfoView extends BaseView {
        void getSelfInfoResult(UserSelfBean data, Object code, String msg);
        /**
         * Own and other users' profiles arrive as the same UserSelfBean type through separate
         * methods, so one binding routine can serve both.
         */
        void getUserInfoResult(UserSelfBean data, Object code, String msg);
    }

    interface UserUnAttentionView extends BaseView {
        void unAttentionResult(Object data, Object code, String msg);
    }

    interface UserUpdateCircleAuthView extends BaseView {
        /**
         * The state string is returned with the reply, so the screen can apply the chosen setting
         * when code indicates success.
         */
        void updateCircleAuthResult(Object data, String state, Object code, String msg);
    }

    interface UserUpdateUserAutoView extends BaseView {
        void updateUserAutoResult(Object data, String state, Object code, String msg);
    }

    interface VerifyVehicleView extends BaseView {
        void verifyVehicleResult(VerifyVehicleBean data, Object code, String msg);
    }

    interface VersionInfoView extends BaseView {
        /**
         * Declares only a success method taking the version bean. No failure method is declared in
         * this interface.
         */
        void getVersionInfoSuccess(VersionInfoBean bean);
    }

    interface ViewAccountView extends BaseView {
        void getViewAccountResult(Object data, Object code, String msg);
    }

    interface VipCentreView extends BaseView {
        void vipCentreResult(VipCenterBean data, Object code, String msg);
        /**
         * The two VIP requests report through separate result methods with different bean types,
         * so their replies can arrive in any order without overwriting each other.
         */
        void vipDecutResult(VipDecutBean data, Object code, String msg);
    }

    interface WXBindPhoneView extends BaseView {
        void sendMsgCodeResult(Object data, Object code, String msg);
        /**
         * wxVerifyCodeResult ends in an AccountLoginBean, the same type the other login callbacks
         * receive, while sendMsgCodeResult carries only an untyped Object.
         */
        void wxVerifyCodeResult(AccountLoginBean data, Object code, String msg);
    }

    interface WXLoginView extends BaseView {
        void wxLoginResult(AccountLoginBean data, Object code, String msg);
    }

    interface WealthDetailView extends BaseView {
        void getWealthDetailResult(LevelWealthBean data, Object code, String msg);
    }

    interface WxAppPayView extends BaseView {
        /**
         * Delivers a WxPayOrderBean inside the result triple. The implementer checks code before
         * handing the order data to the payment step.
         */
        void wxAppPayResult(WxPayOrderBean data, Object code, String msg);
    }

    interface WxScanView extends BaseView {
        void getWxScanResult(Object data, Object code, String msg);
    }
}
