/*
 * Stand-in for the platform's REST server, which can't be had here: a small working replacement
 * that the SDK's tests and the app's start run on this machine's loopback address, on a free port.
 * It answers the endpoints of the SDK's Retrofit interfaces (com.taldavo.sdk.internal.api), keeps
 * its state in memory, seeded from stubs/platform/platform-data.json, and hands out every link as
 * an absolute URL to itself. Only the JDK's HTTP server and Gson are used, so it runs on its own:
 * run main from the project folder to start it by hand.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The platform server: {@link #start()} runs it, {@link #getBaseUrl()} and {@link #getClientKey()}
 * are what the SDK's initialize takes, {@link #stop()} ends it. Anonymous calls carry
 * "Basic base64(client key)", member calls "Bearer token"; tokens are issued per sign-in in the
 * X-Authentication-Token header. Errors answer with the JSON that SDKErrorImpl and
 * SDKPasswordErrorImpl read.
 */
public final class PlatformServer {

    /** The data file, read from the project folder (the working directory of tests and runs). */
    public static final String DATA_FILE = "stubs/platform/platform-data.json";

    /** The rest links that the key check hands out, by name, with their paths. */
    private static final String[][] BASE_LINKS = {
            {"initialization", "sdk/initialization"},
            {"userAuthWithCredentials", "sdk/authentication"},
            {"mutualUserAuthWithKey", "sdk/authentication/mutual"},
            {"platformTypes", "sdk/platformTypes"},
            {"logMessage", "sdk/log"},
            {"enrollMember", "sdk/members"},
            {"enrollDependent", "sdk/dependents"},
            {"memberSearch", "sdk/memberSearch"},
            {"recoverEmail", "sdk/recoverEmail"},
            {"resetPassword", "sdk/resetPassword"}
    };

    /** The links of a member (not of a dependent), by name, with their paths below the member's href. */
    private static final String[][] MEMBER_LINKS = {
            {"dependents", "/dependents"},
            {"legalResidence", "/legalResidence"},
            {"notifications", "/notifications"},
            {"serviceKey", "/serviceKey"},
            {"requestDependentAccess", "/dependentAccess"},
            {"dependentAccessNotification", "/dependentAccessRequests"}
    };

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    final String baseUrl;
    private final String clientKey;
    final JsonObject initialization;
    final JsonObject configuration;
    private final JsonObject genders;
    private final String enrollmentDisclaimer;
    final Map<String, JsonObject> disclaimers = new HashMap<>();
    final Map<String, JsonObject> states = new HashMap<>();
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> consumerAuthKeys = new HashMap<>();
    private final Map<String, JsonObject> accessRequests = new LinkedHashMap<>();
    private final Map<String, String> mailedPasswords = new HashMap<>();
    private final List<JsonElement> remoteLog = new ArrayList<>();
    /** The groups of endpoints kept in their own files beside this one, asked in order. */
    private final List<Area> areas = new ArrayList<>();
    private int nextMemberId;
    private int nextRequestId = 1;

    private PlatformServer(JsonObject data) throws IOException {
        clientKey = data.get("clientKey").getAsString();
        genders = data.getAsJsonObject("genders");
        enrollmentDisclaimer = data.get("enrollmentDisclaimer").getAsString();
        for (JsonElement disclaimer : data.getAsJsonArray("disclaimers")) {
            disclaimers.put(text(disclaimer.getAsJsonObject(), "id"), disclaimer.getAsJsonObject());
        }
        for (JsonElement member : data.getAsJsonArray("members")) {
            final String id = text(member.getAsJsonObject(), "id");
            members.put(id, member.getAsJsonObject());
            nextMemberId = Math.max(nextMemberId, Integer.parseInt(id) + 1);
        }
        initialization = data.getAsJsonObject("initialization");
        configuration = initialization.getAsJsonObject("systemConfiguration");
        // Each state names its country, and the initialization lists every state once more.
        final JsonArray allStates = new JsonArray();
        for (JsonElement country : initialization.getAsJsonArray("countries")) {
            final JsonObject countryOnly = country(country.getAsJsonObject());
            for (JsonElement state : country.getAsJsonObject().getAsJsonArray("states")) {
                state.getAsJsonObject().add("country", countryOnly);
                states.put(text(state.getAsJsonObject(), "code"), state.getAsJsonObject());
                allStates.add(state);
            }
        }
        initialization.add("states", allStates);

        // Each area reads its own data file; add new ones here.
        areas.add(new MessageArea(this));
        areas.add(new CoverageArea(this));
        areas.add(new PracticeArea(this));
        areas.add(new VisitExtrasArea(this));
        areas.add(new ConsoleArea(this));
        areas.add(new VisitArea(this));
        areas.add(new HealthArea(this));
        areas.add(new ReportsArea(this));
        areas.add(new HomePageArea(this));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * A group of endpoints in its own file in this package, with its own data file
     * ({@link #readData}); it reaches the server's helpers and members, which are package-private.
     */
    interface Area {
        /** @return the answer, or null when the request is none of this area's endpoints */
        Reply route(Request r) throws Failure;

        /** @return the rest links that the key check adds, each {name, path below the base URL} */
        default String[][] baseLinks() {
            return new String[0][];
        }

        /** @return the links that a member (not a dependent) gains, each {name, path below its href} */
        default String[][] memberLinks() {
            return new String[0][];
        }

        /** Adds this area's fields of a member (not a dependent) to the JSON that the SDK reads. */
        default void addMemberFields(String memberId, JsonObject consumer) {
        }
    }

    /** Reads a data file beside this one, e.g. "practices-data.json". */
    static JsonObject readData(String name) throws IOException {
        final String data = new String(Files.readAllBytes(Paths.get("stubs/platform", name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(data).getAsJsonObject();
    }

    /**
     * @param pattern a path without its leading slash, "{}" for each id, e.g. "sdk/practices/{}"
     * @return the ids in the request's path when it is that method on that pattern, else null
     */
    static String[] match(Request r, String method, String pattern) {
        final String[] parts = pattern.split("/");
        if (!r.method.equals(method) || parts.length != r.path.length) {
            return null;
        }
        final List<String> ids = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("{}")) {
                ids.add(r.path[i]);
            } else if (!parts[i].equals(r.path[i])) {
                return null;
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Starts a server with the state of the data file, on a free port.
     */
    public static PlatformServer start() throws IOException {
        final String data = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        return new PlatformServer(JsonParser.parseString(data).getAsJsonObject());
    }

    /**
     * Starts the server by hand and prints where it answers.
     */
    public static void main(String[] args) throws IOException {
        final PlatformServer server = start();
        System.out.println("Platform server at " + server.getBaseUrl() + " with client key " + server.getClientKey());
    }

    /**
     * @return "http://127.0.0.1:port/", the base URL that the SDK is initialized with
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @return the only client key that the server accepts
     */
    public String getClientKey() {
        return clientKey;
    }

    /**
     * Stands for the member's mailbox: the temporary password that a password reset sent.
     *
     * @return the last temporary password mailed to that e-mail, or null
     */
    public synchronized String getTemporaryPassword(String email) {
        return mailedPasswords.get(email.toLowerCase());
    }

    /**
     * @return the messages that the SDK's remote log sent, in order, as JSON
     */
    public synchronized List<String> getLogMessages() {
        final List<String> messages = new ArrayList<>();
        for (JsonElement message : remoteLog) {
            messages.add(message.toString());
        }
        return messages;
    }

    /**
     * @return the area of that class, whose public methods are its control calls, like the ones above;
     *         an area that reads another one's state finds it here
     */
    public <T> T getArea(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException("No area " + type.getName());
    }

    /**
     * Sets a flag of the system configuration that the initialization hands out (read by SDKs
     * initialized after it), e.g. to switch a feature off.
     */
    public synchronized void setConfigurationFlag(String name, boolean value) {
        configuration.addProperty(name, value);
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------------------------------------
    // Requests and answers

    /** An answer: its code, its body (none for null) and the token it issues; or a file's bytes and type. */
    static final class Reply {
        final int code;
        final JsonElement body;
        String token;
        /** A file's bytes and their Content-Type, sent instead of a JSON body. */
        byte[] file;
        String fileType;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    /** An error answer, in the JSON of SDKErrorImpl (and SDKPasswordErrorImpl's passwordErrors). */
    static final class Failure extends Exception {
        final int code;
        final String reason;
        final List<String> passwordErrors;

        Failure(int code, String reason, String message) {
            this(code, reason, message, new ArrayList<>());
        }

        Failure(int code, String reason, String message, List<String> passwordErrors) {
            super(message);
            this.code = code;
            this.reason = reason;
            this.passwordErrors = passwordErrors;
        }
    }

    /**
     * A request: its method, its decoded path segments, its query and form fields (multipart text
     * parts too), its JSON body, and the bytes of each multipart part.
     */
    static final class Request {
        final String method;
        final String[] path;
        final Map<String, List<String>> fields = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final String auth;
        JsonObject json;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            final String rawPath = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            path = rawPath.split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = decode(path[i]);
            }
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            parse(exchange.getRequestURI().getRawQuery());
            final byte[] bytes = exchange.getRequestBody().readAllBytes();
            final String body = new String(bytes, StandardCharsets.UTF_8);
            final String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                json = JsonParser.parseString(body).getAsJsonObject();
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseParts(new String(bytes, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            }
        }

        /** Reads each part's name and bytes (ISO-8859-1 keeps one char a byte); text goes to the fields too. */
        private void parseParts(String body, String boundary) {
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                final int headerEnd = part.indexOf("\r\n\r\n");
                final Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headerEnd < 0 || !name.find() || name.start() > headerEnd || !part.endsWith("\r\n")) {
                    continue;
                }
                final byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), value);
                fields.computeIfAbsent(name.group(1), key -> new ArrayList<>()).add(new String(value, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                final int equals = pair.indexOf('=');
                final String name = decode(equals < 0 ? pair : pair.substring(0, equals));
                fields.computeIfAbsent(name, key -> new ArrayList<>()).add(equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        /** The first value of a query or form field, or null. */
        String get(String name) {
            final List<String> values = fields.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(new Request(exchange));
        } catch (Failure failure) {
            reply = error(failure);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            reply = error(new Failure(400, "MALFORMED_REQUEST", "The request body is not the JSON expected"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(new Failure(500, "SERVER_ERROR", String.valueOf(e)));
        }
        if (reply.token != null) {
            exchange.getResponseHeaders().set("X-Authentication-Token", reply.token);
        }
        if (reply.body == null && reply.file == null) {
            exchange.sendResponseHeaders(reply.code, -1);
        } else {
            final byte[] bytes = reply.file != null ? reply.file : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.file != null ? reply.fileType : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    Reply error(Failure failure) {
        final JsonObject body = new JsonObject();
        body.addProperty("httpResponseCode", failure.code);
        body.addProperty("message", failure.getMessage());
        body.addProperty("olcError", failure.reason);
        body.addProperty("csrPhoneNumber", text(configuration, "formattedCustomerSupportPhone"));
        body.add("passwordErrors", gson.toJsonTree(failure.passwordErrors));
        return new Reply(failure.code, body);
    }

    static Reply ok(String wrapperKey, JsonElement value) {
        final JsonObject body = new JsonObject();
        body.add(wrapperKey, value);
        return new Reply(200, body);
    }

    static Reply created(String wrapperKey, JsonElement value) {
        final JsonObject body = new JsonObject();
        body.add(wrapperKey, value);
        return new Reply(201, body);
    }

    static Reply noContent() {
        return new Reply(204, null);
    }

    /** A file's bytes with their Content-Type. */
    static Reply file(String type, byte[] bytes) {
        final Reply reply = new Reply(200, null);
        reply.file = bytes;
        reply.fileType = type;
        return reply;
    }

    /**
     * Routes by method and path; the segment after "members", "legal" or "dependentAccessRequests"
     * is an id.
     */
    Reply route(Request r) throws Failure {
        final String[] segments = r.path.clone();
        String id = null;
        if (segments.length > 2 && segments[0].equals("sdk")
                && (segments[1].equals("members") || segments[1].equals("legal") || segments[1].equals("dependentAccessRequests"))) {
            id = segments[2];
            segments[2] = "{id}";
        }
        switch (r.method + " /" + String.join("/", segments)) {
            case "POST /sdk/validate":
                return validate(r);
            case "GET /sdk/initialization":
                requireClientKey(r);
                return ok("initialization", initialization);
            case "GET /sdk/platformTypes":
                requireMember(r);
                return ok("platformTypes", initialization.get("platformTypes"));
            case "POST /sdk/log":
                return log(r);
            case "POST /sdk/authentication":
                return authenticate(r);
            case "POST /sdk/authentication/mutual":
                return authenticateMutual(r);
            case "GET /sdk/legal/{id}":
                return legalTextBody(r, id);
            case "GET /sdk/memberSearch":
                return memberExists(r);
            case "POST /sdk/recoverEmail":
                return recoverEmail(r);
            case "POST /sdk/resetPassword":
                return resetPassword(r);
            case "POST /sdk/members":
                return enroll(r);
            case "POST /sdk/dependents":
                return enrollDependent(r);
            case "GET /sdk/members/{id}":
                return ok("member", consumer(reachable(r, id)));
            case "PUT /sdk/members/{id}":
                return r.json != null ? updateConsumer(r, id) : updateDependent(r, id);
            case "POST /sdk/members/{id}/completeEnrollment":
                return completeEnrollment(r, id);
            case "POST /sdk/members/{id}/disclaimer":
                return acceptDisclaimer(r, id);
            case "GET /sdk/members/{id}/dependents":
                return dependents(r, id);
            case "PUT /sdk/members/{id}/legalResidence":
                own(r, id).addProperty("legalResidence", legalResidence(required(r, "legalResidence")));
                return noContent();
            case "GET /sdk/members/{id}/notifications":
                return notifications(r, id);
            case "POST /sdk/members/{id}/serviceKey":
                own(r, id).addProperty("serviceKey", required(r, "serviceKey"));
                return noContent();
            case "POST /sdk/members/{id}/dependentAccess":
                return requestDependentAccess(r, id);
            case "GET /sdk/members/{id}/dependentAccessRequests":
                return dependentAccessRequest(r, id);
            case "POST /sdk/dependentAccessRequests/{id}/accept":
                return answerDependentAccess(r, id, true);
            case "POST /sdk/dependentAccessRequests/{id}/decline":
                return answerDependentAccess(r, id, false);
            default:
                for (Area area : areas) {
                    final Reply reply = area.route(r);
                    if (reply != null) {
                        return reply;
                    }
                }
                throw new Failure(404, "NOT_FOUND", "No endpoint " + r.method + " /" + String.join("/", r.path));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Authorization

    boolean hasClientKey(Request r) {
        if (r.auth == null || !r.auth.startsWith("Basic ")) {
            return false;
        }
        try {
            return clientKey.equals(new String(Base64.getDecoder().decode(r.auth.substring(6).trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    void requireClientKey(Request r) throws Failure {
        if (!hasClientKey(r)) {
            throw new Failure(401, "INVALID_CLIENT_KEY", "The client key is missing or not known");
        }
    }

    /** The client key that sign-ins and the key check send as a field. */
    void requireClientKeyField(Request r) throws Failure {
        if (!clientKey.equals(r.get("clientKey"))) {
            throw new Failure(401, "INVALID_CLIENT_KEY", "The client key is missing or not known");
        }
    }

    /** @return the id of the member whose token the request carries */
    String requireMember(Request r) throws Failure {
        final String member = r.auth != null && r.auth.startsWith("Bearer ") ? tokens.get(r.auth.substring(7).trim()) : null;
        if (member == null) {
            throw new Failure(401, "AUTHENTICATION_REQUIRED", "The member token is missing or not known: sign in again");
        }
        return member;
    }

    /** The member with that id, when the signed-in member is that member. */
    JsonObject own(Request r, String id) throws Failure {
        final String caller = requireMember(r);
        final JsonObject member = member(id);
        if (!caller.equals(id)) {
            throw new Failure(403, "FORBIDDEN", "This member's account belongs to someone else");
        }
        return member;
    }

    /** The member with that id, when the signed-in member is that member or one of its guardians. */
    JsonObject reachable(Request r, String id) throws Failure {
        final String caller = requireMember(r);
        final JsonObject member = member(id);
        if (!caller.equals(id) && !guardians(member).contains(caller)) {
            throw new Failure(403, "FORBIDDEN", "This member's account belongs to someone else");
        }
        return member;
    }

    // ---------------------------------------------------------------------------------------------
    // Setup, sign-in and legal text

    Reply validate(Request r) throws Failure {
        requireClientKeyField(r);
        final JsonArray links = new JsonArray();
        for (String[] link : BASE_LINKS) {
            links.add(link(link[0], baseUrl + link[1]));
        }
        for (Area area : areas) {
            for (String[] link : area.baseLinks()) {
                links.add(link(link[0], baseUrl + link[1]));
            }
        }
        links.add(link("enrollmentDisclaimer", baseUrl + "sdk/legal/" + enrollmentDisclaimer));
        final JsonObject authentication = new JsonObject();
        authentication.add("links", links);
        return ok("sdkAuthentication", authentication);
    }

    /** Keeps the message; the log is open before sign-in, but a token sent must be known. */
    Reply log(Request r) throws Failure {
        if (r.auth != null) {
            requireMember(r);
        }
        if (r.json == null) {
            throw new Failure(400, "MALFORMED_REQUEST", "The log message is missing");
        }
        remoteLog.add(r.json);
        System.out.println("[platform] log: " + r.json);
        return noContent();
    }

    Reply authenticate(Request r) throws Failure {
        requireClientKeyField(r);
        final JsonObject member = byEmail(r.get("userId"));
        if (member == null || !member.has("password") || !text(member, "password").equals(r.get("password"))) {
            throw new Failure(401, "INVALID_CREDENTIALS", "The e-mail or the password is not correct");
        }
        return signIn(member);
    }

    /** Signs in the member that the partner's account id names. */
    Reply authenticateMutual(Request r) throws Failure {
        requireClientKeyField(r);
        final String accountId = r.get("accountId");
        for (JsonObject member : members.values()) {
            if (!isDependent(member) && accountId != null && accountId.equals(text(member, "sdkUserId"))) {
                return signIn(member);
            }
        }
        throw new Failure(401, "INVALID_CREDENTIALS", "No member is linked to that account id");
    }

    /** Issues a token and a consumer auth key, and answers the authentication. */
    Reply signIn(JsonObject member) {
        final String id = text(member, "id");
        final String token = UUID.randomUUID().toString();
        final String consumerAuthKey = UUID.randomUUID().toString();
        tokens.put(token, id);
        consumerAuthKeys.put(consumerAuthKey, id);

        final JsonObject authentication = new JsonObject();
        authentication.addProperty("sdkUserAuthKey", consumerAuthKey);
        authentication.add("member", consumer(member));
        authentication.addProperty("partiallySdkEnrolled", flag(member, "partiallyEnrolled"));
        authentication.addProperty("isCredentialsSystemGenerated", flag(member, "credentialsSystemGenerated"));
        final JsonArray links = new JsonArray();
        links.add(link("memberDetails", href(member)));
        if (flag(member, "partiallyEnrolled")) {
            links.add(link("completeEnrollment", href(member) + "/completeEnrollment"));
        }
        if (member.has("outstandingDisclaimer")) {
            authentication.add("outstandingDisclaimer", legalText(text(member, "outstandingDisclaimer")));
            links.add(link("outstandingDisclaimer", href(member) + "/disclaimer"));
        }
        authentication.add("links", links);
        final Reply reply = ok("authentication", authentication);
        reply.token = token;
        return reply;
    }

    JsonObject legalText(String disclaimerId) {
        final JsonObject disclaimer = disclaimers.get(disclaimerId);
        final JsonObject legalText = new JsonObject();
        legalText.add("id", id("disclaimer", disclaimerId));
        legalText.addProperty("required", flag(disclaimer, "required"));
        legalText.addProperty("entityType", "Disclaimer");
        legalText.addProperty("title", text(disclaimer, "title"));
        final JsonArray links = new JsonArray();
        links.add(link("getText", baseUrl + "sdk/legal/" + disclaimerId));
        legalText.add("links", links);
        return legalText;
    }

    Reply legalTextBody(Request r, String disclaimerId) throws Failure {
        if (!hasClientKey(r)) {
            requireMember(r);
        }
        final JsonObject disclaimer = disclaimers.get(disclaimerId);
        if (disclaimer == null) {
            throw new Failure(404, "NOT_FOUND", "No legal text " + disclaimerId);
        }
        final JsonObject body = new JsonObject();
        body.addProperty("legalText", text(disclaimer, "text"));
        return ok("LegalTextEntity", body);
    }

    // ---------------------------------------------------------------------------------------------
    // Account lookup and recovery

    /** Answers 204 when a member has that e-mail or partner account id, and 404 when none has. */
    Reply memberExists(Request r) throws Failure {
        requireClientKey(r);
        final String consumerId = required(r, "consumerId");
        for (JsonObject member : members.values()) {
            if (consumerId.equalsIgnoreCase(text(member, "email")) || consumerId.equals(text(member, "sdkUserId"))) {
                return noContent();
            }
        }
        throw new Failure(404, "MEMBER_NOT_FOUND", "No member is enrolled as " + consumerId);
    }

    /** Answers the e-mail of the member with that last name and birth date, masked. */
    Reply recoverEmail(Request r) throws Failure {
        requireClientKey(r);
        final String lastName = required(r, "lastName");
        final String dob = required(r, "dob");
        for (JsonObject member : members.values()) {
            final String email = text(member, "email");
            if (email != null && lastName.equalsIgnoreCase(text(member, "lastName")) && dob.equals(text(member, "dob"))) {
                final JsonObject body = new JsonObject();
                body.addProperty("status", "FOUND");
                body.addProperty("email", email.charAt(0) + "***" + email.substring(email.indexOf('@')));
                return new Reply(200, body);
            }
        }
        throw new Failure(404, "MEMBER_NOT_FOUND", "No member has that last name and date of birth");
    }

    /** Sets a temporary password and mails it; the member signs in with it and then sets its own. */
    Reply resetPassword(Request r) throws Failure {
        requireClientKey(r);
        final JsonObject member = byEmail(required(r, "email"));
        if (member == null || !required(r, "lastName").equalsIgnoreCase(text(member, "lastName"))
                || !required(r, "dob").equals(text(member, "dob"))) {
            throw new Failure(404, "MEMBER_NOT_FOUND", "No member has that e-mail, last name and date of birth");
        }
        final String[] specials = text(configuration, "specialCharacterSetAllowedInPassword").split(",");
        final StringBuilder password = new StringBuilder("Tmp");
        while (password.length() < Math.max(8, configuration.get("minPasswordLength").getAsInt())) {
            password.append(random.nextInt(10));
        }
        for (int i = 0; i < configuration.get("minimumNumberOfSpecialCharactersInPassword").getAsInt(); i++) {
            password.append(specials[random.nextInt(specials.length)]);
        }
        member.addProperty("password", password.toString());
        member.addProperty("credentialsSystemGenerated", true);
        mailedPasswords.put(text(member, "email").toLowerCase(), password.toString());
        System.out.println("[platform] mail to " + text(member, "email") + ": your temporary password is " + password);
        return noContent();
    }

    // ---------------------------------------------------------------------------------------------
    // Enrollment and the consumer

    Reply enroll(Request r) throws Failure {
        requireClientKey(r);
        final JsonObject enrollment = jsonBody(r);
        if (!flag(enrollment, "acceptedMemberDisclaimer")) {
            throw new Failure(400, "DISCLAIMER_NOT_ACCEPTED", "The enrollment disclaimer must be accepted");
        }
        required(enrollment, "firstName", "lastName", "email", "password", "dob", "gender", "currentLocationState");
        if (flag(configuration, "memberAddressRequired")) {
            required(enrollment, "address1", "city", "addressState", "zipCode");
        }
        final String email = newEmail(text(enrollment, "email"));
        checkPassword(text(enrollment, "password"));

        final JsonObject member = new JsonObject();
        member.addProperty("id", String.valueOf(nextMemberId));
        member.addProperty("email", email);
        member.addProperty("password", text(enrollment, "password"));
        member.addProperty("preferredLocale", configuration.getAsJsonArray("supportedLocales").get(0).getAsString());
        applyDetails(member, enrollment);
        members.put(String.valueOf(nextMemberId++), member);
        return created("member", consumer(member));
    }

    /** Finishes the enrollment of a member that a partner enrolled in part, and signs it in. */
    Reply completeEnrollment(Request r, String id) throws Failure {
        requireClientKey(r);
        requireClientKeyField(r);
        final JsonObject member = member(id);
        if (!id.equals(consumerAuthKeys.get(r.get("consumerAuthKey")))) {
            throw new Failure(401, "INVALID_CREDENTIALS", "The consumer auth key is not known");
        }
        if (!flag(member, "partiallyEnrolled")) {
            throw new Failure(409, "ALREADY_ENROLLED", "This member is already fully enrolled");
        }
        final JsonObject completed = member.deepCopy();
        final String email = r.get("email");
        if (email != null) {
            if (!email.equals(r.get("emailConfirm"))) {
                throw new Failure(400, "FIELD_MISMATCH", "The e-mails do not match");
            }
            completed.addProperty("email", email.equalsIgnoreCase(text(member, "email")) ? email : newEmail(email));
        } else if (text(member, "email") == null) {
            throw new Failure(400, "FIELD_REQUIRED", "email is required");
        }
        final String password = required(r, "password");
        if (!password.equals(r.get("passwordConfirm"))) {
            throw new Failure(400, "FIELD_MISMATCH", "The passwords do not match");
        }
        checkPassword(password);
        completed.addProperty("legalResidence", legalResidence(required(r, "legalResidence")));
        completed.addProperty("password", password);
        completed.remove("partiallyEnrolled");
        members.put(id, completed);
        return signIn(completed);
    }

    Reply acceptDisclaimer(Request r, String id) throws Failure {
        final JsonObject member = own(r, id);
        if (!"true".equals(r.get("accepted"))) {
            throw new Failure(400, "FIELD_INVALID_VALUE", "A disclaimer can only be accepted here");
        }
        if (member.remove("outstandingDisclaimer") == null) {
            throw new Failure(409, "NO_OUTSTANDING_DISCLAIMER", "No disclaimer waits for this member");
        }
        return noContent();
    }

    /** The member's own update, a JSON body whose absent fields stay as they are. */
    Reply updateConsumer(Request r, String id) throws Failure {
        final JsonObject member = own(r, id);
        final JsonObject update = r.json;
        final JsonObject updated = member.deepCopy();
        final String email = text(update, "email");
        if (email != null && !email.equalsIgnoreCase(text(member, "email"))) {
            updated.addProperty("email", newEmail(email));
        }
        final String password = text(update, "password");
        if (password != null && !password.isEmpty()) {
            checkPassword(password);
            updated.addProperty("password", password);
            updated.remove("credentialsSystemGenerated");
        }
        if (update.has("appointmentReminderTextsEnabled")) {
            updated.addProperty("appointmentReminderTextsEnabled", flag(update, "appointmentReminderTextsEnabled"));
        }
        applyDetails(updated, update);
        members.put(id, updated);
        // A dependent enrolled to follow its parent's address moves with it.
        for (JsonObject dependent : dependentsOf(id)) {
            if (flag(dependent, "updateParentAddress") && updated.has("address")) {
                dependent.add("address", updated.get("address").deepCopy());
            }
        }
        return ok("member", consumer(updated));
    }

    // ---------------------------------------------------------------------------------------------
    // Dependents and access to them

    Reply enrollDependent(Request r) throws Failure {
        final String caller = requireMember(r);
        final JsonObject parent = byEncryptedId(required(r, "parentId"));
        if (!caller.equals(text(parent, "id"))) {
            throw new Failure(403, "FORBIDDEN", "Dependents are enrolled by their parent");
        }
        final JsonObject enrollment = dependentFields(r);
        required(enrollment, "firstName", "lastName", "gender", "dob");

        final JsonObject dependent = new JsonObject();
        dependent.addProperty("id", String.valueOf(nextMemberId));
        final JsonArray guardians = new JsonArray();
        guardians.add(caller);
        dependent.add("guardians", guardians);
        dependent.addProperty("updateParentAddress", "true".equals(r.get("updateParentAddress")));
        for (String inherited : new String[] {"legalResidence", "address", "preferredLocale"}) {
            if (parent.has(inherited)) {
                dependent.add(inherited, parent.get(inherited).deepCopy());
            }
        }
        applyDetails(dependent, enrollment);
        members.put(String.valueOf(nextMemberId++), dependent);
        return created("dependent", consumer(dependent));
    }

    /** A guardian's update of a dependent, in form fields whose absent ones stay as they are. */
    Reply updateDependent(Request r, String id) throws Failure {
        final JsonObject dependent = reachable(r, id);
        if (!isDependent(dependent)) {
            throw new Failure(400, "NOT_A_DEPENDENT", "Only a dependent is updated this way");
        }
        final JsonObject updated = dependent.deepCopy();
        applyDetails(updated, dependentFields(r));
        members.put(id, updated);
        return ok("dependent", consumer(updated));
    }

    Reply dependents(Request r, String id) throws Failure {
        own(r, id);
        final JsonArray dependents = new JsonArray();
        for (JsonObject dependent : dependentsOf(id)) {
            dependents.add(consumer(dependent));
        }
        return ok("dependents", dependents);
    }

    /** Asks the guardian of the dependent with that partner user id for access to it. */
    Reply requestDependentAccess(Request r, String id) throws Failure {
        final JsonObject requestor = own(r, id);
        final String consumerId = r.get("consumerId");
        if (consumerId != null && !consumerId.equals(encryptedId(requestor))) {
            throw new Failure(400, "FIELD_INVALID_VALUE", "consumerId is not the signed-in member");
        }
        final String dependentUserId = required(r, "dependentUserId");
        for (JsonObject dependent : members.values()) {
            if (isDependent(dependent) && dependentUserId.equals(text(dependent, "sdkUserId"))) {
                if (guardians(dependent).contains(id)) {
                    throw new Failure(409, "ALREADY_GUARDIAN", "This member already has access to that dependent");
                }
                final JsonObject request = new JsonObject();
                request.addProperty("requestor", id);
                request.addProperty("guardian", guardians(dependent).get(0));
                request.addProperty("dependent", text(dependent, "id"));
                accessRequests.put(String.valueOf(nextRequestId++), request);
                final JsonArray dependents = new JsonArray();
                dependents.add(consumer(dependent));
                return ok("dependents", dependents);
            }
        }
        throw new Failure(404, "DEPENDENT_NOT_FOUND", "No dependent has the user id " + dependentUserId);
    }

    /** The oldest access request that waits for this guardian, or an empty answer when none does. */
    Reply dependentAccessRequest(Request r, String id) throws Failure {
        final JsonObject guardian = own(r, id);
        for (Map.Entry<String, JsonObject> entry : accessRequests.entrySet()) {
            final JsonObject request = entry.getValue();
            if (id.equals(text(request, "guardian"))) {
                final JsonObject answer = new JsonObject();
                final JsonArray dependents = new JsonArray();
                dependents.add(consumer(member(text(request, "dependent"))));
                answer.add("dependents", dependents);
                answer.add("guardian", consumer(guardian));
                answer.add("requestor", consumer(member(text(request, "requestor"))));
                final String url = baseUrl + "sdk/dependentAccessRequests/" + entry.getKey();
                final JsonArray links = new JsonArray();
                links.add(link("acceptDependentAccessRequest", url + "/accept"));
                links.add(link("declineDependentAccessRequest", url + "/decline"));
                answer.add("links", links);
                return ok("dependentAccessRequest", answer);
            }
        }
        return new Reply(200, new JsonObject());
    }

    /** Accepting makes the requestor a guardian of the chosen dependents; both answers end the request. */
    Reply answerDependentAccess(Request r, String requestId, boolean accept) throws Failure {
        final String caller = requireMember(r);
        final JsonObject request = accessRequests.get(requestId);
        if (request == null) {
            throw new Failure(404, "NOT_FOUND", "No access request " + requestId);
        }
        if (!caller.equals(text(request, "guardian"))) {
            throw new Failure(403, "FORBIDDEN", "Only the dependent's guardian answers this request");
        }
        if (accept) {
            final List<String> dependentIds = r.fields.get("dependentIds");
            if (dependentIds == null || dependentIds.isEmpty()) {
                throw new Failure(400, "FIELD_REQUIRED", "dependentIds is required");
            }
            final JsonObject dependent = member(text(request, "dependent"));
            for (String dependentId : dependentIds) {
                if (!dependentId.equals(encryptedId(dependent))) {
                    throw new Failure(400, "FIELD_INVALID_VALUE", "The request is not for the dependent " + dependentId);
                }
            }
            dependent.getAsJsonArray("guardians").add(text(request, "requestor"));
        }
        accessRequests.remove(requestId);
        return noContent();
    }

    Reply notifications(Request r, String id) throws Failure {
        own(r, id);
        int accessRequestCount = 0;
        for (JsonObject request : accessRequests.values()) {
            if (id.equals(text(request, "guardian"))) {
                accessRequestCount++;
            }
        }
        final JsonObject notifications = new JsonObject();
        notifications.addProperty("totalInboxCount", getArea(MessageArea.class).getInboxSubjects(id).size());
        notifications.addProperty("unreadInboxCount", getArea(MessageArea.class).unread(id));
        notifications.addProperty("dependentAccessRequestCount", accessRequestCount);
        notifications.addProperty("appointmentCount", 0);
        notifications.addProperty("isTimeForNextAppointment", false);
        return ok("notifications", notifications);
    }

    // ---------------------------------------------------------------------------------------------
    // Member records

    /**
     * Applies the fields that an enrollment or update carries (keys of the SDK's consumer update)
     * to a member record; absent fields leave it as it is.
     */
    void applyDetails(JsonObject member, JsonObject fields) throws Failure {
        for (String name : new String[] {"firstName", "lastName"}) {
            if (fields.has(name)) {
                member.addProperty(name, required(fields, name)[0]);
            }
        }
        copy(fields, "middleInitial", member, "middleName");
        copy(fields, "phoneNumber", member, "phone");
        copy(fields, "sourceId", member, "sourceId");
        copy(fields, "sdkUserId", member, "sdkUserId");
        if (fields.has("brandings")) {
            member.add("brandings", fields.get("brandings"));
        }
        final String gender = text(fields, "gender");
        if (gender != null) {
            if (!genders.has(gender)) {
                throw new Failure(400, "FIELD_INVALID_VALUE", "gender is not one of " + genders.keySet());
            }
            member.addProperty("gender", gender);
        }
        final String dob = text(fields, "dob");
        if (dob != null) {
            try {
                if (LocalDate.parse(dob).isAfter(LocalDate.now(ZoneOffset.UTC))) {
                    throw new Failure(400, "FIELD_INVALID_VALUE", "dob is in the future");
                }
            } catch (DateTimeParseException e) {
                throw new Failure(400, "FIELD_INVALID_FORMAT", "dob is not yyyy-MM-dd");
            }
            member.addProperty("dob", dob);
        }
        if (text(fields, "currentLocationState") != null) {
            member.addProperty("legalResidence", legalResidence(text(fields, "currentLocationState")));
        }
        final JsonObject address = member.has("address") ? member.getAsJsonObject("address") : new JsonObject();
        copy(fields, "address1", address, "address1");
        copy(fields, "address2", address, "address2");
        copy(fields, "city", address, "city");
        copy(fields, "zipCode", address, "zipCode");
        final String addressState = text(fields, "addressState");
        if (addressState != null) {
            if (!states.containsKey(addressState)) {
                throw new Failure(400, "FIELD_INVALID_VALUE", "addressState " + addressState + " is not known");
            }
            address.addProperty("state", addressState);
            address.add("country", states.get(addressState).getAsJsonObject("country").get("code"));
        }
        if (address.size() > 0) {
            member.add("address", address);
        }
    }

    /** The form fields of a dependent's enrollment or update, under the keys that applyDetails reads. */
    static JsonObject dependentFields(Request r) {
        final JsonObject fields = new JsonObject();
        final String[][] names = {{"firstName", "firstName"}, {"middleName", "middleInitial"}, {"lastName", "lastName"},
                {"gender", "gender"}, {"dob", "dob"}, {"sourceId", "sourceId"}, {"sdkUserId", "sdkUserId"}};
        for (String[] name : names) {
            if (r.get(name[0]) != null) {
                fields.addProperty(name[1], r.get(name[0]));
            }
        }
        return fields;
    }

    /** The member as the SDK's ConsumerImpl reads it, with its href and (for a member) its links. */
    JsonObject consumer(JsonObject member) {
        final String id = text(member, "id");
        final JsonObject consumer = new JsonObject();
        consumer.add("id", id("member", id));
        final String first = text(member, "firstName");
        final String middle = text(member, "middleName");
        final String last = text(member, "lastName");
        consumer.addProperty("firstName", first);
        consumer.addProperty("middleName", middle);
        consumer.addProperty("middleInitial", middle == null || middle.isEmpty() ? null : middle.substring(0, 1));
        consumer.addProperty("lastName", last);
        consumer.addProperty("fullName", middle == null || middle.isEmpty() ? first + " " + last : first + " " + middle + " " + last);
        if (member.has("legalResidence")) {
            consumer.add("legalResidence", states.get(text(member, "legalResidence")));
        }
        final LocalDate dob = LocalDate.parse(text(member, "dob"));
        consumer.addProperty("dob", String.valueOf(millis(text(member, "dob"))));
        consumer.addProperty("age", String.valueOf(Period.between(dob, LocalDate.now(ZoneOffset.UTC)).getYears()));
        if (member.has("address")) {
            final JsonObject stored = member.getAsJsonObject("address");
            final JsonObject address = stored.deepCopy();
            address.remove("state");
            address.remove("country");
            if (stored.has("state")) {
                address.add("state", states.get(text(stored, "state")));
                address.add("country", states.get(text(stored, "state")).get("country"));
            }
            consumer.add("address", address);
        }
        consumer.addProperty("email", text(member, "email"));
        consumer.addProperty("memberType", text(member, "memberType"));
        consumer.add("brandings", member.has("brandings") ? member.get("brandings") : new JsonArray());
        consumer.addProperty("dependentCount", dependentsOf(id).size());
        consumer.addProperty("preferredLocale", text(member, "preferredLocale"));
        consumer.addProperty("enrolled", !flag(member, "partiallyEnrolled"));
        consumer.addProperty("genderEnum", text(member, "gender"));
        consumer.addProperty("localizedGenderDisplayName", text(genders, text(member, "gender")));
        final String phone = text(member, "phone");
        consumer.addProperty("phone", phone);
        consumer.addProperty("formattedPhone", phone != null && phone.matches("[0-9]{10}")
                ? "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6) : phone);
        final JsonArray proxies = new JsonArray();
        for (String guardian : guardians(member)) {
            proxies.add(consumer(members.get(guardian)));
        }
        consumer.add("proxies", proxies);
        consumer.addProperty("sdkUserId", text(member, "sdkUserId"));
        consumer.addProperty("sourceId", text(member, "sourceId"));
        consumer.addProperty("eligibleForVisit", !flag(member, "partiallyEnrolled"));
        consumer.addProperty("appointmentReminderTextsEnabled", flag(member, "appointmentReminderTextsEnabled"));
        consumer.addProperty("href", href(member));
        if (!isDependent(member)) {
            final JsonArray links = new JsonArray();
            for (String[] link : MEMBER_LINKS) {
                links.add(link(link[0], href(member) + link[1]));
            }
            for (Area area : areas) {
                for (String[] link : area.memberLinks()) {
                    links.add(link(link[0], href(member) + link[1]));
                }
                area.addMemberFields(id, consumer);
            }
            consumer.add("links", links);
        }
        return consumer;
    }

    JsonObject member(String id) throws Failure {
        final JsonObject member = members.get(id);
        if (member == null) {
            throw new Failure(404, "MEMBER_NOT_FOUND", "No member " + id);
        }
        return member;
    }

    JsonObject byEmail(String email) {
        for (JsonObject member : members.values()) {
            if (email != null && email.equalsIgnoreCase(text(member, "email"))) {
                return member;
            }
        }
        return null;
    }

    JsonObject byEncryptedId(String encryptedId) throws Failure {
        for (JsonObject member : members.values()) {
            if (encryptedId(member).equals(encryptedId)) {
                return member;
            }
        }
        throw new Failure(404, "MEMBER_NOT_FOUND", "No member " + encryptedId);
    }

    /** An e-mail that no member has yet, in a plain address form. */
    String newEmail(String email) throws Failure {
        if (byEmail(checkEmail(email)) != null) {
            throw new Failure(409, "EMAIL_ALREADY_ENROLLED", "A member with the e-mail " + email + " is already enrolled");
        }
        return email;
    }

    /** An e-mail in a plain address form. */
    static String checkEmail(String email) throws Failure {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(400, "FIELD_INVALID_FORMAT", email + " is not an e-mail address");
        }
        return email;
    }

    /** A state code where members may reside. */
    String legalResidence(String code) throws Failure {
        final JsonObject state = states.get(code);
        if (state == null || !flag(state, "legalResidence")) {
            throw new Failure(400, "FIELD_INVALID_VALUE", code + " is not a state where members may reside");
        }
        return code;
    }

    /** Checks a password against the rules of the system configuration. */
    void checkPassword(String password) throws Failure {
        final List<String> errors = new ArrayList<>();
        if (password.length() < configuration.get("minPasswordLength").getAsInt()) {
            errors.add(text(configuration, "passwordTooShortMessage"));
        }
        if (password.length() > configuration.get("maxPasswordLength").getAsInt()) {
            errors.add(text(configuration, "passwordTooLongMessage"));
        }
        if (flag(configuration, "passwordMustContainLetters") && !password.matches(".*[A-Za-z].*")) {
            errors.add(text(configuration, "passwordRequiresLettersMessage"));
        }
        if (flag(configuration, "passwordMustContainNumbers") && !password.matches(".*[0-9].*")) {
            errors.add(text(configuration, "passwordRequiresNumbersMessage"));
        }
        final List<String> specials = List.of(text(configuration, "specialCharacterSetAllowedInPassword").split(","));
        int specialCount = 0;
        for (int i = 0; i < password.length(); i++) {
            specialCount += specials.contains(password.substring(i, i + 1)) ? 1 : 0;
        }
        if (specialCount < configuration.get("minimumNumberOfSpecialCharactersInPassword").getAsInt()) {
            errors.add(text(configuration, "passwordRequiresSpecialCharactersMessage"));
        }
        if (!password.matches(text(configuration, "passwordRegularExpression"))) {
            errors.add(text(configuration, "passwordContainsInvalidCharactersMessage"));
        }
        if (!errors.isEmpty()) {
            throw new Failure(400, "PASSWORD_RULES_NOT_MET", "The password does not meet the rules", errors);
        }
    }

    List<JsonObject> dependentsOf(String id) {
        final List<JsonObject> dependents = new ArrayList<>();
        for (JsonObject member : members.values()) {
            if (guardians(member).contains(id)) {
                dependents.add(member);
            }
        }
        return dependents;
    }

    static List<String> guardians(JsonObject member) {
        return strings(member.getAsJsonArray("guardians"));
    }

    static boolean isDependent(JsonObject member) {
        return !guardians(member).isEmpty();
    }

    String href(JsonObject member) {
        return baseUrl + "sdk/members/" + text(member, "id");
    }

    static String encryptedId(JsonObject member) {
        return encrypted("member", text(member, "id"));
    }

    /** An Id: the persistent id, and an opaque encrypted id made from it. */
    static JsonObject id(String kind, String persistentId) {
        final JsonObject id = new JsonObject();
        id.addProperty("persistentId", persistentId);
        id.addProperty("encryptedId", Base64.getUrlEncoder().withoutPadding()
                .encodeToString((kind + ":" + persistentId).getBytes(StandardCharsets.UTF_8)));
        return id;
    }

    /** The encrypted id of an Id of that kind and persistent id. */
    static String encrypted(String kind, String persistentId) {
        return text(id(kind, persistentId), "encryptedId");
    }

    static JsonObject link(String name, String url) {
        final JsonObject link = new JsonObject();
        link.addProperty("name", name);
        link.addProperty("url", url);
        return link;
    }

    static JsonObject country(JsonObject country) {
        final JsonObject countryOnly = new JsonObject();
        countryOnly.add("code", country.get("code"));
        countryOnly.add("name", country.get("name"));
        return countryOnly;
    }

    // ---------------------------------------------------------------------------------------------
    // Field access

    static String text(JsonObject object, String name) {
        final JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A person's first and last name. */
    static String fullName(JsonObject person) {
        return text(person, "firstName") + " " + text(person, "lastName");
    }

    static boolean flag(JsonObject object, String name) {
        final JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** The strings of a JSON array; none for null. */
    static List<String> strings(JsonArray array) {
        final List<String> strings = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                strings.add(element.getAsString());
            }
        }
        return strings;
    }

    static void copy(JsonObject from, String fromName, JsonObject to, String toName) {
        if (text(from, fromName) != null) {
            to.addProperty(toName, text(from, fromName));
        }
    }

    /** The start of a day "yyyy-MM-dd" in UTC, in milliseconds. */
    static long millis(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    static JsonObject jsonBody(Request r) throws Failure {
        if (r.json == null) {
            throw new Failure(400, "MALFORMED_REQUEST", "A JSON body is expected");
        }
        return r.json;
    }

    /** @return the values of the named JSON fields, none of them empty */
    static String[] required(JsonObject object, String... names) throws Failure {
        final String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = text(object, names[i]);
            if (values[i] == null || values[i].trim().isEmpty()) {
                throw new Failure(400, "FIELD_REQUIRED", names[i] + " is required");
            }
        }
        return values;
    }

    /** @return the value of a query or form field, not empty */
    static String required(Request r, String name) throws Failure {
        final String value = r.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, "FIELD_REQUIRED", name + " is required");
        }
        return value;
    }
}
