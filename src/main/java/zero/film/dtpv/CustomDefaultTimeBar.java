package zero.film.dtpv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CustomDefaultTimeBar extends com.google.android.exoplayer2.ui.DefaultTimeBar {

    private int downX;
    private boolean isScrubbing;

    Rect seekBounds;

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The same attribute set serves as both the view and the time bar attributes.
        this(context, attributeSet, defStyleAttr, attributeSet);
    }

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet, int defStyleAttr, AttributeSet timebarAttrs) {
        this(context, attributeSet, defStyleAttr, timebarAttrs, 0);
    }

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet, int defStyleAttr, AttributeSet timebarAttrs, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, timebarAttrs, defStyleRes);

        try {
            // Reads the superclass's private field "seekBounds" by reflection; if that fails, seekBounds
            // stays null and every touch goes straight to the superclass.
            Field seekBoundsField = com.google.android.exoplayer2.ui.DefaultTimeBar.class.getDeclaredField("seekBounds");
            seekBoundsField.setAccessible(true);
            seekBounds = (Rect) seekBoundsField.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && seekBounds != null) {
            // Reset on every down so the last gesture's state can't carry over.
            isScrubbing = false;

            downX = (int) event.getX();

            // Ignore touches that start away from the right edge of the seek bounds
            if (Math.abs(seekBounds.right - downX) > Utils.dpToPx(24)) {
                return true;
            }

            // An accepted down, and every event after it, reaches the superclass.
            isScrubbing = true;

        }

        // Before scrubbing, moves within Utils.dpToPx(6) of the down point are consumed. A larger
        // move starts scrubbing even if the down was rejected, calling the superclass method "startScrubbing"
        // with 0 first.
        if (!isScrubbing && event.getAction() == MotionEvent.ACTION_MOVE && seekBounds != null) {
            if (Math.abs(((int) event.getX()) - downX) > Utils.dpToPx(6)) {
                isScrubbing = true;

                try {
                    Method startScrubbing = com.google.android.exoplayer2.ui.DefaultTimeBar.class.getDeclaredMethod("startScrubbing", long.class);
                    startScrubbing.setAccessible(true);
                    startScrubbing.invoke(this, 0L);
                } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }

            } else {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

}
