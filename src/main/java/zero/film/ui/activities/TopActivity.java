/*
 * Shows a paged grid of posters fetched by sort order and genre, with an IronSource banner at the
 * bottom and, when enabled in preferences, full-row native ad placeholders mixed into the list.
 * onCreate reads the order extra, builds the views and grid, wires the refresh, retry and scroll
 * listeners, then requests page 0. Each loadPosters call enqueues one request for the current
 * page, and its answer is appended to the posters list that the adapter shares. The page counter,
 * the ad counter, canLoadMore and postersCall carry paging state between requests, and refresh and
 * retry reset all of it.
 */
package zero.film.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.ui.Adapters.PosterAdapter;
import zero.film.ui.entity.Poster;

public class TopActivity extends AppCompatActivity {
    private LinearLayout mLinearLayoutLoad;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mImageEmpty;
    private Button mTryAgainButton;
    private LinearLayout mTryAgainLayout;
    private RelativeLayout mRelativeLayoutMore;
    private Context activityContext;
    /**
     * Sort key sent to the API. "rating" also picks the top-rated toolbar title; any other value
     * gets the popular title.
     */
    protected String order;
    // 0 is every genre; GenreActivity asks for its genre's posters.
    protected int genreId = 0;
    private PosterAdapter adapter;
    private PreferenceStore prefs;
    private Boolean nativeEnabled = false;
    private RecyclerView posterRecyclerView;
    private GridLayoutManager gridLayoutManager;
    ArrayList<Poster> posters = new ArrayList<>();
    /**
     * Blocks the scroll listener from starting a second request while one is running. Only a
     * non-empty page sets it back to true, so an empty page or a failure stops scroll paging until
     * refresh or retry.
     */
    private boolean canLoadMore = true;
    /**
     * The latest enqueued request. Both callbacks compare against it to ignore answers to requests
     * that a newer one replaced.
     */
    private Call<List<Poster>> postersCall;
    private final Integer defaultPage = 0;
    /**
     * page is the next page index to request. itemsSinceAd counts posters since the last ad
     * placeholder and carries across pages. adInterval is the number of posters between
     * placeholders; 2 is kept only while native ads are off.
     */
    private Integer page = defaultPage, itemsSinceAd = defaultPage, adInterval = 2;
    private int visibleCount, totalCount, firstVisiblePosition, counter = 0;

    private IronSourceBannerLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top);

        activityContext = this;

        prefs = new PreferenceStore(getApplicationContext());

        readOrderExtra();
        initViews();
        setupListeners();
        loadPosters();

    }
    
    private void setupListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and zeroing page makes loadPosters show the full-screen
                // loader. Resetting itemsSinceAd keeps placeholders aligned with the span lookup.
                // canLoadMore is restored so scrolling can page again after an empty page or a
                // failure.
                itemsSinceAd = 0;
                page = 0;
                canLoadMore = true;
                posters.clear();
                adapter.notifyDataSetChanged();
                loadPosters();
            }
        });
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsSinceAd = 0;
                page = 0;
                canLoadMore = true;
                posters.clear();
                adapter.notifyDataSetChanged();
                loadPosters();
            }
        });
        posterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. The last item is on screen when first visible
                // position plus child count reaches the item count: first 3 with 6 children of 9
                // items gives 9 >= 9, which triggers a load.
                if (dy > 0) {
                    visibleCount = gridLayoutManager.getChildCount();
                    totalCount = gridLayoutManager.getItemCount();
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore && (visibleCount + firstVisiblePosition) >= totalCount) {
                        // Cleared before the request so that further scroll events do not enqueue
                        // duplicates.
                        canLoadMore = false;
                        loadPosters();
                    }
                }
            }
        });
    }

    private void initViews() {

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // The interval is cells per row times NATIVE_LINES, so a placeholder follows every
        // NATIVE_LINES full rows of posters. For example, on a phone with "2" the interval is 3 *
        // 2 = 6. NATIVE_LINES must hold an integer string, or parseInt throws.
        if (!prefs.getString("NATIVE_TYPE").equals("FALSE")) {
            nativeEnabled = true;
            if (isTablet){
                adInterval = 6 * Integer.parseInt(prefs.getString("NATIVE_LINES"));
            }else {
                adInterval = 3 * Integer.parseInt(prefs.getString("NATIVE_LINES"));
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Uses order, so readOrderExtra must run before initViews.
        toolbar.setTitle(order.equals("rating") ? "Les mieux notés" : "Les populaires");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLinearLayoutLoad = findViewById(R.id.linear_layout_load_top_activity);
        mRelativeLayoutMore = findViewById(R.id.relative_layout_load_more);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_list_top_search);
        mTryAgainButton = findViewById(R.id.button_try_again);
        mImageEmpty = findViewById(R.id.image_view_empty_list);
        mTryAgainLayout = findViewById(R.id.linear_layout_layout_error);
        posterRecyclerView = findViewById(R.id.recycler_view_activity_top);

        // The adapter receives the same posters list that loadPosters fills in place and then
        // notifies about, so that list object must never be replaced.
        adapter = new PosterAdapter(true, posters, TopActivity.this);

        FrameLayout adContainerView = findViewById(R.id.adBanner);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.SMART);

        adContainerView.addView(bannerLayout);

        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {

                // The removal is posted to the UI thread because view changes must happen there.
                TopActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerLayout.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {

            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });

        // Called after the listener is set so that a load failure reaches it.
        IronSource.loadBanner(bannerLayout);

        // Native ad slots span the whole row
        if (nativeEnabled) {
            if (isTablet){
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Position p is a placeholder when p + 1 is a multiple of adInterval + 1.
                        // With an interval of 6, positions 6, 13 and 20 take the whole row. This
                        // matches the insertion: six posters at 0 to 5, then a placeholder at 6.
                        return (position + 1) % (adInterval + 1) == 0 && position != 0 ? 6 : 1;
                    }
                });
            }else {
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (position + 1) % (adInterval + 1) == 0 && position != 0 ? 3 : 1;
                    }
                });
            }
        }else {
            if (isTablet){
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false);
            }else {
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            }
        }

        posterRecyclerView.setHasFixedSize(true);
        posterRecyclerView.setAdapter(adapter);
        posterRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void loadPosters() {
        // The first page uses the full-screen loader; later pages use the small indicator at the
        // bottom.
        if (page == 0) {
            mLinearLayoutLoad.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutMore.setVisibility(View.VISIBLE);
        }
        // Hides the swipe spinner at once, because the loader views show progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
        apiRest apiService = ApiClient.getClient().create(apiRest.class);
        // genreId 0 requests every genre.
        Call<List<Poster>> call = apiService.getPostersByFiltres(genreId, order, page);
        postersCall = call;
        call.enqueue(new Callback<List<Poster>>() {
            @Override
            public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {
                // An answer to a request that a newer one replaced (refresh, retry) is dropped.
                if (call != postersCall) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        // Example: with an interval of 6 and 10 new posters starting from a count
                        // of 0, a placeholder goes after the 6th poster and the count ends at 4.
                        // The 2nd poster of the next page then triggers the next placeholder.
                        for (int i = 0; i < response.body().size(); i++) {
                            posters.add(response.body().get(i));

                            if (nativeEnabled) {
                                itemsSinceAd++;
                                // equals compares the values, since both are boxed Integers.
                                if (itemsSinceAd.equals(adInterval)) {
                                    itemsSinceAd = 0;
                                    // Placeholder item for a native ad
                                    posters.add(new Poster().setViewType(5));
                                }
                            }

                        }

                        mTryAgainLayout.setVisibility(View.GONE);
                        posterRecyclerView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mImageEmpty.setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();
                        // These run only for a non-empty page, so an empty later page leaves
                        // canLoadMore false and paging stops.
                        page++;
                        canLoadMore = true;
                    } else if (page == 0) {
                        mTryAgainLayout.setVisibility(View.GONE);
                        posterRecyclerView.setVisibility(View.GONE);
                        mImageEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An unsuccessful HTTP status shows the retry layout.
                    mTryAgainLayout.setVisibility(View.VISIBLE);
                    posterRecyclerView.setVisibility(View.GONE);
                    mImageEmpty.setVisibility(View.GONE);
                }
                // Runs for every response branch, so all loaders end hidden.
                mRelativeLayoutMore.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mLinearLayoutLoad.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Poster>> call, Throwable t) {
                if (call != postersCall) {
                    return;
                }
                // The swipe layout is hidden too, so the retry button is the only way back. A
                // later successful response makes it visible again.
                mTryAgainLayout.setVisibility(View.VISIBLE);
                posterRecyclerView.setVisibility(View.GONE);
                mImageEmpty.setVisibility(View.GONE);
                mRelativeLayoutMore.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mLinearLayoutLoad.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in initViews.
        IronSource.destroyBanner(bannerLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the ad SDK, paired with onResume below.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Runs before initViews, which reads order for the title. It is protected so that subclasses
     * can change how the request parameters are read.
     */
    protected void readOrderExtra() {
        Intent intent = getIntent();
        order = intent.getStringExtra("order");
    }
}
