/*
 * Keeps at most one LoadingDialog in a static weak reference, and every show, dismiss, message and
 * state call reaches it through getDialog. Showing reuses the cached dialog when its base context
 * matches, otherwise it dismisses it and builds a new one; dismissing clears the reference first.
 * Because the reference is weak, the dialog can be collected once nothing else holds it, and then
 * each method behaves as if no dialog was shown.
 */
package com.basic.modular.view.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DialogLoadingManager {
    private static final String TAG = "DialogLoadingManager";
    private static WeakReference<LoadingDialog> sProgressDialogRef;

    /**
     * Defaults to no title, cancelable, and no cancel listener.
     */
    public static LoadingDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, null, message, true, null);
    }

    public static LoadingDialog showProgressDialog(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, null, message, cancelable, null);
    }

    public static LoadingDialog showProgressDialog(Context context, String title,
                                                   String msg, boolean cancelable,
                                                   DialogInterface.OnCancelListener listener) {

        LoadingDialog progressDialog = getDialog();

        // The cached dialog is reused only if the theme wrapper that getContext() returns wraps
        // the same object as context; otherwise it is dismissed and rebuilt.
        if (progressDialog != null && ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
            dismissProgressDialog();
            Log.i(TAG, "showProgressDialog:    there is a leaked window here," +
                    "orign context: " + progressDialog.getContext() + " now: " + context);
            progressDialog = null;
        }

        // Runs when nothing was cached, the cached dialog was collected, or the context changed
        // above; the message also goes into the constructor.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, msg);
            sProgressDialogRef = new WeakReference<>(progressDialog);
        }

        // The title is applied only when non-empty, so a reused dialog keeps its earlier title if
        // null is passed.
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            progressDialog.setMessage(msg);
        }

        progressDialog.setCancelable(cancelable);
        // Always replaced, so passing null removes any listener set by an earlier call.
        progressDialog.setOnCancelListener(listener);

        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        LoadingDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Cleared before dismissing, so getDialog returns null afterwards even if dismiss throws;
        // such exceptions are dropped.
        sProgressDialogRef.clear();
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 设置加载中的message，仅在对话框显示时生效
     *
     * @param message
     */
    public static void setMessage(String message) {
        // LoadingDialog.setMessage only stores the text, so the visible message does not redraw
        // here; updateLoadingMessage below redraws at once.
        LoadingDialog dialog = getDialog();
        if (dialog != null && dialog.isShowing() && !TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
    }

    /**
     * 更新加载中的message并刷新显示，仅在对话框显示时生效
     *
     * @param message
     */
    public static void updateLoadingMessage(String message) {
        LoadingDialog dialog = getDialog();
        if (dialog != null && dialog.isShowing() && !TextUtils.isEmpty(message)) {
            dialog.updateLoadingMessage(message);
        }
    }

    public static boolean isShowing() {
        LoadingDialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    public static LoadingDialog getDialog() {
        return sProgressDialogRef == null ? null : sProgressDialogRef.get();
    }
}
