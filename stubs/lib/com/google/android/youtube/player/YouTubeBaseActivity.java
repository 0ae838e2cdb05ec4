/* Stand-in for the YouTube Android Player API's base activity, the only host a YouTubePlayerView accepts. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
