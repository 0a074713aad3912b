package com.taldavo.sdk.internal.console.state;

/**
 * Visit state of a guest's native-video console, whose visit lives on the app server.
 */
public class AppServerVisitState extends ConsoleVisitState {

    public AppServerVisitState(ResultListener resultListener) {
        super(resultListener);
    }
}
