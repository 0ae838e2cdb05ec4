/*
 * Covers the poster grids outside home: SearchActivity and TopActivity built from an intent extra,
 * GenreActivity from a Genre, MyListActivity from the logged-in user, and PosterAdapter's tap,
 * long press and rebinding. Every test stores the launcher's config first and opens its screen
 * directly, and grid waits for a first item and lays out 5000 tall before titles are read.
 * Server-side effects such as a removal are checked by opening the screen again, which fetches the
 * list anew.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zero.film.ui.activities.GenreActivity;
import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoginActivity;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.activities.MyListActivity;
import zero.film.ui.activities.SearchActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.Adapters.PosterAdapter;
import zero.film.ui.activities.TopActivity;
import zero.film.ui.entity.Genre;
import zero.film.ui.entity.Poster;

/** Search, the top lists, a genre's posters, my list, and what a poster of these grids does. */
public class ListsTest extends BrowsingTestBase {

    @Before
    public void launched() {
        // Screens here are opened without LoadActivity, so the keys it would store go in before
        // each test.
        storeConfig();
    }

    private static SearchActivity search(String query) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("query", query)).setup().get();
    }

    private static TopActivity top(String order) {
        return Robolectric.buildActivity(TopActivity.class, new Intent().putExtra("order", order)).setup().get();
    }

    /** The grid of the screen once loaded, laid out. */
    private static RecyclerView grid(Activity activity, int id) {
        RecyclerView grid = activity.findViewById(id);
        // Waits only for a first item, so it does not suit an empty result; a test that expects
        // more items waits for the exact count itself.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        show(activity, 5000);
        return grid;
    }

    @Test
    public void searchShowsTheResultsOrTheEmptyState() {
        SearchActivity found = search("nuit d'étoiles");
        // The query has a straight apostrophe and the expected title a curly one, so the screen
        // changes that character in the title, while the result's title keeps the straight one.
        assertEquals("Résultats pour : nuit d’étoiles", ((Toolbar) found.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = grid(found, R.id.recycler_view_activity_search);
        assertEquals(Arrays.asList("Nuit d'Étoiles"), titles(grid));
        assertEquals("Film", ((TextView) grid.getChildAt(0).findViewById(R.id.text_view_item_poster_type)).getText());

        SearchActivity none = search("introuvable");
        View empty = none.findViewById(R.id.relative_layout_no_found);
        // No results: the empty view shows, repeating the query, and the grid goes GONE.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("introuvable", ((TextView) none.findViewById(R.id.text_view_empty_list)).getText());
        assertEquals(View.GONE, none.findViewById(R.id.recycler_view_activity_search).getVisibility());
    }

    @Test
    public void topListsByViewsWithPagesAndByRating() {
        TopActivity views = top("views");
        assertEquals("Les populaires", views.getSupportActionBar().getTitle());
        RecyclerView grid = grid(views, R.id.recycler_view_activity_top);
        assertEquals(Arrays.asList("Les Ombres de Kinshasa", "Nuit d'Étoiles", "Rires en Famille"), titles(grid).subList(0, 3));
        // 14 items on the first page; type 5 at position 6 fits one ad after six posters with no
        // full-width first item, unlike the movies grid, whose ads sit at 7 and 14.
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(5, grid.getAdapter().getItemViewType(6));
        // At 600 tall the grid scrolls; reaching its end appends a page, 14 to 21, and a pull from
        // the top reloads only the first page, back to 14.
        show(views, 600);
        grid.scrollBy(0, 5000);
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        grid.scrollToPosition(0);
        show(views, 600);
        pull((SwipeRefreshLayout) views.findViewById(R.id.swipe_refresh_layout_list_top_search));
        waitFor(() -> grid.getAdapter().getItemCount() == 14);

        TopActivity rating = top("rating");
        assertEquals("Les mieux notés", rating.getSupportActionBar().getTitle());
        // A second activity on order rating: its title and first poster differ from the views
        // order.
        assertEquals("Nuit d'Étoiles", titles(grid(rating, R.id.recycler_view_activity_top)).get(0));
    }

    @Test
    public void genreShowsItsPostersAndFromANotificationGoesBackHome() {
        Genre action = new Genre();
        action.setId(1);
        action.setTitle("Action");
        GenreActivity genre = Robolectric.buildActivity(GenreActivity.class,
                new Intent().putExtra("genre", action).putExtra("from", "notification")).setup().get();
        assertEquals("Action", genre.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Les Ombres de Kinshasa", "Le Dernier Rivage", "Silence Rouge", "Altitude Zéro", "Course Folle"),
                titles(grid(genre, R.id.recycler_view_activity_top)));
        // Opened from a notification, back starts HomeActivity instead of only closing the screen.
        genre.onBackPressed();
        next(genre, HomeActivity.class);
    }

    @Test
    public void myListShowsTheUsersPostersAndRemovesOne() {
        // MyListActivity needs a logged-in user; without one it finishes, as
        // myListLoggedOutOpensTheLogin shows.
        logIn();
        MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
        RecyclerView grid = grid(list, R.id.recycler_view_my_list_activity);
        assertEquals(Arrays.asList("Les Ombres de Kinshasa", "Rires en Famille"), titles(grid));
        grid.getChildAt(0).findViewById(R.id.image_view_item_poster_delete).performClick();
        // The toast marks the end of the removal request.
        waitFor(() -> "retiré de vos favoris !".equals(ShadowToast.getTextOfLatestToast()));
        // Laid out again, the grid holds one poster; the new activity below fetches the list
        // again, so it shows what the server kept.
        assertEquals(Arrays.asList("Rires en Famille"), titles(show(list, 5000).findViewById(R.id.recycler_view_my_list_activity)));

        MyListActivity again = Robolectric.buildActivity(MyListActivity.class).setup().get();
        assertEquals(Arrays.asList("Rires en Famille"), titles(grid(again, R.id.recycler_view_my_list_activity)));
    }

    @Test
    public void myListLoggedOutOpensTheLogin() {
        MyListActivity list = Robolectric.buildActivity(MyListActivity.class).setup().get();
        // Checked right after setup, with no wait: the screen finishes and starts the login while
        // it is created.
        assertTrue(list.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPosterTapOpensItsPageAndALongPressCopiesItsLink() {
        TopActivity top = top("views");
        RecyclerView grid = grid(top, R.id.recycler_view_activity_top);
        // Child 0 is poster 15, so the tap opens SerieActivity with that poster; child 1 opens
        // MovieActivity.
        grid.getChildAt(0).findViewById(R.id.image_view_item_poster_image).performClick();
        Intent serie = shadowOf(top).getNextStartedActivity();
        assertEquals(SerieActivity.class.getName(), serie.getComponent().getClassName());
        assertEquals(15, ((Poster) serie.getParcelableExtra("poster")).getId());
        grid.getChildAt(1).findViewById(R.id.image_view_item_poster_image).performClick();
        assertEquals(MovieActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        // performLongClick returns true only if a listener handled the press.
        assertTrue(grid.getChildAt(1).findViewById(R.id.image_view_item_poster_image).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) top.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the title, a line break, a space, then the poster's share link.
        assertEquals("Nuit d'Étoiles\n https://media.example/share/Nuitshr6", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(top.getString(R.string.lien_media), ShadowToast.getTextOfLatestToast());
        // The two taps' intents were taken above, so null shows that the long press started no
        // screen.
        assertEquals(null, shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void aRecycledPosterRowShowsOnlyWhatItsPosterHas() {
        TopActivity top = top("views");
        Gson gson = new Gson();
        List<Poster> posters = Arrays.asList(
                gson.fromJson("{\"id\":1,\"type\":\"movie\",\"title\":\"Noté\",\"label\":\"HD\",\"sublabel\":\"VF\",\"imdb\":\"7.8\",\"year\":\"2021\"}", Poster.class),
                gson.fromJson("{\"id\":2,\"type\":\"movie\",\"title\":\"Sans note\",\"year\":\"2024\"}", Poster.class));
        PosterAdapter adapter = new PosterAdapter(false, posters, top);
        // One holder, bound to a fully filled poster, then to one with only a title and a year,
        // then back again, as scrolling recycles rows.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(top), 1);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // texts skips views that are not VISIBLE, so this passes only if the second bind hides the
        // badge and rating views left with poster 1's values.
        assertEquals(Arrays.asList("Sans note", "2024"), texts(row.itemView));
        adapter.bindViewHolder(row, 0);
        // Rebinding to the full poster must show those views again, in layout order.
        assertEquals(Arrays.asList("HD", "7.8", "VF", "Noté", "2021"), texts(row.itemView));
    }

    @Test
    public void listsShowTheRetryAndReloadWhenTheServerAnswersAgain() throws Exception {
        // retried stops the server before each screen opens, so each of the three starts with a
        // failed load.
        retried(() -> top("rating"), R.id.recycler_view_activity_top);
        SearchActivity search = retried(() -> search("rires"), R.id.recycler_view_activity_search);
        // After its retry, the search is pulled to refresh; the loading view going GONE marks the
        // end of that reload.
        pull((SwipeRefreshLayout) search.findViewById(R.id.swipe_refresh_layout_list_search_search));
        waitFor(() -> search.findViewById(R.id.linear_layout_load_search_activity).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Rires en Famille"), titles(show(search, 5000).findViewById(R.id.recycler_view_activity_search)));
        // My list needs a user, so logIn comes before its retry.
        logIn();
        retried(() -> Robolectric.buildActivity(MyListActivity.class).setup().get(), R.id.recycler_view_my_list_activity);
    }
}
