/*
 * Shows one actor's details from the "actor" intent extra, with a banner ad and a grid of that
 * actor's posters fetched from the server. onCreate creates the preference store and views, wires
 * the bio toggle, reads the extras, fills the header from the actor, and only then starts the
 * poster request. showActor and loadPosters both read the actor field, so getIntentData must run
 * before either of them. The poster section stays hidden until the request returns a non-empty
 * list. The lifecycle callbacks forward pause and resume to IronSource and destroy the banner when
 * the activity ends.
 */
package zero.film.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.Util.PreferenceStore;
import zero.film.ui.Adapters.PosterAdapter;
import zero.film.ui.entity.Actor;
import zero.film.ui.entity.Poster;

public class ActorActivity extends AppCompatActivity {

    /**
     * Section holding the poster grid; only loadPosters makes it visible, and only after a
     * non-empty answer.
     */
    private LinearLayout moviesLayout;
    private TextView heightText;
    private TextView bornText;
    private TextView fullNameText;
    private TextView bioText;
    private ImageView actorImage;
    private ImageView backgroundImage;
    /**
     * Set in getIntentData and then read without a null check by showActor and loadPosters, so the
     * launching intent must carry this extra.
     */
    private Actor actor;
    private TextView typeText;
    private String backable;
    private IronSourceBannerLayout bannerLayout;
    private PosterAdapter posterAdapter;
    private RecyclerView moviesRecyclerView;
    private TextView readMoreButton;
    /**
     * Created in onCreate before showActor runs, because showActor reads its IS_GOOGLE key.
     */
    private PreferenceStore preferenceStore;
    private Context context;


    /**
     * Reads the Parcelable actor and the backable string from the launching intent; actor is null
     * when the extra is absent.
     */
    private void getIntentData() {

        Intent intent = getIntent();
        actor = intent.getParcelableExtra("actor");

        backable = getIntent().getStringExtra("backable");

    }

    private void loadPosters(){

        // Asks the API for the posters linked to this actor's id. Retrofit runs the call in the
        // background and delivers the callback on the main thread, so the callback may touch views
        // directly.
        Call<List<Poster>> call = ApiClient.getClient().create(apiRest.class).getPosterByActor(actor.getId());

        call.enqueue(new Callback<List<Poster>>() {
            @Override
            public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {
                if (response.isSuccessful()){
                    // A successful response is expected to carry a body. An empty list leaves the
                    // movies section hidden, and nothing else is shown in its place.
                    if (response.body().size() > 0){


                        // Three posters per row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

                        // A new adapter is built from the full response list each time an answer
                        // arrives.
                        posterAdapter = new PosterAdapter(true, response.body(), ActorActivity.this);

                        moviesRecyclerView.setHasFixedSize(true);
                        moviesRecyclerView.setAdapter(posterAdapter);
                        moviesRecyclerView.setLayoutManager(gridLayoutManager);

                        moviesLayout.setVisibility(View.VISIBLE);

                    }

                }
            }

            // A network failure is ignored, so the movies section simply stays hidden.
            @Override
            public void onFailure(Call<List<Poster>> call, Throwable t) {

            }
        });

    }

    /**
     * Installs the toolbar as the action bar with an empty title and the up arrow, binds the
     * views, and creates and loads a smart-size IronSource banner inside the adBanner frame.
     */
    private void initViews() {

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //fix title toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Repeated after setSupportActionBar, because the earlier call applied to whatever action
        // bar existed before the toolbar was installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundImage = findViewById(R.id.image_view_activity_actor_background);
        actorImage = findViewById(R.id.image_view_activity_actor_image);
        typeText = findViewById(R.id.text_view_activity_actor_type);
        bioText = findViewById(R.id.text_view_activity_actor_bio);
        readMoreButton = findViewById(R.id.btn_activity_movie_imdb_rating);
        bornText = findViewById(R.id.text_view_activity_actor_born);
        fullNameText = findViewById(R.id.text_view_activity_actor_full_name);
        heightText = findViewById(R.id.text_view_activity_actor_height);
        moviesLayout = findViewById(R.id.linear_layout_activity_actor_movies);
        moviesRecyclerView = findViewById(R.id.recycle_view_activity_activity_actor_movies);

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
                ActorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When loading fails, the banner's children are removed so no empty ad
                        // space is left. runOnUiThread makes sure this view change runs on the
                        // main thread.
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

        // Starts the first ad request. The banner is attached and its listener is set first, so a
        // load failure reaches the handler above.
        IronSource.loadBanner(bannerLayout);
        //END

    }

    //region OVERRIDE

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key, and the event is reported as handled.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("SetTextI18n")
    private void showActor(){
        // Only the "Acting" type gets a label. Any other type leaves nature empty, so the type
        // line reads "( " + "" + " )", that is "(  )".
        String nature = "";
        if(actor.getType().equals("Acting")) {
            nature = getString(R.string.actor);
        }


        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The image is only shown if Universal Image Loader already has it in its disk cache.
        // Nothing is downloaded here; on a cache miss the launcher icon and the placeholder are
        // shown instead, as for an actor without an image.
        final File imgFile = actor.getImage() == null ? null : com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(actor.getImage(), imageLoader.getDiskCache());
        if (imgFile!= null && imgFile.exists()) {

            // Any IS_GOOGLE value other than exactly "FALSE" takes the first branch. There the
            // portrait gets a blur transformation with arguments 25 and 1, while the background
            // below is drawn unblurred.
            if(!preferenceStore.getString("IS_GOOGLE").equals("FALSE")) {
                // Google Image
                Picasso.get().load(imgFile)
                        .transform(new jp.wasabeef.picasso.transformations.BlurTransformation(
                                this, 25, 1))
                        .into(actorImage);
            } else {
                Picasso.get().load(imgFile).into(actorImage);
                Picasso.get().load(imgFile).into(backgroundImage);
            }
            // Runs after both branches, so the background always gets the cached image without
            // blur.
            Picasso.get().load(imgFile).into(backgroundImage);

        } else {

            // Fallback used when there is no image or it is not in the disk cache: the round
            // launcher icon as the portrait and the placeholder as the background.
            Picasso.get().load(R.mipmap.ic_launcher_round).into(actorImage);
            Picasso.get().load(R.drawable.placeholder).into(backgroundImage);
        }

        // The text fields are filled straight from the actor; TextView shows a null value as empty
        // text.
        fullNameText.setText(actor.getName());
        bioText.setText(actor.getBio());
        heightText.setText(actor.getHeight());
        bornText.setText(actor.getBorn());
        typeText.setText("( " + nature + " )");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor);

        context = this;

        preferenceStore = new PreferenceStore(getApplicationContext());

        initViews();

        // The bio toggle needs only the views bound in initViews, so it is wired before the intent
        // is read.
        initBioToggle();

        //Récupérer les informations envoyer depuis le parent de cette page
        getIntentData();

        //Afficher les informations à l'utilisateur
        showActor();

        // Started last, so the header is filled before the network request; the grid appears
        // later, when the answer arrives.
        loadPosters();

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

    private void initBioToggle(){
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle keeps its state in the button's own text. "Voir plus..." (compared
                // ignoring case) expands the bio to unlimited lines and switches the label to
                // "Reduire". Any other text collapses the bio to 3 lines. So whatever text the
                // button starts with decides what the first click does.
                if (readMoreButton.getText().toString().equalsIgnoreCase("Voir plus...")){
                    bioText.setMaxLines(Integer.MAX_VALUE);
                    readMoreButton.setText("Reduire");
                }else {
                    bioText.setMaxLines(3);
                    readMoreButton.setText("Voir plus...");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //endregion

}
