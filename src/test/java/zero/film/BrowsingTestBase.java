/*
 * Helpers the browsing tests share on top of ServerTestBase: they seed the preferences a launch
 * would write, lay a screen out so its RecyclerViews bind rows, fire a SwipeRefreshLayout's
 * refresh, swap the answering server, and read what the screen shows. show is the hinge: titles,
 * texts and row read only children that a layout pass has created, so callers lay out before
 * reading and again after data changes. retried chains serverDown, waitFor and serverUp into one
 * check that a screen fails, then recovers, and it returns the loaded activity.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import zero.film.config.ApiConfig;
import zero.film.stub.ApiServer;

/**
 * What the browsing tests share: the config the launcher stores, laying a screen out, pulling a list
 * down, a server that stops answering.
 */
public abstract class BrowsingTestBase extends ServerTestBase {

    /** The keys LoadActivity stores from the seed's config. */
    protected void storeConfig() {
        // Tests that open a screen directly, without LoadActivity, call this before building the
        // activity so the screen finds these keys.
        prefs.putString("IS_GOOGLE", "FALSE");
        prefs.putString("NATIVE_TYPE", "ADMOB");
        prefs.putString("NATIVE_LINES", "2");
    }

    /** Lays the activity out on a phone screen of the given height, so that lists bind their rows. */
    protected static <T extends Activity> T show(T activity, int height) {
        // Idling first runs the callbacks already posted to the main thread, such as adapter
        // updates, so the layout below sees current data.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The width is fixed at 1080 and the height is exact: a tall value like 5000 binds every
        // row of a short list, while 600 leaves a list that can scroll.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        return activity;
    }

    /** The user pulls the list down from its top: the layout lets the pull start only if its list can't scroll up. */
    protected static void pull(SwipeRefreshLayout layout) {
        // Mirrors the real gesture's precondition, so a test that left the list scrolled down
        // fails here instead of refreshing anyway.
        assertFalse("the list still scrolls up: the pull can't start", layout.canChildScrollUp());
        try {
            // The listener is private, so it is read by reflection and called directly; if the
            // library renames the field, the test fails with the AssertionError below.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The server stops answering. */
    protected void serverDown() {
        server.stop();
    }

    /** A server answers again (a new one, where the API setting now points). */
    protected void serverUp() throws Exception {
        server = ApiServer.start();
        // The stopped server's address no longer answers, so requests made from now on must go to
        // the new one; call this before tapping a retry.
        ApiConfig.baseUrl = server.baseUrl();
    }

    /**
     * Opens the screen while the server does not answer, checks that it shows its retry and not its
     * list, then retries once a server answers: the list shows again and the retry goes.
     */
    protected <T extends Activity> T retried(Supplier<T> open, int list) throws Exception {
        serverDown();
        T activity = open.get();
        View error = activity.findViewById(R.id.linear_layout_layout_error);
        RecyclerView grid = activity.findViewById(list);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // isShown also checks ancestors, so the grid counts as hidden when any container around it
        // is hidden.
        assertFalse(grid.isShown());
        // The server must answer before the tap, or the retry fails again.
        serverUp();
        error.findViewById(R.id.button_try_again).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertTrue(grid.isShown());
        assertEquals(View.GONE, error.getVisibility());
        return activity;
    }

    /** The texts the view shows (visible TextViews, depth first). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE both stop the walk here, so nothing inside a hidden container is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A TextView with empty text adds nothing; Buttons are TextViews, so their labels are
        // collected too, and the order follows child index at every level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The titles of the posters the list shows, in order. */
    protected static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows scrolled off or not yet laid out are missing;
        // children without the poster title view add nothing, so indices here count titled rows,
        // not adapter positions.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_view_item_poster_textview);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** The row at the position, bound on a screen tall enough for the whole list. */
    protected static View row(Activity activity, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the screen is first made
        // 5000 tall; each call lays out again and leaves the activity at that height.
        show(activity, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
