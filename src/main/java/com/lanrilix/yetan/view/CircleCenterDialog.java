/*
 * Shows a circle management dialog with renew, dissolve and cancel actions and reports the choice
 * to a listener as 1, 2 or 0. The optional message replaces the tips text, and a user type of 2
 * reduces the dialog to the cancel action alone.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.view.dialog.BaseDialog;
import com.lanrilix.yetan.R;

public class CircleCenterDialog extends BaseDialog implements View.OnClickListener {

    private CircleCenterDialog.OnClickListener listener;
    TextView tvTitle, tvContent;
    TextView tv_renew, tv_cancel, tv_dissolution;
    View view_divider1;
    View view_divider2;
    private Context context;
    private int userType;
    private String message;

    public CircleCenterDialog(Context context, int userType,String message) {
        super(context, R.layout.dialog_circle_center);
        this.context = context;
        this.userType = userType;
        this.message = message;
    }

    @Override
    protected void initView() {
        view_divider1 = mView.findViewById(R.id.view_divider1);
        view_divider2 = mView.findViewById(R.id.view_divider2);
        tv_cancel = mView.findViewById(R.id.tv_cancel);
        tv_renew = mView.findViewById(R.id.tv_renew);
        tv_dissolution = mView.findViewById(R.id.tv_dissolution);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvContent = mView.findViewById(R.id.tv_tips);

        // Type 2 hides renew, dissolve and both dividers, so only cancel remains.
        if (userType == 2) {
            view_divider1.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
            tv_renew.setVisibility(View.GONE);
            tv_dissolution.setVisibility(View.GONE);
        }
        // A null or empty message keeps the tips text from the layout.
        if (!TextUtils.isEmpty(message)){
            tvContent.setText(message);
        }

    }

    @Override
    protected void initEvent() {
        tv_cancel.setOnClickListener(this);
        tv_renew.setOnClickListener(this);
        tv_dissolution.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener, no button does anything, and cancel does not close the dialog either.
        if (listener != null) {
            // Renew and dissolve only notify the listener and leave closing the dialog to it; only
            // cancel dismisses.
            if (id == R.id.tv_renew) {
                listener.sure(1);
            } else if (id == R.id.tv_dissolution) {
                listener.sure(2);
            } else if (id == R.id.tv_cancel) {
                listener.sure(0);
                dismiss();
            }
        }
    }

    public interface OnClickListener {
        void sure(int index);
    }

    public void setOnClickListener(CircleCenterDialog.OnClickListener listener) {
        this.listener = listener;
    }


}
