/*
 * Drives the consumer manager of an SDK initialized against the platform server replacement:
 * enrollment and completion of a partial enrollment, profile and legal-residence updates, email
 * recovery and password reset, dependents and dependent-access requests, disclaimers,
 * notifications and service keys. It also covers the checks that throw, or answer with field
 * errors, before any request is made, and the refusals the server sends back. setUp gives each
 * test a new SDK and manager. The helpers at the bottom sign in, fetch a consumer, list dependents
 * or access requests, and fail the test on any error, so the test bodies read only success values.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.callback.ConsumerService;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.entity.consumer.RecoverEmailResponse;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentAccessRequestAnswerImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;
import com.taldavo.sdk.internal.entity.consumer.RecoverEmailResponseImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The consumer account's jobs through the consumer manager of an SDK initialized against the
 * platform server replacement.
 */
public class ConsumerServiceImplTest extends PlatformTestBase {

    private AWSDKImpl sdk;
    private ConsumerService consumers;

    /**
     * Each test starts from a newly initialized SDK, so no consumer is signed in at the start.
     */
    @Before
    public void setUp() throws Exception {
        sdk = initializedSdk();
        consumers = sdk.getConsumerManager();
    }

    @Test
    public void checksEnrollsAndCompletesEnrollments() {
        // Alex is already in the server data; robin.park exists only after the enrollment below.
        assertTrue(exists("alex.rivera@example.com"));
        assertFalse(exists("robin.park@example.com"));
        // The enrollment states for the first supported country come back as CA, MA and NY in that
        // order.
        final List<String> residences = consumers.getEnrollmentStates(sdk.getSupportedCountries().get(0)).stream()
                .map(State::getCode).collect(Collectors.toList());
        assertEquals(List.of("CA", "MA", "NY"), residences);

        final Result<Consumer> enrolled = new Result<>();
        // The Result is passed as a ValidationCallback, so field errors land in its invalid map
        // and other failures land in its error field.
        consumers.enrollConsumer(enrollment("Robin", "robin.park@example.com", "Meadow#2026"), (ValidationCallback) enrolled);
        assertNull(String.valueOf(enrolled.await().error), enrolled.error);
        assertEquals("Robin Park", enrolled.value.getFullName());
        assertTrue(exists("robin.park@example.com"));
        // Signing in with the new credentials yields a consumer equal to the one enrollConsumer
        // answered, with the NY residence set by the enrollment helper.
        final Consumer signedIn = consumer(signIn("robin.park@example.com", "Meadow#2026"));
        assertEquals(enrolled.value, signedIn);
        assertEquals("NY", ((ConsumerImpl) signedIn).getLegalResidence().getCode());

        final Result<Authentication> partial = new Result<>();
        // Mutual authentication with partner-1004 gives an authentication that still needs
        // enrollment. completeEnrollment, given state CA and a matching password pair, finishes
        // it, and a plain password sign-in as casey.morgan then works.
        sdk.authenticateMutual("partner-1004", partial);
        assertTrue(partial.await().value.needsToCompleteEnrollment());
        final Result<Consumer> completed = new Result<>();
        consumers.completeEnrollment(partial.value, sdk.getStateByCode("CA"), "Canyon#2026", "Canyon#2026", (ResponseCallback) completed);
        assertNull(String.valueOf(completed.await().error), completed.error);
        assertEquals("Casey Morgan", completed.value.getFullName());
        assertEquals(completed.value, consumer(signIn("casey.morgan@example.com", "Canyon#2026")));
    }

    @Test
    public void getsRefreshesAndUpdatesTheConsumerAndItsLegalResidence() {
        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        assertEquals("alex.rivera@example.com", alex.getEmail());
        // SDKLocalDate takes a 1-based month, so 4 is April.
        assertEquals(new SDKLocalDate(1985, 4, 12), alex.getDob());

        // The update starts from alex's current data, and only the first name, phone and address
        // are changed. The full name keeps the middle name Jamie, so fields that were left alone
        // pass through unchanged.
        final ConsumerUpdateImpl update = (ConsumerUpdateImpl) consumers.getNewConsumerUpdate(alex);
        update.setFirstName("Alexis");
        update.setPhone("6175550199");
        update.setAddress(address("40 Pearl St", "Cambridge", "MA", "02139"));
        final Result<Consumer> updated = new Result<>();
        consumers.updateConsumer(update, (ValidationCallback) updated);
        assertNull(String.valueOf(updated.await().error), updated.error);
        assertEquals("Alexis Jamie Rivera", updated.value.getFullName());
        assertEquals("6175550199", updated.value.getPhone());
        assertEquals("Cambridge", updated.value.getAddress().getCity());

        final Result<Void> residence = new Result<>();
        // A successful setLegalResidence changes the alex object passed in, which shows NY without
        // a refetch; the refresh then returns the server copy with both changes.
        consumers.setLegalResidence(alex, sdk.getStateByCode("NY"), residence);
        assertNull(residence.await().error);
        assertEquals("NY", ((ConsumerImpl) alex).getLegalResidence().getCode());
        final Result<Consumer> refreshed = new Result<>();
        consumers.refreshConsumer(alex, refreshed);
        assertNull(refreshed.await().error);
        assertEquals("Alexis", refreshed.value.getFirstName());
        assertEquals("NY", ((ConsumerImpl) refreshed.value).getLegalResidence().getCode());
    }

    @Test
    public void recoversTheEmailAndResetsThePassword() {
        final Result<RecoverEmailResponse> recovered = new Result<>();
        // Recovery uses the last name and date of birth and answers with only a redacted email.
        consumers.recoverEmail("Lee", new SDKLocalDate(1979, 11, 30), recovered);
        assertNull(recovered.await().error);
        assertEquals("j***@example.com", ((RecoverEmailResponseImpl) recovered.value).getRedactedEmail());

        final Result<Void> reset = new Result<>();
        consumers.resetPassword("jordan.lee@example.com", "Lee", new SDKLocalDate(1979, 11, 30), reset);
        assertNull(reset.await().error);
        // Reads the temporary password that the reset generated in the server replacement; signing
        // in with it marks the credentials as system-generated.
        final String temporary = server.getTemporaryPassword("jordan.lee@example.com");
        final Authentication auth = signIn("jordan.lee@example.com", temporary);
        assertTrue(((AuthenticationImpl) auth).isCredentialsSystemGenerated());

        final ConsumerUpdateImpl update = (ConsumerUpdateImpl) consumers.getNewConsumerUpdate(consumer(auth));
        // Setting a new password through a consumer update clears the system-generated mark on the
        // next sign-in.
        update.setPassword("Lantern@2027");
        final Result<Consumer> updated = new Result<>();
        consumers.updateConsumer(update, (ValidationCallback) updated);
        assertNull(String.valueOf(updated.await().error), updated.error);
        assertFalse(((AuthenticationImpl) signIn("jordan.lee@example.com", "Lantern@2027")).isCredentialsSystemGenerated());
    }

    @Test
    public void enrollsUpdatesAndListsDependents() {
        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        // The dependent enrollment is created from alex, and the enrolled consumer reports itself
        // as a dependent.
        final DependentEnrollmentImpl enrollment = (DependentEnrollmentImpl) consumers.getNewDependentEnrollment(alex);
        enrollment.setFirstName("Mia");
        enrollment.setLastName("Rivera");
        enrollment.setGender("FEMALE");
        enrollment.setDob(new SDKLocalDate(2019, 2, 8));
        final Result<Consumer> enrolled = new Result<>();
        consumers.enrollDependent(enrollment, false, enrolled);
        assertNull(String.valueOf(enrolled.await().error), enrolled.error);
        assertTrue(enrolled.value.isDependent());

        final DependentUpdateImpl update = (DependentUpdateImpl) consumers.getNewDependentUpdate(enrolled.value);
        update.setFirstName("Amelia");
        final Result<Consumer> updated = new Result<>();
        consumers.updateDependent(update, updated);
        assertNull(String.valueOf(updated.await().error), updated.error);
        assertEquals("Amelia Rivera", updated.value.getFullName());
        // The date of birth survives an update that set only the first name.
        assertEquals(new SDKLocalDate(2019, 2, 8), updated.value.getDob());

        final List<Consumer> dependents = dependents(alex);
        // Alex already had one dependent, so there are two, and the one at index 1 carries alex's
        // id as its parent id.
        assertEquals(2, dependents.size());
        assertTrue(dependents.contains(updated.value));
        assertEquals(((ConsumerImpl) alex).getId(), ((ConsumerImpl) dependents.get(1)).getParentId());
    }

    @Test
    public void requestsListsAcceptsAndDeclinesDependentAccess() {
        final Consumer taylor = consumer(signIn("taylor.brooks@example.com", "Maple$2024"));
        final Result<List<Consumer>> requested = new Result<>();
        // Taylor asks for access to dependents with partner-1002, and the answer names Sam Rivera.
        consumers.requestDependentAccess(taylor, "partner-1002", requested);
        assertEquals("Sam Rivera", requested.await().value.get(0).getFullName());

        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        final DependentAccessRequestAnswer answer = accessRequest(alex);
        assertEquals(taylor, ((DependentAccessRequestAnswerImpl) answer).getRequester());
        // Accepting with an empty dependent list throws at once rather than answering through the
        // callback.
        assertThrows(IllegalArgumentException.class,
                () -> consumers.acceptDependentAccessRequest(answer, new ArrayList<>(), new Result<>()));
        final Result<Void> accepted = new Result<>();
        consumers.acceptDependentAccessRequest(answer, ((DependentAccessRequestAnswerImpl) answer).getDependents(), accepted);
        assertNull(accepted.await().error);
        // After the accept, alex has no pending request, and the helper returns null.
        assertNull(accessRequest(alex));

        // Alex now asks with partner-1006, which shows up as a pending request when taylor signs
        // in again.
        consumers.requestDependentAccess(alex, "partner-1006", new Result<>());
        final Consumer taylorAgain = consumer(signIn("taylor.brooks@example.com", "Maple$2024"));
        final Result<Void> declined = new Result<>();
        consumers.declineDependentAccessRequest(accessRequest(taylorAgain), declined);
        assertNull(declined.await().error);
        // Declining moves nothing: taylor still has two dependents and alex still has one.
        assertEquals(2, dependents(taylorAgain).size());
        assertEquals(1, dependents(consumer(signIn("alex.rivera@example.com", "Sunrise#2024"))).size());
    }

    @Test
    public void servesDisclaimersNotificationsAndTheServiceKey() {
        final Result<String> disclaimer = new Result<>();
        consumers.getEnrollmentDisclaimer(disclaimer);
        // The enrollment disclaimer text must mention the terms of use.
        assertTrue(disclaimer.await().value.contains("terms of use"));

        final Authentication jordan = signIn("jordan.lee@example.com", "Harbor!2024");
        final Result<Void> accepted = new Result<>();
        // Jordan starts with an outstanding disclaimer; once it is accepted, the next sign-in
        // reports none.
        consumers.acceptOutstandingDisclaimer(jordan, accepted);
        assertNull(accepted.await().error);
        assertNull(signIn("jordan.lee@example.com", "Harbor!2024").getOutstandingDisclaimer());

        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        // Alex's partner-1006 request is what gives taylor the dependent-access request count of
        // one below.
        consumers.requestDependentAccess(alex, "partner-1006", new Result<>());
        final Consumer taylor = consumer(signIn("taylor.brooks@example.com", "Maple$2024"));
        final Result<Notifications> notifications = new Result<>();
        consumers.getNotifications(taylor, notifications);
        assertEquals(1, ((NotificationsImpl) notifications.await().value).getDependentAccessRequestCount());

        final Result<Void> serviceKey = new Result<>();
        consumers.addServiceKey(taylor, "EMPLOYER-42", serviceKey);
        assertNull(serviceKey.await().error);
    }

    @Test
    public void rejectsEmptyRequiredFieldsBeforeAnyRequest() {
        // A first name of a single space counts as missing (FIELD_REQUIRED), and an unaccepted
        // disclaimer gives FIELD_INVALID_SELECTION. done is true without an await, so the answer
        // came before any request, and robin.park still does not exist.
        final ConsumerEnrollmentImpl enrollment = enrollment("Robin", "robin.park@example.com", "Meadow#2026");
        enrollment.setFirstName(" ");
        enrollment.setAcceptedDisclaimer(false);
        final Result<Consumer> enrolled = new Result<>();
        consumers.enrollConsumer(enrollment, (ValidationCallback) enrolled);
        assertTrue("answered before any request", enrolled.done);
        assertEquals("FIELD_REQUIRED", enrolled.invalid.get("firstName"));
        assertEquals("FIELD_INVALID_SELECTION", enrolled.invalid.get("acceptedDisclaimer"));
        assertFalse(exists("robin.park@example.com"));

        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        final DependentEnrollmentImpl dependent = (DependentEnrollmentImpl) consumers.getNewDependentEnrollment(alex);
        dependent.setFirstName("Mia");
        final Result<Consumer> dependentEnrolled = new Result<>();
        consumers.enrollDependent(dependent, false, dependentEnrolled);
        assertTrue(dependentEnrolled.done);
        // Only the first name was set, so exactly lastName, dob and gender are reported.
        assertEquals(Set.of("lastName", "dob", "gender"), dependentEnrolled.invalid.keySet());

        final Result<Void> reset = new Result<>();
        // The empty email and last name are both flagged while the given date of birth is not, and
        // no temporary password is created for jordan.
        consumers.resetPassword("", "", new SDKLocalDate(1979, 11, 30), reset);
        assertTrue(reset.done);
        assertEquals(Set.of("email", "lastName"), reset.invalid.keySet());
        assertNull(server.getTemporaryPassword("jordan.lee@example.com"));
    }

    @Test
    public void reportsTheServersRefusals() {
        final Result<Consumer> taken = new Result<>();
        // An email that differs from alex's only in letter case is still refused as
        // EMAIL_ALREADY_ENROLLED, and the error comes as an SDKPasswordError.
        consumers.enrollConsumer(enrollment("Robin", "Alex.Rivera@example.com", "Meadow#2026"), (ValidationCallback) taken);
        assertEquals("EMAIL_ALREADY_ENROLLED", taken.await().error.getSDKErrorReason());
        assertTrue(taken.error instanceof SDKPasswordError);

        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        final Result<Void> residence = new Result<>();
        // TX is not among the enrollment states listed earlier, so the server answers 400, and
        // unlike the successful path the alex object keeps MA.
        consumers.setLegalResidence(alex, sdk.getStateByCode("TX"), residence);
        assertEquals(400, residence.await().error.getHttpResponseCode());
        assertEquals("MA", ((ConsumerImpl) alex).getLegalResidence().getCode());
    }

    @Test
    public void keepsAHealthPlanMembersProtectedFieldsAndDependents() {
        final Consumer jordan = consumer(signIn("jordan.lee@example.com", "Harbor!2024"));
        final ConsumerUpdateImpl update = (ConsumerUpdateImpl) consumers.getNewConsumerUpdate(jordan);
        update.setEmail("j.lee@example.com");
        // For this member, changing the email throws at once, and the message ends with the locked
        // field's name. Enrolling a dependent for jordan also throws.
        final Exception locked = assertThrows(IllegalArgumentException.class,
                () -> consumers.updateConsumer(update, (ValidationCallback) new Result<>()));
        assertTrue(locked.getMessage(), locked.getMessage().endsWith("type HP: email."));
        assertThrows(IllegalArgumentException.class, () -> consumers.getNewDependentEnrollment(jordan));

        // With the email put back to its current value, the phone change goes through, so only
        // changed protected fields are refused.
        update.setEmail(jordan.getEmail());
        update.setPhone("2125550144");
        final Result<Consumer> updated = new Result<>();
        consumers.updateConsumer(update, (ValidationCallback) updated);
        assertEquals("2125550144", updated.await().value.getPhone());
    }

    @Test
    public void completesOnlyAPartialEnrollmentAndAcceptsOnlyAnOutstandingDisclaimer() {
        final Result<Authentication> partial = new Result<>();
        sdk.authenticateMutual("partner-1004", partial);
        // A partial authentication cannot fetch a consumer. A fully enrolled one can neither
        // complete enrollment nor accept a disclaimer when none is outstanding.
        assertThrows(IllegalArgumentException.class, () -> consumers.getConsumer(partial.await().value, new Result<>()));

        final Authentication enrolled = signIn("alex.rivera@example.com", "Sunrise#2024");
        assertThrows(IllegalArgumentException.class,
                () -> consumers.completeEnrollment(enrolled, null, "Canyon#2026", "Canyon#2026", (ResponseCallback) new Result<>()));
        assertThrows(IllegalArgumentException.class, () -> consumers.acceptOutstandingDisclaimer(enrolled, new Result<>()));
    }

    @Test
    public void keepsMembersAndDependentsOnTheirOwnPathsAndNeedsASignIn() {
        final Consumer alex = consumer(signIn("alex.rivera@example.com", "Sunrise#2024"));
        // Sam is alex's first dependent. A consumer update built for a dependent throws, and so
        // does a dependent update built for a member.
        final Consumer sam = dependents(alex).get(0);
        assertThrows(IllegalArgumentException.class,
                () -> consumers.updateConsumer(consumers.getNewConsumerUpdate(sam), (ValidationCallback) new Result<>()));
        assertThrows(IllegalArgumentException.class,
                () -> consumers.updateDependent(consumers.getNewDependentUpdate(alex), new Result<>()));

        // Once authentication is cleared, getDependents throws even though the alex object is
        // still held.
        sdk.clearAllAuthentication();
        assertThrows(IllegalArgumentException.class, () -> consumers.getDependents(alex, new Result<>()));
    }

    /**
     * Returns the pending dependent-access request for the guardian, or null when there is none.
     */
    private DependentAccessRequestAnswer accessRequest(Consumer guardian) {
        final Result<DependentAccessRequestAnswer> answer = new Result<>();
        consumers.getDependentAccessRequests(guardian, answer);
        assertNull(answer.await().error);
        return answer.value;
    }

    private List<Consumer> dependents(Consumer parent) {
        final Result<List<Consumer>> dependents = new Result<>();
        consumers.getDependents(parent, dependents);
        assertNull(dependents.await().error);
        return dependents.value;
    }

    /**
     * Checks by email; the value is read only after the answer is known not to be an error.
     */
    private boolean exists(String consumerId) {
        final Result<Boolean> exists = new Result<>();
        consumers.checkConsumerExists(consumerId, exists);
        assertNull(exists.await().error);
        return exists.value;
    }

    /**
     * Password sign-in that fails the test, with the error as the message, instead of returning a
     * failed authentication.
     */
    private Authentication signIn(String email, String password) {
        final Result<Authentication> auth = new Result<>();
        sdk.authenticate(email, password, auth);
        assertNull(String.valueOf(auth.await().error), auth.error);
        return auth.value;
    }

    /**
     * Turns an authentication into its consumer and fails the test on error.
     */
    private Consumer consumer(Authentication authentication) {
        final Result<Consumer> consumer = new Result<>();
        consumers.getConsumer(authentication, consumer);
        assertNull(String.valueOf(consumer.await().error), consumer.error);
        return consumer.value;
    }

    /**
     * Builds an enrollment that passes every check, with last name Park, NY residence and a New
     * York address, so tests change only the field under test.
     */
    private ConsumerEnrollmentImpl enrollment(String firstName, String email, String password) {
        final ConsumerEnrollmentImpl enrollment = (ConsumerEnrollmentImpl) consumers.getNewConsumerEnrollment();
        enrollment.setFirstName(firstName);
        enrollment.setLastName("Park");
        enrollment.setEmail(email);
        enrollment.setPassword(password);
        enrollment.setGender("FEMALE");
        enrollment.setDob(new SDKLocalDate(1991, 5, 17));
        enrollment.setLegalResidence(sdk.getStateByCode("NY"));
        enrollment.setAddress(address("9 Bleecker St", "New York", "NY", "10012"));
        enrollment.setAcceptedDisclaimer(true);
        return enrollment;
    }

    /**
     * The state code is resolved through the SDK, so the address carries the SDK's own State
     * object.
     */
    private AddressImpl address(String line, String city, String state, String zipCode) {
        final AddressImpl address = (AddressImpl) sdk.getNewAddress();
        address.setAddress1(line);
        address.setCity(city);
        address.setState(sdk.getStateByCode(state));
        address.setZipCode(zipCode);
        return address;
    }
}
