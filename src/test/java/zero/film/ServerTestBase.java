/*
 * Sets the test harness up for each job test and tears it down afterwards. Before each test a new
 * server is started and ApiConfig.baseUrl is pointed at it, so the app's Retrofit calls go there.
 * The library content providers are set up, and a preference store is made for the test to seed.
 * After each test the server is stopped. The helpers fetch a poster and build its page, and lay
 * views out so that lists bind. They pump the main looper until callbacks have landed, build the
 * activity an activity started, and read the server's counters over plain HTTP.
 */
package zero.film;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.config.ApiConfig;
import zero.film.stub.ApiServer;
import zero.film.ui.entity.Poster;

/**
 * What the job tests share: a fresh stub server for each test with the API setting pointed at it,
 * the library providers that Robolectric does not create, and waiting for the app's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;
    protected PreferenceStore prefs;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // Set before any page is built, since the app's API client reads this static setting.
        ApiConfig.baseUrl = server.baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Retrofit posts its callbacks, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time. The condition is checked before any idling, so
        // one that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs 10 ms of main-looper time, for queued callbacks, then sleeps 10 ms
            // of real time so that the server's threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs the test account in, as LoginActivity stores it. */
    protected void logIn() {
        prefs.putString("ID_USER", "1");
        prefs.putString("TOKEN_USER", "tok-alice");
        prefs.putString("NAME_USER", "Alice");
        prefs.putString("LOGGED", "TRUE");
    }

    /** A counter ("views", "downloads", "shares") of a poster, or of an episode of a series, as the server now holds it. */
    protected int counter(String path, int id, String key) {
        // The server is read directly rather than through the app's client. A poster path returns
        // an object, whose key is read as is. A season path returns an array, whose seasons'
        // "episodes" are scanned for the id; the outer loop stops after the season where it
        // matched. For example, ("season/by/serie/15/", 101, "views") finds episode 101's views. A
        // missing key counts as 0.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            JsonElement answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JsonObject counted = answer.isJsonObject() ? answer.getAsJsonObject() : null;
            for (int i = 0; counted == null && i < answer.getAsJsonArray().size(); i++) {
                for (JsonElement episode : answer.getAsJsonArray().get(i).getAsJsonObject().getAsJsonArray("episodes")) {
                    counted = episode.getAsJsonObject().get("id").getAsInt() == id ? episode.getAsJsonObject() : counted;
                }
            }
            return counted.has(key) ? counted.get(key).getAsInt() : 0;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The page of a poster, started as PosterAdapter starts it, with the poster the server gives. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> page, int posterId, String from) throws IOException {
        // The poster is fetched synchronously on the test thread, then passed in the intent with
        // "from", which may be null. setup() runs the activity through create, start and resume to
        // visible.
        Poster poster = ApiClient.getClient().create(apiRest.class).getPosterById(posterId).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("poster", poster).putExtra("from", from);
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** Lays the view out, so that its lists bind their rows. */
    protected static View laidOut(View root) {
        // Measured exactly at 1080 by 5000 pixels, tall enough for the tests' lists to bind the
        // rows they read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        waitFor(() -> true);
        return root;
    }

    /** The activity that the given one started last, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // get removes the intent, so repeated calls see successive starts. The class name must
        // match before the activity is built from that same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
