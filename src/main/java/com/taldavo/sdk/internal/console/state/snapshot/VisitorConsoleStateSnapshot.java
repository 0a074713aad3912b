/*
 * Visitor-side console snapshot that adds one visitorConnected flag from an AppServerVisitState to
 * the base snapshot. It is built only through create(), and it appends that flag after the base
 * entries in build().
 */
package com.taldavo.sdk.internal.console.state.snapshot;

import com.taldavo.sdk.internal.console.state.AppServerVisitState;
import com.taldavo.sdk.internal.console.state.ConferenceState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

public class VisitorConsoleStateSnapshot extends ConsoleStateSnapshot<AppServerVisitState> {
    private boolean visitorConnected;

    private VisitorConsoleStateSnapshot(AppServerVisitState appServerVisitState, VisitViewModel visitViewModel, ConferenceState conferenceState, VisitConfig visitConfig) {
        super(appServerVisitState, visitViewModel, conferenceState, visitConfig);
        // This reads the same getter the base constructor uses for visitorHasConnected, so both
        // output entries hold the value captured at the same moment.
        this.visitorConnected = appServerVisitState.isVisitorHasConnected();
    }

    public static VisitorConsoleStateSnapshot create(AppServerVisitState appServerVisitState, VisitViewModel visitViewModel, ConferenceState conferenceState, VisitConfig visitConfig) {
        return new VisitorConsoleStateSnapshot(appServerVisitState, visitViewModel, conferenceState, visitConfig);
    }

    @Override
    public StringBuilder build() {
        // The visitor entry comes last, after the base isFirstPoll entry.
        StringBuilder sbBuild = super.build();
        appendBoolean("visitorConnected", this.visitorConnected, sbBuild);
        return sbBuild;
    }
}
