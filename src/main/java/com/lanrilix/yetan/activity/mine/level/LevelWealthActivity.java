/*
 * Shows a wealth-level screen for either the signed-in user or another user named by the "pin"
 * extra. intData shows a loading dialog and sends one presenter request, choosing the own-user or
 * other-user call by comparing pins. The presenter answers through getWealthDetailResult, which
 * hides the dialog and fills the title, current value, level, next-level distance, progress and
 * badge animation. A level number of 0 hides the level block instead. The badge animation is
 * decoded from the network and stopped in onDestroy if it is still running.
 */
package com.lanrilix.yetan.activity.mine.level;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.LevelWealthBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class LevelWealthActivity extends BaseActivity<ModelPresenter> implements PresenterView.WealthDetailView{

    private TextView tvTitle;
    private TextView tvWealthValue;
    private TextView tvLevel;
    private TextView tvDistanceLevel;
    private TextView tvDistanceValue;
    private View viewDottedLine;
    private RelativeLayout rlLevel;
    private ProgressBar progressBar;
    private SVGAImageView svgView;
    /**
     * Identifier of the user whose wealth is shown; getData compares it with the signed-in user's
     * pin.
     */
    String pin;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_level_weath);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        viewDottedLine = findView(R.id.view_dotted_line);
        rlLevel = (RelativeLayout) findView(R.id.rl_level);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        svgView = (SVGAImageView) findView(R.id.svgView);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvWealthValue = (TextView) findView(R.id.tv_wealth_value);
        tvLevel = (TextView) findView(R.id.tv_level);
        tvDistanceValue = (TextView) findView(R.id.tv_distance_value);
        tvDistanceLevel = (TextView) findView(R.id.tv_distance_level);
    }

    @Override
    protected void intData() {
        pin = getIntent().getStringExtra("pin");

        //使用软件绘制层，以便虚线正常显示
        viewDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        getData();
    }

    private void getData(){

        SvgDialogLoadingManager.showProgressDialog(this);
        // String.equals returns false for a null argument, so a missing pin extra takes the
        // other-user branch with a null pin.
        if (MyApplication.getApplication().getUserPin().equals(pin)){
            presenter.wealthDetail();
        }else {
            presenter.otherWealthDetail(pin);
        }
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    /**
     * Activity 销毁时，停止 SVGA 动画
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (svgView != null && svgView.isAnimating()) {
            svgView.stopAnimation();
        }
    }

    /**
     * Shows the view at once, appends the relative icon path to a fixed host and decodes it
     * asynchronously. The drawable is set and playback starts only when onComplete delivers the
     * entity. A malformed URL is only logged.
     */
    protected void loadAnimation(String url) {
        svgView.setVisibility(View.VISIBLE);
        try {
            URL url2 = new URL("https://upload.example"+url);
            SVGAParser.Companion.shareParser().decodeFromURL(url2, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                    svgView.setImageDrawable(drawable);
                    svgView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getWealthDetailResult(LevelWealthBean bean, Object data, String info) {
        // This comes before any early return, so every response dismisses the loading dialog,
        // including a failed one.
        SvgDialogLoadingManager.dismissProgressDialog();
        // A null bean signals failure, and info carries the message to show.
        if (bean == null){
            ToastUtil.showToast(this, info);
            return;
        }


        // Level 0 hides the whole level block and skips the texts, progress and animation.
        if (bean.getNum() == 0){
            rlLevel.setVisibility(View.GONE);
            return;
        }

        tvTitle.setText(bean.getAlias());
        tvWealthValue.setText(String.format("当前财富值 %s", bean.getConsumeAmount()));
        tvLevel.setText(String.format("LV.%s", bean.getNum()));

        // Only the exact string "YES" marks the top level. Null, empty or any other value shows
        // the next-level label (current level + 1), the remaining amount and the progress.
        if (TextUtils.isEmpty(bean.getIsMax()) || !bean.getIsMax().equals("YES")){
            tvDistanceLevel.setVisibility(View.VISIBLE);
            tvDistanceValue.setText(String.format("距离升级还需 %s 财富值", bean.getNextDiff()));
            tvDistanceLevel.setText(String.format("LV.%s", bean.getNum() + 1));
            // Progress is the share of the current level band already covered: (consume - reach) /
            // (consume + nextDiff - reach) * 100. Example: consume 1500, reach 1000 and nextDiff
            // 500 give 500 / 1000 * 100 = 50. The double cast makes the division fractional before
            // scaling.
            progressBar.setProgress((int) (((bean.getConsumeAmount() - bean.getReachValue()) / ((double) (bean.getConsumeAmount() + bean.getNextDiff() - bean.getReachValue()))) * 100));
        }else {
            // At the top level the progress bar is not set here and keeps its layout value; only
            // the texts change.
            tvDistanceLevel.setVisibility(View.GONE);
            tvDistanceValue.setText("当前等级已达到最大等级");
        }

        // Runs in both branches, so the badge also animates at the top level.
        loadAnimation(bean.getIcon());

    }


}
