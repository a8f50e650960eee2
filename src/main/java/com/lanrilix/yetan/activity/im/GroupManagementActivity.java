/*
 * Manages one team's settings: a switch for whether members may invite others, and a row that
 * opens member selection with type 1. `intData` sets the switch from the locally cached team's
 * invite mode, where `Manager` means off and anything else means on. Each switch change sends
 * `modifyGroupInviteMode` with a flag and the team id, remembering the requested state in
 * `lastRequestedChecked` so that `modifyGroupInviteModeFail` can restore the opposite.
 */
package com.lanrilix.yetan.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.select.SelectGroupMemberActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class GroupManagementActivity extends BaseActivity<ModelPresenter> implements PresenterView.ModifyGroupInviteModeView {
    private ImageView iv_back;
    private RelativeLayout rv_transfer;
    private SwitchButton switch_allow;
    private String contactId;
    /**
     * State the user last asked for; the failure callback sets the switch to its negation.
     */
    private boolean lastRequestedChecked;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_management);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        rv_transfer = findView(R.id.rv_transfer);
        switch_allow = findView(R.id.switch_allow);
    }

    @Override
    protected void intData() {
        contactId = getIntent().getStringExtra("contactId");
        // If the team is not in the local cache, the switch keeps its layout default.
        Team team = NimUIKit.getTeamProvider().getTeamById(contactId);
        if (team != null) {
            if (team.getTeamInviteMode() == TeamInviteModeEnum.Manager) {//关闭了
                switch_allow.setChecked(false);
            } else {
                switch_allow.setChecked(true);
            }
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
        rv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 here, while the member list screen opens the same activity with type 2.
                startActivity(new Intent(GroupManagementActivity.this, SelectGroupMemberActivity.class).putExtra("contactId", contactId).putExtra("type", 1));
            }
        });
        // The flag sent is the inverse of the switch: on sends "NO", off sends "YES". A failed
        // request puts the switch back to its previous state.
        switch_allow.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Saved before the request so the failure callback knows which state to undo.
                lastRequestedChecked = isChecked;
                if (isChecked) {
                    presenter.modifyGroupInviteMode("NO", contactId);
                } else {
                    presenter.modifyGroupInviteMode("YES", contactId);
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void modifyGroupInviteModeFail(Object errorCode, String error) {
        // Example: turning the switch on sets `lastRequestedChecked` to true and sends "NO"; if
        // that fails, the switch is set back to off.
        switch_allow.setChecked(!lastRequestedChecked);

    }

    /**
     * On success the switch already shows the new state, so nothing is updated.
     */
    @Override
    public void modifyGroupInviteModeSuccess() {

    }
}
