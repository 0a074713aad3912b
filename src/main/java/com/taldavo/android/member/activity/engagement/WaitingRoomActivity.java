/*
 * Joins a started visit's background poll to the screen that shows it. Waiting is built when the
 * visit starts and registers itself as the static current instance. It stores every report the
 * poll makes (console intent, patients ahead, end message, chat items and the last chat ordinal).
 * On each report it fires the one-shot started listener and refreshes whichever room is attached.
 * The activity attaches in onCreate when the current Waiting has its engagement id and detaches in
 * onDestroy. Because of this, a recreated screen redraws from the stored state instead of losing
 * it. show() then chooses between the console, the end screen or the wait itself.
 */
package com.taldavo.android.member.activity.engagement;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback.VisitActionCallback;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.chat.ChatFragment;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.restws.RestClientErrorReason;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.internal.entity.visit.ChatReportImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The waiting room of a started visit: the patients ahead and the chat with the provider's side,
 * until the provider joins and the console opens, or the visit ends (with a transfer to another
 * provider, the transfer's screen opens). The visit manager's poll,
 * which the start of the visit began, reports to {@link Waiting}, which this screen shows.
 */
public class WaitingRoomActivity extends BaseApplicationFragmentActivity implements ChatFragment.ChatHost {

    /**
     * The same key carries the visit to VisitEndedActivity.
     */
    public static final String ENGAGEMENT_INFO = "engagementInfo";
    /**
     * The tag lets show() find the chat fragment again, including after recreation.
     */
    private static final String CHAT_FRAGMENT_TAG = "chat";

    private EngagementInfo engagementInfo;
    /**
     * This stays null when no matching Waiting exists; the screen then shows only the empty layout
     * and getChatOrdinal returns null.
     */
    private Waiting waiting;

    /**
     * The visit manager's report on a started visit: the first one tells that the visit is in its
     * waiting room; each is kept until the waiting room of the visit shows it.
     */
    public static class Waiting implements VisitActionCallback {

        /**
         * Only the most recently built Waiting is kept, so starting another visit replaces it and
         * its room can no longer attach.
         */
        private static Waiting current;

        public interface OnStartedListener {
            void onStarted(EngagementInfo engagementInfo);

            void onStartError(EngagementInfo engagementInfo, RestClientErrorReason reason);
        }

        private final EngagementInfo engagementInfo;
        /**
         * It is cleared after its first call, so at most one of onStarted or onStartError ever
         * fires.
         */
        private OnStartedListener startedListener;
        private final List<ChatItem> chatItems = new ArrayList<>();
        /**
         * This is null until the first chat report arrives.
         */
        private Long lastOrdinal;
        /**
         * -1 means that no count has arrived yet, and show() leaves the progress text alone.
         */
        private int patientsAhead = -1;
        private Intent console;
        private String endReason;
        /**
         * This is the room showing this visit, or null while no screen is attached.
         */
        private WaitingRoomActivity room;

        public Waiting(EngagementInfo engagementInfo, OnStartedListener startedListener) {
            this.engagementInfo = engagementInfo;
            this.startedListener = startedListener;
            current = this;
        }

        /**
         * Any report counts as proof that the visit started, so the first one also notifies the
         * started listener.
         */
        private void changed() {
            if (startedListener != null) {
                startedListener.onStarted(engagementInfo);
                startedListener = null;
            }
            if (room != null) {
                room.show();
            }
        }

        /**
         * Failures after the visit has started find the listener cleared and are dropped.
         */
        private void failed(RestClientErrorReason reason) {
            if (startedListener != null) {
                startedListener.onStartError(engagementInfo, reason);
                startedListener = null;
            }
        }

        @Override
        public void startIntent(@NonNull Intent i) {
            console = i;
            changed();
        }

        @Override
        public void showProgress(int patientsAheadOfYou) {
            patientsAhead = patientsAheadOfYou;
            changed();
        }

        @Override
        public void showMessage(@NonNull String message) {
            // The cast needs the engagement to be a VisitImpl; show() then treats a non-null
            // endReason as the visit's end.
            endReason = message;
            ((VisitImpl) engagementInfo).setEndReason(message);
            changed();
        }

        /**
         * Poll errors are only logged, and the room keeps showing its last state.
         */
        @Override
        public void handleError(@NonNull Throwable t) {
            LogUtil.e(WaitingRoomActivity.class.getName(), "waiting room poll failed", t);
        }

        @Override
        public void onVisitAction(@NonNull ChatHistory chat) {
            // Items are appended, so the list holds the whole chat received so far.
            for (ChatItem item : ((ChatReportImpl) chat).getChatItems()) {
                chatItems.add(item);
            }
            // The ordinal is handed to the chat fragment through getChatOrdinal().
            lastOrdinal = ((ChatReportImpl) chat).getLastOrdinal();
            changed();
        }

        @Override
        public void onStart() {
            // A start with no data still counts as a change, so the started listener fires.
            changed();
        }

        @Override
        public void onEnd() {
        }

        /**
         * Every response reaching this callback is treated as a failed start and is passed on only
         * while the listener is still set.
         */
        @Override
        public void onResponse(Void v, SDKError error) {
            failed(RestClientErrorReason.of(error));
        }

        @Override
        public void onFailure(@NonNull Throwable t) {
            LogUtil.e(WaitingRoomActivity.class.getName(), "the visit did not start", t);
            failed(RestClientErrorReason.OTHER);
        }

        @Override
        public void onValidationFailure(@NonNull Map<String, String> fieldErrors) {
            failed(RestClientErrorReason.OTHER);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_room);
        engagementInfo = getIntent().getParcelableExtra(ENGAGEMENT_INFO);
        // The chat fragment is added only on first creation, because after recreation the fragment
        // manager restores it. commitNow makes it findable by tag before show() runs below.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.waiting_room_chat, ChatFragment.newInstance(), CHAT_FRAGMENT_TAG).commitNow();
        }
        // The screen attaches only to the Waiting for its own visit, compared by engagement id.
        if (Waiting.current != null && Waiting.current.engagementInfo.getEngagementId().equals(engagementInfo.getEngagementId())) {
            waiting = Waiting.current;
            waiting.room = this;
            show();
        }
    }

    @Override
    protected void onDestroy() {
        // It clears the link only when it still points here, so a room that has since attached for
        // the same visit stays attached.
        if (waiting != null && waiting.room == this) {
            waiting.room = null;
        }
        super.onDestroy();
    }

    /** Shows what the visit manager reported: the console once the provider joined, else the wait. */
    private void show() {
        // The console comes first: once the provider has joined, any end message is ignored.
        if (waiting.console != null) {
            startActivity(waiting.console);
            finish();
            return;
        }
        // A visit that ended with a transfer opens the transfer screen; otherwise the ended screen
        // gets this screen's engagement.
        if (waiting.endReason != null) {
            // The provider who declines may hand the member to another one.
            startActivity(waiting.engagementInfo.getTransferToProvider() != null
                    ? ProviderTransferredActivity.makeIntent(this, waiting.engagementInfo)
                    : new Intent(this, VisitEndedActivity.class).putExtra(ENGAGEMENT_INFO, engagementInfo));
            finish();
            return;
        }
        // The count is passed both as the plural quantity and as the format argument, so 1 picks
        // the singular text and 3 the plural. The chat fragment then gets a copy of the full chat
        // list on every refresh.
        if (waiting.patientsAhead >= 0) {
            ((TextView) findViewById(R.id.waiting_room_progress)).setText(
                    getResources().getQuantityString(R.plurals.waiting_room_patients_ahead, waiting.patientsAhead, waiting.patientsAhead));
        }
        ((ChatFragment) getSupportFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG)).addChatItems(new ArrayList<>(waiting.chatItems));
    }

    /**
     * It returns null when no Waiting is attached or no chat has arrived yet.
     */
    @Override
    public Long getChatOrdinal() {
        return waiting == null ? null : waiting.lastOrdinal;
    }

    @Override
    public EngagementInfo getEngagementInfo() {
        return engagementInfo;
    }
}
