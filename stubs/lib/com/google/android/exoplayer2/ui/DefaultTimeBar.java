/*
 * Stand-in for ExoPlayer's time bar (ExoPlayer is not served here), with what the app's subclass
 * uses: the constructor, touch handling, and the private seek bounds and startScrubbing that it
 * reaches by reflection. A touch inside the seek bounds starts scrubbing; lifting it stops.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DefaultTimeBar extends View {
    private final Rect seekBounds = new Rect();
    private boolean scrubbing;
    private long scrubPosition;

    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet timebarAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        seekBounds.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (seekBounds.contains((int) event.getX(), (int) event.getY())) {
                    startScrubbing(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return scrubbing;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    stopScrubbing();
                    return true;
                }
                break;
        }
        return false;
    }

    private void startScrubbing(long scrubPosition) {
        this.scrubPosition = scrubPosition;
        scrubbing = true;
        setPressed(true);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void stopScrubbing() {
        scrubbing = false;
        setPressed(false);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
