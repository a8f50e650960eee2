// Stand-in for ImmersionBar's SimpleImmersionProxy: calls the owner's initImmersionBar once its
// fragment is created and visible, and again on configuration changes.
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SimpleImmersionProxy {

    private SimpleImmersionOwner owner;
    private boolean created;
    /**
     * Visibility lives in this flag, which starts true, while ImmersionBar's proxy reads the
     * fragment's own getUserVisibleHint.
     */
    private boolean visible = true;

    public SimpleImmersionProxy(Fragment fragment) {
        owner = (SimpleImmersionOwner) fragment;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        apply();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        created = true;
        apply();
    }

    public void onHiddenChanged(boolean hidden) {
        visible = !hidden;
        apply();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        apply();
    }

    public void onDestroy() {
        owner = null;
    }

    private void apply() {
        if (owner != null && created && visible && owner.immersionBarEnabled()) owner.initImmersionBar();
    }
}
