// Stand-in for ImmersionBar's SimpleImmersionOwner: a fragment that styles the bars itself.
package com.gyf.immersionbar.components;

public interface SimpleImmersionOwner {

    void initImmersionBar();

    boolean immersionBarEnabled();
}
