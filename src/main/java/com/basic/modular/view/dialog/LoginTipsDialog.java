/*
 * A confirmation dialog that fills its title, content, confirm and optional cancel labels from a
 * DialogBean when onCreate runs. Cancel only dismisses; confirm calls DialogListenr's onConfirm,
 * when a listener was given, before dismissing. A null bean leaves every label as the layout
 * defines it, but both buttons keep their click handlers.
 */
package com.basic.modular.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.R;
import com.basic.modular.listener.DialogListenr;

public class LoginTipsDialog extends Dialog {
    private DialogBean mDialogBean;
    private TextView dialog_login_title, dialog_login_content, dialog_login_cancel, dialog_login_confirm;
    private DialogListenr dialogListenr;

    /**
     * Uses the same dialog_loading_style theme as LoadingDialog.
     */
    public LoginTipsDialog(@NonNull Context context, DialogBean mDialogBean, DialogListenr dialogListenr) {
        this(context, R.style.dialog_loading_style, mDialogBean, dialogListenr);
    }

    /**
     * 自定义主题
     *
     * @param context
     * @param themeResId
     * @param mDialogBean
     * @param dialogListenr
     */
    public LoginTipsDialog(@NonNull Context context, int themeResId, DialogBean mDialogBean, DialogListenr dialogListenr) {
        super(context, themeResId);
        this.mDialogBean = mDialogBean;
        this.dialogListenr = dialogListenr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_login_tips_layout);
        initView();
    }

    private void initView() {
        dialog_login_title = (TextView) findViewById(R.id.dialog_login_title);
        dialog_login_content = (TextView) findViewById(R.id.dialog_login_content);
        dialog_login_cancel = (TextView) findViewById(R.id.dialog_login_cancel);
        dialog_login_confirm = (TextView) findViewById(R.id.dialog_login_confirm);
        if (mDialogBean != null) {
            dialog_login_title.setText(mDialogBean.getTitle());
            dialog_login_content.setText(mDialogBean.getContent());
            // Cancel is made visible only when the bean asks for it; otherwise its visibility
            // stays as set in the layout.
            if (mDialogBean.isShowCancel()) {
                dialog_login_cancel.setVisibility(View.VISIBLE);
                dialog_login_cancel.setText(mDialogBean.getCancel());
            }
            dialog_login_confirm.setText(mDialogBean.getConfirm());
        }
        // Cancel calls no DialogListenr method; it just closes the dialog.
        dialog_login_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog_login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                if (dialogListenr != null)
                    dialogListenr.onConfirm();
                dismiss();
            }
        });
    }
}
