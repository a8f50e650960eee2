/*
 * Shows the current account's official system messages. They are read once from the local ACache
 * as a JSON array and listed with the last cached entry first, with refresh and load-more turned
 * off. intData parses the cache, reverses the list and hands it to RecyclerViewAdapter, or shows
 * the empty view when nothing is cached. bindEvent hooks up the back button and routes a row tap
 * by the message's fromType to a web page, the VIP center, the invite page or a user profile.
 * bindEvent uses the adapter built in intData, so intData must run first. testAdapter2 and
 * RecyclerViewAdapter2 build a second list style whose rows vary by position and by a random draw.
 */
package com.lanrilix.yetan.activity.im.message;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.level.VipCenterActivity;
import com.lanrilix.yetan.activity.webview.WebBaseActivity;
import com.lanrilix.yetan.activity.webview.WebInviteActivity;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.OfficialBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.imagePicker.activity.WatchFriendCircleVideoActivity;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

//官方系统消息
public class MessageOfficialActivity extends BaseActivity<ModelPresenter> {
    private TextView tv_title;
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private LinearLayout ll_empty;
    private TextView tv_tip;

    /**
     * Created in intData. bindEvent attaches the tap handler to it, and its getData list is what a
     * tapped position indexes into.
     */
    private RecyclerViewAdapter adapter;
    /**
     * Stays null when the cache string is empty. Otherwise it holds the parsed list, which is
     * reversed in place before display.
     */
    private List<OfficialBean> data;

    private int index = 0;
    private int pageSize = 20;


    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    private String title;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_official_layout);
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        layoutRefresh = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {

        // The cache key ends with the account, so each signed-in user reads only the messages
        // cached under their own account.
        String officialStr = ACache.get(this).getAsString("officialJson" + Preferences.getUserAccount());

        if (!TextUtils.isEmpty(officialStr)) {
            data = JSON.parseArray(officialStr, OfficialBean.class);
        }


        title = getIntent().getStringExtra("title");

        tv_title.setText(title);

        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Both gestures are off because the list comes only from the cache, with no paging.
        layoutRefresh.setEnableRefresh(false);
        layoutRefresh.setEnableLoadMore(false);
        if (data != null && data.size() > 0) {
            ll_empty.setVisibility(View.GONE);
            // Reverses in place so the last element of the cached array is shown at the top. For
            // example, cached [a, b, c] displays as c, b, a.
            Collections.reverse(data);
            adapter.setNewData(data);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("暂无新消息通知");
        }
    }


    /**
     * Swaps in RecyclerViewAdapter2 with 22 empty strings. The items carry no data, so each row's
     * look comes only from its position and a random draw.
     */
    private void testAdapter2() {
        RecyclerViewAdapter2 adapter = new RecyclerViewAdapter2();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        List<String> strings = Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        adapter.setNewData(strings);
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        // Repeat taps on the same view within 1000 ms are dropped by the fast-click check. The
        // lambda's adapter parameter shadows the field, so this.adapter is used to read the tapped
        // bean.
        adapter.setOnItemClickListener((adapter, view, position) -> {

            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }

            OfficialBean officialBean = this.adapter.getData().get(position);
            // Any fromType other than the three handled below does nothing on tap, and the list
            // adapter hides the arrow for such rows.
            String fromType = officialBean.getFromType();

            if (fromType.equals("activity")) {
                //web页面
                WebBaseActivity.start(MessageOfficialActivity.this
                        , title
                        , officialBean.getTurnURL());
            } else if (fromType.equals("vipExpire")) {
                //会员快到期，跳转到会员中心
                startActivity(new Intent(MessageOfficialActivity.this, VipCenterActivity.class));
            } else if (fromType.equals("invite")) {
                //邀请礼金，没有dataId则去邀请好友页面，有dataId则去到被邀请用户的个人中心
                if (TextUtils.isEmpty(officialBean.getDataId())) {
                    WebInviteActivity.start(MessageOfficialActivity.this
                            , "邀请有礼"
                            , officialBean.getTurnURL()
                            , "app");
                } else {
                    // The invited user's dataId is passed to the profile page as the "pin" extra.
                    startActivity(new Intent(MessageOfficialActivity.this, MineCenterActivity.class)
                            .putExtra("pin", officialBean.getDataId()));
                }
            }

        });
    }


    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }


    /**
     * 消息列表数据适配器
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<OfficialBean,
            BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_message_offical);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, OfficialBean item) {

            // Used only to tell whether this is the last row.
            int position = helper.getAdapterPosition();
            // The arrow is shown for exactly the three fromType values that the tap handler acts
            // on.
            boolean isArrow = item.getFromType().equals("activity") || item.getFromType().equals("vipExpire")
                    || item.getFromType().equals("invite");
            String content = "";
            // For vipExpire rows, content holds a time string. It is parsed to a time value and
            // reformatted with a year-month-day pattern into the expiry sentence.
            if (item.getFromType().equals("vipExpire")) {
                content = String.format("尊敬的用户，你的会员将在%s到期",
                        TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(item.getContent()),
                                "yyyy年MM月dd日"));
            } else {
                content = item.getContent();
            }
            // In this adapter library, setGone(id, true) makes a view visible and false sets it to
            // GONE. So the bottom placeholder appears only under the last row, where position
            // equals getItemCount() - 1.
            helper.setGone(R.id.iv_arrow, isArrow)
                    .setGone(R.id.view_placeholder, position == getItemCount() - 1)
                    .setText(R.id.tv_date, TimeTransform.formatTimeIM(item.getOperateTime()))
                    .setText(R.id.tv_content, content);

        }
    }


    @Override
    public int getBarColor() {
        return R.color.white;
    }


    /**
     * Not static, because its click handlers need MessageOfficialActivity.this for the toast and
     * the photo preview.
     */
    class RecyclerViewAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

        public RecyclerViewAdapter2() {
            super(R.layout.item_message_offical2);
        }


        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            int position = helper.getAdapterPosition();
            // Example: position 0 gives isLink and isContent both true, position 3 gives only
            // isContent, position 4 gives only isLink, and position 1 gives neither.
            boolean isLink = position % 2 == 0;
            boolean isContent = position % 3 == 0;
            // A new Random draw happens at each bind, so a row's layout can differ when it is
            // bound again.
            Random random = new Random();
            //随机数 0到3
            int nextInt = random.nextInt(4);
            LogUtil.e("aaa", "position=" + position + "    " + isLink + "    " + nextInt);
            Glide.with(mContext)
                    .load("https://cdn.example/img/236a92dc4c9a4ebb9d4025bf912f18b2.png")
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_img));
            Glide.with(mContext)
                    .load("https://cdn.example/img/236a92dc4c9a4ebb9d4025bf912f18b2.png")
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_video));

            // nextInt picks one optional block: 0 shows the title, 2 the image, 3 the video box,
            // and 1 none of them.
            helper.setGone(R.id.view_placeholder, position == getItemCount() - 1)
                    .setGone(R.id.tv_title, nextInt == 0)
                    .setGone(R.id.iv_img, nextInt == 2)
                    .setGone(R.id.ll_video, nextInt == 3)
                    .setGone(R.id.ll_go_to, isLink)
                    .setGone(R.id.tv_content, isContent)
                    .setText(R.id.tv_title, "邀新奖励")
                    .setText(R.id.tv_content, "哇哦，恭喜你成功邀请到了一名好友，平台特别送你一张" +
                            "20元的优惠券作为奖励已放入账户中。别忘了抓紧时间和好友互动哟，再晚一点小可" +
                            "爱就是别人家的啦。");

            // isLink is captured at bind time, so whether the toast shows follows the row's
            // position parity.
            helper.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                        return;
                    }

                    if (isLink) {
                        ToastUtil.showToast(MessageOfficialActivity.this, "点击跳转");
                    }

                }
            });

            helper.setOnClickListener(R.id.iv_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                        return;
                    }
                    List<FilesBean> listPhoto = new ArrayList<>();
                    Rect rect = new Rect();
                    // The image's on-screen rectangle is stored as the photo's bounds, which the
                    // preview receives along with the address.
                    v.getGlobalVisibleRect(rect);
                    FilesBean galleryPhoto = new FilesBean();
                    galleryPhoto.setUrl("https://cdn.example/img/236a92dc4c9a4ebb9d4025bf912f18b2.png");
                    galleryPhoto.setmBounds(rect);
                    listPhoto.add(galleryPhoto);
                    // Opens a one-photo preview at index 0 using PhotoFragment pages, with
                    // dragging turned off and a dot indicator.
                    GPreviewBuilder.from(Objects.requireNonNull(MessageOfficialActivity.this))
                            .setData(listPhoto)
                            .setCurrentIndex(0)
                            .setUserFragment(PhotoFragment.class)
                            .setDrag(false, 0.3f)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            });


            helper.setOnClickListener(R.id.ll_video, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                        return;
                    }
                    // Opens the video player with a stream address, its cover picture, and
                    // isShowCommit set to false.
                    mContext.startActivity(
                            new Intent(mContext, WatchFriendCircleVideoActivity.class)
                                    .putExtra("url", "https://cdn.example/video/b0b39d8c0df848968b40360681338b28/default.m3u8")
                                    .putExtra("isShowCommit", false)
                                    .putExtra("picUrl", "https://cdn.example/video/b0b39d8c0df848968b40360681338b28/default.jpeg")

                    );
                }
            });

        }
    }

}
