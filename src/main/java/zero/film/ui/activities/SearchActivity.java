/*
 * Shows search results for the query in the launching intent's "query" extra as a grid of posters
 * and channels, with optional native ad cells and a bottom banner. onCreate reads preferences,
 * builds the views in initViews, attaches listeners and starts the first request. Each load goes
 * through loadSearchResults, which appends the response to the shared items and channels lists and
 * then attaches a fresh grid layout manager. Refresh and retry clear those lists and counters
 * before loading again, and callbacks from a superseded request are ignored. The banner follows
 * the activity lifecycle through IronSource onPause, onResume and destroyBanner.
 */
package zero.film.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.Util.PreferenceStore;
import zero.film.ui.Adapters.PosterAdapter;
import zero.film.ui.entity.Channel;
import zero.film.ui.entity.HomeData;
import zero.film.ui.entity.Poster;

public class SearchActivity extends AppCompatActivity {

    private IronSourceBannerLayout bannerLayout;
    //Main Objects
    private Context activityContext;
    private String searchQuery;
    private PosterAdapter resultAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout errorLayout;
    private TextView emptyTextView;
    private LinearLayout loadingLayout;
    private RelativeLayout noResultLayout;
    private PreferenceStore preferences;
    private TextView requestTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Button tryAgainButton;
    private boolean isTablet;
    /**
     * Boxed zero that the reset handlers assign to pageNumber and adCounter together.
     */
    private final Integer initialZero = 0;

    ArrayList<Poster> items = new ArrayList<>();
    ArrayList<Channel> channels = new ArrayList<>();
    private boolean isFirstPage = true;
    /**
     * The only reference kept to a request; each load overwrites it with the new Call.
     */
    private Call<HomeData> searchCall;
    private Integer pageNumber = initialZero;
    /**
     * Posters added since the last ad item. When it reaches nativeInterval, an ad item is appended
     * and it goes back to 0. Placement therefore carries over from one response to the next until
     * a reset.
     */
    private Integer adCounter = initialZero;
    /**
     * Posters between two ad items. initViews sets it to NATIVE_LINES times the column count, so
     * ad cells fall on row boundaries.
     */
    private Integer nativeInterval = 2;
    private Boolean hasNativeAds = false;
    /**
     * Read only when NATIVE_TYPE is "BOTH": 0 means the next ad item gets view type 4, and 1 means
     * type 5. Resets leave it alone, so the alternation continues across refreshes.
     */
    private int nativeAdToggle = 0;

    private void toggleKeyboard() {
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so the
        // result depends on the keyboard state when onCreate calls this.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void setListeners(){

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Everything is reset before reloading, because loadSearchResults only appends to
                // items and channels. The ad counter also restarts, so ad placement starts again
                // from the first poster.
                pageNumber = adCounter = initialZero;
                isFirstPage = true;
                items.clear();
                channels.clear();
                resultAdapter.notifyDataSetChanged();
                loadSearchResults();
            }
        });
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an error performs the same reset, so the new load does not append to
                // whatever an earlier response left.
                pageNumber = adCounter = initialZero;
                isFirstPage = true;
                items.clear();
                channels.clear();
                resultAdapter.notifyDataSetChanged();
                loadSearchResults();
            }
        });
        requestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only when IS_GOOGLE is "FALSE", which is the same case in which
                // initViews makes this view visible.
                if (preferences.getString("IS_GOOGLE").equals("FALSE")) {
                try {
                    Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel"));
                    // Pinning the package makes startActivity throw ActivityNotFoundException when
                    // that app is absent. The catch then offers a chooser for the same URI.
                    telegram.setPackage("org.telegram.messenger");
                    startActivity(telegram);

                } catch (ActivityNotFoundException e) { //App not installed

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel"));

                    startActivity( Intent.createChooser(viewIntent, SearchActivity.this.getString(R.string.open_with)) );

                }

                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                // The search screen closes after launching the external view, using the slide
                // animation set just before.
                finish();
            }}
        });
    }

    private void initViews() {

        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Any NATIVE_TYPE except "FALSE" turns on ad cells. NATIVE_LINES must parse as an integer
        // and counts rows. Multiplying it by the column count (6 on tablets, 3 on phones, matching
        // the grids built in loadSearchResults) gives the posters per ad, e.g. 2 lines on a phone
        // gives 6.
        if (!preferences.getString("NATIVE_TYPE").equals("FALSE")) {
            hasNativeAds = true;
            if (isTablet) {
                nativeInterval = Integer.parseInt(preferences.getString("NATIVE_LINES")) * 6;
            } else {
                nativeInterval = Integer.parseInt(preferences.getString("NATIVE_LINES")) * 3;
            }
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchQuery = extras.getString("query");
            // Straight apostrophes become typographic ones before the query is shown in the title
            // and sent to searchData.
            searchQuery  = searchQuery.replace("'",  "’");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Résultats pour : " + searchQuery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingLayout = findViewById(R.id.linear_layout_load_search_activity);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_list_search_search);
        noResultLayout = findViewById(R.id.relative_layout_no_found);
        tryAgainButton = findViewById(R.id.button_try_again);
        requestTextView = findViewById(R.id.textView_demande);
        if (preferences.getString("IS_GOOGLE").equals("FALSE")) {
            requestTextView.setVisibility(View.VISIBLE);
        }
        emptyTextView = findViewById(R.id.text_view_empty_list);
        errorLayout = findViewById(R.id.linear_layout_layout_error);
        //Main
        recyclerView = findViewById(R.id.recycler_view_activity_search);
        // items and channels are only changed in place and never reassigned. Each change is followed
        // by notifyDataSetChanged.
        resultAdapter = new PosterAdapter(items, channels, true, SearchActivity.this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(resultAdapter);

        FrameLayout bannerContainer = findViewById(R.id.adBanner);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.SMART);
        bannerContainer.addView(bannerLayout);
        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // Called after a banner ad has been successfully loaded
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // Called after a banner has attempted to load an ad but failed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Empties the banner layout after a failed ad load, so the container shows
                        // nothing. The work is posted to the UI thread because it changes views.
                        bannerLayout.removeAllViews();
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {
                // Called after a banner has been clicked.
            }

            @Override
            public void onBannerAdScreenPresented() {
                // Called when a banner is about to present a full screen content
            }

            @Override
            public void onBannerAdScreenDismissed() {
                // Called after a full screen content has been dismissed
            }

            @Override
            public void onBannerAdLeftApplication() {
                // Called when a user would be taken out of the application context
            }
        });

        // The listener is attached before the banner request starts, so a load failure reaches it.
        IronSource.loadBanner(bannerLayout);
    }

    private void loadSearchResults(){

        // The swipe spinner stops at once, and loadingLayout shows progress instead until a
        // callback hides it.
        swipeRefreshLayout.setRefreshing(false);
        loadingLayout.setVisibility(View.VISIBLE);
        // Each load builds a new Call and stores it in searchCall, which makes any earlier
        // request's callbacks stale.
        searchCall = ApiClient.getClient().create(apiRest.class).searchData(searchQuery);
        searchCall.enqueue(new Callback<HomeData>() {
            @Override
            public void onFailure(Call<HomeData> call, Throwable t) {
                // An answer to a request that a newer one replaced (refresh, retry) is dropped.
                if (call != searchCall) {
                    return;
                }
                // On a network failure only the error layout stays visible. The swipe layout is
                // hidden too, so pull-to-refresh stays unavailable until a later successful
                // response shows it again.
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                if (call != searchCall) {
                    return;
                }

                if (response.isSuccessful()) {

                    //Get channels in search response
                    if (response.body().getChannels() != null) {
                        // Channels are appended rather than replaced; the reset handlers clear the
                        // list before each reload.
                        for (int i = 0; i < response.body().getChannels().size(); i++) {
                            channels.add(response.body().getChannels().get(i));
                        }
                    }

                    // Set Gridlayout manager size
                    if (hasNativeAds){
                        if (isTablet){  // For Tablet
                            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // A cell spans the full row when position + 1 is a multiple of
                                    // nativeInterval + 1, which is where the poster loop puts ad
                                    // items. With nativeInterval 12 on a tablet, positions 12, 25
                                    // and 38 span all 6 columns. The position != 0 test keeps the
                                    // first cell single-width.
                                    if (((position + 1) % (nativeInterval + 1) == 0)  && position!= 0 ) {
                                        return 6;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        } else { //for phone

                            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // Same rule on the 3-column phone grid: with nativeInterval 6,
                                    // positions 6, 13 and 20 each fill a whole row.
                                    if (((position + 1) % (nativeInterval + 1) == 0)  && position!= 0) {
                                        return 3;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }
                    }else {
                        // Without ads, every cell takes one column.
                        if (isTablet) {
                            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false);
                        } else {
                            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
                        }
                    }

                    // Get Movies/Series in Search
                    if (response.body().getPosters() != null) {
                        for (int i = 0; i < response.body().getPosters().size(); i++) {
                            // Type 1 marks a regular poster. setViewType returns the Poster, so it
                            // can be added inline.
                            items.add(response.body().getPosters().get(i).setViewType(1));
                            // Insert a native ad item after every nativeInterval posters
                            if (hasNativeAds){
                                // With nativeInterval 6, posters 1 to 6 raise adCounter to 6, an
                                // ad item follows the sixth, and the count restarts. That gives
                                // blocks of 6 posters plus one ad, which is the block of 7 the
                                // span lookup expects. equals compares the boxed values.
                                adCounter = adCounter + 1;
                                if (adCounter.equals(nativeInterval)) {
                                    adCounter = 0;
                                    if (preferences.getString("NATIVE_TYPE").equals("FACEBOOK")) {
                                        items.add(new Poster().setViewType(4));
                                    } else if (preferences.getString("NATIVE_TYPE").equals("ADMOB")) {
                                        items.add(new Poster().setViewType(5));
                                    } else if (preferences.getString("NATIVE_TYPE").equals("BOTH")) {
                                        if (nativeAdToggle == 0) {
                                            items.add(new Poster().setViewType(4));
                                            nativeAdToggle = 1;
                                        } else if (nativeAdToggle == 1) {
                                            items.add(new Poster().setViewType(5));
                                            nativeAdToggle = 0;
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Both lists are empty only when this response, and any earlier appends since
                    // the last reset, brought nothing. The no-result view then shows the query
                    // text.
                    if( channels.size() == 0 && items.size() == 0){
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        emptyTextView.setText(searchQuery);
                    }else{
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.GONE);
                    }

                }else{
                    // A non-2xx response shows the error layout but leaves the swipe layout as it
                    // was.
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.GONE);
                }

                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
                // The layout manager is attached after the lists are filled. After a successful
                // response it is a new instance with the span rule for the current ad setting.
                recyclerView.setLayoutManager(gridLayoutManager);
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        activityContext = this;
        //Variables
        preferences = new PreferenceStore(getApplicationContext());
        // Preferences must exist before initViews, which reads NATIVE_TYPE, NATIVE_LINES and
        // IS_GOOGLE. initViews must run before setListeners and loadSearchResults, which use the
        // views and adapter it creates.
        initViews();
        setListeners();
        loadSearchResults();
        toggleKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in initViews.
        IronSource.destroyBanner(bannerLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the back button and reports the item as handled.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause and, below, the resume lifecycle events to IronSource.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
