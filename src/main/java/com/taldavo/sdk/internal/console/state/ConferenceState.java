package com.taldavo.sdk.internal.console.state;

/**
 * How often the console joined and left the conference, and whether it must be reset before the
 * next join.
 */
public class ConferenceState {

    private int conferenceJoinCount;
    private int conferenceLeaveCount;
    private boolean conferenceNeedsReset;

    public int getConferenceJoinCount() {
        return conferenceJoinCount;
    }

    public void onConferenceJoined() {
        conferenceJoinCount++;
        conferenceNeedsReset = false;
    }

    public int getConferenceLeaveCount() {
        return conferenceLeaveCount;
    }

    public void onConferenceLeft() {
        conferenceLeaveCount++;
        conferenceNeedsReset = true;
    }

    public boolean isConferenceNeedsReset() {
        return conferenceNeedsReset;
    }

    @Override
    public String toString() {
        return "joined " + conferenceJoinCount + ", left " + conferenceLeaveCount;
    }
}
