/* Stand-in for the YouTube Android Player API's player, with the call the app makes. */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Loads the video and plays it. */
    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
