/*
 * Shows four contact tabs in a ViewPager: friends, following, fans and groups, each with a header
 * title, count label and indicator. The "position" extra picks the starting page. Header clicks
 * and swipes both end in changeTitleState, so the highlighted title follows the current page.
 * Counts are written in from outside through setCountData. The add button opens a popup that
 * either starts AddFriendActivity or opens SelectFriendActivity to pick members. The picked pins
 * go to the presenter's create, and createGroupResult opens a team session for the returned id.
 */
package com.lanrilix.yetan.activity.im;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.fragment.im.ContactAttentionFragment;
import com.lanrilix.yetan.fragment.im.ContactFansFragment;
import com.lanrilix.yetan.fragment.im.ContactFriendFragment;
import com.lanrilix.yetan.fragment.im.ContactGroupsFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 - 消息好友列表
 */
public class ContactListActivity extends BaseActivity<ModelPresenter> implements PresenterView.CreateGroupView {


    private static final String TAG = "GiftListActivity";
    private ImageView ivBack;
    private ImageView ivAdd;
    private ViewPager viewPager;
    private RelativeLayout rlSearch;
    private RelativeLayout rlFriend;
    private TextView tvFriend;
    private TextView tvFriendCount;
    private View viewFriend;
    private RelativeLayout rlAttention;
    private TextView tvAttention;
    private TextView tvAttentionCount;
    private View viewAttention;
    private RelativeLayout rlFans;
    private TextView tvFans;
    private TextView tvFansCount;
    private View viewFans;
    private RelativeLayout rlGroup;
    private TextView tvGroup;
    private TextView tvGroupCount;
    private View viewGroup;
    /**
     * Pages in the order friends, following, fans, groups. This order must match the order of
     * titles and views.
     */
    private List<Fragment> list;
    /**
     * titles and views hold one entry per page, aligned by index, so changeTitleState can index
     * both with a page position.
     */
    private List<TextView> titles = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    /**
     * Starting page read from the intent, defaulting to 0.
     */
    int position;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_list);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {

        ivBack = (ImageView) findView(R.id.iv_back);
        ivAdd = (ImageView) findView(R.id.iv_add);
        viewPager = (ViewPager) findView(R.id.viewPager);
        rlSearch = (RelativeLayout) findView(R.id.rl_search);
        tvFriend = (TextView) findView(R.id.tv_friend);
        tvFriendCount = (TextView) findView(R.id.tv_friend_count);
        viewFriend = findView(R.id.view_friend);
        rlFriend = (RelativeLayout) findView(R.id.rl_friend);
        tvAttention = (TextView) findView(R.id.tv_attention);
        tvAttentionCount = (TextView) findView(R.id.tv_attention_count);
        viewAttention = findView(R.id.view_attention);
        rlAttention = (RelativeLayout) findView(R.id.rl_attention);
        tvFans = (TextView) findView(R.id.tv_fans);
        tvFansCount = (TextView) findView(R.id.tv_fans_count);
        viewFans = findView(R.id.view_fans);
        rlFans = (RelativeLayout) findView(R.id.rl_fans);
        tvGroup = (TextView) findView(R.id.tv_group);
        tvGroupCount = (TextView) findView(R.id.tv_group_count);
        viewGroup = findView(R.id.view_group);
        rlGroup = (RelativeLayout) findView(R.id.rl_group);

        // The order of titles must match the fragments in intData and the indices in onClick: 0
        // friends, 1 following, 2 fans, 3 groups.
        titles.add(tvFriend);
        titles.add(tvAttention);
        titles.add(tvFans);
        titles.add(tvGroup);

        views.add(viewFriend);
        views.add(viewAttention);
        views.add(viewFans);
        views.add(viewGroup);

        // The activity itself is the listener for all seven views, and onClick tells them apart by
        // view id.
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        rlFriend.setOnClickListener(this);
        rlAttention.setOnClickListener(this);
        rlFans.setOnClickListener(this);
        rlGroup.setOnClickListener(this);

    }

    @Override
    protected void intData() {

        // The value must be 0 to 3. changeTitleState uses it directly as an index into the
        // four-element lists, so any other value throws IndexOutOfBoundsException.
        position = getIntent().getIntExtra("position", 0);

        list = new ArrayList<>();
        list.add(ContactFriendFragment.newInstance());
        list.add(ContactAttentionFragment.newInstance());
        list.add(ContactFansFragment.newInstance());
        list.add(ContactGroupsFragment.newInstance());

        NormalFragmentPagerAdapter adapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count (4) keeps every page created once laid out, instead
        // of only the neighbours of the current page.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.setCurrentItem(position);

        // The starting tab is highlighted directly here rather than waiting for a page-change
        // callback.
        changeTitleState(position);
    }

    /**
     * type is compared with the four tab labels (friends, following, fans, groups), and total is
     * written in parentheses. For example, ("粉丝", 12) sets the fans count to "(12)". A null, empty
     * or unknown type changes nothing.
     */
    public void setCountData(String type, int total) {
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "好友":
                tvFriendCount.setText(String.format("(%s)", total));
                break;
            case "关注":
                tvAttentionCount.setText(String.format("(%s)", total));
                break;
            case "粉丝":
                tvFansCount.setText(String.format("(%s)", total));
                break;
            case "群组":
                tvGroupCount.setText(String.format("(%s)", total));
                break;

        }
    }

    /**
     * First every title is reset to 14sp regular and every indicator is hidden. Then only the
     * chosen tab is set to 18sp fake-bold with its indicator shown. applyDimension converts sp to
     * pixels because setTextSize is given COMPLEX_UNIT_PX.
     */
    private void changeTitleState(int position) {
        for (int i = 0; i < titles.size(); i++) {
            TextView title = titles.get(i);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            title.getPaint().setFakeBoldText(false);
        }
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(View.GONE);
        }

        titles.get(position).setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        views.get(position).setVisibility(View.VISIBLE);
        titles.get(position).getPaint().setFakeBoldText(true);
    }

    @Override
    protected void bindEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here, and so do the setCurrentItem calls in onClick whenever the
                // page actually changes.
                changeTitleState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header id maps to the same page index that titles and views use.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_friend:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_attention:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rl_fans:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rl_group:
                viewPager.setCurrentItem(3);
                break;
            case R.id.rl_search:
                startActivity(new Intent(this, ContactSearchActivity.class));
                break;
            case R.id.iv_add:
                showPopup(ivAdd);
                break;
        }

    }

    private void showPopup(View v) {

        // The width is 113 mm converted to pixels for this display, and the height wraps the
        // inflated menu.
        final PopupWindow popupWindow = new PopupWindow((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 113, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_contact_list_menu, null);
        contentView.findViewById(R.id.rl_friend).setOnClickListener(v1 -> {
            startActivity(new Intent(this, AddFriendActivity.class));
            popupWindow.dismiss();
        });
        contentView.findViewById(R.id.rl_group).setOnClickListener(view -> {
            // The type 3 extra opens the picker in the mode used for group creation here. Request
            // code 1001 is matched in onActivityResult.
            startActivityForResult(new Intent(this, SelectFriendActivity.class).putExtra("type",3), 1001);
            popupWindow.dismiss();

        });

        popupWindow.setContentView(contentView);
        // A focusable popup with a background drawable receives the back key and closes on a touch
        // outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        int[] wh = new int[2];
        v.getLocationOnScreen(location);
        contentView.getLocationOnScreen(wh);

        // The popup is shifted 81 mm (45+36) to the left and 7 mm up from the anchor's bottom-left
        // corner, converted to pixels.
        popupWindow.showAsDropDown(v, -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, (45+36), getResources().getDisplayMetrics()), -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 7, getResources().getDisplayMetrics()));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the 1001 picker leads to group creation.
        if (requestCode == 1001 && resultCode == RESULT_OK) {//创建群组
            List<FriendBean.ListBean> createList = data.getParcelableArrayListExtra("data");
            if (createList == null || createList.isEmpty()) return;

            List<String> createIds = new ArrayList<>();
            for (FriendBean.ListBean bean : createList) {
                // Selected friends without a pin are dropped. If none remain, no dialog is shown
                // and no request is sent.
                if (!TextUtils.isEmpty(bean.getPin())) {
                    createIds.add(bean.getPin());
                }
            }

            if (createIds.isEmpty()) return;

            // The progress dialog opens before the request, and createGroupResult dismisses it on
            // success and on failure alike.
            DialogLoadingManager.showProgressDialog(this, "正在创建群组");
            presenter.create(createIds);
        }
    }

    @Override
    public void createGroupResult(Object data, Object extra, String msg) {
        DialogLoadingManager.dismissProgressDialog();

        // A null data value means failure, and msg is shown as a toast. Otherwise data is turned
        // into a string and used as the team id for the session.
        if (data == null) {
            ToastUtil.showToast(ContactListActivity.this, msg);
            return;
        }

        NimUIKit.startTeamSession(this, data + "");
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
