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

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet, int i) {
        // The same attribute set serves as both the view and the time bar attributes.
        this(context, attributeSet, i, attributeSet);
    }

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet, int i, AttributeSet timebarAttrs) {
        this(context, attributeSet, i, timebarAttrs, 0);
    }

    public CustomDefaultTimeBar(Context context, AttributeSet attributeSet, int i, AttributeSet timebarAttrs, int i2) {
        super(context, attributeSet, i, timebarAttrs, i2);

        try {
            // Reads the superclass's private field "seekBounds" by reflection; if that fails, seekBounds
            // stays null and every touch goes straight to the superclass.
            Field seekBoundsRect = com.google.android.exoplayer2.ui.DefaultTimeBar.class.getDeclaredField("seekBounds");
            seekBoundsRect.setAccessible(true);
            seekBounds = (Rect) seekBoundsRect.get(this);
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
                    Method v_method = com.google.android.exoplayer2.ui.DefaultTimeBar.class.getDeclaredMethod("startScrubbing", long.class);
                    v_method.setAccessible(true);
                    v_method.invoke(this, 0L);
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
