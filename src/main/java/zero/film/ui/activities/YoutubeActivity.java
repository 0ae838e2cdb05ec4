package zero.film.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import zero.film.R;
import zero.film.config.ApiKeys;

/**
 * Shows an interstitial ad first, then plays the YouTube video given by the "url" extra. The
 * player is set up only once the ad closes, fails to show or fails to load while awaited.
 */
public class YoutubeActivity extends YouTubeBaseActivity {
    private YouTubePlayerView youtubePlayerView;
    YouTubePlayer.OnInitializedListener playerListener;
    private String videoUrl;
    private ProgressBar progressBar;
    private FloatingActionButton closeButton;

    /**
     * True while waiting for an interstitial to load so it can be shown as soon as it is ready.
     */
    private boolean pendingShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        youtubePlayerView = findViewById(R.id.youtube_view);
        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.youtube_close);

        setupInterstitialListener();

        videoUrl = getIntent().getStringExtra("url");
        progressBar.setVisibility(View.VISIBLE);

        // If an ad is already loaded it is shown at once. Otherwise the ready callback shows it.
        if (IronSource.isInterstitialReady()){
            IronSource.showInterstitial();
        }else{
            pendingShow = true;
            setupInterstitialListener();
        }
        // When no ad was ready, this load is what triggers onInterstitialAdReady. In the ready
        // branch it requests the following ad.
        IronSource.loadInterstitial();
    }

    private void setupInterstitialListener() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * This method is called when interstitial ad is opened
             */
            @Override
            public void onInterstitialAdOpened() {

            }

            /**
             * This method is invoked when the interstitial ad closed and the user goes back to the
             * application screen.
             */
            @Override
            public void onInterstitialAdClosed() {
                // The video starts only after the ad closes, so it never plays behind the ad. The
                // progress bar covers the wait until then.
                progressBar.setVisibility(View.GONE);

                playerListener = new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // Only a fresh initialization is given the video; a restored player keeps
                        // its earlier state.
                        if(!wasRestored) {
                            player.loadVideo(videoUrl);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                };

                youtubePlayerView.initialize(ApiKeys.apiKey, playerListener);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YoutubeActivity.this.onBackPressed();
                    }
                });
            }

            /**
             * This method is invoked when the interstitial ad was loaded successfully.
             */
            @Override
            public void onInterstitialAdReady() {
                // Cleared after showing so a later ready event does not show a second ad on this
                // screen.
                if (pendingShow){
                    IronSource.showInterstitial();
                    pendingShow = false;
                }
            }

            /**
             * Invoked when the ad fails to load.
             *
             * @param error - An object which represents the reason of loading failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {

                // A failed load of the awaited ad falls back to starting the player straight away,
                // as after a closed ad. The follow-up load after a shown ad changes nothing.
                if (!pendingShow) {
                    return;
                }
                pendingShow = false;
                progressBar.setVisibility(View.GONE);

                playerListener = new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        if(!wasRestored) {
                            player.loadVideo(videoUrl);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                };

                youtubePlayerView.initialize(ApiKeys.apiKey, playerListener);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YoutubeActivity.this.onBackPressed();
                    }
                });
            }

            /**
             * Invoked when the interstitial ad fails to show.
             *
             * @param error - An object which represents the reason of showing failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // No ad comes on screen: the player starts as after a closed ad.
                onInterstitialAdClosed();
            }

            /**
             * Invoked right before the Interstitial screen is about to open
             */
            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            /**
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the ad SDK in step with this activity's lifecycle.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

}
