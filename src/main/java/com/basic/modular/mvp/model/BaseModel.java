/*
 * Holds a presenter's view. attachView stores it cast to T, detachView clears it, and checkView
 * reports whether one is attached, so callers should check before using mView.
 */
package com.basic.modular.mvp.model;

import android.support.annotation.NonNull;

import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.mvp.view.BaseView;

public class BaseModel<T extends BaseView> implements BasePresenter {

    protected T mView;

    @Override
    public void attachView(@NonNull BaseView view) {
        mView = (T) view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    @Override
    public boolean checkView() {
        return mView!=null;
    }


}
