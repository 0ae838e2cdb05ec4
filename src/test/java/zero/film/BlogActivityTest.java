/*
 * Opens the blog screen for a poster and checks what it shows. The image must load, and the title
 * and publication date must come from the server's first poster. The description must be passed to
 * a WebView as HTML data. A second test builds the poster from JSON with an empty cover to show
 * that the image field is used then.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zero.film.ui.activities.BlogActivity;
import zero.film.ui.entity.Poster;

/** The blog page of a poster: image, title, date and description. */
public class BlogActivityTest extends ServerTestBase {

    @Test
    public void showsThePostersImageTitleDateAndDescription() throws Exception {
        BlogActivity page = open(BlogActivity.class, 1, null).get();
        ImageView image = page.findViewById(R.id.imgMain);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("Le Dernier Rivage", MovieActivityTest.text(page.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("2024-05-10", MovieActivityTest.text(page.getWindow().getDecorView(), R.id.tvPubDate));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvPubDate).getVisibility());
        // The description is taken from the last loadDataWithBaseURL call that Robolectric's
        // WebView shadow recorded.
        String description = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data;
        // The loaded HTML is the assertion message, so a failure prints what the page received.
        assertTrue(description, description.contains("Une capitaine mène son équipage vers la dernière côte habitable."));
    }

    @Test
    public void aPosterWithAnEmptyCoverShowsItsImage() {
        Poster poster = new Gson().fromJson("{\"id\": 1, \"title\": \"Le Dernier Rivage\", \"cover\": \"\", \"image\": \"" + server.root() + "images/p1.png\"}", Poster.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogActivity.class).putExtra("poster", poster);
        ImageView image = Robolectric.buildActivity(BlogActivity.class, intent).setup().get().findViewById(R.id.imgMain);
        // The test passes once a drawable appears, which needs the image url to be used in place
        // of the empty cover.
        waitFor(() -> image.getDrawable() != null);
    }
}
