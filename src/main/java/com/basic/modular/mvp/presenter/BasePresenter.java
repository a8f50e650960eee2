/*
 * Lifecycle contract for presenters: attach a view, detach it, check it.
 */
package com.basic.modular.mvp.presenter;

import android.support.annotation.NonNull;

import com.basic.modular.mvp.view.BaseView;

public interface BasePresenter {

    void attachView(@NonNull BaseView view);
    void detachView();
    boolean checkView();
}
