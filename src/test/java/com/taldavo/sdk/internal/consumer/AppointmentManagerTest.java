/*
 * Signs a consumer in against the platform server replacement, then drives the appointment manager
 * through listing and lookup, scheduling, updating, cancelling and the readiness check. Each test
 * calls signIn first, which builds a new SDK and replaces the sdk, appointments and alex fields,
 * so the list and holloway helpers work only after it. Every call answers through a Result that
 * the test awaits before it reads value, error or invalid.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.callback.ConsumerAppointmentManager;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentUpdateRequestImpl;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The appointment jobs through the appointment manager that AWSDKImpl hands out, signed in
 * against the platform server replacement.
 */
public class AppointmentManagerTest extends PlatformTestBase {

    /**
     * Reassigned on every signIn call, so after a second sign-in all three point at the new SDK.
     */
    private AWSDKImpl sdk;
    private ConsumerAppointmentManager appointments;
    private Consumer alex;

    /**
     * Builds and initializes a new SDK, takes its appointment manager, then signs alex in; the
     * launch Uri may be null when a test needs no launch link.
     */
    private void signIn(Uri launch) throws Exception {
        sdk = (AWSDKImpl) createSdk();
        final Map<Integer, Object> options = options(server.getClientKey());
        options.put(2, launch);
        final Result<Void> init = new Result<>();
        sdk.initialize(options, init);
        // Initialization must finish before the manager is fetched and the sign-in request is
        // made.
        init.await();
        appointments = sdk.getConsumerAppointmentManager();
        alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
    }

    @Test
    public void listsAndFindsAppointments() throws Exception {
        // The launch link carries engagementId ENG-501, which getAppointment later resolves
        // through the SDK's launch parameters.
        signIn(Uri.parse("member://launch?engagementId=ENG-501"));
        final List<Appointment> upcoming = list();
        // Today's list holds exactly APPT-501 then APPT-502, and the second one belongs to the
        // dependent Sam.
        assertEquals(List.of("APPT-501", "APPT-502"), upcoming.stream().map(a -> ((AppointmentImpl) a).getSourceId()).collect(Collectors.toList()));
        assertEquals("Sam", upcoming.get(1).getConsumer().getFirstName());
        assertTrue(upcoming.get(1).getConsumer().isDependent());

        final Result<Appointment> byDeepLink = new Result<>();
        // Looks up the second appointment by its encrypted id, the form a deep link carries.
        appointments.findAppointment(alex, ((AppointmentImpl) upcoming.get(1)).getId().getEncryptedId(), byDeepLink);
        assertEquals("APPT-502", ((AppointmentImpl) byDeepLink.await().value).getSourceId());
        final Result<Appointment> bySourceId = new Result<>();
        appointments.findAppointmentBySourceId(alex, "APPT-501", bySourceId);
        assertEquals("Maya Chen", ((AppointmentImpl) bySourceId.await().value).getAssignedProvider().getFullName());
        final Result<Appointment> byLaunch = new Result<>();
        appointments.getAppointment(alex, sdk.getLaunchParams(), byLaunch);
        // The appointment reached through the launch parameters equals the one found by source id
        // APPT-501.
        assertEquals(bySourceId.value, byLaunch.await().value);

        final Result<Appointment> missing = new Result<>();
        // An unknown source id is answered with a 404 error, not with a null value.
        appointments.findAppointmentBySourceId(alex, "APPT-504", missing);
        assertEquals(404, missing.await().error.getHttpResponseCode());
    }

    @Test
    public void schedulesUpdatesAndCancelsAnAppointment() throws Exception {
        signIn(null);
        final ProviderInfo holloway = holloway();
        final Result<Void> past = new Result<>();
        // A start time 60000 ms (one minute) in the past comes back as a field map naming
        // appointmentDate with FIELD_OUT_OF_RANGE, not as an error.
        appointments.scheduleAppointment(alex, holloway, new Date(System.currentTimeMillis() - 60000), null, null, null, past);
        assertEquals(Map.of("appointmentDate", "FIELD_OUT_OF_RANGE"), past.await().invalid);

        final Result<List<Date>> free = new Result<>();
        // The ProviderInfo cast to Provider holds because holloway returns the object getProvider
        // answered with; the first free slot becomes the booking time.
        sdk.getPracticeProvidersManager().getProviderAvailability(alex, (com.taldavo.sdk.entity.provider.Provider) holloway, null, 1, free);
        final Date time = free.await().value.get(0);
        final Result<Void> scheduled = new Result<>();
        appointments.scheduleAppointment(alex, holloway, time, "Check-up", sdk.getReminderOptions().get(0), null, scheduled);
        // The error's text is the assertion message, so a failed booking shows why.
        assertNull(String.valueOf(scheduled.await().error), scheduled.error);
        assertNull(scheduled.invalid);
        final Result<Void> twice = new Result<>();
        // Booking the same provider and time a second time is refused with 409.
        appointments.scheduleAppointment(alex, holloway, time, "Check-up", null, null, twice);
        assertEquals(409, twice.await().error.getHttpResponseCode());

        // Finds the new booking by matching its scheduled start in milliseconds to the slot; get()
        // throws if nothing matches.
        final Appointment booked = list().stream().filter(a -> ((AppointmentImpl) a).getSchedule().getScheduledStartTime() == time.getTime())
                .findFirst().get();
        final AppointmentUpdateRequestImpl update = (AppointmentUpdateRequestImpl) appointments.newAppointmentUpdateRequest();
        update.setAppointment(booked);
        // The phone is given as bare digits and read back formatted, so 6175550123 becomes (617)
        // 555-0123.
        update.setInitiatorOverridePhoneNumber("6175550123");
        final Result<Appointment> updated = new Result<>();
        appointments.updateAppointment(alex, update, updated);
        assertEquals("(617) 555-0123", ((AppointmentImpl) updated.await().value).getFormattedInitiatorOverridePhoneNumber());

        final Result<Void> cancelled = new Result<>();
        appointments.cancelAppointment(alex, booked, cancelled);
        assertNull(cancelled.await().error);
        // Relies on Appointment equality to show the cancelled booking is gone from today's list;
        // cancelling it again gives 404.
        assertFalse(list().contains(booked));
        final Result<Void> again = new Result<>();
        appointments.cancelAppointment(alex, booked, again);
        assertEquals(404, again.await().error.getHttpResponseCode());
    }

    @Test
    public void readsAndUpdatesReadinessWhileTheConfigurationHasItOn() throws Exception {
        signIn(null);
        final Result<AppointmentReadiness> read = new Result<>();
        appointments.getAppointmentReadiness(alex, read);
        // Readiness starts with the tech check not passed; after the update sets readiness to
        // true, a fresh read shows it passed.
        assertFalse(((AppointmentReadinessImpl) read.await().value).getTechCheckPassed());
        final Result<AppointmentReadiness> updated = new Result<>();
        appointments.updateAppointmentReadiness(alex, null, true, updated);
        assertTrue(((AppointmentReadinessImpl) updated.await().value).isReadyForAppointment());
        final Result<AppointmentReadiness> reread = new Result<>();
        appointments.getAppointmentReadiness(alex, reread);
        assertTrue(((AppointmentReadinessImpl) reread.await().value).getTechCheckPassed());

        // The new sign-in builds an SDK against the changed configuration, and with readiness off
        // the call throws at once instead of answering through the callback.
        server.setConfigurationFlag("appointmentReadinessEnabled", false);
        signIn(null);
        assertThrows(RuntimeException.class, () -> appointments.getAppointmentReadiness(alex, new Result<>()));
    }

    /**
     * Lists alex's appointments from today; Calendar.MONTH counts from 0, so March gives 2 and the
     * +1 makes SDKLocalDate month 3. Any error fails the test.
     */
    private List<Appointment> list() {
        final Calendar today = Calendar.getInstance();
        final Result<List<Appointment>> listed = new Result<>();
        appointments.getAppointments(alex, new SDKLocalDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), listed);
        assertNull(String.valueOf(listed.await().error), listed.error);
        return listed.value;
    }

    /**
     * Resolves practice MP-03, takes the first provider found with every filter null, then fetches
     * that provider's full details; each step needs the previous step's awaited value.
     */
    private ProviderInfo holloway() {
        final Result<List<PracticeInfo>> maple = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId("MP-03", maple);
        final Result<List<ProviderInfo>> providers = new Result<>();
        sdk.getPracticeProvidersManager().findProviders(alex, maple.await().value.get(0), null, null, null, null, null, null, null, providers);
        final Result<com.taldavo.sdk.entity.provider.Provider> provider = new Result<>();
        sdk.getPracticeProvidersManager().getProvider(providers.await().value.get(0), alex, provider);
        return provider.await().value;
    }
}
