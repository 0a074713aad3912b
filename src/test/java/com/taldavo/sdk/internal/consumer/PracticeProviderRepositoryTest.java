/*
 * Exercises the practice and provider manager end to end: each test starts from a freshly
 * initialized SDK and a signed-in consumer, sends asynchronous requests that each fill a Result,
 * and calls await() on it before asserting. Lookups chain, so the practice info from one search
 * feeds category filtering, provider searches and detail calls, and the provider() helper strings
 * three such requests together to reach a full Provider. Later calls reuse the value fields of
 * earlier Results, so those Results must already have been awaited. The logo test advances the
 * emulated main looper by hand so that image loads can finish.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.callback.PracticeProviderManager;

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

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import client.sdk.core.callback.image.ImageLoaderContract;

import com.squareup.picasso.Callback;
import com.taldavo.sdk.entity.provider.AvailableProvider;
import com.taldavo.sdk.entity.provider.AvailableProviders;
import com.taldavo.sdk.entity.provider.EstimatedVisitCost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The practice and provider jobs through the manager that AWSDKImpl hands out, signed in against
 * the platform server replacement.
 */
public class PracticeProviderRepositoryTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private PracticeProviderManager practices;
    private Consumer alex;

    @Before
    public void setUp() throws Exception {
        // Sign-in runs after initialization, on the same SDK instance that hands out the manager.
        sdk = initializedSdk();
        practices = sdk.getPracticeProvidersManager();
        alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void findsListsAndDetailsPractices() {
        final Result<List<PracticeInfo>> found = new Result<>();
        // With null as the second argument the search returns all three practices, and the list
        // comparison also checks their order.
        practices.findPractices(alex, null, found);
        assertEquals(List.of("Harbor Family Medicine", "Coral Counseling Center", "Maple Pediatrics"), names(found.await().value));
        final Result<List<PracticeInfo>> bySourceId = new Result<>();
        // The source-id lookup matches a single practice, and that entry is passed straight back
        // in for the detail call further down.
        practices.findPracticesBySourceId("CCC-02", bySourceId);
        assertEquals(List.of("Coral Counseling Center"), names(bySourceId.await().value));

        final Result<PracticesCategories> withCategories = new Result<>();
        practices.getPracticesWithCategories(alex, withCategories);
        // The cast to the implementation is what exposes the category list; the first category
        // becomes the filter for the local lookup below.
        final Category primaryCare = ((PracticesCategoriesImpl) withCategories.await().value).getCategories().get(0);
        assertEquals("Primary care", primaryCare.getTitle());
        final Result<List<Practice>> all = new Result<>();
        practices.getPractices(alex, all);
        assertEquals(3, all.await().value.size());
        // getPracticesByCategory returns its result directly and filters the list already fetched;
        // sorting the names makes the check independent of the order the filter keeps.
        assertEquals(List.of("Harbor Family Medicine", "Maple Pediatrics"),
                names(practices.getPracticesByCategory(all.value, primaryCare)).stream().sorted().collect(Collectors.toList()));

        final Result<Practice> details = new Result<>();
        practices.getPractice(bySourceId.value.get(0), details);
        assertEquals("(212) 555-0142", details.await().value.getFormattedPhone());
        final Result<List<OnDemandSpecialty>> specialties = new Result<>();
        // The specialty search is scoped to the first practice of the unfiltered search plus a
        // text filter, and exactly one specialty, with providers available, is expected.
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
        // With every filter after the practice left null, the search returns that practice's two
        // providers in the order checked.
        practices.findProviders(alex, harbor.await().value.get(0), null, null, null, null, null, null, null, inPractice);
        assertEquals(List.of("Maya Chen", "Daniel Okafor"), fullNames(inPractice.await().value));
        // getAvailableProviders filters the fetched list locally; only one of the two providers
        // passes.
        assertEquals(List.of("Maya Chen"), fullNames(practices.getAvailableProviders(inPractice.value)));

        final Result<List<ProviderInfo>> spanish = new Result<>();
        // A null practice lets this search cross practices, narrowed by state and by the language
        // at index 1 of the SDK's list.
        practices.findProviders(alex, null, null, null, null, null, sdk.getStateByCode("NY"),
                sdk.getLanguages().get(1), null, spanish);
        assertEquals(List.of("Maya Chen", "Lucas Ortega"), fullNames(spanish.await().value));
        final Result<List<ProviderInfo>> therapists = new Result<>();
        // A name fragment, a one-element set holding the provider type at index 1, and 1 as the
        // last argument together narrow the result to one provider.
        practices.findProviders(alex, null, null, "nair", null, java.util.Set.of(practices.getProviderTypes().get(1)), null, null, 1, therapists);
        assertEquals(List.of("Priya Nair"), fullNames(therapists.await().value));

        final Result<Provider> details = new Result<>();
        // getProvider expands the ProviderInfo into a full Provider, which is what carries years
        // of experience and specialty.
        practices.getProvider(therapists.value.get(0), alex, details);
        assertEquals(15, details.await().value.getYearsExperience());
        assertEquals("Therapist", details.value.getSpecialty().getName());
    }

    @Test
    public void findsFreeTimesFutureDatesAndProvidersAndTheVisitCost() {
        final Provider chen = provider("HFM-01", 0);
        final Result<List<Date>> times = new Result<>();
        // Three free times are requested; the checks require the first to be in the future and to
        // come before the second.
        practices.getProviderAvailability(alex, chen, null, 3, times);
        assertEquals(3, times.await().value.size());
        assertTrue(times.value.get(0).after(new Date()));
        assertTrue(times.value.get(0).before(times.value.get(1)));

        final Result<List<Date>> dates = new Result<>();
        // The count argument of 2 yields exactly two future dates for the provider's practice.
        practices.findFutureAvailableDates(alex, chen.getPracticeInfo(), null, null, null, 2, null, dates);
        assertEquals(2, dates.await().value.size());
        final Result<AvailableProviders> onDate = new Result<>();
        // The first free time found above is passed as the date, so the returned provider's first
        // slot must be that same time.
        practices.findFutureAvailableProviders(alex, chen.getPracticeInfo(), "chen", null, times.value.get(0), null, null, onDate);
        final AvailableProvider available = onDate.await().value.getAvailableProviders().get(0);
        assertEquals("Maya Chen", available.getProviderInfo().getFullName());
        assertEquals(times.value.get(0), available.getAvailableAppointmentTimeSlots().get(0));

        final Result<EstimatedVisitCost> cost = new Result<>();
        practices.getEstimatedVisitCost(alex, chen, cost);
        assertEquals("$49.00", cost.await().value.getFormattedCost());
        // A delta of 0 requires the extension cost to match 20.0 exactly.
        assertEquals(20.0, cost.value.getExtensionCost(), 0);
    }

    @Test
    public void loadsLogosIntoImageViews() {
        final Provider chen = provider("HFM-01", 0);
        final Result<List<OnDemandSpecialty>> specialties = new Result<>();
        practices.getOnDemandSpecialties(alex, chen.getPracticeInfo(), null, specialties);
        final List<ImageView> views = new ArrayList<>();
        final List<ImageLoaderContract.Builder> loaders = new ArrayList<>();
        // One view per loader: the provider, its practice, and the first specialty of that
        // practice.
        for (int i = 0; i < 3; i++) {
            views.add(new ImageView(RuntimeEnvironment.getApplication()));
        }
        // The cast selects the ProviderInfo overload of newImageLoader; the string arguments are
        // passed as they stand, and the widths checked at the end differ between the first two
        // views.
        loaders.add(practices.newImageLoader((ProviderInfo) chen, views.get(0), "SMALL"));
        loaders.add(practices.newImageLoader(chen.getPracticeInfo(), views.get(1), "LOGO_LARGE"));
        loaders.add(practices.newImageLoader(specialties.await().value.get(0), views.get(2)));
        // A one-element array lets the anonymous callbacks count successes; any load error fails
        // the test at once by throwing.
        final int[] loaded = new int[1];
        for (ImageLoaderContract.Builder loader : loaders) {
            loader.callback(new Callback() {
                @Override
                public void onSuccess() {
                    loaded[0]++;
                }

                @Override
                public void onError(Exception e) {
                    throw new AssertionError(e);
                }
            }).build().load();
        }
        // Picasso's dispatcher sends its batches after a delay on the emulated clock: let it run.
        waitFor(() -> {
            // Each poll moves the emulated main looper 50 ms forward and then checks whether all
            // three loads have reported success.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return loaded[0] == 3;
        });
        // Only the first two views are checked by bitmap width; the specialty image is only
        // counted as loaded.
        assertEquals(48, ((BitmapDrawable) views.get(0).getDrawable()).getBitmap().getWidth());
        assertEquals(64, ((BitmapDrawable) views.get(1).getDrawable()).getBitmap().getWidth());
    }

    /**
     * Chains three requests: practice by source id, that practice's unfiltered providers, then
     * details for the provider at the index. Each is awaited before the next because it needs the
     * previous value, and a missing practice or index throws from get().
     */
    private Provider provider(String practiceSourceId, int index) {
        final Result<List<PracticeInfo>> practice = new Result<>();
        practices.findPracticesBySourceId(practiceSourceId, practice);
        final Result<List<ProviderInfo>> inPractice = new Result<>();
        practices.findProviders(alex, practice.await().value.get(0), null, null, null, null, null, null, null, inPractice);
        final Result<Provider> provider = new Result<>();
        practices.getProvider(inPractice.await().value.get(index), alex, provider);
        return provider.await().value;
    }

    /**
     * Maps practices to names in list order, so comparisons with List.of also check ordering.
     */
    private static List<String> names(List<? extends PracticeInfo> practices) {
        return practices.stream().map(PracticeInfo::getName).collect(Collectors.toList());
    }

    private static List<String> fullNames(List<ProviderInfo> providers) {
        return providers.stream().map(ProviderInfo::getFullName).collect(Collectors.toList());
    }
}
