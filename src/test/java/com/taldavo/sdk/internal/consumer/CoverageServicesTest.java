/*
 * Exercises the insurance subscription, pharmacy and shipping, and payment-method managers, all
 * obtained from one SDK that setUp builds again before each test. Each test signs a member in,
 * passes a Result to a manager call, and then reads its value, error or invalid field. The private
 * helpers wrap the common read calls and assert that no error came back, so the tests handle only
 * values. Writes are checked by fetching the data again afterwards, so each test relies on the
 * platform keeping its changes between calls within that test.
 */
package com.taldavo.sdk.internal.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.callback.ConsumerPharmacyManager;
import app.callback.ConsumerSubscriptionManager;
import app.callback.PaymentMethodManager;

import com.google.gson.GsonBuilder;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.exception.ValidationException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.billing.PaymentMethodImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitConsumer;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Insurance with its eligibility check, pharmacies and shipping, and the card on file, through
 * the managers of an SDK initialized against the platform server replacement.
 */
public class CoverageServicesTest extends PlatformTestBase {

    /**
     * Assigned in setUp before every test; the three manager fields below are all read from this
     * same instance.
     */
    private AWSDKImpl sdk;
    private ConsumerSubscriptionManager insurance;
    private ConsumerPharmacyManager pharmacies;
    private PaymentMethodManager payments;

    @Before
    public void setUp() throws Exception {
        // The SDK must be initialized first, because every manager assigned next is taken from it.
        sdk = initializedSdk();
        insurance = sdk.getConsumerSubscriptionManager();
        pharmacies = sdk.getConsumerPharmacyManager();
        payments = sdk.getConsumerPaymentManager();
    }

    @Test
    public void readsTheCoverageAndUpdatesItAfterTheEligibilityCheck() {
        final Subscription alexCoverage = subscription(signIn(sdk, "alex.rivera@example.com", "Sunrise#2024"));
        assertEquals("Bay State Health PPO", alexCoverage.getHealthPlan().getName());
        assertEquals("BSH100200", alexCoverage.getSubscriberId());
        assertEquals("Self", alexCoverage.getRelationship().getName());
        // The relationships come back in this order; coverageUpdate takes index 0, which is
        // therefore the self relationship.
        assertEquals(List.of("Self", "Spouse", "Child"),
                insurance.getRelationships().stream().map(Relationship::getName).collect(Collectors.toList()));

        final Consumer taylor = signIn(sdk, "taylor.brooks@example.com", "Maple$2024");
        // This member starts with no coverage, so the update below creates a subscription instead
        // of replacing one.
        assertNull(subscription(taylor));
        final SubscriptionUpdateRequest request = coverageUpdate(taylor, "BSH100500");
        final Map<String, String> errors = new HashMap<>();
        // Validation fills the map with field path to reason code, so an empty map means the
        // request passed.
        insurance.validateSubscriptionUpdateRequest(request, errors);
        assertTrue(errors.toString(), errors.isEmpty());
        final Result<Void> updated = new Result<>();
        insurance.updateInsuranceSubscription(request, updated);
        // The error is passed as the assertion message so a failure shows the SDK's error text;
        // String.valueOf turns a null error into the text null.
        assertNull(String.valueOf(updated.await().error), updated.error);
        // The result is checked twice: on the signed-in consumer object held here, and again on a
        // subscription fetched anew.
        assertEquals("BSH100500", ((ConsumerImpl) taylor).getSubscription().getSubscriberId());
        assertEquals("BSH100500", subscription(taylor).getSubscriberId());
    }

    @Test
    public void rejectsASubscriberIdOfTheWrongFormAndAnIneligibleSubscriber() {
        final Consumer taylor = signIn(sdk, "taylor.brooks@example.com", "Maple$2024");
        final Map<String, String> errors = new HashMap<>();
        // An id of digits only fails the format check, and the key is the full path from the
        // request down to the field.
        insurance.validateSubscriptionUpdateRequest(coverageUpdate(taylor, "100500"), errors);
        assertEquals(Map.of("subscriptionUpdateRequest.subscription.subscriberId", "FIELD_INVALID_FORMAT"), errors);

        final Result<Void> updated = new Result<>();
        // This id has the expected form, so the failure arrives as an error reason on the callback
        // rather than as a field entry in invalid.
        insurance.updateInsuranceSubscription(coverageUpdate(taylor, "BSH100510"), updated);
        assertEquals("SUBSCRIBER_NOT_ELIGIBLE", updated.await().error.getSDKErrorReason());
        // The suggestion text is reached only through the implementation class, hence the cast.
        assertEquals("Check the card's subscriber id, or continue without insurance",
                ((SDKErrorImpl) updated.error).getSDKResponseSuggestion().getSuggestion());
        // The refused update leaves the member with no coverage at all.
        assertNull(subscription(taylor));
    }

    @Test
    public void findsAndSetsPharmaciesAndTheShippingAddress() {
        final Consumer alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
        assertEquals("Back Bay Drug", pharmacy(alex).getName());
        assertEquals(List.of("Harbor Pharmacy", "Back Bay Drug"), names(consumerPharmacies(alex)));
        // The first supported country is used, and MA is picked from its valid pharmacy states by
        // code; get() throws if that state is not in the list.
        final State massachusetts = pharmacies.getValidPharmacyStates(sdk.getSupportedCountries().get(0)).stream()
                .filter(state -> state.getCode().equals("MA")).findFirst().get();
        assertEquals(List.of("Harbor Pharmacy", "Back Bay Drug", "Cambridge Apothecary", "Worcester Family Pharmacy"),
                names(search(alex, null, massachusetts, null).value));
        // Kept so the test can set it as the preferred pharmacy further down.
        final List<Pharmacy> cambridge = search(alex, "Cambridge", null, null).value;
        assertEquals(List.of("Cambridge Apothecary"), names(cambridge));
        // A zip code alone, with no city or state, finds a pharmacy outside the state searched
        // above.
        assertEquals(List.of("Hudson Street Pharmacy"), names(search(alex, null, null, "10014").value));

        final Result<List<Pharmacy>> near = new Result<>();
        // The search is centered on these coordinates with a radius of 5; the check below shows
        // the third hit lies between 3 and 5, inside that radius.
        pharmacies.getPharmacies(alex, 42.3601f, -71.0589f, 5, false, near);
        assertEquals(List.of("Harbor Pharmacy", "Back Bay Drug", "Cambridge Apothecary"), names(near.await().value));
        assertTrue(near.value.get(2).getDistance() > 3 && near.value.get(2).getDistance() < 5);

        final Result<Void> set = new Result<>();
        // Setting the preferred pharmacy also adds it to the member's list, which grows from 2 to
        // 3 entries.
        pharmacies.updateConsumerPharmacy(alex, cambridge.get(0), set);
        assertNull(set.await().error);
        assertEquals("Cambridge Apothecary", pharmacy(alex).getName());
        assertEquals(3, consumerPharmacies(alex).size());

        assertEquals("12 Harbor St", shipping(alex).getAddress1());
        final Result<Address> updated = new Result<>();
        // The call returns the stored address; the MA state comes from the address helper, which
        // sets it on every address it builds.
        pharmacies.updateShippingAddress(alex, address("9 Elm St", "Somerville", "02144"), updated);
        assertEquals("Somerville", updated.await().value.getCity());
        assertEquals("MA", shipping(alex).getState().getCode());
        assertEquals("9 Elm St", shipping(alex).getAddress1());
    }

    @Test
    public void rejectsAnInvalidZipCodeAndARadiusOutOfRange() {
        final Consumer alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
        // A four-digit zip code is reported through invalid, while a radius of 51 throws
        // ValidationException from the call itself rather than through the callback; radius 5
        // above was accepted.
        assertEquals(Map.of("zipCode", "FIELD_INVALID_FORMAT"), search(alex, "Boston", null, "0211").invalid);
        assertThrows(ValidationException.class,
                () -> pharmacies.getPharmacies(alex, 42.3601f, -71.0589f, 51, false, new Result<>()));
    }

    @Test
    public void readsTheCardOfTheMemberAndOfAVisitAndUpdatesIt() {
        final Consumer alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
        final PaymentMethodImpl card = card(alex);
        assertEquals("VISA", card.getType());
        assertEquals("1111", card.getLastDigits());
        assertFalse(card.isExpired());
        // A visit as the SDK reads it, given its consumer as the visit flow gives it from the visit context.
        final VisitImpl visit = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson("{\"visit\":{\"id\":{\"persistentId\":\"9001\",\"encryptedId\":\"dmlzaXQ6OTAwMQ\"}}}", VisitWrapper.class)
                .getVisit();
        // The visit is built from JSON with only its id, and then the signed-in consumer is
        // attached as the visit's consumer.
        visit.setVisitConsumer(new VisitConsumer((ConsumerImpl) alex));
        final Result<PaymentMethod> visitCard = new Result<>();
        // The visit overload returns the same card on file as the lookup by consumer.
        payments.getPaymentMethod(visit, visitCard);
        assertEquals("1111", ((PaymentMethodImpl) visitCard.await().value).getLastDigits());

        // A year two past the current one, with month 12 set by newCard, keeps the new card
        // unexpired.
        final CreatePaymentRequestImpl request = newCard(alex, "5555555555554444", Calendar.getInstance().get(Calendar.YEAR) + 2);
        final Map<String, String> errors = new HashMap<>();
        payments.validateCreatePaymentRequest(request, errors);
        assertTrue(errors.toString(), errors.isEmpty());
        final Result<PaymentMethod> updated = new Result<>();
        payments.updatePaymentMethod(request, updated);
        assertNull(String.valueOf(updated.await().error), updated.error);
        assertEquals("MASTERCARD", ((PaymentMethodImpl) updated.value).getType());
        // Month 12 comes from newCard, and the type is taken from the card number.
        assertEquals(12, ((PaymentMethodImpl) updated.value).getExpirationMonth());
        assertEquals("4444", card(alex).getLastDigits());
        // The billing zip code is the one newCard puts on the request's address.
        assertEquals("02144", card(alex).getBillingAddress().getZipCode());
    }

    @Test
    public void rejectsAnInvalidCardNumberAndAnExpiredCard() {
        final Consumer alex = signIn(sdk, "alex.rivera@example.com", "Sunrise#2024");
        final Result<PaymentMethod> unknown = new Result<>();
        // This number fails the format check, so it comes back in invalid under the request's
        // field path and not as an error.
        payments.updatePaymentMethod(newCard(alex, "1234567812345678", Calendar.getInstance().get(Calendar.YEAR) + 2), unknown);
        assertEquals("FIELD_INVALID_FORMAT", unknown.await().invalid.get("createPaymentRequest.creditCardNumber"));
        final Result<PaymentMethod> expired = new Result<>();
        // Last year with month 12 lies in the past, so only the year field is reported as an
        // invalid value.
        payments.updatePaymentMethod(newCard(alex, "4111111111111111", Calendar.getInstance().get(Calendar.YEAR) - 1), expired);
        assertEquals(Map.of("createPaymentRequest.creditCardYear", "FIELD_INVALID_VALUE"), expired.await().invalid);
        // Both refused updates leave the original card on file.
        assertEquals("1111", card(alex).getLastDigits());
    }

    /**
     * Starts from the manager's blank request for the consumer and fills in the first health plan
     * and the first relationship, so only the subscriber id differs between calls; the cast gives
     * access to the setters.
     */
    private SubscriptionUpdateRequest coverageUpdate(Consumer consumer, String subscriberId) {
        final SubscriptionUpdateRequest request = insurance.getNewSubscriptionUpdateRequest(consumer, false);
        final SubscriptionImpl subscription = (SubscriptionImpl) request.getSubscription();
        subscription.setHealthPlan(insurance.getHealthPlans().get(0));
        subscription.setSubscriberId(subscriberId);
        subscription.setRelationship(insurance.getRelationships().get(0));
        return request;
    }

    /**
     * Holder, security code, month 12 and the address are fixed, so across tests only the number
     * and year vary, each test changing the field it checks.
     */
    private CreatePaymentRequestImpl newCard(Consumer consumer, String number, int year) {
        final CreatePaymentRequestImpl request = (CreatePaymentRequestImpl) payments.getNewCreatePaymentRequest(consumer);
        request.setNameOnCard("Alex J Rivera");
        request.setCreditCardNumber(number);
        request.setCreditCardSecCode("123");
        request.setCreditCardMonth(12);
        request.setCreditCardYear(year);
        request.setAddress(address("9 Elm St", "Somerville", "02144"));
        return request;
    }

    /**
     * Asserts that no error came back; the value is null for a member without coverage, which the
     * tests rely on.
     */
    private Subscription subscription(Consumer consumer) {
        final Result<Subscription> subscription = new Result<>();
        insurance.getInsuranceSubscription(consumer, subscription);
        assertNull(String.valueOf(subscription.await().error), subscription.error);
        return subscription.value;
    }

    private Pharmacy pharmacy(Consumer consumer) {
        final Result<Pharmacy> pharmacy = new Result<>();
        pharmacies.getConsumerPharmacy(consumer, pharmacy);
        assertNull(pharmacy.await().error);
        return pharmacy.value;
    }

    private List<Pharmacy> consumerPharmacies(Consumer consumer) {
        final Result<List<Pharmacy>> list = new Result<>();
        pharmacies.getConsumerPharmacies(consumer, list);
        assertNull(list.await().error);
        return list.value;
    }

    /**
     * Returns the whole Result without asserting, because callers inspect invalid as well as
     * value; the null argument is passed to the call as it stands.
     */
    private Result<List<Pharmacy>> search(Consumer consumer, String city, State state, String zipCode) {
        final Result<List<Pharmacy>> found = new Result<>();
        pharmacies.getPharmacies(consumer, city, null, state, zipCode, found);
        return found.await();
    }

    private Address shipping(Consumer consumer) {
        final Result<Address> address = new Result<>();
        pharmacies.getShippingAddress(consumer, address);
        assertNull(address.await().error);
        return address.value;
    }

    /**
     * Fails the test on any error, then casts so callers can read the implementation's getters.
     */
    private PaymentMethodImpl card(Consumer consumer) {
        final Result<PaymentMethod> card = new Result<>();
        payments.getPaymentMethod(consumer, card);
        assertNull(String.valueOf(card.await().error), card.error);
        return (PaymentMethodImpl) card.value;
    }

    private static List<String> names(List<Pharmacy> list) {
        return list.stream().map(Pharmacy::getName).collect(Collectors.toList());
    }

    /**
     * Every address built here gets the MA state via getStateByCode, whatever city and zip code
     * are given.
     */
    private AddressImpl address(String line, String city, String zipCode) {
        final AddressImpl address = (AddressImpl) sdk.getNewAddress();
        address.setAddress1(line);
        address.setCity(city);
        address.setState(sdk.getStateByCode("MA"));
        address.setZipCode(zipCode);
        return address;
    }
}
