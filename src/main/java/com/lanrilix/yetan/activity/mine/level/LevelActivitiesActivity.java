/*
 * Shows an activity-level screen: a level badge animation, a progress bar toward the next level, a
 * line with the remaining value, and a vertical list of task rows. The base activity hooks drive
 * setup: initView binds the views, and intData reads the "pin" extra and fills everything from the
 * fixed values in testData. Each row shows the same fixed labels, and tapping its button toasts
 * the button text with the row index. The badge animation is fetched from the network and stopped
 * in onDestroy if it is still running.
 */
package com.lanrilix.yetan.activity.mine.level;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LevelActivitiesActivity extends BaseActivity<ModelPresenter> {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SVGAImageView svgView;
    private TextView tvLevel;
    private TextView tvDistanceValue;
    private RecyclerViewAdapter adapter;
    /**
     * User identifier read from the launching intent's "pin" extra; null if the extra is absent.
     */
    String pin;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_level_activities);
        ImmersionBar.setStatusBarView(this, findViewById(R.id.immersion_status_bar_view));
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findView(R.id.progressBar);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        svgView = (SVGAImageView) findView(R.id.svgView);
        tvLevel = (TextView) findView(R.id.tv_level);
        tvDistanceValue = (TextView) findView(R.id.tv_distance_value);

    }

    @Override
    protected void intData() {
        pin = getIntent().getStringExtra("pin");

        // The adapter must be created and attached before testData runs, because testData calls
        // setNewData on it.
        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        testData();
    }

    /**
     * Fills the screen with fixed values. Twelve empty strings give twelve rows, since convert
     * ignores the item and writes fixed labels. Progress is 1500 / 5000.0 * 100 = 30; the double
     * literal keeps the division from truncating to 0 before scaling.
     */
    private void testData(){
        String[] item = {"", "", "", "", "", "", "", "", "", "", "", ""};
        List<String> testList = Arrays.asList(item);
        adapter.setNewData(testList);

        // The path is relative; loadAnimation prefixes it with a fixed host before decoding.
        loadAnimation("/res/de0c3130265d4fbf8ca2a0eb39fafd21.svga");
        progressBar.setProgress((int) (1500 / 5000.0 * 100));
        tvDistanceValue.setText(String.format("距离升级还需 %s 活跃值", 800));
        tvLevel.setText(String.format("LV.%s", 5));
    }

    private void getData(){
        SvgDialogLoadingManager.showProgressDialog(this);
        if (MyApplication.getApplication().getUserPin().equals(pin)){

        }else {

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
        // The null check covers a view field that was never assigned; isAnimating limits
        // stopAnimation to an animation that is actually playing.
        if (svgView != null && svgView.isAnimating()) {
            svgView.stopAnimation();
        }
    }

    /**
     * Makes the view visible at once, then decodes the SVGA file asynchronously through the shared
     * parser. The drawable is set and playback starts only in onComplete, so the view stays
     * visible but empty until decoding finishes. A malformed URL is only logged.
     */
    protected void loadAnimation(String url) {
        svgView.setVisibility(View.VISIBLE);
        try {
            URL url2 = new URL("https://upload.example"+url);
            SVGAParser.Companion.shareParser().decodeFromURL(url2, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    // An empty dynamic entity applies no text or image overrides to the animation.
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

    class RecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_level_activities_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, String bean) {
            int position = holder.getAdapterPosition();
            // The flag passed to setGone is true for every row except the last (with 12 rows,
            // false only at position 11), so the placeholder is treated differently on the final
            // row. Reading the outer adapter field requires this class to be non-static.
            holder.setGone(R.id.view_placeholder, position != (adapter.getItemCount() - 1))
                    .setText(R.id.tv_content, "查看谁看过我")
                    .setText(R.id.tv_state, "活跃值50")
                    .setText(R.id.tv_receive, "未达成")
                    .setTextColor(R.id.tv_receive, getResources().getColor(R.color.white))
                    .setBackgroundRes(R.id.tv_receive, R.drawable.shape_r15_solid_fcbc5b);
            // The listener captures position as it was at bind time; the toast shows the button
            // text, two spaces and that index.
            holder.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    ToastUtil.showToast(LevelActivitiesActivity.this, textView.getText().toString() + "  " + position);
                }
            });
        }
    }

    @Override
    public int getBarColor() {
        // This is a color resource id, not an ARGB color value.
        return android.R.color.transparent;   //返回透明色
    }
}
