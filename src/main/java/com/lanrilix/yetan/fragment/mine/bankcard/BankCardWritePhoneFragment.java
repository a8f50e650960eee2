/*
 * The bank card step that collects a phone number for a bank shown on screen, together with
 * acceptance of a user agreement. intData builds the agreement label: the first two characters are
 * plain colored text and the rest is a link that opens CommonProblemActivity with a document URL.
 * Tapping the select icon flips isAgreement and swaps its image. setBankName also clears the phone
 * input. The getters hand trimmed text and the agreement flag back to the caller.
 */
package com.lanrilix.yetan.fragment.mine.bankcard;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.wallet.CommonProblemActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class BankCardWritePhoneFragment extends BaseFragment<ModelPresenter> {

    private TextView tvBankName;
    private TextView tvBankType;
    private EditText edtNumber;
    private ImageView ivSelect;
    private TextView tvAgreement;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the icon to uncheck it.
     */
    private boolean isAgreement = true;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bank_card_write_phone;
    }

    @Override
    protected void initView(View view) {
        tvBankName = (TextView) findView(R.id.tv_bank_name);
        tvBankType = (TextView) findView(R.id.tv_bank_type);
        edtNumber = (EditText) findView(R.id.edt_number);
        ivSelect = (ImageView) findView(R.id.iv_select);
        tvAgreement = (TextView) findView(R.id.tv_agreement);
    }

    @Override
    protected void intData() {
        // The label has 6 characters. The color span covers indices 0–2 and the clickable span
        // covers 2–6, so only the last four characters act as the link.
        SpannableString spannableStr = new SpannableString("同意用户协议");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));
        spannableStr.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link look: no underline and a fixed color, with any shadow
                // removed.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_7f99e8));
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                // Drops repeat taps within 1000 ms so the document screen is not opened twice.
                if (OnFastClickUtil.isFastDoubleClick(widget, 1000)) {
                    return;
                }
                startActivity(new Intent(mContext, CommonProblemActivity.class)
                        .putExtra("url", "https://api.service.example/doc/#/payservice?type=android"));
            }
        };
        spannableStr.setSpan(privacySpan, 2, spannableStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never gets taps. The transparent highlight
        // hides the press background on the link.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableStr);
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void bindEvent() {
        ivSelect.setOnClickListener(v -> {
            isAgreement = !isAgreement;
            // The image shows the new state: the select mipmap when accepted and a stroked outline
            // shape when not.
            ivSelect.setImageResource(isAgreement ? R.mipmap.expression_select : R.drawable.shape_stroke_r18_w1bbbbbb);
        });
        edtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextPaint paint = edtNumber.getPaint();
                if (TextUtils.isEmpty(s.toString())) {
                    paint.setFakeBoldText(false);
                } else {
                    paint.setFakeBoldText(true);
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Picking a bank wipes any phone already typed, so the phone is entered again for each bank.
     */
    public void setBankName(String bankInfo) {
        tvBankName.setText(bankInfo);
        edtNumber.setText("");
    }

    public void setBankType(String bankType) {
        tvBankType.setText(bankType);
    }

    public String getBank() {
        return tvBankName.getText().toString().trim();
    }

    public String getBankType() {
        return tvBankType.getText().toString().trim();
    }

    /**
     * Reads the edtNumber field, which holds the phone number on this step.
     */
    public String getPhone() {
        return edtNumber.getText().toString().trim();
    }

    public boolean getIsAgreement() {
        return isAgreement;
    }
}
