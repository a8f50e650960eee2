package com.lanrilix.yetan.activity.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TableDetailBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.Calendar;

/**
 * 房间语音详情
 */
public class RoomAudioDetailActivity extends BaseActivity<ModelPresenter> implements PresenterView.TableDetailView {

    private ImageView iv_back, iv_sex, iv_level;
    private TextView tv_room, tv_name, tv_vip, tv_sign, tv_declaration,
            tv_age, tv_price, tv_date, tv_seat, tv_package, tv_payType, tv_limit_sex, tv_limit_age
            , tv_table_num, bar_name;
    private RoundedImageView iv_head;
    private LinearLayout linear_sex;

    private TableDetailBean detailBean;

    private String roomId, tableId;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_audio_detail);
        ImmersionBar.setStatusBarView(this, findViewById(R.id.immersion_status_bar_view));
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_room = findView(R.id.tv_room);

        iv_head = findView(R.id.iv_head);
        linear_sex = findView(R.id.linear_sex);
        iv_sex = findView(R.id.iv_sex);
        tv_age = findView(R.id.tv_age);
        tv_name = findView(R.id.tv_name);
        tv_vip = findView(R.id.tv_vip);
        iv_level = findView(R.id.iv_level);
        tv_sign = findView(R.id.tv_sign);
        tv_declaration = findView(R.id.tv_declaration);

        bar_name = findView(R.id.bar_name);
        tv_price = findView(R.id.tv_price);
        tv_date = findView(R.id.tv_date);
        tv_seat = findView(R.id.tv_seat);
        tv_package = findView(R.id.tv_package);
        tv_table_num = findView(R.id.tv_table_num);

        tv_payType = findView(R.id.tv_payType);
        tv_limit_sex = findView(R.id.tv_limit_sex);
        tv_limit_age = findView(R.id.tv_limit_age);
    }

    @Override
    protected void intData() {
        roomId = getIntent().getStringExtra("roomId");
        tableId = getIntent().getStringExtra("tableId");
        presenter.getTableDetail(tableId);
    }

    private void setData() {
        Glide.with(this).load("https://upload.example" + detailBean.getIcon())
                .apply(RequestOptions.errorOf(R.color.color_ededed)).into(iv_head);
        tv_name.setText(detailBean.getNickName());

        if (detailBean.getUserLevel() == 2 || detailBean.getUserLevel() == 3) {
            tv_name.setTextColor(getResources().getColor(R.color.color_fd033a));
        } else {
            tv_name.setTextColor(getResources().getColor(R.color.color_333333));
        }

        if (detailBean.getSexType() == 1) {
            iv_head.setBorderColor(getResources().getColor(R.color.color_6AC1F8));
            linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
            iv_sex.setImageResource(R.mipmap.icon_male);
        } else {
            iv_head.setBorderColor(getResources().getColor(R.color.color_ff9ae3));
            linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff9ae3);
            iv_sex.setImageResource(R.mipmap.icon_female);
        }
        if (detailBean.getAge() != 0) {
            tv_age.setText(String.valueOf(detailBean.getAge()));
        }

        if (detailBean.getUserLevel() == 2) {
            tv_vip.setVisibility(View.VISIBLE);
            tv_vip.setText(getResources().getString(R.string.vip));
            tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
        } else if (detailBean.getUserLevel() == 3) {
            tv_vip.setVisibility(View.VISIBLE);
            tv_vip.setText(getResources().getString(R.string.svip));
            tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);

        } else {
            tv_vip.setVisibility(View.GONE);
        }

        iv_level.setVisibility(detailBean.getIsRealIconVerify() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(iv_level);

        if (!TextUtils.isEmpty(detailBean.getSign())) {
            tv_sign.setText(detailBean.getSign());
        }

        tv_room.setText(String.format("房间ID:%s", roomId));
        tv_table_num.setText(String.format("%s人拼桌", String.valueOf(detailBean.getPeopleNum())));
        tv_price.setText(String.format("￥%s", detailBean.getLastAmount()));

        if (detailBean.getCondition().getSex() == 1) {
            tv_limit_sex.setText("只限男性");
        } else if (detailBean.getCondition().getSex() == 2) {
            tv_limit_sex.setText("只限女性");
        } else {
            tv_limit_sex.setText("不限性别");
        }

        if (detailBean.getCondition().getAgeRange() == 2) {
            tv_limit_age.setText(String.format("%s-%s岁", String.valueOf(detailBean.getCondition().getAgeStart()), String.valueOf(detailBean.getCondition().getAgeEnd())));
        } else {
            tv_limit_age.setText("不限年龄");
        }

        if ("AA".equals(detailBean.getPayType())) {
            tv_payType.setText("AA制");
        } else {
            tv_payType.setText("房主付");
        }

        bar_name.setText(detailBean.getBarName());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeTransform.getDate(detailBean.getCreateTime()));
        tv_date.setText(String.format("%s-%s  %s", String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), TimeUtil.getWeekOfDate(TimeTransform.getDate(detailBean.getCreateTime()))));
        tv_seat.setText(String.format("座位: %s", detailBean.getSeatName()));
        tv_package.setText(String.format("低消：%s", detailBean.getPackageName().split("：")[0]));

        tv_declaration.setText(detailBean.getManifesto());
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public int getBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public void getTableDetailSuccess(TableDetailBean data) {
        if (data != null) {
            detailBean = data;
            setData();
        }
    }

    @Override
    public void getTableDetailFail(Object ob, String msg) {

    }
}
