/*
 * Takes a one-time copy of console state from a visit state, a visit view model, a conference
 * state and a visit config, and later renders it as text. The constructor reads every value into
 * private fields, so later changes to the sources do not show in the output. build() writes a
 * header and then one "\nname=value" entry per field into a fresh StringBuilder. It does this
 * through the append helpers, which format straight into that builder. Subclasses call
 * super.build() and append their own entries to the same builder, so base entries always come
 * first.
 */
package com.taldavo.sdk.internal.console.state.snapshot;

import com.taldavo.sdk.internal.console.state.ConferenceState;
import com.taldavo.sdk.internal.console.state.ConsoleVisitState;
import com.taldavo.sdk.internal.console.state.VisitConfig;
import com.taldavo.sdk.internal.visit.poll.VisitViewModel;

import java.util.Formatter;

/**
 * S lets each subclass pass its own visit-state type, while the base constructor reads only the
 * three accessors shared through ConsoleVisitState.
 */
public abstract class ConsoleStateSnapshot<S extends ConsoleVisitState> {
    private String conferenceState;
    private int conferenceJoinCount;
    private int conferenceLeaveCount;
    private boolean conferenceNeedsReset;
    private String videoState;
    private String videoFailureReason;
    private int videoLoginCount;
    private int refreshVideoCount;
    private int videoRetryCount;
    private boolean automaticRefreshIncrement;
    private int automaticRefreshCount;
    private boolean refreshingVideo;
    private int manualRefreshCount;
    private boolean visitorConnectTimeoutHandlerRegistered;
    private boolean visitorHasConnected;
    private boolean visitEnding;
    private boolean visitorRequestedEnd;
    private int pollFailureCount;
    private boolean isFirstPoll;

    /**
     * Each argument is dereferenced here, so a null source throws NullPointerException at
     * construction rather than at build time. conferenceState and videoState keep the toString()
     * text of the whole object, not a single field.
     */
    protected ConsoleStateSnapshot(S visitState, VisitViewModel visitViewModel, ConferenceState conferenceState, VisitConfig visitConfig) {
        this.conferenceState = conferenceState.toString();
        this.conferenceJoinCount = conferenceState.getConferenceJoinCount();
        this.conferenceLeaveCount = conferenceState.getConferenceLeaveCount();
        this.conferenceNeedsReset = conferenceState.isConferenceNeedsReset();
        this.videoState = visitConfig.toString();
        this.videoFailureReason = visitConfig.getVideoFailureReason();
        this.videoLoginCount = visitConfig.getVideoLoginCount();
        this.refreshVideoCount = visitConfig.getRefreshVideoCount();
        this.videoRetryCount = visitConfig.getRetryCount();
        this.automaticRefreshIncrement = visitConfig.isAutomaticRefreshIncrement();
        this.automaticRefreshCount = visitConfig.getAutoRefreshCount();
        this.refreshingVideo = visitConfig.isRefreshing();
        this.manualRefreshCount = visitConfig.getManualRefreshCount();
        this.visitorConnectTimeoutHandlerRegistered = visitState.isVisitorConnectTimeoutHandlerRegistered();
        this.visitorHasConnected = visitState.isVisitorHasConnected();
        this.visitEnding = visitState.isVisitEnding();
        this.visitorRequestedEnd = visitViewModel.isVisitorRequestedEnd();
        this.pollFailureCount = visitViewModel.getPollFailureCount();
        this.isFirstPoll = visitViewModel.isFirstPoll();
    }

    /**
     * The %2$b conversion prints true or false; for example ("visitEnding", true) appends
     * "\nvisitEnding=true".
     */
    protected void appendBoolean(String str, boolean bool, StringBuilder sb) {
        appendFormatted(str, Boolean.valueOf(bool), sb, "\n%1$s=%2$b");
    }

    /**
     * A new builder is made on every call, so repeated calls give equal output from the same
     * captured values. Entries start with a newline and the header has none, so the text has no
     * trailing newline.
     */
    public StringBuilder build() {
        StringBuilder sb = new StringBuilder();
        sb.append("Video Console State:");
        appendString("conferenceState", this.conferenceState, sb);
        appendInt("conferenceJoinCount", this.conferenceJoinCount, sb);
        appendInt("conferenceLeaveCount", this.conferenceLeaveCount, sb);
        appendBoolean("conferenceNeedsReset", this.conferenceNeedsReset, sb);
        appendString("videoState", this.videoState, sb);
        appendString("videoFailureReason", this.videoFailureReason, sb);
        appendInt("videoLoginCount", this.videoLoginCount, sb);
        appendInt("refreshVideoCount", this.refreshVideoCount, sb);
        appendInt("videoRetryCount", this.videoRetryCount, sb);
        appendBoolean("automaticRefreshIncrement", this.automaticRefreshIncrement, sb);
        appendInt("automaticRefreshCount", this.automaticRefreshCount, sb);
        appendBoolean("refreshingVideo", this.refreshingVideo, sb);
        appendInt("manualRefreshCount", this.manualRefreshCount, sb);
        appendBoolean("visitorConnectTimeoutHandlerRegistered", this.visitorConnectTimeoutHandlerRegistered, sb);
        appendBoolean("visitorHasConnected", this.visitorHasConnected, sb);
        appendBoolean("visitEnding", this.visitEnding, sb);
        appendBoolean("visitorRequestedEnd", this.visitorRequestedEnd, sb);
        appendInt("pollFailureCount", this.pollFailureCount, sb);
        appendBoolean("isFirstPoll", this.isFirstPoll, sb);
        return sb;
    }

    /**
     * Formatter prints a null %s argument as "null", so null is swapped for "" first; a missing
     * failure reason renders as "\nvideoFailureReason=".
     */
    protected void appendString(String str, String value, StringBuilder sb) {
        if (value == null) {
            value = "";
        }
        appendFormatted(str, value, sb, "\n%1$s=%2$s");
    }

    /**
     * %d prints decimal, so ("pollFailureCount", 3) appends "\npollFailureCount=3".
     */
    protected void appendInt(String str, int i, StringBuilder sb) {
        appendFormatted(str, Integer.valueOf(i), sb, "\n%1$s=%2$d");
    }

    /**
     * The positional indexes put the name first and the value second whatever the format. The
     * Formatter writes directly into sb. Closing it only closes Closeable destinations, and
     * StringBuilder is not one, so sb stays usable for later appends.
     */
    private void appendFormatted(String str, Object obj, StringBuilder sb, String format) {
        try (Formatter formatter = new Formatter(sb)) {
            formatter.format(format, str, obj);
        }
    }
}
