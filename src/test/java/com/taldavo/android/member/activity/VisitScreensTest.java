package com.taldavo.android.member.activity;

import static com.taldavo.android.member.activity.LoginActivityTest.logIn;
import static com.taldavo.android.member.activity.LoginActivityTest.next;
import static com.taldavo.android.member.activity.LoginActivityTest.open;
import static com.taldavo.android.member.activity.LoginActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.engagement.WaitingRoomActivity;
import com.taldavo.android.member.activity.providers.ShowPracticeProvidersActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.Modality;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.CustomAlertDialogBuilderParams;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.ModalityListAdapter;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.visit.TriageQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The visit screens' jobs, each run from the app's start with the member logged in; the server's
 * control call takes the provider's part.
 */
public class VisitScreensTest extends PlatformTestBase {

    @Test
    public void theWaitingRoomsChatShowsItemsAsFilteredAndSendsTheMembersMessage() throws Exception {
        land("alex.rivera@example.com", "Sunrise#2024");
        final EngagementInfo visit = built("Chen", "FIRSTVISIT");
        MemberAppData.getInstance().getSdk().getVisitManager().startVisit(visit, null, null, new WaitingRoomActivity.Waiting(visit, null));
        final WaitingRoomActivity room = Robolectric.buildActivity(WaitingRoomActivity.class,
                Utils.getWaitingRoomIntent(RuntimeEnvironment.getApplication(), visit, visit.getProvider(), false)).setup().get();
        final TextView progress = room.findViewById(R.id.waiting_room_progress);
        waitFor(() -> "1 patient ahead of you".equals(progress.getText().toString()));

        final String id = visit.getEngagementId().getPersistentId();
        chat(id, "Hello Alex, I will be with you shortly.", null, null);
        chat(id, "Check the allergies first.", "provideronly", null);
        chat(id, "An assistant is preparing your visit.", "AssistantEnter", null);
        chat(id, "An assistant is preparing your visit.", "AssistantEnter", null);
        chat(id, "Your provider is running late.", null, "admin");
        final ListView items = room.findViewById(R.id.chatItems);
        waitFor(() -> items.getCount() == 3);
        // Each poll hands the waiting room every item again: the ordinals seen are dropped.
        waitFor(() -> items.getCount() == 3 && room.getChatOrdinal() == 5);
        assertEquals(List.of("Maya Chen|Hello Alex, I will be with you shortly.",
                "Maya Chen|An assistant is preparing your visit.",
                "Your provider is running late.\n|-"), rows(items));

        ((EditText) room.findViewById(R.id.chatItemEdit)).setText("  A sore throat since Monday. ");
        room.findViewById(R.id.chatSendButton).performClick();
        waitFor(() -> items.getCount() == 4);
        assertEquals("-|A sore throat since Monday.", rows(items).get(3));
        assertTrue(control("visits/" + id).contains("\"from\":\"member\",\"message\":\"A sore throat since Monday.\""));
    }

    @Test
    public void theModalityPickerChecksTheFirstRowAndTheDialogShowsNoButton() throws Exception {
        final ShowPracticeProvidersActivity landing = land("alex.rivera@example.com", "Sunrise#2024");
        final List<Modality> modalities = new ArrayList<>();
        for (VisitModality modality : MemberAppData.getInstance().getInstallationConfiguration().getAvailableModalities()) {
            modalities.add(new Modality(modality.getModalityType()));
        }
        final ListView list = new ListView(landing);
        final ModalityListAdapter adapter = new ModalityListAdapter(landing, modalities);
        final List<String> rows = new ArrayList<>();
        View row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.visit_modality_name)).getText() + "|" + row.findViewById(R.id.visit_modality_check).getVisibility());
        }
        assertEquals(List.of("Video|" + View.VISIBLE, "Phone call|" + View.INVISIBLE), rows);
        // A recycled row: the first row's view, reused for the second, loses its check.
        row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visit_modality_check).getVisibility());

        final CustomAlertDialogBuilderParams none = new CustomAlertDialogBuilderParams();
        CustomAlertDialogFragment.showDialog(landing, "none", none, null);
        waitFor(() -> landing.getSupportFragmentManager().findFragmentByTag("none") != null);
        final View buttons = ((DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("none")).getDialog().findViewById(R.id.buttonPanel);
        assertEquals(View.GONE, buttons.getVisibility());
    }

    /** Starts the app, logs the member in and opens its landing screen. */
    private ShowPracticeProvidersActivity land(String username, String password) {
        LoginActivity login = startApp(server);
        logIn(login, username, password);
        return open(next(open(next(login), AfterLoginActivity.class)), ShowPracticeProvidersActivity.class);
    }

    /** A visit with the provider built through the app's SDK: video, legal texts accepted, the coupon applied. */
    private EngagementInfo built(String provider, String coupon) {
        final MemberAppData app = MemberAppData.getInstance();
        final Result<List<ProviderInfo>> providers = new Result<>();
        app.getSdk().getPracticeProvidersManager().findProviders(app.getMemberInfo(), null, null, provider, null, null, null, null, null, providers);
        final Result<VisitContext> context = new Result<>();
        app.getSdk().getVisitManager().getVisitContext(app.getMemberInfo(), providers.await().value.get(0), context);
        final VisitContextImpl ready = (VisitContextImpl) context.await().value;
        for (VisitModality modality : app.getInstallationConfiguration().getAvailableModalities()) {
            if ("VIDEO".equals(modality.getModalityType())) {
                ready.setModality(modality);
            }
        }
        for (LegalText legalText : ready.getLegalTexts()) {
            ((LegalTextImpl) legalText).setAccepted(true);
        }
        for (Object question : ready.getTriageQuestions()) {
            ((TriageQuestionImpl) question).setAnswer("Since Monday");
        }
        final Result<Visit> visit = new Result<>();
        app.getSdk().getVisitManager().buildVisit(ready, visit);
        if (coupon != null) {
            final Result<Void> applied = new Result<>();
            app.getSdk().getVisitManager().applyCouponCode(visit.await().value, coupon, applied);
            applied.await();
        }
        return (VisitImpl) visit.await().value;
    }

    private void chat(String visitId, String message, String messageType, String from) throws Exception {
        final List<String> fields = new ArrayList<>(List.of("message", message));
        if (messageType != null) {
            fields.addAll(List.of("messageType", messageType));
        }
        if (from != null) {
            fields.addAll(List.of("from", from));
        }
        control("visits/" + visitId + "/chat", fields.toArray(new String[0]));
    }

    /** Each chat row as shown: its info line (or "-" when hidden) and its message (or "-" when its bubble is hidden). */
    private static List<String> rows(ListView items) {
        final ListAdapter adapter = items.getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View row = adapter.getView(i, null, items);
            final TextView info = row.findViewById(R.id.chatInfo);
            final LinearLayout bubble = row.findViewById(R.id.chatBubble);
            rows.add((info.getVisibility() == View.VISIBLE ? info.getText() : "-") + "|"
                    + (bubble.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.chatMessage)).getText() : "-"));
        }
        return rows;
    }
}
