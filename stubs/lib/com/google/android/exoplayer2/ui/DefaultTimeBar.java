/*
 * Stand-in for ExoPlayer's time bar (ExoPlayer is not served here), with what the app's subclass
 * and its player use: the constructor, touch handling, the private seek bounds and startScrubbing
 * that the subclass reaches by reflection, the position and duration it shows, and the scrub
 * listeners. A touch inside the seek bounds starts scrubbing, a move scrubs to the touched time,
 * lifting it stops there (a cancel gives up). Drawn as a bar, its played part lit.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DefaultTimeBar extends View implements TimeBar {
    private final Rect seekBounds = new Rect();
    private final Paint paint = new Paint();
    private final List<OnScrubListener> listeners = new ArrayList<>();
    private boolean scrubbing;
    private long scrubPosition;
    private long position;
    private long duration;

    /**
     * timebarAttrs and the style arguments are not read here, unlike ExoPlayer, which styles the
     * bar from timebarAttrs.
     */
    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet timebarAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Here the whole padded view is the seek area, unlike ExoPlayer, which sizes it from its
        // touch target height.
        seekBounds.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = seekBounds.centerY();
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(seekBounds.left, y - 4, seekBounds.right, y + 4, paint);
        paint.setColor(0xFFFFFFFF);
        long shown = scrubbing ? scrubPosition : position;
        float played = duration > 0 ? seekBounds.width() * Math.min(1f, (float) shown / duration) : 0;
        canvas.drawRect(seekBounds.left, y - 4, seekBounds.left + played, y + 4, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Here a touch scrubs even while the duration is zero or unset, unlike ExoPlayer, which
        // ignores touches until the duration is positive.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (seekBounds.contains((int) event.getX(), (int) event.getY())) {
                    startScrubbing(positionAt(event.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    scrubPosition = positionAt(event.getX());
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    stopScrubbing(event.getAction() == MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
        }
        return false;
    }

    /** The time under x, from the seek bounds and the duration. */
    private long positionAt(float x) {
        if (duration <= 0 || seekBounds.width() <= 0) {
            return 0;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - seekBounds.left) / seekBounds.width()));
        return (long) (fraction * duration);
    }

    private void startScrubbing(long scrubPosition) {
        this.scrubPosition = scrubPosition;
        scrubbing = true;
        setPressed(true);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnScrubListener listener : listeners) {
            listener.onScrubStart(this, scrubPosition);
        }
    }

    private void stopScrubbing(boolean canceled) {
        scrubbing = false;
        setPressed(false);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (!canceled) {
            position = scrubPosition;
        }
        invalidate();
        for (OnScrubListener listener : listeners) {
            listener.onScrubStop(this, scrubPosition, canceled);
        }
    }
}
