/*
 * Checks how NotifFirebaseMessagingService turns data messages into notifications. receive builds
 * a message with type, id, title, message, image and icon, plus any extra key-value pairs, and
 * hands it to the service on a worker thread; the tests then read what the NotificationManager
 * shadow holds and fire the content intent to see what it starts. Logged-in types post only when
 * the server lists their id, and the settings switch stops all posting. Some posts complete after
 * receive returns, so those tests poll with waitFor.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zero.film.services.NotifFirebaseMessagingService;
import zero.film.ui.activities.GenreActivity;
import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoadActivity;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.activities.SettingsActivity;
import zero.film.ui.entity.Genre;

/** Push notifications (job 33): each type posted, logged in and out, and what its tap opens. */
public class NotificationTest extends ServerTestBase {
    /**
     * Fetched from the application before each test; its shadow keeps every posted notification by
     * id.
     */
    private NotificationManager manager;

    @Before
    public void setUpNotifications() {
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The service as on a device, where network access on the main thread fails: the image comes back null. */
    public static class DeviceService extends NotifFirebaseMessagingService {
        /**
         * Returns null only on the main thread, so a fetch that runs there shows up as a missing
         * picture; receive calls the service from a worker thread, where the real download runs.
         */
        @Override
        public Bitmap downloadBitmap(String urlString) {
            return Looper.getMainLooper().isCurrentThread() ? null : super.downloadBitmap(urlString);
        }
    }

    /** Hands the message to the service on a worker thread, as the push service does. */
    private void receive(String type, int id, String message, String... more) throws Exception {
        // The varargs in more are read as key, value pairs and may overwrite the defaults, as the
        // unfetchable-image test does with image and icon; an odd count would throw on the last
        // key.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("id", String.valueOf(id));
        data.put("title", "Titre " + id);
        data.put("message", message);
        data.put("image", server.root() + "images/notif.png");
        data.put("icon", server.root() + "images/icon.png");
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        NotifFirebaseMessagingService service = Robolectric.setupService(DeviceService.class);
        RemoteMessage remoteMessage = new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
        // An exception on the worker would not fail the test by itself, so it is kept in the array
        // and rethrown as an AssertionError after join.
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                service.onMessageReceived(remoteMessage);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    /** Taps the notification: the intent its content PendingIntent starts (immutable, as targetSdk 31 and later require). */
    private static Intent tap(Notification notification) throws Exception {
        // Checks that the PendingIntent is immutable, sends it, then takes the activity it started
        // from the application shadow.
        assertTrue("mutable PendingIntent", shadowOf(notification.contentIntent).isImmutable());
        notification.contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void posterMessageLoggedOutOpensThePosterPage() throws Exception {
        receive("poster", 2, "Rien de neuf");
        // The message for poster 2 posts nothing, while the message for poster 1 posts on
        // channel_poster.
        assertEquals(0, shadowOf(manager).size());

        receive("poster", 1, "Nouveau film #VoirFilmTV");
        Notification notification = posted(1);
        assertEquals("channel_poster", notification.getChannelId());
        Intent intent = tap(notification);
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        // LoadActivity finishes once it has loaded the poster, then starts MovieActivity with the
        // from extra set to notification.
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        waitFor(load::isFinishing);
        MovieActivity movie = next(load, MovieActivity.class);
        assertEquals("notification", movie.getIntent().getStringExtra("from"));
    }

    @Test
    public void loggedInTypesPostWhenTheServerListsTheirId() throws Exception {
        logIn();
        prefs.putString("NATIVE_TYPE", "ADMOB"); // the config the launcher stored when the app last ran
        prefs.putString("NATIVE_LINES", "2");
        // Genre 3 never posts while genre 1 does; tapping the latter opens GenreActivity with a
        // Genre parcel whose title becomes the action bar title.
        receive("genre", 3, "Drames de la semaine", "title_genre", "Drame");
        receive("genre", 1, "Action de la semaine", "title_genre", "Action");
        waitFor(() -> posted(1) != null);
        Intent intent = tap(posted(1));
        assertEquals(GenreActivity.class.getName(), intent.getComponent().getClassName());
        Genre genre = intent.getParcelableExtra("genre");
        assertEquals("Action", genre.getTitle());
        GenreActivity screen = Robolectric.buildActivity(GenreActivity.class, intent).setup().get();
        assertEquals("Action", screen.getSupportActionBar().getTitle());

        receive("poster", 15, "Nouvel épisode");
        waitFor(() -> posted(15) != null);
        assertEquals("channel_poster", posted(15).getChannelId());
        intent = tap(posted(15));
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(15, intent.getIntExtra("id", 0));
        assertNull(posted(3)); // genre 3: no poster of that id in the user's notification list
    }

    @Test
    public void channelMessageOpensTheLauncherAndHome() throws Exception {
        logIn();
        receive("channel", 15, "En direct");
        waitFor(() -> posted(15) != null);
        Notification notification = posted(15);
        assertEquals("channel_channel", notification.getChannelId());
        // The picture is present because the image download ran on the worker thread.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        Intent intent = tap(notification);
        assertEquals("channel", intent.getStringExtra("type"));
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        waitFor(load::isFinishing);
        next(load, HomeActivity.class);
    }

    @Test
    public void linkMessageOpensTheBrowser() throws Exception {
        receive("link", 7, "À lire", "link", server.root() + "page/news.html");
        Intent intent = tap(posted(7));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.root() + "page/news.html", intent.getDataString());
    }

    @Test
    public void nothingPostsWithNotificationsSwitchedOffInSettings() throws Exception {
        // Tapping the switch in settings turns notifications off, after which neither a link
        // message nor a poster message posts.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switch_button_notification).performClick();
        receive("link", 7, "À lire", "link", server.root() + "page/news.html");
        receive("poster", 1, "Nouveau film #VoirFilmTV");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void imageThatCannotBeFetchedStillPostsTheNotification() throws Exception {
        logIn();
        // The image URL points to a missing file and the icon is empty, yet the notification still
        // posts, without a picture but with a large icon.
        receive("channel", 1, "Sans image", "image", server.root() + "nothing/x.png", "icon", "");
        waitFor(() -> posted(1) != null);
        assertNull(posted(1).extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(posted(1).getLargeIcon());
    }
}
