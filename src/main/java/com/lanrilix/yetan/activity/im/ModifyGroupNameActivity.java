/*
 * Edits a team's name, taking `isGroupOwner`, the current name as "content", and the team id as
 * "contactId" from the intent. Only owners get an editable field and a visible save button. Saving
 * trims the input, refuses it if empty, shows a loading dialog and calls
 * `presenter.modifyGroupName`. Success dismisses the dialog and closes the screen; failure
 * dismisses it and stays.
 */
package com.lanrilix.yetan.activity.im;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;

import java.util.Objects;

public class ModifyGroupNameActivity extends BaseActivity<ModelPresenter> implements PresenterView.ModifyGroupNameView {
    private ImageView iv_back;
    private TextView tv_save;
    private ClearableEditTextWithIcon clearEdit;
    /**
     * Defaults to false, so a missing extra opens the screen read-only.
     */
    private boolean isGroupOwner;
    private String content,contactId;

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_group_name);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_save = findView(R.id.tv_save);
        clearEdit = findView(R.id.clearEdit);
    }

    @Override
    protected void intData() {
        isGroupOwner = getIntent().getBooleanExtra("isGroupOwner",false);
        content = getIntent().getStringExtra("content");
        contactId = getIntent().getStringExtra("contactId");
        clearEdit.setText(content);
        // Places the cursor at the end of the pre-filled name.
        clearEdit.setSelection(Objects.requireNonNull(clearEdit.getText()).length());
        if(isGroupOwner) {
            clearEdit.setFocusableInTouchMode(true);
            tv_save.setVisibility(View.VISIBLE);
        }else{
            // Non-owners cannot focus the field by touch, have no save button and lose the clear
            // icon, so the name cannot be changed here.
            clearEdit.setFocusableInTouchMode(false);
            tv_save.setVisibility(View.GONE);
            clearEdit.setDeleteImageNull();
        }
    }

    @Override
    public void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected: "   " trims to "" and shows a toast without
                // sending anything.
                if(TextUtils.isEmpty(Objects.requireNonNull(clearEdit.getText()).toString().trim())){
                    showToast("输入内容不能为空");
                    return;
                }
                // Both callbacks dismiss this dialog, so any new result path must dismiss it too.
                DialogLoadingManager.showProgressDialog(ModifyGroupNameActivity.this, "");
                presenter.modifyGroupName(contactId,clearEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public void modifyGroupNameSuccess() {
        DialogLoadingManager.dismissProgressDialog();
        finish();
    }

    @Override
    public void modifyGroupNameFail(Object errorCode, String error) {
        // The screen stays open with the edited text so the user can try saving again.
        DialogLoadingManager.dismissProgressDialog();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
