/*
 * A bank card entry step that holds a name label and a card number input, and shows each field in
 * bold once it has text and in normal weight while empty. Callers set the name with setName and
 * read both values back trimmed through getName and getNumber. The presenter is a plain
 * PresenterModel, and nothing here sends a request.
 */
package com.lanrilix.yetan.fragment.mine.bankcard;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class BankCardAddFragment extends BaseFragment<ModelPresenter> {

    /**
     * Filled only through setName, so its bold state follows whatever text a caller pushes in.
     */
    private TextView tvName;
    private EditText edtNumber;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_bank_card_add;
    }

    @Override
    protected void initView(View view) {
        tvName = (TextView) findView(R.id.tv_name);
        edtNumber = (EditText) findView(R.id.edt_number);
    }

    @Override
    protected void intData() {
    }

    @Override
    protected void bindEvent() {

        // The watcher runs after every change, including a setText from setName, and switches fake
        // bold on the view's own paint. For example, "" shows normal weight and "Li" shows bold.
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextPaint paint = tvName.getPaint();
                if (TextUtils.isEmpty(s.toString())) {
                    paint.setFakeBoldText(false);
                } else {
                    paint.setFakeBoldText(true);
                }
            }
        });

        // Applies the same empty-or-bold rule to the typed card number.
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
     * Must be called after initView; before that tvName is null and this throws.
     */
    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * Trimming means text that is only spaces comes back as "", so a caller can test it with
     * isEmpty.
     */
    public String getName() {
        return tvName.getText().toString().trim();
    }

    public String getNumber() {
        return edtNumber.getText().toString().trim();
    }
}
