/*
 * A loading dialog whose layout resource is fixed at construction and whose message text is kept
 * in a field until the view exists. onCreate inflates the layout, finds the dialog_loading_message
 * view and shows any stored text; setMessage only stores, while updateLoadingMessage stores and
 * redraws.
 */
package com.basic.modular.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.R;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private TextView message;
    private int mLayoutView;
    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom layout without a dialog_loading_message view leaves message null, and then no
        // text is ever shown.
        setContentView(mLayoutView);
        message = (TextView) findViewById(R.id.dialog_loading_message);
        showMessage();
    }

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.dialog_loading_style, R.layout.view_dialog_loading_layout);
    }

    /**
     * 自定义布局，无提示语
     *
     * @param context
     * @param themeResId
     * @param loadingLayoutId
     */
    public LoadingDialog(@NonNull Context context, int themeResId, int loadingLayoutId) {
        super(context, themeResId);
        mLayoutView = loadingLayoutId;
    }

    /**
     * 提示语
     *
     * @param context
     * @param message 提示语
     */
    public LoadingDialog(@NonNull Context context, String message) {
        this(context, R.style.dialog_loading_style, R.layout.view_dialog_loading_layout);
        setMessage(message);
    }

    /**
     * 自定义布局，有提示语
     *
     * @param context
     * @param message        提示语
     * @param loadingLayoutId 自定义布局
     */
    public LoadingDialog(@NonNull Context context, String message, int loadingLayoutId) {
        this(context, R.style.dialog_loading_style, loadingLayoutId);
        setMessage(message);
    }

    /**
     * Stores only; text set after onCreate appears only through updateLoadingMessage.
     */
    public void setMessage(String messageStr) {
        mMessage = messageStr;
    }

    /**
     * 更新信息并立即刷新显示
     *
     * @param messageStr
     */
    public void updateLoadingMessage(String messageStr) {
        mMessage = messageStr;
        showMessage();
    }

    private void showMessage() {
        // Null or empty text leaves the view's visibility and text as they were, so it never hides
        // a message already shown.
        if (message != null && !TextUtils.isEmpty(mMessage)) {
            message.setVisibility(View.VISIBLE);
            message.setText(mMessage);
        }
    }
}
