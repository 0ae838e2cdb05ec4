/*
 * Shows the detail screen for one series, received as a parcelable poster in the launching intent,
 * and handles seasons, episodes, play and download sources, casting, rating, comments, sharing and
 * favorites. onCreate binds views and listeners, reads the intent, fills the header, and starts
 * asynchronous REST calls for the cast, the favorite state and, when the IS_GOOGLE preference is
 * "FALSE", the seasons. Tapping an episode filters its links into playSources, and a long tap
 * filters them into downloadSources; a single source runs at once, while several open a bottom
 * dialog. Playback waits on an IronSource interstitial unless a cast device is connected, and a
 * download waits on a rewarded video. Both ad listeners read fields set earlier, such as
 * currentEpisode, selectedUrl and loadingDialog.
 */
package zero.film.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.Util.MiscUtils;
import zero.film.Util.PreferenceStore;
import zero.film.api.ApiClient;
import zero.film.api.ApiResponse;
import zero.film.api.apiRest;
import zero.film.dtpv.PlayerActivity;
import zero.film.ui.Adapters.ActorAdapter;
import zero.film.ui.Adapters.CommentAdapter;
import zero.film.ui.Adapters.GenreAdapter;
import zero.film.ui.entity.Actor;
import zero.film.ui.entity.Comment;
import zero.film.ui.entity.DownloadLink;
import zero.film.ui.entity.Episode;
import zero.film.ui.entity.Poster;
import zero.film.ui.entity.Season;
import zero.film.url.ResolvedLink;
import zero.film.url.UrlResolver;

public class SerieActivity extends AppCompatActivity {

    /**
     * Static, so every instance of this activity shares it. playEpisode sets it when no
     * interstitial is ready. The listener built in loadInterstitial then either shows the ad as
     * soon as it loads or, if the load fails, opens the player directly, and clears the flag in
     * both cases.
     */
    public static boolean interstitialPending;
    private ImageView coverImage;
    private ImageView backgroundImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView labelText;
    private TextView yearText;
    private TextView durationText;
    private TextView classificationText;
    private TextView descriptionText;
    private RatingBar ratingBar;
    private RecyclerView genresList;
    private ImageView notificationIcon;
    private TextView notificationText;
    private FloatingActionButton playButton;
    private FloatingActionButton commentButton;
    private LinearLayout shareButton;
    private LinearLayout rateButton;
    private TextView reportButton;
    private RecyclerView castList;
    private LinearLayoutManager castLayoutManager;
    private ActorAdapter castAdapter;
    private RecyclerView episodesList;
    private GridLayoutManager episodesLayoutManager;
    private ImageLoader imageLoader;
    private Poster poster;
    private AppCompatSpinner seasonSpinner;
    private ProgressBar seasonsProgress;
    private ProgressBar notificationProgress;
    private LinearLayout seasonsLayout;
    private LinearLayout castLayout;
    private LinearLayout myListButton;
    private ImageView myListIcon;
    private ProgressBar myListProgress;
    private EpisodeAdapter episodeAdapter;
    private LinearLayout ratingLayout;
    private LinearLayout notificationLayout;
    private LinearLayout imdbRatingLayout;
    private TextView imdbRatingText;
    private TextView favoriteText;
    private TextView expandButton;
    /**
     * Progress dialog created anew by playSource and startDownloadSource. showError, openEmbed,
     * playEpisode, the interstitial ready callback and the rewarded close callbacks dismiss it, so
     * they assume one of those two methods has already run.
     */
    private ProgressDialog loadingDialog;
    private Context activityContext;
    private boolean isTablet;
    /**
     * Holds the intent's "from" extra. When it is non-null, back opens HomeActivity and finishes
     * this screen instead of the normal back handling.
     */
    private String sourceOrigin;
    private PreferenceStore prefs;
    /**
     * Name of the season chosen in the spinner. It goes into the cast title, the player extras and
     * the download extras, and stays empty until the spinner reports a selection.
     */
    private String selectedSeason = "";
    private String ironSourceAppKey = "YOUR_APP_KEY";
    private Boolean isEnabled = true;
    private IronSourceBannerLayout bannerLayout;
    private String rewardPlacement = "rewardNoMediation";
    FrameLayout adContainer;
    /**
     * Shared by every comment dialog. Each opening builds a new adapter over this same list, and
     * the list is cleared only when the server returns at least one comment, so an empty or failed
     * fetch leaves the earlier entries in it.
     */
    private final ArrayList<Comment> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Links of currentEpisode whose kind is "both" or "play", in link order. The adapter positions
     * and the position arguments of playSource and openExternalPlayer index this list.
     */
    private final List<DownloadLink> playSources = new ArrayList<>();
    /**
     * Filled by loadSeasons in server order, alongside the spinner's names array, so a spinner
     * position is also an index into this list.
     */
    private final List<Season> seasons = new ArrayList<>();
    /**
     * Links of currentEpisode whose kind is "both" or "download". startDownloadSource and
     * DownloadSourceAdapter index it by position.
     */
    private final List<DownloadLink> downloadSources = new ArrayList<>();
    /**
     * Kept as a field so the rewarded-video callbacks can dismiss the dialog once the ad has been
     * rewarded or closed.
     */
    private Dialog subscribeDialog;
    /**
     * URL that the rewarded-video close callback hands to the external download app.
     * requestDownload sets it, and the subscribe dialog's ad button sets it again when an ad is
     * already available.
     */
    private String selectedUrl = "";
    /**
     * Episode whose sources were loaded last; null until the first episode tap. playEpisode,
     * reportEpisodeView and the download extras dereference it, so they must run after
     * loadPlaySources or loadDownloadSources.
     */
    private Episode currentEpisode = null;
    /**
     * Kept so the adapter clicks and onInterstitialAdClosed can dismiss the chooser. It stays null
     * when a single source skipped the dialog.
     */
    private Dialog sourcesDialog;
    private Dialog downloadDialog;
    /**
     * A new resolver is created for each request that needs host-specific resolving, and its
     * callback calls back into this activity.
     */
    private UrlResolver resolver;
    /**
     * Tracks the current cast session from the session listener. It is cleared on end only when
     * the ended session is this one.
     */
    CastSession castSession;
    /**
     * Stays null when cast setup throws in onCreate. The play paths then skip the cast-state
     * checks and go straight to the interstitial.
     */
    CastContext castContext;
    private MenuItem mediaRouteItem;
    /**
     * Source URL picked in playSource or startDownloadSource, possibly rewritten for some hosts.
     * playEpisode tests this field, not its own url argument, to choose the embed branch.
     */
    private String currentUrl;
    /**
     * Set to 1 when the rewarded video is started from showRewardAd (the notification row), and to
     * 0 when it is started from the subscribe dialog. The rewarded and closed callbacks act only
     * when the value is not 1, so an ad watched from the notification row unlocks no download.
     */
    private Integer rewardState = 0;
    /**
     * True while a rewarded video is loading for a user who asked for one. The ready callback then
     * shows the ad, and loadInterstitial skips loading an interstitial so the two ads do not
     * compete.
     */
    private boolean awaitingRewardAd = false;
    /**
     * Set by onRewardedVideoAdRewarded. The close and load-failed callbacks start the download
     * only when it is true, and clear it, so each reward unlocks one download.
     */
    private boolean rewardEarned = false;
    /**
     * Together with the fields below, this is a snapshot that playEpisode takes for
     * onInterstitialAdClosed, which builds the player intent from it after the ad. It is null
     * until playEpisode runs.
     */
    private Context episodeContext = null;
    private Poster episodePoster = null;
    private String episodeUrl = "";
    private String episodeTitle = "";
    private String episodeSeason = "";
    /**
     * Read by the interstitial listener as SerieActivity.this.episodeId, because loadInterstitial
     * has a parameter with the same name.
     */
    private long episodeId = 0;

    /**
     * Made visible only when IS_GOOGLE is "FALSE", which is the same condition under which
     * long-tapping an episode loads its download sources.
     */
    private TextView downloadEpisodeText;

    /**
     * Rebuilds downloadSources from the episode's links whose kind is "both" or "download", keeps
     * their order, and hands off to showDownloadSources. It also makes the episode current, so the
     * download extras and reportEpisodeDownload use its id. Example: links of kinds play, both and
     * download give a two-item list, which opens the chooser dialog.
     */
    private void loadDownloadSources(Episode episode){
        currentEpisode = episode;
        downloadSources.clear();
        for (int i=0; i < episode.getLinks().size(); i++){
            if(episode.getLinks().get(i).getKind().equals("both") || episode.getLinks().get(i).getKind().equals("download")){
                downloadSources.add(episode.getLinks().get(i));
            }
        }

        showDownloadSources();
    }

    /**
     * Rebuilds playSources from the episode's links whose kind is "both" or "play", makes the
     * episode current and calls showPlaySources. Example: an episode with exactly one play link
     * skips the dialog and starts that link directly.
     */
    private void loadPlaySources(Episode episode){
        currentEpisode = episode;
        playSources.clear();
        for (int i=0; i < episode.getLinks().size(); i++){
            if(episode.getLinks().get(i).getKind().equals("both") || episode.getLinks().get(i).getKind().equals("play")){
                playSources.add(episode.getLinks().get(i));
            }
        }
        showPlaySources();
    }


    /**
     * Display the serie details.
     */
    private void bindPosterDetails() {
        // The cover can be requested up to three times: from the disk cache or after the loader
        // finishes, and then unconditionally below from the URL. Picasso drops an earlier pending
        // request into the same ImageView, so the image shown comes from whichever request is made
        // last.
        imageLoader = ImageLoader.getInstance();
        File cacheCover = DiskCacheUtils.findInCache(poster.getCover(),imageLoader.getDiskCache());
        if ( cacheCover != null && cacheCover.exists())
        {
            // When IS_GOOGLE is "FALSE" the cover is shown sharp. Any other value gets the blur
            // transformation, the same split used below.
            if(prefs.getString("IS_GOOGLE").equals("FALSE")){
                Picasso.get()
                        .load(cacheCover)
                        .into(coverImage);
            }
            else {
                Picasso.get()
                        .load(cacheCover)
                        .transform(new BlurTransformation(SerieActivity.this,25,1))
                        .into(coverImage);
            }
        }
        else {
            // When the cover is not cached, the image loader fetches it, and only on completion
            // does Picasso load the same URI into the cover. Cancel and failure both show the
            // placeholder.
            imageLoader.loadImage( poster.getCover() , new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Picasso.get()
                            .load(R.drawable.placeholder)
                            .into(coverImage);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(prefs.getString("IS_GOOGLE").equals("FALSE")){
                        Picasso.get()
                                .load(imageUri)
                                .into(coverImage);
                    }
                    else {
                        Picasso.get()
                                .load(imageUri)
                                .transform(new BlurTransformation(SerieActivity.this,25,1))
                                .into(coverImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Picasso.get()
                            .load(R.drawable.placeholder)
                            .into(coverImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        }
        // This load runs whether or not the cache branch above ran. It falls back to the poster
        // image only when the cover is null, so an empty cover string is still loaded.
        if(prefs.getString("IS_GOOGLE").equals("FALSE")){
            Picasso.get()
                    .load (poster.getCover() != null ? poster.getCover() : poster.getImage())
                    .into(coverImage);
        }
        else {
            Picasso.get()
                    .load (poster.getCover() != null ? poster.getCover() : poster.getImage())
                    .transform(new BlurTransformation(SerieActivity.this,25,1))
                    .into(coverImage);
        }

        // The background is always blurred and prefers the poster image over the cover, which is
        // the reverse of the cover view's fallback order.
        Picasso.get()
                .load (poster.getImage() != null ? poster.getImage() : poster.getCover())
                .transform(new BlurTransformation(SerieActivity.this,25,1))
                .into(backgroundImage);

        titleText.setText(poster.getTitle());
        // The title and subtitle views receive the same text.
        subtitleText.setText(poster.getTitle());
        descriptionText.setText(poster.getDescription());

        // The optional fields (year, label, classification, duration and IMDb rating) become
        // visible only when they are non-null and non-empty. Otherwise their views keep whatever
        // visibility the layout gives them.
        if(poster.getYear() != null && !poster.getYear().isEmpty()){
            yearText.setVisibility(View.VISIBLE);
            yearText.setText(poster.getYear());
        }

        if(poster.getLabel() != null && !poster.getLabel().isEmpty()){
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(poster.getLabel());
            // The selected state is what starts marquee scrolling on a TextView that uses marquee
            // ellipsizing.
            labelText.setSelected(true);
        }

        // Any exception thrown while reading the classification is swallowed, which leaves that
        // view as the layout set it.
        try {
            if(poster.getClassification() != null && !poster.getClassification().isEmpty()){
                classificationText.setVisibility(View.VISIBLE);
                classificationText.setText(poster.getClassification());
            }
        }catch (Exception e){}

        if(poster.getDuration() != null && !poster.getDuration().isEmpty()){
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(poster.getDuration());
        }

        if(poster.getImdb() != null && !poster.getImdb().isEmpty()){
            imdbRatingLayout.setVisibility(View.VISIBLE);
            imdbRatingText.setText(poster.getImdb());
        }

        // A rating of exactly 0 hides the whole rating row, so an unrated series and one rated
        // zero look the same.
        ratingBar.setRating(poster.getRating());
        if (poster.getRating() == 0){
            ratingLayout.setVisibility(View.GONE);
        }
        else {
            ratingLayout.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The genre adapter shows poster.getGenres() in a horizontal row built in the next lines.
        GenreAdapter genreAdapter = new GenreAdapter(poster.getGenres(),this);
        genresList.setHasFixedSize(false);
        genresList.setAdapter(genreAdapter);
        genresList.setLayoutManager(layoutManager);
    }

    /**
     * Keeps the chosen url and asks for a rewarded ad before the download.
     */
    private void requestDownload(String url){
        // requestDownload does not dismiss loadingDialog. The dialog stays up during the ad gate
        // until a rewarded-video callback dismisses it when it starts the download.
        selectedUrl = url;
        showSubscribeDialog(url);
    }

    /**
     * Snapshots the episode and URL into the episode* fields and counts the view. It then opens
     * the embed screen, casts, or sends the user to the player through the interstitial. It needs
     * currentEpisode and loadingDialog to be set, which playSource and the resolver callbacks
     * ensure.
     */
    private void playEpisode(String url){
        episodeContext = this;
        episodePoster = poster;
        episodeUrl = url;
        episodeId = currentEpisode.getId();
        episodeTitle = currentEpisode.getTitle();
        episodeSeason = selectedSeason;
        reportEpisodeView();
        if(prefs.getString("EMBED").equals("TRUE") && currentUrl.contains("uqload")){
            currentUrl = currentUrl.contains("/embed-") ? currentUrl : "https://uqload.com/embed-"+currentUrl.split("/")[3];
            openEmbed(currentUrl);
            return;
        }

        // The cast check is repeated here because the resolver path reaches playEpisode without
        // passing the mp4 cast check in playSource.
        if(castContext != null){
            loadingDialog.dismiss();
            // 4 is the connected cast state
            if (castContext.getCastState() == 4){
                // The cast title joins series, season and episode with " : ", for example "Show :
                // Saison 1 : Episode 2".
                MiscUtils.castMedia(this, MiscUtils.createMediaInfo( poster.getTitle() + " : " + selectedSeason + " : " + currentEpisode.getTitle() , poster.getYear() , url, poster.getImage(),2),true,0L);
            }
            else {
                // Without a connected cast device the player is not started here. It opens from
                // onInterstitialAdClosed, so playback waits for an interstitial to be shown and
                // closed, or to fail to load or show.
                if(IronSource.isInterstitialReady()){
                    IronSource.showInterstitial();
                }
                else {
                    // Setting the flag before loadInterstitial re-registers the listener, so the
                    // ad is shown as soon as it is ready, or the player opens if the load fails.
                    interstitialPending = true;
                    loadInterstitial(episodeContext,episodePoster,episodeUrl,episodeTitle,episodeSeason,episodeId);
                }
            }
        }
        else {
            // Without a cast context the same interstitial path is taken. The progress dialog is
            // dismissed before the ad in both branches.
            loadingDialog.dismiss();
            if(IronSource.isInterstitialReady()){
                IronSource.showInterstitial();
            }
            else {
                interstitialPending = true;
                loadInterstitial(episodeContext,episodePoster,episodeUrl,episodeTitle,episodeSeason,episodeId);
            }
        }

    }

    /**
     * Decomposes accented letters with NFD, removes the combining marks, then removes every
     * character that is not an ASCII letter, and keeps at most seven. Example: "Élite Saison"
     * becomes "EliteSaison" and then "EliteSa". A title with no letters gives an empty string.
     */
    public static String makeShortTitle(String input) {
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
        String withoutAccents = normalized.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        String result = withoutAccents.replaceAll("[^a-zA-Z]", "");
        if (result.length() > 7) {
            result = result.substring(0, 7);
        }
        return result;
    }

    /**
     * rewardState 1 marks this as the ad started from the notification row.
     * onRewardedVideoAdRewarded and onRewardedVideoAdClosed skip their work for it, so no download
     * is unlocked by this ad.
     */
    private void showRewardAd(){
        Dialog dialogAds;
        dialogAds = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ads, null);
        dialogAds.setCancelable(false);
        dialogAds.setContentView(view);
        // The ads dialog is shown and then dismissed within this same call in both branches,
        // before control returns to the UI loop.
        dialogAds.show();
        if(IronSource.isRewardedVideoAvailable()){
            rewardState = 1;
            dialogAds.dismiss();
            IronSource.showRewardedVideo();
        }
        else {
            rewardState = 1;
            // The ad is shown by onRewardedVideoAdReady once the video this asks for has loaded.
            // A failed load clears the flag.
            awaitingRewardAd = true;
            dialogAds.dismiss();
            loadRewardedVideo("");
        }
    }

    /**
     * Handle the behaviour for when a download source is clicked.
     * @param position int - Position of download source item in download sources list
     */
    private void startDownloadSource(int position){

        // The last two arguments make the dialog indeterminate and cancelable, so back can remove
        // it while a resolve or an ad is pending.
        loadingDialog = ProgressDialog.show(this, null, getResources().getString(R.string.operation_progress), true, true);

        currentUrl = downloadSources.get(position).getUrl();
        // A source typed "mp4", or whose URL ends in ".mp4", skips resolving and goes straight to
        // the ad gate. Other URLs need a host that MiscUtils.containsAllowedHost accepts.
        if(downloadSources.get(position).getType().equals("mp4") || (downloadSources.get(position).getUrl().endsWith(".mp4"))){
            requestDownload(currentUrl);
        }
        else {
            if(MiscUtils.containsAllowedHost(currentUrl)){
                resolver = new UrlResolver(this);
                resolver.setCallback(new UrlResolver.ResolveCallback() {
                    @Override
                    public void onResolved(ArrayList<ResolvedLink> links, boolean multiple) {
                        if (multiple) {
                            if(links != null){
                                // The labels array is built in the same order as links, so the
                                // chooser's which index also selects the matching link.
                                CharSequence[] qualities = new CharSequence[links.size()];
                                for (int i = 0; i < links.size(); i++){
                                    qualities[i] = links.get(i).getLabel();
                                }
                                // No chooser is shown on a finishing activity. In that case the
                                // progress dialog is left for the activity teardown.
                                if(!isFinishing()){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SerieActivity.this);
                                    builder.setTitle(getString(R.string.choix_qualite));
                                    // The builder's later setCancelable(false) replaces this
                                    // setting, so the chooser closes only through an item or the
                                    // cancel button.
                                    builder.setCancelable(true);
                                    builder.setItems(qualities, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(links.get(which).getUrl() != null ){
                                                requestDownload (links.get(which).getUrl());
                                            }
                                            else{
                                                showError();
                                            }
                                        }
                                    }).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                        }
                                    }).setCancelable(false).show();
                                }
                            }
                            else {
                                showError();
                            }
                        }
                        else {
                            // A single result skips the chooser and uses the first link's URL.
                            requestDownload (links.get(0).getUrl());
                        }
                    }
                    @Override
                    public void onError() {
                        showError();
                    }
                });
                resolver.resolve(currentUrl);
            }
            else {
                loadingDialog.dismiss();
                // Hosts that cannot be resolved are refused for download, unlike playSource, which
                // opens them in the embed screen.
                Toast.makeText(this,"Non pris en charge",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Counts the episode view, dismisses the progress dialog and opens EmbedActivity with the URL
     * in the "url" extra. This path shows no interstitial.
     */
    private void openEmbed(String url){
        reportEpisodeView();
        loadingDialog.dismiss();
        Intent intent = new Intent(this, EmbedActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Runs only when LOGGED is "TRUE". The favorite button is made unclickable and its icon
     * replaced by progress until either callback restores them. A successful body of 200 means the
     * series is in the user's list, and any other value means it is not.
     */
    private void loadFavoriteState(){
        PreferenceStore pref = new PreferenceStore(this);
        if (pref.getString("LOGGED").equals("TRUE")){
            Integer currentUserId = Integer.parseInt(pref.getString("ID_USER"));
            String token = pref.getString("TOKEN_USER");
            apiRest mApiService = ApiClient.getClient().create(apiRest.class);
            myListProgress.setVisibility(View.VISIBLE);
            myListButton.setClickable(false);
            myListIcon.setVisibility(View.GONE);
            mApiService.CheckMyList(poster.getId(),currentUserId,token,"poster").enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.isSuccessful()){
                        // The Integer body is unboxed for this comparison. A non-successful
                        // response changes neither the icon nor the text.
                        if (response.body() == 200){
                            myListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_heart));
                            favoriteText.setText(getResources().getString(R.string.unfav));
                        }
                        else {
                            myListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
                            favoriteText.setText(getResources().getString(R.string.fav));
                        }
                    }
                    myListProgress.setVisibility(View.GONE);
                    myListIcon.setVisibility(View.VISIBLE);
                    myListButton.setClickable(true);
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    myListProgress.setVisibility(View.GONE);
                    myListIcon.setVisibility(View.VISIBLE);
                    myListButton.setClickable(true);
                }
            });
        }
    }


    /**
     * Dismisses loadingDialog first, so it may only be called after playSource or
     * startDownloadSource has created that dialog. The alert's OK button only closes it.
     */
    private void showError (){
        loadingDialog.dismiss();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.error_ocurr))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Load the serie's cast.
     */
    private void loadCast(){
        // The cast row stays hidden unless the server returns at least one actor. Failures are
        // ignored.
        apiRest mApiService = ApiClient.getClient().create(apiRest.class);
        Call<List<Actor>> call = mApiService.getRolesByPoster(poster.getId());
        call.enqueue(new Callback<List<Actor>>() {
            @Override
            public void onResponse(Call<List<Actor>> call, Response<List<Actor>> response) {
                if(response.isSuccessful()){
                    if(response.body().size() > 0){
                        castLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        castAdapter = new ActorAdapter(response.body(),SerieActivity.this);
                        castList.setHasFixedSize(false);
                        castList.setAdapter(castAdapter);
                        castList.setLayoutManager(castLayoutManager);
                        castLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Actor>> call, Throwable t) {

            }
        });
    }

    /**
     * Load the serie's seasons.
     */
    private void loadSeasons(){
        // Three outcomes are possible. A non-empty list fills the spinner and shows the seasons
        // row. An empty list hides it. A non-successful response shows the row with no adapter
        // set. On failure only the row is hidden, and the progress bar keeps its visibility.
        apiRest mApiService = ApiClient.getClient().create(apiRest.class);
        Call<List<Season>> call = mApiService.getSeasonsBySerie(poster.getId());
        call.enqueue(new Callback<List<Season>>() {
            @Override
            public void onResponse(Call<List<Season>> call, Response<List<Season>> response) {
                if(response.isSuccessful()){
                    if(response.body().size() > 0){
                        // The seasons list is cleared and refilled in the same loop as names,
                        // which keeps spinner positions equal to list indexes.
                        seasons.clear();
                        String[] names = new String[response.body().size()];
                        for (int i = 0; i < response.body().size(); i++) {
                            names[i]  = response.body().get(i).getName();
                            seasons.add(response.body().get(i));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SerieActivity.this,
                                R.layout.spinner_layout_season, R.id.textView, names);
                        //Dropdown Style anchor Location
                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_season_item);
                        //Dropdown Spiner Item Source To Set
                        seasonSpinner.setAdapter(adapter);
                        seasonsLayout.setVisibility(View.VISIBLE);
                        seasonsProgress.setVisibility(View.GONE);
                    }
                    else {
                        seasonsLayout.setVisibility(View.GONE);
                        seasonsProgress.setVisibility(View.GONE);
                    }
                }
                else {
                    seasonsLayout.setVisibility(View.VISIBLE);
                    seasonsProgress.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<List<Season>> call, Throwable t) {
                seasonsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Read the intent.
     */
    private void readIntent() {
        //Read the post object.
        poster = getIntent().getParcelableExtra("poster");
        sourceOrigin = getIntent().getStringExtra("from");
    }

    /**
     * Set all listeners.
     */
    private void setupListeners() {
        MiscUtils.dpToPx(this,10);
        MiscUtils.dpToPx(this,340);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A new three-column grid and a new adapter are built on each selection. The
                // adapter keeps a reference to that season's own episode list.
                episodesLayoutManager = new GridLayoutManager(SerieActivity.this, 3);
                // ArrayAdapter returns the position as the item id, so id equals the selected
                // position and indexes seasons directly.
                episodeAdapter = new EpisodeAdapter(seasons.get((int) id).getEpisodes());
                selectedSeason = "";
                selectedSeason = seasons.get((int) id).getName();
                episodesList.setHasFixedSize(false);
                episodesList.setAdapter(episodeAdapter);
                episodesList.setLayoutManager(episodesLayoutManager);
                // Nested scrolling is turned off so the grid does not take part in nested
                // scrolling with its parent.
                episodesList.setNestedScrollingEnabled(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        myListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMyList();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the VERSIONCODE and UPDATE integer preferences differ, the series link is
                // shared; when they are equal, only the app link is shared.
                if (prefs.getInt("VERSIONCODE") != prefs.getInt("UPDATE")){
                    shareSerie();
                }
                else {
                    shareApp();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When IS_GOOGLE is "FALSE", the first tap with no current episode plays the first
                // episode of the first season, and later taps reopen the sources of the current
                // episode. Any other value makes the button open the trailer.
                if(prefs.getString("IS_GOOGLE").equals("FALSE")){
                    if(currentEpisode == null){
                        if(seasons != null && seasons.size() > 0){
                            if( seasons.get(0).getEpisodes() != null && seasons.get(0).getEpisodes().size() > 0 ){
                                loadPlaySources(seasons.get(0).getEpisodes().get(0));
                            }
                        }

                    }
                    else {
                        showPlaySources();
                    }
                }
                else {
                    if(poster.getTrailer() != null){
                        // Only the watch-page prefix is removed. Example: a trailer
                        // ".../watch?v=abc" passes "abc" as the video id. A URL in another form is
                        // passed through unchanged.
                        String vid = poster.getTrailer().getUrl().replace("https://www.youtube.com/watch?v=","");
                        Intent intent = new Intent(SerieActivity.this, YoutubeActivity.class);
                        intent.putExtra("url",vid);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(SerieActivity.this,""+getString(R.string.no_trailler),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateDialog();
            }
        });

        // Both buttons open the same comments dialog, and only when IS_GOOGLE is "FALSE".
        commentButton.setOnClickListener(this::onCommentClick);
        reportButton.setOnClickListener(this::onReportClick);

        expandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The expanded state lives in the button's text, compared without case. The
                // layout's initial text therefore decides whether the first tap expands the
                // description or collapses it to three lines.
                if (expandButton.getText().toString().equalsIgnoreCase("Voir plus...")) {
                    descriptionText.setMaxLines(Integer.MAX_VALUE);

                    expandButton.setText("Reduire");
                    expandButton.setText("Reduire");

                } else {
                    descriptionText.setMaxLines(3);


                    expandButton.setText("Voir plus...");
                }
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notification row starts a rewarded video only while VERSIONCODE differs from
                // UPDATE. That ad runs with rewardState 1 and unlocks nothing.
                if(prefs.getInt("VERSIONCODE") != prefs.getInt("UPDATE")){
                    showRewardAd();
                }
            }
        });
    }

    /**
     * Bind all views.
     */
    private void bindViews() {
        // At this point the activity may have no support action bar yet, hence the null check. The
        // toolbar installed below gets the same up setting plus a home icon.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setting the title to empty string
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_home);


        //Get the ad Container
        adContainer = findViewById(R.id.ad_container);

        ratingLayout = findViewById(R.id.linear_layout_activity_serie_rating);
        notificationLayout = findViewById(R.id.linear_layout_activity_serie_notification);
        imdbRatingLayout = findViewById(R.id.linear_layout_activity_serie_imdb_rating);
        imdbRatingText = findViewById(R.id.text_view_activity_serie_imdb_rating);
        seasonSpinner = findViewById(R.id.spinner_activity_serie_season_list);
        playButton = findViewById(R.id.floating_action_button_activity_serie_play);
        commentButton = findViewById(R.id.floating_action_button_activity_serie_comment);
        shareButton = findViewById(R.id.linear_layout_serie_activity_share);
        reportButton = findViewById(R.id.text_view_serie_activity_report);
        favoriteText = findViewById(R.id.text_view_activity_text_favoris);
        FrameLayout bannerContainer = findViewById(R.id.adBanner);
        // The banner is created, added to its container, given a listener and then loaded.
        // onDestroy releases it.
        bannerLayout = IronSource.createBanner(this, ISBannerSize.SMART);

        // add banner to your container
        bannerContainer.addView(bannerLayout);
        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

                // The view change is posted to the UI thread, which keeps it safe if the callback
                // arrives on another thread.
                runOnUiThread(new Runnable() {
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
        IronSource.loadBanner(bannerLayout);


        coverImage = findViewById(R.id.image_view_activity_serie_cover);
        backgroundImage = findViewById(R.id.image_view_activity_serie_background);
        titleText = findViewById(R.id.text_view_activity_serie_title);
        notificationText = findViewById(R.id.text_view_activity_text_notification);
        labelText = findViewById(R.id.text_view_activity_serie_label);
        subtitleText = findViewById(R.id.text_view_activity_serie_sub_title);
        seasonsProgress = findViewById(R.id.loader_layout_activity_serie);
        descriptionText = findViewById(R.id.text_view_activity_serie_description);
        durationText = findViewById(R.id.text_view_activity_serie_duration);
        yearText = findViewById(R.id.text_view_activity_serie_year);
        classificationText = findViewById(R.id.text_view_activity_serie_classification);
        ratingBar = findViewById(R.id.rating_bar_activity_serie_rating);
        genresList = findViewById(R.id.recycle_view_activity_serie_genres);



        castList = findViewById(R.id.recycle_view_activity_activity_serie_cast);
        episodesList = findViewById(R.id.recycle_view_activity_activity_serie_episodes);
        notificationProgress = findViewById(R.id.progress_bar_activity_serie_notification);
        castLayout = findViewById(R.id.linear_layout_activity_serie_cast);
        rateButton = findViewById(R.id.linear_layout_serie_activity_rate);
        seasonsLayout = findViewById(R.id.linear_layout_activity_serie_seasons);
        myListButton = findViewById(R.id.linear_layout_activity_serie_my_list);
        notificationIcon = findViewById(R.id.image_view_activity_serie_notification);
        myListIcon = findViewById(R.id.image_view_activity_serie_my_list);
        expandButton = findViewById(R.id.btn_activity_movie_imdb_rating);

        downloadEpisodeText = findViewById(R.id.download_epi);

        myListProgress = findViewById(R.id.progress_bar_activity_serie_my_list);
    }

    /**
     * Opens the comments dialog only when IS_GOOGLE is "FALSE"; otherwise the tap does nothing.
     */
    private void onCommentClick(View view) {
        if(prefs.getString("IS_GOOGLE").equals("FALSE")){
            showCommentsDialog();
        }
    }

    /**
     * The report button shares this behaviour: it opens the same comments dialog under the same
     * IS_GOOGLE check.
     */
    private void onReportClick(View view) {
        if(prefs.getString("IS_GOOGLE").equals("FALSE")){
            showCommentsDialog();
        }
    }

    /**
     * Click handler for the underlined policy text in the subscribe dialog.
     */
    private void openPolicy(View view) {
        Intent intent = new Intent(getApplicationContext(), PolicyActivity.class);
        startActivity(intent);
    }


    /**
     * Sends the source URL in an ACTION_VIEW intent with no type, so the system picks an app by
     * URI alone. This path shows no ad and counts no view.
     */
    public void openExternalPlayer(int position) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(playSources.get(position).getUrl()));
        startActivity(intent);
    }

    /**
     * Shows progress and records currentUrl, then routes the source. A URL containing "youtube"
     * opens the poster's trailer, a direct mp4 is cast or played, a resolvable host goes through
     * UrlResolver, and anything else opens in the embed screen.
     */
    public void playSource(int position){
        loadingDialog = ProgressDialog.show(this, null, getResources().getString(R.string.operation_progress), true, true);
        currentUrl = playSources.get(position).getUrl();

        // This branch ignores the chosen source URL and plays poster.getTrailer() instead.
        if(currentUrl.contains("youtube")){
            reportEpisodeView();
            loadingDialog.dismiss();
            if(poster.getTrailer() != null){
                String vid = poster.getTrailer().getUrl().replace("https://www.youtube.com/watch?v=","");
                Intent intent = new Intent(SerieActivity.this, YoutubeActivity.class);
                intent.putExtra("url",vid);
                startActivity(intent);
            }
            else {
                Toast.makeText(SerieActivity.this,""+getString(R.string.no_trailler),Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // The host rewrites change only currentUrl. The mp4 test below still reads the
            // unmodified URL from playSources.
            if (currentUrl.contains("upvid.co")){
                currentUrl = currentUrl.replace("upvid.co","upvid.biz");
            }
            if(currentUrl.contains("core1player")){
                currentUrl = currentUrl.replace("core1player","femax20");
            }
            if(playSources.get(position).getType().equals("mp4") || (playSources.get(position).getUrl().endsWith(".mp4"))){
                if(castContext != null){
                    // 4 is the connected cast state
                    if (castContext.getCastState() == 4){
                        loadingDialog.dismiss();
                        // This cast passes the description where playEpisode passes the year, and
                        // does not count an episode view.
                        MiscUtils.castMedia(this, MiscUtils.createMediaInfo(poster.getTitle(), poster.getDescription(), currentUrl, poster.getImage(),1),true,0L);
                    }
                    else {
                        // playEpisode checks castContext again and, with no connected device, ends
                        // on the interstitial path.
                        playEpisode(currentUrl);
                    }
                }
                else {
                    playEpisode(currentUrl);
                }
            }
            else {
                if(MiscUtils.containsAllowedHost(currentUrl)){
                    resolver = new UrlResolver(this);
                    resolver.setCallback(new UrlResolver.ResolveCallback() {
                        @Override
                        public void onResolved(ArrayList<ResolvedLink> links, boolean multiple) {
                            if (multiple) {
                                if(links != null){
                                    CharSequence[] qualities = new CharSequence[links.size()];
                                    for (int i = 0; i < links.size(); i++){
                                        qualities[i] = links.get(i).getLabel();
                                    }
                                    if(!isFinishing()){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SerieActivity.this);
                                        builder.setTitle(getString(R.string.choix_qualite));
                                        builder.setCancelable(true);
                                        builder.setItems(qualities, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(links.get(which).getUrl() != null ){
                                                    playEpisode(links.get(which).getUrl());
                                                }
                                                else{
                                                    showError();
                                                }
                                            }
                                        }).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                            }
                                        }).setCancelable(false).show();
                                    }
                                }
                                else {
                                    showError();
                                }
                            }
                            else {
                                // A single result skips the quality chooser and plays the first
                                // link.
                                playEpisode(links.get(0).getUrl());
                            }
                        }
                        @Override
                        public void onError() {
                            showError();
                        }
                    });
                    resolver.resolve(currentUrl);
                }
                else {
                    // Unresolvable hosts are played in the embed screen rather than refused.
                    openEmbed(currentUrl);
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    public void showRateDialog (){
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Bottom gravity pins the dialog to the bottom edge of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_rate);
        AppCompatRatingBar ratingBar = dialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        Button button = dialog.findViewById(R.id.buttun_send);
        Button cancelButton = dialog.findViewById(R.id.button_cancel);
        TextView titleText = dialog.findViewById(R.id.text_view_rate_title);
        titleText.setText(getResources().getString(R.string.rate_this_serie_tv)+" "+poster.getTitle());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceStore pref = new PreferenceStore(getApplicationContext());
                if (pref.getString("LOGGED").equals("TRUE")){
                    Integer currentUserId = Integer.parseInt(pref.getString("ID_USER"));
                    String token = pref.getString("TOKEN_USER");
                    apiRest mApiService2 = ApiClient.getClient().create(apiRest.class);
                    // The user id is sent as a string, and the rating is the dialog bar's float
                    // value.
                    Call<ApiResponse> callPostRate = mApiService2.addPosterRate(currentUserId+"",token,poster.getId(),ratingBar.getRating());
                    callPostRate.enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if(response.isSuccessful()){
                                if (response.body().getStatus() == 200){
                                    Toast.makeText(SerieActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                                    if (response.body().getFields().size() > 0){
                                        if (response.body().getFields().get(0).getKey().equals("rate")){
                                            ratingLayout.setVisibility(View.VISIBLE);
                                            // SerieActivity.this is needed because the local
                                            // ratingBar shadows the activity's field. The value
                                            // comes from Float.parseFloat on the returned field.
                                            SerieActivity.this.ratingBar.setRating(Float.parseFloat(response.body().getFields().get(0).getValue()));
                                        }
                                    }
                                }
                                else {
                                    Toast.makeText(SerieActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                                }

                            }
                            dialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            dialog.dismiss();
                        }
                    });
                }
                else {
                    dialog.dismiss();
                    Intent intent = new Intent(SerieActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up,R.anim.slide_down);
                }
            }
        });
        // Returning true consumes every key. Back dismisses the dialog, and other keys are
        // swallowed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.show();
    }

    public void shareSerie(){
        // Builds the share text from the hex id, a short title and the title cut at the first "(".
        // Example: id 255 and title "Dark (VF)" give "ff", "DarkVF" and "Dark ", so the link ends
        // in "DarkVFshrff".
        String id = Integer.toHexString(poster.getId());
        String shortTitle = makeShortTitle(poster.getTitle());
        String[] splited = poster.getTitle().split("\\(");
        String title = splited[0];
        String text =
                getResources().getString(R.string.invite_you) +
                        getResources().getString(R.string.regarder_serie) +
                        " \""+ title +"\" "+
                        getResources().getString(R.string.on_this_link) + " https://share.example/Zero/"+shortTitle+"shr"+id + getResources().getString(R.string.get_this_movie_here) + "https://play.google.com/store/apps/details?id=" + prefs.getString("APP_PAYPAL_CLIENT_ID") + getResources().getString(R.string.univers);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_app)));
        // The share is reported as soon as the chooser starts, whether or not the user completes
        // it.
        reportShare();
    }
    public void shareApp(){
        // Shares a fixed download message whose store id comes from the APP_PAYPAL_CLIENT_ID
        // preference, and reports the share like shareSerie.
        String text = "Download Zero FIlm HD from : https://play.google.com/store/apps/details?id=" + prefs.getString("APP_PAYPAL_CLIENT_ID") ;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_app)));
        reportShare();
    }

    public void showCommentsDialog (){
        // Builds the bottom comments dialog, shows progress while fetching the poster's comments,
        // and wires the add button. A new adapter over the shared comments list is created for
        // each opening.
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_comment);


        TextView titleText = dialog.findViewById(R.id.text_view_comment_dialog_count);
        ImageView closeIcon = dialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView noCommentsIcon = dialog.findViewById(R.id.image_view_comment_dialog_empty);
        ImageView addCommentIcon = dialog.findViewById(R.id.image_view_comment_dialog_add_comment);
        ProgressBar commentsProgress = dialog.findViewById(R.id.progress_bar_comment_dialog_comments);
        ProgressBar addLoader = dialog.findViewById(R.id.progress_bar_comment_dialog_add_comment);
        EditText commentEditText = dialog.findViewById(R.id.edit_text_comment_dialog_add_comment);
        RecyclerView commentsList = dialog.findViewById(R.id.recycler_view_comment_dialog_comments);
        noCommentsIcon.setVisibility(View.GONE);
        commentsList.setVisibility(View.GONE);
        commentsProgress.setVisibility(View.VISIBLE);
        commentAdapter = new CommentAdapter(comments, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        commentsList.setHasFixedSize(false);
        commentsList.setAdapter(commentAdapter);
        commentsList.setLayoutManager(layoutManager);
        apiRest mApiService = ApiClient.getClient().create(apiRest.class);
        Call<List<Comment>> call = mApiService.getCommentsByPoster(poster.getId());
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if(response.isSuccessful()){
                    // A non-empty reply replaces the shared list and sets the count title, for
                    // example "3 Commentaires". An empty or failed fetch shows the empty icon and
                    // hides the list.
                    if(response.body().size() > 0){
                        comments.clear();
                        for (int i = 0; i < response.body().size(); i++) {
                            comments.add(response.body().get(i));
                        }
                        commentAdapter.notifyDataSetChanged();
                        titleText.setText(comments.size() + " Commentaires");
                        noCommentsIcon.setVisibility(View.GONE);
                        commentsList.setVisibility(View.VISIBLE);
                        commentsProgress.setVisibility(View.GONE);
                        // Comments are displayed in list order, so scrolling to the last position
                        // shows the most recent entry.
                        commentsList.scrollToPosition(commentsList.getAdapter().getItemCount() -1);
                        commentsList.scrollToPosition(commentsList.getAdapter().getItemCount() -1);
                    }
                    else {
                        noCommentsIcon.setVisibility(View.VISIBLE);
                        commentsList.setVisibility(View.GONE);
                        commentsProgress.setVisibility(View.GONE);
                    }
                }
                else {
                    noCommentsIcon.setVisibility(View.VISIBLE);
                    commentsList.setVisibility(View.GONE);
                    commentsProgress.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                noCommentsIcon.setVisibility(View.VISIBLE);
                commentsList.setVisibility(View.GONE);
                commentsProgress.setVisibility(View.GONE);
            }
        });

        addCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored. The text is sent as UTF-8 then Base64 with DEFAULT flags,
                // which wraps lines and adds a trailing newline. Example: "hi" is sent as
                // "aGk=\n".
                if(commentEditText.getText().length() > 0){
                    PreferenceStore pref = new PreferenceStore(getApplicationContext());
                    if (pref.getString("LOGGED").equals("TRUE")){
                        Integer currentUserId = Integer.parseInt(pref.getString("ID_USER"));
                        String token = pref.getString("TOKEN_USER");
                        byte[] data = new byte[0];
                        data = commentEditText.getText().toString().getBytes(StandardCharsets.UTF_8);
                        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                        addLoader.setVisibility(View.VISIBLE);
                        addCommentIcon.setVisibility(View.GONE);
                        apiRest mApiService2 = ApiClient.getClient().create(apiRest.class);
                        Call<ApiResponse> callPostComment = mApiService2.addPosterComment(currentUserId+"",token, poster.getId(),base64);
                        callPostComment.enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if(response.isSuccessful()){
                                    if (response.body().getStatus() == 200){

                                        commentsList.setVisibility(View.VISIBLE);
                                        noCommentsIcon.setVisibility(View.GONE);

                                        Toast.makeText(SerieActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();

                                        commentEditText.setText("");
                                        String id = "";
                                        String user = "";
                                        String content = "";
                                        String image = "";
                                        // For each of id, content, user and image, the value of
                                        // the last field with that key wins. A key that is absent
                                        // stays an empty string.
                                        for (int i = 0; i < response.body().getFields().size(); i++) {
                                            if (response.body().getFields().get(i).getKey().equals("id")){
                                                id = response.body().getFields().get(i).getValue();
                                            }
                                            if (response.body().getFields().get(i).getKey().equals("content")){
                                                content = response.body().getFields().get(i).getValue();
                                            }
                                            if (response.body().getFields().get(i).getKey().equals("user")){
                                                user = response.body().getFields().get(i).getValue();
                                            }
                                            if (response.body().getFields().get(i).getKey().equals("image")){
                                                image = response.body().getFields().get(i).getValue();
                                            }
                                        }
                                        Comment comment = new Comment();
                                        comment.setId(Integer.parseInt(id));
                                        comment.setUser(user);
                                        comment.setContent(content);
                                        comment.setImage(image);
                                        comment.setEnabled(true);
                                        // The creation time is set to the localized "now" string
                                        // rather than a server timestamp.
                                        comment.setCreated(getResources().getString(R.string.now_time));
                                        comments.add(comment);
                                        commentAdapter.notifyDataSetChanged();
                                        titleText.setText(comments.size() +" Commentaires");
                                    }
                                    else {
                                        Toast.makeText(SerieActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                                    }

                                }
                                // These steps run after any reply, successful or not, so the
                                // loader is always hidden and the add icon restored.
                                commentsList.scrollToPosition(commentsList.getAdapter().getItemCount() -1);
                                commentsList.scrollToPosition(commentsList.getAdapter().getItemCount() -1);
                                commentAdapter.notifyDataSetChanged();
                                addLoader.setVisibility(View.GONE);
                                addCommentIcon.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                addLoader.setVisibility(View.GONE);
                                addCommentIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    else {
                        // Logged-out users are sent to the login screen while the comments dialog
                        // stays open.
                        Intent intent = new Intent(SerieActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up,R.anim.slide_down);
                    }

                }
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets the "<id>_down" key to "true" before sending the request, so each episode's download is
     * counted once per device even if the request fails. Example: id 42 uses the key "42_down".
     */
    public void reportEpisodeDownload(Integer id){
        PreferenceStore pref = new PreferenceStore(SerieActivity.this);
        if(!pref.getString(id+"_down").equals("true")){
            pref.putString(id+"_down","true");
            ApiClient.getClient().create(apiRest.class).addEpisodeDownload(id).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {

                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Shows a bottom dialog whose ad button unlocks the download of url. If a rewarded video is
     * available it plays at once; otherwise one is loaded and shown by the ready callback. The
     * close callback then sends selectedUrl to the external app.
     */
    public void showSubscribeDialog(String url){
        subscribeDialog = new Dialog(this, R.style.Theme_Dialog);
        subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscribeDialog.setCancelable(true);
        subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = subscribeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        wlp.flags &=~ WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        PreferenceStore preferences = new PreferenceStore(getApplicationContext());

        // This replaces the earlier setCancelable(true), so touching outside does not close the
        // dialog. Only the back key, handled below, dismisses it.
        subscribeDialog.setCancelable(false);
        subscribeDialog.setContentView(R.layout.dialog_subscribe);
        RelativeLayout rewardAdLayout = subscribeDialog.findViewById(R.id.relative_layout_watch_ads);
        TextView watchAdsText = subscribeDialog.findViewById(R.id.text_view_watch_ads);
        TextView policyText = subscribeDialog.findViewById(R.id.text_view_policy_2);

        SpannableString content = new SpannableString(getResources().getString(R.string.subscription_policy));
        // The underline span covers the whole policy text.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        policyText.setText(content);
        policyText.setOnClickListener(this::openPolicy);

        rewardAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(IronSource.isRewardedVideoAvailable()){
                    rewardState = 0;
                    selectedUrl = url;
                    IronSource.showRewardedVideo();
                }
                else {
                    rewardState = 0;
                    awaitingRewardAd = true;
                    // This branch does not store url itself; selectedUrl already holds it from
                    // requestDownload.
                    loadRewardedVideo(url);
                    watchAdsText.setText(getString(R.string.loading_ads));
                }
            }
        });

        subscribeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    subscribeDialog.dismiss();
                }
                return true;
            }
        });
        subscribeDialog.show();
    }


    public void showDownloadSources() {
        // With no sources a toast is shown. With one, the download starts without a dialog. With
        // more, the chooser list opens.
        if(downloadSources.size() == 0){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_source_available), Toast.LENGTH_LONG).show();
            return;
        }

        if(downloadSources.size() == 1){
            startDownloadSource(0);
            return;
        }

        // Kept in a field so DownloadSourceAdapter's click handlers can dismiss it.
        downloadDialog = new Dialog(this, R.style.Theme_Dialog);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setCancelable(true);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        downloadDialog.setContentView(R.layout.dialog_download);

        RelativeLayout closeButton = downloadDialog.findViewById(R.id.relative_layout_dialog_download_close);
        RecyclerView sourcesList = downloadDialog.findViewById(R.id.recycle_view_activity_dialog_download);
        TextView descriptionText = downloadDialog.findViewById(R.id.text_view_description);

        // The description joins the localized prompt, the series title and a fixed French line
        // about trying another source.
        descriptionText.setText(
                getResources().getString(R.string.choix_lecteur_serie)+" "
                        +poster.getTitle()
                        +"\nsi la première ne marche pas ou est lente à charger, veuillez choisir une autre source.\n\nListe des serveurs"
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        DownloadSourceAdapter adapter = new DownloadSourceAdapter();
        sourcesList.setHasFixedSize(false);
        sourcesList.setAdapter(adapter);
        sourcesList.setLayoutManager(layoutManager);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });

        downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    downloadDialog.dismiss();
                }
                return true;
            }
        });
        downloadDialog.show();
    }

    //<editor-fold desc="PlaySource List">
    public void showPlaySources() {
        // With no sources a toast is shown. With one, it plays directly or opens externally
        // depending on its external flag. With more, the chooser dialog opens.
        if(playSources.size() == 0){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_source_available), Toast.LENGTH_LONG).show();
            return;
        }

        if(playSources.size() == 1){
            // A null external flag counts as not external, as in the list adapter.
            if(!Boolean.TRUE.equals(playSources.get(0).getExternal())){
                playSource(0);
            }
            else {
                openExternalPlayer(0);
            }
            return;
        }

        sourcesDialog = new Dialog(this, R.style.Theme_Dialog);
        sourcesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sourcesDialog.setCancelable(true);
        sourcesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = sourcesDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        sourcesDialog.setContentView(R.layout.dialog_sources);

        RelativeLayout closeButton = sourcesDialog.findViewById(R.id.relative_layout_dialog_source_close);
        RecyclerView sourcesList = sourcesDialog.findViewById(R.id.recycle_view_activity_dialog_sources);
        TextView descriptionText = sourcesDialog.findViewById(R.id.text_view_description);

        descriptionText.setText(
                getResources().getString(R.string.choix_lecteur_serie)+" "
                        +poster.getTitle()
                        +"\nsi la première ne marche pas ou est lente à charger, veuillez choisir une autre source.\n\nListe des serveurs"
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        PlaySourceAdapter adapter = new PlaySourceAdapter();
        sourcesList.setHasFixedSize(false);
        sourcesList.setAdapter(adapter);
        sourcesList.setLayoutManager(layoutManager);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourcesDialog.dismiss();
            }
        });

        sourcesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sourcesDialog.dismiss();
                }
                return true;
            }
        });
        sourcesDialog.show();
    }

    /**
     * Renders playSources live in the chooser. Each row gets language badges, a host label and a
     * type image, and its click handlers capture the row's position at bind time.
     */
    public class PlaySourceAdapter extends RecyclerView.Adapter<PlaySourceAdapter.PlaySourceHolder> {

        @NonNull
        @Override
        public PlaySourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_play, parent, false);
            return new PlaySourceAdapter.PlaySourceHolder(view);
        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(@NonNull PlaySourceAdapter.PlaySourceHolder holder, int position) {

            // Language badges come from the source title. "vostfr", "es" and "vo" ignore case,
            // while the titles that show the vf badge must match exactly. A recycled row's badges,
            // quality icon, size and label are reset first.
            holder.vfIcon.setVisibility(View.GONE);
            holder.vostfrIcon.setVisibility(View.GONE);
            holder.esIcon.setVisibility(View.GONE);
            holder.voText.setVisibility(View.GONE);
            holder.qualityIcon.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
            holder.typeText.setText("");
            if(playSources.get(position).getTitle().toLowerCase().equals("vostfr")){
                holder.vostfrIcon.setVisibility(View.VISIBLE);
            }
            if(playSources.get(position).getTitle().toLowerCase().equals("es")){
                holder.esIcon.setVisibility(View.VISIBLE);
            }
            if(playSources.get(position).getTitle().equals("mp4") ||  playSources.get(position).getTitle().equals("youtube") ||  playSources.get(position).getTitle().equals("1")){
                holder.vfIcon.setVisibility(View.VISIBLE);
            }

            if(playSources.get(position).getTitle().toLowerCase().equals("vo")){
                holder.voText.setVisibility(View.VISIBLE);
            }

            holder.linkIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);

            // getExternal may be null, and null counts as not external.
            if (playSources.get(position).getExternal() != null && playSources.get(position).getExternal()){
                holder.linkIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            }

            holder.premiumIcon.setVisibility(View.GONE);
            // The premium badge shows when premium is non-null and not "1". Example: "0" shows the
            // badge, while "1" and null do not.
            if (playSources.get(position).getPremium() != null && !playSources.get(position).getPremium().equals("1")){
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }
            // The host checks run top to bottom and the first match wins. A URL containing
            // "doodstream" already matches "dood", and a URL with two listed hosts gets the
            // earlier label.
            if(playSources.get(position).getUrl().contains("uqload")){
                holder.typeText.setText("Beni");
            }
            else if(playSources.get(position).getUrl().contains("fembed")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kolwezi");
            }
            else if(playSources.get(position).getUrl().contains("feurl")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Mwene-ditu");
            }
            else if(playSources.get(position).getUrl().contains("embedsito")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Lububi");
            }
            else if(playSources.get(position).getUrl().contains("mixdrop")){
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Lualaba");
            }
            else if(playSources.get(position).getUrl().contains("dood") || playSources.get(position).getUrl().contains("doodstream")){
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Goma");
            }
            else if(playSources.get(position).getUrl().contains("ok.ru")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Bukavu");
            }
            else if(playSources.get(position).getUrl().contains("upstream")){
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kisantu");
            }
            else if(playSources.get(position).getUrl().contains("vudeo")){
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kinshasa");
            }
            else if(playSources.get(position).getUrl().contains("youtube")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Youtube");
            }
            else if(playSources.get(position).getUrl().contains("clipwatching")){
                holder.qualityIcon.setVisibility(View.VISIBLE);
            }
            else if(playSources.get(position).getUrl().contains("vidoza")){
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kolwezi");
            }
            else if(playSources.get(position).getType().equals("mp4") || (playSources.get(position).getUrl().endsWith("mp4"))){
                holder.qualityIcon.setVisibility(View.VISIBLE);
                holder.typeText.setText("Premium");
            }
            else {
                holder.typeText.setText("Webview");
            }

            // Types other than these three leave typeImage as it was, so a recycled row can keep
            // its previous icon.
            switch (playSources.get(position).getType()){
                case "youtube":
                    holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.image_view_item_source_type_image_cast));
                    break;
                case "mp4":
                    holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.image_view_item_source_type_image_cast));
                    break;
                case "embed":
                    holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.image_view_item_source_type_image_embed));
                    break;
            }
            // All three handlers dismiss sourcesDialog after acting. Tapping the row and tapping
            // the play icon behave the same.
            holder.playLayout.setOnClickListener( v -> this.onPlayClicked( position , v ) );
            holder.playIcon.setOnClickListener( v -> this.onPlayIconClicked( position , v ) );
            holder.linkIcon.setOnClickListener( v -> this.onOpenExternalClicked( position , v ) );
        }

        @Override
        public int getItemCount() {
            return playSources.size();
        }

        private void onOpenExternalClicked( int position, View v )
        {
            openExternalPlayer(position);
            sourcesDialog.dismiss();
        }

        private void onPlayClicked (int position, View v )
        {
            playSource(position);
            sourcesDialog.dismiss();
        }

        private void onPlayIconClicked (int position, View v )
        {
            playSource(position);
            sourcesDialog.dismiss();
        }

        public class PlaySourceHolder extends RecyclerView.ViewHolder {

            /**
             * The holder caches the row's views once, so binding does no lookups.
             */
            private final RelativeLayout playLayout;
            private final ImageView qualityIcon;
            private final ImageView linkIcon;
            private final ImageView premiumIcon;
            private final TextView typeText;
            private final TextView sizeText;
            private final ImageView typeImage;

            private final  ImageView vfIcon;
            private final  ImageView esIcon;
            private final  ImageView vostfrIcon;
            private final TextView voText;

            private final ImageView playIcon;

            public PlaySourceHolder(@NonNull View itemView) {
                super(itemView);
                playLayout = itemView.findViewById(R.id.relative_play);
                qualityIcon = itemView.findViewById(R.id.image_view_item_source_quality);
                linkIcon = itemView.findViewById(R.id.image_view_item_source_type_link);
                premiumIcon = itemView.findViewById(R.id.image_view_item_source_premium);
                typeText = itemView.findViewById(R.id.text_view_item_source_type);
                sizeText = itemView.findViewById(R.id.text_view_item_source_size);
                typeImage = itemView.findViewById(R.id.image_view_item_source_type_image);
                vfIcon = itemView.findViewById(R.id.iamge_view_vf);
                esIcon = itemView.findViewById(R.id.iamge_view_es);
                vostfrIcon = itemView.findViewById(R.id.iamge_view_vostfr);
                voText = itemView.findViewById(R.id.text_view_vo);

                playIcon = itemView.findViewById(R.id.image_view_item_source_type_play);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="DownloadSources">
    public class DownloadSourceAdapter extends RecyclerView.Adapter<DownloadSourceAdapter.DownloadSourceHolder> {
        @NonNull
        @Override
        public DownloadSourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_download, parent, false);
            return new DownloadSourceAdapter.DownloadSourceHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadSourceAdapter.DownloadSourceHolder holder, int position) {
            // A recycled row's badges and label are reset first.
            holder.vfIcon.setVisibility(View.GONE);
            holder.vostfrIcon.setVisibility(View.GONE);
            holder.esIcon.setVisibility(View.GONE);
            holder.voText.setVisibility(View.GONE);
            holder.typeText.setText("");
            if(downloadSources.get(position).getTitle().toLowerCase().equals("vostfr")){
                holder.vostfrIcon.setVisibility(View.VISIBLE);
            }
            if(downloadSources.get(position).getTitle().toLowerCase().equals("es")){
                holder.esIcon.setVisibility(View.VISIBLE);
            }
            if(downloadSources.get(position).getTitle().equals("mp4") ||  downloadSources.get(position).getTitle().equals("youtube") ||  downloadSources.get(position).getTitle().equals("1")){
                holder.vfIcon.setVisibility(View.VISIBLE);
            }
            if(downloadSources.get(position).getTitle().toLowerCase().equals("vo")){
                holder.voText.setVisibility(View.VISIBLE);
            }

            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.premiumIcon.setVisibility(View.GONE);
            if (downloadSources.get(position).getPremium() != null && !downloadSources.get(position).getPremium().equals("1")){
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }
            holder.sizeText.setVisibility(View.GONE);
            // The source's size shows when it is non-empty. Several host rules below overwrite it
            // with "multi-qualités".
            if (downloadSources.get(position).getSize() != null && downloadSources.get(position).getSize().length() > 0){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(downloadSources.get(position).getSize());
            }
            if(downloadSources.get(position).getUrl().contains("uqload")){
                holder.typeText.setText("Beni");
            }
            else if(downloadSources.get(position).getUrl().contains("fembed")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Kolwezi");
            }
            else if(downloadSources.get(position).getUrl().contains("feurl")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Mwene-ditu");
            }
            else if(downloadSources.get(position).getUrl().contains("embedsito")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Lububi");
            }
            else if(downloadSources.get(position).getUrl().contains("mixdrop")){
                holder.typeText.setText("Lualaba");
            }
            else if(downloadSources.get(position).getUrl().contains("youtube")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Youtube");
            }
            else if(downloadSources.get(position).getUrl().contains("dood") || downloadSources.get(position).getUrl().contains("doodstream")){
                holder.typeText.setText("Goma");
            }
            else if(downloadSources.get(position).getUrl().contains("ok.ru")){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Bukavu");
            }
            else if(downloadSources.get(position).getUrl().contains("upstream")){
                holder.typeText.setText("Kisantu");
            }
            else if(downloadSources.get(position).getUrl().contains("vudeo.net")){
                holder.typeText.setText("Kinshasa");
            }
            else if(downloadSources.get(position).getUrl().contains("clipwatching")){
            }
            else if(downloadSources.get(position).getUrl().contains("vidoza")){
                holder.typeText.setText("Kolwezi");
            }
            else if(downloadSources.get(position).getType().equals("mp4") || (downloadSources.get(position).getUrl().endsWith("mp4"))){
                holder.typeText.setText("Premium");
            }
            // All three known types get the same arrow icon. Other types leave the recycled icon
            // unchanged.
            switch (downloadSources.get(position).getType()){
                case "youtube":
                    holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                    break;
                case "mp4":
                    holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                    break;
                case "embed":
                    holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                    break;
            }
            holder.downloadLayout.setOnClickListener( v -> this.onSourceClicked( position , v ) );
            holder.downloadIcon.setOnClickListener( v -> this.onSourceDownloadClicked( position , v ) );
        }

        @Override
        public int getItemCount() {
            return downloadSources.size();
        }

        private void onSourceClicked( int position, View v )
        {
            // Both click paths start the download for the captured position and then close the
            // chooser.
            startDownloadSource(position);
            downloadDialog.dismiss();
        }

        private void onSourceDownloadClicked( int position, View v )
        {
            startDownloadSource(position);
            downloadDialog.dismiss();
        }

        public class DownloadSourceHolder extends RecyclerView.ViewHolder {

            private final TextView typeText;
            private final TextView sizeText;
            private final ImageView typeImage;
            private final ImageView downloadIcon;
            private final ImageView premiumIcon;
            private final RelativeLayout downloadLayout;

            private final  ImageView vfIcon;
            private final  ImageView esIcon;
            private final  ImageView vostfrIcon;
            private final TextView voText;

            public DownloadSourceHolder(@NonNull View itemView) {
                super(itemView);
                typeText = itemView.findViewById(R.id.text_view_item_source_type);
                sizeText = itemView.findViewById(R.id.text_view_item_source_size);
                typeImage = itemView.findViewById(R.id.image_view_item_source_type_image);
                downloadIcon = itemView.findViewById(R.id.image_view_item_source_type_download);
                premiumIcon = itemView.findViewById(R.id.image_view_item_source_premium);
                downloadLayout = itemView.findViewById(R.id.relative_download);
                vfIcon = itemView.findViewById(R.id.iamge_view_vf);
                esIcon = itemView.findViewById(R.id.iamge_view_es);
                vostfrIcon = itemView.findViewById(R.id.iamge_view_vostfr);
                voText =  itemView.findViewById(R.id.text_view_vo);
            }
        }
    }
    //</editor-fold>

    public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder> {
        /**
         * Holds the selected season's episode list itself, so the grid follows that list and not a
         * copy.
         */
        private final List<Episode> episodes;
        public EpisodeAdapter(List<Episode> episodes) {
            this.episodes = episodes;
        }
        @Override
        public void onBindViewHolder(@NonNull EpisodeHolder holder, @SuppressLint("RecyclerView") int position) {
            // The watched list is read from Hawk on every bind and scanned linearly, so a freshly
            // recorded view shows its dot as soon as the adapter is refreshed.
            holder.titleText.setText(episodes.get(position).getTitle());
            @SuppressWarnings("unchecked")
            List<Episode> watchedEpisode = (List<Episode>) Hawk.get("episodes_watched");
            Boolean watched = false;
            if (watchedEpisode == null) {
                watchedEpisode = new ArrayList<>();
            }
            for (int i = 0; i < watchedEpisode.size(); i++) {
                try {
                    // Ids are compared with equals on boxed values. An entry that does not come
                    // back as an Episode raises a ClassCastException, and that entry is skipped.
                    if (watchedEpisode.get(i).getId().equals(episodes.get(position).getId())) {
                        watched = true;
                    }
                } catch (ClassCastException exception) {
                }
            }
            if (watched) { holder.pointText.setVisibility(View.VISIBLE);
            } else { holder.pointText.setVisibility(View.GONE); }
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When IS_GOOGLE is "FALSE", a tap loads the episode's play sources. Otherwise
                    // it opens the series trailer, or a toast if there is none.
                    if(prefs.getString("IS_GOOGLE").equals("FALSE")){
                        loadPlaySources(episodes.get(position));
                    }
                    else {
                        if(poster.getTrailer() != null){
                            String vid = poster.getTrailer().getUrl().replace("https://www.youtube.com/watch?v=","");
                            Intent intent = new Intent(SerieActivity.this, YoutubeActivity.class);
                            intent.putExtra("url",vid);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(SerieActivity.this,""+getString(R.string.no_trailler),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(prefs.getString("IS_GOOGLE").equals("FALSE")){
                        loadDownloadSources(episodes.get(position));
                    }
                    // Returning true consumes the long press, so no click follows it even when no
                    // download sources are loaded.
                    return true;
                }
            });
        }

        @NonNull
        @Override
        public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the root's layout_* attributes are not applied to
            // the item.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, null);
            return new EpisodeHolder(view);
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
        public class EpisodeHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;
            private final TextView pointText;
            public EpisodeHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.text_view_item_episode_title);
                pointText = itemView.findViewById(R.id.text_view_item_episode_point);
            }
        }
    }

    /**
     * Toggle item in my list.
     */
    public void toggleMyList() {
        // The server toggles the poster in the user's list. A successful body of 200 means it is
        // now in the list and any other value means it was removed. Logged-out users are sent to
        // the login screen.
        PreferenceStore pref = new PreferenceStore(this);
        if (pref.getString("LOGGED").equals("TRUE")){
            Integer currentUserId = Integer.parseInt(pref.getString("ID_USER"));
            String token = pref.getString("TOKEN_USER");
            apiRest mApiService = ApiClient.getClient().create(apiRest.class);
            myListProgress.setVisibility(View.VISIBLE);
            myListIcon.setVisibility(View.GONE);
            myListButton.setClickable(false);
            mApiService.AddMyList(poster.getId(),currentUserId,token,"poster").enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.isSuccessful()){
                        if (response.body() == 200){
                            myListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_heart));
                            favoriteText.setText(getResources().getString(R.string.unfav));
                            Toast.makeText(SerieActivity.this,"La série "+poster.getTitle()+" est ajoutée dans vos favoris",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            myListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
                            favoriteText.setText(getResources().getString(R.string.fav));
                            Toast.makeText(SerieActivity.this,"La série "+poster.getTitle()+" est rétirée de " + "vos favoris",Toast.LENGTH_SHORT).show();
                        }
                    }
                    myListProgress.setVisibility(View.GONE);
                    myListIcon.setVisibility(View.VISIBLE);
                    myListButton.setClickable(true);
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    myListProgress.setVisibility(View.GONE);
                    myListIcon.setVisibility(View.VISIBLE);
                    myListButton.setClickable(true);
                }
            });
        }
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up,R.anim.slide_down);
        }
    }

    public void reportShare(){
        // Sets the "<posterId>_share" key before sending, so a series share is counted once per
        // device, whichever share path triggered it.
        PreferenceStore pref = new PreferenceStore(SerieActivity.this);
        if(!pref.getString(poster.getId()+"_share").equals("true")){
            pref.putString(poster.getId()+"_share","true");
            ApiClient.getClient().create(apiRest.class).addPosterShare(poster.getId()).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                }
                @Override
                public void onFailure(Call<Integer> call, Throwable t) {

                }
            });
        }
    }

    public void reportEpisodeView(){
        PreferenceStore pref = new PreferenceStore(SerieActivity.this);
        // Counted once per episode per device. The watched list below is updated on every play.
        if(!pref.getString(currentEpisode.getId()+"_episode_view").equals("true")){
            pref.putString(currentEpisode.getId()+"_episode_view","true");
            ApiClient.getClient().create(apiRest.class).addEpisodeView(currentEpisode.getId()).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {

                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {

                }
            });
        }

        // Appends currentEpisode to the Hawk watched list when its id is absent and stores the
        // whole list back.
        @SuppressWarnings("unchecked")
        List<Episode> watchedEpisode = (List<Episode>) Hawk.get("episodes_watched");
        boolean watched = false;
        if (watchedEpisode == null) {
            watchedEpisode = new ArrayList<>();
        }

        for (int i = 0; i < watchedEpisode.size(); i++) {
            try {
                if (watchedEpisode.get(i).getId().equals(currentEpisode.getId())) { watched = true; }
            } catch (ClassCastException exception) {
            }
        }

        if (!watched) {
            watchedEpisode.add(currentEpisode);
            Hawk.put("episodes_watched", watchedEpisode);
        }

        // Requires that a season has been selected so episodeAdapter exists. The refresh redraws
        // the watched dots.
        episodeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Any "from" extra, whatever its value, makes back return to HomeActivity.
        if (sourceOrigin != null){
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. Views are bound before listeners attach to them, and readIntent
        // runs before bindPosterDetails, loadCast and loadFavoriteState dereference poster.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie);
        activityContext = this;

        try {
            // A RuntimeException here is swallowed and leaves castContext null, which the play
            // paths treat as having no cast support.
            castContext = MiscUtils.initCastWithListener(this, new SessionManagerListener<CastSession>() {
                @Override
                public void onSessionEnded(CastSession session, int error) {
                    if (session == castSession) {
                        castSession = null;
                    }
                    // invalidateOptionsMenu makes the menu, and with it the cast button, rebuild
                    // after each session change.
                    invalidateOptionsMenu();
                }

                @Override
                public void onSessionResumed(CastSession session, boolean wasSuspended) {
                    castSession = session;
                    invalidateOptionsMenu();
                }

                @Override
                public void onSessionStarted(CastSession session, String sessionId) {
                    castSession = session;
                    invalidateOptionsMenu();
                }

                @Override
                public void onSessionEnding(CastSession session) {
                }

                @Override
                public void onSessionResumeFailed(CastSession session, int error) {
                }

                @Override
                public void onSessionResuming(CastSession session, String sessionId) {
                }

                @Override
                public void onSessionStartFailed(CastSession session, int error) {
                }

                @Override
                public void onSessionStarting(CastSession session) {
                }

                @Override
                public void onSessionSuspended(CastSession session, int reason) {
                }
            });

        } catch (RuntimeException e) {

        }

        // On API 27 and later the screen turns on when this activity is shown. Older versions
        // instead keep the screen on while it is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        isTablet = getResources().getBoolean(R.bool.isTablet);
        prefs = new PreferenceStore(getApplicationContext());
        bindViews();
        setupListeners();
        readIntent();
        bindPosterDetails();
        loadCast();
        loadFavoriteState();
        // Seasons, and with them episodes and sources, load only when IS_GOOGLE is "FALSE".
        // Otherwise the page stays trailer-only.
        if(prefs.getString("IS_GOOGLE").equals("FALSE")){
            loadSeasons();
            downloadEpisodeText.setVisibility(View.VISIBLE);
        }
        // Registers both ad listeners and preloads the ads. The empty values passed to
        // loadInterstitial do not matter, because its listener reads the episode fields.
        loadRewardedVideo("");
        loadInterstitial(this,poster,"","","",0L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_serie, menu);
        // Binds the cast button to the menu's media route item.
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),menu,R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner that bindViews created and loaded.
        IronSource.destroyBanner(bannerLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection runs the back handling, opens HomeActivity and finishes this
        // screen.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideo(String url) {

        // Replaces the global manual-load listener with one bound to this activity, then requests
        // a load. Callbacks that follow act on this instance's fields.
        IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The reward only counts for the subscribe-dialog ad, where rewardState is 0. It
                // closes that dialog and arms rewardEarned for the close callback.
                if(rewardState != 1){
                    subscribeDialog.dismiss();
                    rewardEarned = true;
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A rewarded close opens the external download app; a close without reward shows a
                // failure toast. For the notification-row ad (rewardState 1) neither happens.
                if(rewardState != 1){
                    subscribeDialog.dismiss();
                    if(rewardEarned){
                        rewardEarned = false;
                        String url = selectedUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // setPackage limits the intent to one fixed external app, so when that app
                        // is missing startActivity throws ActivityNotFoundException and the
                        // install prompt below appears.
                        intent.setDataAndType(Uri.parse(url),"video/*");
                        intent.setPackage("com.beedown.id");
                        intent.putExtra("title", poster.getTitle());
                        intent.putExtra("type", poster.getType());
                        // The referer extra carries the base of the download URL, as computed by
                        // MiscUtils.getBaseUrl.
                        intent.putExtra("referer", MiscUtils.getBaseUrl(url));
                        intent.putExtra("posterId", poster.getId());
                        intent.putExtra("description", poster.getDescription());
                        intent.putExtra("saison",selectedSeason);
                        intent.putExtra("episode",currentEpisode.getTitle());
                        intent.putExtra("episodeId",currentEpisode.getId());
                        // The progress dialog from startDownloadSource stays up through the ad and
                        // is dismissed here, before counting the download and starting the app.
                        loadingDialog.dismiss();
                        reportEpisodeDownload(currentEpisode.getId());
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SerieActivity.this);
                            alertDialog.setTitle(getString(R.string.no_beedown));
                            alertDialog.setMessage(getString(R.string.no_beedown_desc));
                            alertDialog.setPositiveButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            }).setNegativeButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The store app link is tried first. The web store page is the
                                    // fallback when nothing handles it.
                                    Intent market = new Intent(Intent.ACTION_VIEW);
                                    try{
                                        market.setData(Uri.parse("market://details?id=com.beedown.id"));
                                        startActivity(market);
                                    }catch( ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.beedown.id")));
                                    }
                                }});
                            alertDialog.setCancelable(false);
                            if(!isFinishing()){
                                alertDialog.show();
                            }
                        }
                    }
                    else {
                        Toast.makeText(SerieActivity.this,""+getString(R.string.echec_reward),Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdReady() {
                // Only an ad someone is waiting for is shown. The subscribe dialog may be null
                // when the request came from showRewardAd.
                if(awaitingRewardAd){
                    if(subscribeDialog != null){
                        subscribeDialog.dismiss();
                    }
                    IronSource.showRewardedVideo();
                    awaitingRewardAd = false;
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                // A load failure while the user waits runs the same end-of-gate steps as closing
                // the ad, and those depend on whether a reward was already earned. One that
                // nobody waits for changes nothing.
                if(!awaitingRewardAd){
                    return;
                }
                // Clearing the flag first lets later loadInterstitial calls load an interstitial
                // again.
                awaitingRewardAd = false;
                if(rewardState != 1){
                    subscribeDialog.dismiss();
                    if(rewardEarned){
                        rewardEarned = false;
                        String url = selectedUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url),"video/*");
                        intent.setPackage("com.beedown.id");
                        intent.putExtra("title", poster.getTitle());
                        intent.putExtra("type", poster.getType());
                        intent.putExtra("referer", MiscUtils.getBaseUrl(url));
                        intent.putExtra("posterId", poster.getId());
                        intent.putExtra("description", poster.getDescription());
                        intent.putExtra("saison",selectedSeason);
                        intent.putExtra("episode",currentEpisode.getTitle());
                        intent.putExtra("episodeId",currentEpisode.getId());
                        loadingDialog.dismiss();
                        reportEpisodeDownload(currentEpisode.getId());
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SerieActivity.this);
                            alertDialog.setTitle(getString(R.string.no_beedown));
                            alertDialog.setMessage(getString(R.string.no_beedown_desc));
                            alertDialog.setPositiveButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            }).setNegativeButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent market = new Intent(Intent.ACTION_VIEW);
                                    try{
                                        market.setData(Uri.parse("market://details?id=com.beedown.id"));
                                        startActivity(market);
                                    }catch( ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.beedown.id")));
                                    }
                                }});
                            alertDialog.setCancelable(false);
                            if(!isFinishing()){
                                alertDialog.show();
                            }
                        }
                    }
                    else {
                        Toast.makeText(SerieActivity.this,""+getString(R.string.echec_reward),Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // Requests the ad after the listener is in place, so its ready or failed callback reaches
        // this listener.
        IronSource.loadRewardedVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad listeners are global: take them back from the screens shown since onCreate.
        loadRewardedVideo("");
        loadInterstitial(this,poster,"","","",0L);
    }

    /**
     * Registers the interstitial listener; once the ad is closed, or fails to load or show for
     * playEpisode, the player opens with the episode last stored by playEpisode.
     */
    public void loadInterstitial(Context context, Poster poster, String url, String episode, String saison, long episodeId){
        // Replaces the global interstitial listener. Its callbacks read the episode* fields rather
        // than this method's parameters, which shadow fields of the same names.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // Without a pending play, a loaded interstitial waits until playEpisode finds it
                // ready and shows it.
                if(interstitialPending){
                    loadingDialog.dismiss();
                    IronSource.showInterstitial();
                    interstitialPending = false;
                }
            }
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // A failed load of the ad that playEpisode waits for plays as a closed ad would.
                if(interstitialPending){
                    interstitialPending = false;
                    onInterstitialAdClosed();
                }
            }
            @Override
            public void onInterstitialAdOpened() {
            }
            @Override
            public void onInterstitialAdClosed() {
                // sourcesDialog is null when a single source skipped the chooser, and the
                // NullPointerException is ignored.
                try{
                    sourcesDialog.dismiss();
                }catch (NullPointerException e){

                }

                Intent intent = new Intent(episodeContext,PlayerActivity.class);
                intent.putExtra("poster",episodePoster);
                intent.putExtra("url",episodeUrl);
                intent.putExtra("saison",episodeSeason);
                intent.putExtra("episode",episodeTitle);
                // SerieActivity.this is needed because the method's episodeId parameter shadows
                // the field in this scope.
                intent.putExtra("episodeId",SerieActivity.this.episodeId);
                // FLAG_ACTIVITY_NEW_TASK lets the start work from whatever context episodeContext
                // holds.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                episodeContext.startActivity(intent);
            }
            @Override
            public void onInterstitialAdShowSucceeded() {
            }
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // Only playEpisode shows the ad, so the player opens as when it closes.
                onInterstitialAdClosed();
            }
            @Override
            public void onInterstitialAdClicked() {
            }
        });
        // While a rewarded video is being awaited, no interstitial is loaded, so the two ads do
        // not compete.
        if(!awaitingRewardAd){
            IronSource.loadInterstitial();
        }
    }
}
