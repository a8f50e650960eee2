/*
 * Shows goods as two linked lists, categories and one flat goods list, which initData fills
 * together from the hosting BarGoodsActivity. Tapping a category marks it selected and scrolls the
 * goods list to that category's first item. That position is found by adding up the goods counts
 * of the categories before it. The plus and minus buttons on each goods row change that item's
 * count in place and report the change to the activity, which can push counts back through
 * setChangeData. nextPosition and mShouldScroll carry a pending scroll from scrollToNextShotDate
 * to the scroll listener.
 */
package com.lanrilix.yetan.activity.barshopping;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarGoodsListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BarGoodsFragment extends BaseFragment<ModelPresenter> {
    private BarGoodsActivity activity;
    private RecyclerView rcyType;
    private RecyclerView rcyGoods;
    private TextView tv_tip;
    private TypeRecyclerViewAdapter typeAdapter;
    private GoodsRecyclerViewAdapter goodsAdapter;

    /**
     * Index in the goods list that a category tap wants at the top; the category click handler
     * writes it, and scrollToNextShotDate and the scroll listener read it.
     */
    private int nextPosition;//要滚动到的商品位置
    /**
     * Set when a smooth scroll can only bring the target in from below, so that the listener
     * finishes the move once scrolling stops.
     */
    private boolean mShouldScroll;

    public static BarGoodsFragment newInstance() {
        Bundle args = new Bundle();
        BarGoodsFragment fragment = new BarGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        rcyType = findView(R.id.rcy_type);
        rcyGoods = findView(R.id.rcy_goods);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // The cast requires this fragment to be hosted by BarGoodsActivity; the goods adapter
        // calls back into it to open details and report count changes.
        activity = (BarGoodsActivity) getActivity();

        typeAdapter = new TypeRecyclerViewAdapter();
        goodsAdapter = new GoodsRecyclerViewAdapter();
        rcyType.setLayoutManager(new LinearLayoutManager(mContext));
        rcyGoods.setLayoutManager(new LinearLayoutManager(mContext));
        rcyType.setAdapter(typeAdapter);
        rcyGoods.setAdapter(goodsAdapter);
    }

    /**
     * Both lists must be non-null. The empty-goods tip depends only on the goods list, so
     * categories still show while the tip is visible.
     */
    public void initData(List<BarGoodsListBean> typeBeans, List<BarGoodsListBean.BarGoodsBean> goodsBeans) {
        tv_tip.setVisibility(goodsBeans.isEmpty() ? View.VISIBLE : View.GONE);

        typeAdapter.setNewData(typeBeans);
        goodsAdapter.setNewData(goodsBeans);
    }

    @Override
    protected void bindEvent() {
        rcyGoods.setOnScrollListener(new RcvScrollListener());
        goodsAdapter.setOnItemClickListener((adapter1, view, position) -> activity.openGoodsDetailsView(goodsAdapter.getData().get(position)));
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * 滚动
     */
    private void scrollToNextShotDate() {
        // Picks how to bring nextPosition to the top. Example: with items 4 to 9 visible and a
        // target of 6, the target is child 6 - 4 = 2 on screen, and scrolling by that child's top
        // lifts it to the top edge. smoothScrollToPosition alone handles a target above the
        // window, since that lands it at the top. A target below the window only reaches the
        // bottom edge, hence the deferred correction.
        LinearLayoutManager manager = (LinearLayoutManager) rcyGoods.getLayoutManager();
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (nextPosition < firstItem) {
            rcyGoods.smoothScrollToPosition(nextPosition);
        } else if (nextPosition <= lastItem) {
            int top = rcyGoods.getChildAt(nextPosition - firstItem).getTop();
            rcyGoods.smoothScrollBy(0, top);
        } else {
            //目标在可见区域之后,滚动停止后再判断是否需要滑动到指定位置
            mShouldScroll = true;
            rcyGoods.smoothScrollToPosition(nextPosition);
        }
    }

    private class RcvScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs once per pending scroll: the flag is cleared first, then the target's index
            // among the visible children is recomputed. The bounds check skips the final nudge if
            // the target is still not laid out.
            if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                mShouldScroll = false;
                LinearLayoutManager manager = (LinearLayoutManager) rcyGoods.getLayoutManager();
                int position = nextPosition - manager.findFirstVisibleItemPosition();
                if (position >= 0 && position < rcyGoods.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = rcyGoods.getChildAt(position).getTop();
                    //最后的移动
                    rcyGoods.smoothScrollBy(0, top);
                }
            }
        }
    }

    //商品分类
    class TypeRecyclerViewAdapter extends BaseQuickAdapter<BarGoodsListBean, BaseViewHolder> {
        public TypeRecyclerViewAdapter() {
            super(R.layout.item_bar_goods_type);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BarGoodsListBean item) {
            int position = helper.getAdapterPosition();
            TextView name = helper.getView(R.id.tv_name);
            TextPaint paint = name.getPaint();//获得画笔

            name.setText(item.getName());

            // Rows are recycled, so both branches set the background and the bold flag; otherwise
            // a reused row could keep the look of a previously selected category.
            if (item.isSelect()) {
                helper.setBackgroundColor(R.id.rl_root, getResources().getColor(R.color.white));
                paint.setFakeBoldText(true);
            } else {
                helper.setBackgroundColor(R.id.rl_root, getResources().getColor(R.color.color_eeeeee));
                paint.setFakeBoldText(false);
            }

            helper.setOnClickListener(R.id.rl_root, v -> {
                // Taps on the same view within 300 ms are ignored.
                if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                    return;
                }

                // Walks all categories in order, selecting each one whose name matches the tapped
                // one and deselecting the rest. isSelect stays true only until the first match, so
                // nextPos sums the goods counts of the categories before it. Example: counts 3, 2
                // and 4 with a tap on the third give nextPos 3 + 2 = 5. A matched category with no
                // goods sets nextPos to -1.
                boolean isSelect = true;
                int nextPos = 0;
                for (BarGoodsListBean mlistBean : getBarGoodsFragment().typeAdapter.getData()) {
                    if (mlistBean.getName().equals(item.getName())) {
                        mlistBean.setSelect(true);
                        if (mlistBean.getGoodsBeans() == null || mlistBean.getGoodsBeans().isEmpty()) {
                            nextPos = -1;
                        }
                        isSelect = false;
                    } else {
                        mlistBean.setSelect(false);
                        if (isSelect) {
                            nextPos += mlistBean.getGoodsBeans().size();
                        }
                    }
                }

                getBarGoodsFragment().typeAdapter.notifyDataSetChanged();

                // The offset fits the goods list only when that list holds each category's goods
                // back to back in category order; -1 means no scroll.
                getBarGoodsFragment().nextPosition = nextPos;
                LogUtil.e("aaa", "" + nextPos);
                if (nextPos != -1) {
                    scrollToNextShotDate();
                }
            });
        }
    }

    /**
     * Lets the inner adapters' lambdas reach the enclosing fragment's fields explicitly.
     */
    private BarGoodsFragment getBarGoodsFragment() {
        return BarGoodsFragment.this;
    }

    //商品
    class GoodsRecyclerViewAdapter extends BaseQuickAdapter<BarGoodsListBean.BarGoodsBean, BaseViewHolder> {
        /**
         * Each row binds one goods item whose count lives on the item itself, so the buttons
         * change the bound object and the activity receives that same instance.
         */
        public GoodsRecyclerViewAdapter() {
            super(R.layout.item_bar_goods);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BarGoodsListBean.BarGoodsBean item) {
            int position = helper.getAdapterPosition();
            ImageView iv_reduce = helper.getView(R.id.iv_reduce);
            TextView tvCount = helper.getView(R.id.tv_count);

            // Loads the first entry of the item's resources appended to a fixed base URL, so every
            // goods item needs at least one resource; a grey colour shows while loading and on
            // error.
            Glide.with(mContext).load("https://files.example" + item.getResources().get(0)
                    .getContent()).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into((ImageView) helper.getView(R.id.iv_icon));

            //加上中化线
            TextView tvOldPrice = helper.getView(R.id.tv_old_price);
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The placeholder view shows only on the last row, and the struck-through old price
            // stays visible when it is above the current price. The minus button and count are
            // made invisible rather than gone at zero, so they keep their space in the row.
            helper.setGone(R.id.view_placeholder, position == getItemCount() - 1)
                    .setGone(R.id.tv_old_price, !TextUtils.isEmpty(String.valueOf(item.getOldPrice())) && item.getOldPrice() > item.getPrice())
                    .setVisible(R.id.iv_reduce, item.getCount() > 0)
                    .setVisible(R.id.tv_count, item.getCount() > 0)
                    .setText(R.id.tv_title, item.getName())
                    .setText(R.id.tv_price, "¥" + item.getPrice())
                    .setText(R.id.tv_old_price, "¥" + item.getOldPrice())
                    .setText(R.id.tv_count, String.valueOf(item.getCount()));

            helper.setOnClickListener(R.id.iv_reduce, v -> {
                if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                    return;
                }
                // Updates the count and its views directly instead of rebinding the row; when the
                // count reaches zero, the count and the minus button are hidden again.
                item.setCount(item.getCount() - 1);
                tvCount.setText(String.valueOf(item.getCount()));
                if (item.getCount() == 0) {
                    tvCount.setVisibility(View.INVISIBLE);
                    iv_reduce.setVisibility(View.INVISIBLE);
                }
                // Reports the decrease with a null view, whereas the increase passes the tapped
                // view; the activity gets the item whose count was just changed.
                getBarGoodsFragment().activity.changeSelectData(null, 2, false, item);
            });

            helper.setOnClickListener(R.id.iv_increase, v -> {
                if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                    return;
                }
                // Caps the count at 999; a tap at the cap does nothing and sends no update.
                if (item.getCount() >= 999) {
                    return;
                }
                item.setCount(item.getCount() + 1);
                tvCount.setText(String.valueOf(item.getCount()));
                tvCount.setVisibility(View.VISIBLE);
                iv_reduce.setVisibility(View.VISIBLE);

                getBarGoodsFragment().activity.changeSelectData(v, 2, true, item);
            });
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bar_goods_layout;
    }

    /**
     * 条目选中后刷新数据
     */
    public void setChangeData(String goodId, int count) {
        // Updates only the first goods item with a matching id and redraws just that row; goodId
        // must be non-null, and an unknown id leaves the list unchanged.
        for (int i = 0; i < goodsAdapter.getData().size(); i++) {
            if (goodId.equals(goodsAdapter.getData().get(i).getId())) {
                goodsAdapter.getData().get(i).setCount(count);
                goodsAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
