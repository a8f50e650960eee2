/*
 * Shows one store product's details: an image banner with full-screen preview, title, price, a
 * struck-through old price and a description. It also lets the user change how many of that
 * product are selected, inside BarGoodsActivity. The product arrives as an argument from
 * newInstance. intData reads it, takes the host activity and requests the full details through the
 * presenter, and then barGoodsDetailsResult stores them and setData fills the views. Quantity taps
 * change the count on the passed product object and report it to the host through
 * changeSelectData. The host can push counts back through changeGoodsCount and clearGoodsCount. A
 * count above zero shows the minus/count/plus row, and a count of zero shows only the add button.
 */
package com.lanrilix.yetan.activity.barshopping;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.ImmersionBarEvent;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarGoodsDetailsBean;
import com.lanrilix.yetan.bean.BarGoodsListBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.previewlibrary.GPreviewBuilder;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 商品详情
 */
public class GoodsDetailsFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener,
        PresenterView.BarGoodsDetailsView {

    /**
     * The product passed in. Its count is the quantity shown and edited here, while the detail
     * fields come from bean.
     */
    private BarGoodsListBean.BarGoodsBean orgBean;

    /**
     * Host activity. Count changes and closing the fragment go through it, so the fragment works
     * only inside BarGoodsActivity.
     */
    private BarGoodsActivity activity;

    //定义变量
    private ImageView ivBack, ivIcon, ivReduce, ivIncrease;
    private TextView tvTitle, tvPrice, tvOldPrice, tvAdd, tvCount, tvDescription;
    private LinearLayout llOperation, llDescription;
    private XBanner banner;

    /**
     * Set only after a successful details response. setData reads it, so it must not run before
     * then.
     */
    BarGoodsDetailsBean bean;

    /**
     * Stores the product under the key "data", which intData reads back. The fragment needs to be
     * created this way, because otherwise getArguments returns null there.
     */
    public static GoodsDetailsFragment newInstance(BarGoodsListBean.BarGoodsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);

        GoodsDetailsFragment fragment = new GoodsDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_goods_details;
    }

    @Override
    protected void initView(View rootView) {
        ivBack = findView(R.id.iv_back);
        ivIcon = findView(R.id.iv_icon);
        banner = findView(R.id.banner);
        tvTitle = findView(R.id.tv_title);
        tvPrice = findView(R.id.tv_price);
        tvOldPrice = findView(R.id.tv_old_price);
        tvAdd = findView(R.id.tv_add);
        ivReduce = findView(R.id.iv_reduce);
        tvCount = findView(R.id.tv_count);
        ivIncrease = findView(R.id.iv_increase);
        llOperation = findView(R.id.ll_operation);
        tvDescription = findView(R.id.tv_description);
        llDescription = findView(R.id.ll_description);
        // The description row stays hidden until the details arrive with a non-empty description.
        llDescription.setVisibility(View.GONE);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDark())
                .autoDarkModeEnable(true)
                .keyboardEnable(isSupportKeyboard())
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    protected ImmersionBarEvent ImmersionBarStates() {
        return ImmersionBarEvent.cover;
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivIncrease.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // The cast fails if the fragment is attached to any other activity.
        activity = (BarGoodsActivity) getActivity();
        orgBean = (BarGoodsListBean.BarGoodsBean) getArguments().getSerializable("data");

        // The dialog is dismissed in barGoodsDetailsResult.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    private void getData() {
        presenter.barGoodsView(orgBean.getId());
    }

    private void setData() {
        setBannerData(bean.getResources());

        tvTitle.setText(bean.getName());
        tvPrice.setText("¥" + bean.getPrice());
        // The old price is shown only when it is higher than the current price. For example, an
        // old price of 59 against a price of 39 shows "¥59" struck through.
        if (!TextUtils.isEmpty(String.valueOf(bean.getOldPrice())) && bean.getOldPrice() > bean.getPrice()) {
            tvOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setText("¥" + bean.getOldPrice());
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 划线
        } else {
            tvOldPrice.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getProductDescribe())) {
            llDescription.setVisibility(View.GONE);
        } else {
            llDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(bean.getProductDescribe());
        }

        // The quantity comes from the product passed in, not from the details response.
        if (orgBean.getCount() > 0) {
            llOperation.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
            tvCount.setText(String.valueOf(orgBean.getCount()));
        } else {
            llOperation.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the host to keep this view in step with its own selection. It does nothing before
     * a product is set or when the id belongs to another product. A count of 0 brings back the add
     * button.
     */
    public void changeGoodsCount(String goodsId, int count) {
        if (orgBean == null || !goodsId.equals(orgBean.getId())) {
            return;
        }

        orgBean.setCount(count);

        tvCount.setText(String.valueOf(count));
        if (count == 0) {
            llOperation.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            llOperation.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike changeGoodsCount, this applies without an id check to whichever product is shown.
     */
    public void clearGoodsCount() {
        orgBean.setCount(0);
        tvCount.setText(String.valueOf(0));
        llOperation.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Each preview entry is given the on-screen bounds of the tapped view, since
     * getGlobalVisibleRect is called on that same view on every pass. The preview opens at the
     * tapped position.
     */
    private void setBannerData(List<BarGoodsDetailsBean.ResourcesBean> photos) {
        banner.setBannerData(R.layout.layout_mine_banner_imageview, photos);
        banner.setOnItemClickListener((banner, model, view, position) -> {
            List<FilesBean> url = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);

                FilesBean bean = new FilesBean();
                // The image path from the resource is appended to a fixed host prefix, the same
                // one the banner loader below uses.
                bean.setUrl("https://files.example" + photos.get(i).getXBannerUrl());
                bean.setmBounds(rect);
                url.add(bean);
            }

            GPreviewBuilder.from(Objects.requireNonNull(mContext))
                    .setData(url)
                    .setCurrentIndex(position)
                    .setUserFragment(PhotoFragment.class)
                    .setDrag(false, 0.3f)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start();//启动
        });
        // Each banner page's view comes from layout_mine_banner_imageview and is cast to
        // RoundedImageView. A flat colour fills it while loading and when loading fails.
        banner.loadImage((banner, model, view, position) -> {
            RoundedImageView imageView = (RoundedImageView) view;

            BarGoodsDetailsBean.ResourcesBean bean = (BarGoodsDetailsBean.ResourcesBean) model;

            Glide.with(mContext)
                    .load("https://files.example" + bean.getXBannerUrl())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into(imageView);
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The back button uses a 500 ms window in the fast-click helper, while the quantity
            // buttons use 300 ms. Taps the helper flags are ignored.
            if (OnFastClickUtil.isFastDoubleClick(v, 500)) {
                return;
            }

            activity.dismissFragment();
        } else if (v.getId() == R.id.tv_add) {
            if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                return;
            }

            // The add button only shows at count 0, so this normally takes the count from 0 to 1
            // and swaps in the quantity row.
            llOperation.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.GONE);

            orgBean.setCount(orgBean.getCount() + 1);

            tvCount.setText(String.valueOf(orgBean.getCount()));

            // Increases pass the tapped view and true, while decreases below pass a null view and
            // false.
            activity.changeSelectData(v, 0, true, orgBean);
        } else if (v.getId() == R.id.iv_reduce) {
            if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                return;
            }
            // The minus button is visible only while the count is above zero, and reaching 0 here
            // hides the row again.
            orgBean.setCount(orgBean.getCount() - 1);

            tvCount.setText(String.valueOf(orgBean.getCount()));
            if (orgBean.getCount() <= 0) {
                llOperation.setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
            }

            activity.changeSelectData(null, 0, false, orgBean);
        } else if (v.getId() == R.id.iv_increase) {
            if (OnFastClickUtil.isFastDoubleClick(v, 300)) {
                return;
            }

            orgBean.setCount(orgBean.getCount() + 1);

            tvCount.setText(String.valueOf(orgBean.getCount()));

            activity.changeSelectData(v, 0, true, orgBean);
        }
    }

    @Override
    public void barGoodsDetailsResult(BarGoodsDetailsBean bean, Object object, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();

        // On failure the message is shown and bean stays null, so the views keep their initial
        // state.
        if (bean == null) {
            ToastUtil.showToast(mContext, msg);
            return;
        }
        // The result must be stored before setData runs, because setData reads the field.
        this.bean = bean;

        setData();
    }

    @Override
    public int getBarColor() {
        return android.R.color.transparent;
    }

}
