package com.taldavo.sdk.internal.console.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.callback.LaunchCallback;
import app.callback.VisitActionCallback;
import app.resources.StringResources;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.visit.TriageQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vidyo.LmiDeviceManager.LmiDeviceManagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

/**
 * The native-video console, started as the program starts it: the waiting room's poll hands over
 * the console intent when the provider joins with video on a conference that is not WebRTC, and
 * the guest's poll when the guest's conference starts. The provider's part is the platform
 * server's control call.
 */
public class VideoConsoleTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private Consumer alex;
    private VisitImpl visit;
    private String visitId;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        final Result<Authentication> auth = new Result<>();
        sdk.authenticate("alex.rivera@example.com", "Sunrise#2024", auth);
        final Result<Consumer> consumer = new Result<>();
        sdk.getConsumerManager().getConsumer(auth.await().value, consumer);
        alex = consumer.await().value;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(sdk.getRequiredPermissions());
    }

    @Test
    public void joinsAConsumerVideoVisit() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        assertEquals("", console.messageText.getText().toString());
        assertEquals(View.GONE, console.progressBar.getVisibility());
        assertTrue(console.videoContainer.getChildAt(0) instanceof LmiDeviceManagerView);
        assertTrue(control("visits/" + visitId).contains("\"memberConnected\":true"));
    }

    @Test
    public void joinsAsAGuest() throws Exception {
        final ConsumerConsoleActivity console = startConsole();
        waitFor(() -> console.micButton.getVisibility() == View.VISIBLE);
        invite(console, "sam@example.com");
        waitFor(() -> invites().size() == 1);
        final String inviteId = invites().get(0).getAsJsonObject().get("id").getAsString();

        final AWSDKImpl guest = (AWSDKImpl) createSdk();
        final Map<Integer, Object> options = options(server.getClientKey());
        options.put(2, Uri.parse("https://member.example.com/visit?videoInviteId=" + inviteId));
        final Result<Void> init = new Result<>();
        guest.initialize(options, init);
        init.await();
        final Launch wrongEmail = new Launch();
        guest.getVisitManager().startGuestConference(guest.getLaunchParams(), "max@example.com", "Max", null, wrongEmail);
        assertEquals("FIELD_INVALID_VALUE", wrongEmail.await().error.getSDKErrorReason());
        final Launch launch = new Launch();
        guest.getVisitManager().startGuestConference(guest.getLaunchParams(), "sam@example.com", "Sam Rivera",
                new Intent("guest-finished"), launch);
        waitFor(() -> launch.intent != null);
        final GuestConsoleActivity guestConsole = Robolectric.buildActivity(GuestConsoleActivity.class, launch.intent).setup().get();
        assertEquals(guestConsole.getString(StringResources.awsdk_video_conference_begin), guestConsole.messageText.getText().toString());
        waitFor(() -> guestConsole.micButton.getVisibility() == View.VISIBLE);

        control("visits/" + visitId + "/end", "endReason", "PROVIDER_END");
        waitFor(guestConsole::isFinishing);
        final Intent finished = shadowOf(guestConsole).getNextStartedActivity();
        assertEquals("guest-finished", finished.getAction());
        assertEquals(2000, finished.getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
        waitFor(console::isFinishing);
        assertEquals(1004, shadowOf(console).getNextStartedActivity().getBundleExtra("awsdkVisitFinishedExtras").getInt("awsdkVisitResultCode"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Invites a guest through the console's invite button and its dialog. */
    private static void invite(ConsumerConsoleActivity console, String email) {
        console.inviteGuestView.performClick();
        console.getFragmentManager().executePendingTransactions();
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) console.getFragmentManager()
                .findFragmentByTag("InviteGuestDialogFragment")).getDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The first view of that type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The guests invited to the visit, as the platform keeps them. */
    private JsonArray invites() {
        final JsonObject kept = kept();
        return kept.has("invites") ? kept.getAsJsonArray("invites") : new JsonArray();
    }

    /** The visit as the platform keeps it. */
    private JsonObject kept() {
        try {
            return JsonParser.parseString(control("visits/" + visitId)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A visit with Maya Chen, started; she joins with video; the console that the waiting room hands over. */
    private ConsumerConsoleActivity startConsole() throws Exception {
        final Intent intent = joinedVisitIntent();
        final ActivityController<ConsumerConsoleActivity> controller = Robolectric.buildActivity(ConsumerConsoleActivity.class, intent);
        return controller.setup().get();
    }

    private Intent joinedVisitIntent() throws Exception {
        final Result<List<PracticeInfo>> harbor = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId("HFM-01", harbor);
        final Result<List<ProviderInfo>> providers = new Result<>();
        sdk.getPracticeProvidersManager().findProviders(alex, harbor.await().value.get(0), null, null, null, null, null, null, null, providers);
        ProviderInfo maya = null;
        for (ProviderInfo info : providers.await().value) {
            maya = "Maya Chen".equals(info.getFullName()) ? info : maya;
        }
        final Result<VisitContext> context = new Result<>();
        sdk.getVisitManager().getVisitContext(alex, maya, context);
        final VisitContextImpl impl = (VisitContextImpl) context.await().value;
        for (VisitModality modality : ((SystemConfigurationImpl) sdk.getConfiguration()).getAvailableModalities()) {
            if ("VIDEO".equals(((VisitModalityImpl) modality).getModalityType())) {
                impl.setModality(modality);
            }
        }
        for (LegalText legalText : impl.getLegalTexts()) {
            ((LegalTextImpl) legalText).setAccepted(true);
        }
        for (Object question : impl.getTriageQuestions()) {
            ((TriageQuestionImpl) question).setAnswer("Since Monday");
        }
        final Result<Visit> built = new Result<>();
        sdk.getVisitManager().buildVisit(impl, built);
        final Visit visit = built.await().value;
        final Result<Void> coupon = new Result<>();
        sdk.getVisitManager().applyCouponCode(visit, "FIRSTVISIT", coupon);
        coupon.await();
        this.visit = (VisitImpl) visit;
        visitId = this.visit.getId().getPersistentId();
        final Waiting waiting = new Waiting();
        sdk.getVisitManager().startVisit(visit, null, new Intent("visit-finished"), waiting);
        waitFor(() -> waiting.started != null);
        control("visits/" + visitId + "/join", "modality", "VIDEO", "conferenceType", "VIDYO", "serviceURL", "127.0.0.1:9");
        waitFor(() -> waiting.intent != null);
        return waiting.intent;
    }

    /** The guest's launch callback: the intent it hands over. */
    static class Launch extends Result<Void> implements LaunchCallback {
        Intent intent;

        @Override
        public void launchIntent(@NonNull Intent i) {
            intent = i;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void handleError(@NonNull Throwable t) {
            throw new AssertionError(t);
        }
    }

    /** The waiting room's callback: the intent it hands over. */
    static class Waiting extends Result<Void> implements VisitActionCallback {
        Intent intent;
        Integer started;

        @Override
        public void startIntent(@NonNull Intent i) {
            intent = i;
        }

        @Override
        public void showProgress(int patientsAhead) {
            started = patientsAhead;
        }

        @Override
        public void showMessage(@NonNull String message) {
        }

        @Override
        public void handleError(@NonNull Throwable t) {
            throw new AssertionError(t);
        }

        @Override
        public void onVisitAction(@NonNull ChatHistory chat) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }
    }
}
