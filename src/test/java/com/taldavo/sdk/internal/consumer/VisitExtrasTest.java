package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.callback.EmptyMarker;
import app.callback.ProviderCallback;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.entity.visit.TriageQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Matchmaking, IVR call-backs, transfers, speed pass, guests and the console's in-visit calls
 * through AWSDKImpl's visit manager and the visit pollers, against the platform server
 * replacement; the other side's part is the server's control call.
 */
public class VisitExtrasTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private EmptyMarker visits;
    private Consumer alex;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        visits = sdk.getVisitManager();
        final Result<Authentication> auth = new Result<>();
        sdk.authenticate("alex.rivera@example.com", "Sunrise#2024", auth);
        final Result<Consumer> consumer = new Result<>();
        sdk.getConsumerManager().getConsumer(auth.await().value, consumer);
        alex = consumer.await().value;
    }

    @Test
    public void matchesAFirstAvailableProvider() throws Exception {
        final VisitContext context = specialtyContext("cold");
        final Matching okafor = new Matching();
        visits.startMatchmaking(context, okafor);
        whenReady("matchmaker/1001", "answer", "decline");
        control("matchmaker/1001", "answer", "accept");
        assertEquals("Daniel Okafor", okafor.await().provider.getFullName());
        assertEquals(encryptedId(okafor.provider), ((VisitContextImpl) context).getProviderId());

        final Visit visit = build(specialtyContext("cold"));
        final Result<Practice> harbor = new Result<>();
        sdk.getPracticeProvidersManager().getPractice(practice("HFM-01"), harbor);
        final Matching maya = new Matching();
        visits.startMatchmaking(visit, harbor.await().value, Set.of(type("physician")), maya);
        whenReady("matchmaker/1001", "answer", "accept");
        assertEquals("Maya Chen", maya.await().provider.getFullName());
        assertEquals("Maya Chen", visit.getAssignedProvider().getFullName());

        final Matching nobody = new Matching();
        visits.startMatchmaking(context, null, Set.of(type("therapist")), nobody);
        assertTrue(nobody.await().dismissed);

        final Matching canceled = new Matching();
        visits.startMatchmaking(context, canceled);
        whenReady("matchmaker/1001");
        final Result<Void> cancel = new Result<>();
        visits.cancelMatchmaking(context, cancel);
        assertNull(cancel.await().error);
        assertThrows(AssertionError.class, () -> control("matchmaker/1001"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Makes a control call as soon as the server takes it (after the SDK's request got there). */
    private void whenReady(String path, String... fields) {
        waitFor(() -> {
            try {
                control(path, fields);
                return true;
            } catch (AssertionError | IOException e) {
                return false;
            }
        });
    }

    private PracticeInfo practice(String sourceId) {
        final Result<List<PracticeInfo>> practice = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId(sourceId, practice);
        return practice.await().value.get(0);
    }

    private ProviderType type(String key) {
        for (ProviderType type : sdk.getPracticeProvidersManager().getProviderTypes()) {
            if (key.equals(((ProviderTypeImpl) type).getResourceKey())) {
                return type;
            }
        }
        throw new AssertionError(key);
    }

    private VisitContext specialtyContext(String name) {
        final Result<List<OnDemandSpecialty>> specialties = new Result<>();
        sdk.getPracticeProvidersManager().getOnDemandSpecialties(alex, practice("HFM-01"), name, specialties);
        final Result<VisitContext> context = new Result<>();
        visits.getVisitContext(alex, specialties.await().value.get(0), context);
        return context.await().value;
    }

    private ProviderInfo providerInfo(String name) {
        final Result<List<ProviderInfo>> providers = new Result<>();
        sdk.getPracticeProvidersManager().findProviders(alex, practice("HFM-01"), null, null, null, null, null, null, null, providers);
        ProviderInfo provider = null;
        for (ProviderInfo info : providers.await().value) {
            provider = name.equals(info.getFullName()) ? info : provider;
        }
        return provider;
    }

    private VisitContext providerContext(String name) {
        final Result<VisitContext> context = new Result<>();
        visits.getVisitContext(alex, providerInfo(name), context);
        return context.await().value;
    }

    /** The member's choices: video, every legal text accepted, every triage question answered. */
    private Visit build(VisitContext context) {
        final VisitContextImpl impl = (VisitContextImpl) context;
        for (VisitModality modality : ((SystemConfigurationImpl) sdk.getConfiguration()).getAvailableModalities()) {
            if ("VIDEO".equals(((VisitModalityImpl) modality).getModalityType())) {
                impl.setModality(modality);
            }
        }
        for (LegalText legalText : context.getLegalTexts()) {
            ((LegalTextImpl) legalText).setAccepted(true);
        }
        for (Object question : impl.getTriageQuestions()) {
            ((TriageQuestionImpl) question).setAnswer("Since Monday");
        }
        final Result<Visit> built = new Result<>();
        visits.buildVisit(context, built);
        assertNull(String.valueOf(built.await().error), built.error);
        return built.value;
    }

    private static String encryptedId(Object entity) {
        return ((com.taldavo.sdk.internal.entity.AbsIdEntity) entity).getId().getEncryptedId();
    }

    private static String id(Visit visit) {
        return ((VisitImpl) visit).getId().getPersistentId();
    }

    /** Records what matchmaking reports. */
    static class Matching extends Result<Void> implements ProviderCallback {
        Provider provider;
        boolean dismissed;
        boolean gone;

        @Override
        public void onProviderSelected(@NonNull Provider provider) {
            this.provider = provider;
            done = true;
        }

        @Override
        public void dismiss() {
            dismissed = true;
            done = true;
        }

        @Override
        public void onRequestGone() {
            gone = true;
            done = true;
        }

        @Override
        public Matching await() {
            super.await();
            return this;
        }
    }
}
