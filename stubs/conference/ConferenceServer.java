/*
 * Stand-in for the conference server of the WebRTC video console, which can't be had here: a small
 * working replacement on this machine's loopback address, on a free port, over HTTPS with a
 * certificate made at start (the console always calls "https://" + the conference's serviceURL).
 * It answers the client REST calls of com.taldavo.sdk.internal.api.PexipAPI (a token requested,
 * refreshed and released; the call with its offer, answered; its acknowledgement) and streams
 * participant events to each participant's event stream as participants join and leave, computed
 * from those calls and from its control calls (a room opened; the provider joins, leaves; a
 * participant disconnected by the host; the event streams dropped). Tokens not refreshed in time
 * expire. Only the JDK's HTTPS server, its keytool and Gson are used.
 */
package conference;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The conference server: {@link #start(int)} runs it, {@link #getServiceUrl()} is the serviceURL of
 * a conference's data, {@link #getTrustStore()} holds its certificate for the client to trust,
 * {@link #stop()} ends it. Rooms are conference aliases with their PIN ({@link #openRoom}).
 */
public final class ConferenceServer {

    private static final String PREFIX = "/api/client/v2/conferences/";
    private static final String PASSWORD = "conference";
    /** An event stream has no end; a stream closed before this length reads as a dropped connection. */
    private static final long STREAM_LENGTH = 1L << 40;

    private final Gson gson = new Gson();
    private final HttpsServer https;
    /** One certificate serves every server of this run, so that what a client trusts holds for the next server too. */
    private static KeyStore keys;
    private static File trustStore;
    private final int tokenSeconds;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Participant> tokens = new LinkedHashMap<>();
    private volatile long replyDelayMillis;

    private static final class Room {
        final String pin;
        final Map<String, Participant> participants = new LinkedHashMap<>();

        Room(String pin) {
            this.pin = pin;
        }
    }

    private static final class Participant {
        final String uuid;
        final String name;
        final Room room;
        final List<HttpExchange> streams = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        String token;
        long expiresAt;
        int nextEventId;

        Participant(String uuid, String name, Room room) {
            this.uuid = uuid;
            this.name = name;
            this.room = room;
        }
    }

    private ConferenceServer(int tokenSeconds) throws IOException, GeneralSecurityException, InterruptedException {
        this.tokenSeconds = tokenSeconds;
        makeCertificate();
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::handle);
        https.start();
        clock.scheduleWithFixedDelay(this::expireTokens, 250, 250, TimeUnit.MILLISECONDS);
    }

    private static synchronized void makeCertificate() throws IOException, GeneralSecurityException, InterruptedException {
        if (keys != null) {
            return;
        }
        final File dir = Files.createTempDirectory("conference").toFile();
        final File keyStore = new File(dir, "server.p12");
        final Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "conference", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the server's certificate");
        }
        final KeyStore made = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            made.load(in, PASSWORD.toCharArray());
        }
        final KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("conference", made.getCertificate("conference"));
        trustStore = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        keys = made;
    }

    /**
     * Starts a server with no rooms on a free port.
     *
     * @param tokenSeconds the lifetime of a token, which a refresh renews
     */
    public static ConferenceServer start(int tokenSeconds) throws IOException {
        try {
            return new ConferenceServer(tokenSeconds);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("the conference server could not start", e);
        }
    }

    /**
     * @return "127.0.0.1:port", the conference's serviceURL, to which the console puts "https://"
     */
    public String getServiceUrl() {
        return https.getAddress().getAddress().getHostAddress() + ":" + https.getAddress().getPort();
    }

    /**
     * @return a PKCS12 store (password "conference") with the server's certificate, for
     *     javax.net.ssl.trustStore
     */
    public String getTrustStore() {
        return trustStore.getPath();
    }

    public void stop() {
        clock.shutdownNow();
        https.stop(0);
    }

    /** Holds each answer back for that long, as a slow network does. */
    public void setReplyDelay(long millis) {
        replyDelayMillis = millis;
    }

    /** Opens a room (the conference alias) that joins with the PIN. */
    public synchronized void openRoom(String alias, String pin) {
        rooms.put(alias, new Room(pin));
    }

    /** The provider joins the room as the participant with that uuid (the conference data's vendorId). */
    public synchronized void providerJoins(String alias, String uuid, String displayName) {
        join(rooms.get(alias), uuid, displayName);
    }

    public synchronized void providerLeaves(String alias, String uuid) {
        leave(rooms.get(alias).participants.get(uuid), null);
    }

    /** The host disconnects a participant: it is told on its event stream, and its token ends. */
    public synchronized void disconnect(String alias, String uuid) {
        leave(rooms.get(alias).participants.get(uuid), "Disconnected by the host");
    }

    /** Drops the connection of each event stream of the room, as a network failure does. */
    public synchronized void dropEventStreams(String alias) {
        for (Participant participant : rooms.get(alias).participants.values()) {
            endStreams(participant);
        }
    }

    /** @return the display names of the room's participants, in the order they joined */
    public synchronized List<String> getParticipantNames(String alias) {
        final List<String> names = new ArrayList<>();
        for (Participant participant : rooms.get(alias).participants.values()) {
            names.add(participant.name);
        }
        return names;
    }

    private Participant join(Room room, String uuid, String displayName) {
        final Participant participant = new Participant(uuid, displayName, room);
        room.participants.put(uuid, participant);
        broadcast(room, "participant_create", describe(participant));
        return participant;
    }

    /** Takes the participant out with its token; a reason tells its own stream why first. */
    private void leave(Participant participant, String reason) {
        if (participant == null) {
            return;
        }
        participant.room.participants.remove(participant.uuid);
        tokens.remove(participant.token);
        if (reason != null) {
            final JsonObject disconnect = new JsonObject();
            disconnect.addProperty("reason", reason);
            send(participant, "disconnect", disconnect);
        }
        endStreams(participant);
        final JsonObject uuid = new JsonObject();
        uuid.addProperty("uuid", participant.uuid);
        broadcast(participant.room, "participant_delete", uuid);
    }

    private synchronized void expireTokens() {
        final long now = System.currentTimeMillis();
        for (Participant participant : new ArrayList<>(tokens.values())) {
            if (participant.expiresAt < now) {
                leave(participant, "Token expired");
            }
        }
    }

    private String newToken(Participant participant) {
        tokens.remove(participant.token);
        participant.token = UUID.randomUUID().toString();
        participant.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000L;
        tokens.put(participant.token, participant);
        return participant.token;
    }

    private static JsonObject describe(Participant participant) {
        final JsonObject json = new JsonObject();
        json.addProperty("uuid", participant.uuid);
        json.addProperty("display_name", participant.name);
        return json;
    }

    // ---------------------------------------------------------------------------------------------
    // Event streams

    private void broadcast(Room room, String event, JsonObject data) {
        for (Participant participant : room.participants.values()) {
            send(participant, event, data);
        }
    }

    private void send(Participant participant, String event, Object data) {
        for (Iterator<HttpExchange> it = participant.streams.iterator(); it.hasNext(); ) {
            final String text = "id: " + participant.nextEventId++ + "\nevent: " + event + "\ndata: " + gson.toJson(data) + "\n\n";
            try {
                final OutputStream out = it.next().getResponseBody();
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                it.remove();
            }
        }
    }

    private static void endStreams(Participant participant) {
        for (HttpExchange stream : participant.streams) {
            stream.close();
        }
        participant.streams.clear();
    }

    /** Opens the participant's event stream with the room's participants, from sync begin to end. */
    private synchronized void openStream(HttpExchange exchange, Participant participant) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, STREAM_LENGTH);
        participant.streams.add(exchange);
        send(participant, "participant_sync_begin", new JsonObject());
        for (Participant other : participant.room.participants.values()) {
            send(participant, "participant_create", describe(other));
        }
        send(participant, "participant_sync_end", new JsonObject());
    }

    // ---------------------------------------------------------------------------------------------
    // REST calls

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(replyDelayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        final String path = exchange.getRequestURI().getPath();
        final String[] parts = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).split("/") : new String[0];
        Object[] reply;
        synchronized (this) {
            final Room room = parts.length > 1 ? rooms.get(parts[0]) : null;
            final Participant caller = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            if (room == null) {
                reply = failed(404, "Conference not found");
            } else if (parts.length == 2 && parts[1].equals("request_token") && exchange.getRequestMethod().equals("POST")) {
                reply = requestToken(room, exchange.getRequestHeaders().getFirst("pin"), body);
            } else if (caller == null || caller.room != room) {
                reply = failed(403, "Invalid token");
            } else if (parts.length == 2 && parts[1].equals("events") && exchange.getRequestMethod().equals("GET")) {
                openStream(exchange, caller);
                return;
            } else if (!exchange.getRequestMethod().equals("POST")) {
                reply = failed(405, "Method not allowed");
            } else if (parts.length == 2 && parts[1].equals("refresh_token")) {
                final JsonObject token = new JsonObject();
                token.addProperty("token", newToken(caller));
                token.addProperty("expires", tokenSeconds);
                reply = success(token);
            } else if (parts.length == 2 && parts[1].equals("release_token")) {
                leave(caller, null);
                reply = success(true);
            } else if (parts.length < 4 || !parts[1].equals("participants") || !parts[2].equals(caller.uuid) || !parts[3].equals("calls")) {
                reply = failed(404, "Not found");
            } else if (parts.length == 4) {
                reply = call(caller, body);
            } else if (parts.length == 6 && parts[5].equals("ack") && caller.calls.contains(parts[4])) {
                reply = success(true);
            } else {
                reply = failed(404, "Call not found");
            }
        }
        final byte[] bytes = gson.toJson(reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Joins the room as a new participant when the PIN is the room's. */
    private Object[] requestToken(Room room, String pin, String body) {
        if (room.pin != null && !room.pin.equals(pin)) {
            return failed(403, "Invalid PIN");
        }
        final JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        final String name = request.has("display_name") ? request.get("display_name").getAsString() : "Guest";
        final Participant participant = join(room, UUID.randomUUID().toString(), name);
        final JsonObject token = new JsonObject();
        token.addProperty("token", newToken(participant));
        token.addProperty("expires", tokenSeconds);
        token.addProperty("participant_uuid", participant.uuid);
        token.addProperty("display_name", name);
        return success(token);
    }

    /** Answers a WebRTC offer with one media line per offered one, each with the server's candidate. */
    private Object[] call(Participant caller, String body) {
        final JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        final String offer = request.has("sdp") ? request.get("sdp").getAsString() : "";
        if (!"WEBRTC".equals(request.has("call_type") ? request.get("call_type").getAsString() : null) || !offer.startsWith("v=0")) {
            return failed(400, "Invalid offer");
        }
        final StringBuilder answer = new StringBuilder("v=0\r\no=- " + caller.nextEventId + " 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                final String[] media = line.split(" ");
                answer.append(media[0]).append(" 9 ").append(media[2]).append(' ').append(media.length > 3 ? media[3] : "0")
                        .append("\r\na=mid:").append(mid++).append("\r\na=sendrecv\r\na=candidate:1 1 udp 2122260223 ")
                        .append(getServiceUrl().replace(':', ' ')).append(" typ host\r\n");
            }
        }
        if (mid == 0) {
            return failed(400, "Invalid offer");
        }
        final JsonObject result = new JsonObject();
        final String callUuid = UUID.randomUUID().toString();
        caller.calls.add(callUuid);
        result.addProperty("call_uuid", callUuid);
        result.addProperty("sdp", answer.toString());
        return success(result);
    }

    private static Object[] success(Object result) {
        final Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", "success");
        json.put("result", result);
        return new Object[] {200, json};
    }

    private static Object[] failed(int code, String reason) {
        final Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", "failed");
        json.put("result", reason);
        return new Object[] {code, json};
    }
}
