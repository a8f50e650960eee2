/*
 * Shows the progress of a single refund, identified by the "id" intent extra. intData prepares the
 * list and shows a loading dialog, then asks the presenter for the refund detail. The presenter
 * answers through getRefundDetailResult, which fills the summary fields and builds a timeline of
 * two or three nodes for RecyclerViewAdapter. The platform audit status decides the outcome: the
 * bank step is added, the refund is shown as refused, or the merchant step is left pending. The
 * node type set here picks which row views convert shows.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.RefundDetailBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.RefundDetailView {
    /**
     * Refund id taken from the intent and passed unchanged to the presenter.
     */
    String id;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private TextView tvRefundMoney;
    private TextView tvRefundAccount;
    private TextView tvRefundTime;
    private RelativeLayout rlAccount;

    private RecyclerViewAdapter adapter;
    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_refund_details);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        tvRefundAccount = (TextView) findViewById(R.id.tv_refund_account);
        tvRefundTime = (TextView) findViewById(R.id.tv_refund_time);
        ivBack = findViewById(R.id.iv_back);
        rlAccount = findViewById(R.id.rl_account);

        ivBack.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        id = getIntent().getStringExtra("id");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Turns off the list's own nested scrolling, so scrolling is handled by the container
        // around it.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // The dialog is closed at the start of getRefundDetailResult, on both the success and the
        // failure path.
        SvgDialogLoadingManager.showProgressDialog(this);
        getRefundDetailData();
    }

    private void getRefundDetailData() {
        presenter.getRefundDetail(id);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void getRefundDetailResult(RefundDetailBean data, Object object, String message) {
        // Dismissing before the null check closes the dialog even when the method returns early.
        SvgDialogLoadingManager.dismissProgressDialog();
        // Null data means the request failed; the message is shown and the summary fields keep
        // their layout contents.
        if (data == null) {
            ToastUtil.showToast(this, message);
            return;
        }

        detailBean = data;
        // The amount gets a yuan sign prefix, so an amount of 25.00 shows as ￥25.00.
        tvRefundMoney.setText("￥" + detailBean.getRefundAmount());
        tvRefundAccount.setText(detailBean.getBackAccount());
        tvRefundTime.setText(detailBean.getArrivalTime());
        List<RefundDetailBean.ListBean> list = new ArrayList<>();
        // First node: the submitted application, marked done and stamped with the refund time.
        RefundDetailBean.ListBean listBean = new RefundDetailBean.ListBean();
        listBean.setType(1);
        listBean.setSuccess(true);
        listBean.setTime(detailBean.getRefundTime());
        listBean.setTitle("退款申请已提交");
        list.add(listBean);
        // Second node is the merchant step. It is added to the list before its fields are set,
        // which works because the list holds the same object that the branches below fill before
        // setNewData.
        RefundDetailBean.ListBean listBean2 = new RefundDetailBean.ListBean();
        listBean2.setType(2);
        list.add(listBean2);

        // A null or empty status means the merchant has not acted yet. Otherwise "YES" adds the
        // bank node, "NO" shows a refusal, and any other value falls back to pending.
        if (!TextUtils.isEmpty(detailBean.getPlatformAudiStatus())) {
            listBean2.setSuccess(true);
            listBean2.setTime(detailBean.getPlatformAudiTime());
            listBean2.setTitle("商户处理完成");
            listBean2.setDescription(detailBean.getPlatformExplain());
            // The bank node is built for every non-empty status but is added to the list only on
            // "YES".
            RefundDetailBean.ListBean listBean3 = new RefundDetailBean.ListBean();
            listBean3.setType(3);
            listBean3.setTitle(detailBean.getRefundName());
            listBean3.setDescription(detailBean.getBankExplain());
            listBean3.setSuccess(true);
            if (detailBean.getPlatformAudiStatus().equals("YES")) {
                // hasLine feeds the view_line visibility call in convert, drawing the link from
                // this node to the bank node below it.
                listBean2.setHasLine(true);
                list.add(listBean3);
            } else if (detailBean.getPlatformAudiStatus().equals("NO")) {
                // A refusal overwrites the platform explanation set above, zeroes the displayed
                // amount and hides the account row.
                listBean2.setDescription("商户已拒绝你的退款申请");
                tvRefundTime.setText("商户已拒绝你的退款申请");
                tvRefundMoney.setText("￥0");
                rlAccount.setVisibility(View.GONE);
            } else {
                // An unrecognised status reverts the merchant node to pending and clears the
                // description set above.
                listBean2.setSuccess(false);
                listBean2.setTitle("商户处理中");
                listBean2.setDescription("");
            }

        } else {
            // The merchant node stays pending, with no time or description.
            listBean2.setSuccess(false);
            listBean2.setTitle("商户处理中");
        }

        // Replaces the adapter data as a whole, so a second result does not duplicate nodes.
        adapter.setNewData(list);
    }

    /**
     * Last refund detail received; it is set in getRefundDetailResult.
     */
    RefundDetailBean detailBean;

    /**
     * Static nested adapter, so it holds no reference to the activity. Each row is one timeline
     * node laid out from item_refund_details.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<RefundDetailBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_refund_details);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, RefundDetailBean.ListBean item) {
            // Submission node: the node colour is fixed green whatever the success flag says, and
            // the placeholder and content views get setGone with false.
            if (item.getType() == 1) {
                holder.setGone(R.id.view_placeholder, false)
                        .setGone(R.id.tv_content, false)
                        .setImageResource(R.id.iv_node, R.color.color_24c544)
                        .setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_time, item.getTime());
            } else if (item.getType() == 2) {
                // Merchant node: green when success is set, grey otherwise, with hasLine passed to
                // the view_line call.
                holder.setGone(R.id.view_line, item.isHasLine())
                        .setImageResource(R.id.iv_node, item.isSuccess() ? R.color.color_24c544 : R.color.color_bbbbbb)
                        .setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_time, item.getTime())
                        .setText(R.id.tv_content, item.getDescription());
            } else if (item.getType() == 3) {
                // Bank node: no time is shown. An item whose type is not 1, 2 or 3 leaves the row
                // views as they were inflated or recycled.
                holder.setGone(R.id.tv_time, false)
                        .setGone(R.id.view_line, false)
                        .setImageResource(R.id.iv_node, item.isSuccess() ? R.color.color_24c544 : R.color.color_bbbbbb)
                        .setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_content, item.getDescription());
            }
        }
    }
}
