package com.basic.modular.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.basic.modular.R;

/**
 * A centred dialog of one layout: subclasses look up their views in initView, then bind them in
 * initEvent and fill them in initData (all when the dialog is first shown).
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected View mView;
    private int widthDp;
    private int heightDp;

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.dialog_loading_style);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** The dialog's size in dp; 0 leaves that side to the layout. */
    public void setWidthHeight(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = widthDp > 0 ? dp(widthDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = heightDp > 0 ? dp(heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initView();
        initEvent();
        initData();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();
}
