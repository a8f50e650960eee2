/*
 * Shows nearby users as a stack of swipeable cards, using the same filter fields and request body
 * as the list view. A left swipe only discards the top card. A right swipe sends a like for that
 * card and, when the server answers true, reports the pair to the registered PairListener. Every
 * response is stored in list, and isFresh decides whether it goes onto the card stack at once or
 * waits in list until removeFirstObjectInAdapter refills an empty stack. Before the adapter is
 * set, intData derives the card, picture and button sizes from the screen height.
 */
package com.lanrilix.yetan.fragment.community.near;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.basic.modular.Common;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TalkScreenUtil;
import com.basic.modular.view.flingswipelayout.SwipeFlingAdapterView;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.NearPicAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.FiltrateDataBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearPeoplePicFragment extends BaseFragment<ModelPresenter>
        implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener, View.OnClickListener,
        PresenterView.NearPeopleView, PresenterView.LikeNearPeopleView {

    private SwipeFlingAdapterView swipeView;
    private RelativeLayout rl_button;

    private ImageView iv_close;
    private ImageView iv_hi;
    private ImageView iv_like;

    private ImageView iv_head;
    private RelativeLayout rl_empty;
    private RelativeLayout rv_content;

    private NearPicAdapter adapter;

    private int page;
    private int minAge = 18;
    private int maxAge = 40;
    private int size = 20;
    private int online;
    private int sexType;
    private boolean showWealthLevel;
    /**
     * currentSize is the size of the last response; refreshSize, derived from it, is the number of
     * cards left at which page 0 is requested again.
     */
    private int currentSize;
    private int refreshSize;

    /**
     * True when the next response should be pushed onto the card stack; it starts true so the
     * first result is shown.
     */
    private boolean isFresh = true;
    /**
     * Holds the last response, replaced by reference on each success, and is the source used to
     * refill an emptied stack.
     */
    private List<UserSelfBean> list = new ArrayList<>();

    /**
     * The user most recently swiped right, kept so likePeopleSuccess can pass it to the
     * PairListener.
     */
    private UserSelfBean selfBean;
    private PairListener pairListener;

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_near_pic_layout;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected void initView(View view) {
        swipeView = (SwipeFlingAdapterView) findView(R.id.swipeView);
        rl_button = (RelativeLayout) findView(R.id.rl_button);

        swipeView.setIsNeedSwipe(true);
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);

        iv_close = (ImageView) findView(R.id.iv_close);
        iv_hi = (ImageView) findView(R.id.iv_hi);
        iv_like = (ImageView) findView(R.id.iv_like);

        rv_content = (RelativeLayout) findView(R.id.rv_content);
        rl_empty = (RelativeLayout) findView(R.id.rl_empty);
        iv_head = (ImageView) findView(R.id.iv_head);
    }

    @Override
    protected void bindEvent() {
        iv_close.setOnClickListener(this);
        iv_hi.setOnClickListener(this);
        iv_like.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        String data = ACache.get(mContext).getAsString("filtrate");
        if (!TextUtils.isEmpty(data)) {
            FiltrateDataBean bean = JSON.parseObject(data, FiltrateDataBean.class);
            minAge = bean.getGteAge();
            maxAge = bean.getLtAge();
            online = bean.getOnline();
            sexType = bean.getSexType();
            // Unlike the list view, this fragment also restores the wealth flag from the cache.
            showWealthLevel = bean.isShowWealthLevel();
        }

        int size[] = TalkScreenUtil.getScreenSize(mContext);
        // The usable height is the screen height minus a fixed top dimension and the status and
        // navigation bars, shared by the button row and the card. For example, with tempHeight
        // 1000 the button row gets 227 px, the card 772 px, the picture 237 px, and the card width
        // is 534 px minus mm_30.
        int tempHeight = size[1] - getResources().getDimensionPixelSize(R.dimen.mm_44) - ImmersionBar.getStatusBarHeight(this) - ImmersionBar.getNavigationBarHeight(this);
        //item按钮高度
        int itemButtonHeight = (int) ((tempHeight) * 0.22727272727272727);
        //内容区域高度
        int contentHeight = (int) ((tempHeight) * 0.7727272727272727);
        //内容区域宽度
        int contentWidth = (int) (contentHeight * 0.6923076923076923) - getResources().getDimensionPixelSize(R.dimen.mm_30);
        //内容区域中，图片的高度
        int picContentHeight = (int) (contentHeight * 0.3076923076923077);

        adapter = new NearPicAdapter(mContext);
        // The adapter receives these sizes before setAdapter, so they are in place before it lays
        // out any card.
        adapter.setParam(contentWidth, picContentHeight, itemButtonHeight);
        swipeView.setAdapter(adapter);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_button.getLayoutParams();
        // The button row below the stack gets the same height the adapter was given.
        params.height = itemButtonHeight;
        rl_button.setLayoutParams(params);

    }

    public void setUserLevelData(boolean showWealthLevel) {
        this.showWealthLevel = showWealthLevel;

        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    public void filtrateData(int minAge, int maxAge, int online, int sexType, boolean showWealthLevel) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.online = online;
        this.sexType = sexType;
        this.showWealthLevel = showWealthLevel;

        page = 0;
        // isFresh is set and the stack cleared, so the filtered result replaces the visible cards
        // instead of only updating list.
        isFresh = true;

        adapter.getDataSet().clear();
        adapter.notifyDataSetChanged();

        getData();
    }

    private void getData() {
        //获取附近的人列表
        presenter.getNearPeopleList(getJsonParams(minAge, String.valueOf(Common.latitude), String.valueOf(Common.longitude), maxAge, online, page, size, sexType, showWealthLevel));
    }

    private String getJsonParams(int minAge, String latitude, String longitude, int maxAge,
                                 int online, int page, int size, int sexType, boolean showWealthLevel) {
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("size", size);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            object.put("minAge", minAge);
            object.put("maxAge", maxAge);
            object.put("isShowWealthLevel", showWealthLevel ? "YES" : "NO");

            if (online != 0) {
                object.put("online", online);
            }
            if (sexType != 0) {
                object.put("sexType", sexType);
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hi://打招呼
                // Index 0 is the top card; the chat account is its pin prefixed with "bars_", and
                // nothing happens on an empty stack.
                if (adapter.getDataSet().size() > 0) {
                    NimUIKit.startP2PSession(mContext, "bars_" + adapter.getDataSet().get(0).getPin());
                }
                break;
            case R.id.iv_close://左滑
                // Button taps run the same swipe as a drag, so the fling callbacks such as
                // onRightCardExit fire just as they do for a gesture.
                swipeView.swipeLeft(300);
                break;
            case R.id.iv_like://向右滑
                swipeView.swipeRight(300);
                break;
        }
    }

    /**
     * Runs after the top card leaves. When the remaining count equals refreshSize, page 0 is
     * requested again, and that result only updates list. When the stack is empty, it refills from
     * list unless page 0 was just requested, and sets isFresh so the next result is added directly.
     */
    @Override
    public void removeFirstObjectInAdapter() {
        adapter.remove(0);

        if (adapter.getDataSet().size() == refreshSize) {
            page = 0;
            getData();
        }

        if (adapter.getDataSet().size() == 0) {
            isFresh = true;
            adapter.getDataSet().clear();
            adapter.notifyDataSetChanged();
            if (refreshSize != 0) {
                adapter.addAll(list, true);
            }
        }
    }

    @Override
    public void getNearPeopleListSuccess(List<UserSelfBean> data) {
        SvgDialogLoadingManager.dismissProgressDialog();
        currentSize = data.size();
        // For example, 20 results give refreshSize 4, 3 give 2, one gives 0 and none gives -1,
        // which no stack size can equal.
        if (currentSize <= 4) {
            refreshSize = currentSize - 1;
        } else {
            refreshSize = 4;
        }

        // The empty view with the current user's icon appears only for an empty first page.
        if (page == 0) {
            if (data.size() == 0) {
                rl_empty.setVisibility(View.VISIBLE);
                rv_content.setVisibility(View.GONE);
                Glide.with(mContext).load("https://files.example" + MyApplication.getApplication().getUser_2().getIcon()).into(iv_head);
            } else {
                rl_empty.setVisibility(View.GONE);
                rv_content.setVisibility(View.VISIBLE);
            }
        }

        list = data;

        // Only a flagged response reaches the stack, and the flag is then cleared, so later page-0
        // reloads do not add cards on top of those still showing.
        if (isFresh) {
            isFresh = false;
            adapter.addAll(data, true);
        }
    }

    @Override
    public void getNearPeopleListFail(Object data, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // A failure shows the empty view only when no cards are left; otherwise the current stack
        // stays as it is.
        if (adapter.getDataSet().size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            rv_content.setVisibility(View.GONE);
            Glide.with(mContext).load("https://files.example" + MyApplication.getApplication().getUser_2().getIcon()).into(iv_head);
        }
    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {
        if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) {
            return;
        }

        // Opens the profile of the top card; a second tap within 1000 ms is ignored above.
        if (adapter != null && !adapter.isEmpty()) {
            //个人中心
            mContext.startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", adapter.getDataSet().get(0).getPin()));
        }
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
    }

    @Override
    public void onRightCardExit(Object dataObject) {
        // The exiting card's data object is cast to UserSelfBean, and its pin is sent as the like.
        selfBean = (UserSelfBean) dataObject;
        //喜欢
        presenter.likeNearPeople(selfBean.getPin());
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

    }

    @Override
    public void onScroll(float scrollProgressPercent, float v) {
        if (swipeView.getSelectedView() != null) {
            ImageView imageView = (ImageView) swipeView.getSelectedView().findViewById(R.id.iv_state);
            // A tilt beyond 0.1 either way shows the matching icon. For example, v -0.3 with
            // progress 0.3 gives the close icon at alpha 0.6 and scale 1.3. Smaller tilts keep the
            // icon almost invisible at alpha 0.01.
            if ((1 - Math.abs(v)) < 0.9) {
                if (v < 0) {
                    imageView.setImageResource(R.mipmap.icon_near_close_big);
                } else {
                    imageView.setImageResource(R.mipmap.icon_near_like_big);
                }

                imageView.setAlpha(scrollProgressPercent * 2);

                imageView.setScaleX(1 + scrollProgressPercent);
                imageView.setScaleY(1 + scrollProgressPercent);
            } else {
                imageView.setAlpha(0.01f);
            }
        }
    }

    @Override
    public void likePeopleSuccess(Boolean data) {
        // Only a true result counts as a pair, and selfBean is whichever user was last swiped
        // right when the answer arrives.
        if (pairListener != null && data) {
            pairListener.pairSuccess(selfBean);
        }
    }

    @Override
    public void likePeopleFail(Object data, String message) {

    }

    public void setPairListener(PairListener pairListener) {
        this.pairListener = pairListener;
    }

    /**
     * Implemented by the host to react when the server answers a like with true; register it
     * through setPairListener.
     */
    public interface PairListener {
        void pairSuccess(UserSelfBean bean);
    }
}
