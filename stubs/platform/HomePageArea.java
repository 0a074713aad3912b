/*
 * Part of the platform server stand-in (see PlatformServer.java): the members' custom home pages.
 * Each member that homepage-data.json names gets the address of its page in its account
 * (customConsumerHomepageURL); the pages are served as they are, to any caller, as a browser
 * fetches them.
 */
package platform;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** GET home/{page}: a custom home page, whose links carry the app's parameters. */
final class HomePageArea implements PlatformServer.Area {

    private final PlatformServer server;
    private final JsonObject homePages;
    private final JsonObject pages;

    HomePageArea(PlatformServer server) throws IOException {
        this.server = server;
        final JsonObject data = PlatformServer.readData("homepage-data.json");
        homePages = data.getAsJsonObject("homePages");
        pages = data.getAsJsonObject("pages");
    }

    @Override
    public PlatformServer.Reply route(PlatformServer.Request r) throws PlatformServer.Failure {
        final String[] ids = PlatformServer.match(r, "GET", "home/{}");
        if (ids == null) {
            return null;
        }
        if (!pages.has(ids[0])) {
            throw new PlatformServer.Failure(404, "NOT_FOUND", "No home page " + ids[0]);
        }
        return PlatformServer.file("text/html; charset=utf-8", pages.get(ids[0]).getAsString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void addMemberFields(String memberId, JsonObject consumer) {
        if (homePages.has(memberId)) {
            consumer.addProperty("customConsumerHomepageURL", server.baseUrl + "home/" + homePages.get(memberId).getAsString());
        }
    }
}
