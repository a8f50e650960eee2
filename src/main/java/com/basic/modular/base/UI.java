package com.basic.modular.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The activity under BaseActivity: view lookup and the soft keyboard.
 */
public abstract class UI extends RxAppCompatActivity {

    protected abstract <T extends View> T findView(int id);

    protected abstract void closeKeyboard(Activity activity);

    protected abstract void closeKeyboard(Dialog dialog);

    protected abstract void showKeyboard(boolean isShow);
}
