package com.basic.modular.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The activity under BaseActivity: view lookup and the soft keyboard.
 */
public abstract class UI extends RxAppCompatActivity {

    private Handler handler;

    /**
     * A handler on the main thread, for work posted with a delay.
     */
    protected final Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    /**
     * Focuses the input and shows the keyboard for it once the screen has settled.
     */
    protected void showKeyboardDelayed(EditText editText) {
        editText.requestFocus();
        getHandler().postDelayed(() -> showKeyboard(true), 200);
    }

    protected abstract <T extends View> T findView(int id);

    protected abstract void closeKeyboard(Activity activity);

    protected abstract void closeKeyboard(Dialog dialog);

    protected abstract void showKeyboard(boolean isShow);
}
