/*
 * Reuses TopActivity's paged poster grid. It fills the grid's genre and order from the intent
 * through the readOrderExtra hook and adds a back path for launches from a notification.
 */
package zero.film.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import zero.film.ui.entity.Genre;

/**
 * TopActivity's paged grid for the posters of the "genre" extra, newest first, under the genre's
 * title.
 */
public class GenreActivity extends TopActivity {
    private Genre genre;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // genre is set by readOrderExtra during super.onCreate, and the toolbar is installed there
        // too, so both exist by this line.
        getSupportActionBar().setTitle(genre.getTitle());
    }

    // Runs in TopActivity.onCreate, before the toolbar and the first request.
    @Override
    protected void readOrderExtra() {
        Intent intent = getIntent();
        genre = intent.getParcelableExtra("genre");
        from = intent.getStringExtra("from");
        // genreId and order are inherited; setting them here fixes the filter that the first
        // request uses.
        genreId = genre.getId();
        order = "created";
    }

    /**
     * When opened with a "from" extra (a notification), back goes to HomeActivity and finishes, as
     * on the movie and serie pages.
     */
    @Override
    public void onBackPressed() {
        if (from != null) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it follows the same "from" rule.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
