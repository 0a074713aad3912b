package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.callback.MarkerCallback;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.PracticesCategories;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The practice and provider jobs through the manager that AWSDKImpl hands out, signed in against
 * the platform server replacement.
 */
public class PracticeProviderRepositoryTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private MarkerCallback practices;
    private Consumer alex;

    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        practices = sdk.getPracticeProvidersManager();
        alex = signIn("alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void findsListsAndDetailsPractices() {
        final Result<List<PracticeInfo>> found = new Result<>();
        practices.findPractices(alex, null, found);
        assertEquals(List.of("Harbor Family Medicine", "Coral Counseling Center", "Maple Pediatrics"), names(found.await().value));
        final Result<List<PracticeInfo>> bySourceId = new Result<>();
        practices.findPracticesBySourceId("CCC-02", bySourceId);
        assertEquals(List.of("Coral Counseling Center"), names(bySourceId.await().value));

        final Result<PracticesCategories> withCategories = new Result<>();
        practices.getPracticesWithCategories(alex, withCategories);
        final Category primaryCare = ((PracticesCategoriesImpl) withCategories.await().value).getCategories().get(0);
        assertEquals("Primary care", primaryCare.getTitle());
        final Result<List<Practice>> all = new Result<>();
        practices.getPractices(alex, all);
        assertEquals(3, all.await().value.size());
        assertEquals(List.of("Harbor Family Medicine", "Maple Pediatrics"),
                names(practices.getPracticesByCategory(all.value, primaryCare)).stream().sorted().collect(Collectors.toList()));

        final Result<Practice> details = new Result<>();
        practices.getPractice(bySourceId.value.get(0), details);
        assertEquals("(212) 555-0142", details.await().value.getFormattedPhone());
        final Result<List<OnDemandSpecialty>> specialties = new Result<>();
        practices.getOnDemandSpecialties(alex, found.value.get(0), "skin", specialties);
        assertEquals(1, specialties.await().value.size());
        assertTrue(specialties.value.get(0).areProvidersAvailable());
        assertTrue(specialties.value.get(0).isIntakeAllergiesEnabled());
    }

    @Test
    public void findsProvidersInAndAcrossPractices() {
        final Result<List<PracticeInfo>> harbor = new Result<>();
        practices.findPracticesBySourceId("HFM-01", harbor);
        final Result<List<ProviderInfo>> inPractice = new Result<>();
        practices.findProviders(alex, harbor.await().value.get(0), null, null, null, null, null, null, null, inPractice);
        assertEquals(List.of("Maya Chen", "Daniel Okafor"), fullNames(inPractice.await().value));
        assertEquals(List.of("Maya Chen"), fullNames(practices.getAvailableProviders(inPractice.value)));

        final Result<List<ProviderInfo>> spanish = new Result<>();
        practices.findProviders(alex, null, null, null, null, null, sdk.getStateByCode("NY"),
                sdk.getLanguages().get(1), null, spanish);
        assertEquals(List.of("Maya Chen", "Lucas Ortega"), fullNames(spanish.await().value));
        final Result<List<ProviderInfo>> therapists = new Result<>();
        practices.findProviders(alex, null, null, "nair", null, java.util.Set.of(practices.getProviderTypes().get(1)), null, null, 1, therapists);
        assertEquals(List.of("Priya Nair"), fullNames(therapists.await().value));

        final Result<Provider> details = new Result<>();
        practices.getProvider(therapists.value.get(0), alex, details);
        assertEquals(15, details.await().value.getYearsExperience());
        assertEquals("Therapist", details.value.getSpecialty().getName());
    }

    private static List<String> names(List<? extends PracticeInfo> practices) {
        return practices.stream().map(PracticeInfo::getName).collect(Collectors.toList());
    }

    private static List<String> fullNames(List<ProviderInfo> providers) {
        return providers.stream().map(ProviderInfo::getFullName).collect(Collectors.toList());
    }

    private Consumer signIn(String email, String password) {
        final Result<Authentication> auth = new Result<>();
        sdk.authenticate(email, password, auth);
        assertNull(String.valueOf(auth.await().error), auth.error);
        final Result<Consumer> consumer = new Result<>();
        sdk.getConsumerManager().getConsumer(auth.value, consumer);
        assertNull(String.valueOf(consumer.await().error), consumer.error);
        return consumer.value;
    }
}
