/*
 * Shows a paged grid of series posters from the API, filtered by genre and sorted by a chosen
 * order, with optional native ad tiles mixed in. onCreateView finds the views and wires the
 * listeners. The first time the fragment becomes visible it fetches the genres and the first page.
 * Each reset path (genre pick, order pick, pull to refresh, retry) cuts the list back to its
 * single header item, zeroes the page and ad counters and calls loadSeries, while scrolling to the
 * end asks for the next page. The shared series list backs the adapter, and seriesCall holds the
 * newest request.
 */
package zero.film.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;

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
import zero.film.ui.entity.Genre;
import zero.film.ui.entity.Poster;

public class SeriesFragment extends Fragment {
    private Button tryAgainButton;
    private ImageView emptyListImage;
    private RelativeLayout loadMoreLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout loadingLayout, errorLayout;
    private RecyclerView recyclerView;
    private PosterAdapter seriesAdapter;
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout filterButtonLayout, genresLayout;
    private CardView filtersCard;
    private ImageView closeFiltersButton;
    private AppCompatSpinner genreSpinner, ordersSpinner;
    /**
     * Genre entries in spinner order: index 0 is an empty Genre standing for the "all" title, so a
     * spinner position indexes this list directly.
     */
    private final List<Genre> genres = new ArrayList<>();
    /**
     * Backs the adapter directly; index 0 is always the header item of view type 2, added on
     * create and on each reset, followed by posters and ad items of view type 5.
     */
    private final List<Poster> series = new ArrayList<>();
    /**
     * itemsSinceAd counts posters added since the last ad and carries over from one page to the
     * next; page is the zero-based page to request next.
     */
    private Integer itemsSinceAd, page;
    private int firstVisibleItem, visibleItemCount, totalItemCount, genreId;
    private final Integer initialValue = 0;
    /**
     * Posters between ads; setupViews replaces the default with NATIVE_LINES times the grid's
     * column count, so 2 lines on a phone give 6.
     */
    private Integer adInterval;
    private View rootView;
    private String orderBy;
    private Boolean nativeAdsEnabled;
    private PreferenceStore settings;
    /**
     * canLoadMore gates the scroll listener: it is cleared when a scroll load starts and set again
     * only when a page arrives with items. The primed flags start true in the initializer so each
     * spinner's first selection callback is ignored.
     */
    private boolean canLoadMore = true, genreSpinnerPrimed, orderSpinnerPrimed, dataLoaded;
    /**
     * Newest series request; both callbacks compare against it.
     */
    private Call<List<Poster>> seriesCall;

    private void loadSeries() {
        // The first page uses the full-screen loader, later pages only the footer loader.
        if (page == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadMoreLayout.setVisibility(View.VISIBLE);
        }
        // The refresh spinner is stopped at once because the loading layouts above show progress
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        seriesCall = ApiClient.getClient().create(apiRest.class).getSeriesByFiltres(genreId, orderBy, page);
        seriesCall.enqueue(new Callback<List<Poster>>() {
            @Override
            public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {
                // An answer to a request that a newer one replaced (filter, order, refresh) is dropped.
                if (call != seriesCall) {
                    return;
                }
                if (response.isSuccessful()) {
                    if(response.body().size() > 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            series.add(response.body().get(i));
                            // With adInterval 3, a page of 10 posters adds ads after the 3rd, 6th
                            // and 9th, leaving itemsSinceAd at 1, so the next page's first ad
                            // comes after two more posters.
                            if (nativeAdsEnabled) {
                                // insert a native ad item after every adInterval series
                                itemsSinceAd++;
                                if (itemsSinceAd.equals(adInterval)) {
                                    itemsSinceAd = 0;
                                    series.add(new Poster().setViewType(5));
                                }
                            }
                        }
                        errorLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyListImage.setVisibility(View.GONE);
                        seriesAdapter.notifyDataSetChanged();
                        // The page advances only here, so a failed or empty request leaves the
                        // same page number for the next try.
                        page = page + 1;
                        canLoadMore = true;
                    } else {
                        // An empty first page shows the empty-list image; an empty later page just
                        // leaves canLoadMore false, so scrolling sends no more requests until a
                        // reset.
                        if(page == 0) {
                            errorLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyListImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-success HTTP status replaces the list with the error layout.
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyListImage.setVisibility(View.GONE);
                }
                // Runs for every current answer, success or not, so both loaders and the refresh
                // spinner end up hidden.
                loadMoreLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<List<Poster>> call, Throwable t) {
                if (call != seriesCall) {
                    return;
                }
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyListImage.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.GONE);
                // A network failure also hides the refresh layout; the next non-empty success
                // makes it visible again.
                swipeRefreshLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadGenres() {
        ApiClient.getClient().create(apiRest.class).getGenreList().enqueue(new Callback<List<Genre>>() {
            @Override
            public void onResponse(Call<List<Genre>> call, Response<List<Genre>> response) {
                ApiClient.checkResponse(getContext(), response);
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        // One slot longer than the result for the leading "all" title; the empty
                        // Genre added next keeps genres aligned with it, so 4 genres give 5 titles
                        // and 5 entries.
                        String[] genresTitleList = new String[response.body().size()+1];
                        genresTitleList[0] = FacebookSdk.getApplicationContext().getResources().getString(R.string.all);
                        genres.add(new Genre());
                        for (int i = 0; i < response.body().size(); i++) {
                            genresTitleList[i+1] = response.body().get(i).getTitle();
                            genres.add(response.body().get(i));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_layout, R.id.textView, genresTitleList);
                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        // Title position i here matches genres.get(i) in the genre selection
                        // listener.
                        genreSpinner.setAdapter(adapter);
                        genresLayout.setVisibility(View.VISIBLE);
                    } else {
                        genresLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Genre>> call, Throwable t) {}
        });
    }

    private void setListeners() {
        filterButtonLayout.setOnClickListener(this::showFilters);
        closeFiltersButton.setOnClickListener(this::hideFilters);
        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // the first callback comes from the initial selection and is skipped
                if(!genreSpinnerPrimed) {
                    // ArrayAdapter item ids equal positions, so id 0 is the "all" title and maps
                    // to genre id 0, and any other id indexes the aligned genres list.
                    if(id == 0) {
                        genreId = 0;
                    } else {
                        genreId = genres.get((int)id).getId();
                    }
                    // A new filter starts again from page 0 with a fresh ad count and only the
                    // header item, so new results are not appended to the old ones.
                    itemsSinceAd = page = 0;
                    canLoadMore = true;
                    series.clear();
                    series.add(new Poster().setViewType(2));
                    seriesAdapter.notifyDataSetChanged();
                    loadSeries();
                } else {
                    // Clearing the flag after the skipped callback makes every later pick reload.
                    genreSpinnerPrimed = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        ordersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(!orderSpinnerPrimed) {
                    // Ids follow the entries of R.array.orders_list in order; an id outside 0 to 5
                    // keeps the previous orderBy.
                    switch ((int) id) {
                        case 0:
                            orderBy = "created";
                            break;
                        case 1:
                            orderBy = "rating";
                            break;
                        case 2:
                            orderBy = "imdb";
                            break;
                        case 3:
                            orderBy = "title";
                            break;
                        case 4:
                            orderBy = "year";
                            break;
                        case 5:
                            orderBy = "views";
                            break;
                    }
                    itemsSinceAd = page = 0;
                    canLoadMore = true;
                    series.clear();
                    series.add(new Poster().setViewType(2));
                    seriesAdapter.notifyDataSetChanged();
                    loadSeries();
                } else {
                    orderSpinnerPrimed = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the filters, keeping the current genre and order.
                itemsSinceAd = page = 0;
                canLoadMore = true;
                series.clear();
                series.add(new Poster().setViewType(2));
                seriesAdapter.notifyDataSetChanged();
                loadSeries();
            }
        });
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button runs the same full reset from page 0.
                itemsSinceAd = page = 0;
                canLoadMore = true;
                series.clear();
                series.add(new Poster().setViewType(2));
                seriesAdapter.notifyDataSetChanged();
                loadSeries();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check whether the end of the list is reached.
                if (dy > 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    // True once the last laid-out item reaches the end, e.g. first visible 12 plus
                    // 9 children against 21 items. canLoadMore is cleared before the request so
                    // more scroll events during the wait do not send duplicates.
                    if (canLoadMore && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                        canLoadMore = false;
                        loadSeries();
                    }
                }
            }
        });
    }

    private void setupViews() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Any NATIVE_TYPE other than "FALSE" turns ads on; the interval is NATIVE_LINES rows times
        // the column count (6 on tablets, 3 on phones), so ads fall on full-row boundaries.
        if(!settings.getString("NATIVE_TYPE").equals("FALSE")) {
            nativeAdsEnabled = true;
            if (isTablet) {
                adInterval = Integer.parseInt(settings.getString("NATIVE_LINES")) * 6;
            } else {
                adInterval = Integer.parseInt(settings.getString("NATIVE_LINES")) * 3;
            }
        }
        tryAgainButton = rootView.findViewById(R.id.button_try_again);
        emptyListImage = rootView.findViewById(R.id.image_view_empty_list);
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more_series_fragment);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_series_fragment);
        loadingLayout = rootView.findViewById(R.id.linear_layout_load_series_fragment);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error_series_fragment);
        recyclerView = rootView.findViewById(R.id.recycler_view_series_fragment);
        filterButtonLayout = rootView.findViewById(R.id.relative_layout_series_fragement_filtres_button);
        filtersCard = rootView.findViewById(R.id.card_view_series_fragement_filtres_layout);
        closeFiltersButton = rootView.findViewById(R.id.image_view_series_fragement_close_filtres);
        ordersSpinner = rootView.findViewById(R.id.spinner_fragement_series_orders_list);
        genreSpinner = rootView.findViewById(R.id.spinner_fragement_series_genre_list);
        genresLayout = rootView.findViewById(R.id.relative_layout_frament_series_genres);
        // The adapter shares the series list, so the callbacks only change the list and call
        // notifyDataSetChanged.
        seriesAdapter = new PosterAdapter(false, series, getActivity());
        // This branch depends on nativeAdsEnabled set by the settings read above, so that read
        // must come first.
        if(nativeAdsEnabled) {
            if (isTablet) {
                gridLayoutManager = new GridLayoutManager(getContext().getApplicationContext(), 6, RecyclerView.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Full width for the header and each ad: with adInterval 3 the header is
                        // at 0, posters at 1 to 3 and the ad at 4, then posters 5 to 7 and the ad
                        // at 8, all multiples of 4. This holds because each reset restarts both
                        // the list, with one header, and itemsSinceAd at 0.
                        return (position % (adInterval + 1) == 0 || position == 0) ? 6 : 1;
                    }
                });
            } else {
                gridLayoutManager = new GridLayoutManager(getContext().getApplicationContext(), 3, RecyclerView.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (position % (adInterval + 1) == 0 || position == 0) ? 3 : 1;
                    }
                });
            }
        } else {
            if (isTablet) {
                gridLayoutManager = new GridLayoutManager(getContext().getApplicationContext(), 6, RecyclerView.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Without ads only the header at position 0 spans the whole row.
                        return (position == 0) ? 6 : 1;
                    }
                });
            } else {
                gridLayoutManager = new GridLayoutManager(getContext().getApplicationContext(), 3, RecyclerView.VERTICAL, false);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (position == 0) ? 3 : 1;
                    }
                });
            }
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(seriesAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The order of these entries must match the id switch in the order listener.
        String[] ordersList = getResources().getStringArray(R.array.orders_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_layout, R.id.textView, ordersList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        ordersSpinner.setAdapter(adapter);
    }

    private void showFilters(View view) {
        // The filter card replaces the filter button while it is open.
        filtersCard.setVisibility(View.VISIBLE);
        filterButtonLayout.setVisibility(View.INVISIBLE);
    }

    private void hideFilters(View view) {
        // Closing swaps the card back for the filter button.
        filtersCard.setVisibility(View.INVISIBLE);
        filterButtonLayout.setVisibility(View.VISIBLE);
    }

    {
        // Runs at construction: all genres, sorted by created, first page, ads off with an
        // interval of 2 until setupViews reads the settings.
        genreId = 0;
        orderBy = "created";
        // Both flags start true so the first selection callback of each spinner is ignored.
        genreSpinnerPrimed = orderSpinnerPrimed = true;
        itemsSinceAd = page = initialValue;
        adInterval = 2;
        dataLoaded = false;
        nativeAdsEnabled = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Data is fetched only the first time the fragment is shown; dataLoaded keeps later
            // visibility changes from fetching again, so genres is filled once.
            if(!dataLoaded) {
                dataLoaded = true;
                page = 0;
                canLoadMore = true;
                loadGenres();
                loadSeries();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_series, container, false);
        // The header item goes into the list before setupViews creates the adapter over it.
        series.add(new Poster().setViewType(2));
        // settings must exist before setupViews reads the ad keys, and setListeners comes after
        // setupViews because it uses the views found there.
        settings = new PreferenceStore(FacebookSdk.getApplicationContext());
        setupViews();
        setListeners();
        return rootView;
    }
}
