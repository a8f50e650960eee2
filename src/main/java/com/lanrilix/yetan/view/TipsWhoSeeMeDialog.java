/*
 * Lets the user pick one of two options, who viewed me (type 1) or who liked me (type 2), and
 * passes the pick to a listener on confirm. The two rows act like radio buttons. Tapping a row
 * stores its type and moves the selected icon onto it, while the other row shows an empty outline.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.view.dialog.BaseDialog;
import com.lanrilix.yetan.R;

/*
 * 谁看我/喜欢我
 */
public class TipsWhoSeeMeDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    public TipsWhoSeeMeDialog(Context context) {
        super(context, R.layout.dialog_tips_who_see_me);
        this.context = context;
        setWidthHeight(315, 0);
    }

    public interface OnClickListener {
        void sure(int value);
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    private TextView tvCancel;
    private TextView tvSure;
    private LinearLayout llSeeMe;
    private LinearLayout llLikeMe;
    private ImageView ivSeeMe;
    private ImageView ivLikeMe;
    int type;//1谁看我  2喜欢我

    @Override
    protected void initView() {
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvSure = mView.findViewById(R.id.tv_sure);
        llSeeMe = mView.findViewById(R.id.ll_see_me);
        llLikeMe = mView.findViewById(R.id.ll_like_me);
        ivSeeMe = mView.findViewById(R.id.iv_see_me);
        ivLikeMe = mView.findViewById(R.id.iv_like_me);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        llSeeMe.setOnClickListener(this);
        llLikeMe.setOnClickListener(this);

        // Starts with the first option selected, so confirming without touching a row reports 1.
        type = 1;
        ivSeeMe.setImageResource(R.mipmap.expression_select);
        ivLikeMe.setImageResource(R.drawable.shape_stroke_r18_w1bbbbbb);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reaches the listener. Cancel closes the dialog without a
        // callback, and the two rows change only the selection and leave the dialog open.
        int i = v.getId();
        if (i == R.id.tv_sure) {
            if (listener != null) {
                listener.sure(type);
            }
            // Closes even when no listener is set.
            dismiss();
        } else if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.ll_see_me) {
            type = 1;
            ivSeeMe.setImageResource(R.mipmap.expression_select);
            ivLikeMe.setImageResource(R.drawable.shape_stroke_r18_w1bbbbbb);
        } else if (i == R.id.ll_like_me) {
            type = 2;
            ivSeeMe.setImageResource(R.drawable.shape_stroke_r18_w1bbbbbb);
            ivLikeMe.setImageResource(R.mipmap.expression_select);
        }
    }
}
