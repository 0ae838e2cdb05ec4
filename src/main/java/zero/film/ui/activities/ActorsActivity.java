/*
 * Lists actors in a three-column grid, fetched page by page from the server and optionally
 * filtered by a search query. loadActors is the single entry point for requests: it sends the
 * current page and query and remembers the call in actorsCall. Its callback appends the results,
 * advances page and reopens the loading gate. Search, clearing the search, pull-to-refresh and the
 * retry button all reset page, the gate and the list before calling it, and the scroll listener
 * asks for the next page once the end of the list is reached. A banner ad is tied to the activity
 * lifecycle.
 */
package zero.film.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.Util.PreferenceStore;
import zero.film.ui.Adapters.ActorAdapter;
import zero.film.ui.entity.Actor;

public class ActorsActivity extends AppCompatActivity {


    private SwipeRefreshLayout swipeRefreshLayout;
    private Button tryAgainButton;
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;
    private ImageView emptyListImage;
    private GridLayoutManager gridLayoutManager;
    private ActorAdapter actorAdapter;
    /**
     * Scroll measurements, recomputed by the scroll listener on every downward scroll.
     */
    private int pastVisibleItems;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Gate for scroll-triggered loading. The scroll listener sets it to false before requesting a
     * page, and only a successful non-empty answer sets it back to true. An empty later page or an
     * error therefore stops further scroll loads until one of the reset actions runs.
     */
    private boolean loading = true;
    /**
     * The most recent request; callbacks belonging to any other call are ignored.
     */
    private Call<List<Actor>> actorsCall;
    /**
     * Zero-based page index sent to the server. At 0 it also selects the full-screen loader
     * instead of the load-more footer, and it decides whether an empty answer shows the empty
     * image.
     */
    private Integer page;
    /**
     * The chained assignment also sets page to 0 while the fields are initialised, before any
     * method runs.
     */
    private final Integer firstPage = page = 0;
    private Integer currentItem = firstPage;
    private RelativeLayout loadMoreLayout;
    private LinearLayout loadingLayout;
    private ImageView searchButton, closeSearchButton;
    private EditText searchEditText;
    private IronSourceBannerLayout bannerLayout;
    private PreferenceStore preferenceStore;
    private Context context;

    /**
     * The literal string "null" is sent while no search is active. A search replaces it with the
     * trimmed input, and closing the search restores it.
     */
    private String query = "null";

    /**
     * Passed to ActorAdapter in initViews. The code only changes this list in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<Actor> actorList = new ArrayList<>();


    //region METHOD
    private void initActions() {

        // Keyboard search. Input of three or more characters, such as "abc" but not "ab", restarts
        // paging at page 0 with the trimmed text. Returning false leaves the key event to its
        // default handling.
        searchEditText.setOnEditorActionListener((textView, id, keyEvent) -> {

            if (searchEditText.getText().length() > 2){
                page = 0;
                currentItem = 0;
                loading = true;
                // The list is cleared and the adapter is notified before the request, so the old
                // results disappear at once.
                actorList.clear();
                actorAdapter.notifyDataSetChanged();
                query = searchEditText.getText().toString().trim();
                loadActors();
                closeSearchButton.setVisibility(View.VISIBLE);
            }

            return false;
        });

        // Clearing the search resets the paging state, restores the "null" query and empties the
        // field, then reloads the unfiltered first page.
        closeSearchButton.setOnClickListener(v->{
            page = 0;
            currentItem = 0;
            loading = true;
            actorList.clear();
            actorAdapter.notifyDataSetChanged();
            query = "null";
            searchEditText.setText("");
            loadActors();
            closeSearchButton.setVisibility(View.GONE);
        });

        // Same rule as the keyboard action: at least three characters are needed to start a
        // search.
        searchButton.setOnClickListener(v->{
            if (searchEditText.getText().length() > 2){
                page = 0;
                currentItem = 0;
                loading = true;
                actorList.clear();
                actorAdapter.notifyDataSetChanged();
                query = searchEditText.getText().toString().trim();
                loadActors();
                closeSearchButton.setVisibility(View.VISIBLE);
            }
        });


        // A refresh keeps the current query and reloads from page 0.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                currentItem = 0;
                loading = true;
                actorList.clear();
                actorAdapter.notifyDataSetChanged();
                loadActors();
            }

        });

        // The retry button on the error layout reloads from page 0 with the current query.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                currentItem = 0;
                loading = true;
                actorList.clear();
                actorAdapter.notifyDataSetChanged();
                loadActors();
            }
        });

        // Pagination
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger the next page.
                if (dy > 0) { // Check for scroll down
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The next page is requested once the last item is on screen. For example,
                        // 9 visible children starting at position 12 with 21 items in total gives
                        // 9 + 12 = 21, and 21 >= 21 triggers a load.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Closed before the call, so further scroll events don't send
                            // duplicate requests while this page is in flight.
                            loading = false;
                            loadActors();
                        }
                    }
                }
            }
        });


    }

    private void initViews() {

        searchButton = findViewById(R.id.image_view_activity_actors_search);

        closeSearchButton = findViewById(R.id.image_view_activity_actors_close_search);

        searchEditText = findViewById(R.id.edit_text_actors_activity_actors);

        loadingLayout = findViewById(R.id.linear_layout_load_actors_activity);

        loadMoreLayout = findViewById(R.id.relative_layout_load_more);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_list_actors_search);

        tryAgainButton = findViewById(R.id.button_try_again);

        //END: Views

        emptyListImage = findViewById(R.id.image_view_empty_list);
        errorLayout = findViewById(R.id.linear_layout_layout_error);
        recyclerView = findViewById(R.id.recycler_view_activity_actors);

        // The adapter must exist before initActions, because every reset action there notifies it.
        actorAdapter = new ActorAdapter(actorList, this);

        gridLayoutManager = new GridLayoutManager(this, 3);

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(actorAdapter);
        this.recyclerView.setLayoutManager(gridLayoutManager);


        //ADS CONFIGURATION
        FrameLayout frameLayout = findViewById(R.id.adBanner);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.SMART);
        frameLayout.addView(bannerLayout);
        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // called after a banner ad has been loaded
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // called after a banner has attempted to load an ad but failed.
                ActorsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerLayout.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {
                // called after a banner has been clicked
            }

            @Override
            public void onBannerAdScreenPresented() {
                // called when a banner is about to present a full screen content.
            }

            @Override
            public void onBannerAdScreenDismissed() {
                // called after a full screen content has been dismissed.
            }

            @Override
            public void onBannerAdLeftApplication() {
                // called when a user would be taken out of the application context.
            }
        });

        IronSource.loadBanner(bannerLayout);
        //END
    }


    private void loadActors() {

        // Page 0 shows the full-screen loader; later pages show the footer below the list.
        if(page == 0) {
            // Initial Loading
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            // Load More
            loadMoreLayout.setVisibility(View.VISIBLE);
        }

        // The pull-to-refresh spinner is stopped as soon as a request starts, since the loaders
        // above now show progress.
        swipeRefreshLayout.setRefreshing(false);

        Call<List<Actor>> call = ApiClient.getClient().create(apiRest.class).getActorsList(page, query);
        // Recorded before enqueue, so each callback can check whether it still belongs to the
        // newest request.
        actorsCall = call;

        call.enqueue(new Callback<List<Actor>>() {
            @Override
            public void onResponse(Call<List<Actor>> call, Response<List<Actor>> response) {
                // An answer to a request that a newer one replaced (search, refresh) is dropped.
                if(call != actorsCall) {
                    return;
                }
                if(response.isSuccessful()) {
                    // A successful response is expected to carry a body; its items are appended
                    // after those from earlier pages.
                    if(response.body().size() > 0) {
                        for(int i = 0; i < response.body().size(); i++) {
                            actorList.add(response.body().get(i));
                        }

                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyListImage.setVisibility(View.GONE);

                        actorAdapter.notifyDataSetChanged();
                        // The page advances only on a non-empty answer, and the gate reopens so
                        // scrolling can fetch the next page.
                        page++;
                        loading = true;
                    } else {
                        // An empty first page means there are no results, shown by the empty
                        // image. An empty later page just ends paging and leaves the gate closed.
                        if(page == 0) {
                            errorLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyListImage.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // An HTTP error status shows the error layout, whose retry button reloads from
                    // page 0.
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyListImage.setVisibility(View.GONE);
                }

                // Every progress indicator is cleared for any response that belongs to the newest
                // call.
                loadMoreLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Actor>> call, Throwable t) {
                if(call != actorsCall) {
                    return;
                }
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyListImage.setVisibility(View.GONE);

                loadMoreLayout.setVisibility(View.GONE);
                // A failure also hides the swipe layout; a later non-empty answer makes it visible
                // again.
                swipeRefreshLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
    //endregion


    //region OVERRIDE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actors);


        preferenceStore = new PreferenceStore(getApplicationContext());
        context = this;

        //Fix title
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //Add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Views and the adapter must exist before initActions sets listeners on them, and both
        // must be ready before the first page is requested.
        initViews();

        initActions();

        loadActors();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow goes back, but the method does not return true here, so the item is still
        // passed on to the superclass.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in initViews.
        IronSource.destroyBanner(bannerLayout);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    //endregion

}
