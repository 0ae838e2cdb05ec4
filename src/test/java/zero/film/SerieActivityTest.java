/*
 * Drives the series page for poster 15 against the fresh test server that each test gets. Each
 * test sets its preferences, and logs in where needed, before open() builds the page, because the
 * page reads them while it starts. Most tests then waitFor the server's answers to arrive on the
 * main looper and lay the page out before reading rows. The tests cover the page's details and
 * watched marks, review mode, the user's list, rating, comments and sharing. They also check that
 * a logged-out user is sent to LoginActivity.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zero.film.MovieActivityTest.api;
import static zero.film.MovieActivityTest.comments;
import static zero.film.MovieActivityTest.inMyList;
import static zero.film.MovieActivityTest.nextStarted;
import static zero.film.MovieActivityTest.rate;
import static zero.film.MovieActivityTest.text;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoginActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.entity.Episode;

/** The series page's jobs (the helpers are MovieActivityTest's). */
public class SerieActivityTest extends ServerTestBase {

    /**
     * Checks the row count first, then each bound row's title, with " vu" appended when its
     * watched point is VISIBLE. For example, "Épisode 2 vu" means that only the second row shows
     * the point. Rows must already be laid out, or their view holders are null.
     */
    private static void assertEpisodes(RecyclerView grid, String... titleAndMark) {
        assertEquals(titleAndMark.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < titleAndMark.length; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            boolean watched = item.findViewById(R.id.text_view_item_episode_point).getVisibility() == View.VISIBLE;
            assertEquals(titleAndMark[i], text(item, R.id.text_view_item_episode_title) + (watched ? " vu" : ""));
        }
    }

    @Test
    public void detailsCastSeasonsWithTheWatchedMarkAndBack() throws Exception {
        // "FALSE" is the full mode; the review-mode test below sets "TRUE" and expects the seasons
        // and download views gone.
        prefs.putString("IS_GOOGLE", "FALSE");
        // Watched as the page keeps it: the episode itself, in Hawk's list.
        List<Episode> watched = new ArrayList<>();
        // Stores the second episode of the first season exactly as the API returns it, so only
        // that row should carry the mark checked below.
        watched.add(api().getSeasonsBySerie(15).execute().body().get(0).getEpisodes().get(1));
        Hawk.put("episodes_watched", watched);

        // Opened with from set to "notification"; the end of this test expects back to start
        // HomeActivity in that case.
        SerieActivity page = open(SerieActivity.class, 15, "notification").get();
        Spinner seasons = page.findViewById(R.id.spinner_activity_serie_season_list);
        RecyclerView cast = page.findViewById(R.id.recycle_view_activity_activity_serie_cast);
        // Both adapters are set only after the page's server calls return, so the looper is pumped
        // until they exist.
        waitFor(() -> seasons.getAdapter() != null && cast.getAdapter() != null);
        laidOut(page.getWindow().getDecorView());

        assertEquals("Les Ombres de Kinshasa", text(page.getWindow().getDecorView(), R.id.text_view_activity_serie_title));
        assertEquals("16+", text(page.getWindow().getDecorView(), R.id.text_view_activity_serie_classification));
        assertEquals(4f, ((RatingBar) page.findViewById(R.id.rating_bar_activity_serie_rating)).getRating(), 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_activity_serie_cast).getVisibility());
        assertEquals(2, cast.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_epi).getVisibility());

        assertEquals(2, seasons.getAdapter().getCount());
        assertEquals("Saison 2", seasons.getAdapter().getItem(1));
        RecyclerView episodes = page.findViewById(R.id.recycle_view_activity_activity_serie_episodes);
        assertEpisodes(episodes, "Épisode 1", "Épisode 2 vu");
        // Selecting index 1 ("Saison 2") swaps the grid's episodes; the page is laid out again so
        // that the new rows bind, and neither of them is marked, because the watched episode
        // belongs to season 1.
        seasons.setSelection(1);
        laidOut(page.getWindow().getDecorView());
        assertEpisodes(episodes, "Épisode 1", "Épisode 2");

        MovieActivityTest.toggleDescription(page, R.id.text_view_activity_serie_description);
        page.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(page));
    }

    @Test
    public void reviewModeHidesSeasonsAndComments() throws Exception {
        prefs.putString("IS_GOOGLE", "TRUE");
        SerieActivity page = open(SerieActivity.class, 15, null).get();
        waitFor(() -> true);
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_activity_serie_seasons).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.download_epi).getVisibility());
        assertNull(MovieActivityTest.click(page, R.id.floating_action_button_activity_serie_comment));
    }

    @Test
    public void myListToggles() throws Exception {
        logIn();
        SerieActivity page = open(SerieActivity.class, 15, null).get();
        // The progress bar hides once the page has asked the server whether the series is in the
        // list; it already is on the server, hence the "Retirer" label.
        waitFor(() -> page.findViewById(R.id.progress_bar_activity_serie_my_list).getVisibility() == View.GONE);
        assertEquals("Retirer de ma liste", text(page.getWindow().getDecorView(), R.id.text_view_activity_text_favoris));

        page.findViewById(R.id.linear_layout_activity_serie_my_list).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("La série Les Ombres de Kinshasa est rétirée de vos favoris", ShadowToast.getTextOfLatestToast());
        assertEquals("Ajouter à ma liste", text(page.getWindow().getDecorView(), R.id.text_view_activity_text_favoris));
        // After removal the test expects inMyList to give 202, and 200 once the series is added
        // back.
        assertEquals(202, inMyList(15));

        // Clearing the toast lets the wait below see only the toast from the second click, not the
        // first one that is still recorded.
        ShadowToast.reset();
        page.findViewById(R.id.linear_layout_activity_serie_my_list).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("La série Les Ombres de Kinshasa est ajoutée dans vos favoris", ShadowToast.getTextOfLatestToast());
        assertEquals(200, inMyList(15));
    }

    @Test
    public void rateCommentAndShare() throws Exception {
        logIn();
        prefs.putString("IS_GOOGLE", "FALSE");
        prefs.putInt("UPDATE", 2);
        SerieActivity page = open(SerieActivity.class, 15, null).get();

        // After the 5-star rating the bar is expected to show 4.5, where the first test read 4
        // before any rating.
        assertEquals("Merci pour votre note", rate(page, R.id.linear_layout_serie_activity_rate, 5));
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.rating_bar_activity_serie_rating)).getRating(), 0);

        Dialog sheet = comments(page, R.id.floating_action_button_activity_serie_comment);
        // The server starts with one comment; postComment expects the count label to read "2
        // Commentaires" afterwards.
        assertEquals("1 Commentaires", text(sheet.getWindow().getDecorView(), R.id.text_view_comment_dialog_count));
        MovieActivityTest.postComment(sheet, 15, "2 Commentaires");
        sheet.dismiss();

        String text = MovieActivityTest.share(page, R.id.linear_layout_serie_activity_share);
        assertTrue(text, text.startsWith("Je t'invite à regarder la série \"Les Ombres de Kinshasa\" sur ce lien : https://share.example/Zero/LesOmbrshrf"));
        // The poster path returns a single object, so counter reads its "shares" key directly; the
        // share call is asynchronous, hence the wait.
        waitFor(() -> counter("poster/by/id/15/", 15, "shares") == 1);
    }

    @Test
    public void loggedOutTheUsersJobsOpenLogin() throws Exception {
        prefs.putString("IS_GOOGLE", "FALSE");
        SerieActivity page = open(SerieActivity.class, 15, null).get();
        page.findViewById(R.id.linear_layout_activity_serie_my_list).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        rate(page, R.id.linear_layout_serie_activity_rate, 4);
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        MovieActivityTest.send(comments(page, R.id.floating_action_button_activity_serie_comment), "Bonjour");
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        assertEquals(1, api().getCommentsByPoster(15).execute().body().size());
    }
}
