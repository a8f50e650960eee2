/*
 * Shows coupons in a list whose header holds a second list of activities, both loaded by the id
 * from the launching intent. intData sets up both lists and sends the coupon and activity requests
 * through the presenter. The results come back through the two view callbacks and fill the
 * adapters. Tapping a coupon's child view either sends a logged-out user to login or asks the
 * presenter to claim the coupon, and the claim result marks that coupon as held. A login-success
 * bus event reloads both lists.
 */
package com.lanrilix.yetan.activity.barshopping;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.BarActListAdapter;
import com.lanrilix.yetan.adapter.BarCouponListAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.BarActivitiesBean;
import com.lanrilix.yetan.bean.BarCouponsBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 优惠卷
 */
public class BarCouponsActivity extends BaseActivity<ModelPresenter> implements PresenterView.BarGoodsCouponsView,
        PresenterView.ReceiveCouponsView {
    /**
     * Holds the coupons, and after the activities arrive it also carries headerView, so the
     * activity list renders as the first row of this list.
     */
    private BarCouponListAdapter couponListAdapter;
    private BarActListAdapter actListAdapter;

    //活动
    private RecyclerView rcyHeader, recyclerView;
    /**
     * Inflated without a parent, so it is not part of the activity layout and appears only through
     * the coupon adapter's header in barCouponsTitleResult.
     */
    private View headerView;
    private TextView tvHeaderTitle, tvTitle;

    private String barId;
    /**
     * Chooses the title texts: 1 (also used when the extra is absent) and 2 each have strings, and
     * any other value leaves the layout's own titles.
     */
    private int titleType;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bar_coupons);
    }

    @Override
    protected void initView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.coupon_header_layout, null);
        rcyHeader = headerView.findViewById(R.id.recycleView);
        tvHeaderTitle = headerView.findViewById(R.id.tv_title);

        recyclerView = findView(R.id.recyclerView);
        tvTitle = findView(R.id.tv_title);
    }

    @Override
    protected void intData() {
        barId = getIntent().getStringExtra("id");
        titleType = getIntent().getIntExtra("titleType", 1);
        actListAdapter = new BarActListAdapter(this);
        rcyHeader.setLayoutManager(new LinearLayoutManager(this));
        rcyHeader.setAdapter(actListAdapter);

        couponListAdapter = new BarCouponListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(couponListAdapter);

        if (titleType == 1) {
            tvTitle.setText(R.string.bar_concession);
            tvHeaderTitle.setText(R.string.bar_activity);
        } else if (titleType == 2) {
            tvTitle.setText(R.string.store_activity);
            tvHeaderTitle.setText(R.string.store_activity);
        }

        // Only barCouponsListResult dismisses this dialog, so it stays up until the coupon request
        // answers, whatever the activity request does.
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.couponsList(barId);
        presenter.queryActivity(barId);
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());

        couponListAdapter.setOnItemChildClickListener((view, position) -> {
            // A null user means nobody is logged in, so the claim is replaced by the jump to
            // login; the login-success event later reloads both lists.
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager().exitToLoginActivity(this);
            } else {
                //状态为空或为"2"时才可领取
                if (TextUtils.isEmpty(couponListAdapter.getItem(position).getHave()) ||
                        couponListAdapter.getItem(position).getHave().equals("2")) {
                    DialogLoadingManager.showProgressDialog(BarCouponsActivity.this, "正在请求");
                    // The coupon id sent here comes back as the id argument of
                    // receiveCouponsResult, which uses it to find the row to update.
                    presenter.receiveRedCard(couponListAdapter.getItem(position).getId());
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * On failure the message is toasted and the list keeps what it showed; on success the list is
     * replaced by the bean's list.
     */
    @Override
    public void barCouponsListResult(BarCouponsBean bean, Object tip, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, message);
            return;
        }

        couponListAdapter.setData(bean.getList());
    }

    /**
     * The header, and with it the whole activity section, appears only after a non-null result; a
     * null list inside that result leaves the header showing an empty activity list.
     */
    @Override
    public void barCouponsTitleResult(BarActivitiesBean bean, Object tip, String message) {
        if (bean == null) {
            ToastUtil.showToast(this, message);
            return;
        }

        couponListAdapter.setHeaderView(headerView);
        if (bean.getList() != null) {
            actListAdapter.setData(bean.getList());
        }
    }

    @Override
    public void receiveCouponsResult(Object bean, String id, Object tip, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, message);
            return;
        }

        // Marks only the first coupon with a matching id as held ("1"). The click handler claims
        // only when the state is empty or "2", so this row can no longer be claimed. An id that is
        // not in the list changes nothing.
        for (int i = 0; i < couponListAdapter.getDateSet().size(); i++) {
            if (couponListAdapter.getDateSet().get(i).getId().equals(id)) {
                couponListAdapter.getDateSet().get(i).setHave("1");
                couponListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 登录成功更新
     */
    @Subscribe(tags = {@Tag("login_success_update")}, thread = EventThread.MAIN_THREAD)
    public void onEventLoginUpdate(Boolean isOk) {
        // Waits 500 ms before requesting both lists again, delivering the result on the main
        // thread through RxSchedulers.ioMain(); no loading dialog is shown for this reload.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        presenter.couponsList(barId);
                        presenter.queryActivity(barId);
                    }
                }));
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
