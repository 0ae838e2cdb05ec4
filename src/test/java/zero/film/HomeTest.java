/*
 * Checks LoadActivity's launch and the home feed it leads to. home() follows the real path: the
 * launcher fetches and stores the config and finishes, next gives the HomeActivity it started, and
 * the feed is awaited and laid out 5000 tall so its rows are bound. Row checks read a row's texts
 * or tap its views, then read the started intent from the activity's shadow;
 * getNextStartedActivity removes what it returns, so each tap is matched to its own intent. Retry
 * tests stop the server before a load and start a new one before tapping the retry.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zero.film.ui.Adapters.HomeAdapter;
import zero.film.ui.activities.ActorsActivity;
import zero.film.ui.activities.GenreActivity;
import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoadActivity;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.activities.MyListActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.activities.TopActivity;
import zero.film.ui.entity.HomeData;
import zero.film.ui.entity.Poster;

/** The launcher and the home feed. */
public class HomeTest extends BrowsingTestBase {

    private HomeActivity home() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // The launcher finishes once it has started the next screen, so after this wait next finds
        // that screen.
        waitFor(load::isFinishing);
        HomeActivity home = next(load, HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.recycler_view_home_fragment);
        // More than one item means the feed has rows beyond its first.
        waitFor(() -> feed.getAdapter().getItemCount() > 1);
        return show(home, 5000);
    }

    @Test
    public void launchStoresTheConfigAndOpensHome() {
        home();
        assertEquals("ADMOB", prefs.getString("NATIVE_TYPE"));
        assertEquals("2", prefs.getString("NATIVE_LINES"));
        // UPDATE is stored as an int, unlike the string keys above.
        assertEquals(2, prefs.getInt("UPDATE"));
    }

    @Test
    public void launchFromAPosterNotificationOpensItsPage() {
        // The launch receives a notification's id, type and source; tapping poster 15 in ListsTest
        // opens SerieActivity too, hence the series page here.
        Intent intent = new Intent().putExtra("id", 15).putExtra("type", "poster").putExtra("from", "notification");
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        waitFor(load::isFinishing);
        Intent started = shadowOf(load).getNextStartedActivity();
        assertEquals(SerieActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(15, ((Poster) started.getParcelableExtra("poster")).getId());
        // The source extra is passed on to the page.
        assertEquals("notification", started.getStringExtra("from"));
    }

    @Test
    public void launchRetriesWhenTheServerDoesNotAnswer() throws Exception {
        serverDown();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        View error = load.findViewById(R.id.linear_layout_layout_error);
        // While no server answers, the launcher shows its own retry view and does not finish.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        serverUp();
        load.findViewById(R.id.button_try_again).performClick();
        waitFor(load::isFinishing);
        next(load, HomeActivity.class);
    }

    @Test
    public void homeShowsTheRowsTheServerSends() {
        HomeActivity home = home();
        RecyclerView feed = home.findViewById(R.id.recycler_view_home_fragment);
        // 12 rows, positions 0 to 11; rows 1 to 11 are checked below.
        assertEquals(12, feed.getAdapter().getItemCount());

        View slides = row(home, feed, 1);
        ViewPager pager = slides.findViewById(R.id.view_pager_slide);
        // Six slides, and one indicator child per slide.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((ViewGroup) slides.findViewById(R.id.view_pager_indicator)).getChildCount());
        pager.getChildAt(0).findViewById(R.id.card_view_item_slide_one).performClick();
        Intent slide = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("Le Dernier Rivage", ((Poster) slide.getParcelableExtra("poster")).getTitle());

        // containsAll, not equality: the actors row may hold more texts than these.
        assertTrue(texts(row(home, feed, 2)).containsAll(Arrays.asList("Acteurs", "Aline Mbuyi", "David Lunda")));
        List<String> top = texts(row(home, feed, 3));
        // The first seven texts: the section's title, its more link, then the first poster's texts
        // in layout order.
        assertEquals(Arrays.asList("Les mieux notés", "Voir plus", "Film", "HD", "8.2", "VF", "Nuit d'Étoiles"), top.subList(0, 7));
        String[] titles = {"Les populaires", "Ma liste", "Action", "Comédie", "Drame", "Science-fiction", "Animation", "Documentaire"};
        // Rows 4 + 0 up to 4 + 7, that is 4 to 11, the last of the 12; only each row's first text,
        // its title, is compared.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], texts(row(home, feed, 4 + i)).get(0));
        }
    }

    @Test
    public void sectionsWithoutARowOfTheirOwnShowAnEmptyRow() {
        HomeActivity home = home();
        // One section parsed from JSON with a single empty channel, and two built with view types
        // 5 and 6.
        List<HomeData> sections = Arrays.asList(new Gson().fromJson("{\"channels\":[{}]}", HomeData.class),
                new HomeData().setViewType(5), new HomeData().setViewType(6));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(new HomeAdapter(sections, home));
        laidOut(list);
        // Each of the three sections yields a laid-out row; none is skipped.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void theSlidesStopTurningWhenHomeIsClosed() {
        // HomeActivity is built directly here, so the config the launcher would store is written
        // first.
        storeConfig();
        // Threads alive before the screen opens, such as timers left by earlier tests in this JVM,
        // are kept out of the count below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView feed = controller.get().findViewById(R.id.recycler_view_home_fragment);
        waitFor(() -> feed.getAdapter().getItemCount() > 1);
        // Binding the slides row starts the timer; java.util.Timer names its threads "Timer-" plus
        // a number.
        row(controller.get(), feed, 1);
        Set<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toSet());
        assertEquals(1, timers.size());
        // The wait below ends only once every such thread has ended, so closing the screen must
        // cancel the timer.
        controller.pause().stop().destroy();
        waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void eachSectionOpensItsScreen() {
        HomeActivity home = home();
        RecyclerView feed = home.findViewById(R.id.recycler_view_home_fragment);

        // Rows by position: 2 actors, 3 best rated, 4 popular, 5 my list, 6 Action.
        row(home, feed, 2).findViewById(R.id.text_view_item_actors_more).performClick();
        next(home, ActorsActivity.class);
        row(home, feed, 3).findViewById(R.id.text_view_item_genre_title).performClick();
        // The best-rated row's title opens with order rating; the popular row's more link opens
        // TopActivity with order views.
        assertEquals("rating", shadowOf(home).getNextStartedActivity().getStringExtra("order"));
        row(home, feed, 4).findViewById(R.id.text_view_item_genre_more).performClick();
        Intent views = shadowOf(home).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), views.getComponent().getClassName());
        assertEquals("views", views.getStringExtra("order"));
        row(home, feed, 5).findViewById(R.id.text_view_item_genre_title).performClick();
        assertEquals(MyListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(home, feed, 6).findViewById(R.id.text_view_item_genre_more).performClick();
        GenreActivity genre = next(home, GenreActivity.class);
        // The genre screen takes its title from the section.
        assertEquals("Action", genre.getSupportActionBar().getTitle());
    }

    @Test
    public void homeRefreshShowsTheRetryWhenTheServerDoesNotAnswer() throws Exception {
        HomeActivity home = home();
        RecyclerView feed = home.findViewById(R.id.recycler_view_home_fragment);
        View error = home.findViewById(R.id.linear_layout_page_error_home_fragment);
        // Stopped after home has loaded, so only the pull's request meets no server.
        serverDown();
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout_home_fragment));
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // GONE, not just covered: the feed leaves the layout while the retry shows.
        assertEquals(View.GONE, feed.getVisibility());
        serverUp();
        error.findViewById(R.id.button_try_again).performClick();
        waitFor(() -> feed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        // After the retry, row 1's first text is the first slide's title, the poster the slide tap
        // opened in homeShowsTheRowsTheServerSends.
        assertEquals("Le Dernier Rivage", texts(row(home, feed, 1)).get(0));
    }
}
