/*
 * Shows a consent notice for the user agreement and privacy policy, where the two bracketed titles
 * inside the body text are tappable links, and reports the user's choice through a callback.
 * initView looks up the three text views, initData builds the styled notice text, and initEvent
 * wires the two buttons to onClick. Tapping a title opens CommonProblemActivity with a document
 * address in the "url" extra. Tapping a button passes true or false to the listener and closes the
 * dialog.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.view.dialog.BaseDialog;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.CommonProblemActivity;

/*
 * 用户协议和隐私政策Dialog
 */
public class TipsAgreementDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Used to resolve colors and to start the document activity from inside the link spans.
     */
    private Context context;

    public TipsAgreementDialog(Context context) {
        super(context, R.layout.dialog_tips_agreement);
        this.context = context;
        setWidthHeight(286, 0);
    }

    /**
     * Callback for the two buttons: sure(true) for agree, sure(false) for ignore.
     */
    public interface OnClickListener {
        void sure(boolean agreement);
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    private TextView tv_content;
    private TextView tv_agreement;
    private TextView tv_ignore;


    @Override
    protected void initView() {
        tv_content = mView.findViewById(R.id.tv_content);
        tv_agreement = mView.findViewById(R.id.tv_agreement);
        tv_ignore = mView.findViewById(R.id.tv_ignore);
    }

    @Override
    protected void initData() {
        showPrivatePolicy();
    }

    private void showPrivatePolicy() {
        SpannableString spannableString = new SpannableString(
                "亲爱的用户，感谢您信任并使用夜探！我们根据相关规定制定了《用户协议》与《隐私政策》，请您仔细阅读并特向您说明以下几点：\n" +
                        "1.为了向您提供交易相关基本功能，我们会收集、使用必要的信息；\n" +
                        "2.基于您的授权我们可能会获取您的定位等信息，您有权拒绝或取消授权；\n" +
                        "3.我们会采取业界新进的安全措施保护您的信息安全；\n" +
                        "4.未经您的同意，我们不会从第三方获取、共享或提供您的信息；\n" +
                        "5.您可以查询、更正、删除您的个人信息。");
        // Both searched titles occur in the literal above, so neither index is -1. Each title is
        // six characters including the 《 》 marks, which is why the link spans below end at index +
        // 6.
        int indexOf1 = spannableString.toString().indexOf("《用户协议》");
        int indexOf2 = spannableString.toString().indexOf("《隐私政策》");
        // Greys only the text before the first title. Text after it keeps the view's default
        // color, apart from the two link spans.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_585858)),
                0, indexOf1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The first link covers 《用户协议》 from indexOf1 to indexOf1 + 6 and is drawn in the accent
        // color with no underline or shadow.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        ds.setColor(context.getResources().getColor(R.color.color_d54afb));
                                        ds.clearShadowLayer();
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        // When isFastDoubleClick(widget, 1000) returns true, the
                                        // tap is ignored and no page is opened.
                                        if (OnFastClickUtil.isFastDoubleClick(widget, 1000))
                                            return;
                                        context.startActivity(new Intent(context, CommonProblemActivity.class)
                                                .putExtra("url", "https://api.app.example/doc/#/service?type=android"));
                                    }
                                }, indexOf1, indexOf1 + 6,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The second link uses the same styling and check, covers 《隐私政策》 and opens the privacy
        // policy page instead.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        ds.setUnderlineText(false);
                                        ds.setColor(context.getResources().getColor(R.color.color_d54afb));
                                        ds.clearShadowLayer();
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        if (OnFastClickUtil.isFastDoubleClick(widget, 1000))
                                            return;
                                        context.startActivity(new Intent(context, CommonProblemActivity.class)
                                                .putExtra("url", "https://api.app.example/doc/#/privacypolicy?type=android"));
                                    }
                                }, indexOf2, indexOf2 + 6,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannableString);
        // A transparent highlight hides the background that would otherwise cover a link while it
        // is pressed.
        tv_content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void initEvent() {
        tv_agreement.setOnClickListener(this);
        tv_ignore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, even when no listener is set; the listener only learns
        // which button was pressed.
        int i = v.getId();
        if (listener != null) {
            if (i == R.id.tv_agreement) {
                listener.sure(true);
            } else if (i == R.id.tv_ignore) {
                listener.sure(false);
            }
        }
        dismiss();
    }
}
