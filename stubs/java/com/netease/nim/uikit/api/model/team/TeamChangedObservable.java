// Stand-in for the NIM UIKit's team change fan-out (UIKit not served): hands on the SDK stand-in's team events.
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamChangedObservable {
    private final List<TeamDataChangedObserver> observers = new ArrayList<>();

    public TeamChangedObservable() {
        RelayClient.observe("teamUpdate", (Observer<List<Team>>) teams -> {
            for (TeamDataChangedObserver observer : new ArrayList<>(observers)) {
                observer.onUpdateTeams(teams);
            }
        }, true);
        RelayClient.observe("teamRemove", (Observer<Team>) team -> {
            for (TeamDataChangedObserver observer : new ArrayList<>(observers)) {
                observer.onRemoveTeam(team);
            }
        }, true);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}
