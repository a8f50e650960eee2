/*
 * Lists the user's bound bank cards page by page and lets the user pick one, make one the default,
 * or unbind one. intData reads the "selectCard" extra, builds the adapter and requests the first
 * page. Every response lands in getCardListResult, which reads the isRefresh and isLoadMoreData
 * flags set by the refresh layout to decide whether to replace or append rows and how to move the
 * page index. Unbinding, setting a default and the "mine_bank_type_update" bus event all reset
 * index to 0 and reload, so the list is rebuilt from its first page.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.DialogPopwin;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BankCardListActivity extends BaseActivity<ModelPresenter> implements PresenterView.CardListView, PresenterView.UnBindView {

    //从列表选择是否选择银行卡
    boolean selectCard;
    private RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView ivIntroduce;//银行卡介绍
    private ImageView ivBack;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    private LinearLayout llAdd;
    /**
     * Next page to request. 0 fetches the first page; getCardListResult sets it to 1 after a first
     * page and adds one for each non-empty extra page.
     */
    private int index = 0;//页的index
    private int pageSize = 20; //每页的size
    /**
     * Set by pull-to-refresh and pull-up, and both cleared in getCardListResult; when both are
     * false, a response replaces the list.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_bank_card_list);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        recyclerView=(RecyclerView)findView(R.id.recyclerView);
        ivIntroduce=(ImageView)findView(R.id.iv_introduce);
        ivBack=(ImageView)findView(R.id.iv_back);
        layoutRefresh=(SmartRefreshLayout)findView(R.id.layout_refresh);
        ll_empty=(LinearLayout)findView(R.id.ll_empty);
        tv_tip=(TextView)findView(R.id.tv_tip);
        llAdd=(LinearLayout)findView(R.id.ll_add);
    }

    @Override
    protected void intData() {
        selectCard = getIntent().getBooleanExtra("selectCard", false);
        adapter=new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(BankCardListActivity.this));
        recyclerView.setAdapter(adapter);
        // getCardListResult closes this progress dialog as soon as any response arrives.
        SvgDialogLoadingManager.showProgressDialog(BankCardListActivity.this);
        getData();
    }

    private void getData() {
        // The result comes back through getCardListResult. For example, index 0 with pageSize 20
        // asks for the first twenty cards.
        presenter.cardList(index,pageSize);
    }
    private void getDataUnbind(String bankId) {
        presenter.unBind(bankId);
    }

    private void setDefaultBank(String Id, String isDefaultState) {
        presenter.setDefaultBank(Id, isDefaultState);
    }

    @Override public int getBarColor() { return R.color.color_f7f7f7; }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:finish();break;
            case R.id.iv_introduce:
                // Ignores a second tap within 1000 ms so only one introduction screen opens.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(this, BankCardIntroductionActivity.class));
                break;
            case R.id.ll_add:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(this, BankCardAddActivity.class));
                break;
        }
    }

    @Override
    protected void bindEvent() {
        ivIntroduce.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llAdd.setOnClickListener(this);

        // Outside selection mode a plain tap does nothing; editing is reached by a long press.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (selectCard) {
                //执行选择跳转
                RxBus.get().post("mine_bank_type_select", this.adapter.getData().get(position));
                finish();
            }
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            BankCardListBean.ListBean item = this.adapter.getData().get(position);
            List<String> list = new ArrayList<>();
            // A card whose isDefault is empty or anything other than "YES" also gets the
            // set-default option. For example, "NO" gives two options, while "YES" gives only
            // unbinding.
            if (TextUtils.isEmpty(item.getIsDefault()) || !item.getIsDefault().equals("YES")) {
                list.add("设为默认");
            }
            list.add("解除绑定");

            DialogPopwin dialogPopwin = new DialogPopwin(BankCardListActivity.this, list, (view1, which) -> {
                if (OnFastClickUtil.isFastDoubleClick(view1, 1000)) {
                    return;
                }
                // Matches on the chosen label rather than the index because the option list has
                // one or two entries depending on the card.
                if (list.get(which).equals("设为默认")) {
                    setDefaultBank(item.getId(),"YES");
                } else if (list.get(which).equals("解除绑定")) {
                    // Unbinding needs a second confirmation; getUnBindResult closes the loading
                    // dialog opened on confirm.
                    TipsDialog tipsDialog = new TipsDialog(BankCardListActivity.this, "解绑", "您是否要解绑银行卡，请确认？");
                    tipsDialog.setOnClickListener(isSubmit -> {
                        if (isSubmit) {
                            DialogLoadingManager.showProgressDialog(BankCardListActivity.this, "正在解绑");
                            getDataUnbind(item.getId());
                        }
                    });
                    tipsDialog.show();
                }
            });
            dialogPopwin.showTitle("编辑银行卡");
            dialogPopwin.show();
            // Returning true consumes the long press so it does not also fire the item click.
            return true;
        });
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a cancel event to the list so any press already under way on a row is
                // dropped before new rows arrive.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Closes the footer after at most two seconds; getCardListResult closes it sooner
                // when the response comes.
                layoutRefresh.finishLoadMore(2000);
                // Reuses the current index, which already points past the last loaded page. For
                // example, after one page index is 1, so the second page is requested.
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts from the first page; the response replaces the list and sets index to
                // 1.
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });

    }

    @Override
    public void getCardListResult(BankCardListBean bankBean, Object state, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // Both indicators are closed here, whichever request produced the response.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();
        // A null bean is treated as no cards: the empty hint shows when no cards are listed and
        // the server message is toasted.
        if (bankBean == null) {
            isLoadMoreData = false;
            isRefresh = false;
            // Rows already shown stay in place; the empty hint only appears if the list has none.
            if (adapter.getData().isEmpty()) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("你还没绑定银行卡快去绑定吧～");
            }
            ToastUtil.showToast(this, msg);
            return;
        }
        if (bankBean.getList() != null) {
            if (isLoadMoreData) {
                if (!bankBean.getList().isEmpty()) {
                    // The index only moves when the page had cards, so after an empty page the
                    // next pull asks for the same page again.
                    index++;
                    // Records the old last row before appending so it can be rebound, because each
                    // row's placeholder depends on whether it is the last one. For example, with
                    // 20 rows, row 19 is rebound after rows 20 to 39 are added.
                    int lastPosition = adapter.getItemCount() - 1;
                    adapter.addData(bankBean.getList());
                    if (lastPosition >= 0) {
                        adapter.notifyItemChanged(lastPosition);
                    }
                }
            } else {
                // Refresh and the initial or reset load do the same thing: index becomes 1 for the
                // next page, the empty hint follows the page size, and the page replaces all rows.
                if (isRefresh) {
                    index = 1;
                    if (bankBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没绑定银行卡快去绑定吧～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(bankBean.getList());
                } else {
                    index = 1;
                    if (bankBean.getList().size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        tv_tip.setText("你还没绑定银行卡快去绑定吧～");
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    adapter.setNewData(bankBean.getList());
                }
            }
        } else {
            // A response without a list shows the empty hint but leaves any existing rows in the
            // adapter.
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("你还没绑定银行卡快去绑定吧～");
        }

        // Cleared so the next response counts as a plain load unless a pull sets a flag again.
        isLoadMoreData = false;
        isRefresh = false;

    }
    @Override
    public void getUnBindResult(Object data, String id, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null data means the call failed. msg carries the text shown to the user.
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        ToastUtil.showToast(this, "解绑成功");
        // Clears the rows first so the reloaded first page replaces the list.
        adapter.setNewData(null);
        index=0;
        getData();


    }
    @Override
    public void setDefaultBankResult(Object data, String id, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        ToastUtil.showToast(this, "设置成功");
        // Resets to the first page so the new default mark is redrawn; because neither flag is
        // set, the reload replaces the rows.
        index=0;
        getData();//获取列表
    }
    /**
     * Runs on the main thread for the "mine_bank_type_update" tag; the Boolean payload is not
     * read.
     */
    @Subscribe(tags = {@Tag("mine_bank_type_update")}, thread = EventThread.MAIN_THREAD)
    public void onEventUpdate(Boolean string) {
        //再刷新下
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    // After a 500 ms timer, reloads from the first page, replacing the rows
                    // because neither flag is set.
                    index = 0;
                    getData();
                }));
    }


    /**
     * Binds each card row from the item_bank_card_list layout.
     */
    class RecyclerViewAdapter extends BaseQuickAdapter<BankCardListBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_bank_card_list);
        }
        @Override
        protected void convert(@NonNull BaseViewHolder helper, BankCardListBean.ListBean item) {
            // This adapter position is compared with the item count to find the last row.
            int position = helper.getAdapterPosition();
            // card background gradient by bank type
            int idResourceList = 0;
            // Bank types are grouped into five gradient backgrounds; any type not listed keeps 0.
            if (item.getBankType() == 1 || item.getBankType() == 2 || item.getBankType() == 3 || item.getBankType() == 7
                    || item.getBankType() == 10 || item.getBankType() == 11){
                idResourceList = R.drawable.shape_gradient_r8ff7666_fe5262;
            } else if (item.getBankType() == 6 || item.getBankType() == 12 || item.getBankType() == 13 || item.getBankType() == 9 || item.getBankType() == 4){
                idResourceList = R.drawable.shape_gradient_r83a8ccd_3863bf;
            } else if (item.getBankType() == 8){
                idResourceList = R.drawable.shape_gradient_r8f6a83b_fb8a44;
            } else if (item.getBankType() == 14){
                idResourceList = R.drawable.shape_gradient_r800aea2_038da9;
            } else if (item.getBankType() == 5){
                idResourceList = R.drawable.shape_gradient_r8ab56c4_88409d;
            }
            // This visibility depends on the row being last, which is why load-more rebinds the
            // previous last row.
            helper.setGone(R.id.view_placeholder,position == BankCardListActivity.this.adapter.getItemCount()-1);
            helper.setGone(R.id.tv_default, !TextUtils.isEmpty(item.getIsDefault()) && item.getIsDefault().equals("YES"));
            // Shows only the last four characters of the card number, so a number ending in 4321
            // shows "4321".
            helper.setText(R.id.tv_bank_name, item.getBankName()).setText(R.id.tv_bank_type, item.getBankTypeName()).
                    setText(R.id.tv_bank_number, item.getCardNumber().substring(item.getCardNumber().length()-4)).setBackgroundRes(R.id.rl_bank_content, idResourceList);

        }

    }
}
