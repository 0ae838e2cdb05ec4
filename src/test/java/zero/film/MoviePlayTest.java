/*
 * Drives a movie page end to end against the test server: each test opens a MovieActivity for a
 * poster id, taps the play button or a row of the sources dialog, and checks which activity starts
 * next and what it loads, whether the local player, the embed web view, the trailer player, the
 * downloader app or a cast session. The helpers open, next, row, dialog, choose, counter and
 * waitFor come from PlayTestBase, and play chains the two taps that every source choice needs. The
 * IronSource fill flags are static, so each test that turns one off restores it in a finally
 * block.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import zero.film.cast.ExpandedControlsActivity;
import zero.film.dtpv.PlayerActivity;
import zero.film.ui.activities.EmbedActivity;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.activities.YoutubeActivity;

/** A movie's page (Le Dernier Rivage): play, the link resolver, the players, download, cast. */
public class MoviePlayTest extends PlayTestBase {
    /**
     * Resource id of the RecyclerView in the sources dialog; row(SOURCES, n, ...) reaches the row
     * at index n, counted from zero.
     */
    private static final int SOURCES = R.id.recycle_view_activity_dialog_sources;

    /**
     * Runs before every test, so each page opens with IS_GOOGLE set to FALSE;
     * reviewModePlaysTheTrailerOnly overwrites it before opening its page, since the value has to
     * be in place when the page is opened.
     */
    @Before
    public void fullMode() {
        prefs.putString("IS_GOOGLE", "FALSE");
    }

    /**
     * The play button opens the sources dialog first, and the tapped row lives inside that dialog,
     * so the two clicks must come in this order.
     */
    private void play(MovieActivity movie, int source) {
        movie.findViewById(R.id.floating_action_button_activity_movie_play).performClick();
        row(SOURCES, source, R.id.relative_play).performClick();
    }

    @Test
    public void playsADirectFileAndAnAllowedHostThroughTheInterstitialInThePlayer() throws Exception {
        MovieActivity movie = open(MovieActivity.class, 1, null).get();
        String root = server.root();

        movie.findViewById(R.id.floating_action_button_activity_movie_play).performClick();
        // Poster 1 lists seven sources; the tests below use index 0 as a direct file, 1 as an
        // allowed host offering two qualities, 3 as an embed link and 4 as a YouTube source.
        assertEquals(7, ((RecyclerView) dialog().findViewById(SOURCES)).getAdapter().getItemCount());
        assertEquals("Beni", ((TextView) row(SOURCES, 1, R.id.text_view_item_source_type)).getText().toString());
        row(SOURCES, 0, R.id.relative_play).performClick();
        // Peeking leaves the started intent in place for next to consume below; a movie carries
        // empty saison and episode extras rather than none.
        Intent intent = shadowOf(movie).peekNextStartedActivity();
        assertEquals("", intent.getStringExtra("saison"));
        assertEquals("", intent.getStringExtra("episode"));
        PlayerActivity player = next(movie, PlayerActivity.class);
        assertEquals("Le Dernier Rivage", text(player, R.id.text_view_activity_player_title));
        assertEquals(View.GONE, player.findViewById(R.id.text_view_activity_player_episode).getVisibility());
        VideoView video = player.findViewById(R.id.video_view_activity_player);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(root + "media/rivage-1080.mp4", shadowVideo.getVideoURIString());
        // The view is reported to the server off the main thread, so the test polls until poster
        // 1's views counter reads 121.
        waitFor(() -> counter("poster/by/id/1/", 1, "views") == 121);

        // the player plays once prepared, and its time bar seeks where it is dragged to
        shadowVideo.setDuration(60000);
        // Preparing with a 60000 ms duration starts playback, and the half-second idle runs the
        // main looper's delayed work before the time bar is laid out and touched.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View bar = laidOut(player.getWindow().getDecorView()).findViewById(R.id.time_bar_activity_player);
        // The touch goes down 4 px inside the right end, moves to half the width and is released
        // there, so with a 60000 ms duration the seek lands near 30000 ms; the 1000 ms tolerance
        // allows for the bar's edges.
        int y = bar.getHeight() / 2, end = bar.getWidth() - 4;
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, end}, {MotionEvent.ACTION_MOVE, bar.getWidth() / 2}, {MotionEvent.ACTION_UP, bar.getWidth() / 2}}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], y, 0));
        }
        assertEquals(30000, video.getCurrentPosition(), 1000);

        // Index 1 offers 720p and 360p, and choosing index 1 picks 360p; after this second play
        // the views counter is still 121.
        play(movie, 1);
        choose("720p,360p", 1);
        player = next(movie, PlayerActivity.class);
        assertEquals(root + "media/rivage01-360.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view_activity_player)).getVideoURIString());
        assertEquals(121, counter("poster/by/id/1/", 1, "views"));

        // a lone source that has no external flag plays in the player
        MovieActivity rires = open(MovieActivity.class, 2, null).get();
        // Poster 2 has a single source, so the play button goes straight to the player without a
        // sources dialog.
        rires.findViewById(R.id.floating_action_button_activity_movie_play).performClick();
        player = next(rires, PlayerActivity.class);
        assertEquals(root + "media/rires-720.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view_activity_player)).getVideoURIString());
    }

    @Test
    public void playsTheFileAndTheTrailerWhenNoInterstitialShowsOrLoads() throws Exception {
        ActivityController<MovieActivity> page = open(MovieActivity.class, 1, null);
        MovieActivity movie = page.get();
        // With interstitial fill off, the play still goes through, both when the ad loaded with
        // the page fails to show and when no ad loads after the page resumes.
        IronSource.setInterstitialFill(false);
        try {
            // the ad loaded with the page fails to show
            play(movie, 0);
            next(movie, PlayerActivity.class);
            play(movie, 4);
            YoutubeActivity trailer = next(movie, YoutubeActivity.class);
            assertEquals("rivage01", ((YouTubePlayerView) trailer.findViewById(R.id.youtube_view)).getVideoId());

            // back on the page, no ad loads
            page.pause().resume();
            play(movie, 0);
            next(movie, PlayerActivity.class);
        } finally {
            IronSource.setInterstitialFill(true);
        }
    }

    @Test
    public void playsOtherLinksInTheEmbedPlayerAndYoutubeSourcesAsTheTrailer() throws Exception {
        ActivityController<MovieActivity> page = open(MovieActivity.class, 1, null);
        MovieActivity movie = page.get();

        // Index 3 is neither a direct file nor an allowed host, so its page loads in the embed
        // WebView.
        play(movie, 3);
        EmbedActivity embed = next(movie, EmbedActivity.class);
        assertEquals(server.root() + "page/embed-rivage.html", shadowOf((WebView) embed.findViewById(R.id.web_view_embed)).getLastLoadedUrl());

        play(movie, 4);
        YoutubeActivity trailer = next(movie, YoutubeActivity.class);
        assertEquals("rivage01", ((YouTubePlayerView) trailer.findViewById(R.id.youtube_view)).getVideoId());

        // back on the page, a file still plays after the trailer's interstitial
        page.pause().resume();
        play(movie, 0);
        next(movie, PlayerActivity.class);

        // with the embed setting, an allowed host's page opens in the embed player
        prefs.putString("EMBED", "TRUE");
        play(movie, 1);
        choose("720p,360p", 0);
        embed = next(movie, EmbedActivity.class);
        assertEquals(server.root() + "hosts/uqload/embed-rivage01.html", shadowOf((WebView) embed.findViewById(R.id.web_view_embed)).getLastLoadedUrl());
    }

    @Test
    public void reviewModePlaysTheTrailerOnly() throws Exception {
        prefs.putString("IS_GOOGLE", "TRUE");
        MovieActivity movie = open(MovieActivity.class, 1, null).get();
        // In review mode the download bar is gone, and play opens the trailer without showing a
        // sources dialog.
        assertEquals(View.GONE, movie.findViewById(R.id.linear_layout_movie_activity_download_main).getVisibility());
        movie.findViewById(R.id.floating_action_button_activity_movie_play).performClick();
        YoutubeActivity trailer = next(movie, YoutubeActivity.class);
        assertEquals("rivage01", ((YouTubePlayerView) trailer.findViewById(R.id.youtube_view)).getVideoId());
    }

    @Test
    public void resolverErrorsOnAPageWithNoLinksAndAHostThatDoesNotAnswer() throws Exception {
        // Poster 3's page yields no links, so the first attempt shows the error alert; once it is
        // dismissed, stopping the server makes the next attempt fail on the connection and show
        // the same alert.
        MovieActivity movie = open(MovieActivity.class, 3, null).get();
        movie.findViewById(R.id.floating_action_button_activity_movie_play).performClick();
        assertError();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        server.stop();
        movie.findViewById(R.id.floating_action_button_activity_movie_play).performClick();
        assertError();
    }

    @Test
    public void downloadsAfterTheRewardedAdInTheDownloaderAppOrOffersToInstallIt() throws Exception {
        ActivityController<MovieActivity> page = open(MovieActivity.class, 1, null);
        MovieActivity movie = page.get();

        // The view intent gives the downloader app the resolved 1080p file along with the title,
        // the type, a referer, the poster id and the description as extras.
        download(movie);
        Intent intent = shadowOf(movie).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.beedown.id", intent.getPackage());
        assertEquals(server.root() + "media/rivage-1080.mp4", intent.getDataString());
        assertEquals("video/*", intent.getType());
        assertEquals("Le Dernier Rivage", intent.getStringExtra("title"));
        assertEquals("movie", intent.getStringExtra("type"));
        assertEquals("https://127.0.0.1/", intent.getStringExtra("Referer"));
        assertEquals(1, intent.getIntExtra("posterId", 0));
        assertEquals("Une capitaine mène son équipage vers la dernière côte habitable.", intent.getStringExtra("description"));
        waitFor(() -> counter("poster/by/id/1/", 1, "downloads") == 1);

        // back from another page (which took the ad listeners), with no downloader app: the offer
        open(MovieActivity.class, 2, null);
        page.pause().resume();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        download(movie);
        assertEquals(movie.getString(R.string.no_beedown_desc), text(alert(), android.R.id.message));
        // The check is turned off again before the negative button is tapped, so the store intent
        // it starts is recorded; the downloads counter stays at 1 because no download started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.beedown.id", shadowOf(movie).getNextStartedActivity().getDataString());
        assertEquals(1, counter("poster/by/id/1/", 1, "downloads"));
    }

    /**
     * Opens the download dialog, picks the first quality row, then taps the watch-ads area, which
     * runs the rewarded ad that gates the download.
     */
    private static void download(MovieActivity movie) {
        movie.findViewById(R.id.linear_layout_movie_activity_download).performClick();
        row(R.id.recycle_view_activity_dialog_download, 0, R.id.relative_download).performClick();
        dialog().findViewById(R.id.relative_layout_watch_ads).performClick();
    }

    @Test
    public void aRewardedAdThatFailsToLoadFailsOnlyTheDownloadGateThatWaitsForIt() throws Exception {
        // With rewarded fill off and a serie page opened first, only the movie page that is
        // waiting gets the failure toast, and no activity starts.
        IronSource.setRewardedVideoFill(false);
        try {
            open(SerieActivity.class, 15, null);
            MovieActivity movie = open(MovieActivity.class, 1, null).get();
            download(movie);
            assertEquals(movie.getString(R.string.echec_reward), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(movie).getNextStartedActivity());

            // a reward unlocks the one download it was watched for
            IronSource.setRewardedVideoFill(true);
            download(movie);
            assertEquals("com.beedown.id", shadowOf(movie).getNextStartedActivity().getPackage());
            IronSource.setRewardedVideoFill(false);
            download(movie);
            assertNull(shadowOf(movie).getNextStartedActivity());
        } finally {
            IronSource.setRewardedVideoFill(true);
        }
    }

    @Test
    public void castsToTheConnectedDeviceAndOpensTheExpandedControls() throws Exception {
        // With a session started before the page opens, play loads the media into the remote
        // client instead of the local player, and then the expanded controls open.
        CastSession session = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().startSession("salon");
        MovieActivity movie = open(MovieActivity.class, 1, null).get();

        play(movie, 0);
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals(server.root() + "media/rivage-1080.mp4", media.getContentId());
        ExpandedControlsActivity controls = next(movie, ExpandedControlsActivity.class);
        assertEquals("Le Dernier Rivage", controls.getStatusTextView().getText().toString());

        play(movie, 1);
        choose("720p,360p", 0);
        assertEquals(server.root() + "media/rivage01-720.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
        next(movie, ExpandedControlsActivity.class);

        // the options that CastOptionsProvider gives the framework
        CastOptions options = CastContext.getSharedInstance().getCastOptions();
        assertEquals("CC1AD845", options.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());
        // Two images are added in order, and the picker returns index 0 for type 0 and index 1 for
        // type 4.
        MediaMetadata metadata = new MediaMetadata(1);
        metadata.addImage(new WebImage(Uri.parse(server.root() + "images/p1.png")));
        metadata.addImage(new WebImage(Uri.parse(server.root() + "images/p1-cover.png")));
        assertSame(metadata.getImages().get(0), options.getCastMediaOptions().getImagePicker().onPickImage(metadata, 0));
        assertSame(metadata.getImages().get(1), options.getCastMediaOptions().getImagePicker().onPickImage(metadata, 4));
    }
}
