/*
 * Plays a video from the intent in a VideoView with its own play/pause button, spinner and time
 * bar. onCreate wires the listeners and starts loading last. The prepared listener hides the
 * spinner and starts playback, and an error closes the screen with a toast. A self-repeating
 * Runnable on the main Handler pushes duration and position into the time bar between onResume and
 * onPause, and a finished scrub seeks the video.
 */
package zero.film.dtpv;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.TimeBar;

import zero.film.R;
import zero.film.ui.entity.Poster;

/**
 * Plays the "url" extra in a VideoView under the title of the "poster" extra and, for an episode,
 * its "saison" and "episode". CustomDefaultTimeBar follows the video and seeks it when scrubbed.
 */
public class PlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private CustomDefaultTimeBar timeBar;
    private ImageView playPauseButton;
    private ProgressBar progressBar;

    /**
     * new Handler() binds to the looper of the thread creating the activity, the main thread, so
     * progressUpdater touches views on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Moves the time bar with the video every half second while the screen is shown.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // This runs from onResume even before the video is prepared, when VideoView reports a
            // duration of -1 and a position of 0.
            timeBar.setDuration(videoView.getDuration());
            timeBar.setPosition(videoView.getCurrentPosition());
            // Re-posting itself is what keeps the loop going; removeCallbacks in onPause is the
            // only thing that stops it.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        videoView = findViewById(R.id.video_view_activity_player);
        timeBar = findViewById(R.id.time_bar_activity_player);
        playPauseButton = findViewById(R.id.image_view_activity_player_play_pause);
        progressBar = findViewById(R.id.progress_bar_activity_player);
        TextView titleText = findViewById(R.id.text_view_activity_player_title);
        TextView episodeText = findViewById(R.id.text_view_activity_player_episode);

        Poster poster = getIntent().getParcelableExtra("poster");
        // The "poster" extra must be set, since getTitle is called on it directly.
        titleText.setText(poster.getTitle());
        // A movie comes with an empty "saison" and "episode"; only an episode shows them.
        String episode = getIntent().getStringExtra("episode");
        if (episode != null && !episode.isEmpty()) {
            // For example, saison "Saison 1" and episode "Episode 3" show as "Saison 1 : Episode
            // 3".
            episodeText.setText(getIntent().getStringExtra("saison") + " : " + episode);
            episodeText.setVisibility(View.VISIBLE);
        }

        // Playback starts only once the source is ready, so the button is refreshed here and shows
        // pause.
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            videoView.start();
            showPlayPause();
        });
        // At the end isPlaying is false, so the button goes back to play.
        videoView.setOnCompletionListener(mp -> showPlayPause());
        // Returning true keeps VideoView's own dialog away: the user goes back to pick another source.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, getString(R.string.error_ocurr), Toast.LENGTH_LONG).show();
            finish();
            return true;
        });

        // showPlayPause runs after the state change so the icon matches the new state.
        playPauseButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            showPlayPause();
        });

        timeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar bar, long position) {
            }

            @Override
            public void onScrubMove(TimeBar bar, long position) {
            }

            @Override
            public void onScrubStop(TimeBar bar, long position, boolean canceled) {
                if (!canceled) {
                    // VideoView.seekTo takes int milliseconds, hence the cast of the time bar's
                    // long position; a canceled scrub leaves playback where it was.
                    videoView.seekTo((int) position);
                }
            }
        });

        // Loading starts only after every listener is attached, so the prepared and error
        // callbacks have a listener whenever they fire.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
    }

    /**
     * The button shows what a tap does: pause while playing, play otherwise.
     */
    private void showPlayPause() {
        playPauseButton.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, this keeps the updater running only while the screen is in the
        // foreground.
        handler.post(progressUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, the updater would keep re-posting itself after the screen is left.
        handler.removeCallbacks(progressUpdater);
    }
}
