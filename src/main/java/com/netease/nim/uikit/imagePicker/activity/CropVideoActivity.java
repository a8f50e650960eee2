/*
 * Lets the user pick a segment of a local video and returns it as a clipped and then compressed
 * file. intData reads the "url" extra and the duration in ms, then initEditVideo builds the
 * thumbnail strip and range bar, and initPlay starts looping playback. The strip's scroll listener
 * and the range bar's listener both keep leftProgress and rightProgress as absolute ms in the
 * video. A 1 ms polling Runnable and a moving cursor animation keep playback inside that range.
 * Confirm runs FfmpegTool clipping and then compression on a thread pool and sets the result path
 * under "cropPath".
 */
package com.netease.nim.uikit.imagePicker.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.videoRangeBar.EditSpacingItemDecoration;
import com.basic.modular.view.videoRangeBar.ExtractFrameWorkThread;
import com.basic.modular.view.videoRangeBar.ExtractVideoInfoUtil;
import com.basic.modular.view.videoRangeBar.PictureUtils;
import com.basic.modular.view.videoRangeBar.RangeSeekBar;
import com.basic.modular.view.videoRangeBar.VideoEditInfo;
import com.esay.ffmtool.FfmpegTool;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.imagePicker.adapter.VideoEditAdapter;
import com.netease.nim.uikit.imagePicker.utils.UIUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropVideoActivity extends BaseActivity {
    private static final String TAG = "CropVideoActivity";
    private VideoView mVideoView;
    private RecyclerView mRecyclerView;
    private ImageView positionIcon;
    private RangeSeekBar seekBar;
    /**
     * A directory, not a file: crop_video creates it if missing and writes each clip inside it.
     */
    private String OutMoviePath;//剪辑输出
    private String OutPutFileDirPath;
    /**
     * Total video length in ms; it decides whether the whole video fits in the range bar or the
     * strip must scroll.
     */
    private long duration;
    private int lastScrollX;
    private boolean isSeeking;
    /**
     * Ms offset that matches how far the thumbnail strip is scrolled; range bar values are
     * relative to the visible window, so this is added to them.
     */
    private long scrollPos = 0;
    private ValueAnimator animator;
    /**
     * Pixel padding from R.dimen.mm_30 on each side of the strip; it is also the cursor's left
     * origin.
     */
    private int startDistance;
    /**
     * Start of the selected segment in absolute video ms; playback loops back here and clipping
     * starts here.
     */
    private long leftProgress;
    /**
     * End of the selected segment in absolute ms; polling seeks back to leftProgress once playback
     * reaches it.
     */
    private long rightProgress;
    private int thumbnailsCount;
    private float averageMsPx;//每px所占用的ms毫秒
    private float averagePxMs;//每毫秒所占的px
    /**
     * Visible strip width in px: screen width minus startDistance on both sides.
     */
    private int mMaxWidth;
    private String path;
    private TextView confirm;
    private TextView cancel;
    private VideoEditAdapter videoEditAdapter;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private FfmpegTool ffmpegTool;
    //视频截取片段小于10秒
    static final long MAX_CUT_DURATION = 10000L;
    //视频截取片段最小间隔3秒
    private static final long MIN_CUT_DURATION = 3000L;//最小剪辑时间3s
    //整个View的宽度（除去左右两边空余的）可显示的缩略图的数量
    private static final int MAX_COUNT_RANGE = 10;  //seekBar的区域内一共有10个视图
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Runs the clip task and then the compress task off the UI thread; onDestroy shuts it down.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Turns horizontal scrolling of the thumbnail strip into a ms offset and shifts the selection
     * by it.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull  RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, seeking to the new start ends in onSeekComplete, which
            // restarts playback because isSeeking is false here.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSeeking = false;
                mVideoView.seekTo((int) (leftProgress));
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSeeking = false;
            int scrollX = getScrollXDistance();
            // With the first item's left edge at startDistance, getScrollXDistance returns
            // -startDistance, so this case means the strip is at its start.
            if (scrollX == -startDistance) {
                scrollPos = 0;
            } else {
                isSeeking = true;
                // Example: strip scrolled 200 px with averageMsPx 10 gives 2000 ms, so a bar
                // selection of 0..10000 becomes 2000..12000.
                scrollPos = (long) (averageMsPx * (startDistance + scrollX));
                leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                rightProgress = seekBar.getSelectedMaxValue() + scrollPos;
            }
            lastScrollX = scrollX;
        }
    };
    /**
     * Receives thumbnails the extraction thread posts and adds them to the adapter on the main
     * thread.
     */
    private final MainHandler mUIHandler = new MainHandler(this);
    /**
     * Bar values cover only the visible window, so scrollPos is added. isSeeking stays true while
     * dragging so seek completions do not restart playback mid-drag.
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isPressed, RangeSeekBar.Thumb pressedThumb) {
            leftProgress = minValue + scrollPos;
            rightProgress = maxValue + scrollPos;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isSeeking = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSeeking = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isSeeking = false;
                    //从minValue开始播
                    mVideoView.seekTo((int) leftProgress);
                    break;
            }
        }
    };
    /**
     * Static and holding the activity only weakly, so queued thumbnail messages do not keep a
     * destroyed activity alive; once it is gone the message is ignored.
     */
    static private class MainHandler extends Handler {
        private final WeakReference<CropVideoActivity> mActivity;
        MainHandler(CropVideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            CropVideoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Message code 0 carries one extracted VideoEditInfo frame.
            if (msg.what == 0) {
                VideoEditInfo info = (VideoEditInfo) msg.obj;
                if (activity.videoEditAdapter != null) {
                    activity.videoEditAdapter.addItemVideoInfo(info);
                }
            }
        }
    }
    @Override
    protected void initView() {
        mVideoView = (VideoView) findView(R.id.videoView);
        //显示选择区域
        mRecyclerView = (RecyclerView) findView(R.id.recycleView);
        positionIcon = (ImageView) findView(R.id.positionIcon);
        seekBar = (RangeSeekBar) findView(R.id.rangeBar);
        cancel = (TextView) findView(R.id.cancel);
        confirm = (TextView) findView(R.id.confirm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        startDistance = getResources().getDimensionPixelSize(R.dimen.mm_30);
        // Divides the visible width into MAX_COUNT_RANGE slots so ten thumbnails fill exactly the
        // range under the seek bar.
        int itemWidth = (UIUtil.getScreenWidth(this) - 2 * startDistance) / MAX_COUNT_RANGE;
        videoEditAdapter = new VideoEditAdapter(this, itemWidth);
        mRecyclerView.setAdapter(videoEditAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.crop_video_layout);
    }

    @Override
    protected void intData() {
        path = getIntent().getStringExtra("url");
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(path);
        ffmpegTool = FfmpegTool.getInstance(this);
        duration = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        // Uses startDistance, which initView sets; with 0 the strip would span the full screen
        // width.
        mMaxWidth = UIUtil.getScreenWidth(this) - startDistance * 2;
        // Must run before initPlay: videoStart calls anim, which needs averagePxMs and
        // rightProgress from initEditVideo.
        initEditVideo();
        initPlay();
    }

    @Override
    protected BasePresenter getMyPresenter() {
        return null;
    }

    @Override
    protected void bindEvent() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id ==R.id.cancel){
            finish();
        } else if (id == R.id.confirm) {
            crop_video();
        }
    }

    /**
     * Picks one of two layouts. A 6000 ms video gets 10 thumbnails, the whole video in the bar and
     * no scrolling. A 30000 ms video gets a fixed 10000 ms window over a 30-thumbnail strip that
     * scrolls.
     */
    private void initEditVideo() {
        boolean isOverScaleTouchSlop; //是否总长度超过最大剪辑值
        int rangeWidth;
        if (duration <= MAX_CUT_DURATION) {
            isOverScaleTouchSlop = false;
            thumbnailsCount = MAX_COUNT_RANGE;
            rangeWidth = mMaxWidth;
        } else {
            isOverScaleTouchSlop = true;
            // One thumbnail per tenth of MAX_CUT_DURATION, truncated: 25500 ms gives 25.5, stored
            // as 25.
            thumbnailsCount = (int) (duration * 1.0f / (MAX_CUT_DURATION * 1.0f) * MAX_COUNT_RANGE);

            int itemWidth = mMaxWidth / MAX_COUNT_RANGE;
            rangeWidth = itemWidth * thumbnailsCount;
        }
        // Pads the strip's first and last items by startDistance so the strip lines up with the
        // seek bar edges.
        mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(startDistance, startDistance, thumbnailsCount));
        seekBar.setAbsoluteMinValuePrim(0);
        if (isOverScaleTouchSlop) {
            seekBar.setAbsoluteMaxValuePrim(MAX_CUT_DURATION);
            seekBar.setSelectedMinValue(0);
            seekBar.setSelectedMaxValue(MAX_CUT_DURATION);

        } else {
            seekBar.setAbsoluteMaxValuePrim(duration);
            seekBar.setSelectedMinValue(0);
            seekBar.setSelectedMaxValue(duration);
        }
        // The bar will not let the selection shrink below 3000 ms.
        seekBar.setMin_cut_time(MIN_CUT_DURATION);
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);

        // Ms per pixel over the whole strip. Example: 30000 ms with mMaxWidth 1000 gives itemWidth
        // 100, rangeWidth 3000, so 10 ms/px. onScrolled uses it.
        averageMsPx = duration * 1.0f / (rangeWidth * 1.0f);
        OutPutFileDirPath = PictureUtils.getSaveEditThumbnailDir(this);
        OutMoviePath = PictureUtils.getSaveEditVideoDir(this);
        int extractW = (UIUtil.getScreenWidth(this) - startDistance) / MAX_COUNT_RANGE;
        int extractH = getResources().getDimensionPixelSize(R.dimen.mm_55);
        // Extracts thumbnailsCount frames spread over 0..duration into the thumbnail directory and
        // posts each to mUIHandler as message 0.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH, mUIHandler, path, OutPutFileDirPath, 0, duration, thumbnailsCount);
        mExtractFrameWorkThread.start();
        leftProgress = 0;

        if (isOverScaleTouchSlop) {
            rightProgress = MAX_CUT_DURATION;
        } else {
            rightProgress = duration;
        }

        // Pixels per ms inside the visible window, used by anim. A 10000 ms window over 1000 px
        // gives 0.1 px/ms.
        averagePxMs = (mMaxWidth * 1.0f / (rightProgress - leftProgress));
        if (videoEditAdapter != null) {
            videoEditAdapter.setThumbnailsCount(thumbnailsCount);
            videoEditAdapter.setListener(new VideoEditAdapter.EditAdapterListener() {
                @Override
                public void enable(boolean enable) {
                }
            });
        }
    }

    /**
     * Once prepared, sizes the view to the video and adds a seek-complete hook. From then on every
     * seekTo restarts playback and the cursor, unless the user is dragging.
     */
    private void initPlay() {
        mVideoView.setVideoPath(path);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                initVideoSize();
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!isSeeking) {
                            videoStart();
                        }
                    }
                });
            }
        });

        // Called before preparation finishes; VideoView holds the start request until the player
        // is ready.
        videoStart();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //当前视频播放结束之后，从指定的位置开始播放
                mVideoView.seekTo((int) (leftProgress));
            }
        });
    }
    /**
     * Restarts playback, the cursor animation and the polling loop. It removes the Runnable before
     * posting it, so repeated calls leave one polling chain, not several.
     */
    private void videoStart() {
        mVideoView.start();
        positionIcon.clearAnimation();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        anim();
        handler.removeCallbacks(run);
        handler.post(run);
    }

    /**
     * Scroll offset from the first visible item. Example: position 3, width 100, left -20 gives
     * 3*100+20 = 320.
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    /**
     * Slides the cursor from the selection's left edge to its right edge on screen over the
     * selection's length in ms, matching playback speed.
     */
    private void anim() {
        if (positionIcon.getVisibility() == View.GONE) {
            positionIcon.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // Example: left 2000, right 12000, scrollPos 2000, 0.1 px/ms, startDistance 30 gives start
        // 30, end 1030 and a 10000 ms animation.
        int start = (int) (startDistance + (leftProgress - scrollPos) * averagePxMs);
        int end = (int) (startDistance + (rightProgress - scrollPos) * averagePxMs);
        // The scrollPos terms cancel, so the duration is rightProgress minus leftProgress.
        animator = ValueAnimator.ofInt(start, end).setDuration((rightProgress - scrollPos) - (leftProgress - scrollPos));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                positionIcon.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Created on the thread that builds the activity, so the polling Runnable runs where VideoView
     * may be touched.
     */
    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            //定时判断视频位置并进行更新
            videoProgressUpdate();
            // Reposts itself every 1 ms until removeCallbacks stops it in videoPause or onDestroy.
            handler.postDelayed(run, 1);
        }
    };

    private void videoProgressUpdate() {
        int currentPosition = mVideoView.getCurrentPosition();
        //视频播放进度大于可选的区间的右侧时，回到左侧区间处
        if (currentPosition >= rightProgress) {
            //从指定的位置播放
            mVideoView.seekTo((int) (leftProgress));
            positionIcon.clearAnimation();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            anim();
        }
    }

    /**
     * Clears isSeeking, stops playback and polling only if something is playing, and hides and
     * stops the cursor.
     */
    private void videoPause() {
        isSeeking = false;
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            handler.removeCallbacks(run);
        }
        if (positionIcon.getVisibility() == View.VISIBLE) {
            positionIcon.setVisibility(View.GONE);
        }
        positionIcon.clearAnimation();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // After preparation, the seek completion here restarts playback from the selection
            // start on return.
            mVideoView.seekTo((int) (leftProgress));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check here means videoPause also runs only while playing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            videoPause();
        }
    }

    /**
     * Fits the video into the area left over (width minus both paddings, height minus mm_115),
     * keeping its aspect ratio and centring it with equal margins. It is skipped while either
     * dimension is 0.
     */
    private void initVideoSize() {
        if (videoWidth > 0 && videoHeight > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels - startDistance * 2;
            int screenHeight = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.mm_115);
            LinearLayout.LayoutParams layoutParams;
            // Example: area 1000x1500 and video 1920x1080. The area is narrower, so the width
            // becomes 1000, the height 1080*1000/1920 = 562, and the vertical margins (1500-562)/2
            // = 469.
            if (screenWidth * 1.0f / screenHeight > videoWidth * 1.0f / videoHeight) {
                layoutParams = new LinearLayout.LayoutParams((videoWidth * screenHeight / videoHeight), screenHeight);
                int margin = (screenWidth - videoWidth * screenHeight / videoHeight) / 2;
                layoutParams.setMargins(margin, 0, margin, 0);
                mVideoView.setLayoutParams(layoutParams);
            } else {
                layoutParams = new LinearLayout.LayoutParams(screenWidth, (videoHeight * screenWidth / videoWidth));
                int margin = (screenHeight - videoHeight * screenWidth / videoWidth) / 2;
                layoutParams.setMargins(0, margin, 0, margin);
                mVideoView.setLayoutParams(layoutParams);
            }
        }
    }
    private void crop_video() {
        videoPause();
        // Disabled so a second tap cannot start another clip; re-enabled only on failure paths.
        confirm.setEnabled(false);
        File moviePath = new File(OutMoviePath);
        if (!moviePath.exists()) {
            moviePath.mkdirs();
        }
        DialogLoadingManager.showProgressDialog(CropVideoActivity.this, "开始裁剪...");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Output name is "clip" plus the current epoch seconds plus ".mp4".
                String movieDestinationUri = OutMoviePath + File.separator + "clip" + (System.currentTimeMillis() / 1000) + ".mp4";
                // Start and length are passed in whole seconds, truncated: leftProgress 2500 and a
                // span of 7800 give 2 and 7.
                ffmpegTool.clipVideo(path, movieDestinationUri, (int) (leftProgress / 1000), (int) (rightProgress - leftProgress) / 1000, 2, new FfmpegTool.VideoResult() {
                    @Override
                    public void clipResult(int code, String inputVideoPath, String outPath, boolean success, int duration) {
                        // On failure the dialog closes and confirm works again. On success the
                        // dialog text changes and the clip goes on to compression.
                        if (!success) {
                            DialogLoadingManager.dismissProgressDialog();
                            confirm.setEnabled(true);
                            Toast.makeText(CropVideoActivity.this, "裁剪视频失败", Toast.LENGTH_LONG).show();
                        } else {
                            DialogLoadingManager.updateLoadingMessage("正在压缩...");
                            compressVideo(outPath);
                        }
                    }
                });
            }
        });
    }

    /**
     * Compresses the clip using the dimensions onPrepared recorded. If the clip file is missing,
     * it shows an error and re-enables confirm.
     */
    private void compressVideo(String cropPath) {
        // A clip that ends after onDestroy shut the pool down is dropped.
        if (executorService.isShutdown()) {
            return;
        }
        File file = new File(cropPath);
        if (file.exists()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    String compressDestinationPath = PictureUtils.getSaveCompressVideoDir(CropVideoActivity.this);
                    ffmpegTool.compressVideo(cropPath, compressDestinationPath + File.separator, 3, videoWidth, videoHeight, new FfmpegTool.VideoResult() {
                        @Override
                        public void clipResult(int code, String inputVideoPath, String outPath, boolean success, int duration) {
                            // Both outcomes return RESULT_OK. On failure the path is the
                            // uncompressed clip, so the caller still gets a usable file.
                            DialogLoadingManager.dismissProgressDialog();
                            Intent intent = new Intent();
                            String path;
                            if (!success) {
                                path = inputVideoPath;
                            } else {
                                path = outPath;
                            }
                            intent.putExtra("cropPath", path);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            });
        } else {
            // The progress dialog is left as it is on this path.
            confirm.setEnabled(true);
            Toast.makeText(CropVideoActivity.this, "未找到裁剪后的视频", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stops the animation, playback, info extraction and frame extraction. It clears both handlers
     * so no thumbnail message or polling tick runs after this. shutdown still lets tasks already
     * submitted to the pool finish.
     */
    @Override
    protected void onDestroy() {
        if (animator != null) {
            animator.cancel();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mExtractVideoInfoUtil != null) {
            mExtractVideoInfoUtil.release();
        }
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }
        mUIHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        executorService.shutdown();
        super.onDestroy();
    }
}
