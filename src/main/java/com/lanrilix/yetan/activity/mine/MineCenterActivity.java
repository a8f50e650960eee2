/*
 * Shows a user profile page, either the signed-in user's own page or another user's, chosen by
 * comparing the "pin" intent extra with the stored user pin. intData sends a presenter request and
 * builds three fragment tabs. The presenter answers through getSelfInfoResult or
 * getUserInfoResult, which store the returned UserSelfBean in userBean, hand it to the fragments
 * and fill the header, photo banner and action buttons. Collapsing the app bar recolors the
 * toolbar and swaps icon sets, and tab labels restyle on page change. RxBus events from other
 * screens either patch userBean in place or start a new presenter request.
 */
package com.lanrilix.yetan.activity.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ChangeAlphaUtils;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.basic.modular.view.widget.ScrollViewPager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.fragment.mine.profile.UserCircleFragment;
import com.lanrilix.yetan.fragment.mine.profile.UserDynamicFragment;
import com.lanrilix.yetan.fragment.mine.profile.UserInformationFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.previewlibrary.GPreviewBuilder;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The two implemented views receive presenter callbacks: profile loading (own or other user) and
 * the follow request.
 */
public class MineCenterActivity extends BaseActivity<ModelPresenter> implements PresenterView.UserInfoView, PresenterView.UserAttentionView{

    private Toolbar                    toolbar;
    private ImageView                  imgEdit;
    private ImageView                  imgMore;
    private AppBarLayout               appBar;
    private TextView                   tvUserName;
    private TextView                   tvName;
    private TextView                   tvAge;
    private ImageView                  ivSex;
    private ImageView                  ivCertificationFlag;
    private AutoSplitTextView          tvInformation;
    private AutoSplitTextView          tvDynamic;
    private AutoSplitTextView          tvCircle;
    private ScrollViewPager            viewPager;
    private RelativeLayout             rlInformation;
    private XBanner                    banner;
    private TextView                   tvIndex;
    private NormalFragmentPagerAdapter pagerAdapter;
    /**
     * Fragments in fixed pager order: 0 information, 1 dynamic, 2 circle. onClick, the pager
     * listener and the result callbacks all rely on this order and on these concrete types.
     */
    private List<Fragment> list;
    /**
     * Id of the profile being shown, read once from the intent. Comparing it with the signed-in
     * user's pin decides between the own-page and other-user branches throughout.
     */
    String pin;
    /**
     * Stays null until the first successful presenter result. The edit and more buttons check for
     * null before opening screens with it.
     */
    UserSelfBean userBean;
    private LinearLayout llChat;
    private LinearLayout llFollow;
    /**
     * Backing list for the banner, cleared and refilled by each setBannerData call. The click
     * handler and the page listener read its size when they run, not when they are registered.
     */
    List<UserSelfBean.PhotosBean> imgUrlList = new ArrayList<>();
    private LinearLayout llSex;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_center);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Chat, follow and the information block start hidden. The result callbacks show them once
     * data arrives, so a failed load leaves them hidden.
     */
    @Override
    protected void initView() {
        viewPager           = findViewById(R.id.view_pager);
        banner              = findViewById(R.id.banner);
        toolbar             = findViewById(R.id.tool_bar);
        imgEdit             = findViewById(R.id.img_edit);
        imgMore             = findViewById(R.id.img_more);
        appBar              = findViewById(R.id.app_bar);
        tvUserName          = findViewById(R.id.tv_user_name);
        tvName              = findViewById(R.id.tv_name);
        tvAge               = findViewById(R.id.tv_age);
        tvIndex             = findViewById(R.id.tv_index);
        ivSex               = findViewById(R.id.iv_sex);
        ivCertificationFlag = findViewById(R.id.iv_certification_flag);
        tvInformation       = findViewById(R.id.tv_information);
        tvDynamic           = findViewById(R.id.tv_dynamic);
        tvCircle            = findViewById(R.id.tv_circle);
        rlInformation       = findViewById(R.id.rl_information);
        llChat              = findViewById(R.id.ll_chat);
        llFollow            = findViewById(R.id.ll_follow);
        llSex               = findViewById(R.id.ll_sex);

        llChat.setVisibility(View.GONE);
        llFollow.setVisibility(View.GONE);
        rlInformation.setVisibility(View.GONE);
        // With paging turned off on this ScrollViewPager, the tab clicks in onClick call
        // setCurrentItem to change pages.
        viewPager.setPagerEnabled(false);
        // ViewPager does not call onPageSelected for the first page when the adapter is set, so
        // tab 0 gets its selected style by hand here.
        tvInformation.getPaint().setFakeBoldText(true);
        // The selected tab is 18 sp, converted to pixels with the display metrics, and the
        // unselected tabs are 13 sp. onPageSelected repeats these sizes, so keep both in step.
        tvInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18 , getResources().getDisplayMetrics()));
        tvInformation.setSelected(true);
    }

    @Override
    protected void intData() {

        // If the extra is missing, pin is null, the own-page test below fails, and getUserInfo is
        // called with null.
        pin = getIntent().getStringExtra("pin");

        // Asks the IM user cache to fetch this account from the server, with a null callback. The
        // same prefixed id opens the P2P session in onClick.
        NimUserInfoCache.getInstance().getUserInfoFromRemote("bars_" + pin, null );

        // Whichever result callback runs dismisses this dialog first, on both success and failure.
        SvgDialogLoadingManager.showProgressDialog(this);

        // Own page only when a user is signed in (getUser_2 non-null) and the pins match. It then
        // shows the edit icon and loads self info. Any other case, including no login, shows the
        // more icon and loads the other user's info.
        if(MyApplication.getApplication().getUser_2() != null && MyApplication.getApplication().getUserPin().equals(pin)){
            presenter.getSelfInfo();

            imgEdit.setVisibility(View.VISIBLE);
            imgMore.setVisibility(View.GONE);
        }else{
            presenter.getUserInfo(pin);
            imgEdit.setVisibility(View.GONE);
            imgMore.setVisibility(View.VISIBLE);
        }

        list = new ArrayList<>();
        list.add( UserInformationFragment.newInstance(pin) );
        list.add( UserDynamicFragment.newInstance(pin) );
        list.add( UserCircleFragment.newInstance(pin) );
        pagerAdapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(list);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (3), so no page is destroyed when it is two steps from
        // the current one.
        viewPager.setOffscreenPageLimit(list.size());

        // Only loads the badge image. setBannerData and the banner page listener decide whether it
        // is visible.
        Glide.with(MineCenterActivity.this)
                .load(R.mipmap.icon_real_verify)
                .error(R.mipmap.icon_real_verify)
                .into(ivCertificationFlag);

    }

    /**
     * Fills the header from userBean, so callers must assign it first. sexType 2 gives the female
     * icon on a pink background and 1 gives the male icon on a blue background. Any other value
     * hides the sex badge. Age 0 hides the age label, so an age of zero is never shown.
     */
    private void setUserInfo() {

        tvUserName.setText(userBean.getNickName());
        tvName.setText(userBean.getNickName());

        if(userBean.getSexType() == 2){

            ivSex.setImageResource(R.mipmap.icon_female);
            llSex.setVisibility(View.VISIBLE);
            llSex.setBackgroundResource(R.drawable.shape_solid_r10ff3ec9);

        }else if(userBean.getSexType() == 1){

            ivSex.setImageResource(R.mipmap.icon_male);
            llSex.setVisibility(View.VISIBLE);
            llSex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);

        }else{
            llSex.setVisibility(View.GONE);
        }

        if(userBean.getAge() == 0 ){
            tvAge.setVisibility(View.GONE);
        }else{
            tvAge.setText(String.valueOf(userBean.getAge()));
            tvAge.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the photos into imgUrlList, treating a null list as empty. With no photos, the index
     * label and badge are hidden and no data is passed to the banner. Otherwise the label starts
     * at "1/n" and the badge follows the first photo's verify flag. For example, three photos
     * whose first has verify 1 give "1/3" with the badge visible. All three banner listeners are
     * set again on every call.
     */
    private void setBannerData() {

        imgUrlList.clear();

        if(userBean.getPhotos() == null){
            imgUrlList.addAll(new ArrayList<>());
        }else{
            imgUrlList.addAll(userBean.getPhotos());
        }

        if(imgUrlList.size() == 0){
            tvIndex.setVisibility(View.GONE);
            ivCertificationFlag.setVisibility(View.GONE);
        }else{
            tvIndex.setText("1/" + imgUrlList.size());

            // A null verify flag hides the badge; only the value 1 shows it.
            if(userBean.getPhotos().get(0).getVerify() == null){
                ivCertificationFlag.setVisibility(View.GONE);
            }else{
                ivCertificationFlag.setVisibility( userBean.getPhotos().get(0).getVerify() == 1 ? View.VISIBLE : View.GONE);
            }
            banner.setBannerData(R.layout.layout_mine_banner_imageview, imgUrlList);
        }

        // A tap within 1000 ms of the previous one on the same view is ignored. Otherwise every
        // photo becomes a FilesBean for the preview screen, which opens at the tapped position
        // with a dot indicator and drag turned off.
        banner.setOnItemClickListener((banner, model, view, position) -> {

            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }

            List<FilesBean> fileList = new ArrayList<>();
            for (int i = 0; i < imgUrlList.size(); i++) {
                // The rectangle is measured from the tapped view on every pass, so all entries
                // share that view's on-screen bounds.
                Rect mBounds = new Rect();
                view.getGlobalVisibleRect(mBounds);
                FilesBean fileBean = new FilesBean();
                // The full image address is a fixed base followed by the photo's getXBannerUrl.
                // loadImage below builds the same address, so keep both in step.
                fileBean.setUrl("https://files.example" + imgUrlList.get(i).getXBannerUrl());
                fileBean.setmBounds(mBounds);
                fileList.add(fileBean);
            }

            GPreviewBuilder.from(Objects.requireNonNull(this))
                    .setData(fileList)
                    .setCurrentIndex(position)
                    .setUserFragment(PhotoFragment.class)
                    .setDrag(false, 0.3f)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start();
        });

        // Binds each banner page. The view is cast to RoundedImageView, so the item layout passed
        // to setBannerData must inflate one. The model is cast to PhotosBean, matching the type of
        // imgUrlList. A grey color shows while loading and on error.
        banner.loadImage((banner, model, view, position) -> {
            RoundedImageView imageView = (RoundedImageView) view;
            UserSelfBean.PhotosBean dataEntity = (UserSelfBean.PhotosBean) model;
            Glide.with(MineCenterActivity.this)
                    .load("https://files.example" +dataEntity.getXBannerUrl())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(imageView);
        });


        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                // Positions are zero-based, so the second of three photos gives "2/3".
                tvIndex.setText(position + 1 +"/" + imgUrlList.size());

                ivCertificationFlag.setVisibility(View.VISIBLE);

                // Same badge rule as for the first photo. A position beyond the photo list hides
                // the badge.
                if(position < userBean.getPhotos().size()){
                    if(userBean.getPhotos().get(position).getVerify() == null){
                        ivCertificationFlag.setVisibility(View.GONE);
                    }else{
                        ivCertificationFlag.setVisibility( userBean.getPhotos().get(position).getVerify() == 1 ? View.VISIBLE : View.GONE);
                    }
                }else{
                    ivCertificationFlag.setVisibility(View.GONE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

    }

    /**
     * The activity itself is the click listener for the tabs, edit, more, chat and follow views,
     * and onClick dispatches them by id.
     */
    @Override
    protected void bindEvent() {

        tvInformation.setOnClickListener(this);
        tvDynamic.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        llChat.setOnClickListener(this);
        llFollow.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The offset runs from 0 when fully expanded to minus the total scroll range when
        // collapsed. Its absolute value divided by the range gives 0 to 1, which sets the alpha of
        // the white toolbar background. For example, with a range of 400 and an offset of -320 the
        // ratio is 0.8, which crosses into the collapsed style.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                toolbar.setBackgroundColor(ChangeAlphaUtils.changeAlpha( getResources().getColor(R.color.white), Math.abs(i * 1.0f)/appBarLayout.getTotalScrollRange()));

                // At 0.8 or more the toolbar switches to black icons, dark status-bar text and a
                // visible title. tvUserName visibility acts as the state flag, so the icon and
                // ImmersionBar work runs once per crossing rather than on every offset change.
                if(Math.abs(i * 1.0f)/appBarLayout.getTotalScrollRange()>= 0.8){
                    // 接近折叠

                    if(tvUserName.getVisibility() == View.VISIBLE)
                        return;

                    toolbar.setNavigationIcon(R.mipmap.icon_mine_back_black);
                    imgEdit.setImageResource(R.mipmap.icon_mine_edit_black);
                    imgMore.setImageResource(R.mipmap.user_mine_more_black);
                    ImmersionBar.with(MineCenterActivity.this)
                            .titleBar(toolbar)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                    tvUserName.setVisibility(View.VISIBLE);
                }else {

                    // Below 0.8 the gray icons and light status-bar text return, again only once
                    // per crossing, detected by the title already being gone.
                    if(tvUserName.getVisibility() == View.GONE)
                        return;


                    toolbar.setNavigationIcon( R.mipmap.icon_mine_back_gray);
                    imgEdit.setImageResource( R.mipmap.icon_mine_edit_gray);
                    imgMore.setImageResource(R.mipmap.user_mine_more);
                    ImmersionBar.with(MineCenterActivity.this)
                            .titleBar(toolbar, false)
                            .statusBarDarkFont(false)
                            .init();
                    tvUserName.setVisibility(View.GONE);
                }

            }
        });

        // On each page change the selected tab is set to 18 sp, bold and selected, and the other
        // two to 13 sp, plain and unselected. The sizes match the initial styling in initView.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                if(i == 0){
                    tvInformation.setSelected(true);
                    tvDynamic.setSelected(false);
                    tvCircle.setSelected(false);
                    tvInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18 , getResources().getDisplayMetrics()));
                    tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13 , getResources().getDisplayMetrics()));
                    tvCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                    TextPaint paint01 = tvInformation.getPaint();
                    TextPaint paint02 = tvDynamic.getPaint();
                    TextPaint paint03 = tvCircle.getPaint();
                    paint01.setFakeBoldText(true);
                    paint02.setFakeBoldText(false);
                    paint03.setFakeBoldText(false);
                }else if(i == 1){
                    tvInformation.setSelected(false);
                    tvDynamic.setSelected(true);
                    tvCircle.setSelected(false);
                    tvInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13 , getResources().getDisplayMetrics()));
                    tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18 , getResources().getDisplayMetrics()));
                    tvCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13 , getResources().getDisplayMetrics()));
                    TextPaint paint01 = tvInformation.getPaint();
                    TextPaint paint02 = tvDynamic.getPaint();
                    TextPaint paint03 = tvCircle.getPaint();
                    paint01.setFakeBoldText(false);
                    paint02.setFakeBoldText(true);
                    paint03.setFakeBoldText(false);
                }else if(i == 2){
                    tvInformation.setSelected(false);
                    tvDynamic.setSelected(false);
                    tvCircle.setSelected(true);
                    tvInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13 , getResources().getDisplayMetrics()));
                    tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13 , getResources().getDisplayMetrics()));
                    tvCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18 , getResources().getDisplayMetrics()));
                    TextPaint paint01 = tvInformation.getPaint();
                    TextPaint paint02 = tvDynamic.getPaint();
                    TextPaint paint03 = tvCircle.getPaint();
                    paint01.setFakeBoldText(false);
                    paint02.setFakeBoldText(false);
                    paint03.setFakeBoldText(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    /**
     * The tab ids map to pages 0 to 2 in the order of list. The more, chat and follow actions need
     * a signed-in user and otherwise go to the login screen. Edit and more open their screens only
     * after userBean has loaded, passing it as the "userBean" extra.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_information:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_dynamic:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_circle:
                viewPager.setCurrentItem(2);
                break;
            case R.id.img_edit:

                if( OnFastClickUtil.isFastDoubleClick(v,1000))
                    return;

                if(userBean != null)
                startActivity(new Intent(this, ProfileEditActivity.class).putExtra("userBean", userBean));

                break;
            case R.id.img_more:

                if( OnFastClickUtil.isFastDoubleClick(v,1000))
                    return;

                if(MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity( this);
                    return;
                }

                if(userBean != null)
                startActivity(new Intent(this, ProfileMoreActivity.class).putExtra("userBean", userBean));

                break;
            case R.id.ll_chat:

                if(OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;

                if(MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }

                // Opens a one-to-one chat with the same prefixed account id that intData asked the
                // IM user cache to fetch.
                NimUIKit.startP2PSession(this, "bars_" + pin);
                break;
            case R.id.ll_follow:


                if(OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;


                if(MyApplication.getApplication().getUser_2() == null){
                    AppActivityManager.getAppManager().exitToLoginActivity( this);
                    return;
                }

                // The progress dialog shown next is dismissed in attentionResult.
                presenter.attention(pin);
                DialogLoadingManager.showProgressDialog(this, "正在提交请求");

                break;
        }

    }

    /**
     * Own-page result. A null bean shows the message as a toast and leaves the page as it was.
     * Otherwise all three fragments receive the bean before the header and banner are filled. Chat
     * and follow stay hidden on the own page.
     */
    @Override
    public void getSelfInfoResult(UserSelfBean userBean, Object o, String message) {

        SvgDialogLoadingManager.dismissProgressDialog();

        if (userBean == null) {
            ToastUtil.showToast(MineCenterActivity.this, message);
            return;
        }

        this.userBean = userBean;

        for (Fragment fragment : list) {

            if(fragment instanceof UserInformationFragment){

                ((UserInformationFragment)fragment).getUserInfoData(userBean);

            }else if(fragment instanceof  UserDynamicFragment){

                ((UserDynamicFragment)fragment).getUserInfoData(userBean);

            }else if(fragment instanceof  UserCircleFragment){

                ((UserCircleFragment)fragment).getUserInfoData(userBean);

            }

        }

        setUserInfo();

        setBannerData();

        rlInformation.setVisibility(View.VISIBLE);

    }

    /**
     * Other-user result. Only the information fragment receives the bean here. The chat button is
     * shown, and the follow button is hidden when getIsConcern equals "YES". This callback also
     * runs again for the refreshes started by the event handlers below.
     */
    @Override
    public void getUserInfoResult(UserSelfBean userBean, Object o, String message) {

        SvgDialogLoadingManager.dismissProgressDialog();

        if (userBean == null) {
            ToastUtil.showToast(MineCenterActivity.this, message);
            return;
        }


        this.userBean = userBean;

        for (Fragment fragment : list) {

            if(fragment instanceof UserInformationFragment){

                ((UserInformationFragment)fragment).getUserInfoData(userBean);

            }

        }

        setUserInfo();

        setBannerData();

        rlInformation.setVisibility(View.VISIBLE);
        llChat.setVisibility(View.VISIBLE);
        llFollow.setVisibility(  userBean.getIsConcern().equals("YES") ? View.GONE : View.VISIBLE);

    }

    /**
     * A null params value counts as failure: the message is shown, the follow button stays visible
     * and userBean is marked "NO". On success userBean is marked "YES", the button is hidden and
     * "mine_attention" is posted on RxBus for other subscribers.
     */
    @Override
    public void attentionResult(Object params, Object o, String msg) {

        DialogLoadingManager.dismissProgressDialog();

        if(params == null){

            ToastUtil.showToast(MineCenterActivity.this, msg);
            llFollow.setVisibility(View.VISIBLE);
            this.userBean.setIsConcern("NO");

        }else {

            ToastUtil.showToast(MineCenterActivity.this, "关注成功");
            llFollow.setVisibility(View.GONE);
            this.userBean.setIsConcern("YES");
            RxBus.get().post("mine_attention", true);

            playAnimation(llFollow);

        }

    }

    /**
     * Runs on the main thread, so it can use the presenter and views directly.
     */
    @Subscribe(tags={ @Tag("mine_un_attention") }, thread = EventThread.MAIN_THREAD)
    public void onEventUnAttention(Boolean event){

        // The event names no user, so another user's page reloads its follow state from the server.
        if(MyApplication.getApplication().getUser_2() != null && !MyApplication.getApplication().getUserPin().equals(pin))
            presenter.getUserInfo(pin);

    }

    /**
     * Applies only on the own page once userBean has loaded. It updates the name labels locally
     * through setUserInfo, with no server request.
     */
    @Subscribe(tags={ @Tag("mine_update_nike_name") }, thread = EventThread.MAIN_THREAD)
    public void onEventNikenamePost(String params){

        if(userBean == null || MyApplication.getApplication().getUser_2() == null || !MyApplication.getApplication().getUserPin().equals(pin))
            return;
        userBean.setNickName(params);

        setUserInfo();

    }

    /**
     * Updates userBean in place without redrawing. The updated value travels with the bean passed
     * to ProfileEditActivity or ProfileMoreActivity.
     */
    @Subscribe(tags={ @Tag("mine_update_sign") }, thread = EventThread.MAIN_THREAD)
    public void onEventSignPost(String params){

        userBean.setSign(params);
    }

    /**
     * Like the sign handler, only the field in userBean changes; nothing on screen is redrawn.
     */
    @Subscribe(tags={ @Tag("mine_update_city") }, thread = EventThread.MAIN_THREAD)
    public void onEventCityPost(String params){

        userBean.setCity(params);
    }

    /**
     * Only userBean changes here; the age label keeps its value until the next full load.
     */
    @Subscribe(tags={ @Tag("mine_update_birthday") }, thread = EventThread.MAIN_THREAD)
    public void onEventBirthdayPost(String params){

        userBean.setBirthday(params);
    }

    /**
     * Verification or avatar changes reload self info only on the own page. getSelfInfoResult then
     * redraws the banner, so the badge reflects the new verify flags.
     */
    @Subscribe(tags={ @Tag("mine_real_person_verify"), @Tag("mine_update_avatar"), @Tag("mine_id_card_verify") }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdate(Boolean params){

        if(MyApplication.getApplication().getUser_2() != null && MyApplication.getApplication().getUserPin().equals(pin))
            presenter.getSelfInfo();

    }

    /**
     * Runs on the main thread, so it can call the presenter directly.
     */
    @Subscribe(tags={ @Tag("mine_update_remark") }, thread = EventThread.MAIN_THREAD)
    public void onEventRemarkPost(String params){

        // A remark change reloads the viewed user's profile from the server; the own page has none.
        if(MyApplication.getApplication().getUser_2() != null && !MyApplication.getApplication().getUserPin().equals(pin))
            presenter.getUserInfo(pin);

    }

    /**
     * Replaces userBean with the posted bean without redrawing. RxBus matches this overload and
     * the Integer one below by tag.
     */
    @Subscribe(tags={ @Tag("mine_update_more") }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateUserBean(UserSelfBean bean){

        userBean = bean;

    }

    /**
     * Only the remaining avatar-verify count in userBean changes.
     */
    @Subscribe(tags={ @Tag("mine_add_new_avatar") }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateUserBean(Integer bean){

        userBean.setAvatarVerifyLeftNum(bean);

    }

    /**
     * The posted string is a user pin. After 500 ms, switched through RxSchedulers.ioMain, that
     * user's info is requested if someone is signed in and it is not their own pin. The request
     * uses the posted pin rather than this page's pin.
     */
    @Subscribe(tags={ @Tag("mine_pull_black"), @Tag("mine_no_pull_black") }, thread = EventThread.MAIN_THREAD)
    public void onEventLoginUpdate(String params){

        addDisposable(  Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if(MyApplication.getApplication().getUser_2() != null && !MyApplication.getApplication().getUserPin().equals(params)){
                            presenter.getUserInfo(params);
                        }

                    }
                }));

    }

    /**
     * After a login, waits 500 ms and then repeats the own-page test from intData to load either
     * self or other-user info. Only data is reloaded. The edit and more icon visibility set in
     * intData is left as it was.
     */
    @Subscribe(tags = @Tag("login_success_update"), thread = EventThread.MAIN_THREAD)
    public void onEventLoginUpdate(Boolean bean) {

        addDisposable(  Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (MyApplication.getApplication().getUser_2() != null && MyApplication.getApplication().getUserPin().equals(pin)) {

                            presenter.getSelfInfo();

                        } else {

                            presenter.getUserInfo(pin);

                        }

                    }
                }));
    }

    private void playAnimation(View view) {

    }


}
