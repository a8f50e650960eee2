/*
 * Shows a 280 dp wide dialog with an optional title and body, each hidden when its text is empty,
 * and cancel and confirm buttons. Type 1 hides cancel and its divider. Either tap closes the
 * dialog first and then tells the listener whether confirm was the view tapped.
 */
package com.basic.modular.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.R;

/**
 * A question with cancel and confirm (type 1: a notice with confirm only); the listener hears
 * which was tapped.
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {

    public interface OnClickListener {
        void sure(boolean isSure);
    }

    private final String title;
    private final String content;
    private final int type;
    private String cancelText;
    private String sureText;
    private OnClickListener listener;
    private TextView tvTitle, tvContent, tvCancel, tvSure;
    private View divider;

    public TipsDialog(Context context, String title, String content) {
        this(context, title, content, 0);
    }

    public TipsDialog(Context context, String title, String content, int type) {
        super(context, R.layout.dialog_tips);
        this.title = title;
        this.content = content;
        this.type = type;
        // A height of 0 leaves the height to wrap the content.
        setWidthHeight(280, 0);
    }

    public void setButtonText(String cancelText, String sureText) {
        this.cancelText = cancelText;
        this.sureText = sureText;
        // tvCancel exists only once onCreate has run. When the dialog is already shown the new
        // texts apply at once; otherwise onCreate's initData applies them later.
        if (tvCancel != null) initData();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        tvTitle = mView.findViewById(R.id.tv_title);
        tvContent = mView.findViewById(R.id.tv_content);
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvSure = mView.findViewById(R.id.tv_sure);
        divider = mView.findViewById(R.id.view_divider);
    }

    @Override
    protected void initEvent() {
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvCancel.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        divider.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // A null text keeps the layout's own label.
        if (cancelText != null) tvCancel.setText(cancelText);
        if (sureText != null) tvSure.setText(sureText);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any click not on tv_sure, which means cancel, sends false.
        if (listener != null) listener.sure(v.getId() == R.id.tv_sure);
    }
}
