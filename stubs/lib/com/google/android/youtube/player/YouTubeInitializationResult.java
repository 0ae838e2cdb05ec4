/* Stand-in for the YouTube Android Player API's reasons an initialization fails. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
