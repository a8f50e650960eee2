/*
 * Shows a confirm/cancel prompt for one of four room actions, with the title and two text lines
 * chosen by a numeric type. setContentShow shows the dialog, records the type and fills in the
 * texts. Either button then reports the choice, together with that type, to the listener and
 * closes the dialog.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.view.dialog.BaseDialog;
import com.lanrilix.yetan.R;

/*
 * 拼桌房间操作提示Dialog 完成拼桌、取消拼桌
 */
public class TipsRoomDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    public TipsRoomDialog(Context context) {
        super(context, R.layout.dialog_tips_room);
        this.context = context;
        setWidthHeight(315, 0);
    }

    public interface OnClickListener {
        void sure(boolean confirm, int type);
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvTitle;
    private TextView tv1;
    private TextView tv2;
    /**
     * Holds the type last passed to setContentShow so that onClick can hand it back to the
     * listener.
     */
    int type;//1完成拼桌 2拼桌完成 3取消拼桌 4提前解散房间

    /**
     * Passes 0 for both counts; the counts appear in the text only for type 1.
     */
    public void setContentShow(int type) {
        setContentShow(type, 0, 0);
    }

    public void setContentShow(int type, int target, int differ) {
        // The dialog is shown before the texts are set, so the view fields from initView must
        // already be assigned at this point. A type other than 1 to 4 sets no text and leaves what
        // the views held before.
        super.show();
        this.type = type;
        if (type == 2) {
            tvTitle.setText("完成拼桌");
            tv1.setText("恭喜，你的拼桌目标已经达成!");
            tv2.setText("完成拼桌，其他游客无法加入房间");
        } else if (type == 3) {
            tvTitle.setText("取消拼桌");
            tv1.setText("取消拼桌，解散房间，本次拼桌失败");
            tv2.setText("系统会自动退款给已付款的成员");
        } else if (type == 4) {
            tvTitle.setText("取消拼桌");
            tv1.setText("你要提前解散房间吗?");
            tv2.setText("系统会在凌晨2:00自动解散房间");
        } else if (type == 1) {
            tvTitle.setText("完成拼桌");
            tv1.setText("完成拼桌，其他人将不能加入拼桌!");
            String targetStr = "[当前已拼 " + target + " 人，距离目标还差 " + differ + " 人]";
            // The offsets depend on the exact literal: "[当前已拼 " is 6 characters, so the first
            // number starts at 6, and " 人，距离目标还差 " is 10 characters. For example, target 3 and
            // differ 2 give indexOf1 = 7, indexOf2 = 17 and indexOf3 = 18, so the spans cover "3"
            // at 6..7 and "2" at 17..18. Changing the wording means changing these numbers.
            int indexOf1 = ("[当前已拼 " + target).length();
            int indexOf2 = (indexOf1 + 10);
            int indexOf3 = (indexOf2 + ("" + differ).length());
            SpannableString spannableString = new SpannableString(targetStr);
            // Enlarges only the two numbers. The size is 20 sp converted to pixels, and false
            // means the value is in pixels, not dip.
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    20, mContext.getResources().getDisplayMetrics()), false),
                    6, indexOf1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    20, mContext.getResources().getDisplayMetrics()), false),
                    indexOf2, indexOf3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv2.setText(spannableString);
        }
    }

    @Override
    protected void initView() {
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvSure = mView.findViewById(R.id.tv_sure);
        tvTitle = mView.findViewById(R.id.tv_title);
        tv1 = mView.findViewById(R.id.tv_1);
        tv2 = mView.findViewById(R.id.tv_2);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps for which isFastDoubleClick(v, 500) returns true are dropped before the listener is
        // called or the dialog closes.
        if (OnFastClickUtil.isFastDoubleClick(v, 500))
            return;
        int i = v.getId();
        if (listener != null) {
            if (i == R.id.tv_sure) {
                listener.sure(true, type);
            } else if (i == R.id.tv_cancel) {
                listener.sure(false, type);
            }
        }
        // Closes after either button, with or without a listener.
        dismiss();
    }
}
