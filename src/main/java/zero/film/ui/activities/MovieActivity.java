/*
 * Shows one movie's detail screen and sends the user's play, download, rate, comment, share,
 * favourite and report actions to the REST API, to player screens or to an external downloader.
 * onCreate reads prefs and sets up casting, binds views and listeners, reads the Poster from the
 * intent, fills the screen with its cast, genre and recommendation lists, then copies the movie's
 * play links into three parallel source lists. Playing runs from the sources dialog through
 * playSource, sometimes a URL resolver, to playWithInterstitial, which stores the movie and URL in
 * pending fields so the interstitial listener can start PlayerActivity once the ad closes or
 * fails. Downloading runs through downloadSource and requestDownload to a reward dialog, whose
 * rewarded-video callbacks launch the downloader from pendingUrl. The callbacks later read shared
 * state: progressDialog, currentUrl, the pending fields, adMode, adsPending, rewardEarned and the
 * static showInterstitialWhenReady.
 */
package zero.film.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastButtonFactory;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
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
import zero.film.api.ApiField;
import zero.film.api.ApiResponse;
import zero.film.api.apiRest;
import zero.film.dtpv.PlayerActivity;
import zero.film.ui.Adapters.ActorAdapter;
import zero.film.ui.Adapters.CommentAdapter;
import zero.film.ui.Adapters.GenreAdapter;
import zero.film.ui.Adapters.PosterAdapter;
import zero.film.ui.entity.Actor;
import zero.film.ui.entity.Comment;
import zero.film.ui.entity.DownloadLink;
import zero.film.ui.entity.Genre;
import zero.film.ui.entity.Poster;
import zero.film.url.ResolvedLink;
import zero.film.url.UrlResolver;

public class MovieActivity extends AppCompatActivity {

    /**
     * Doubles as the description toggle. Its click listener reads its own text, "Voir plus..." or
     * "Reduire", to decide whether to expand or collapse descriptionText, so changing either label
     * also means changing that comparison.
     */
    private TextView expandButton;
    /**
     * Set from the "poster" intent extra in readIntentExtras. Nearly every method dereferences it,
     * so onCreate calls readIntentExtras before bindMovieData, loadCast, loadRecommendations,
     * checkMyListStatus and fillSources. The click listeners wired earlier read it only when
     * tapped.
     */
    private Poster movie;
    private ImageView backgroundImage;
    private ImageView coverImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView descriptionText;
    private TextView labelText;
    private TextView durationText;
    private TextView yearText;
    private TextView classificationText;
    private RatingBar ratingBar;
    private RecyclerView genresRecycler;
    private GenreAdapter genreAdapter;
    private FloatingActionButton playButton;
    private FloatingActionButton commentButton;

    private RecyclerView castRecycler;
    private CommentAdapter commentAdapter;
    private ActorAdapter castAdapter;
    private PosterAdapter movieListAdapter;
    private LinearLayoutManager castLayoutManager;
    private LinearLayout castLayout;
    private RecyclerView moreMoviesRecycler;
    private LinearLayout moreMoviesLayout;
    private LinearLayout shareLayout;
    private LinearLayout rateLayout;
    private LinearLayout downloadLayout;
    private LinearLayout downloadMainLayout;
    private TextView reportButton;
    private ImageView myListImage;
    private ImageView notificationImage;
    private TextView favoriteText;
    private TextView notificationText;
    private ProgressBar myListProgress;
    private ProgressBar notificationProgress;
    private LinearLayout myListLayout;
    private LinearLayout notificationLayout;
    /**
     * initViews and the click listeners read flags such as IS_GOOGLE, VERSIONCODE and UPDATE
     * through it, so onCreate assigns it before initViews. playSource and downloadSource replace
     * it with a fresh store on each call.
     */
    private PreferenceStore prefs;
    /**
     * Assigned once in onCreate. playSource and playWithInterstitial read its cast state to choose
     * between casting and the local player.
     */
    com.google.android.gms.cast.framework.CastContext castContext;
    com.google.android.gms.cast.framework.CastSession castSession;
    /**
     * URL of the source the user picked. playSource and downloadSource write it and then rewrite
     * it in place with their host substitutions, and playWithInterstitial may turn it into an
     * embed URL. The resolver and embed branches read it after those rewrites.
     */
    private String currentUrl;
    /**
     * playSource and downloadSource create it before any network or ad step. Whichever path ends
     * the action dismisses it: showError, openEmbedPlayer or the ad callbacks. None of those
     * dismiss calls checks for null, so one of the two creating methods must have run first.
     */
    private ProgressDialog progressDialog;
    private LinearLayout ratingLayout;
    private LinearLayout imdbLayout;
    private TextView imdbRatingText;
    /**
     * Created only when there are two or more play sources. With a single source it stays null,
     * which is why onInterstitialAdClosed wraps its dismiss in a NullPointerException catch.
     */
    private Dialog sourcesDialog;
    private String defaultUrl = "http://127.0.0.1:39461/https://m30.uqload.org/3rfkj5ank5w2q4drdkc7nk52klrlxw67u7boob2ijinsgrxjhy75o6qm2gjq%2Fv.mp4";
    /**
     * A new resolver is built for each request so that each callback works on its own request.
     * onBackPressed drops the reference on a normal back step.
     */
    private UrlResolver urlResolver;
    /**
     * Passed by reference to the CommentAdapter built in showCommentDialog. The dialog's callbacks
     * change this list and then notify the adapter instead of giving it a new list. The list keeps
     * its contents between openings of the dialog.
     */
    private final ArrayList<Comment> comments = new ArrayList<>();
    /**
     * fillSources is the only method that fills playSources, downloadSources and allSources, and
     * it appends each qualifying link to all three in the same order. A position therefore names
     * the same link in each list, which downloadSource relies on when it reads both
     * downloadSources and playSources at one index.
     */
    private final ArrayList<DownloadLink> playSources = new ArrayList<>();
    private final ArrayList<DownloadLink> downloadSources = new ArrayList<>();
    private final List<DownloadLink> allSources = new ArrayList<>();
    /**
     * Created only when there are two or more download sources. The row click listeners dismiss it
     * without a null check; those rows are only ever shown inside this dialog.
     */
    private Dialog downloadDialog;
    /**
     * Reward-gate dialog built by showRewardDialog. The rewarded callbacks dismiss it in mode 0,
     * so they rely on showRewardDialog having run first.
     */
    private Dialog subscribeDialog;
    /**
     * The "from" intent extra. When it is non-null, back navigation opens HomeActivity instead of
     * returning to the previous screen.
     */
    private String fromSource;
    private Context context;
    /**
     * Banner created and loaded in initViews and released in onDestroy.
     */
    private IronSourceBannerLayout bannerLayout;
    /**
     * True while a rewarded video has been asked for but not yet loaded. The ready callback shows
     * it and clears the flag. While it is set, loadInterstitial skips loading an interstitial.
     */
    boolean adsPending = false;
    /**
     * Set only by the rewarded callback in mode 0 and cleared by the download it unlocks, so each
     * reward unlocks one download.
     */
    private boolean rewardEarned = false;
    /**
     * 0 while the download gate from showRewardDialog is active, and 1 after showRewardedAd. The
     * rewarded callbacks launch a download or show the failure toast only when it is not 1. It
     * starts at 0.
     */
    private Integer adMode = 0;
    /**
     * Once a first message is posted to it, it calls onTimerTick every 500 ms.
     */
    private final TickHandler timerHandler = new TickHandler();
    /**
     * Binds allSources into the rows of the download dialog. Tapping a row or its icon starts
     * downloadSource for that position and closes downloadDialog.
     */
    public class DownloadSourceAdapter extends RecyclerView.Adapter<DownloadSourceAdapter.DownloadSourceHolder> {

        @NonNull
        @Override
        public DownloadSourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated against the parent but not attached, so RecyclerView can attach
            // and recycle it itself.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_download, parent, false);
            return new DownloadSourceAdapter.DownloadSourceHolder(root);
        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(@NonNull DownloadSourceHolder holder, @SuppressLint("RecyclerView") int position) {

            // Language badges come from the title. "vostfr", "es" and "vo" ignore case; "mp4",
            // "youtube" and "1" must match exactly. getTitle() must not be null. A recycled row's
            // badges are hidden first.
            holder.vfIcon.setVisibility(View.GONE);
            holder.vostfrIcon.setVisibility(View.GONE);
            holder.esIcon.setVisibility(View.GONE);
            holder.voText.setVisibility(View.GONE);
            if (allSources.get(position).getTitle().toLowerCase().equals("vostfr")){
                holder.vostfrIcon.setVisibility(View.VISIBLE);
            }
            if (allSources.get(position).getTitle().toLowerCase().equals("es")){
                holder.esIcon.setVisibility(View.VISIBLE);
            }
            if (allSources.get(position).getTitle().equals("mp4") || allSources.get(position).getTitle().equals("youtube") || allSources.get(position).getTitle().equals("1")){
                holder.vfIcon.setVisibility(View.VISIBLE);
            }
            if (allSources.get(position).getTitle().toLowerCase().equals("vo")){
                holder.voText.setVisibility(View.VISIBLE);
            }
            // The download icon is always shown. The premium icon appears when the premium value
            // is present and differs from "1": "0" shows it, while null or "1" hides it.
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.premiumIcon.setVisibility(View.GONE);
            if (allSources.get(position).getPremium() != null && !allSources.get(position).getPremium().equals("1")){
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }
            // The size text is hidden unless the link has a non-empty size. The host branches
            // below may make it visible again with their own text.
            holder.sizeText.setVisibility(View.GONE);
            if (allSources.get(position).getSize() != null && allSources.get(position).getSize().length() > 0 ){
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(allSources.get(position).getSize());
            }

            // Picks a host label by URL substring, tested from top to bottom, and the first match
            // wins: a URL that matches two tests gets the earlier label. Multi-quality hosts
            // overwrite the size text with "multi-qualités". getUrl() must not be null, and
            // getType() is read only when no host test matches.
            if (allSources.get(position).getUrl().contains("uqload")) {
                holder.typeText.setText("Beni");
            } else if (allSources.get(position).getUrl().contains("fembed")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Kolwezi");
            } else if (allSources.get(position).getUrl().contains("feurl")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Mwene-ditu");
            } else if (allSources.get(position).getUrl().contains("embedsito")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Lububi");
            } else if (allSources.get(position).getUrl().contains("mixdrop")) {
                holder.typeText.setText("Lualaba");
            } else if (allSources.get(position).getUrl().contains("youtube")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Youtube");
            } else if (allSources.get(position).getUrl().contains("dood") || allSources.get(position).getUrl().contains("doodstream")) {
                holder.typeText.setText("Goma");
            } else if (allSources.get(position).getUrl().contains("ok.ru")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Bukavu");
            } else if (allSources.get(position).getUrl().contains("upstream")) {
                holder.typeText.setText("Kisantu");
            } else if (allSources.get(position).getUrl().contains("vudeo.net") || allSources.get(position).getUrl().contains("vudeo.io")) {
                holder.typeText.setText("Kinshasa");
            } else if (allSources.get(position).getUrl().contains("vidoza")) {
                holder.typeText.setText("Kolwezi");
            } else if (allSources.get(position).getType().equals("mp4") || allSources.get(position).getUrl().endsWith("mp4")) {
                holder.typeText.setText("Premium");
            }else {
                holder.typeText.setText("Non téléchargeable");
            }

            // A switch on a String throws NullPointerException when getType() is null, so every
            // link shown here needs a type. The three listed types all get the same arrow
            // drawable, and any other type leaves the image view unchanged.
            switch (allSources.get(position).getType()) {
                case "mp4" ->
                        holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                case "youtube" ->
                        holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                case "embed" ->
                        holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            }


            // The row and the icon start the same download. position is captured at bind time and
            // still matches the link, because the source lists change only in fillSources during
            // onCreate.
            holder.downloadLayout.setOnClickListener(v -> {
                downloadSource(position);
                downloadDialog.dismiss();
            });

            holder.downloadIcon.setOnClickListener(v -> {
                downloadSource(position);
                downloadDialog.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return (allSources.size());
        }

        /**
         * Looks up the row's child views once per inflated row, so binding needs no lookups.
         */
        public class DownloadSourceHolder extends RecyclerView.ViewHolder {

            private final TextView typeText;
            private final TextView sizeText;
            private final ImageView typeImage;
            private final ImageView downloadIcon;
            private final ImageView premiumIcon;
            private final RelativeLayout downloadLayout;
            private final ImageView vfIcon;
            private final ImageView vostfrIcon;
            private final ImageView esIcon;
            private final TextView voText;

            public DownloadSourceHolder(View view) {
                super(view);

                typeText = view.findViewById(R.id.text_view_item_source_type);
                sizeText = view.findViewById(R.id.text_view_item_source_size);
                typeImage = view.findViewById(R.id.image_view_item_source_type_image);
                downloadIcon = view.findViewById(R.id.image_view_item_source_type_download);
                premiumIcon = view.findViewById(R.id.image_view_item_source_premium);
                downloadLayout = view.findViewById(R.id.relative_download);
                vfIcon = view.findViewById(R.id.iamge_view_vf);
                vostfrIcon = view.findViewById(R.id.iamge_view_vostfr);
                esIcon = view.findViewById(R.id.iamge_view_es);
                voText = view.findViewById(R.id.text_view_vo);
            }
        }
    }

    /**
     * Binds playSources into the rows of the play sources dialog. A row or its play icon starts
     * playSource, the link icon opens the URL in another app, and each of them then closes
     * sourcesDialog.
     */
    public class PlaySourceAdapter extends RecyclerView.Adapter<PlaySourceAdapter.PlaySourceHolder> {

        @NonNull
        @Override
        public PlaySourceAdapter.PlaySourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_play, parent, false);
            return new PlaySourceAdapter.PlaySourceHolder(root);
        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(@NonNull PlaySourceHolder holder, @SuppressLint("RecyclerView") int position) {

            // A recycled row's badges, quality icon, size and label are reset first.
            holder.vfIcon.setVisibility(View.GONE);
            holder.vostfrIcon.setVisibility(View.GONE);
            holder.esIcon.setVisibility(View.GONE);
            holder.voText.setVisibility(View.GONE);
            holder.qualityImage.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.GONE);
            holder.typeText.setText("");
            if (playSources.get(position).getTitle().toLowerCase().equals("vostfr")){
                holder.vostfrIcon.setVisibility(View.VISIBLE);
            }
            if (playSources.get(position).getTitle().toLowerCase().equals("es")){
                holder.esIcon.setVisibility(View.VISIBLE);
            }
            if (playSources.get(position).getTitle().equals("mp4") || playSources.get(position).getTitle().equals("youtube") || playSources.get(position).getTitle().equals("1")){
                holder.vfIcon.setVisibility(View.VISIBLE);
            }
            if (playSources.get(position).getTitle().toLowerCase().equals("vo")){
                holder.voText.setVisibility(View.VISIBLE);
            }
            // External links swap the play icon for a link icon. A null external flag counts as
            // not external.
            holder.linkIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            if (playSources.get(position).getExternal() != null && playSources.get(position).getExternal()){
                holder.linkIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            }
            holder.premiumIcon.setVisibility(View.GONE);
            if (playSources.get(position).getPremium() != null && !playSources.get(position).getPremium().equals("1")){
                holder.premiumIcon.setVisibility(View.VISIBLE);
            }

            // Uses the same first-match host chain as the download rows, with two differences.
            // Hosts that offer a quality choice also show qualityImage, and one test shows only
            // that image, leaving the label empty from the reset above. Links that match no host
            // and are not direct files get the label "Webview".
            if (playSources.get(position).getUrl().contains("uqload")) {
                holder.typeText.setText("Beni");
            } else if (playSources.get(position).getUrl().contains("fembed")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kolwezi");
            } else if (playSources.get(position).getUrl().contains("feurl")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Mwene-ditu");
            } else if (playSources.get(position).getUrl().contains("embedsito")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Lububi");
            } else if (playSources.get(position).getUrl().contains("mixdrop")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Lualaba");
            } else if (playSources.get(position).getUrl().contains("youtube")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.typeText.setText("Youtube");
            } else if (playSources.get(position).getUrl().contains("dood") || playSources.get(position).getUrl().contains("doodstream")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Goma");
            } else if (playSources.get(position).getUrl().contains("ok.ru")) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText("multi-qualités");
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Bukavu");
            } else if (playSources.get(position).getUrl().contains("upstream")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kisantu");
            } else if (playSources.get(position).getUrl().contains("vudeo")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kinshasa");
            } else if (playSources.get(position).getUrl().contains("clipwatching")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
            } else if (playSources.get(position).getUrl().contains("vidoza")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Kolwezi");
            } else if (playSources.get(position).getType().equals("mp4") || playSources.get(position).getUrl().endsWith("mp4")) {
                holder.qualityImage.setVisibility(View.VISIBLE);
                holder.typeText.setText("Premium");
            } else {
                holder.typeText.setText("Webview");
            }

            // Direct files get the cast icon, and the youtube and embed types get the embed icon.
            // As in the download rows, getType() must not be null.
            switch (playSources.get(position).getType()) {
                case "mp4" ->
                        holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.image_view_item_source_type_image_cast));
                case "youtube" ->
                        holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.image_view_item_source_type_image_embed));
                case "embed" ->
                        holder.typeImage.setImageDrawable(getResources().getDrawable(R.drawable.image_view_item_source_type_image_embed));
            }


            holder.playLayout.setOnClickListener(v -> {
                playSource(position);
                sourcesDialog.dismiss();
            });

            holder.playIcon.setOnClickListener(v -> {
                playSource(position);
                sourcesDialog.dismiss();
            });

            // The link icon is visible only for external links. It hands the URL to another app
            // through openExternalLink.
            holder.linkIcon.setOnClickListener(v -> {
                openExternalLink(position);
                sourcesDialog.dismiss();
            });
        }


        @Override
        public int getItemCount() {
            return (playSources.size());
        }

        public class PlaySourceHolder extends RecyclerView.ViewHolder {

            private final ImageView qualityImage;
            private final TextView typeText;
            private final TextView sizeText;
            private final ImageView typeImage;
            private final ImageView playIcon;
            private final ImageView linkIcon;
            private final ImageView premiumIcon;
            private final RelativeLayout playLayout;
            private final ImageView vfIcon;
            private final ImageView vostfrIcon;
            private final ImageView esIcon;
            private final TextView voText;

            public PlaySourceHolder(View view) {
                super(view);

                qualityImage = view.findViewById(R.id.image_view_item_source_quality);
                typeText = view.findViewById(R.id.text_view_item_source_type);
                sizeText = view.findViewById(R.id.text_view_item_source_size);
                typeImage = view.findViewById(R.id.image_view_item_source_type_image);
                playIcon = view.findViewById(R.id.image_view_item_source_type_play);
                linkIcon = view.findViewById(R.id.image_view_item_source_type_link);
                premiumIcon = view.findViewById(R.id.image_view_item_source_premium);
                playLayout = view.findViewById(R.id.relative_play);
                vfIcon = view.findViewById(R.id.iamge_view_vf);
                vostfrIcon = view.findViewById(R.id.iamge_view_vostfr);
                esIcon = view.findViewById(R.id.iamge_view_es);
                voText = view.findViewById(R.id.text_view_vo);
            }
        }
    }

    /**
     * The URL is stored first because the download itself starts later, in the rewarded-video
     * callbacks, which read pendingUrl rather than a parameter.
     */
    private void requestDownload(String url){
        pendingUrl = url;

        showRewardDialog(url);
    }

    /**
     * Copies the movie and URL into the pending fields first, because the interstitial close (or
     * failure) callback starts the player from them later.
     */
    private void playWithInterstitial(String url){
        pendingMovie = movie;
        pendingPlayUrl = url;

        // Counted at most once per movie on this device; see recordView.
        recordView();

        if (prefs.getString("EMBED").equals("TRUE") && currentUrl.contains("uqload")) {
            currentUrl = currentUrl.contains("/embed-")?currentUrl:"https://uqload.com/embed-" + currentUrl.split("/")[3];
            openEmbedPlayer(currentUrl);
        } else {
            // With a cast context, a connected device gets the media instead of the local player.
            // Without one, the ad-then-player path below runs directly.
            if (castContext != null) {

                // Dismissed before branching because every branch either casts or waits on the ad
                // callbacks. Calling dismiss again on an already dismissed dialog has no effect.
                progressDialog.dismiss();

                // 4: connected to a cast device
                if(castContext.getCastState() == 4){
                    progressDialog.dismiss();
                    // Passes the year and 2 where playSource's direct-file cast passes the
                    // description and 1. These arguments go to MiscUtils.createMediaInfo as they
                    // are. No interstitial or PlayerActivity is involved on this branch.
                    MiscUtils.castMedia(MovieActivity.this, MiscUtils.createMediaInfo(
                            movie.getTitle(),
                            movie.getYear(),
                            url,
                            movie.getImage(),
                            2), true, 0L);
                }else {
                    // A loaded ad is shown now. Otherwise the flag asks onInterstitialAdReady to
                    // show it as soon as the load that loadInterstitial starts completes.
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                    } else {
                        showInterstitialWhenReady = true;
                        // loadInterstitial re-registers the listener that shows the ad and starts
                        // the player, then loads an ad unless a rewarded video is pending.
                        loadInterstitial(this, pendingMovie, pendingPlayUrl);
                    }
                }

            }else {
                progressDialog.dismiss();
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    showInterstitialWhenReady = true;
                    loadInterstitial(this, pendingMovie, pendingPlayUrl);
                }
            }
        }
    }
    /**
     * Makes an ASCII letter prefix for share links. NFD splits accented letters into a base letter
     * plus combining marks, the first replace drops the marks, the second drops everything but A-Z
     * and a-z, and at most four letters remain. "L'Été 85" becomes "LEte", "Ab" stays "Ab", and a
     * title with no Latin letters gives an empty string. A null input makes Normalizer throw
     * NullPointerException.
     */
    public static String toAsciiPrefix(String input) {
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
        String clean = normalized.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

        clean = clean.replaceAll("[^a-zA-Z]", "");

        return clean.length() > 4 ? clean.substring(0, 4) : clean;
    }
    /**
     * Plays a rewarded video without unlocking a download: mode 1 keeps the rewarded callbacks
     * from launching one. Both branches show the loading dialog and dismiss it in the same call.
     * When no video is ready, adsPending makes the ready callback show it once it has loaded.
     */
    private void showRewardedAd(){
        Dialog adsDialog = new Dialog(this);
        View adsView = LayoutInflater.from(this).inflate(R.layout.dialog_ads, null);

        adsDialog.setCancelable(false);
        adsDialog.setContentView(adsView);
        adsDialog.show();

        if (IronSource.isRewardedVideoAvailable()) {
            adMode = 1;
            adsDialog.dismiss();
            IronSource.showRewardedVideo();
        }else {
            adMode = 1;
            adsPending = true;
            adsDialog.dismiss();
            loadRewardedVideo("");
        }
    }
    /**
     * Starts a download for downloadSources[position]. Direct files go straight to the reward
     * gate, URLs the resolver accepts are resolved first, and anything else ends with a toast. The
     * user can cancel the progress dialog; otherwise showError or the rewarded callbacks dismiss
     * it later.
     */
    private void downloadSource(int position) {
        progressDialog = ProgressDialog.show(MovieActivity.this, null, getResources().getString(R.string.operation_progress), true, true);
        prefs = new PreferenceStore(MovieActivity.this);
        currentUrl = downloadSources.get(position).getUrl();

        // Reads playSources at the same index, which holds the same link because fillSources fills
        // both lists together. Direct files skip resolution.
        if (playSources.get(position).getType().equals("mp4") || playSources.get(position).getUrl().endsWith(".mp4")) {
            requestDownload(currentUrl);
            return;
        }

        // Only URLs accepted by MiscUtils.containsAllowedHost go to the resolver. Others dismiss
        // the spinner and show a short "not supported" toast.
        if (MiscUtils.containsAllowedHost(currentUrl))
        {
            // A fresh resolver for each request. Its callback is attached before resolve is
            // called, so the result always reaches it.
            urlResolver = new UrlResolver(MovieActivity.this);
            urlResolver.setCallback(new UrlResolver.ResolveCallback() {
                @Override
                public void onResolved(ArrayList<ResolvedLink> links, boolean multiple) {
                    // With several links, every resolved quality is offered by label and the
                    // chosen one goes to the reward gate.
                    if (multiple) {
                        // A multi-link result with null links ends with the error dialog.
                        if (links != null){
                            CharSequence[] labels = new CharSequence[links.size()];
                            for (int i = 0; i < links.size(); i++) {
                                labels[i] = links.get(i).getLabel();
                            }

                            // The quality choice is skipped while the activity is finishing, since
                            // a dialog cannot be shown on a finishing activity.
                            if(!isFinishing()) {
                                var builder = new AlertDialog.Builder(MovieActivity.this);

                                builder.setTitle(getString(R.string.choix_qualite));
                                builder.setCancelable(true);
                                // The later setCancelable(false) overrides the earlier true, so
                                // the dialog closes only through an item or the cancel button.
                                // Picking an item whose URL is null shows the error dialog
                                // instead.
                                builder.setItems(labels, (dialog, which) -> {
                                    if (links.get(which).getUrl() != null) {
                                        requestDownload(links.get(which).getUrl());
                                    } else {
                                        showError();
                                    }
                                }).setPositiveButton(getResources().getString(R.string.cancel), (dialog, which) -> { }).setCancelable(false).show();
                            }
                        }else {
                            showError();
                        }
                    } else {
                        // A single result uses the first link, so links must be non-null and
                        // non-empty here.
                        requestDownload(links.get(0).getUrl());
                    }
                }

                @Override
                public void onError() {
                    showError();
                }
            });

            // The outcome arrives through the callback registered above.
            urlResolver.resolve(currentUrl);
        }else {
            progressDialog.dismiss();
            Toast.makeText(MovieActivity.this, "Non pris en charge", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * pendingUrl feeds the download intent. pendingMovie and pendingPlayUrl feed the
     * PlayerActivity intent in onInterstitialAdClosed.
     */
    private String pendingUrl = "";
    private Poster pendingMovie = null;
    private String pendingPlayUrl = "";
    /**
     * Shows the favourite state to logged-in users only. The heart is hidden, a spinner shown and
     * the layout made unclickable until either callback restores them, so toggleMyList cannot run
     * during the check. ID_USER must parse as an int.
     */
    private void checkMyListStatus() {
        PreferenceStore store = new PreferenceStore(this);
        if (store.getString("LOGGED").equals("TRUE")) {
            Integer userId = Integer.parseInt(store.getString("ID_USER"));
            String token = store.getString("TOKEN_USER");

            apiRest api = ApiClient.getClient().create(apiRest.class);
            myListProgress.setVisibility(View.VISIBLE);
            myListLayout.setClickable(false);
            myListImage.setVisibility(View.GONE);

            api.CheckMyList(movie.getId(), userId, token, "poster").enqueue(new Callback<Integer>() {
                @Override
                @SuppressLint("UseCompatLoadingForDrawables")
                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {
                    if (response.isSuccessful()) {
                        // A body of 200 means the movie is already in the list, so the icon offers
                        // removal. Any other successful body offers adding. A failure leaves the
                        // icon as it was.
                        if(response.body() == 200) {
                            myListImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_heart));
                            favoriteText.setText(getResources().getString(R.string.unfav));

                        }else {
                            myListImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
                            favoriteText.setText(getResources().getString(R.string.fav));
                        }
                    }
                    myListProgress.setVisibility(View.GONE);
                    myListImage.setVisibility(View.VISIBLE);
                    myListLayout.setClickable(true);
                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {
                    myListProgress.setVisibility(View.GONE);
                    myListImage.setVisibility(View.VISIBLE);
                    myListLayout.setClickable(true);
                }
            });
        }
    }
    /**
     * Dismisses the spinner and shows a warning that cannot be cancelled. Every resolver failure
     * ends here, so progressDialog must already exist.
     */
    private void showError() {

        progressDialog.dismiss();

        var builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.warning)).setMessage(getString(R.string.error_ocurr)).setPositiveButton("OK", (dialog, which) -> {}).setCancelable(false).show();

    }
    /**
     * Called by the embed rewrite in playWithInterstitial and for hosts the resolver does not
     * accept. On the first path recordView runs a second time, but it sends nothing then, since it
     * records each movie once.
     */
    private void openEmbedPlayer(String url) {
        progressDialog.dismiss();

        recordView();

        Intent intent = new Intent(MovieActivity.this, EmbedActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Must run before anything that reads movie. fromSource may be null.
     */
    private void readIntentExtras() {
        movie = this.getIntent().getParcelableExtra("poster");
        fromSource = getIntent().getStringExtra("from");
    }
    /**
     * Shows the cast section only when the request succeeds with at least one actor. A failure or
     * an empty list leaves the section as laid out.
     */
    private void loadCast() {
        ApiClient.getClient()
                .create(apiRest.class)
                .getRolesByPoster(
                        movie.getId()
                )
                .enqueue(new Callback<List<Actor>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Actor>> call, @NonNull Response<List<Actor>> response) {
                        if(response.isSuccessful()) {
                            if(response.body().size() > 0) {
                                castLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                                castAdapter = new ActorAdapter(response.body(), MovieActivity.this);
                                castRecycler.setHasFixedSize(false);
                                castRecycler.setAdapter(castAdapter);
                                castRecycler.setLayoutManager(castLayoutManager);
                                castLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Actor>> call, @NonNull Throwable t) {

                    }
                });
    }
    /**
     * Joins the movie's genre ids with commas: ids 3, 7 and 12 give "3,7,12", and a movie with no
     * genres sends an empty string. The API is asked for random movies in those genres.
     */
    private void loadRecommendations() {
        String genres = "";

        for (int i = 0; i < movie.getGenres().size(); i++) {
            if(movie.getGenres().size() - 1 == i) {
                genres += movie.getGenres().get(i).getId();
            }else {
                genres += movie.getGenres().get(i).getId() + ",";
            }
        }

        ApiClient.getClient()
                .create(apiRest.class)
                .getRandomMovies(genres)
                .enqueue(new Callback<List<Poster>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Poster>> call, @NonNull Response<List<Poster>> response) {
                        if(response.isSuccessful() && response.body().size() > 0) {
                            // Leaves the current movie out of its own recommendations. The section
                            // is shown as a three-column grid.
                            List<Poster> relatedMovies =  new ArrayList<>();
                            for (int i = 0; i < response.body().size(); i++) {
                                if(response.body().get(i).getId() != movie.getId()) {
                                    relatedMovies.add(response.body().get(i));
                                }
                            }
                            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
                            movieListAdapter = new PosterAdapter(false, relatedMovies, MovieActivity.this);
                            moreMoviesRecycler.setHasFixedSize(true);
                            moreMoviesRecycler.setAdapter(movieListAdapter);
                            moreMoviesRecycler.setLayoutManager(layoutManager);
                            moreMoviesLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Poster>> call, @NonNull Throwable t) {

                    }
                });
    }
    /**
     * Wires every button on the screen. The handlers read movie and the views only when tapped, so
     * this can run before readIntentExtras.
     */
    private void setupClickListeners() {
        myListLayout.setOnClickListener(v -> toggleMyList());

        notificationLayout.setOnClickListener(v -> {
            // The notification button reacts only when the stored VERSIONCODE and UPDATE values
            // differ. It then plays a rewarded video with no download attached.
            if(prefs.getInt("VERSIONCODE") != prefs.getInt("UPDATE")) {
                showRewardedAd();
            }
        });

        downloadLayout.setOnClickListener(v -> showDownloadDialog());

        shareLayout.setOnClickListener(v -> {
            // The same comparison picks sharing a movie link when the values differ and sharing
            // the app link when they match.
            if(prefs.getInt("VERSIONCODE") != prefs.getInt("UPDATE")) {
                shareMovieLink();
            }else {
                shareAppLink();
            }
        });

        rateLayout.setOnClickListener(v -> showRateDialog());
        commentButton.setOnClickListener(this::onCommentClick);

        reportButton.setOnClickListener(this::onReportButtonClick);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the button's own label, ignoring case, so the description counts as
                // collapsed when the text reads "Voir plus...". Expanding lifts the line limit,
                // and collapsing returns it to three lines.
                if (expandButton.getText().toString().equalsIgnoreCase("Voir plus...")){
                    descriptionText.setMaxLines(Integer.MAX_VALUE);
                    expandButton.setText("Reduire");
                }else {
                    descriptionText.setMaxLines(3);
                    expandButton.setText("Voir plus...");
                }
            }
        });

        playButton.setOnClickListener(this::onPlayClick);

    }
    /**
     * Binds the layout's views and starts the banner ad. prefs must be set beforehand because
     * IS_GOOGLE is read here.
     */
    private void initViews() {
        // Before setSupportActionBar runs, the window may have no action bar, hence the null
        // check. The toolbar installed next gets the same setting without a check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_home);
        expandButton= findViewById(R.id.btn_activity_movie_imdb_rating);
        imdbRatingText= findViewById(R.id.text_view_activity_movie_imdb_rating);
        ratingLayout = findViewById(R.id.linear_layout_activity_movie_rating);
        imdbLayout = findViewById(R.id.linear_layout_activity_movie_imdb);
        playButton = findViewById(R.id.floating_action_button_activity_movie_play);
        commentButton = findViewById(R.id.floating_action_button_activity_movie_comment);
        shareLayout = findViewById(R.id.linear_layout_movie_activity_share);
        downloadLayout= findViewById(R.id.linear_layout_movie_activity_download);
        downloadMainLayout= findViewById(R.id.linear_layout_movie_activity_download_main);
        // When IS_GOOGLE is "TRUE", the whole download section is hidden.
        if(prefs.getString("IS_GOOGLE").equals("TRUE")) {
            downloadMainLayout.setVisibility(View.GONE);
        }
        coverImage = findViewById(R.id.image_view_activity_movie_cover);
        backgroundImage= findViewById(R.id.image_view_activity_movie_background);
        titleText = findViewById(R.id.text_view_activity_movie_title);
        labelText = findViewById(R.id.text_view_activity_movie_label);
        subTitleText = findViewById(R.id.text_view_activity_movie_sub_title);
        descriptionText = findViewById(R.id.text_view_activity_movie_description);
        durationText = findViewById(R.id.text_view_activity_movie_duration);
        yearText = findViewById(R.id.text_view_activity_movie_year);
        classificationText = findViewById(R.id.text_view_activity_movie_classification);
        ratingBar = findViewById(R.id.rating_bar_activity_movie_rating);
        genresRecycler = findViewById(R.id.recycle_view_activity_movie_genres);
        castRecycler= findViewById(R.id.recycle_view_activity_activity_movie_cast);
        moreMoviesRecycler = findViewById(R.id.recycle_view_activity_activity_movie_more_movies);
        moreMoviesRecycler.setNestedScrollingEnabled(false);
        castLayout = findViewById(R.id.linear_layout_activity_movie_cast);
        rateLayout = findViewById(R.id.linear_layout_movie_activity_rate);
        moreMoviesLayout = findViewById(R.id.linear_layout_activity_movie_more_movies);
        myListLayout = findViewById(R.id.linear_layout_activity_movie_my_list);
        notificationLayout= findViewById(R.id.linear_layout_activity_movie_notification);
        reportButton = findViewById(R.id.text_view_movie_activity_report);
        myListImage = findViewById(R.id.image_view_activity_movie_my_list);
        notificationImage = findViewById(R.id.image_view_activity_movie_notification);
        favoriteText = findViewById(R.id.text_view_activity_text_favoris);
        notificationText = findViewById(R.id.text_view_activity_text_notification);
        myListProgress = findViewById(R.id.progress_bar_activity_movie_my_list);
        notificationProgress = findViewById(R.id.progress_bar_activity_movie_notification);

        FrameLayout adContainerView = findViewById(R.id.adBanner);

        // A smart-size banner is created, attached to the container and given its listener before
        // loadBanner runs, so the load result reaches the listener.
        bannerLayout = IronSource.createBanner(this, ISBannerSize.SMART);
        adContainerView.addView(bannerLayout);
        bannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // Views may only be changed on the main thread, so the cleanup is posted there
                // with runOnUiThread.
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
        // Starts the banner load after the listener is in place.
        IronSource.loadBanner(bannerLayout);
    }

    /**
     * Comments open only when IS_GOOGLE is exactly "FALSE". Any other stored value ignores the
     * tap.
     */
    private void onCommentClick(View v) {

        if(prefs.getString("IS_GOOGLE").equals("FALSE")) {
            showCommentDialog();
        }

    }

    private void onPlayClick(View v) {
        if(prefs.getString("IS_GOOGLE").equals("FALSE")) {
            showPlaySourcesDialog();
        }else {
            if (movie.getTrailer() != null) {
                String trailerId = movie.getTrailer().getUrl().replace("https://www.youtube.com/watch?v=", "");
                Intent intent = new Intent(this,YoutubeActivity.class);
                intent.putExtra("url", trailerId);
                startActivity(intent);
            }else {
                Toast.makeText(MovieActivity.this, ""+getString(R.string.no_trailler), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a report carrying the movie title. On success it shows a toast and finishes the
     * activity; otherwise it shows a server error toast.
     */
    private void sendReport(DialogInterface dialog, int which) {
        apiRest api = ApiClient.getClient().create(apiRest.class);
        api.addSupport("Report Movie", movie.getTitle(), "").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                if (response.isSuccessful()){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_sended), Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void openPolicy(View v) {
        startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
    }

    /**
     * Plays playSources[position], and the order of steps matters. Youtube links are handled
     * first, then two host substitutions rewrite currentUrl. After that, direct files play,
     * resolvable hosts are resolved, and anything else opens in the embed player.
     */
    private void playSource(int position) {
        prefs = new PreferenceStore(MovieActivity.this);
        progressDialog = ProgressDialog.show(MovieActivity.this, null, getResources().getString(R.string.operation_progress), true, true);

        currentUrl = playSources.get(position).getUrl();

        // A youtube source plays the movie's trailer, not the source URL. The view is recorded
        // either way.
        if (currentUrl.contains("youtube")) {
            recordView();
            progressDialog.dismiss();
            if ((movie.getTrailer() != null)) {
                String trailerId = movie.getTrailer().getUrl().replace("https://www.youtube.com/watch?v=", "");
                Intent intent = new Intent(this,YoutubeActivity.class);
                intent.putExtra("url", trailerId);
                startActivity(intent);
            }else {
                Toast.makeText(MovieActivity.this, ""+getString(R.string.no_trailler), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Both substitutions change only currentUrl. The direct-file test below still reads the
        // link's original URL.
        if (currentUrl.contains("upvid.co")) {
            currentUrl = currentUrl.replace("upvid.co", "upvid.biz");
        }

        if (currentUrl.contains("core1player")) {
            currentUrl = currentUrl.replace("core1player", "femax20");
        }

        // A direct file is cast when a device is connected. Otherwise it goes through the
        // interstitial before PlayerActivity.
        if (playSources.get(position).getType().equals("mp4") || playSources.get(position).getUrl().endsWith(".mp4")) {
            if (castContext != null) {
                // 4: connected to a cast device
                if(castContext.getCastState() == 4){
                    progressDialog.dismiss();
                    MiscUtils.castMedia(MovieActivity.this, MiscUtils.createMediaInfo(
                            movie.getTitle(),
                            movie.getDescription(),
                            currentUrl,
                            movie.getImage(),
                            1), true, 0L);
                }else {
                    playWithInterstitial(currentUrl);
                }
            }else {
                playWithInterstitial(currentUrl);
            }
            return;
        }

        // For resolvable hosts, a single result plays at once and several results offer a quality
        // choice. Every chosen URL goes through playWithInterstitial.
        if (MiscUtils.containsAllowedHost(currentUrl))
        {
            urlResolver = new UrlResolver(MovieActivity.this);
            urlResolver.setCallback(new UrlResolver.ResolveCallback() {
                @Override
                public void onResolved(ArrayList<ResolvedLink> links, boolean multiple) {
                    if (multiple) {
                        if (links != null){
                            CharSequence[] labels = new CharSequence[links.size()];
                            for (int i = 0; i < links.size(); i++) {
                                labels[i] = links.get(i).getLabel();
                            }

                            if(!isFinishing()) {
                                var builder = new AlertDialog.Builder(MovieActivity.this);

                                builder.setTitle(getString(R.string.choix_qualite));
                                builder.setCancelable(true);
                                builder.setItems(labels, (dialog, which) -> {
                                    if (links.get(which).getUrl() != null) {
                                        playWithInterstitial(links.get(which).getUrl());
                                    } else {
                                        showError();
                                    }
                                }).setPositiveButton(getResources().getString(R.string.cancel), (dialog, which) -> { }).setCancelable(false).show();
                            }
                        }else {
                            showError();
                        }
                    } else {
                        playWithInterstitial(links.get(0).getUrl());
                    }
                }

                @Override
                public void onError() {
                    showError();
                }
            });

            urlResolver.resolve(currentUrl);
        }else {
            // Hosts the resolver does not accept open in the embed player, which also dismisses
            // the spinner.
            openEmbedPlayer(currentUrl);
        }

    }


    /**
     * Logged-in users confirm before the report is sent. Other users are sent to LoginActivity.
     */
    private void onReportClick() {
        if (prefs.getString("LOGGED").equals("TRUE")){

            var builder = new AlertDialog.Builder(MovieActivity.this);

            builder.setTitle(getString(R.string.confimation_title)).setMessage(getString(R.string.confimation_message)).setPositiveButton(getString(R.string.signaler), (dialog, which) -> sendReport(dialog, which)).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which)).show();

        }else {
            startActivity(new Intent(MovieActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }
    /**
     * Fills the header and detail views from movie. The blurred background prefers the image
     * already in the image loader's disk cache for movie.getImage() and falls back to downloading
     * the cover.
     */
    private void bindMovieData() {

        ImageLoader imageLoader = ImageLoader.getInstance();

        File cachedImage = DiskCacheUtils.findInCache(movie.getImage(), imageLoader.getDiskCache());
        if (cachedImage != null && cachedImage.exists()) {
            // BlurTransformation(context, 5, 1) blurs with radius 5 and no downsampling.
            Picasso.get().load(cachedImage)
                    .transform(new BlurTransformation(this,5,1))
                    .into(backgroundImage);
        }else {
            Picasso.get().load(movie.getCover())
                    .transform(new BlurTransformation(this,5,1))
                    .into(backgroundImage);
        }

        if(prefs.getString("IS_GOOGLE").equals("FALSE")) {
            // The cover URL is used when present. Otherwise the cache File is loaded through its
            // file: URI, since Picasso resolves no path without a scheme.
            Picasso.get().load(movie.getCover()!=null?movie.getCover(): "file:" + cachedImage)
                    .into(coverImage);
        }else {
            // When IS_GOOGLE is not "FALSE", the cover itself is blurred heavily, with radius 25.
            Picasso.get().load(movie.getCover()!=null?movie.getCover(): "file:" + cachedImage)

                    .transform(new BlurTransformation(this,25,1))
                    .into(coverImage);
        }


        titleText.setText(movie.getTitle());
        subTitleText.setText(movie.getTitle());
        descriptionText.setText(movie.getDescription());
        // Each optional field becomes visible only when non-empty. Otherwise it keeps the
        // visibility set in the layout.
        if(movie.getLabel() != null && !movie.getLabel().isEmpty()) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(movie.getLabel());
            labelText.setSelected(true);
        }
        if(movie.getYear() != null && !movie.getYear().isEmpty()) {
            yearText.setText(movie.getYear());
            yearText.setVisibility(View.VISIBLE);
        }

        if(movie.getClassification() != null && !movie.getClassification().isEmpty()) {
            classificationText.setText(movie.getClassification());
            classificationText.setVisibility(View.VISIBLE);
        }

        if(movie.getDuration() != null && !movie.getDuration().isEmpty()) {
            durationText.setText(movie.getDuration());
            durationText.setVisibility(View.VISIBLE);
        }
        if(movie.getImdb() != null && !movie.getImdb().isEmpty()) {
            imdbRatingText.setText(movie.getImdb());
            imdbLayout.setVisibility(View.VISIBLE);
        }

        // A rating of 0 hides the rating row.
        ratingBar.setRating(movie.getRating());
        ratingLayout.setVisibility(movie.getRating() == 0?View.GONE:View.VISIBLE);
        // Genres scroll horizontally, and the adapter receives the Poster's genre list directly.
        LinearLayoutManager horizontalManager = new LinearLayoutManager(MovieActivity.this, LinearLayoutManager.HORIZONTAL, false);
        genreAdapter = new GenreAdapter(movie.getGenres(), MovieActivity.this);
        genresRecycler.setHasFixedSize(false);
        genresRecycler.setAdapter(genreAdapter);
        genresRecycler.setLayoutManager(horizontalManager);
    }
    /**
     * Copies links whose kind is "both" or "play" into all three source lists in the same order.
     * Links of any other kind are left out of every list, the download list included. getKind()
     * must not be null. It runs once, in onCreate, so the lists hold no duplicates.
     */
    private void fillSources(){
        for (int i = 0; i < movie.getDownloadLinks().size(); i++) {

            if (movie.getDownloadLinks().get(i).getKind().equals("both") || movie.getDownloadLinks().get(i).getKind().equals("play")) {
                playSources.add(movie.getDownloadLinks().get(i));
                downloadSources.add(movie.getDownloadLinks().get(i));
                allSources.add(movie.getDownloadLinks().get(i));
            }
        }
    }
    /**
     * Download gate: the watch button plays a rewarded video in mode 0, and the callbacks launch
     * the downloader for url once a reward arrives.
     */
    public void showRewardDialog(String url) {

        // Builds the dialog window with bottom gravity, a transparent background and no dim behind
        // it.
        subscribeDialog = new Dialog(this, R.style.Theme_Dialog);

        subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subscribeDialog.setCancelable(true);
        subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = subscribeDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Sets the activity's own window to full size, not the dialog's.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = android.view.Gravity.BOTTOM;
        // ANDing with the complement clears only FLAG_DIM_BEHIND and keeps every other flag.
        wlp.flags &= ~android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        new PreferenceStore(getApplicationContext());
        // setCancelable(false) replaces the earlier true, so touches outside do not close the
        // dialog. The back key still closes it through the key listener below.
        subscribeDialog.setCancelable(false);
        subscribeDialog.setContentView(R.layout.dialog_subscribe);

        RelativeLayout subscribeLayout = subscribeDialog.findViewById(R.id.relative_layout_watch_ads);
        TextView watchButton = subscribeDialog.findViewById(R.id.text_view_watch_ads);
        TextView policyLink = subscribeDialog.findViewById(R.id.text_view_policy_2);
        SpannableString content = new SpannableString(getResources().getString(R.string.subscription_policy));
        // The underline spans the whole policy text.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        policyLink.setText(content);

        policyLink.setOnClickListener(this::openPolicy);

        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 0 marks this as the download gate. If a video is ready it plays now;
                // otherwise adsPending makes the ready callback play it after the load, and the
                // button text shows that it is loading. requestDownload has already set
                // pendingUrl.
                if (IronSource.isRewardedVideoAvailable()) {
                    adMode = 0;
                    pendingUrl = url;
                    IronSource.showRewardedVideo();
                }else {
                    adMode = 0;
                    adsPending = true;
                    loadRewardedVideo(url);
                    watchButton.setText(getString(R.string.loading_ads));
                }

            }
        });



        subscribeDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, and only the back key closes the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    subscribeDialog.dismiss();
                }
                return true;
            }
        });

        subscribeDialog.show();
    }

    /**
     * No sources gives a toast, one source downloads at once without a choice, and two or more
     * open a bottom sheet that lists them.
     */
    public void showDownloadDialog() {
        if (downloadSources.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_source_available), Toast.LENGTH_LONG).show();
        } else if (downloadSources.size() == 1){
            this.downloadSource(0);
        }else {
            downloadDialog = new Dialog(this, R.style.Theme_Dialog);

            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setCancelable(true);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = downloadDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            wlp.gravity = android.view.Gravity.BOTTOM;
            window.setAttributes(wlp);

            downloadDialog.setContentView(R.layout.dialog_download);
            RelativeLayout closeLayout = downloadDialog.findViewById(R.id.relative_layout_dialog_download_close);
            RecyclerView downloadRecycler = downloadDialog.findViewById(R.id.recycle_view_activity_dialog_download);
            TextView dialogDescription = downloadDialog.findViewById(R.id.text_view_description);

            // The instruction text joins a string resource, the movie title and a fixed French
            // sentence.
            dialogDescription.setText(getResources().getString(R.string.choix_lecteur_film) + " " + movie.getTitle() + "\nsi la première ne marche pas ou est lente à charger, veuillez choisir une autre source." +"" +
                    "\n\nListe des serveurs pour téléchrager ");

            LinearLayoutManager layoutManager = new LinearLayoutManager(MovieActivity.this, RecyclerView.VERTICAL, false);
            DownloadSourceAdapter downloadSourceAdapter = new DownloadSourceAdapter();
            downloadRecycler.setHasFixedSize(false);
            downloadRecycler.setAdapter(downloadSourceAdapter);
            downloadRecycler.setLayoutManager(layoutManager);
            closeLayout.setOnClickListener(view -> downloadDialog.dismiss());
            downloadDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    downloadDialog.dismiss();
                }
                return true;
            });

            downloadDialog.show();
        }


    }
    /**
     * Works like showDownloadDialog, except that a lone source either opens externally or plays,
     * depending on its external flag.
     */
    public void showPlaySourcesDialog() {
        if (playSources.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_source_available), Toast.LENGTH_LONG).show();
        } else if (playSources.size() == 1){
            // A null external flag counts as false, as in the adapter.
            if (Boolean.TRUE.equals(playSources.get(0).getExternal())){
                this.openExternalLink(0);
            }else {
                this.playSource(0);
            }
        }else {
            // Two or more sources open a bottom sheet backed by PlaySourceAdapter.
            sourcesDialog = new Dialog(this, R.style.Theme_Dialog);

            sourcesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sourcesDialog.setCancelable(true);
            sourcesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = sourcesDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            wlp.gravity = android.view.Gravity.BOTTOM;
            window.setAttributes(wlp);

            sourcesDialog.setContentView(R.layout.dialog_sources);
            RelativeLayout closeLayout = sourcesDialog.findViewById(R.id.relative_layout_dialog_source_close);
            RecyclerView sourcesRecycler = sourcesDialog.findViewById(R.id.recycle_view_activity_dialog_sources);
            TextView dialogDescription = sourcesDialog.findViewById(R.id.text_view_description);

            dialogDescription.setText(getResources().getString(R.string.choix_lecteur_film) + " " + movie.getTitle() + "\nsi la première ne marche pas ou est lente à charger, veuillez choisir une autre source." +"" +
                    "\n\nListe des serveurs");

            LinearLayoutManager layoutManager = new LinearLayoutManager(MovieActivity.this, RecyclerView.VERTICAL, false);
            PlaySourceAdapter playSourceAdapter = new PlaySourceAdapter();
            sourcesRecycler.setHasFixedSize(false);
            sourcesRecycler.setAdapter(playSourceAdapter);
            sourcesRecycler.setLayoutManager(layoutManager);
            closeLayout.setOnClickListener(view -> sourcesDialog.dismiss());
            sourcesDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sourcesDialog.dismiss();
                }
                return true;
            });

            sourcesDialog.show();
        }


    }

    /**
     * Counts a download on the server at most once per poster on this device: poster 42 uses the
     * key "42_down". The key is stored before the request, so a failed request is not retried.
     */
    public void registerDownload(Integer posterId) {
        PreferenceStore store = new PreferenceStore(MovieActivity.this);
        if (!store.getString(posterId + "_down").equals("true")) {
            store.putString(posterId + "_down", "true");
            apiRest api = ApiClient.getClient().create(apiRest.class);
            api.addMovieDownload(posterId).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {

                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {

                }
            });
        }
    }
    /**
     * Logged-in users toggle the movie in their list on the server; other users go to
     * LoginActivity. The controls are disabled during the request, as in checkMyListStatus.
     */
    public void toggleMyList() {
        PreferenceStore store = new PreferenceStore(this);
        if (store.getString("LOGGED").equals("TRUE")) {
            Integer userId = Integer.parseInt(store.getString("ID_USER"));
            String token = store.getString("TOKEN_USER");

            apiRest api = ApiClient.getClient().create(apiRest.class);
            myListProgress.setVisibility(View.VISIBLE);
            myListImage.setVisibility(View.GONE);
            myListLayout.setClickable(false);

            api.AddMyList(movie.getId(), userId, token, "poster").enqueue(new Callback<Integer>() {
                @Override
                @SuppressLint("UseCompatLoadingForDrawables")
                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {
                    if (response.isSuccessful()) {
                        // 200 means the movie is now in the list. Any other successful body means
                        // it was removed.
                        if(response.body() == 200) {
                            myListImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_heart));
                            favoriteText.setText(getResources().getString(R.string.unfav));
                            Toast.makeText(MovieActivity.this, "Le film " + movie.getTitle() + " est ajouté dans vos favoris", Toast.LENGTH_SHORT).show();
                        }else {
                            myListImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
                            favoriteText.setText(getResources().getString(R.string.fav));
                            Toast.makeText(MovieActivity.this, "Le film " + movie.getTitle() + " est rétiré de vos favoris", Toast.LENGTH_SHORT).show();
                        }
                    }
                    myListProgress.setVisibility(View.GONE);
                    myListImage.setVisibility(View.VISIBLE);
                    myListLayout.setClickable(true);
                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {
                    myListProgress.setVisibility(View.GONE);
                    myListImage.setVisibility(View.VISIBLE);
                    myListLayout.setClickable(true);
                }
            });
        }else {
            startActivity(new Intent(MovieActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }
    /**
     * Called by TickHandler on every tick; it has no body.
     */
    private void onTimerTick() {

    }
    /**
     * Counts a share at most once per movie on this device, under the key "<id>_share". The flag
     * is set before the request is sent.
     */
    public void recordShare() {
        PreferenceStore store = new PreferenceStore(MovieActivity.this);
        if (!store.getString(movie.getId() + "_share").equals("true")) {
            store.putString(movie.getId() + "_share", "true");
            apiRest api = ApiClient.getClient().create(apiRest.class);
            api.addPosterShare(movie.getId()).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {

                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {

                }
            });
        }
    }
    /**
     * Counts a view at most once per movie on this device, under the key "<id>_view". Later plays
     * of the same movie send nothing.
     */
    public void recordView() {
        PreferenceStore store = new PreferenceStore(MovieActivity.this);
        if (!store.getString(movie.getId() + "_view").equals("true")) {
            store.putString(movie.getId() + "_view", "true");
            apiRest api = ApiClient.getClient().create(apiRest.class);
            api.addMovieView(movie.getId()).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {

                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {

                }
            });
        }
    }
    /**
     * Registers the interstitial listener, replacing whatever listener was set before, then starts
     * a load unless a rewarded video is pending.
     */
    public void loadInterstitial(Context ctx, Poster poster, String url) {

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // A ready ad is shown only while a play is waiting for it. Otherwise it stays
                // loaded for the isInterstitialReady check in playWithInterstitial.
                if (showInterstitialWhenReady) {
                    progressDialog.dismiss();
                    IronSource.showInterstitial();
                    showInterstitialWhenReady = false;
                }
            }

            // A load that fails while the user waits for the ad plays as a closed ad would.
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                if (showInterstitialWhenReady) {
                    showInterstitialWhenReady = false;
                    onInterstitialAdClosed();
                }
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            // Only a play asks to show the ad, so the player starts as when the ad closes.
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                onInterstitialAdClosed();
            }

            @Override
            public void onInterstitialAdClicked() {

            }

            // The player is started here, so playback through playWithInterstitial begins after an
            // interstitial has been shown and closed, or has failed to load or show.
            @Override
            public void onInterstitialAdClosed() {
                // sourcesDialog is null when a lone source played without the dialog, and the
                // catch covers that case.
                try {
                    sourcesDialog.dismiss();
                }catch(NullPointerException e) {
                }

                // Starts the player from the pending fields, not from the arguments
                // loadInterstitial received, with empty season and episode and an episode id of 0.
                Intent intent = new Intent(MovieActivity.this, PlayerActivity.class);
                intent.putExtra("poster", pendingMovie);
                intent.putExtra("url", pendingPlayUrl);
                intent.putExtra("saison", "");
                intent.putExtra("episode", "");
                intent.putExtra("episodeId", 0L);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }
        });

        // Skipped while a rewarded video is pending.
        if (!adsPending) {
            IronSource.loadInterstitial();
        }
    }

    // Shows the interstitial as soon as it finishes loading
    public static boolean showInterstitialWhenReady = false;
    /**
     * Used as the report dialog's negative button.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    private void onReportButtonClick(View view) {
        onReportClick();
    }

    /**
     * When the screen was opened with a "from" extra, back opens HomeActivity and finishes this
     * screen. Otherwise the normal back step runs and the resolver reference is dropped.
     */
    @Override
    public void onBackPressed() {
        if (fromSource != null) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }else {
            super.onBackPressed();
            urlResolver = null;
        }
    }
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        context = MovieActivity.this;

        // On API 27 and later the activity turns the screen on. Older versions get
        // FLAG_KEEP_SCREEN_ON instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // permitAll lifts StrictMode's disk and network checks for the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Assigned before initViews, which reads IS_GOOGLE.
        prefs = new PreferenceStore(getApplicationContext());

        // If cast setup throws a RuntimeException, castContext stays null. Every cast
        // branch in this class checks for null before using it.
        try {
            castContext = MiscUtils.initCastWithListener(this, new SessionManagerListener<com.google.android.gms.cast.framework.CastSession>() {
                @Override
                public void onSessionEnded(@NonNull com.google.android.gms.cast.framework.CastSession session, int error) {
                    // When a cast session ends, this screen closes.
                    finish();
                }

                @Override
                public void onSessionEnding(@NonNull com.google.android.gms.cast.framework.CastSession session) {

                }

                @Override
                public void onSessionResumeFailed(@NonNull com.google.android.gms.cast.framework.CastSession session, int error) {

                }

                @Override
                public void onSessionResumed(@NonNull com.google.android.gms.cast.framework.CastSession session, boolean wasSuspended) {
                    castSession = session;
                }

                @Override
                public void onSessionResuming(@NonNull com.google.android.gms.cast.framework.CastSession session, @NonNull String sessionId) {

                }

                @Override
                public void onSessionStartFailed(@NonNull com.google.android.gms.cast.framework.CastSession session, int error) {

                }

                @Override
                public void onSessionStarted(@NonNull com.google.android.gms.cast.framework.CastSession session, @NonNull String sessionId) {
                    castSession = session;
                }

                @Override
                public void onSessionStarting(@NonNull com.google.android.gms.cast.framework.CastSession session) {

                }

                @Override
                public void onSessionSuspended(@NonNull com.google.android.gms.cast.framework.CastSession session, int reason) {

                }
            });
        }  catch (RuntimeException e){

        }


        // initViews binds the views that setupClickListeners wires, and readIntentExtras sets
        // movie, which all the later calls dereference. fillSources runs before the first tap can
        // open a sources dialog.
        initViews();
        setupClickListeners();
        readIntentExtras();
        bindMovieData();
        loadCast();
        loadRecommendations();
        checkMyListStatus();
        fillSources();

        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Both ad types are preloaded so the first play or download can show an ad without
        // waiting. loadInterstitial skips its own load while a rewarded video is pending.
        loadRewardedVideo("");
        loadInterstitial(MovieActivity.this, movie, "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // Adds the cast route button to the menu item declared in menu_movie.
        getMenuInflater().inflate(R.menu.menu_movie, menu);

        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in initViews.
        IronSource.destroyBanner(bannerLayout);
    }

    /**
     * Any menu selection, the home button included, runs the normal back step, opens HomeActivity
     * and finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to the ad SDK, which needs these lifecycle calls.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // The ad listeners are global: take them back from the screens shown since onCreate.
        loadRewardedVideo("");
        loadInterstitial(MovieActivity.this, movie, "");
    }
    /**
     * Hands the play source's URL to whichever app handles ACTION_VIEW for it.
     */
    public void openExternalLink(int position) {
        String url = playSources.get(position).getUrl();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    /**
     * Bottom-sheet dialog for rating the movie; sending a rating requires a logged-in user.
     */
    @SuppressLint("SetTextI18n")
    public void showRateDialog() {
        Dialog rateDialog = new Dialog(this, R.style.Theme_Dialog);

        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(true);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = rateDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = android.view.Gravity.BOTTOM;
        window.setAttributes(wlp);

        rateDialog.setContentView(R.layout.dialog_rate);
        AppCompatRatingBar dialogRatingBar = rateDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        Button btn_send = rateDialog.findViewById(R.id.buttun_send);
        Button btn_cancel = rateDialog.findViewById(R.id.button_cancel);

        TextView title_txt = rateDialog.findViewById(R.id.text_view_rate_title);

        title_txt.setText(getString(R.string.rate_this_movie) + " " + movie.getTitle());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceStore store = new PreferenceStore(getApplicationContext());
                if (store.getString("LOGGED").equals("TRUE")){
                    Integer iduser = Integer.parseInt(store.getString("ID_USER"));
                    String token = store.getString("TOKEN_USER");

                    ApiClient.getClient()
                            .create(apiRest.class)
                            .addPosterRate(iduser + "", token, movie.getId(), dialogRatingBar.getRating())
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body().getStatus() == 200) {
                                            Toast.makeText(MovieActivity.this, "ok", Toast.LENGTH_SHORT).show();
                                            // When the first returned field is "rate", its value
                                            // is the new rating: "3.5" shows three and a half
                                            // stars and reveals the rating row.
                                            if (response.body().getFields().size() > 0 && response.body().getFields().get(0).getKey().equals("rate")){
                                                ratingLayout.setVisibility(View.VISIBLE);
                                                ratingBar.setRating(Float.parseFloat(response.body().getFields().get(0).getValue()));
                                            }
                                        }else {
                                            Toast.makeText(MovieActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // The dialog closes after any response or failure.
                                    rateDialog.dismiss();
                                }

                                @Override
                                public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                                    rateDialog.dismiss();
                                }
                            });

                }else {
                    // Logged-out users are sent to LoginActivity, and the dialog closes first.
                    rateDialog.dismiss();
                    Intent intent = new Intent(MovieActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
            }
        });

        rateDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rateDialog.dismiss();
                }
                return true;
            }
        });

        rateDialog.show();
    }
    /**
     * Builds the share text. The id becomes hex, so 255 becomes "ff". The title loses everything
     * from its first "(", so "Été 85 (2020)" keeps "Été 85 ". The link path joins the ASCII
     * prefix, "shr" and the hex id, here "Eteshrff". The store link takes its id parameter from
     * the APP_PAYPAL_CLIENT_ID preference.
     */
    public void shareMovieLink() {
        String movieId = Integer.toHexString(movie.getId());
        String titlePrefix = toAsciiPrefix(movie.getTitle());
        String movieTitle = movie.getTitle().split("\\(")[0];
        String shareText = getResources().getString(R.string.invite_you) + getResources().getString(R.string.regarder_film) + " \"" + movieTitle + "\" " + getResources().getString(R.string.on_this_link) + " " + "https://share.example/Zero/" + titlePrefix + "shr" + movieId + getResources().getString(R.string.get_this_movie_here) + "https://play.google.com/store/apps/details?id="+prefs.getString("APP_PAYPAL_CLIENT_ID") + getResources().getString(R.string.univers);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.choose_app)));
        // Counted once per movie; see recordShare.
        recordShare();
    }
    public void shareAppLink() {
        String shareText = "Download Zero FIlm HD from : " + "https://play.google.com/store/apps/details?id="+prefs.getString("APP_PAYPAL_CLIENT_ID");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.choose_app)));
        recordShare();
    }
    /**
     * Opens the comments sheet. The list loads from the API into comments, and the send button
     * posts a new comment and appends what the server returns.
     */
    public void showCommentDialog() {
        Dialog commentDialog = new Dialog(this, R.style.Theme_Dialog);

        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setCancelable(true);
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = commentDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = android.view.Gravity.BOTTOM;
        window.setAttributes(wlp);

        commentDialog.setContentView(R.layout.dialog_comment);
        TextView comment_count = commentDialog.findViewById(R.id.text_view_comment_dialog_count);
        ImageView dialog_close = commentDialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView dialog_empty = commentDialog.findViewById(R.id.image_view_comment_dialog_empty);
        ImageView send_comment = commentDialog.findViewById(R.id.image_view_comment_dialog_add_comment);
        ProgressBar comment_progress = commentDialog.findViewById(R.id.progress_bar_comment_dialog_comments);
        ProgressBar send_progress = commentDialog.findViewById(R.id.progress_bar_comment_dialog_add_comment);
        EditText message_edit = commentDialog.findViewById(R.id.edit_text_comment_dialog_add_comment);
        RecyclerView commentRecycler = commentDialog.findViewById(R.id.recycler_view_comment_dialog_comments);

        dialog_empty.setVisibility(View.GONE);
        commentRecycler.setVisibility(View.GONE);
        comment_progress.setVisibility(View.VISIBLE);

        commentAdapter = new CommentAdapter(comments, MovieActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        commentRecycler.setHasFixedSize(false);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setLayoutManager(layoutManager);

        Call<List<Comment>> call = ApiClient.getClient().create(apiRest.class).getCommentsByPoster(movie.getId());
        Callback<List<Comment>> callback = new Callback<List<Comment>>() {
            @Override
            public void onResponse(@NonNull Call<List<Comment>> call, @NonNull Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    // An empty successful list shows the empty image and leaves the old comments
                    // in place. A non-empty list replaces the contents of the shared list.
                    if (response.body().size() > 0) {
                        comments.clear();
                        for (int i = 0; i < response.body().size(); i++) {
                            comments.add(response.body().get(i));
                        }
                        commentAdapter.notifyDataSetChanged();
                        comment_count.setText(comments.size() + " Commentaires");
                        dialog_empty.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.VISIBLE);
                        comment_progress.setVisibility(View.GONE);
                        // Scrolls to the newest comment at the end of the list.
                        commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                        commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                    }else {
                        dialog_empty.setVisibility(View.VISIBLE);
                        commentRecycler.setVisibility(View.GONE);
                        comment_progress.setVisibility(View.GONE);
                    }
                }else {
                    dialog_empty.setVisibility(View.VISIBLE);
                    commentRecycler.setVisibility(View.GONE);
                    comment_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Comment>> call, @NonNull Throwable t) {
                dialog_empty.setVisibility(View.VISIBLE);
                commentRecycler.setVisibility(View.GONE);
                comment_progress.setVisibility(View.GONE);
            }
        };

        call.enqueue(callback);

        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored, and a logged-out user is sent to LoginActivity.
                if (message_edit.getText().length() > 0){
                    PreferenceStore store = new PreferenceStore(getApplicationContext());
                    if (store.getString("LOGGED").equals("TRUE")){
                        Integer userId = Integer.parseInt(store.getString("ID_USER"));
                        String token = store.getString("TOKEN_USER");

                        // Comments are sent as Base64 of their UTF-8 bytes. DEFAULT adds line
                        // breaks, including a trailing newline: "hi" is sent as "aGk=" followed by
                        // a newline.
                        String encodedComment = Base64.encodeToString(message_edit.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

                        send_progress.setVisibility(View.VISIBLE);
                        send_comment.setVisibility(View.GONE);

                        ApiClient.getClient()
                                .create(apiRest.class)
                                .addPosterComment(userId + "", token, movie.getId(), encodedComment)
                                .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                                if (response.isSuccessful()){
                                    if (response.body().getStatus() == 200) {
                                        commentRecycler.setVisibility(View.VISIBLE);
                                        dialog_empty.setVisibility(View.GONE);
                                        Toast.makeText(MovieActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        message_edit.setText("");
                                        String id = "";
                                        String user = "";
                                        String content = "";
                                        String image = "";

                                        // Pulls id, content, user and image out of the returned
                                        // key/value fields. A missing key leaves its value as an
                                        // empty string.
                                        for (int j = 0; j < response.body().getFields().size(); j++) {
                                            if (response.body().getFields().get(j).getKey().equals("id")) id = response.body().getFields().get(j).getValue();
                                            if (response.body().getFields().get(j).getKey().equals("content")) content = response.body().getFields().get(j).getValue();
                                            if (response.body().getFields().get(j).getKey().equals("user")) user = response.body().getFields().get(j).getValue();
                                            if (response.body().getFields().get(j).getKey().equals("image")) image = response.body().getFields().get(j).getValue();
                                        }

                                        Comment comment = new Comment();
                                        // The returned id must parse as an int.
                                        comment.setId(Integer.parseInt(id));
                                        comment.setUser(user);
                                        comment.setContent(content);
                                        comment.setImage(image);
                                        comment.setEnabled(Boolean.TRUE);
                                        // The new comment shows the "now" string instead of a
                                        // server time.
                                        comment.setCreated(getResources().getString(R.string.now_time));

                                        comments.add(comment);

                                        commentAdapter.notifyDataSetChanged();

                                        comment_count.setText(comments.size() + " Commentaires");

                                    }else {
                                        Toast.makeText(MovieActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Runs after any HTTP response and re-enables the send button.
                                commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                                commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                                commentAdapter.notifyDataSetChanged();
                                send_progress.setVisibility(View.GONE);
                                send_comment.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                                send_progress.setVisibility(View.GONE);
                                send_comment.setVisibility(View.VISIBLE);
                            }
                        });

                    }else {
                        Intent intent = new Intent(MovieActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    }
                }
            }
        });

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });

        commentDialog.show();
    }

    /**
     * Calls onTimerTick on each message and posts the next message 500 ms later, so a single
     * message starts an endless loop on the looper of the thread that created the handler.
     */
    private final class TickHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            onTimerTick();
            sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Registers the manual-load rewarded listener, replacing any previous one, then loads a video.
     * Its callbacks act on adsPending, adMode, rewardEarned and pendingUrl as they stand when the
     * event fires.
     */
    private void loadRewardedVideo(String url) {
        IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
            @Override
            public void onRewardedVideoAdReady() {
                // Called when the Rewarded Video is loaded successfully

                if (adsPending) {
                    // The flag is cleared after showing, so a later load does not show another
                    // video.
                    IronSource.showRewardedVideo();
                    adsPending = false;
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(IronSourceError error) {
                // Called when Rewarded Video loading fails with an error

                // A load that fails while nobody waits at the reward gate changes nothing.
                if (!adsPending) {
                    return;
                }
                adsPending = false;
                // Mode 0 is the download gate, so its dialog closes. A reward already earned still
                // launches the download from pendingUrl; otherwise the failure toast appears.
                if (adMode != 1) {
                    subscribeDialog.dismiss();
                    // rewardEarned is set only by onRewardedVideoAdRewarded and is cleared by the
                    // download it launches.
                    if (rewardEarned) {
                        rewardEarned = false;

                        // pendingUrl is written by requestDownload and by the subscribe dialog's watch
                        // button.
                        String videoUrl = pendingUrl;

                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                        downloadIntent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        downloadIntent.setPackage("com.beedown.id");

                        downloadIntent.putExtra("title", movie.getTitle());
                        downloadIntent.putExtra("type", movie.getType());
                        downloadIntent.putExtra("Referer", MiscUtils.getBaseUrl(videoUrl));
                        downloadIntent.putExtra("posterId", movie.getId());
                        downloadIntent.putExtra("description", movie.getDescription());
                        progressDialog.dismiss();

                        // Counted once per poster on this device; see registerDownload.
                        registerDownload(movie.getId());

                        subscribeDialog.dismiss();

                        // When that package is not installed, startActivity throws
                        // ActivityNotFoundException, and an alert offers to open its store page
                        // instead.
                        try {
                            startActivity(downloadIntent);
                        }catch (ActivityNotFoundException e) {

                            var builder = new AlertDialog.Builder(MovieActivity.this);

                            builder.setTitle(getString(R.string.no_beedown));
                            builder.setMessage(getString(R.string.no_beedown_desc));
                            builder.setPositiveButton(getString(R.string.later), ((dialog, which) -> { })).setNegativeButton(getString(R.string.download), ((dialog, which) -> {
                                Intent downIntent = new Intent(Intent.ACTION_VIEW);
                                try {
                                    // The market: URI needs a store app. When none is installed,
                                    // the https store page opens instead.
                                    downIntent.setData(Uri.parse("market://details?id="+"com.beedown.id"));
                                    startActivity(downIntent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.beedown.id")));
                                }

                            }));
                            builder.setCancelable(false);

                            // The alert is shown only while the activity is not finishing.
                            if(!isFinishing()) {
                                builder.show();
                            }

                        }
                    }else {
                        Toast.makeText(MovieActivity.this, ""+getString(R.string.echec_reward), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // Called when the video appears on the screen (Activity or Fragment)
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                // Called when Rewarded Video ad fails to open
            }

            // For the download gate, closing the video launches the download if a reward was
            // granted and shows the failure toast otherwise. In mode 1, closing does nothing here.
            @Override
            public void onRewardedVideoAdClosed() {
                // Called when the video disappears from the screen (Activity or Fragment)

                if (adMode != 1) {

                    if (rewardEarned) {
                        rewardEarned = false;

                        String videoUrl = pendingUrl;

                        // Builds the same download intent, with the same fallback, as the
                        // load-failure branch.
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                        downloadIntent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        downloadIntent.setPackage("com.beedown.id");

                        downloadIntent.putExtra("title", movie.getTitle());
                        downloadIntent.putExtra("type", movie.getType());
                        downloadIntent.putExtra("Referer", MiscUtils.getBaseUrl(videoUrl));
                        downloadIntent.putExtra("posterId", movie.getId());
                        downloadIntent.putExtra("description", movie.getDescription());

                        progressDialog.dismiss();
                        registerDownload(movie.getId());

                        subscribeDialog.dismiss();
                        try {
                            startActivity(downloadIntent);
                        }catch (ActivityNotFoundException e){
                            var builder = new AlertDialog.Builder(MovieActivity.this);

                            builder.setTitle(getString(R.string.no_beedown));
                            builder.setMessage(getString(R.string.no_beedown_desc));
                            builder.setPositiveButton(getString(R.string.later), ((dialog, which) -> { })).setNegativeButton(getString(R.string.download), ((dialog, which) -> {
                                Intent downIntent = new Intent(Intent.ACTION_VIEW);
                                try {
                                    downIntent.setData(Uri.parse("market://details?id="+"com.beedown.id"));
                                    startActivity(downIntent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.beedown.id")));
                                }

                            }));
                            builder.setCancelable(false);

                            if(!isFinishing()) {
                                builder.show();
                            }
                        }
                    }else {
                        Toast.makeText(MovieActivity.this, ""+getString(R.string.echec_reward), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
                // Called when the video starts
            }

            @Override
            public void onRewardedVideoAdEnded() {
                // Called when the video ends
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Called when the user completed watching the video and should be rewarded.
                if (adMode != 1) {
                    subscribeDialog.dismiss();
                    rewardEarned = true;
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                // Called when the ad was clicked
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
                // Called when there's a change in the availability of the Rewarded Video ad.

            }
        });
        // Starts the load that the listener above reports on.
        IronSource.loadRewardedVideo();
    }
}
