/*
 * Shows a title, an optional message and a single confirm button. The texts are passed to the
 * constructor and applied in initData. Confirming calls the listener with true and closes the
 * dialog.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.view.dialog.BaseDialog;
import com.lanrilix.yetan.R;

public class TipsWithdrawalFailDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private String title;
    private String content;

    /**
     * 初始化对话框
     *
     * @param context 界面上下文
     */
    public TipsWithdrawalFailDialog(Context context, String title, String content) {
        super(context, R.layout.dialog_tips_withdrawal_fail);
        this.context = context;
        this.title = title;
        this.content = content;
        setWidthHeight(280, 0);
    }

    public interface OnClickListener {
        void sure(boolean change);
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_confirm;


    @Override
    protected void initView() {
        tv_title = mView.findViewById(R.id.tv_title);
        tv_content = mView.findViewById(R.id.tv_content);
        tv_confirm = mView.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initData() {
        // An empty or null title keeps whatever title the layout already has, while empty or null
        // content hides the message view entirely.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The listener is only ever called with true, because the confirm button is the only view
        // given this click handler. The dialog closes regardless.
        if (listener != null) {
            if (i == R.id.tv_confirm) {
                listener.sure(true);
            }
        }
        dismiss();
    }
}
