/*
 * Drives the movies and series grids of one HomeActivity: tab builds the activity once with the
 * stored config and afterwards only switches its ViewPager, so later calls in a test work on the
 * same screen. Each step changes something (a filter pick, a scroll, a pull, a retry) and then
 * waits for an adapter count or for the shown titles before checking them. A layout at 5000 makes
 * every row bind, while one at 600 gives a grid that scrolls, which paging and pulling need.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import zero.film.ui.activities.HomeActivity;

/** The movies and series grids, pages of the home screen. */
public class GridsTest extends BrowsingTestBase {
    /**
     * Built by the first tab call; serverDown must come before that call for the first loads to
     * fail.
     */
    private HomeActivity home;

    /** The home screen with the tab at the page shown. */
    private RecyclerView tab(int page, int grid) {
        if (home == null) {
            storeConfig();
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        }
        ((ViewPager) home.findViewById(R.id.view_pager_home_activity)).setCurrentItem(page);
        return home.findViewById(grid);
    }

    /** The user picks the item in the spinner of the filter card. */
    private void pick(int spinner, int position) {
        ((Spinner) home.findViewById(spinner)).setSelection(position);
        // A Spinner reports setSelection to its listener during layout, so this layout pass is
        // what applies the pick.
        show(home, 5000);
    }

    private void loaded(RecyclerView grid, int count) {
        // Waits for the exact count, then lays out so the new rows are bound before titles reads
        // them.
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        show(home, 5000);
    }

    /** Waits, laying the screen out each time, until the grid shows these titles. */
    private void shows(RecyclerView grid, String... titles) {
        waitFor(() -> {
            // Rows change only in a layout pass, so each poll lays out again before comparing; the
            // titles must match exactly, order included.
            show(home, 5000);
            return titles(grid).equals(Arrays.asList(titles));
        });
    }

    @Test
    public void moviesPageRefreshFilterAndSort() {
        RecyclerView grid = tab(1, R.id.recycler_view_movies_fragment);
        Spinner genres = home.findViewById(R.id.spinner_fragement_movies_genre_list);
        // The genre spinner is filled by its own request; until it has an adapter, there is
        // nothing to pick.
        waitFor(() -> grid.getAdapter().getItemCount() > 1 && genres.getAdapter() != null);
        loaded(grid, 15);
        assertEquals(Arrays.asList("Bientôt Disponible", "Le Dernier Rivage", "Petit Robot"), titles(grid).subList(0, 3));
        // NATIVE_LINES 2 on a phone: an ad after every 6 posters, past the full-width first item.
        assertEquals(5, grid.getAdapter().getItemViewType(7));
        assertEquals(5, grid.getAdapter().getItemViewType(14));

        // At 600 tall the grid can scroll; scrolling 5000 down reaches its end and the next page
        // is appended, taking the count from 15 to 17.
        show(home, 600);
        grid.scrollBy(0, 5000);
        loaded(grid, 17);
        // Positions 12 and 13 are in titles' list, which skips rows without a title view, so they
        // need not match adapter positions.
        assertEquals(Arrays.asList("Zénith", "Contes d'Afrique"), titles(grid).subList(12, 14));
        // Back at the top and laid out again, canChildScrollUp is false, as pull requires; the
        // refresh reloads only the first page, back to 15.
        grid.scrollToPosition(0);
        show(home, 600);
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout_movies_fragment));
        loaded(grid, 15);

        // Opens the filter card that holds the genre and order spinners.
        home.findViewById(R.id.relative_layout_movies_fragement_filtres_button).performClick();
        pick(R.id.spinner_fragement_movies_genre_list, 6);
        // Genre index 6 leaves 3 items, two of which carry titles.
        loaded(grid, 3);
        assertEquals(Arrays.asList("Le Fleuve", "Planète Bleue"), titles(grid));
        pick(R.id.spinner_fragement_movies_orders_list, 2);
        // Order index 2 reverses those two titles.
        shows(grid, "Planète Bleue", "Le Fleuve");
    }

    @Test
    public void seriesFilterAndSort() {
        RecyclerView grid = tab(2, R.id.recycler_view_series_fragment);
        Spinner genres = home.findViewById(R.id.spinner_fragement_series_genre_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 1 && genres.getAdapter() != null);
        // Five items but four titles: one item carries no poster title.
        loaded(grid, 5);
        assertEquals(Arrays.asList("Les Petits Génies", "Les Ombres de Kinshasa", "Colocs", "Galaxie 9"), titles(grid));
        home.findViewById(R.id.relative_layout_series_fragement_filtres_button).performClick();
        pick(R.id.spinner_fragement_series_orders_list, 2);
        // Order 2 reorders the four; genre 2 then narrows the grid to two items and a single
        // title.
        shows(grid, "Les Ombres de Kinshasa", "Galaxie 9", "Colocs", "Les Petits Génies");
        pick(R.id.spinner_fragement_series_genre_list, 2);
        loaded(grid, 2);
        assertEquals(Arrays.asList("Colocs"), titles(grid));
    }

    /** Sorts the grid by IMDb and picks the genre while the sorted page still loads: only the genre's posters show. */
    private void pickedWhileLoading(RecyclerView grid, int filters, int orders, int genres, int genre, String... titles) {
        Spinner genreList = home.findViewById(genres);
        waitFor(() -> grid.getAdapter().getItemCount() > 1 && genreList.getAdapter() != null);
        home.findViewById(filters).performClick();
        // Both picks land in one layout pass, so the first pick's page still loads when the second is made.
        ((Spinner) home.findViewById(orders)).setSelection(2);
        genreList.setSelection(genre);
        // Waits 500 ms of wall time so a late answer for the first pick has time to arrive and be
        // applied; if it were, its posters would show in the check below.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        shows(grid, titles);
    }

    @Test
    public void aFilterPickedWhileAPageLoadsShowsOnlyItsOwnPosters() {
        // Series first, then movies, on the same HomeActivity, since tab reuses it.
        pickedWhileLoading(tab(2, R.id.recycler_view_series_fragment), R.id.relative_layout_series_fragement_filtres_button,
                R.id.spinner_fragement_series_orders_list, R.id.spinner_fragement_series_genre_list, 2, "Colocs");
        pickedWhileLoading(tab(1, R.id.recycler_view_movies_fragment), R.id.relative_layout_movies_fragement_filtres_button,
                R.id.spinner_fragement_movies_orders_list, R.id.spinner_fragement_movies_genre_list, 6, "Planète Bleue", "Le Fleuve");
    }

    @Test
    public void gridsShowTheRetryAndReloadWhenTheServerAnswersAgain() throws Exception {
        // Called before the first tab call, so both fragments' first loads meet no server.
        serverDown();
        RecyclerView movies = tab(1, R.id.recycler_view_movies_fragment);
        RecyclerView series = tab(2, R.id.recycler_view_series_fragment);
        View moviesError = home.findViewById(R.id.linear_layout_page_error_movies_fragment);
        View seriesError = home.findViewById(R.id.linear_layout_page_error_series_fragment);
        waitFor(() -> moviesError.getVisibility() == View.VISIBLE && seriesError.getVisibility() == View.VISIBLE);
        assertFalse(movies.isShown());
        serverUp();
        // Each grid has its own retry; both need a tap, and the counts then match a normal first
        // load, 15 and 5.
        moviesError.findViewById(R.id.button_try_again).performClick();
        seriesError.findViewById(R.id.button_try_again).performClick();
        loaded(movies, 15);
        loaded(series, 5);
        assertEquals(View.GONE, moviesError.getVisibility());
        assertTrue(movies.isShown());
        assertTrue(series.isShown());
    }
}
