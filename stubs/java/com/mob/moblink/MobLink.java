// Stand-in for MobLink (Mob's deep-link service, not rebuilt): scenes are kept in this process under
// the id getMobID gives; a screen opened with a link whose "mobid" parameter names one gets it back,
// with the link's own parameters added, as the link's landing page hands them on.
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

public class MobLink {

    private static final String EXTRA_MOBID = "moblink_mobid";
    private static final Map<String, Scene> SCENES = new HashMap<>();
    private static int nextId = 1;
    private static RestoreSceneListener restoreSceneListener;
    private static Application attachedTo;

    private MobLink() {
    }

    /**
     * Unlike MobLink, which asks Mob's server for the id and can report a failure through onError,
     * this stub makes the id locally with keep and never calls onError, so an id only resolves
     * inside this running process.
     */
    public static void getMobID(Scene scene, final ActionListener<String> listener) {
        final String id = keep(scene);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(id);
            }
        });
    }

    /** Restoring starts here: from now on each new screen is checked for a scene link. */
    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        restoreSceneListener = listener;
        if (MobSDK.getContext() instanceof Application) {
            attach((Application) MobSDK.getContext());
        }
    }

    /** Hands a scene carried by the intent to the screen. */
    public static void updateNewIntent(Intent intent, Activity activity) {
        Scene scene = find(intent.getStringExtra(EXTRA_MOBID));
        if (scene != null && activity instanceof SceneRestorable) {
            ((SceneRestorable) activity).onReturnSceneData(scene);
        }
    }

    private static void attach(Application application) {
        if (attachedTo == application) {
            return;
        }
        attachedTo = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (savedInstanceState == null) {
                    restore(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void restore(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_MOBID)) {
            updateNewIntent(intent, activity);
            return;
        }
        Uri data = intent.getData();
        String link = data == null || data.isOpaque() ? "" : data.toString();
        // a shared link carries its parameters after a '?' that may stand in its fragment (…/#/open?type=…)
        Uri params = Uri.parse("link:/?" + link.substring(link.indexOf('?') + 1));
        String mobId = link.indexOf('?') < 0 ? null : params.getQueryParameter("mobid");
        if (mobId == null || restoreSceneListener == null) {
            return;
        }
        Scene found = find(mobId);
        if (found == null) {
            restoreSceneListener.notFoundScene(new Scene());
            return;
        }
        Scene scene = new Scene();
        scene.setPath(found.getPath());
        scene.getParams().putAll(found.getParams());
        for (String name : params.getQueryParameterNames()) {
            scene.getParams().put(name, params.getQueryParameter(name));
        }
        Class<? extends Activity> target = restoreSceneListener.willRestoreScene(scene);
        if (target != null) {
            activity.startActivity(new Intent(activity, target).putExtra(EXTRA_MOBID, keep(scene)));
        }
        restoreSceneListener.completeRestore(scene);
    }

    private static String keep(Scene scene) {
        synchronized (SCENES) {
            String id = Integer.toString(nextId++, 36) + Long.toString(System.currentTimeMillis() % 100000, 36);
            SCENES.put(id, scene);
            return id;
        }
    }

    private static Scene find(String mobId) {
        synchronized (SCENES) {
            return mobId == null ? null : SCENES.get(mobId);
        }
    }
}
