// Stand-in for MobLink's SceneRestorable: a screen that takes a restored scene.
package com.mob.moblink;

public interface SceneRestorable {

    void onReturnSceneData(Scene scene);
}
