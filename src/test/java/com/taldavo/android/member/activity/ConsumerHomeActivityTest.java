package com.taldavo.android.member.activity;

import static com.taldavo.android.member.activity.LoginActivityTest.logIn;
import static com.taldavo.android.member.activity.LoginActivityTest.next;
import static com.taldavo.android.member.activity.LoginActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.consumerHome.ConsumerHomeActivity;
import com.taldavo.android.member.activity.engagement.StartVisitActivity;
import com.taldavo.android.member.activity.providers.ShareDependentsActivity;
import com.taldavo.android.member.activity.providers.ShowPracticeProvidersActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.fragment.MemberUpdatesPollingResponderFragment;
import com.taldavo.android.member.util.AccessibilityHelper;
import com.taldavo.android.member.util.LaunchUrlParamsHelper;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jobs after the login, each run from the app's start: the landing screen that
 * ConsumerHomeHelper chooses, the custom home page and its links, the search, Back and the menu
 * drawer, and the dependents-link notice with the member updates that it rests on.
 */
public class ConsumerHomeActivityTest extends PlatformTestBase {

    @After
    public void forgetTheLaunchUrl() {
        LaunchUrlParamsHelper.setPracticeLaunchId(null);
        LaunchUrlParamsHelper.setSubCategoryLaunchId(null);
    }

    @Test
    public void afterTheLoginTheHelperChoosesTheLandingScreen() {
        // No home URL: the list of all practices.
        assertEquals(List.of("Harbor Family Medicine", "Coral Counseling Center", "Maple Pediatrics"),
                shown(open(land(null, "alex.rivera@example.com", "Sunrise#2024"), ShowPracticeProvidersActivity.class)));

        // A practice from the launch URL: the practice's providers, home URL or not.
        assertEquals(List.of("Maya Chen", "Daniel Okafor"),
                shown(open(land("taldavo://open?practiceId=201", "alex.rivera@example.com", "Sunrise#2024"), ShowPracticeProvidersActivity.class)));
        forgetTheLaunchUrl();

        // A home URL: the custom home page, which opens the launch URL's sub-category first.
        ActivityController<ConsumerHomeActivity> home = Robolectric.buildActivity(ConsumerHomeActivity.class,
                land("taldavo://open?subcategoryId=12", "taylor.brooks@example.com", "Maple$2024")).setup();
        assertEquals(server.getBaseUrl() + "home/family", shadowOf(webView(home.get())).getLastLoadedUrl());
        assertEquals(List.of("Harbor Family Medicine", "Maple Pediatrics"), shown(open(next(home.get()), ShowPracticeProvidersActivity.class)));
        // Recreated (turned) before the list answers, it opens the same list again.
        home.recreate();
        assertEquals(List.of("Harbor Family Medicine", "Maple Pediatrics"), shown(open(next(home.get()), ShowPracticeProvidersActivity.class)));
        forgetTheLaunchUrl();

        // The same member in accessibility mode: the list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AccessibilityHelper.ACCESSIBILITY_MODE_PREF, true).apply();
        assertEquals(ShowPracticeProvidersActivity.class.getName(),
                land(null, "taylor.brooks@example.com", "Maple$2024").getComponent().getClassName());
    }

    @Test
    public void theHomePageLinksOpenTheListsTheVisitOrTheDialog() throws Exception {
        ConsumerHomeActivity home = open(land(null, "taylor.brooks@example.com", "Maple$2024"), ConsumerHomeActivity.class);
        WebView webView = webView(home);
        WebViewClient page = shadowOf(webView).getWebViewClient();
        List<String> links = links(shadowOf(webView).getLastLoadedUrl());
        assertEquals(5, links.size());

        page.shouldOverrideUrlLoading(webView, links.get(0));
        ShowPracticeProvidersActivity category = open(next(home), ShowPracticeProvidersActivity.class);
        assertEquals("Primary care", category.getTitle().toString());
        assertEquals(List.of("Harbor Family Medicine", "Maple Pediatrics"), shown(category));

        // A category that the member's practices don't have: all services.
        page.shouldOverrideUrlLoading(webView, links.get(0).replace("=10", "=99"));
        assertEquals(3, shown(open(next(home), ShowPracticeProvidersActivity.class)).size());

        page.shouldOverrideUrlLoading(webView, links.get(1));
        ShowPracticeProvidersActivity subCategory = open(next(home), ShowPracticeProvidersActivity.class);
        assertEquals("Children", subCategory.getTitle().toString());

        page.shouldOverrideUrlLoading(webView, links.get(2));
        Intent allServices = next(home);
        ShowPracticeProvidersActivity all = open(allServices, ShowPracticeProvidersActivity.class);
        assertEquals(3, shown(all).size());
        all.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());

        // First available: the platform's modalities, the member's dependents, then the visit's start.
        page.shouldOverrideUrlLoading(webView, links.get(3));
        StartVisitActivity visit = open(next(home), StartVisitActivity.class);
        assertEquals("c3BlY2lhbHR5OjMwMQ", ((OnDemandSpecialtyImpl) visit.getIntent().getParcelableExtra(StartVisitActivity.SPECIALTY)).getId().getEncryptedId());
        assertEquals("Visit by video", visit.getTitle().toString());
        assertEquals(2, ((List<?>) visit.getIntent().getSerializableExtra(StartVisitActivity.MODALITIES)).size());
        assertEquals(List.of("Taylor Brooks", "Riley Brooks"), names(visit.findViewById(R.id.start_visit_patients)));

        page.shouldOverrideUrlLoading(webView, links.get(4));
        assertEquals("This link can't be opened in the app.", dialogText(home, "unsupportedUrlDialog"));

        page.onReceivedError(webView, mainFrame(), null);
        assertEquals(3, shown(open(next(home), ShowPracticeProvidersActivity.class)).size());
    }

    @Test
    public void theSearchBackAndTheMenuDrawer() {
        ActivityController<ConsumerHomeActivity> controller = Robolectric.buildActivity(ConsumerHomeActivity.class,
                land(null, "taylor.brooks@example.com", "Maple$2024")).setup();
        ConsumerHomeActivity home = controller.get();
        SearchView search = searchView(home);

        search.setQuery("Na", true);
        assertEquals("Type at least 3 characters to search.", dialogText(home, "searchTextTooShortDialog"));

        // A query long enough goes to the platform's search, which hands it back to the screen.
        search.setQuery("Nair", true);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Nair"));
        Intent searched = next(home);
        assertEquals(Intent.ACTION_SEARCH, searched.getAction());
        ShowPracticeProvidersActivity found = open(searched, ShowPracticeProvidersActivity.class);
        assertEquals("Nair", found.getTitle().toString());
        assertEquals(List.of("Priya Nair"), shown(found));

        // Turned, the screen keeps its drawer.
        controller.recreate();
        home = controller.get();
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(home);
        assertTrue(home.isMenuDrawerOpen());
        home.onBackPressed();
        settle(home);
        assertFalse(home.isMenuDrawerOpen());

        // Back clears the search and offers to log out.
        searchView(home).setQuery("Nai", false);
        home.onBackPressed();
        assertEquals("", searchView(home).getQuery().toString());
        assertEquals("Do you want to log out?", dialogText(home, "logOutDialog"));
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("logOutDialog")).getDialog().findViewById(R.id.button3).performClick();
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(MemberAppData.getInstance().getMemberInfo());
    }

    @Test
    public void theDependentsLinkNoticeComesWithTheMemberUpdates() throws Exception {
        AWSDKImpl alexSdk = initializedSdk();
        Result<Authentication> alex = new Result<>();
        alexSdk.authenticate("alex.rivera@example.com", "Sunrise#2024", alex);
        Result<Consumer> alexAccount = new Result<>();
        alexSdk.getConsumerManager().getConsumer(alex.await().value, alexAccount);
        Result<List<Consumer>> requested = new Result<>();
        alexSdk.getConsumerManager().requestDependentAccess(alexAccount.await().value, "partner-1006", requested);
        assertNull(requested.await().error);

        ConsumerHomeActivity home = open(land(null, "taylor.brooks@example.com", "Maple$2024"), ConsumerHomeActivity.class);
        ShareDependentsActivity notice = open(next(home), ShareDependentsActivity.class);
        assertTrue(MemberAppData.getInstance().isNotifyLinkDependent());
        assertEquals("Alex Rivera asks you to share these dependents: Riley Brooks.",
                ((TextView) notice.findViewById(R.id.share_dependents_message)).getText().toString());
        notice.findViewById(R.id.share_dependents_share).performClick();
        waitFor(notice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());

        // The next poll finds no request left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MemberUpdatesPollingResponderFragment.POLL_INTERVAL));
        waitFor(() -> !MemberAppData.getInstance().isNotifyLinkDependent());
        Result<List<Consumer>> dependents = new Result<>();
        alexSdk.authenticate("alex.rivera@example.com", "Sunrise#2024", alex = new Result<>());
        alexSdk.getConsumerManager().getConsumer(alex.await().value, alexAccount = new Result<>());
        alexSdk.getConsumerManager().getDependents(alexAccount.await().value, dependents);
        assertEquals(2, dependents.await().value.size());
    }

    /** Starts the app (with the launch URL, if any), logs in and returns the landing screen's intent. */
    private Intent land(String launchUrl, String username, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("platform_base_url", server.getBaseUrl())
                .putString("platform_client_key", server.getClientKey()).apply();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        if (launchUrl != null) {
            launcher.setData(Uri.parse(launchUrl));
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        LoginActivity login = open(next(start), LoginActivity.class);
        logIn(login, username, password);
        AfterLoginActivity afterLogin = open(next(login), AfterLoginActivity.class);
        assertTrue(afterLogin.isFinishing());
        return next(afterLogin);
    }

    /** Lets the drawer's slide run to its end: it moves as the screen is drawn. */
    private static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action bar's search, expanded. */
    private static SearchView searchView(ConsumerHomeActivity home) {
        Toolbar bar = home.findViewById(androidx.appcompat.R.id.action_bar);
        waitFor(() -> bar.getMenu().findItem(R.id.search) != null);
        bar.getMenu().findItem(R.id.search).expandActionView();
        return (SearchView) bar.getMenu().findItem(R.id.search).getActionView();
    }

    private static WebView webView(ConsumerHomeActivity home) {
        return (WebView) home.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
    }

    /** The page's links, absolute, as the WebView hands them on when they are tapped. */
    private static List<String> links(String pageUrl) throws Exception {
        String html;
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> links = new ArrayList<>();
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (href.find()) {
            links.add(URI.create(pageUrl).resolve(href.group(1).replace("&amp;", "&")).toString());
        }
        return links;
    }

    private static List<String> shown(ShowPracticeProvidersActivity list) {
        ListView view = list.findViewById(R.id.practice_providers_list);
        waitFor(() -> view.getCount() > 0);
        return names(view);
    }

    private static List<String> names(ListView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            names.add(String.valueOf(view.getItemAtPosition(i)));
        }
        return names;
    }

    private static String dialogText(ConsumerHomeActivity home, String tag) {
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return null;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
