/*
 * Builds the home screen in onCreate: a toolbar, a three-page ViewPager and tabs bound to it.
 * pageTitles is the single list of pages: its length sets the page count and the offscreen limit,
 * and its order must match the switch in getItem. The options menu hands a submitted search to
 * SearchActivity and opens the account or settings screen. The account choice depends on the
 * LOGGED preference read through PreferenceStore.
 */
package zero.film.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.ui.fragments.HomeFragment;
import zero.film.ui.fragments.MoviesFragment;
import zero.film.ui.fragments.SeriesFragment;

/**
 * The home screen: the home feed, the movies and the series as tabbed pages, and a toolbar menu
 * with the search, the account and the settings.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Index order is page order: 0 home, 1 movies, 2 series, matching getItem.
     */
    private final int[] pageTitles = {R.string.tab_home, R.string.tab_movies, R.string.tab_series};
    private ViewPager viewPager;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        prefs = new PreferenceStore(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.view_pager_home_activity);
        // This constructor's adapter calls setUserVisibleHint(true) on the page shown, which is
        // where MoviesFragment and SeriesFragment load their first page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 1 or 2 falls to the default, so position 0 gives
                // HomeFragment.
                switch (position) {
                    case 1:
                        return new MoviesFragment();
                    case 2:
                        return new SeriesFragment();
                    default:
                        return new HomeFragment();
                }
            }

            @Override
            public int getCount() {
                // Tying the count to pageTitles means a title exists for every position
                // getPageTitle is asked about.
                return pageTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pageTitles[position]);
            }
        });
        // All pages are created at once, so a grid has its views before it is first shown and
        // loads.
        viewPager.setOffscreenPageLimit(pageTitles.length - 1);

        TabLayout tabLayout = findViewById(R.id.tab_layout_home_activity);
        // setupWithViewPager makes one tab per adapter page, each titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // MiscUtils.createDialog sends the user back here with "home": the home page.
        if (getIntent().getStringExtra("home") != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The query listener goes on the SearchView held by the search menu item.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                intent.putExtra("query", query);
                startActivity(intent);
                // Returning true tells SearchView the query is handled, so it does not run its own
                // search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; nothing is
                // searched until submit.
                return false;
            }
        });
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_account:
                // Only the exact stored string "TRUE" counts as logged in.
                if (prefs.getString("LOGGED").equals("TRUE")) {
                    // A logged-in user gets PasswordActivity; anyone else is sent to
                    // LoginActivity.
                    startActivity(new Intent(HomeActivity.this, PasswordActivity.class));
                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                }
                return true;
            case R.id.action_settings:
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                return true;
            default:
                // Items not handled above go to AppCompatActivity's own handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
