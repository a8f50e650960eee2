/*
 * Welcome screen that plays an SVGA animation with a start sound, asks for the app's runtime
 * permissions, and then opens the next screen. intData chooses the target activity from the stored
 * user role and starts the animation, and the sound is loaded once the animation has been decoded.
 * bindEvent waits one second and then runs the permission check. Whether permissions are granted,
 * denied or set to never ask again, goLoginOrMain runs, waits 2.5 seconds, opens the chosen
 * activity and finishes this one.
 */
package com.lanrilix.yetan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.merchant.MerchantsCenterActivity;
import com.lanrilix.yetan.config.preference.Preferences;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 欢迎页
 */
@RuntimePermissions
public class WelcomeActivity extends BaseActivity {
    /**
     * Default target. intData replaces it unless the stored role is a non-empty value other than
     * "client" or "merchant".
     */
    private Class<?> clazz = LoginTestActivity.class;

    private SVGAImageView svgView;

    /**
     * Created only after the animation has been decoded, so it can still be null when onDestroy
     * runs.
     */
    private SoundPool soundpool;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initView() {
        svgView = (SVGAImageView) findView(R.id.svgView);
    }

    @Override
    protected void intData() {
        // An empty role and "client" both lead to MainActivity, and "merchant" leads to
        // MerchantsCenterActivity. A role such as "admin" matches neither branch and keeps
        // LoginTestActivity.
        if (!TextUtils.isEmpty(Preferences.getUserRole())) {
            if (Preferences.getUserRole().equals("client")) {
                clazz = MainActivity.class;
            } else if (Preferences.getUserRole().equals("merchant")) {
                clazz = MerchantsCenterActivity.class;
            }
        } else {
            clazz = MainActivity.class;
        }


        // Decoding from assets finishes in a callback. A decode error is ignored, so navigation
        // still depends only on the timers.
        SVGAParser.Companion.shareParser().decodeFromAssets("start2.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                // Plays the animation once and keeps the last frame on screen after it stops,
                // instead of clearing the view.
                svgView.setLoops(1);
                svgView.setClearsAfterStop(false);
                svgView.setImageDrawable(drawable);
                svgView.startAnimation();

                // SoundPool.Builder is used on newer versions with system-stream audio attributes.
                // Older versions use the constructor with the same stream type and five streams.
                if (Build.VERSION.SDK_INT > 21) {
                    SoundPool.Builder builder = new SoundPool.Builder();
                    builder.setMaxStreams(5);
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
                    builder.setAudioAttributes(attrBuilder.build());
                    soundpool = builder.build();
                } else {
                    soundpool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
                }

                soundpool.load(WelcomeActivity.this, R.raw.start2, 1);
                // The listener fires once loading finishes. It plays sample id 1 at full volume on
                // both channels, with priority 0, no looping and normal rate.
                soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundpool.play(1, 1, 1, 0, 0, 1);
                    }
                });
            }

            @Override
            public void onError() {
            }
        });


    }

    @Override
    protected void bindEvent() {
        // The one-second timer gives the screen time to show before any permission dialog. Its
        // result is handled through the scheduler returned by ioMain.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(it -> {
                    WelcomeActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(WelcomeActivity.this);
                }));


        svgView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
    }


    @Override
    protected BasePresenter getMyPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Releases the pool only if it was created, and clears the field so it is not released
        // twice.
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
        super.onDestroy();
    }


    /**
     * 跳转到登录或者主界面
     */
    private void goLoginOrMain() {
        setLocation(false);

        // The 2.5-second delay comes after the one-second timer, so with all permissions already
        // granted the next screen opens about 3.5 seconds after bindEvent. finish removes the
        // welcome screen from the back stack.
        addDisposable(Observable.timer(2500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(it -> {
                    startActivity(new Intent(WelcomeActivity.this, clazz));
                    finish();
                }));
    }


    @NeedsPermission({
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // Each permission outcome, including this one, ends in goLoginOrMain, so a refusal never
        // blocks entry to the app.
        goLoginOrMain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        // Goes straight to the system permission request without showing an explanation.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        goLoginOrMain();
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        goLoginOrMain();

    }


}
