/*
 * Lets the user choose who can see a post, stored as openType 1 to 5: public, private, nearby,
 * only chosen friends, or everyone except chosen friends. The caller's openType and friend list
 * arrive in the start intent. Picking either friend mode opens SelectFriendActivity; its result is
 * kept in the matching list and shown as joined nicknames. Done returns openType as the RESULT_OK
 * intent, plus the list for modes 4 and 5; cancel finishes without a result.
 */
package com.lanrilix.yetan.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;

import java.util.ArrayList;
import java.util.List;

public class PublishSettingActivity extends BaseActivity<ModelPresenter> {
    private ImageView iv_public, iv_secret, iv_near, iv_give_see, iv_not_give_see;
    private LinearLayout linear_public, linear_secret, linear_near, linear_give_see, linear_not_give_see;
    private TextView tv_cancel, tv_done, tv_give_see, tv_not_give_see;
    /**
     * Check marks kept in openType order, so position openType - 1 is the mark of the chosen mode;
     * changeSelect depends on this order.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /*用户选择模式   1 公开  2 私密  3 附近的人 4 可以看的人 5 不给看的人*/
    private int openType;
    /**
     * The two selections are kept apart so switching modes loses neither; done returns only the
     * one matching openType.
     */
    List<FriendBean.ListBean> selectCanSeeData = new ArrayList<>();
    List<FriendBean.ListBean> selectNoSeeData = new ArrayList<>();

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_setting);
    }

    @Override
    protected void initView() {
        tv_cancel = findView(R.id.tv_cancel);
        tv_done = findView(R.id.tv_done);
        linear_public = findView(R.id.linear_public);
        iv_public = findView(R.id.iv_public);
        linear_secret = findView(R.id.linear_secret);
        iv_secret = findView(R.id.iv_secret);
        linear_near = findView(R.id.linear_near);
        iv_near = findView(R.id.iv_near);
        linear_give_see = findView(R.id.linear_give_see);
        iv_give_see = findView(R.id.iv_give_see);
        tv_give_see = findView(R.id.tv_give_see);
        linear_not_give_see = findView(R.id.linear_not_give_see);
        iv_not_give_see = findView(R.id.iv_not_give_see);
        tv_not_give_see = findView(R.id.tv_not_give_see);
        tv_give_see.setVisibility(View.GONE);
        tv_not_give_see.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        // Defaults to public when the caller passes no mode. The friend list passed in is restored
        // only into the list for its own mode.
        openType = getIntent().getIntExtra("openType", 1);
        ArrayList<FriendBean.ListBean> data = getIntent().getParcelableArrayListExtra("data");
        if (openType == 4) {
            selectCanSeeData = data;
            showSelectFriend(data, null);
        } else if (openType == 5) {
            selectNoSeeData = data;
            showSelectFriend(null, data);
        }
        imageViews.add(iv_public);
        imageViews.add(iv_secret);
        imageViews.add(iv_near);
        imageViews.add(iv_give_see);
        imageViews.add(iv_not_give_see);
        // Runs after imageViews is filled; called earlier it would find no marks to update.
        changeSelect();
    }

    @Override
    protected void bindEvent() {
        tv_cancel.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        linear_public.setOnClickListener(this);
        linear_secret.setOnClickListener(this);
        linear_near.setOnClickListener(this);
        linear_give_see.setOnClickListener(this);
        linear_not_give_see.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_done:
                Intent data = new Intent();
                data.putExtra("openType", openType);
                // Modes 4 and 5 cannot finish with no friends chosen; a toast is shown and the
                // screen stays open.
                if (openType == 4) {
                    if (selectCanSeeData.isEmpty()) {
                        ToastUtil.showToast(this, "请选择好友");
                        return;
                    } else {
                        data.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectCanSeeData);
                    }
                } else if (openType == 5) {
                    if (selectNoSeeData.isEmpty()) {
                        ToastUtil.showToast(this, "请选择好友");
                        return;
                    } else {
                        data.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectNoSeeData);
                    }
                }
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.linear_public:
                openType = 1;
                changeSelect();
                break;
            case R.id.linear_secret:
                openType = 2;
                changeSelect();
                break;
            case R.id.linear_near:
                openType = 3;
                changeSelect();
                break;
            case R.id.linear_give_see:
                // Sends the current selection to the picker under data, and the answer returns
                // under request code 1001. openType switches to 4 right away, before the picker
                // returns, and stays 4 if the picker is cancelled.
                startActivityForResult(new Intent(this, SelectFriendActivity.class).putExtra("type", 1).putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectCanSeeData), 1001);
                openType = 4;
                changeSelect();
                break;
            case R.id.linear_not_give_see:
                openType = 5;
                changeSelect();
                startActivityForResult(new Intent(this, SelectFriendActivity.class).putExtra("type", 1).putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) selectNoSeeData), 1002);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the stored list, so backing out of the picker keeps the earlier
        // selection and its label.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                selectCanSeeData = data.getParcelableArrayListExtra("data");
                showSelectFriend(selectCanSeeData, null);
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                selectNoSeeData = data.getParcelableArrayListExtra("data");
                showSelectFriend(null, selectNoSeeData);
            }
        }
    }

    private void showSelectFriend(List<FriendBean.ListBean> canData, List<FriendBean.ListBean> noData) {
        // Each nickname is followed by 、 and the last separator is cut off: nicknames A and B
        // build A、B、, which becomes A、B.
        StringBuffer friendNameBuffer = new StringBuffer();
        // A non-empty canData takes precedence. noData is read only when canData is null or empty,
        // so each call updates at most one label.
        if (canData != null && !canData.isEmpty()) {
            for (FriendBean.ListBean bean : canData) {
                friendNameBuffer.append(bean.getNickName() + "、");
            }
            // The length check skips the label when the joined text is a lone separator, as with a
            // single empty nickname.
            if (friendNameBuffer.length() > 1) {
                tv_give_see.setText(friendNameBuffer.substring(0, friendNameBuffer.length() - 1));
                tv_give_see.setVisibility(View.VISIBLE);
            }
        } else {
            if (noData != null && !noData.isEmpty()) {
                for (FriendBean.ListBean bean : noData) {
                    friendNameBuffer.append(bean.getNickName() + "、");
                }
                if (friendNameBuffer.length() > 1) {
                    tv_not_give_see.setText(friendNameBuffer.substring(0, friendNameBuffer.length() - 1));
                    tv_not_give_see.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void changeSelect() {
        for (int i = 0; i < imageViews.size(); i++) {
            // For mode 3, the mark at index 2 (iv_near) is shown and the other four are hidden;
            // INVISIBLE keeps each mark's layout space.
            if (i == openType - 1) {
                imageViews.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
