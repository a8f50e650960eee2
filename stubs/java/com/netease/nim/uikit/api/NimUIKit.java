// Stand-in for the NIM UIKit's entry point (UIKit not served): providers, team data and the stand-in session screen.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimUIKit {
    private static final UserInfoProvider USER_INFO_PROVIDER = account -> account == null ? null : RelayClient.USERS.get(account);
    private static final TeamProvider TEAM_PROVIDER = teamId -> teamId == null ? null : RelayClient.TEAMS.get(teamId);
    private static TeamChangedObservable teamChangedObservable;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static SessionMenu sessionMenu;

    /** Opens a session's settings from the session screen's "设置". */
    public interface SessionMenu {
        void open(Context context, String sessionId, SessionTypeEnum type);
    }

    /**
     * The context is ignored here: only the options are stored, and the team observable is dropped
     * so that getTeamChangedObservable builds a fresh one. The UIKit's own init also sets up its
     * data caches.
     */
    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.setOptions(options);
        teamChangedObservable = null;
    }

    public static void setLocationProvider(LocationProvider provider) {
        NimUIKitImpl.setLocationProvider(provider);
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static void setSessionMenu(SessionMenu menu) {
        sessionMenu = menu;
    }

    public static SessionMenu getSessionMenu() {
        return sessionMenu;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment, Class<? extends MsgViewHolderBase> viewHolder) {
        BaseMultiItemFetchLoadAdapter.register(attachment, viewHolder);
    }

    /**
     * This provider is fixed and reads the relay client's user map, with no way to replace it,
     * unlike the UIKit, where init can take a provider supplied by the app.
     */
    public static UserInfoProvider getUserInfoProvider() {
        return USER_INFO_PROVIDER;
    }

    public static TeamProvider getTeamProvider() {
        return TEAM_PROVIDER;
    }

    public static synchronized TeamChangedObservable getTeamChangedObservable() {
        if (teamChangedObservable == null) {
            teamChangedObservable = new TeamChangedObservable();
        }
        return teamChangedObservable;
    }

    public static void startP2PSession(Context context, String account) {
        start(context, account, SessionTypeEnum.P2P);
    }

    public static void startCustomerServiceSession(Context context, String account) {
        start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        start(context, teamId, SessionTypeEnum.Team);
    }

    private static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, SessionActivity.class)
                .putExtra(SessionActivity.EXTRA_ACCOUNT, sessionId)
                .putExtra(SessionActivity.EXTRA_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Drops the UIKit's per-account state; the SDK sign-out is AuthService.logout. */
    public static void logout() {
        RelayClient.chattingAccount = null;
    }
}
