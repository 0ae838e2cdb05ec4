/*
 * Stand-in for the Google Cast framework's expanded controller: a screen with the status text
 * (the title of the media playing on the device) and the seek bar.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class ExpandedControllerActivity extends AppCompatActivity {
    private TextView statusTextView;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusTextView = new TextView(this);
        seekBar = new SeekBar(this);
        layout.addView(statusTextView);
        layout.addView(seekBar);
        setContentView(layout);

        // The title is read once, on creation, and the seek bar is bound to nothing, while the
        // Cast framework's expanded controller keeps its views following the session's playback.
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        MediaInfo mediaInfo = session == null ? null : session.getRemoteMediaClient().getMediaInfo();
        if (mediaInfo != null && mediaInfo.getMetadata() != null) {
            statusTextView.setText(mediaInfo.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getStatusTextView() {
        return statusTextView;
    }
}
