/*
 * Bottom sheet that shows a user's avatar, nickname and real-avatar verification state. It is
 * built lazily on the first show and reused afterwards. showPopupWindow inflates the layout,
 * initView looks up the widgets, and initData fills them from the UserSelfBean given to the
 * constructor, so the data is bound only once per instance. While the sheet is up, the host
 * activity's window alpha is halved, and the dismiss listener restores it. Tapping the avatar
 * opens a full-screen preview whose start bounds are shifted by a computed offset, and the edit
 * and declaration links start other activities.
 */
package com.lanrilix.yetan.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.util.ScreenUtils;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.ProfileEditActivity;
import com.lanrilix.yetan.activity.mine.realavatarverify.DeclarationActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.previewlibrary.GPreviewBuilder;

import java.util.Objects;

public class BottomAvatarPopup {

    private PopupWindow popupWindow;
    private View view;
    private Activity context;
    /**
     * Screen position of the content view, taken once when the popup is built; its negated y value
     * is the vertical offset for every later show.
     */
    private int[] location;

    UserSelfBean bean;
    private ImageView ivClose;
    private AutoSplitTextView tvName;
    private ImageView imgCertification;
    private AutoSplitTextView tvDeclaration;
    private AutoSplitTextView tvChange;
    private RelativeLayout rlHaveNot;
    private AutoSplitTextView tvBadge;
    private AutoSplitTextView socialWeapon;
    private AutoSplitTextView otherPrivileges;
    private RelativeLayout rlHave;
    private RoundedImageView ivHead;
    private TextView tvCertificationFlag;
    private OnItemClickListener listener;

    public BottomAvatarPopup(Activity context,UserSelfBean bean) {
        this(context, bean,null);
    }

    public BottomAvatarPopup(Activity context, UserSelfBean bean,OnItemClickListener listener) {
        this.context = context;
        this.bean = bean;
        this.listener = listener;
    }

    /**
     * Passes null, so this overload replaces any listener set by the constructor or
     * setOnItemClickListener.
     */
    public void showPopupWindow() {
        showPopupWindow(null);
    }

    public void showPopupWindow(OnItemClickListener listener) {
        this.listener = listener;
        // Everything through initData runs only on the first call; later calls just dim the window
        // again and show the same popup with the data bound earlier.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_avatar_layout, null);
            popupWindow.setContentView(view);
            // 设置PopupWindow可获得焦点
            popupWindow.setFocusable(true);
            // 设置popupwindow的显示和隐藏动画
            popupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // 设置PopupWindow的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
            // Restores full opacity on the activity window whenever the popup closes, whether by
            // the close icon, the edit link or the platform's own dismissal.
            popupWindow.setOnDismissListener(() -> {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            });
            // initView must run before initData, because initData reads the widget fields that
            // initView assigns.
            initView();
            initData();
        }
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        context.getWindow().setAttributes(attributes);
        // Anchored to the bottom-left of the activity window, with the negated y recorded at build
        // time as the offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, 0, -location[1]);
    }

    private void initData() {
        String avatarPhoto = "";
        // Picks the first photo whose verify value is exactly 1 and skips photos with a null
        // verify; if none matches, the path stays empty.
        for (UserSelfBean.PhotosBean photo : bean.getPhotos()) {
            if (photo.getVerify()!=null&&photo.getVerify()==1){
                avatarPhoto = photo.getContent();
                break;
            }
        }
        tvName.setText(bean.getNickName());
        // Only a value of 1 shows the certified icon; any other value shows the uncertified one.
        imgCertification.setImageResource(bean.getIsRealIconVerify()==1?R.mipmap.user_mine_certification:R.mipmap.user_mine_certification_not);
        Glide.with(context)
                .load("https://upload.example" + avatarPhoto)
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(ivHead);
        // For the signed-in user's own profile, state 1 shows the verified panel, and state 2
        // shows the unverified panel and disables the avatar tap so no preview opens. Any other
        // state leaves both panels as the layout declares them. Other users' profiles always get
        // the verified panel.
        if (MyApplication.getApplication().getUserPin().equals(bean.getPin())){
            if (bean.getIsRealIconVerify()==1){
                rlHave.setVisibility(View.VISIBLE);
                rlHaveNot.setVisibility(View.GONE);
            }else if (bean.getIsRealIconVerify()==2){
                rlHave.setVisibility(View.GONE);
                rlHaveNot.setVisibility(View.VISIBLE);
                ivHead.setEnabled(false);
            }
        }else {
            rlHave.setVisibility(View.VISIBLE);
            rlHaveNot.setVisibility(View.GONE);
        }
        ivClose.setOnClickListener(view -> {
            popupWindow.dismiss();
        });
        tvDeclaration.setOnClickListener(view -> {
            context.startActivity(new Intent(context,DeclarationActivity.class));
        });
        // The bean goes along as an extra so the edit screen starts from this data, and the popup
        // closes so the dim is lifted.
        tvChange.setOnClickListener(view -> {
            context.startActivity(new Intent(context, ProfileEditActivity.class).putExtra("userBean",bean));
            popupWindow.dismiss();
        });
        // Offset added to the avatar's on-screen bounds for the preview: the screen height minus
        // 315 mm converted to pixels, minus the navigation bar height when a bar exists. For
        // example, with a 2400 px screen, 315 mm converting to 1800 px and a 120 px bar, the
        // offset is 480.
        int screenHeight = (ScreenUtils.getScreenSize(context)[1]- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 315, context.getResources().getDisplayMetrics()));
        if (ImmersionBar.hasNavigationBar(context)){
            screenHeight-=ImmersionBar.getNavigationBarHeight(context);
        }
        // Lambdas can only capture effectively final locals, so the reassigned screenHeight and
        // avatarPhoto are copied here.
        int finalScreenHeight = screenHeight;
        String finalAvatarPhoto = avatarPhoto;
        ivHead.setOnClickListener(view -> {
            Rect rect = new Rect();
            // The avatar's global visible rect is moved down by the offset on both edges, which
            // keeps its height, and becomes the preview's start bounds.
            view.getGlobalVisibleRect(rect);
            rect.top += finalScreenHeight;
            rect.bottom +=finalScreenHeight;
            FilesBean filesBean = new FilesBean();
            filesBean.setUrl("https://upload.example"+ finalAvatarPhoto);
            filesBean.setmBounds(rect);
            // Opens a single-image preview at index 0 using PhotoFragment, with drag-to-close
            // turned off and a dot indicator.
            GPreviewBuilder.from(Objects.requireNonNull(context))
                    .setSingleData(filesBean)
                    .setCurrentIndex(0)
                    .setUserFragment(PhotoFragment.class)
                    .setDrag(false,0.3f)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start();
        });
    }

    /**
     * Requires the view inflated in showPopupWindow; each lookup casts to the widget type declared
     * for its field.
     */
    private void initView() {
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvName = (AutoSplitTextView) view.findViewById(R.id.tv_name);
        imgCertification = (ImageView) view.findViewById(R.id.img_certification);
        tvDeclaration = (AutoSplitTextView) view.findViewById(R.id.tv_declaration);
        tvChange = (AutoSplitTextView) view.findViewById(R.id.tv_change);
        rlHaveNot = (RelativeLayout) view.findViewById(R.id.rl_have_not);
        tvBadge = (AutoSplitTextView) view.findViewById(R.id.tv_badge);
        socialWeapon = (AutoSplitTextView) view.findViewById(R.id.social_weapon);
        otherPrivileges = (AutoSplitTextView) view.findViewById(R.id.other_privileges);
        rlHave = (RelativeLayout) view.findViewById(R.id.rl_have);
        ivHead = (RoundedImageView) view.findViewById(R.id.iv_head);
        tvCertificationFlag = (TextView) view.findViewById(R.id.tv_certification_flag);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

}
