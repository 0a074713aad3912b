/*
 * Part of the stand-in for the platform's REST server (see PlatformServer): a member's insurance
 * coverage with its eligibility check, pharmacies and shipping address, and the card on file.
 * State in memory, seeded from stubs/platform/coverage-data.json (per member, by the ids of
 * platform-data.json), with the health plans, relationships and card types of platform-data.json.
 */
package platform;

import static platform.PlatformServer.encrypted;
import static platform.PlatformServer.id;
import static platform.PlatformServer.jsonBody;
import static platform.PlatformServer.link;
import static platform.PlatformServer.match;
import static platform.PlatformServer.noContent;
import static platform.PlatformServer.ok;
import static platform.PlatformServer.required;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import platform.PlatformServer.Failure;
import platform.PlatformServer.Reply;
import platform.PlatformServer.Request;

/**
 * Coverage: an update is checked for eligibility unless the member skips the check; the check
 * answers pending at its first poll and completed at the next, eligible when the plan's roster
 * ("subscribers") has the subscriber, with the subscriber's name and birth date, as eligible.
 * The update sent again with the completed check's id stores the coverage. A card is kept as its
 * type, last four digits, expiry and billing name and address only.
 */
final class CoverageArea implements PlatformServer.Area {

    private static final String ZIP_CODE = "[0-9]{5}(-[0-9]{4})?";

    private final PlatformServer server;
    private final JsonArray healthPlans;
    private final JsonArray relationships;
    private final JsonArray cardTypes;
    private final JsonArray subscribers;
    private final Map<String, JsonObject> pharmacies = new LinkedHashMap<>();
    /** Each member's coverage, pharmacy, pharmacies, shipping address and card, by member id. */
    private final Map<String, JsonObject> records = new HashMap<>();
    /** The eligibility checks, by request id: the member, the coverage asked for, polls, outcome. */
    private final Map<String, JsonObject> checks = new HashMap<>();
    private int nextCheckId = 1;

    CoverageArea(PlatformServer server) throws IOException {
        this.server = server;
        final JsonObject initialization = PlatformServer.readData("platform-data.json").getAsJsonObject("initialization");
        healthPlans = initialization.getAsJsonArray("healthPlans");
        relationships = initialization.getAsJsonArray("relationshipsToSubscriber");
        cardTypes = initialization.getAsJsonArray("creditCards");
        final JsonObject data = PlatformServer.readData("coverage-data.json");
        subscribers = data.getAsJsonArray("subscribers");
        for (JsonElement pharmacy : data.getAsJsonArray("pharmacies")) {
            pharmacies.put(text(pharmacy.getAsJsonObject(), "id"), pharmacy.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> member : data.getAsJsonObject("members").entrySet()) {
            records.put(member.getKey(), member.getValue().getAsJsonObject());
        }
    }

    @Override
    public String[][] baseLinks() {
        return new String[][] {{"pharmacySearch", "sdk/pharmacies"}, {"pharmaciesNearMe", "sdk/pharmacies/nearMe"}};
    }

    @Override
    public String[][] memberLinks() {
        return new String[][] {{"insurance", "/insurance"}, {"pharmacy", "/pharmacy"}, {"pharmacies", "/pharmacies"},
                {"shipping", "/shipping"}, {"payment", "/payment"}};
    }

    @Override
    public Reply route(Request r) throws Failure {
        String[] ids;
        if ((ids = match(r, "GET", "sdk/members/{}/insurance")) != null) {
            final JsonObject coverage = record(r, ids[0]).getAsJsonObject("coverage");
            return coverage == null ? new Reply(200, new JsonObject()) : ok("subscription", subscription(coverage));
        } else if ((ids = match(r, "PUT", "sdk/members/{}/insurance")) != null) {
            return updateCoverage(r, ids[0]);
        } else if ((ids = match(r, "GET", "sdk/eligibility/{}")) != null) {
            return eligibilityCheck(r, ids[0]);
        } else if ((ids = match(r, "GET", "sdk/members/{}/pharmacy")) != null) {
            final String pharmacy = text(record(r, ids[0]), "pharmacy");
            return pharmacy == null ? new Reply(200, new JsonObject()) : ok("pharmacy", pharmacy(pharmacies.get(pharmacy), null));
        } else if ((ids = match(r, "PUT", "sdk/members/{}/pharmacy")) != null) {
            return updatePharmacy(r, ids[0]);
        } else if ((ids = match(r, "GET", "sdk/members/{}/pharmacies")) != null) {
            final JsonArray list = new JsonArray();
            final JsonArray own = record(r, ids[0]).getAsJsonArray("pharmacies");
            for (JsonElement pharmacy : own == null ? new JsonArray() : own) {
                list.add(pharmacy(pharmacies.get(pharmacy.getAsString()), null));
            }
            return ok("pharmacies", list);
        } else if (match(r, "GET", "sdk/pharmacies") != null) {
            return searchPharmacies(r);
        } else if (match(r, "GET", "sdk/pharmacies/nearMe") != null) {
            return pharmaciesNear(r);
        } else if ((ids = match(r, "GET", "sdk/members/{}/shipping")) != null) {
            final JsonObject shipping = record(r, ids[0]).getAsJsonObject("shipping");
            return shipping == null ? new Reply(200, new JsonObject()) : ok("address", address(shipping));
        } else if ((ids = match(r, "PUT", "sdk/members/{}/shipping")) != null) {
            final JsonObject shipping = new JsonObject();
            for (String name : new String[] {"address1", "address2", "city", "state", "zipCode"}) {
                shipping.addProperty(name, r.get(name));
            }
            checkAddress(shipping, true);
            record(r, ids[0]).add("shipping", shipping);
            return ok("address", address(shipping));
        } else if ((ids = match(r, "GET", "sdk/members/{}/payment")) != null) {
            final JsonObject card = record(r, ids[0]).getAsJsonObject("card");
            if (card == null) {
                throw new Failure(404, "PAYMENT_METHOD_NOT_FOUND", "This member has no card on file");
            }
            return ok("payment", payment(ids[0], card));
        } else if ((ids = match(r, "PUT", "sdk/members/{}/payment")) != null) {
            return updatePayment(r, ids[0]);
        }
        return null;
    }

    /** The signed-in member's own record, created empty on first use. */
    private JsonObject record(Request r, String id) throws Failure {
        server.own(r, id);
        return records.computeIfAbsent(id, key -> new JsonObject());
    }

    // ---------------------------------------------------------------------------------------------
    // Coverage and its eligibility check

    /** Form fields of the SDK's subscription update; without a health plan it clears the coverage. */
    private Reply updateCoverage(Request r, String id) throws Failure {
        final JsonObject record = record(r, id);
        if (!PlatformServer.encryptedId(server.member(id)).equals(r.get("consumerId"))) {
            throw new Failure(400, "FIELD_INVALID_VALUE", "consumerId is not this member");
        }
        if (r.get("healthPlanId") == null) {
            record.remove("coverage");
            return new Reply(200, new JsonObject());
        }
        final JsonObject plan = find(healthPlans, "id", r.get("healthPlanId"));
        final JsonObject coverage = new JsonObject();
        coverage.addProperty("healthPlan", text(plan.getAsJsonObject("id"), "persistentId"));
        final String subscriberId = required(r, "subscriberId");
        final String pattern = text(plan.getAsJsonObject("payerInfo"), "subscriberIdPattern");
        if (pattern != null && !subscriberId.matches(pattern)) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", "subscriberId does not have the plan's form");
        }
        coverage.addProperty("subscriberId", subscriberId);
        coverage.addProperty("subscriberSuffix", PlatformServer.flag(plan, "usesSuffix") ? required(r, "subscriberSuffix") : null);
        final String relationship = required(r, "relationshipToSubscriberCode");
        find(relationships, "warehouseValue", relationship);
        coverage.addProperty("relationship", Integer.parseInt(relationship));
        if (!relationship.equals("1")) {
            coverage.addProperty("primarySubscriberFirstName", required(r, "primarySubscriberFirstName"));
            coverage.addProperty("primarySubscriberLastName", required(r, "primarySubscriberLastName"));
            coverage.addProperty("primarySubscriberDateOfBirth", date(required(r, "primarySubscriberDateOfBirth")).toString());
        }
        coverage.addProperty("startDate", LocalDate.now(ZoneOffset.UTC).toString());

        final String requestId = r.get("eligibilityRequestId");
        if ("true".equals(r.get("ignoreEligibilityCheck"))) {
            record.add("coverage", coverage);
            return ok("subscription", subscription(coverage));
        }
        if (requestId != null) {
            final JsonObject check = checks.get(requestId);
            if (check == null || !id.equals(text(check, "member")) || !check.has("eligible")
                    || !check.get("coverage").equals(coverage)) {
                throw new Failure(400, "ELIGIBILITY_CHECK_INVALID", "No completed eligibility check of this coverage has that id");
            }
            if (!PlatformServer.flag(check, "eligible")) {
                throw new Failure(400, text(check, "error"), "The eligibility check did not confirm this coverage");
            }
            checks.remove(requestId);
            record.add("coverage", coverage);
            return ok("subscription", subscription(coverage));
        }
        final String newId = String.valueOf(nextCheckId++);
        final JsonObject check = new JsonObject();
        check.addProperty("member", id);
        check.add("coverage", coverage);
        check.addProperty("subscriberName", relationship.equals("1") ? r.get("firstName") + " " + r.get("lastName")
                : text(coverage, "primarySubscriberFirstName") + " " + text(coverage, "primarySubscriberLastName"));
        check.addProperty("subscriberDob", relationship.equals("1") ? r.get("dob") : text(coverage, "primarySubscriberDateOfBirth"));
        checks.put(newId, check);
        final JsonObject response = new JsonObject();
        response.addProperty("eligibilityRequestId", newId);
        final JsonArray links = new JsonArray();
        links.add(link("status", server.baseUrl + "sdk/eligibility/" + newId));
        response.add("links", links);
        final JsonObject subscription = subscription(coverage);
        subscription.add("eligibilityResponse", response);
        return ok("subscription", subscription);
    }

    /** Pending at the first poll; at the next the roster decides, and the outcome stays. */
    private Reply eligibilityCheck(Request r, String requestId) throws Failure {
        final String caller = server.requireMember(r);
        final JsonObject check = checks.get(requestId);
        if (check == null || !caller.equals(text(check, "member"))) {
            throw new Failure(404, "NOT_FOUND", "No eligibility check " + requestId);
        }
        final JsonObject answer = new JsonObject();
        if (!check.has("polled")) {
            check.addProperty("polled", true);
            answer.addProperty("eligibilityCheckCompleted", false);
            return ok("eligibilityCheck", answer);
        }
        if (!check.has("eligible")) {
            final JsonObject coverage = check.getAsJsonObject("coverage");
            final JsonObject subscriber = onRoster(coverage, text(check, "subscriberName"), text(check, "subscriberDob"));
            final String error = subscriber == null ? "SUBSCRIBER_NOT_FOUND"
                    : PlatformServer.flag(subscriber, "eligible") ? null : "SUBSCRIBER_NOT_ELIGIBLE";
            check.addProperty("eligible", error == null);
            check.addProperty("error", error);
        }
        answer.addProperty("eligibilityCheckCompleted", true);
        if (!PlatformServer.flag(check, "eligible")) {
            answer.addProperty("eligibilityError", text(check, "error"));
            final JsonObject suggestion = new JsonObject();
            suggestion.addProperty("value", text(check, "error"));
            suggestion.addProperty("title", "Coverage not confirmed");
            suggestion.addProperty("description", text(check, "error").equals("SUBSCRIBER_NOT_FOUND")
                    ? "The health plan has no subscriber with that id, name and date of birth"
                    : "The health plan reports that this coverage is not active");
            suggestion.addProperty("suggestion", "Check the card's subscriber id, or continue without insurance");
            answer.add("eligibilityErrorSuggestion", suggestion);
        }
        return ok("eligibilityCheck", answer);
    }

    /** The plan's roster entry of the coverage's subscriber with that name and birth date, or null. */
    private JsonObject onRoster(JsonObject coverage, String name, String dob) {
        for (JsonElement entry : subscribers) {
            final JsonObject subscriber = entry.getAsJsonObject();
            if (text(subscriber, "healthPlan").equals(text(coverage, "healthPlan"))
                    && text(subscriber, "subscriberId").equals(text(coverage, "subscriberId"))
                    && PlatformServer.fullName(subscriber).equalsIgnoreCase(name)
                    && text(subscriber, "dob").equals(dob)) {
                return subscriber;
            }
        }
        return null;
    }

    /**
     * The eligibility error that a visit's cost carries: the member's coverage (kept unchecked when
     * the member skipped the check) whose subscriber the plan's roster doesn't have with the name and
     * birth date on record, the member's own or the primary subscriber's; null without coverage.
     */
    String visitEligibilityError(String memberId) {
        final JsonObject coverage = records.containsKey(memberId) ? records.get(memberId).getAsJsonObject("coverage") : null;
        if (coverage == null) {
            return null;
        }
        final boolean self = coverage.get("relationship").getAsInt() == 1;
        final JsonObject member = server.members.get(memberId);
        return onRoster(coverage, self ? PlatformServer.fullName(member)
                : text(coverage, "primarySubscriberFirstName") + " " + text(coverage, "primarySubscriberLastName"),
                self ? text(member, "dob") : text(coverage, "primarySubscriberDateOfBirth")) != null ? null
                : self ? "INACCURATE_PRIMARY_SUBSCRIBER_INFO" : "INACCURATE_DEPENDENT_SUBSCRIBER_INFO";
    }

    /** The coverage as the SDK's SubscriptionImpl reads it: dates in epoch milliseconds. */
    private JsonObject subscription(JsonObject coverage) throws Failure {
        final JsonObject subscription = new JsonObject();
        subscription.add("healthPlan", find(healthPlans, "id", PlatformServer.encrypted("plan", text(coverage, "healthPlan"))));
        subscription.addProperty("subscriberId", text(coverage, "subscriberId"));
        subscription.addProperty("subscriberSuffix", text(coverage, "subscriberSuffix"));
        subscription.add("relationshipToSubscriberCode", find(relationships, "warehouseValue", text(coverage, "relationship")));
        subscription.addProperty("primarySubscriberFirstName", text(coverage, "primarySubscriberFirstName"));
        subscription.addProperty("primarySubscriberLastName", text(coverage, "primarySubscriberLastName"));
        subscription.addProperty("primarySubscriberDateOfBirth", millis(text(coverage, "primarySubscriberDateOfBirth")));
        subscription.addProperty("startDate", millis(text(coverage, "startDate")));
        return subscription;
    }

    /** The entry of a list whose field (an Id's encrypted id, or a value) is that value. */
    private static JsonObject find(JsonArray list, String field, String value) throws Failure {
        for (JsonElement entry : list) {
            final JsonElement key = entry.getAsJsonObject().get(field);
            if (value.equals(key.isJsonObject() ? text(key.getAsJsonObject(), "encryptedId") : key.getAsString())) {
                return entry.getAsJsonObject();
            }
        }
        throw new Failure(400, "FIELD_INVALID_VALUE", field + " " + value + " is not known");
    }

    private static LocalDate date(String text) throws Failure {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", text + " is not yyyy-MM-dd");
        }
    }

    private static String millis(String date) {
        return date == null ? null : String.valueOf(PlatformServer.millis(date));
    }

    // ---------------------------------------------------------------------------------------------
    // Pharmacies and shipping

    private Reply updatePharmacy(Request r, String id) throws Failure {
        final JsonObject record = record(r, id);
        final String pharmacyId = required(r, "pharmacyId");
        for (JsonObject pharmacy : pharmacies.values()) {
            if (pharmacy.get("deleteDate") == null
                    && pharmacyId.equals(encrypted("pharmacy", text(pharmacy, "id")))) {
                record.addProperty("pharmacy", text(pharmacy, "id"));
                if (!HealthArea.array(record, "pharmacies").contains(pharmacy.get("id"))) {
                    record.getAsJsonArray("pharmacies").add(pharmacy.get("id"));
                }
                return noContent();
            }
        }
        throw new Failure(404, "PHARMACY_NOT_FOUND", "No open pharmacy " + pharmacyId);
    }

    /** Open pharmacies in the given city, county, state and zip code (at least one of them). */
    private Reply searchPharmacies(Request r) throws Failure {
        server.requireMember(r);
        final String[][] criteria = {{"city", "city"}, {"county", "county"}, {"state", "state"}, {"postalCode", "zipCode"}};
        boolean any = false;
        for (String[] criterion : criteria) {
            any |= r.get(criterion[0]) != null;
        }
        if (!any) {
            throw new Failure(400, "FIELD_REQUIRED", "A city, county, state or postal code is required");
        }
        if (r.get("postalCode") != null && !r.get("postalCode").matches(ZIP_CODE)) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", "postalCode is not a zip code");
        }
        final JsonArray found = new JsonArray();
        for (JsonObject pharmacy : pharmacies.values()) {
            boolean matches = pharmacy.get("deleteDate") == null;
            for (String[] criterion : criteria) {
                final String wanted = r.get(criterion[0]);
                matches &= wanted == null || wanted.equalsIgnoreCase(text(pharmacy.getAsJsonObject("address"), criterion[1]));
            }
            if (matches) {
                found.add(pharmacy(pharmacy, null));
            }
        }
        return ok("pharmacies", found);
    }

    /** Open pharmacies within the radius in miles, nearest first, those open now only if asked. */
    private Reply pharmaciesNear(Request r) throws Failure {
        server.requireMember(r);
        final double latitude;
        final double longitude;
        final int radius;
        try {
            latitude = Double.parseDouble(required(r, "latitude"));
            longitude = Double.parseDouble(required(r, "longitude"));
            radius = Integer.parseInt(required(r, "radius"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", "latitude, longitude and radius are numbers");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180 || radius < 1 || radius > 50) {
            throw new Failure(400, "FIELD_OUT_OF_RANGE", "latitude, longitude or radius (1 to 50 miles) is out of range");
        }
        final List<JsonObject> near = new ArrayList<>();
        for (JsonObject pharmacy : pharmacies.values()) {
            final double distance = miles(latitude, longitude, pharmacy.get("latitude").getAsDouble(), pharmacy.get("longitude").getAsDouble());
            if (pharmacy.get("deleteDate") == null && distance <= radius && (!"true".equals(r.get("openNow")) || openNow(pharmacy))) {
                near.add(pharmacy(pharmacy, distance));
            }
        }
        near.sort(Comparator.comparingDouble(pharmacy -> pharmacy.get("distance").getAsDouble()));
        final JsonArray found = new JsonArray();
        near.forEach(found::add);
        return ok("pharmacies", found);
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A pharmacy without hours is always open; else its "HH:mm-HH:mm" in its time zone. */
    private static boolean openNow(JsonObject pharmacy) {
        if (text(pharmacy, "hours") == null) {
            return true;
        }
        final String[] hours = text(pharmacy, "hours").split("-");
        final LocalTime now = LocalTime.now(ZoneId.of(text(pharmacy, "timeZone")));
        return !now.isBefore(LocalTime.parse(hours[0])) && now.isBefore(LocalTime.parse(hours[1]));
    }

    /** The pharmacy as the SDK's PharmacyImpl reads it, with its distance when searched near a place. */
    private JsonObject pharmacy(JsonObject stored, Double distance) {
        final JsonObject pharmacy = new JsonObject();
        pharmacy.add("id", id("pharmacy", text(stored, "id")));
        for (String name : new String[] {"name", "type", "phone", "fax", "email", "latitude", "longitude", "deleteDate"}) {
            pharmacy.add(name, stored.get(name));
        }
        final String phone = text(stored, "phone");
        pharmacy.addProperty("formattedPhone", "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6));
        pharmacy.add("address", address(stored.getAsJsonObject("address")));
        pharmacy.addProperty("distance", distance);
        return pharmacy;
    }

    /** A stored address (state by code) as the SDK's AddressImpl reads it, with its state and country. */
    private JsonObject address(JsonObject stored) {
        final JsonObject address = new JsonObject();
        for (String name : new String[] {"address1", "address2", "city", "zipCode"}) {
            address.add(name, stored.get(name));
        }
        final JsonObject state = server.states.get(text(stored, "state"));
        address.add("state", state);
        address.add("country", state == null ? null : state.get("country"));
        return address;
    }

    /** An address needs its first line and a zip code, a complete one its city and state too; a state must be known. */
    private void checkAddress(JsonObject address, boolean complete) throws Failure {
        required(address, complete ? new String[] {"address1", "city", "state"} : new String[] {"address1"});
        if (text(address, "state") != null && !server.states.containsKey(text(address, "state"))) {
            throw new Failure(400, "FIELD_INVALID_VALUE", "state " + text(address, "state") + " is not known");
        }
        final String zip = text(address, "zipCode");
        if (zip == null || !zip.matches(ZIP_CODE)) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", "zipCode is not a zip code");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The card on file

    /** The SDK's CreatePaymentRequest as JSON; its month counts from 0. Keeps no number or code. */
    private Reply updatePayment(Request r, String id) throws Failure {
        final JsonObject record = record(r, id);
        final JsonObject request = jsonBody(r);
        final String[] fields = required(request, "creditCardNumber", "creditCardSecCode", "nameOnCard");
        JsonObject type = null;
        for (JsonElement cardType : cardTypes) {
            if (type == null && fields[0].matches(text(cardType.getAsJsonObject(), "regex"))) {
                type = cardType.getAsJsonObject();
            }
        }
        if (type == null) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", "creditCardNumber is not a card that is taken");
        }
        if (fields[1].length() != type.get("cvvLength").getAsInt()) {
            throw new Failure(400, "FIELD_INVALID_VALUE", "creditCardSecCode does not fit the card");
        }
        final int month = request.get("creditCardMonth").getAsInt() + 1;
        final int year = request.get("creditCardYear").getAsInt();
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC))) {
            throw new Failure(400, "CARD_EXPIRED", "The card has expired or its expiry is not a date");
        }
        final JsonObject billing = new JsonObject();
        for (String name : new String[] {"address1", "address2", "city", "state", "creditCardZip"}) {
            billing.add(name.equals("creditCardZip") ? "zipCode" : name, request.get(name));
        }
        checkAddress(billing, false);
        final JsonObject card = new JsonObject();
        card.addProperty("type", text(type, "type"));
        card.addProperty("lastDigits", fields[0].substring(fields[0].length() - 4));
        card.addProperty("expirationMonth", month);
        card.addProperty("expirationYear", year);
        card.addProperty("billingName", fields[2]);
        card.add("billingAddress", billing);
        record.add("card", card);
        return ok("payment", payment(id, card));
    }

    /** The card as the SDK's PaymentMethodImpl reads it; expired is worked out now. */
    private JsonObject payment(String memberId, JsonObject card) {
        final JsonObject payment = card.deepCopy();
        payment.add("id", id("payment", memberId));
        payment.addProperty("expired", YearMonth.of(card.get("expirationYear").getAsInt(), card.get("expirationMonth").getAsInt())
                .isBefore(YearMonth.now(ZoneOffset.UTC)));
        payment.add("billingAddress", address(card.getAsJsonObject("billingAddress")));
        return payment;
    }
}
