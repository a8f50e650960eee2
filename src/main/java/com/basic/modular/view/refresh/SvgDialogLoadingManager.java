/*
 * Keeps one loading dialog for the app in a static weak reference, so a screen that has gone can
 * still be collected. showProgressDialog reuses the held dialog when it was built for the same
 * context; otherwise it dismisses that dialog and builds a new one holding a spinner.
 * dismissProgressDialog clears the reference before hiding the dialog, and both methods ignore
 * exceptions thrown by show or dismiss on a finished screen.
 */
package com.basic.modular.view.refresh;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ProgressBar;

import com.basic.modular.R;

import java.lang.ref.WeakReference;

/**
 * The loading animation over a screen while a list loads; at most one at a time, held weakly.
 */
public class SvgDialogLoadingManager {

    private static WeakReference<Dialog> dialogRef;

    public static void showProgressDialog(Context context) {
        // Defaults to a dialog that the back key can cancel.
        showProgressDialog(context, true);
    }

    public static void showProgressDialog(Context context, boolean cancelable) {
        Dialog dialog = dialogRef == null ? null : dialogRef.get();
        // A themed Dialog wraps the context it is given, so getBaseContext() yields the caller's
        // context; a dialog made for another screen is dismissed rather than shown on this one.
        if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dismissProgressDialog();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog_loading_style);
            dialog.setContentView(new ProgressBar(context));
            dialogRef = new WeakReference<>(dialog);
        }
        // These flags are applied on every call, so a reused dialog takes the latest cancelable
        // value.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            // the screen is already gone
        }
    }

    public static void dismissProgressDialog() {
        Dialog dialog = dialogRef == null ? null : dialogRef.get();
        if (dialog == null) return;
        // The reference is cleared first, so the next show builds a fresh dialog even if dismiss
        // throws.
        dialogRef.clear();
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            // the screen is already gone
        }
    }
}
