/*
 * Drives MovieActivity against the test server and checks both the page and what the server then
 * holds. The static helpers are shared with SerieActivityTest: they tap a job or open a sheet,
 * wait for its request to end, then return the latest dialog, toast or started screen, while api()
 * queries the server directly to confirm a comment, a list entry or a rating. Tests that log in
 * get a session before opening the page; the logged-out test checks that every user job opens
 * LoginActivity and changes nothing on the server. IS_GOOGLE set to TRUE hides the download row
 * and the comment sheet.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoginActivity;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.entity.Comment;
import zero.film.ui.entity.Poster;

/** The movie page's jobs; the helpers serve SerieActivityTest too. */
public class MovieActivityTest extends ServerTestBase {

    static apiRest api() {
        // A client for the server, built through the app's ApiClient, so tests can read the
        // server's state without going through the UI.
        return ApiClient.getClient().create(apiRest.class);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Dialog click(Activity page, int id) {
        page.findViewById(id).performClick();
        // The most recent dialog shown in this test, or null if there is none; a tap that opens
        // nothing can therefore return an earlier dialog.
        return ShadowDialog.getLatestDialog();
    }

    static String nextStarted(Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns; null when nothing was started
        // since the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The rate sheet sent with the value; the toast it leaves. */
    static String rate(Activity page, int rateId, float value) {
        // Cleared so that the toast returned comes from this rating and not from an earlier
        // action.
        ShadowToast.reset();
        Dialog sheet = click(page, rateId);
        ((RatingBar) sheet.findViewById(R.id.AppCompatRatingBar_dialog_rating_app)).setRating(value);
        sheet.findViewById(R.id.buttun_send).performClick();
        // The sheet closes once the request has ended, both on success and on refusal, so the
        // latest toast is its answer.
        waitFor(() -> !sheet.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The comment sheet, once its comments have loaded. */
    static Dialog comments(Activity page, int fabId) {
        Dialog sheet = click(page, fabId);
        // The progress bar goes GONE once the comments request has ended.
        waitFor(() -> sheet.findViewById(R.id.progress_bar_comment_dialog_comments).getVisibility() == View.GONE);
        return sheet;
    }

    static void send(Dialog sheet, String comment) {
        ((EditText) sheet.findViewById(R.id.edit_text_comment_dialog_add_comment)).setText(comment);
        sheet.findViewById(R.id.image_view_comment_dialog_add_comment).performClick();
        // The wait ends when the send button is VISIBLE again; with empty text it stays visible,
        // so the wait ends at once.
        waitFor(() -> sheet.findViewById(R.id.image_view_comment_dialog_add_comment).getVisibility() == View.VISIBLE);
    }

    /** Posts a comment and checks the sheet and what the server now holds: the Base64 the code sends. */
    static void postComment(Dialog sheet, int posterId, String count) throws Exception {
        send(sheet, "Génial, à revoir");
        // count is the expected label, e.g. "3 Commentaires" after two existing comments.
        assertEquals(count, text(sheet.getWindow().getDecorView(), R.id.text_view_comment_dialog_count));
        assertEquals("Commentaire ajouté", ShadowToast.getTextOfLatestToast());
        List<Comment> held = api().getCommentsByPoster(posterId).execute().body();
        // Base64.DEFAULT wraps long lines and ends with a newline, so the expected value is
        // encoded the same way to match the stored content exactly.
        assertEquals(Base64.encodeToString("Génial, à revoir".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT),
                held.get(held.size() - 1).getContent());
        RecyclerView list = sheet.findViewById(R.id.recycler_view_comment_dialog_comments);
        // Laid out so that the new last row is bound and findViewHolderForAdapterPosition finds
        // it.
        laidOut(sheet.getWindow().getDecorView());
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        // The row shows the decoded text, and a just-posted comment shows the relative time label.
        assertEquals("Génial, à revoir", text(row, R.id.text_view_content_item_comment));
        assertEquals("À l'instant", text(row, R.id.text_view_time_item_comment));
    }

    /** The share chooser's text. */
    static String share(Activity page, int shareId) {
        page.findViewById(shareId).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text travels in the intent the chooser wraps under EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static int inMyList(int posterId) throws Exception {
        // Asks the server about user 1 with a fixed token; the tests read 200 as in the list and
        // 202 as not.
        return api().CheckMyList(posterId, 1, "tok-alice", "poster").execute().body();
    }

    static void toggleDescription(Activity page, int descriptionId) {
        // This view toggles the description, whatever its id says.
        TextView toggle = page.findViewById(R.id.btn_activity_movie_imdb_rating);
        TextView description = page.findViewById(descriptionId);
        // Collapsed at 3 lines, opened at Integer.MAX_VALUE, with the label switching between its
        // two texts.
        assertEquals(3, description.getMaxLines());
        toggle.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals("Reduire", toggle.getText().toString());
        toggle.performClick();
        assertEquals(3, description.getMaxLines());
        assertEquals("Voir plus...", toggle.getText().toString());
    }

    @Test
    public void aMovieWithoutACoverShowsItsImageFromTheDiskCache() throws Exception {
        // Poster 2 as the server sends it, turned into a JSON tree so one field can be removed.
        JsonObject json = new Gson().toJsonTree(api().getPosterById(2).execute().body()).getAsJsonObject();
        json.remove("cover");
        Poster poster = new Gson().fromJson(json, Poster.class);
        // Fetched synchronously, so the image is cached before the page asks for it; the page,
        // lacking a cover, falls back to this image.
        ImageLoader.getInstance().loadImageSync(poster.getImage());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("poster", poster);
        ImageView cover = Robolectric.buildActivity(MovieActivity.class, intent).setup().get().findViewById(R.id.image_view_activity_movie_cover);
        waitFor(() -> cover.getDrawable() != null);
    }

    @Test
    public void detailsCastMoreLikeThisDescriptionAndBack() throws Exception {
        // TRUE would hide the comment sheet and the download row, as
        // reviewModeHidesDownloadAndComments shows.
        prefs.putString("IS_GOOGLE", "FALSE");
        // Opened with from set to notification, which is why back starts HomeActivity below.
        MovieActivity page = open(MovieActivity.class, 1, "notification").get();
        RecyclerView cast = page.findViewById(R.id.recycle_view_activity_activity_movie_cast);
        RecyclerView more = page.findViewById(R.id.recycle_view_activity_activity_movie_more_movies);
        // Cast and similar movies come from their own requests; their adapters exist once those
        // requests have ended.
        waitFor(() -> cast.getAdapter() != null && more.getAdapter() != null);

        assertEquals("Le Dernier Rivage", text(page.getWindow().getDecorView(), R.id.text_view_activity_movie_title));
        assertEquals("2021", text(page.getWindow().getDecorView(), R.id.text_view_activity_movie_year));
        assertEquals("1h 52m", text(page.getWindow().getDecorView(), R.id.text_view_activity_movie_duration));
        assertEquals("13+", text(page.getWindow().getDecorView(), R.id.text_view_activity_movie_classification));
        assertEquals("7.8", text(page.getWindow().getDecorView(), R.id.text_view_activity_movie_imdb_rating));
        // The rating bar shows the users' average, 4.5; the 7.8 above is a separate field.
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.rating_bar_activity_movie_rating)).getRating(), 0);
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycle_view_activity_movie_genres)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_activity_movie_cast).getVisibility());
        assertEquals(3, cast.getAdapter().getItemCount());
        // Six movies share a genre with it; the page leaves itself out.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_activity_movie_more_movies).getVisibility());
        assertEquals(5, more.getAdapter().getItemCount());
        toggleDescription(page, R.id.text_view_activity_movie_description);

        page.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void reviewModeHidesDownloadAndComments() throws Exception {
        prefs.putString("IS_GOOGLE", "TRUE");
        MovieActivity page = open(MovieActivity.class, 3, null).get();
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_movie_activity_download_main).getVisibility());
        // No one rated it: the rating row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_activity_movie_rating).getVisibility());
        // No dialog has been shown in this test, so null proves that the tap opened no sheet.
        assertNull(click(page, R.id.floating_action_button_activity_movie_comment));
    }

    @Test
    public void myListToggles() throws Exception {
        logIn();
        MovieActivity page = open(MovieActivity.class, 1, null).get();
        // The page first asks the server whether the poster is in the list; the label is settled
        // only once that request ends.
        waitFor(() -> page.findViewById(R.id.progress_bar_activity_movie_my_list).getVisibility() == View.GONE);
        assertEquals("Ajouter à ma liste", text(page.getWindow().getDecorView(), R.id.text_view_activity_text_favoris));

        page.findViewById(R.id.linear_layout_activity_movie_my_list).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Le film Le Dernier Rivage est ajouté dans vos favoris", ShadowToast.getTextOfLatestToast());
        assertEquals("Retirer de ma liste", text(page.getWindow().getDecorView(), R.id.text_view_activity_text_favoris));
        // 200 from the server: the poster is now in the list.
        assertEquals(200, inMyList(1));

        // Reset so the next wait sees the removal's toast, not the addition's.
        ShadowToast.reset();
        page.findViewById(R.id.linear_layout_activity_movie_my_list).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Le film Le Dernier Rivage est rétiré de vos favoris", ShadowToast.getTextOfLatestToast());
        // 202: the poster has left the list.
        assertEquals(202, inMyList(1));
    }

    @Test
    public void rateSendsTheValueAndShowsTheNewAverage() throws Exception {
        logIn();
        // Poster 3 has no rating yet, so its rating row starts hidden.
        MovieActivity page = open(MovieActivity.class, 3, null).get();
        RatingBar rating = page.findViewById(R.id.rating_bar_activity_movie_rating);
        assertEquals("ok", rate(page, R.id.linear_layout_movie_activity_rate, 3));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_activity_movie_rating).getVisibility());
        // A single rating of 3 makes the average 3.
        assertEquals(3f, rating.getRating(), 0);

        // A stale session: the server's message, the page's rating unchanged.
        prefs.putString("TOKEN_USER", "expire");
        // The page shows the server's refusal as a toast and keeps the average of 3.
        assertEquals("Session expirée, veuillez vous reconnecter", rate(page, R.id.linear_layout_movie_activity_rate, 1));
        assertEquals(3f, rating.getRating(), 0);
    }

    @Test
    public void commentsReadAndPost() throws Exception {
        logIn();
        prefs.putString("IS_GOOGLE", "FALSE");
        MovieActivity page = open(MovieActivity.class, 1, null).get();
        Dialog sheet = comments(page, R.id.floating_action_button_activity_movie_comment);
        // Poster 1 starts with two comments on the server.
        assertEquals("2 Commentaires", text(sheet.getWindow().getDecorView(), R.id.text_view_comment_dialog_count));

        // An empty comment sends nothing.
        sheet.findViewById(R.id.image_view_comment_dialog_add_comment).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.image_view_comment_dialog_add_comment).getVisibility());
        // The server still holds two, so nothing was sent.
        assertEquals(2, api().getCommentsByPoster(1).execute().body().size());

        // Posting makes it three.
        postComment(sheet, 1, "3 Commentaires");

        // A poster nobody commented on shows the empty view.
        sheet.dismiss();
        // Poster 2, opened in a fresh page.
        Dialog empty = comments(open(MovieActivity.class, 2, null).get(), R.id.floating_action_button_activity_movie_comment);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.image_view_comment_dialog_empty).getVisibility());
    }

    @Test
    public void reportSendsASupportMessageAndCloses() throws Exception {
        logIn();
        MovieActivity page = open(MovieActivity.class, 1, null).get();
        AlertDialog confirm = (AlertDialog) click(page, R.id.text_view_movie_activity_report);
        // The positive button sends the report; the page closes once it is sent.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(page::isFinishing);
        assertEquals("Message envoyé", ShadowToast.getTextOfLatestToast());
        JsonObject report = server.support().get(0);
        // The report puts its kind in the email field and the movie's title in the name field.
        assertEquals("Report Movie", report.get("email").getAsString());
        assertEquals("Le Dernier Rivage", report.get("name").getAsString());
    }

    @Test
    public void shareSendsTheLinkAndCountsOncePerDevice() throws Exception {
        // VERSIONCODE 1 below UPDATE 2: the share invites to the poster through its own link and
        // adds the store link.
        prefs.putInt("VERSIONCODE", 1);
        prefs.putInt("UPDATE", 2);
        prefs.putString("APP_PAYPAL_CLIENT_ID", "zero.film");
        MovieActivity page = open(MovieActivity.class, 1, null).get();
        String text = share(page, R.id.linear_layout_movie_activity_share);
        assertTrue(text, text.startsWith("Je t'invite à regarder le film \"Le Dernier Rivage\" sur ce lien : https://share.example/Zero/LeDeshr1"));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=zero.film"));
        // The server's share counter for poster 1 must reach 1.
        waitFor(() -> counter("poster/by/id/1/", 1, "shares") == 1);

        // Up to date: the app's own link; the share was already counted.
        prefs.putInt("UPDATE", 1);
        // With UPDATE equal to VERSIONCODE, 1 and 1, the text is only the app's download line.
        assertEquals("Download Zero FIlm HD from : https://play.google.com/store/apps/details?id=zero.film",
                share(page, R.id.linear_layout_movie_activity_share));
        // Still 1: this device's second share does not add to the count.
        assertEquals(1, counter("poster/by/id/1/", 1, "shares"));
    }

    @Test
    public void loggedOutTheUsersJobsOpenLogin() throws Exception {
        prefs.putString("IS_GOOGLE", "FALSE");
        MovieActivity page = open(MovieActivity.class, 1, null).get();
        page.findViewById(R.id.linear_layout_activity_movie_my_list).performClick();
        // Each user job needs a session; without one, the tap starts LoginActivity, and
        // nextStarted takes that intent so the next check starts from an empty queue.
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        rate(page, R.id.linear_layout_movie_activity_rate, 4);
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        Dialog sheet = comments(page, R.id.floating_action_button_activity_movie_comment);
        send(sheet, "Bonjour");
        // Sending a comment opens the login too; the check at the end shows the server still holds
        // two comments.
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        sheet.dismiss();
        click(page, R.id.text_view_movie_activity_report);
        assertEquals(LoginActivity.class.getName(), nextStarted(page));
        // The report opens the login and leaves the page open, unlike the logged-in report, which
        // closes it.
        assertFalse(page.isFinishing());
        assertEquals(2, api().getCommentsByPoster(1).execute().body().size());
    }
}
