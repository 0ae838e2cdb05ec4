/*
 * Expanded Cast controller screen. After the base activity creates its views, it tints the seek
 * bar and status text with app colours. It also inflates a menu whose route item becomes a Cast
 * button.
 */
package zero.film.cast;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;

import zero.film.R;

public class ExpandedControlsActivity extends com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity {

    // Tints the seek bar and the controller's text with the app colors
    private void applyCustomColors() {

        ControlsColors controlsColors = new ControlsColors.Builder()
                .setProgressColor(getResources().getColor(R.color.yellow))
                .setThumbColor(getResources().getColor(R.color.white))
                .setTextColor(getResources().getColor(R.color.yellow))
                .build();

        // Each colour is applied only when nonzero, so a colour of 0 leaves the default look in
        // place.
        if (controlsColors != null) {
            if (controlsColors.getProgressColor() != 0) {
                // SRC_ATOP paints the colour only over the drawable's existing pixels, keeping its
                // shape.
                getSeekBar().getProgressDrawable().setColorFilter(controlsColors.getProgressColor(), PorterDuff.Mode.SRC_ATOP);
            }
            if (controlsColors.getThumbColor() != 0) {
                getSeekBar().getThumb().setColorFilter(controlsColors.getThumbColor(), PorterDuff.Mode.SRC_ATOP);
            }
            if (controlsColors.getTextColor() != 0) {
                getStatusTextView().setTextColor(controlsColors.getTextColor());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the base activity is set up before getSeekBar() and
        // getStatusTextView() are used.
        applyCustomColors();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // The expanded_controller menu must contain media_route_menu_item for this binding to find
        // it.
        com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        // Returning true makes the inflated menu show.
        return true;
    }
}
