package zero.film.dtpv;

import android.content.res.Resources;

/**
 * Helpers of the player's views.
 */
public class Utils {

    /**
     * Pixels for a size in dp, at the screen's density (no Context needed).
     */
    public static int dpToPx(int dp) {
        // Example: at density 2.625, 10 dp is 26.25, which rounds to 26 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
