/*
 * Checks the stored login flag, then builds a grid backed by the posters list and fills it from
 * the server using the stored user id and token. loadMyList serves the first load, pull-to-refresh
 * and the retry button, and each call replaces the list contents rather than appending to them.
 * Once a response or failure arrives, the screen shows exactly one of three states: the grid with
 * posters, the empty image, or the retry layout. Every callback path hides the spinner afterwards.
 */
package zero.film.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.ui.Adapters.PosterAdapter;
import zero.film.ui.entity.Poster;

/**
 * The logged-in user's list as a grid whose posters have a remove button. A user who is not logged
 * in is sent to LoginActivity instead.
 */
public class MyListActivity extends AppCompatActivity {
    private LinearLayout mLinearLayoutLoad;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mImageEmpty;
    private Button mTryAgainButton;
    private LinearLayout mTryAgainLayout;
    private RecyclerView posterRecyclerView;
    private PosterAdapter adapter;
    private PreferenceStore prefs;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * reassigned; notifyDataSetChanged then redraws from it.
     */
    ArrayList<Poster> posters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new PreferenceStore(getApplicationContext());

        // Only the exact stored string "TRUE" counts as logged in.
        if (!prefs.getString("LOGGED").equals("TRUE")) {
            startActivity(new Intent(MyListActivity.this, LoginActivity.class));
            finish();
            // The return skips setContentView and initViews, so a logged-out start never binds
            // views or makes a request.
            return;
        }

        setContentView(R.layout.activity_my_list);

        initViews();
        mSwipeRefreshLayout.setOnRefreshListener(this::loadMyList);
        mTryAgainButton.setOnClickListener(v -> loadMyList());
        loadMyList();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_my_list);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLinearLayoutLoad = findViewById(R.id.linear_layout_load_my_list_activity);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_my_list_activity);
        mTryAgainButton = findViewById(R.id.button_try_again);
        mImageEmpty = findViewById(R.id.image_view_empty_list);
        mTryAgainLayout = findViewById(R.id.linear_layout_layout_error);
        posterRecyclerView = findViewById(R.id.recycler_view_my_list_activity);

        // The remove button takes a poster off the list on the server and here.
        adapter = new PosterAdapter(posters, MyListActivity.this, true);
        posterRecyclerView.setHasFixedSize(true);
        posterRecyclerView.setAdapter(adapter);
        // The grid has 6 columns when the isTablet resource is true and 3 otherwise.
        posterRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), getResources().getBoolean(R.bool.isTablet) ? 6 : 3, GridLayoutManager.VERTICAL, false));
    }

    private void loadMyList() {
        mLinearLayoutLoad.setVisibility(View.VISIBLE);
        // The pull-to-refresh indicator stops at once, and the load layout serves as the progress
        // sign instead.
        mSwipeRefreshLayout.setRefreshing(false);
        // parseInt throws NumberFormatException if the stored ID_USER is missing or not numeric.
        Integer ID_USER = Integer.parseInt(prefs.getString("ID_USER"));
        String TOKEN_USER = prefs.getString("TOKEN_USER");
        apiRest apiService = ApiClient.getClient().create(apiRest.class);
        Call<List<Poster>> call = apiService.getMyList(ID_USER, TOKEN_USER);
        call.enqueue(new Callback<List<Poster>>() {
            @Override
            public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {
                // checkResponse runs on every response, successful or not, before the success
                // test.
                ApiClient.checkResponse(MyListActivity.this, response);
                if (response.isSuccessful()) {
                    posters.clear();
                    // response.body() is added as a whole; the earlier clear keeps a refresh from
                    // duplicating posters.
                    posters.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    mTryAgainLayout.setVisibility(View.GONE);
                    // An empty answer hides the grid and shows the empty image; for example, zero
                    // posters gives grid GONE and image VISIBLE.
                    posterRecyclerView.setVisibility(posters.isEmpty() ? View.GONE : View.VISIBLE);
                    mImageEmpty.setVisibility(posters.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    showError();
                }
                // Placed after the branch so the spinner hides on success and on HTTP error alike.
                mLinearLayoutLoad.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Poster>> call, Throwable t) {
                showError();
                mLinearLayoutLoad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the grid and the empty image, so only the retry layout remains visible.
     */
    private void showError() {
        mTryAgainLayout.setVisibility(View.VISIBLE);
        posterRecyclerView.setVisibility(View.GONE);
        mImageEmpty.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like the system back button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
