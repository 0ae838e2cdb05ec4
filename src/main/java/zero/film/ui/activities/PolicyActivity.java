/*
 * Shows a static layout under a toolbar titled with the subscription policy string, and the
 * toolbar's Up button behaves like back.
 */
package zero.film.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zero.film.R;

/**
 * Shows the privacy policy, with a toolbar whose Up button goes back.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.subscription_policy);
        setSupportActionBar(toolbar);
        // Turns on the Up arrow, whose clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Uses the plain back behaviour, so this screen simply closes.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
