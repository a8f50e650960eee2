/*
 * Drives a bottom-sheet dialog for entering a six-character payment code, shared through a
 * process-wide instance. Each show builds a fresh dialog and stores its input and status views in
 * fields, so setPayStatus, clearPassword and dismiss act on whichever dialog was shown last. When
 * the text reaches six characters, the listener's answer decides whether the input is locked with
 * the status line visible. On every close, the keyboard is hidden and the dismiss listener learns
 * whether dismiss() marked the payment done.
 */
package com.basic.modular.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.R;
import com.basic.modular.util.StringUtils;

/**
 * The six-digit input of a payment: the pay password (type 0) or the bank's SMS code (type 1).
 * The sixth digit goes to the listener; when it answers true the input waits ("支付中") until the
 * caller calls setPayStatus(false) and clearPassword() after a failure, or dismiss() after success.
 */
public class PayPassCommonUtil {

    public interface InputListener {
        boolean onInput(String password);
    }

    public interface DismissListener {
        /** payStatus: the payment went through (the caller closed the input after success). */
        void dismiss(boolean payStatus);
    }

    private static PayPassCommonUtil instance;

    private Dialog dialog;
    private EditText edtPassword;
    private TextView tvStatus;
    private DismissListener dismissListener;
    /**
     * Set by dismiss() just before closing and reset by each show. This way the dismiss listener
     * reports true only for a close started through dismiss().
     */
    private boolean paid;

    /**
     * Package-private so that PayWithdrawalUtil can own its own input apart from the shared
     * instance.
     */
    PayPassCommonUtil() {
    }

    public static synchronized PayPassCommonUtil getInstance() {
        if (instance == null) instance = new PayPassCommonUtil();
        return instance;
    }

    public void init(Context context, double amount, InputListener listener) {
        init(context, amount, 0, listener);
    }

    public void init(Context context, double amount, int type, InputListener listener) {
        show(context, type == 1 ? "请输入短信验证码" : "请输入支付密码", "¥" + StringUtils.changeNumOfBits(amount),
                type == 1 ? "验证码已发送至银行预留手机号" : null, listener);
    }

    void show(Context context, String title, String money, String note, InputListener listener) {
        // The old dialog's dismiss callback can run after this show has replaced the fields. That
        // is why the callback below clears them only when they still belong to its own dialog.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        paid = false;
        dialog = new Dialog(context, R.style.dialog_loading_style);
        View view = View.inflate(context, R.layout.dialog_pay_password, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_money)).setText(money);
        TextView tvNote = view.findViewById(R.id.tv_note);
        tvNote.setText(note);
        tvNote.setVisibility(note == null ? View.GONE : View.VISIBLE);
        tvStatus = view.findViewById(R.id.tv_status);
        edtPassword = view.findViewById(R.id.edt_password);
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A false answer leaves the six characters in the field, still enabled. The
                // listener is called again only when the text comes back to six characters. While
                // the field is locked after a true answer, it takes no typing.
                if (s.length() == 6 && edtPassword.isEnabled()) {
                    setPayStatus(listener.onInput(s.toString()));
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        // These locals keep the dismiss callback tied to this dialog and input even after a later
        // show reassigns the fields.
        Dialog shown = dialog;
        EditText input = edtPassword;
        dialog.setOnDismissListener(d -> {
            hideKeyboard(context, input);
            // This runs on every close: the close icon, back press, a replacing show, or
            // dismiss(). paid is false unless dismiss() was called.
            if (dismissListener != null) dismissListener.dismiss(paid);
            if (dialog == shown) {
                dialog = null;
                edtPassword = null;
                tvStatus = null;
            }
        });
        dialog.show();
        // The input is focused before the soft keyboard is requested. SHOW_IMPLICIT is only a
        // request, which the system may decline.
        edtPassword.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(edtPassword, InputMethodManager.SHOW_IMPLICIT);
    }

    /** true: the entered digits are being checked, the input is locked. */
    public void setPayStatus(boolean paying) {
        // After a close the views are null, so this does nothing. The tvStatus check also covers
        // edtPassword, since both are set and cleared together.
        if (tvStatus == null) return;
        tvStatus.setVisibility(paying ? View.VISIBLE : View.GONE);
        edtPassword.setEnabled(!paying);
    }

    public void clearPassword() {
        if (edtPassword == null) return;
        // The input is unlocked before it is cleared. The empty text does not reach the listener
        // because its length is not six.
        setPayStatus(false);
        edtPassword.setText("");
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** Closes the input after a successful payment. */
    public void dismiss() {
        // paid is set even when no dialog is open. The next show resets it.
        paid = true;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
