/*
 * Shows the signed-in user's registered vehicles and lets the user delete them or open a screen to
 * add another. intData wires a RecyclerViewAdapter to the list and asks the presenter for the
 * vehicles. The presenter answers through driveLicenseListResult, which fills the adapter. A long
 * press opens a one-item menu that calls delVehicle. delVehicleResult then removes the matching
 * row, updates the add button and posts the remaining count on RxBus. The adapter's row list is
 * the only state these methods share, and setAddButtonState reads its size.
 */
package com.lanrilix.yetan.activity.mine.carverify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CarListBean;
import com.lanrilix.yetan.bean.VerifyVehicleBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets its presenter from getMyPresenter and receives results through the
 * PresenterView.CarListView callbacks.
 */
public class CarListActivity extends BaseActivity<ModelPresenter> implements PresenterView.CarListView {
    private RecyclerView recyclerView;
    private TextView tvAdd;
    private ImageView ivBack;
    private RecyclerViewAdapter adapter;

    /**
     * Filled from the "userBean" intent extra in intData.
     */
    UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_list);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        tvAdd = findView(R.id.tv_add);
        ivBack = findView(R.id.iv_back);

        tvAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    protected void intData() {
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");

        adapter = new RecyclerViewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The loading dialog opened here is closed in driveLicenseListResult, on both success and
        // failure.
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.driveLicenseList();
    }

    /**
     * Caps the list at three vehicles: with 3 or more rows the add button is dimmed to half alpha
     * and stops taking clicks, and below 3 it is restored.
     */
    private void setAddButtonState() {
        if (adapter.getData().size() >= 3) {
            tvAdd.setAlpha(0.5F);
            tvAdd.setClickable(false);
        } else {
            tvAdd.setAlpha(1.0F);
            tvAdd.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                startActivity(new Intent(this, CarAuthActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void bindEvent() {
        // Uses the adapter created in intData, so it must run after intData.
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            List<String> lists = new ArrayList<>();
            lists.add("删除");
            DialogPopwin popwin = new DialogPopwin(CarListActivity.this, lists, (view1, position1) -> {
                if (lists.get(position1).equals("删除")) {
                    // The lambda's own parameter is named adapter, so the field is reached through
                    // this.adapter. The row id comes from the position captured by the outer
                    // long-click callback.
                    presenter.delVehicle(this.adapter.getData().get(position).getId());
                    DialogLoadingManager.showProgressDialog(CarListActivity.this, "正在删除");
                }
            });
            popwin.showTitle("编辑车辆");
            popwin.show();
            return true;
        });
    }

    @Subscribe(
            tags = {@Tag("mine_car_verify")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventCarVerify(String mineCarVerify) {
        finish();
    }

    @Override
    public void delVehicleResult(Object bean, String vehicleId, Object obj, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null bean means the delete failed; the list is left unchanged and errorMsg is shown.
        if (bean == null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getId().equals(vehicleId)) {
                    adapter.getData().remove(i);
                    adapter.notifyItemRemoved(i);
                    // When the deleted row was the last one, the new last row is rebound so
                    // convert hides its divider. For example, with 3 rows, deleting index 2 leaves
                    // size 2, so i == size and row 1 is refreshed.
                    if (i > 0 && i == adapter.getData().size()) {
                        adapter.notifyItemChanged(i - 1);
                    }
                    setAddButtonState();
                    break;
                }
            }
            // Posted whether or not a row matched, and carries the number of vehicles left.
            RxBus.get().post("mine_car_verify_not", adapter.getData().size());
        }
    }

    @Override
    public void driveLicenseListResult(CarListBean bean, Object obj, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        // A null or empty list leaves the adapter and the add button as they were.
        if (bean.getList() != null && !bean.getList().isEmpty()) {
            adapter.setNewData(bean.getList());
            setAddButtonState();
        }
    }

    @Override
    public void driveLicenseListByPinResult(CarListBean bean, Object obj, String errorMsg) {

    }


    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    static class RecyclerViewAdapter extends BaseQuickAdapter<VerifyVehicleBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_car_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VerifyVehicleBean item) {
            // The divider is shown on every row except the last.
            helper.setGone(R.id.view_divider, helper.getAdapterPosition() != getItemCount() - 1)
                    .setText(R.id.tv_name, item.getModel())
                    .setText(R.id.tv_type, item.getVehicleType());
        }
    }
}
