/*
 * Shows a paged grid of movie posters, filtered by genre and sorted by a chosen order, and loads
 * it lazily the first time the fragment becomes visible. A genre or order pick, a swipe refresh or
 * a retry resets page and itemsSinceNative, rebuilds movies with its header item and calls
 * loadMovies; scrolling near the end calls loadMovies again for the next page. loadMovies keeps
 * the latest request in moviesCall, and answers to requests that were replaced are dropped. When
 * native ads are enabled, an ad item is inserted after every nativeInterval posters, and the span
 * lookup gives that item, like the header, the full row width.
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

public class MoviesFragment extends Fragment
{
	/**
	 * Index 0 is a blank Genre that matches the "all" entry of the genre spinner, so a spinner
	 * position is also an index into this list.
	 */
	private final List<Genre> genres = new ArrayList<>();
	/**
	 * Shared with PosterAdapter by reference. After onCreateView and after each clear, index 0
	 * holds the view type 2 header item.
	 */
	private final List<Poster> movies = new ArrayList<>();
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;
	private View rootView;
	private PreferenceStore prefs;
	private RelativeLayout loadMoreLayout;
	private final Integer defaultValue = 0;
	private boolean canLoadMore = true;
	/**
	 * The most recently started movies request; callbacks compare their own call against it to
	 * discard stale answers.
	 */
	private Call<List<Poster>> moviesCall;
	/**
	 * Zero-based number of the next page to request; it is incremented only after a non-empty
	 * page.
	 */
	private Integer page = defaultValue;
	/**
	 * Posters added since the last ad item. It is kept across pages so the ad spacing stays even,
	 * and it is reset whenever the list is rebuilt.
	 */
	private Integer itemsSinceNative = defaultValue;
	private int genreId = 0;
	private String sortOrder = "created";

	private RelativeLayout filterButton;
	private CardView filterCard;
	private ImageView closeFilterButton;
	private AppCompatSpinner ordersSpinner;
	private AppCompatSpinner genresSpinner;
	private GridLayoutManager layoutManager;
	private Button tryAgainButton;
	private int visibleItemCount;
	private int totalItemCount;
	private int firstVisibleItem;
	private PosterAdapter adapter;
	private boolean genreFirstSelection = true;
	private boolean orderFirstSelection = true;
	private boolean dataLoaded = false;
	private RelativeLayout genresLayout;
	private ImageView emptyImageView;
	private Boolean nativeEnabled = false;
	/**
	 * Number of posters between ad items; setupViews replaces it with a value from the
	 * NATIVE_LINES preference.
	 */
	private Integer nativeInterval = 2;
	private int placeholderIndex = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// Delays the first load until the fragment is visible, and dataLoaded makes it happen only
		// once. It needs onCreateView to have bound the views that loadMovies uses.
		if (isVisibleToUser && !dataLoaded)
		{
			dataLoaded = true;
			page = 0;
			canLoadMore = true;
			loadGenres();
			loadMovies();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_movies, container, false);

		// Header item at position 0, which every span lookup below gives the full row width.
		movies.add(new Poster().setViewType(2));

		prefs = new PreferenceStore(FacebookSdk.getApplicationContext());

		setupViews();
		setupListeners();

		return rootView;
	}


	private void loadGenres()
	{
		final apiRest restApi = ApiClient.getClient().create(apiRest.class);
		Call<List<Genre>> call = restApi.getGenreList();

		call.enqueue(new Callback<List<Genre>>()
		{
			@Override
			public void onResponse(Call<List<Genre>> call, Response<List<Genre>> response)
			{
				ApiClient.checkResponse(getActivity(), response);
				if (response.isSuccessful())
				{
					if (response.body().size() > 0)
					{
						// Has one slot more than the response, for the "all" entry at index 0, and
						// genres gets a matching blank Genre so the two stay aligned.
						final String[] spinnerArray = new String[response.body().size() + 1];
						spinnerArray[0] = FacebookSdk.getApplicationContext().getResources().getString(R.string.all);
						genres.add(new Genre());
						try
						{
							for (int i = 0; i < response.body().size(); i++)
							{
								spinnerArray[i + 1] = response.body().get(i).getTitle();
								genres.add(response.body().get(i));
							}
						}
						catch (NullPointerException e) {e.printStackTrace();}

						ArrayAdapter<String> genreAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.textView, spinnerArray);
						genreAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
						genresSpinner.setAdapter(genreAdapter);
						genresLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						genresLayout.setVisibility(View.GONE);
					}
				}
			}


			@Override
			public void onFailure(Call<List<Genre>> call, Throwable t)
			{

			}
		});

	}

	private void loadMovies()
	{
		// The first page shows the full loading layout; later pages show only the small load-more
		// bar at the bottom.
		if (page == 0)
		{
			loadingLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			loadMoreLayout.setVisibility(View.VISIBLE);
		}
		swipeRefreshLayout.setRefreshing(false);

		final apiRest restApi = ApiClient.getClient().create(apiRest.class);
		Call<List<Poster>> call = restApi.getMoviesByFiltres(genreId, sortOrder, page);
		// Stored before enqueue, so when a later loadMovies replaces it, this request's callback
		// sees that a newer request exists.
		moviesCall = call;

		call.enqueue(new Callback<List<Poster>>()
		{
			@Override
			public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response)
			{
				// An answer to a request that a newer one replaced (filter, order, refresh) is dropped.
				if (call != moviesCall)
				{
					return;
				}
				if (response.isSuccessful())
				{

					// Example with nativeInterval 3: the posters fill positions 1 to 3, the
					// counter reaches 3, an ad goes to position 4, and the next three posters take
					// positions 5 to 7 before the ad at 8.
					if (response.body().size() > 0)
					{
						for (int i = 0; i < response.body().size(); i++)
						{
							movies.add(response.body().get(i));
							// insert a native ad item after every nativeInterval posters
							if (nativeEnabled)
							{
								itemsSinceNative++;
								if (itemsSinceNative.equals(nativeInterval))
								{
									itemsSinceNative = 0;
									movies.add(new Poster().setViewType(5));
								}
							}
						}

						errorLayout.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setVisibility(View.VISIBLE);
						emptyImageView.setVisibility(View.GONE);


						adapter.notifyDataSetChanged();
						// The next scroll-triggered load asks for the following page. After an
						// empty page or an error, canLoadMore stays false, so paging stops until a
						// reset.
						page++;
						canLoadMore = true;

					}
					else
					{
						// An empty later page means the end of the list was reached, and the
						// posters already shown stay. Only an empty first page shows the empty
						// image.
						if (page == 0)
						{
							errorLayout.setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
							emptyImageView.setVisibility(View.VISIBLE);
						}

					}
				}
				else
				{
					errorLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
					emptyImageView.setVisibility(View.GONE);
				}

				loadMoreLayout.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<List<Poster>> call, Throwable t)
			{
				// Same stale-request check as onResponse, so a request that was replaced cannot
				// show the error layout over newer results.
				if (call != moviesCall)
				{
					return;
				}

				errorLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				emptyImageView.setVisibility(View.GONE);
				loadMoreLayout.setVisibility(View.GONE);
				swipeRefreshLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}

	private void setupListeners()
	{
		filterButton.setOnClickListener(this::showFilters);
		closeFilterButton.setOnClickListener(this::hideFilters);

		genresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				/*
				 * Skip the first selection event, which fires when the
				 * spinner is first populated.
				 */
				if (!genreFirstSelection)
				{
					// id 0 is the "all" entry. Other ids index genres directly because genres[0]
					// is the blank placeholder; for example, picking the second listed genre gives
					// id 2 and genres.get(2), the second genre from the server.
					if (id == 0)
					{
						genreId = 0;
					}
					else
					{
						genreId = genres.get((int) id).getId();
					}


					// Resets paging and the ad counter and keeps only the header. The new filter's
					// first page then starts at position 1, and ad spacing is counted from zero.
					itemsSinceNative = 0;
					page = 0;
					canLoadMore = true;

					movies.clear();
					movies.add(new Poster().setViewType(2));
					adapter.notifyDataSetChanged();

					loadMovies();
				}
				else
				{
					genreFirstSelection = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		ordersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				/*
				 * Skip the first selection event, which fires when the
				 * spinner is first populated.
				 */
				if (!orderFirstSelection)
				{
					// The ids follow the order of the orders_list string array; an id outside 0 to
					// 5 keeps the previous sortOrder.
					switch ((int) id)
					{
						case 0:
							sortOrder = "created";

							break;
						case 1:
							sortOrder = "rating";
							break;

						case 2:
							sortOrder = "imdb";
							break;

						case 3:
							sortOrder = "title";
							break;
						case 4:
							sortOrder = "year";
							break;
						case 5:
							sortOrder = "views";
							break;
					}

					itemsSinceNative = 0;
					page = 0;
					canLoadMore = true;

					movies.clear();
					movies.add(new Poster().setViewType(2));
					adapter.notifyDataSetChanged();

					loadMovies();
				}
				else
				{
					orderFirstSelection = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Same reset as a filter change, so a refresh reloads page 0 with the current
				// genre and order.
				itemsSinceNative = 0;
				page = 0;
				canLoadMore = true;

				movies.clear();
				movies.add(new Poster().setViewType(2));
				adapter.notifyDataSetChanged();

				loadMovies();
			}
		});

		tryAgainButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				itemsSinceNative = 0;
				page = 0;
				canLoadMore = true;

				movies.clear();
				movies.add(new Poster().setViewType(2));
				adapter.notifyDataSetChanged();

				loadMovies();
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				if (dy > 0)
				{

					visibleItemCount = layoutManager.getChildCount();
					totalItemCount = layoutManager.getItemCount();
					firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

					// canLoadMore is cleared before the request starts, so further scroll events
					// during the request do not start duplicate loads.
					if (canLoadMore)
					{
						// Example: with 20 items, the first visible at position 14 and 6 visible,
						// 6 + 14 >= 20, so the next page is requested once the last item shows.
						if ((visibleItemCount + firstVisibleItem) >= totalItemCount)
						{
							canLoadMore = false;
							loadMovies();
						}
					}

				}
			}

		});
	}

	private void setupViews()
	{
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		// Any NATIVE_TYPE other than "FALSE" turns ads on. The interval is NATIVE_LINES rows times
		// the column count, so 2 lines on a phone with 3 columns puts an ad after every 6 posters.
		// NATIVE_LINES must parse as an integer, or parseInt throws.
		if (!prefs.getString("NATIVE_TYPE").equals("FALSE"))
		{

			nativeEnabled = true;
			if (isTablet)
			{
				nativeInterval = Integer.parseInt(prefs.getString("NATIVE_LINES")) * 6;
			}
			else
			{
				nativeInterval = Integer.parseInt(prefs.getString("NATIVE_LINES")) * 3;
			}
		}

		tryAgainButton = rootView.findViewById(R.id.button_try_again);
		emptyImageView = rootView.findViewById(R.id.image_view_empty_list);
		loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more_movies_fragment);
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_movies_fragment);
		loadingLayout = rootView.findViewById(R.id.linear_layout_load_movies_fragment);
		errorLayout = rootView.findViewById(R.id.linear_layout_page_error_movies_fragment);
		recyclerView = rootView.findViewById(R.id.recycler_view_movies_fragment);
		filterButton = rootView.findViewById(R.id.relative_layout_movies_fragement_filtres_button);
		filterCard = rootView.findViewById(R.id.card_view_movies_fragement_filtres_layout);
		closeFilterButton = rootView.findViewById(R.id.image_view_movies_fragement_close_filtres);
		ordersSpinner = rootView.findViewById(R.id.spinner_fragement_movies_orders_list);
		genresSpinner = rootView.findViewById(R.id.spinner_fragement_movies_genre_list);
		genresLayout = rootView.findViewById(R.id.relative_layout_frament_movies_genres);

		adapter = new PosterAdapter(false, movies, getActivity());
		if (nativeEnabled)
		{
			if (isTablet)
			{
				layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 6, RecyclerView.VERTICAL, false);
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						// An item spans all 6 columns when its position is a multiple of
						// nativeInterval + 1, which is where loadMovies puts the ads, given the
						// header at 0. For example, NATIVE_LINES 1 gives an interval of 6, so the
						// full-width rows are at 0, 7 and 14.
						if (position % (nativeInterval + 1) == 0 || position == 0)
						{
							return 6;
						}
						else
						{
							return 1;
						}
					}
				});
			}
			else
			{
				layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3, RecyclerView.VERTICAL, false);
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						// Same rule for a phone: NATIVE_LINES 1 gives an interval of 3, so the
						// 3-column full-width rows are at 0, 4 and 8.
						if (position % (nativeInterval + 1) == 0 || position == 0)
						{
							return 3;
						}
						else
						{
							return 1;
						}
					}
				});
			}
		}
		else
		{
			if (isTablet)
			{
				layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 6, RecyclerView.VERTICAL, false);
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						// Without ads, only the header spans the full width.
						if (position == 0)
						{
							return 6;
						}
						else
						{
							return 1;
						}

					}
				});
			}
			else
			{
				layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3, RecyclerView.VERTICAL, false);
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						if (position == 0)
						{
							return 3;
						}
						else
						{
							return 1;
						}

					}
				});
			}
		}

		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);

		// The order spinner is filled here before any request, while the genre spinner is filled
		// later, when loadGenres gets its answer.
		String[] spinnerArray = getResources().getStringArray(R.array.orders_list);

		ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, R.id.textView, spinnerArray);
		orderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		ordersSpinner.setAdapter(orderAdapter);
	}


	private void showFilters(View view)
	{
		// INVISIBLE rather than GONE keeps the filter button's space in the layout while the
		// filter card is open.
		filterCard.setVisibility(View.VISIBLE);
		filterButton.setVisibility(View.INVISIBLE);
	}


	private void hideFilters(View view)
	{
		filterCard.setVisibility(View.INVISIBLE);
		filterButton.setVisibility(View.VISIBLE);
	}
}
