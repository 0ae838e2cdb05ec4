/*
 * Plays, downloads and casts episodes from the series page in full mode. Each test checks which
 * activity a tap starts, with which media URL from the test server, and that the server's
 * per-episode view or download counters rise. Every test starts from fullMode: the page for poster
 * 15 is built and its season spinner bound. Then episode() selects a season, lays the page out and
 * returns a view of one grid row, and play() taps that episode and a row of the sources dialog.
 * IronSource fill switches make ads fail to show or load; each one is restored in a finally block,
 * so later tests get filled ads again.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zero.film.cast.ExpandedControlsActivity;
import zero.film.dtpv.PlayerActivity;
import zero.film.ui.activities.EmbedActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.activities.YoutubeActivity;

/** A series' page (Les Ombres de Kinshasa): an episode's play, download and cast; the trailer. */
public class SeriePlayTest extends PlayTestBase {
    /**
     * The list of an episode's sources, in the dialog that tapping the episode's title opens.
     */
    private static final int SOURCES = R.id.recycle_view_activity_dialog_sources;
    /**
     * The controller is kept so that a test can pause and resume the page, rerunning its onPause
     * and onResume.
     */
    private ActivityController<SerieActivity> page;
    private SerieActivity serie;

    @Before
    public void fullMode() throws Exception {
        prefs.putString("IS_GOOGLE", "FALSE");
        page = open(SerieActivity.class, 15, null);
        serie = page.get();
        // The spinner's adapter is set once the seasons arrive from the server; episode() depends
        // on it being there.
        waitFor(() -> ((Spinner) serie.findViewById(R.id.spinner_activity_serie_season_list)).getAdapter() != null);
    }

    /** The episode at the position in the grid of the season chosen. */
    private View episode(int season, int position, int viewId) {
        ((Spinner) serie.findViewById(R.id.spinner_activity_serie_season_list)).setSelection(season);
        // Laid out once after the new selection and again so that the grid binds the rows of the
        // season now shown; an unbound row would give a null view holder.
        laidOut(serie.getWindow().getDecorView());
        RecyclerView grid = laidOut(serie.getWindow().getDecorView()).findViewById(R.id.recycle_view_activity_activity_serie_episodes);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /**
     * Season and position pick the grid row, and source is the row index in the sources dialog.
     */
    private void play(int season, int position, int source) {
        episode(season, position, R.id.text_view_item_episode_title).performClick();
        row(SOURCES, source, R.id.relative_play).performClick();
    }

    @Test
    public void playsAnEpisodeInThePlayerAndMarksItWatched() throws Exception {
        String root = server.root();
        assertEquals(View.GONE, episode(0, 0, R.id.text_view_item_episode_point).getVisibility());

        play(0, 0, 0);
        // peek leaves the intent queued, so next() below still finds and builds PlayerActivity
        // from it.
        Intent intent = shadowOf(serie).peekNextStartedActivity();
        assertEquals(101L, intent.getLongExtra("episodeId", 0));
        PlayerActivity player = next(serie, PlayerActivity.class);
        assertEquals(root + "media/ombres-s1e1.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view_activity_player)).getVideoURIString());
        assertEquals("Les Ombres de Kinshasa", text(player, R.id.text_view_activity_player_title));
        assertEquals("Saison 1 : Épisode 1", text(player, R.id.text_view_activity_player_episode));
        assertEquals(View.VISIBLE, episode(0, 0, R.id.text_view_item_episode_point).getVisibility());
        assertEquals(View.GONE, episode(0, 1, R.id.text_view_item_episode_point).getVisibility());
        // counter scans the seasons of series 15 for the episode with id 101, because that path
        // returns an array.
        waitFor(() -> counter("season/by/serie/15/", 101, "views") == 41);

        play(0, 0, 1);
        // The quality list must read "720p,360p"; picking index 0 plays the 720 file.
        choose("720p,360p", 0);
        player = next(serie, PlayerActivity.class);
        assertEquals(root + "media/ombres11-720.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view_activity_player)).getVideoURIString());

        // an episode's lone source that has no external flag plays in the player
        serie = open(SerieActivity.class, 16, null).get();
        waitFor(() -> ((Spinner) serie.findViewById(R.id.spinner_activity_serie_season_list)).getAdapter() != null);
        episode(0, 0, R.id.text_view_item_episode_title).performClick();
        player = next(serie, PlayerActivity.class);
        assertEquals(root + "media/colocs-s1e1.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view_activity_player)).getVideoURIString());
    }

    /**
     * With interstitial fill off, both plays must still reach the player: the first before the
     * pause and resume, the second after.
     */
    @Test
    public void playsAnEpisodeWhenNoInterstitialShowsOrLoads() throws Exception {
        IronSource.setInterstitialFill(false);
        try {
            // the ad loaded with the page fails to show, then none loads
            play(0, 0, 0);
            next(serie, PlayerActivity.class);
            page.pause().resume();
            play(0, 0, 0);
            next(serie, PlayerActivity.class);
        } finally {
            IronSource.setInterstitialFill(true);
        }
    }

    /**
     * The rewarded-video fill is turned off before the resume, so the ad that the notification row
     * asks for never loads; the two plays must still open the player.
     */
    @Test
    public void theNotificationRowsRewardedAdThatFailsToLoadHoldsUpNoEpisode() throws Exception {
        prefs.putInt("VERSIONCODE", 1);
        prefs.putInt("UPDATE", 2);
        IronSource.setRewardedVideoFill(false);
        try {
            page.pause().resume();
            serie.findViewById(R.id.linear_layout_activity_serie_notification).performClick();
            // the first play takes the loaded interstitial, the second waits for one to load
            play(0, 0, 0);
            next(serie, PlayerActivity.class);
            play(0, 0, 0);
            next(serie, PlayerActivity.class);
        } finally {
            IronSource.setRewardedVideoFill(true);
        }
    }

    @Test
    public void playsOtherLinksInTheEmbedPlayerAndTheTrailerInReviewMode() throws Exception {
        // Season 2 (index 1), first episode, source 0 is a page link: it opens EmbedActivity on
        // that page, and episode 201's views counter reaches 11.
        play(1, 0, 0);
        EmbedActivity embed = next(serie, EmbedActivity.class);
        assertEquals(server.root() + "page/embed-ombres21.html", shadowOf((WebView) embed.findViewById(R.id.web_view_embed)).getLastLoadedUrl());
        waitFor(() -> counter("season/by/serie/15/", 201, "views") == 11);

        // A second page is opened in review mode, where the play button starts the trailer's
        // YouTube activity with its video id.
        prefs.putString("IS_GOOGLE", "TRUE");
        SerieActivity review = open(SerieActivity.class, 15, null).get();
        review.findViewById(R.id.floating_action_button_activity_serie_play).performClick();
        YoutubeActivity trailer = next(review, YoutubeActivity.class);
        assertEquals("ombres15", ((YouTubePlayerView) trailer.findViewById(R.id.youtube_view)).getVideoId());

        // back on the first page (the others took the ad listeners), an episode still plays, and
        // its view is counted after another episode's
        prefs.putString("IS_GOOGLE", "FALSE");
        page.pause().resume();
        play(0, 0, 0);
        next(serie, PlayerActivity.class);
        // The count is 41 again, as in the first test, because every test gets a new server with
        // fresh counters.
        waitFor(() -> counter("season/by/serie/15/", 101, "views") == 41);
    }

    @Test
    public void downloadsAnEpisodeAfterTheRewardedAdInTheDownloaderApp() throws Exception {
        // A long press opens the download dialog; row 1 is a source that needs a rewarded ad
        // before it opens the downloader.
        episode(0, 0, R.id.text_view_item_episode_title).performLongClick();
        row(R.id.recycle_view_activity_dialog_download, 1, R.id.relative_download).performClick();
        dialog().findViewById(R.id.relative_layout_watch_ads).performClick();
        // get removes the intent from the queue, so the later checks see only intents started
        // after this one.
        Intent intent = shadowOf(serie).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The view intent is aimed at the downloader app's package, with the media URL as data and
        // the poster and episode details as extras.
        assertEquals("com.beedown.id", intent.getPackage());
        assertEquals(server.root() + "media/ombres-s1e1-vostfr.mp4", intent.getDataString());
        assertEquals("video/*", intent.getType());
        assertEquals("Les Ombres de Kinshasa", intent.getStringExtra("title"));
        assertEquals("serie", intent.getStringExtra("type"));
        assertEquals(15, intent.getIntExtra("posterId", 0));
        assertEquals("Saison 1", intent.getStringExtra("saison"));
        assertEquals("Épisode 1", intent.getStringExtra("episode"));
        assertEquals(101, intent.getIntExtra("episodeId", 0));
        waitFor(() -> counter("season/by/serie/15/", 101, "downloads") == 1);

        // an allowed host's single link, once the next rewarded video has loaded
        episode(0, 1, R.id.text_view_item_episode_title).performLongClick();
        // Episode 102's single link goes straight to the ad prompt, whose button appears only once
        // the next rewarded video has loaded.
        waitFor(() -> dialog().findViewById(R.id.relative_layout_watch_ads) != null);
        dialog().findViewById(R.id.relative_layout_watch_ads).performClick();
        intent = shadowOf(serie).getNextStartedActivity();
        assertEquals(server.root() + "media/ombres12-720.mp4", intent.getDataString());
        assertEquals(102, intent.getIntExtra("episodeId", 0));
        waitFor(() -> counter("season/by/serie/15/", 102, "downloads") == 1);

        // that reward spent, a rewarded ad that fails to load unlocks nothing
        IronSource.setRewardedVideoFill(false);
        try {
            episode(0, 0, R.id.text_view_item_episode_title).performLongClick();
            row(R.id.recycle_view_activity_dialog_download, 1, R.id.relative_download).performClick();
            dialog().findViewById(R.id.relative_layout_watch_ads).performClick();
            // With the reward used and no ad loading, nothing is started.
            assertNull(shadowOf(serie).getNextStartedActivity());
        } finally {
            IronSource.setRewardedVideoFill(true);
        }
    }

    @Test
    public void castsAnEpisodeToTheConnectedDeviceAndOpensTheExpandedControls() throws Exception {
        // Starts a session on the shared cast context; while it is connected, a play sends media
        // to it and closes the sources dialog instead of opening the player.
        CastSession session = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().startSession("salon");

        play(0, 0, 0);
        assertFalse(dialog().isShowing());
        assertEquals(server.root() + "media/ombres-s1e1.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
        // A direct source shows only the series title in the expanded controls; the quality-chosen
        // source at the end shows the title, season and episode.
        assertEquals("Les Ombres de Kinshasa", next(serie, ExpandedControlsActivity.class).getStatusTextView().getText().toString());

        play(0, 0, 1);
        choose("720p,360p", 0);
        assertEquals(server.root() + "media/ombres11-720.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertEquals("Les Ombres de Kinshasa : Saison 1 : Épisode 1", next(serie, ExpandedControlsActivity.class).getStatusTextView().getText().toString());
    }
}
