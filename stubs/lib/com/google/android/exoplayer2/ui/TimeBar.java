/*
 * Stand-in for ExoPlayer's TimeBar interface (ExoPlayer is not served here): only the scrub listener
 * that DefaultTimeBar calls while the user drags it.
 */
package com.google.android.exoplayer2.ui;

/**
 * Only the scrub listener here; ExoPlayer's TimeBar also declares position, duration and listener
 * methods.
 */
public interface TimeBar {

    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
