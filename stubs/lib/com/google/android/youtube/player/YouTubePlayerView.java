/*
 * Stand-in for the YouTube Android Player API's player view (no YouTube app here). Initializing
 * succeeds at once and hands a player that keeps the video it was given; getVideoId is the
 * stand-in's own, for tests.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    private String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof YouTubeBaseActivity)) {
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity which extends YouTubeBaseActivity as its context.");
        }
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Only a null or empty key fails here, at once; the YouTube API reports asynchronously and
        // has other failure reasons.
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        // This player only records the id; the YouTube API's player also loads and plays it.
        listener.onInitializationSuccess(this, id -> videoId = id, false);
    }

    /** The video the player was given, or null. */
    public String getVideoId() {
        return videoId;
    }
}
