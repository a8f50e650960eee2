package com.basic.modular.mvp.view;

import android.content.Context;

/**
 * What a presenter needs from the screen it is attached to.
 */
public interface BaseView {

    Context getContext();
}
