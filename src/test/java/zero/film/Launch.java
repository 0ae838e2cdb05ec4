/*
 * Runs the launch as a user would meet it: LoadActivity against the test server, then the
 * HomeActivity it starts, whose feed is laid out and printed as indented text to standard output;
 * it asserts nothing.
 */
package zero.film;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import zero.film.ui.activities.HomeActivity;
import zero.film.ui.activities.LoadActivity;

/**
 * The start (README): the launcher screen on the stub server, followed to the home screen, whose
 * content is printed. Not a test: run it with -Dtest=Launch.
 */
public class Launch extends ServerTestBase {

    @Test
    public void start() {
        System.out.println("API server stand-in: " + server.baseUrl());
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitFor(() -> load.isFinishing());
        HomeActivity home = next(load, HomeActivity.class);
        RecyclerView feed = home.findViewById(R.id.recycler_view_home_fragment);
        waitFor(() -> feed.getAdapter().getItemCount() > 1);
        // The whole window is laid out so the feed binds its rows before printing.
        laidOut(home.getWindow().getDecorView());
        System.out.println("Home screen:");
        print(feed, "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent grows by two spaces only on entering a RecyclerView: the feed is
                // printed at two spaces, so its rows' texts print at four and those of a list
                // inside a row at six.
                print(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
