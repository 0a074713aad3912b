/*
 * Part of the platform server's stand-in (see PlatformServer): practices with their categories
 * and on-demand specialties, and their providers with types, languages and availability, seeded
 * from stubs/platform/practices-data.json and searched by the request's text, filters and dates.
 */
package platform;

import static platform.PlatformServer.encrypted;
import static platform.PlatformServer.flag;
import static platform.PlatformServer.id;
import static platform.PlatformServer.link;
import static platform.PlatformServer.match;
import static platform.PlatformServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Practices and providers: their searches, lists and details, the providers' free times, visit
 * costs and logos; the appointments booked on those times are {@link AppointmentArea}'s.
 */
final class PracticeArea implements PlatformServer.Area {

    final PlatformServer server;
    final Map<String, JsonObject> practices = new LinkedHashMap<>();
    final Map<String, JsonObject> providers = new LinkedHashMap<>();
    private final JsonArray categories;
    private final Map<String, JsonObject> languages = new LinkedHashMap<>();
    private final Map<String, JsonObject> providerTypes = new LinkedHashMap<>();
    private final JsonObject genders;
    /** The zone of the providers' working hours. */
    final ZoneId zone;
    /** The booked times, each "provider id@epoch milliseconds". */
    final Set<String> booked = new HashSet<>();
    final AppointmentArea appointments;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    PracticeArea(PlatformServer server) throws IOException {
        this.server = server;
        final JsonObject data = PlatformServer.readData("practices-data.json");
        for (JsonElement practice : data.getAsJsonArray("practices")) {
            practices.put(text(practice.getAsJsonObject(), "id"), practice.getAsJsonObject());
        }
        for (JsonElement provider : data.getAsJsonArray("providers")) {
            providers.put(text(provider.getAsJsonObject(), "id"), provider.getAsJsonObject());
        }
        categories = data.getAsJsonArray("categories");
        // Languages, provider types and genders are the platform's, as its initialization lists them.
        final JsonObject platform = PlatformServer.readData("platform-data.json");
        final JsonObject initialization = platform.getAsJsonObject("initialization");
        for (JsonElement language : initialization.getAsJsonArray("languages")) {
            languages.put(text(language.getAsJsonObject(), "resourceKey"), language.getAsJsonObject());
        }
        for (JsonElement type : initialization.getAsJsonArray("providerTypes")) {
            providerTypes.put(text(type.getAsJsonObject(), "resourceKey"), type.getAsJsonObject());
        }
        genders = platform.getAsJsonObject("genders");
        zone = ZoneId.of(text(data, "timeZone"));
        appointments = new AppointmentArea(this, data.getAsJsonArray("appointments"));
    }

    @Override
    public String[][] baseLinks() {
        return new String[][]{{"practiceSearch", "sdk/practiceSearch"}, {"providerSearch", "sdk/providerSearch"},
                {"practiceFutureAvailabilitySearch", "sdk/futureAvailability/dates"},
                {"providerFutureAvailabilitySearch", "sdk/futureAvailability/providers"},
                {"telehealthAppointment", "sdk/telehealthAppointment"}};
    }

    @Override
    public String[][] memberLinks() {
        return new String[][]{{"practices", "/practices"}, {"practicesWithCategories", "/practicesWithCategories"},
                {"appointments", "/appointments"}, {"scheduleAppointment", "/appointments"},
                {"appointmentDeepLink", "/appointments/find"}, {"appointmentReadiness", "/appointmentReadiness"}};
    }

    @Override
    public PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        String[] ids;
        if (match(r, "GET", "sdk/practiceSearch") != null) {
            return PlatformServer.ok("practiceSearchResults", findPractices(r));
        } else if ((ids = match(r, "GET", "sdk/members/{}/practices")) != null) {
            server.own(r, ids[0]);
            return new PlatformServer.Reply(200, allPractices());
        } else if ((ids = match(r, "GET", "sdk/members/{}/practicesWithCategories")) != null) {
            server.own(r, ids[0]);
            return new PlatformServer.Reply(200, practicesWithCategories());
        } else if ((ids = match(r, "GET", "sdk/practices/{}")) != null) {
            server.requireClientKey(r);
            return PlatformServer.ok("practice", practice(practiceById(ids[0]), true));
        } else if ((ids = match(r, "GET", "sdk/practices/{}/providers")) != null) {
            final JsonObject consumer = consumer(r);
            return new PlatformServer.Reply(200, providersOf(practiceById(ids[0]), consumer, r));
        } else if ((ids = match(r, "GET", "sdk/practices/{}/specialties")) != null) {
            server.requireMember(r);
            consumer(r);
            return PlatformServer.ok("specialties", specialties(practiceById(ids[0]), r.get("searchText")));
        } else if (match(r, "GET", "sdk/providerSearch") != null) {
            return new PlatformServer.Reply(200, findProviders(r));
        } else if ((ids = match(r, "GET", "sdk/providers/{}")) != null) {
            consumer(r);
            return new PlatformServer.Reply(200, provider(providerById(ids[0]), true));
        } else if ((ids = match(r, "GET", "sdk/providers/{}/availability")) != null) {
            server.requireMember(r);
            final int max = r.get("maxResults") == null ? 10 : Integer.parseInt(r.get("maxResults"));
            return PlatformServer.ok("availability", times(freeTimes(providerById(ids[0]), from(r), now(r), max), r));
        } else if (match(r, "GET", "sdk/futureAvailability/dates") != null) {
            return PlatformServer.ok("availability", futureDates(r));
        } else if (match(r, "GET", "sdk/futureAvailability/providers") != null) {
            return PlatformServer.ok("providers", futureProviders(r));
        } else if ((ids = match(r, "GET", "sdk/providers/{}/estimatedCost")) != null) {
            server.requireMember(r);
            return PlatformServer.ok("estimatedCost", estimatedCost(providerById(ids[0]), consumer(r)));
        } else if ((ids = match(r, "GET", "sdk/images/{}")) != null) {
            return image(ids[0]);
        }
        return appointments.route(r);
    }

    // ---------------------------------------------------------------------------------------------
    // Practices

    /** By text (name, speciality or source id) and language, of those that serve the member's state. */
    private JsonArray findPractices(PlatformServer.Request r) throws PlatformServer.Failure {
        final JsonObject consumer = consumer(r);
        final String searchText = r.get("searchText");
        final JsonArray found = new JsonArray();
        for (JsonObject practice : practices.values()) {
            if (matches(searchText, practice, "name", "speciality") || text(practice, "sourceId").equalsIgnoreCase(String.valueOf(searchText))) {
                boolean served = false;
                for (JsonObject provider : providers.values()) {
                    served |= text(provider, "practice").equals(text(practice, "id"))
                            && listed(provider, "languages", r.get("language")) && licensed(provider, consumer, null);
                }
                if (served) {
                    found.add(practice(practice, false));
                }
            }
        }
        return found;
    }

    private JsonArray allPractices() {
        final JsonArray all = new JsonArray();
        for (JsonObject practice : practices.values()) {
            all.add(practice(practice, true));
        }
        return all;
    }

    /** The categories, each subcategory with the count of its practices, and every practice. */
    private JsonObject practicesWithCategories() {
        final JsonArray answer = new JsonArray();
        for (JsonElement stored : categories) {
            final JsonObject category = stored.getAsJsonObject().deepCopy();
            category.add("id", id("category", text(category, "id")));
            for (JsonElement subCategory : category.getAsJsonArray("subCategories")) {
                final String subCategoryId = text(subCategory.getAsJsonObject(), "id");
                int count = 0;
                for (JsonObject practice : practices.values()) {
                    count += practice.getAsJsonArray("subCategoryIds").contains(subCategory.getAsJsonObject().get("id")) ? 1 : 0;
                }
                subCategory.getAsJsonObject().add("id", id("subCategory", subCategoryId));
                subCategory.getAsJsonObject().addProperty("practiceCount", count);
            }
            answer.add(category);
        }
        final JsonObject body = new JsonObject();
        body.add("categories", answer);
        body.add("practices", allPractices());
        return body;
    }

    /** A practice as PracticeInfoImpl reads it, or with details as PracticeImpl does. */
    JsonObject practice(JsonObject stored, boolean details) {
        final JsonObject practice = new JsonObject();
        final String id = text(stored, "id");
        practice.add("id", id("practice", id));
        for (String name : new String[]{"name", "practiceType", "hideCancelAppointmentLink", "speciality", "subtitle", "specialityColor", "availableModalities"}) {
            if (stored.has(name)) {
                practice.add(name, stored.get(name));
            }
        }
        if (details) {
            for (String name : new String[]{"phone", "formattedPhone", "sourceId", "hours", "welcomeMessage", "rank", "showAvailableNow",
                    "showScheduling", "paymentRequiredForScheduledVisits", "paymentRequiredForScheduledVisitsText"}) {
                if (stored.has(name)) {
                    practice.add(name, stored.get(name));
                }
            }
        }
        final JsonArray subCategoryIds = new JsonArray();
        for (JsonElement subCategoryId : stored.getAsJsonArray("subCategoryIds")) {
            subCategoryIds.add(id("subCategory", subCategoryId.getAsString()));
        }
        practice.add("subCategoryIds", subCategoryIds);
        practice.addProperty("hasLogo", true);
        practice.addProperty("hasSmallLogo", true);
        final String href = server.baseUrl + "sdk/practices/" + id;
        practice.addProperty("href", href);
        final JsonArray links = new JsonArray();
        links.add(link("providersInPracticeSearch", href + "/providers"));
        links.add(link("specialtiesInPracticeSearch", href + "/specialties"));
        for (Map.Entry<String, JsonElement> image : stored.getAsJsonObject("images").entrySet()) {
            links.add(link(image.getKey(), server.baseUrl + "sdk/images/" + image.getValue().getAsString()));
        }
        practice.add("links", links);
        return practice;
    }

    /** The practice's on-demand specialties whose name holds the text; each tells whether a provider is available now. */
    private JsonArray specialties(JsonObject practice, String searchText) {
        final JsonArray found = new JsonArray();
        for (JsonElement stored : practice.getAsJsonArray("specialties")) {
            final JsonObject specialty = stored.getAsJsonObject();
            if (!matches(searchText, specialty, "name")) {
                continue;
            }
            final JsonObject answer = new JsonObject();
            answer.add("id", id("specialty", text(specialty, "id")));
            boolean available = false;
            for (JsonObject provider : providers.values()) {
                available |= "WEB_AVAILABLE".equals(text(provider, "visibility")) && listed(provider, "specialties", text(specialty, "id"));
            }
            answer.addProperty("providersAvailable", available);
            final JsonArray links = new JsonArray();
            links.add(link("logo", server.baseUrl + "sdk/images/" + text(specialty, "image")));
            answer.add("links", links);
            for (String intake : new String[]{"intakeConditionEnabled", "intakeVitalsEnabled", "intakeMedicationsEnabled", "intakeAllergiesEnabled"}) {
                answer.addProperty(intake, flag(specialty, intake));
            }
            found.add(answer);
        }
        return found;
    }

    JsonObject practiceById(String id) throws PlatformServer.Failure {
        final JsonObject practice = practices.get(id);
        if (practice == null) {
            throw new PlatformServer.Failure(404, "PRACTICE_NOT_FOUND", "No practice " + id);
        }
        return practice;
    }

    // ---------------------------------------------------------------------------------------------
    // Providers

    private JsonArray providersOf(JsonObject practice, JsonObject consumer, PlatformServer.Request r) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject provider : providers.values()) {
            if (text(provider, "practice").equals(text(practice, "id")) && licensed(provider, consumer, null)) {
                found.add(provider);
            }
        }
        return providerList(found, r);
    }

    /** Every filter that the request carries must hold: practice, specialty, text, tags, types, state, language. */
    private JsonArray findProviders(PlatformServer.Request r) throws PlatformServer.Failure {
        final JsonObject consumer = consumer(r);
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject provider : providers.values()) {
            final JsonObject practice = practices.get(text(provider, "practice"));
            final String type = text(providerTypes.get(text(provider, "specialty")), "value");
            boolean specialty = r.get("specialtyId") == null;
            for (JsonElement specialtyId : provider.getAsJsonArray("specialties")) {
                specialty |= encrypted("specialty", specialtyId.getAsString()).equals(r.get("specialtyId"));
            }
            boolean tags = true;
            for (String tag : r.fields.getOrDefault("tags", new ArrayList<>())) {
                tags &= listed(provider, "tags", tag);
            }
            final List<String> types = r.fields.get("providerTypes");
            if (specialty && tags && (types == null || types.contains(text(provider, "specialty")))
                    && (r.get("practiceId") == null || encrypted("practice", text(practice, "id")).equals(r.get("practiceId")))
                    && (matches(r.get("searchText"), provider, "firstName", "lastName") || matches(r.get("searchText"), practice, "name")
                        || type.toLowerCase().contains(r.get("searchText").toLowerCase()))
                    && licensed(provider, consumer, r.get("state")) && listed(provider, "languages", r.get("language"))) {
                found.add(provider);
            }
        }
        return providerList(found, r);
    }

    /** At most maxResults (none for 0) of the providers, as ProviderInfoImpl reads them. */
    private JsonArray providerList(List<JsonObject> found, PlatformServer.Request r) {
        final int max = r.get("maxResults") == null ? 0 : Integer.parseInt(r.get("maxResults"));
        final JsonArray list = new JsonArray();
        for (JsonObject provider : found) {
            if (max <= 0 || list.size() < max) {
                list.add(provider(provider, false));
            }
        }
        return list;
    }

    /** A provider as ProviderInfoImpl reads it, or with details as ProviderImpl does. */
    JsonObject provider(JsonObject stored, boolean details) {
        final JsonObject provider = new JsonObject();
        final String id = text(stored, "id");
        provider.add("id", id("provider", id));
        for (String name : new String[]{"firstName", "lastName", "sourceId", "rating", "visibility"}) {
            provider.add(name, stored.get(name));
        }
        provider.addProperty("fullName", PlatformServer.fullName(stored));
        provider.addProperty("hasImage", true);
        provider.addProperty("genderEnum", text(stored, "gender"));
        provider.addProperty("localizedGenderDisplayName", text(genders, text(stored, "gender")));
        provider.add("specialty", providerTypes.get(text(stored, "specialty")));
        provider.add("practice", practice(practices.get(text(stored, "practice")), false));
        if (details) {
            for (String name : new String[]{"totalRatings", "yearsExperience", "textGreeting", "schoolName", "graduatingYear",
                    "boardCertificates", "statesLicensedIn", "appointmentDuration"}) {
                provider.add(name, stored.get(name));
            }
            final JsonArray spoken = new JsonArray();
            for (JsonElement language : stored.getAsJsonArray("languages")) {
                spoken.add(languages.get(language.getAsString()));
            }
            provider.add("spokenLanguages", spoken);
        }
        final String href = server.baseUrl + "sdk/providers/" + id;
        provider.addProperty("href", href);
        final JsonArray links = new JsonArray();
        // The SDK adds "&size=" to the logo's link, which therefore holds a query already.
        links.add(link("logo", server.baseUrl + "sdk/images/" + text(stored, "image") + "?provider=" + id));
        links.add(link("availability", href + "/availability"));
        links.add(link("estimatedCost", href + "/estimatedCost"));
        provider.add("links", links);
        return provider;
    }

    JsonObject providerById(String id) throws PlatformServer.Failure {
        final JsonObject provider = providers.get(id);
        if (provider == null) {
            throw new PlatformServer.Failure(404, "PROVIDER_NOT_FOUND", "No provider " + id);
        }
        return provider;
    }

    // ---------------------------------------------------------------------------------------------
    // Free times, costs and images

    /**
     * The provider's working times on its days, from the given time on, after now and not booked.
     */
    List<ZonedDateTime> freeTimes(JsonObject provider, ZonedDateTime from, ZonedDateTime now, int max) {
        final List<ZonedDateTime> free = new ArrayList<>();
        final ZonedDateTime start = from.isAfter(now) ? from : now;
        for (int day = 0; day < 60 && (max <= 0 || free.size() < max); day++) {
            final ZonedDateTime date = start.withZoneSameInstant(zone).toLocalDate().plusDays(day).atStartOfDay(zone);
            if (!provider.getAsJsonArray("days").contains(new JsonPrimitive(date.getDayOfWeek().getValue()))) {
                continue;
            }
            for (JsonElement time : provider.getAsJsonArray("times")) {
                final String[] hourMinute = time.getAsString().split(":");
                final ZonedDateTime slot = date.withHour(Integer.parseInt(hourMinute[0])).withMinute(Integer.parseInt(hourMinute[1]));
                if (!slot.isBefore(start) && slot.isAfter(now) && !booked.contains(text(provider, "id") + "@" + slot.toInstant().toEpochMilli())
                        && (max <= 0 || free.size() < max)) {
                    free.add(slot);
                }
            }
        }
        return free;
    }

    /** Each time in the request's time zone, as the SDK parses it. */
    static JsonArray times(List<ZonedDateTime> times, PlatformServer.Request r) throws PlatformServer.Failure {
        final JsonArray texts = new JsonArray();
        for (ZonedDateTime time : times) {
            texts.add(DATE_TIME.format(time.withZoneSameInstant(requestZone(r))));
        }
        return texts;
    }

    /** The dates on which the practice's providers that fit the search have free times, numberOfDates of them (7 unless given). */
    private JsonArray futureDates(PlatformServer.Request r) throws PlatformServer.Failure {
        final Map<ZonedDateTime, Boolean> dates = new TreeMap<>();
        for (JsonObject provider : searchedInPractice(r)) {
            for (ZonedDateTime time : freeTimes(provider, from(r), now(r), 0)) {
                dates.put(time.withZoneSameInstant(requestZone(r)).toLocalDate().atStartOfDay(requestZone(r)), true);
            }
        }
        final int count = r.get("numberOfDates") == null ? 7 : Integer.parseInt(r.get("numberOfDates"));
        return times(new ArrayList<>(dates.keySet()).subList(0, Math.min(count, dates.size())), r);
    }

    /** The practice's providers that fit the search with their free times on the date asked for (today unless given). */
    private JsonObject futureProviders(PlatformServer.Request r) throws PlatformServer.Failure {
        final ZonedDateTime date = from(r).withZoneSameInstant(requestZone(r)).toLocalDate().atStartOfDay(requestZone(r));
        final JsonArray available = new JsonArray();
        for (JsonObject provider : searchedInPractice(r)) {
            final List<ZonedDateTime> onDate = new ArrayList<>();
            for (ZonedDateTime time : freeTimes(provider, date, now(r), 0)) {
                if (time.isBefore(date.plusDays(1))) {
                    onDate.add(time);
                }
            }
            if (!onDate.isEmpty()) {
                final JsonObject entry = new JsonObject();
                entry.add("providerSearchResult", provider(provider, false));
                entry.add("availableAppointmentTimeSlots", times(onDate, r));
                available.add(entry);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("date", DATE_TIME.format(date));
        answer.add("futureAvailableProviders", available);
        return answer;
    }

    /** The member's practice's providers whose name or type holds the search text and who speak the language. */
    private List<JsonObject> searchedInPractice(PlatformServer.Request r) throws PlatformServer.Failure {
        server.requireMember(r);
        final JsonObject consumer = consumer(r);
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject provider : providers.values()) {
            final String type = text(providerTypes.get(text(provider, "specialty")), "value");
            if (encrypted("practice", text(provider, "practice")).equals(r.get("practiceId"))
                    && (matches(r.get("searchText"), provider, "firstName", "lastName") || type.toLowerCase().contains(r.get("searchText").toLowerCase()))
                    && listed(provider, "languages", r.get("language")) && licensed(provider, consumer, null)) {
                found.add(provider);
            }
        }
        return found;
    }

    /** The provider's visit and extension costs, in US dollars. */
    private static JsonObject estimatedCost(JsonObject provider, JsonObject consumer) throws PlatformServer.Failure {
        if (consumer == null) {
            throw new PlatformServer.Failure(400, "FIELD_REQUIRED", "consumerId is required");
        }
        final JsonObject cost = new JsonObject();
        cost.add("cost", provider.get("cost"));
        cost.addProperty("formattedCost", String.format(java.util.Locale.US, "$%.2f", provider.get("cost").getAsDouble()));
        cost.add("extensionCost", provider.get("extensionCost"));
        cost.addProperty("formattedExtensionCost", String.format(java.util.Locale.US, "$%.2f", provider.get("extensionCost").getAsDouble()));
        cost.addProperty("currencyCode", "USD");
        cost.addProperty("deferredBillingSupported", false);
        return cost;
    }

    /** A PNG file of the images folder beside this one. */
    private static PlatformServer.Reply image(String name) throws PlatformServer.Failure {
        final Path file = Paths.get("stubs/platform/images", name);
        if (!name.matches("[a-z0-9-]+\\.png") || !Files.exists(file)) {
            throw new PlatformServer.Failure(404, "NOT_FOUND", "No image " + name);
        }
        try {
            return PlatformServer.file("image/png", Files.readAllBytes(file));
        } catch (IOException e) {
            throw new PlatformServer.Failure(500, "SERVER_ERROR", String.valueOf(e));
        }
    }

    /** The request's time: startDate, else currentTime, else now. */
    static ZonedDateTime from(PlatformServer.Request r) throws PlatformServer.Failure {
        return r.get("startDate") != null ? time(r, "startDate") : now(r);
    }

    static ZonedDateTime now(PlatformServer.Request r) throws PlatformServer.Failure {
        return r.get("currentTime") != null ? time(r, "currentTime") : ZonedDateTime.now(requestZone(r));
    }

    static ZonedDateTime time(PlatformServer.Request r, String name) throws PlatformServer.Failure {
        try {
            return ZonedDateTime.parse(r.get(name), DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_FORMAT", name + " is not a date and time");
        }
    }

    static ZoneId requestZone(PlatformServer.Request r) throws PlatformServer.Failure {
        try {
            return r.get("timeZone") == null ? ZoneId.of("UTC") : ZoneId.of(r.get("timeZone"));
        } catch (RuntimeException e) {
            throw new PlatformServer.Failure(400, "FIELD_INVALID_VALUE", "timeZone is not a time zone");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Requests and filters

    /**
     * Checks the caller: a member's token, or the client key of an anonymous search.
     *
     * @return the member that the consumerId field names (the caller or one it reaches), or null
     */
    JsonObject consumer(PlatformServer.Request r) throws PlatformServer.Failure {
        if (r.auth == null || !r.auth.startsWith("Bearer ")) {
            server.requireClientKey(r);
            return null;
        }
        server.requireMember(r);
        final String consumerId = r.get("consumerId");
        return consumerId == null ? null : server.reachable(r, text(server.byEncryptedId(consumerId), "id"));
    }

    /** The provider is licensed in the state given, else in the member's legal residence when it has one. */
    private static boolean licensed(JsonObject provider, JsonObject consumer, String state) {
        final String where = state != null ? state : consumer != null ? text(consumer, "legalResidence") : null;
        return listed(provider, "statesLicensedIn", where);
    }

    /** No value, or a value that the named list holds. */
    private static boolean listed(JsonObject object, String list, String value) {
        return value == null || object.getAsJsonArray(list).contains(new JsonPrimitive(value));
    }

    /** No text, or text that one of the named fields holds, case aside. */
    private static boolean matches(String searchText, JsonObject object, String... names) {
        if (searchText == null || searchText.isEmpty()) {
            return true;
        }
        for (String name : names) {
            if (text(object, name).toLowerCase().contains(searchText.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
