package com.taldavo.sdk.internal.console.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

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
import com.vidyo.LmiDeviceManager.LmiDeviceManagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The native-video console, started as the program starts it: the waiting room's poll hands over
 * the console intent when the provider joins with video on a conference that is not WebRTC, and
 * the guest's poll when the guest's conference starts. The provider's part is the platform
 * server's control call.
 */
public class VideoConsoleTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private Consumer alex;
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

    // ---------------------------------------------------------------------------------------------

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
        visitId = ((VisitImpl) visit).getId().getPersistentId();
        final Waiting waiting = new Waiting();
        sdk.getVisitManager().startVisit(visit, null, new Intent("visit-finished"), waiting);
        waitFor(() -> waiting.started != null);
        control("visits/" + visitId + "/join", "modality", "VIDEO", "conferenceType", "VIDYO", "serviceURL", "127.0.0.1:9");
        waitFor(() -> waiting.intent != null);
        return waiting.intent;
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
