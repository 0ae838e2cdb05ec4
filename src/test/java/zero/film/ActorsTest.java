/*
 * Checks the actors screens in Robolectric against the test server: the paged and searchable list,
 * an actor's detail page, row recycling in the adapter, opening a page from an intent alone, and
 * the retry screen. The helpers from BrowsingTestBase read visible rows through show, texts and
 * titles, and waitFor lets the asynchronous replies land before anything is asserted.
 */
package zero.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zero.film.ui.Adapters.ActorAdapter;
import zero.film.ui.activities.ActorActivity;
import zero.film.ui.activities.ActorsActivity;
import zero.film.ui.entity.Actor;

/** The actors list and an actor's page. */
public class ActorsTest extends BrowsingTestBase {

    private static ActorsActivity actors() {
        return Robolectric.buildActivity(ActorsActivity.class).setup().get();
    }

    /**
     * Waits until the adapter holds exactly count items before reading names, so callers must
     * state the size they expect. Any other count keeps waitFor waiting.
     */
    private static List<String> names(ActorsActivity actors, int count) {
        RecyclerView grid = actors.findViewById(R.id.recycler_view_activity_actors);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        return texts(show(actors, 5000).findViewById(R.id.recycler_view_activity_actors));
    }

    @Test
    public void actorsListSearchedAndShownAgain() {
        ActorsActivity actors = actors();
        // The first page holds six actors, shown in the order the server returns them.
        assertEquals(Arrays.asList("Aline Mbuyi", "Bertrand Kaba", "Chloé Renard", "David Lunda", "Émile Faure", "Fanny Ilunga"), names(actors, 6));
        // The next page, empty, leaves the list as it was.
        View more = actors.findViewById(R.id.relative_layout_load_more);
        ((RecyclerView) show(actors, 300).findViewById(R.id.recycler_view_activity_actors)).scrollBy(0, 1000);
        // Scrolling down on a short screen reaches the end and shows the load-more row, which
        // hides again when the empty next page arrives.
        assertEquals(View.VISIBLE, more.getVisibility());
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(6, names(actors, 6).size());
        EditText query = actors.findViewById(R.id.edit_text_actors_activity_actors);
        View close = actors.findViewById(R.id.image_view_activity_actors_close_search);
        // Fewer than 3 letters are not searched.
        query.setText("ka");
        actors.findViewById(R.id.image_view_activity_actors_search).performClick();
        // The close button stays hidden because no search was run.
        assertEquals(View.GONE, close.getVisibility());
        // The test expects "kab ", with its trailing space and lower-case k, to match Bertrand
        // Kaba alone.
        query.setText("kab ");
        actors.findViewById(R.id.image_view_activity_actors_search).performClick();
        assertEquals(Arrays.asList("Bertrand Kaba"), names(actors, 1));
        // Closing the search reloads the full list and empties the query field.
        close.performClick();
        assertEquals(6, names(actors, 6).size());
        assertEquals("", query.getText().toString());
    }

    @Test
    public void actorPageShowsDetailsBioAndFilmography() {
        ActorsActivity actors = actors();
        names(actors, 6);
        // The list has put the portrait in the image loader's disk cache, where the actor's page takes it.
        waitFor(() -> DiskCacheUtils.findInCache(server.root() + "images/a1.png", ImageLoader.getInstance().getDiskCache()) != null);
        ((RecyclerView) actors.findViewById(R.id.recycler_view_activity_actors)).getChildAt(0)
                .findViewById(R.id.linear_layout_item_actor).performClick();
        // The clicked first row is Aline Mbuyi, whose portrait was cached by the list.
        ActorActivity actor = next(actors, ActorActivity.class);
        ImageView portrait = actor.findViewById(R.id.image_view_activity_actor_image);
        waitFor(() -> portrait.getDrawable() != null);
        assertEquals("Aline Mbuyi", ((TextView) actor.findViewById(R.id.text_view_activity_actor_full_name)).getText());
        // The page formats the server's actor data into these shapes: the type in brackets, the
        // height with a comma, and the date as day/month/year.
        assertEquals("( Acteur )", ((TextView) actor.findViewById(R.id.text_view_activity_actor_type)).getText());
        assertEquals("1,68 m", ((TextView) actor.findViewById(R.id.text_view_activity_actor_height)).getText());
        assertEquals("12/03/1985", ((TextView) actor.findViewById(R.id.text_view_activity_actor_born)).getText());

        TextView bio = actor.findViewById(R.id.text_view_activity_actor_bio);
        TextView more = actor.findViewById(R.id.btn_activity_movie_imdb_rating);
        assertEquals("Actrice née à Kinshasa.", bio.getText());
        // The button toggles the bio between unlimited lines and 3 lines, and its label switches
        // between Reduire and Voir plus....
        more.performClick();
        assertEquals("Reduire", more.getText());
        assertEquals(Integer.MAX_VALUE, bio.getMaxLines());
        more.performClick();
        assertEquals("Voir plus...", more.getText());
        assertEquals(3, bio.getMaxLines());

        View movies = actor.findViewById(R.id.linear_layout_activity_actor_movies);
        // The filmography section stays hidden until its own request returns.
        waitFor(() -> movies.getVisibility() == View.VISIBLE);
        RecyclerView grid = show(actor, 5000).findViewById(R.id.recycle_view_activity_activity_actor_movies);
        assertEquals(Arrays.asList("Le Dernier Rivage", "Nuit d'Étoiles", "Les Ombres de Kinshasa"), titles(grid));
    }

    /** The avatar shows a loaded picture (Picasso resizes it to 300 px), not the placeholder. */
    private static boolean pictured(RecyclerView.ViewHolder row) {
        ImageView avatar = row.itemView.findViewById(R.id.circle_image_view_item_actor);
        return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 300;
    }

    @Test
    public void aRecycledActorRowShowsOnlyItsOwnRoleAndPicture() {
        ActorsActivity actors = actors();
        Gson gson = new Gson();
        // Maya has an image on the test server; the second actor has no image and no role.
        List<Actor> cast = Arrays.asList(
                gson.fromJson("{\"name\":\"Aline Mbuyi\",\"role\":\"Maya\",\"image\":\"" + server.root() + "images/maya.png\"}", Actor.class),
                gson.fromJson("{\"name\":\"Sans photo\"}", Actor.class));
        ActorAdapter adapter = new ActorAdapter(cast, actors);
        // Two holders are bound to the same actor. The second one is the control whose picture
        // shows when Maya's image has finished loading.
        ActorAdapter.ActorViewHolder first = adapter.createViewHolder(new FrameLayout(actors), 0);
        ActorAdapter.ActorViewHolder second = adapter.createViewHolder(new FrameLayout(actors), 0);
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(second, 0);
        // The first row is reused for the next actor before Maya's picture has loaded.
        adapter.bindViewHolder(first, 1);
        waitFor(() -> pictured(second));
        // Lets queued work run once more, so a late load aimed at the reused row would already
        // have arrived.
        waitFor(() -> true);
        // The reused row shows only the new actor's name, with Maya's role cleared.
        assertEquals(Arrays.asList("Sans photo"), texts(first.itemView));
        assertFalse(pictured(first));
        // Rebinding a row that already shows a picture to the actor without an image must clear
        // that picture.
        adapter.bindViewHolder(second, 1);
        assertFalse(pictured(second));
    }

    @Test
    public void anActorWithoutAnImageOpensItsPage() {
        // The JSON has no image field, so the image is null; the page must still open and show the
        // name.
        Actor actor = new Gson().fromJson("{\"id\": 2, \"name\": \"Bertrand Kaba\", \"type\": \"Acting\"}", Actor.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActorActivity.class).putExtra("actor", actor);
        ActorActivity page = Robolectric.buildActivity(ActorActivity.class, intent).setup().get();
        assertEquals("Bertrand Kaba", ((TextView) page.findViewById(R.id.text_view_activity_actor_full_name)).getText());
    }

    @Test
    public void actorsShowTheRetryAndReloadWhenTheServerAnswersAgain() throws Exception {
        // The helper from the base class takes the screen factory and the id of its list.
        retried(ActorsTest::actors, R.id.recycler_view_activity_actors);
    }
}
