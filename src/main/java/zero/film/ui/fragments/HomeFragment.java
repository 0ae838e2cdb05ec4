/*
 * Shows the home screen as a single-column list that is rebuilt from one API request. onCreateView
 * binds the views, wires the listeners and starts loadHomeData, and swipe refresh and the retry
 * button call the same method. Each successful response clears the shared items list and refills
 * it. The adapter holds that same list, so notifyDataSetChanged makes the new rows appear. The
 * three show* methods switch which of the loading, error and list layouts is visible.
 */
package zero.film.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import zero.film.ui.Adapters.HomeAdapter;
import zero.film.ui.entity.Genre;
import zero.film.ui.entity.HomeData;

/**
 * Single-column list. Row 0 is always the search row, followed by slides, actors and genre rows
 * when the response has them.
 */
public class HomeFragment extends Fragment
{
	/**
	 * Shared with HomeAdapter by reference, so it must be changed in place and never replaced with
	 * a new list.
	 */
	private final List<HomeData> items = new ArrayList<>();
	private int counter = 0;
	private Integer lastCount = 0;
	private Genre featuredItem;
	private Button tryAgainButton;
	private GridLayoutManager layoutManager;
	private HomeAdapter adapter;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;
	private View rootView;
	private PreferenceStore prefs;
	private RelativeLayout loadMoreLayout;

	private void setupListeners()
	{
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				loadHomeData();
				// The refresh spinner is dismissed at once, because loadHomeData shows its own
				// loading layout while the request runs.
				swipeRefreshLayout.setRefreshing(false);
			}
		});

		tryAgainButton.setOnClickListener(this::onRetryClicked);
	}

	private void bindViews()
	{
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_home_fragment);
		loadingLayout = rootView.findViewById(R.id.linear_layout_load_home_fragment);
		errorLayout = rootView.findViewById(R.id.linear_layout_page_error_home_fragment);
		recyclerView = rootView.findViewById(R.id.recycler_view_home_fragment);
		loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more_home_fragment);

		tryAgainButton = rootView.findViewById(R.id.button_try_again);

		// A span count of 1 makes the grid a plain vertical list.
		layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1, RecyclerView.VERTICAL, false);
		adapter = new HomeAdapter(items, getActivity());
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);

	}


	private void loadHomeData()
	{
		// Hides the list and the error view until the callback picks one of them.
		showLoading();

		final apiRest restApi = ApiClient.getClient().create(apiRest.class);


		Call<HomeData> call = restApi.homeData();

		call.enqueue(new Callback<HomeData>()
		{
			@Override
			public void onResponse(Call<HomeData> call, Response<HomeData> response)
			{

				// ApiClient.checkResponse sees every response, successful or not, before any rows
				// are built.
				ApiClient.checkResponse(getActivity(), response);
				if (response.isSuccessful())
				{

					// Clearing first keeps a refresh from appending a second copy of every row.
					items.clear();

					// first row is the search view
					items.add(new HomeData().setViewType(0));

					if (response.body().getSlides().size() > 0)
					{
						HomeData homeData = new HomeData();
						homeData.setSlides(response.body().getSlides());
						items.add(homeData);
					}

					int channelCount = response.body().getChannels().size();

					if (response.body().getActors().size() > 0)
					{
						HomeData homeData = new HomeData();
						homeData.setActors(response.body().getActors());
						items.add(homeData);
					}

					// Row order here is the adapter position order: search, slides, actors, then
					// genres.
					if (response.body().getGenres().size() > 0)
					{

						// The optional featured genre row, when set, sits just before the genre
						// rows from the response.
						if (null != featuredItem)
						{
							HomeData homeData = new HomeData();
							homeData.setGenre(featuredItem);
							items.add(homeData);
						}

						for (int i = 0; i < response.body().getGenres().size(); i++)
						{

							HomeData homeData = new HomeData();
							homeData.setGenre(response.body().getGenres().get(i));
							items.add(homeData);

						}

					}

					// This is reached only on success. After an error code or a network failure,
					// the list stays hidden as showLoading left it.
					showContent();
					adapter.notifyDataSetChanged();

				}
				else
				{
					showErrorState();
				}

			}

			@Override
			public void onFailure(Call<HomeData> call, Throwable t)
			{
				showErrorState();
			}
		});
	}


	/**
	 * Leaves the list hidden, so only the error layout and its retry button show.
	 */
	private void showErrorState()
	{
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);

	}

	private void showContent()
	{
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}


	private void showLoading()
	{
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_home, container, false);

		prefs = new PreferenceStore(FacebookSdk.getApplicationContext());

		bindViews();
		setupListeners();
		// The first load starts only after bindViews, because the callback and the show* methods
		// use the bound views.
		loadHomeData();
		return rootView;
	}

	private void onRetryClicked(View view)
	{
		loadHomeData();
	}
}
