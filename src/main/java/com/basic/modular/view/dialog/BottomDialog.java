/*
 * Pins the dialog window to the bottom of the screen in onCreate and sizes it to full width. Its
 * height comes from the screen, status bar and navigation bar sizes that TalkScreenUtil reports.
 */
package com.basic.modular.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.ViewGroup;

import com.basic.modular.util.TalkScreenUtil;

public class BottomDialog extends Dialog {

    public BottomDialog(@NonNull Context context) {
        super(context);
    }

    public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BottomDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        int [] mScreenSize=TalkScreenUtil.getScreenSize(getContext());
        // Height is the screen height minus both bars, e.g. 1920 - 60 - 120 = 1740; a result of 0
        // falls back to MATCH_PARENT below.
        int mContentHeight = mScreenSize[1] - TalkScreenUtil.getStatusBarHeight(getContext()) - TalkScreenUtil.getNavBarHeight(getContext());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight==0?ViewGroup.LayoutParams.MATCH_PARENT:mContentHeight);
    }
}
