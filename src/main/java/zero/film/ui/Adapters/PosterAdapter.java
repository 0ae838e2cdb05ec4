/*
 * Shows a list of Poster items in a RecyclerView, picking each row's layout from the item's view
 * type: a poster card, an empty row, a horizontal channels strip, or an ad row. getItemViewType
 * maps the stored type to a layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills poster cards with image, title, labels, year and a colored rating. Poster
 * images are looked up in the Universal Image Loader disk cache first and are always drawn by
 * Picasso, blurred when the IS_GOOGLE preference is anything other than "FALSE". A tap opens a
 * details screen, a long press copies share text, and the optional delete button removes the item
 * locally and sends a request to the server.
 */
package zero.film.ui.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.Normalizer;
import java.util.List;
import java.util.regex.Pattern;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zero.film.R;
import zero.film.api.ApiClient;
import zero.film.api.apiRest;
import zero.film.Util.PreferenceStore;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.entity.Channel;
import zero.film.ui.entity.Poster;

/**
 * The items list is kept by reference and removeFromFavorites removes from it, so the caller's
 * list shrinks too.
 */
public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Activity
    private final Activity activity;
    //  List
    private final List<Poster> items;
    /**
     * Null unless one of the two four-argument constructors supplied it.
     */
    private List<Channel> channels;
    /**
     * A new horizontal manager replaces this each time a channels row is bound, so it always
     * refers to the last one bound.
     */
    private LinearLayoutManager layoutManager;
    //  Determine whether a delete button should be shown on the list
    private Boolean showRemoveButton = false;
    //  Determine if the type view should be shown on the list
    private Boolean showTypeLabel = false;

    /**
     * Sets only the delete-button flag, so showTypeLabel stays false and channels stays null.
     */
    public PosterAdapter(List<Poster> items, Activity activity, boolean showRemoveButton) {
        this.items = items;
        this.activity = activity;
        this.showRemoveButton = showRemoveButton;
    }

    /**
     * The boolean comes first to tell this constructor apart from the one above; it sets only
     * showTypeLabel, so the delete button stays hidden.
     */
    public PosterAdapter(boolean showTypeLabel, List<Poster> items, Activity activity) {
        this.showTypeLabel = showTypeLabel;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Same as the first constructor, but also stores a channels list.
     */
    public PosterAdapter(List<Poster> items, List<Channel> channels, Activity activity, boolean showRemoveButton) {
        this.channels = channels;
        this.items = items;
        this.activity = activity;
        this.showRemoveButton = showRemoveButton;
    }

    /**
     * Same as the second constructor, but also stores a channels list.
     */
    public PosterAdapter(List<Poster> items, List<Channel> channels, boolean showTypeLabel, Activity activity) {
        this.items = items;
        this.channels = channels;
        this.showTypeLabel = showTypeLabel;
        this.activity = activity;
    }

    /****************************** HELPER METHODS **********************************************************/
    //  Method to shorten titles
    public static String shortenTitle(String title) {
        // NFD splits accented letters into a base letter plus combining marks, so the next step
        // can strip the marks and keep the base letter. Normalizer throws on a null title.
        String nfdNormalizedString = Normalizer.normalize(title, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
        String strToReturn = pattern.matcher(nfdNormalizedString).replaceAll("");
        // Removes everything that is not an ASCII letter, including digits and spaces; for example
        // "Amélie (2001)" becomes "Amelie" here and "Amel" after the cut below. A title with no
        // ASCII letters gives an empty string.
        strToReturn = strToReturn.replaceAll("[^a-zA-Z]", "");
        // Titles of four letters or fewer are returned whole.
        if (strToReturn.length() > 4)
            strToReturn = strToReturn.substring(0, 4);
        return strToReturn;
    }
    /************************************************** HELPER METHODS *********************************************/

    private void openDetails(int position, PosterViewHolder holder, View view) {
        // Starts as MovieActivity, so any type other than "serie" opens the movie screen. A null
        // type throws at equals.
        Intent intent = new Intent(activity, MovieActivity.class);

        if (items.get(position).getType().equals("movie")) {
            intent = new Intent(activity, MovieActivity.class);

        } else if (items.get(position).getType().equals("serie")) {
            intent = new Intent(activity, SerieActivity.class);
        }

        // The type above is read at the position captured when the row was bound, while the extra
        // is read at the holder's current adapter position.
        intent.putExtra("poster", items.get(holder.getAdapterPosition()));
        activity.startActivity(intent);
    }

    private void removeFromFavorites(PreferenceStore preferenceStore, int position, View view) {
        // ID_USER must be stored as a decimal integer string, because parseInt throws
        // NumberFormatException otherwise, before any request is queued.
        Integer ID_USER = Integer.parseInt(preferenceStore.getString("ID_USER"));
        String TOKEN_USER = preferenceStore.getString("TOKEN_USER");

        //  Create an api call to post data to server
        apiRest api = ApiClient.getClient().create(apiRest.class);
        (api.AddMyList(items.get(position).getId(), ID_USER, TOKEN_USER, "poster")).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse (Call< Integer > call, Response<Integer> response){
                // The toast appears only for an HTTP 200 reply; other codes are ignored.
                if (response.isSuccessful() && response.code() == 200) {
                    Toast.makeText(activity, "retiré de vos favoris !", Toast.LENGTH_SHORT).show();
                }

            }
            // Network failures are ignored, and the item has already been removed from the list by
            // then.
            @Override
            public void onFailure (Call< Integer > call, Throwable t){ }
        });

        //  Removing from the list
        items.remove(position);
        //  Update the UI
        notifyItemRemoved(position);
        // notifyItemRemoved animates the removal, and the full refresh then rebinds every row. The
        // click listeners captured their positions at bind time, so this rebind gives them indexes
        // that match the shortened list.
        notifyDataSetChanged();
    }

    //  Will determine the type of item we want to display on the list
    @Override
    public int getItemViewType(int position) {

        // A stored view type of 0 is shown as a poster card (type 1). Any other value is passed
        // through unchanged and must be one that onCreateViewHolder handles, 1 to 5.
        if (items.get(position).getViewType() == 0) {
            return 1;
        } else {
            return items.get(position).getViewType();
        }
    }

    /**
     * Poster rows are fully built here, channels rows only get a layout manager, and ad rows get
     * nothing. A new PreferenceStore is created on every bind and kept by the listeners below.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        //  User preference
        final PreferenceStore preferenceStore = new PreferenceStore(activity);
        //  Setting the data for recyclerview view
        switch (getItemViewType(position)) {
            //  Can determine an item corresponding to a particular list
            case 0:
                break;
            case 1:

                //  POSTER LIST ITEM correspondingly
                //  Params
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Setting both END and RIGHT aligns the type label to the trailing edge on layouts
                // with and without RTL support.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


                // The cast holds because onCreateViewHolder creates a PosterViewHolder for type 1.
                final PosterViewHolder posterViewHolder = (PosterViewHolder) holder;


                //  Setting hex ID to pass via share intent
                final String finalHexId = Integer.toHexString(items.get(position).getId());
                //  Shortened title
                final String finalShortenedTitle = shortenTitle(items.get(position).getTitle());

                //  Get title
                final String title = items.get(position).getTitle().split("\\(")[0];

                //  Loading the image
                //  Poster Image
                final ImageLoader imageLoader = ImageLoader.getInstance();


                //  Verifying if the uri isn't null
                if (items.get(position).getImage() != null && !items.get(position).getImage().equals("")) {

                    //  Getting a cached image
                    final File file = DiskCacheUtils.findInCache(items.get(position).getImage(), imageLoader.getDiskCache());

                    //  Verifying if image cached is available

                    if (file != null && file.exists()) {
                        //  Loading the image
                        if (preferenceStore.getString("IS_GOOGLE").equals("FALSE")) {
                            // On a disk-cache hit Picasso decodes the cached file directly,
                            // resized to 300 by 450 pixels.
                            Picasso.get().load(file)
                                    .placeholder(R.drawable.poster_placeholder)
                                    .resize(300, 450)
                                    .into(posterViewHolder.posterImage);

                        } else {
                            // Any IS_GOOGLE value other than "FALSE" adds a blur with radius 25
                            // and sampling 1, meaning no downscaling before the blur.
                            Picasso.get().load(file)
                                    .placeholder(R.drawable.poster_placeholder)
                                    .resize(300, 450)
                                    .transform(new BlurTransformation(activity, 25, 1)).into(posterViewHolder.posterImage);

                        }


                    } else {
                        //  Loading the image
                        imageLoader.loadImage(items.get(position).getImage(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            // Universal Image Loader fetches the URI into its caches, and each of
                            // its callbacks then passes the same URI to Picasso, which draws into
                            // the holder's image view.
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                // Even when the first load is cancelled, Picasso still loads the
                                // URI, so the card gets an image however the first load ends.
                                if (preferenceStore.getString("IS_GOOGLE").equals("FALSE")) {
                                    Picasso.get().load(imageUri)
                                            .placeholder(R.drawable.poster_placeholder)
                                            .resize(300, 450)
                                            .into(posterViewHolder.posterImage);

                                } else {
                                    Picasso.get().load(imageUri)
                                            .placeholder(R.drawable.poster_placeholder)
                                            .resize(300, 450)
                                            .transform(new BlurTransformation(activity, 25, 1)).into(posterViewHolder.posterImage);

                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // On success Picasso loads the URI again, so the bitmap passed to
                                // this callback is not used directly.
                                if (preferenceStore.getString("IS_GOOGLE").equals("FALSE")) {
                                    Picasso.get().load(imageUri)
                                            .placeholder(R.drawable.poster_placeholder)
                                            .resize(300, 450)
                                            .into(posterViewHolder.posterImage);

                                } else {
                                    Picasso.get().load(imageUri)
                                            .placeholder(R.drawable.poster_placeholder)
                                            .resize(300, 450)
                                            .transform(new BlurTransformation(activity, 25, 1)).into(posterViewHolder.posterImage);

                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure Picasso still tries the URI, but with the error
                                // drawable as its placeholder instead of the poster placeholder.
                                if (preferenceStore.getString("IS_GOOGLE").equals("FALSE")) {
                                    Picasso.get().load(imageUri)
                                            .placeholder(R.drawable.error_placeholder)
                                            .resize(300, 450)
                                            .into(posterViewHolder.posterImage);

                                } else {
                                    Picasso.get().load(imageUri)
                                            .placeholder(R.drawable.error_placeholder)
                                            .resize(300, 450)
                                            .transform(new BlurTransformation(activity, 25, 1)).into(posterViewHolder.posterImage);

                                }
                            }

                            // Nothing is drawn when loading starts; the placeholder comes from the
                            // Picasso call in the later callback.
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }
                        });
                    }
                }

                //  Gone params
                posterViewHolder.typeView.setLayoutParams(layoutParams);


                //  Long click to share link
                posterViewHolder.posterImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //  Sharing link
                        String shareBody = title + "\n https://media.example/share/" + finalShortenedTitle + "shr" + finalHexId;

                        // The text is copied to the clipboard; no share sheet is opened.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("shareBody", shareBody);
                        clipboard.setPrimaryClip(clip);

                        //  Create toast
                        Toast.makeText(activity, R.string.lien_media, Toast.LENGTH_SHORT).show();

                        // Returning true consumes the long press, so the plain click listener does
                        // not also fire.
                        return true;
                    }
                });

                //  Setting the data
                //  Types
                if (showTypeLabel) {
                    // A type other than movie or serie keeps whatever text the recycled view last
                    // had, and the label is still made visible.
                    if (items.get(position).getType().equals("movie")) {
                        posterViewHolder.typeView.setText(activity.getResources().getString(R.string.movie_poster));
                    }
                    if (items.get(position).getType().equals("serie")) {
                        posterViewHolder.typeView.setText(activity.getResources().getString(R.string.serie_poster));
                    }
                    posterViewHolder.typeView.setVisibility(View.VISIBLE);
                } else {
                    posterViewHolder.typeView.setVisibility(View.GONE);
                }

                //  Title
                if (showRemoveButton) {
                    posterViewHolder.titleView.setText(items.get(position).getTitle());
                    // setPadding takes pixels, so this adds 20 pixels of right padding next to the
                    // now-visible delete button.
                    posterViewHolder.paddingLayout.setPadding(0, 0, 20, 0);
                    //  Engaging the remove button
                    posterViewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    // Hidden here because the view may be recycled from a row that showed it.
                    posterViewHolder.deleteButton.setVisibility(View.GONE);
                    posterViewHolder.titleView.setText(items.get(position).getTitle());
                }
                //  Label
                if (items.get(position).getLabel() != null) {
                    // An empty label is hidden just like a null one.
                    if (items.get(position).getLabel().length() > 0) {
                        posterViewHolder.labelView.setText(items.get(position).getLabel());
                        posterViewHolder.labelView.setVisibility(View.VISIBLE);
                    } else {
                        posterViewHolder.labelView.setVisibility(View.GONE);
                    }
                } else {
                    posterViewHolder.labelView.setVisibility(View.GONE);
                }

                //  Sub label
                if (items.get(position).getSublabel() != null) {
                    // Unlike the label, a sub label that is empty but not null is still shown.
                    posterViewHolder.subLabelView.setText(items.get(position).getSublabel());
                    posterViewHolder.subLabelView.setVisibility(View.VISIBLE);
                } else {
                    posterViewHolder.subLabelView.setVisibility(View.GONE);
                }

                //  Year
                posterViewHolder.yearView.setText(items.get(position).getYear());

                // rating
                if (items.get(position).getImdb() != null && !items.get(position).getImdb().isEmpty()) {
                    // The rating is shown only when it is non-null and non-empty.
                    posterViewHolder.imdbView.setVisibility(View.VISIBLE);
                    // Set color rating
                    if (items.get(position).getImdb().startsWith("10")) {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.green));

                    } else if (items.get(position).getImdb().startsWith("9")) {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_green_400));

                    } else if (items.get(position).getImdb().startsWith("8")) {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue));

                    } else if (items.get(position).getImdb().startsWith("7")) {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.indigo_400));

                    } else if (items.get(position).getImdb().startsWith("6")) {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorButtonSelectedTV));

                    } else if (items.get(position).getImdb().startsWith("5")) {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.pruple));

                    } else {
                        posterViewHolder.imdbView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
                    }
                    //  Set rating
                    posterViewHolder.imdbView.setText(items.get(position).getImdb());
                } else {
                    // Hidden here because a recycled view may have shown a rating.
                    posterViewHolder.imdbView.setVisibility(View.GONE);
                }

                //  Setting up listeners
                //  Poster click listener
                posterViewHolder.posterImage.setOnClickListener(view -> openDetails(position, posterViewHolder, view));

                //  Remove button click listener
                posterViewHolder.deleteButton.setOnClickListener(view -> removeFromFavorites(preferenceStore, position, view));
                // Both listeners above capture this bind's position and preference store.
                break;

            // Only a horizontal layout manager is set on the nested list; no adapter is attached
            // to it in this method.
            case 3:
                //  CHANNELS LIST ITEM correspondingly
                final ChannelsViewHolder channelsViewHolder = (ChannelsViewHolder) holder;

                //  Setting layout manager
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

                //  Setting layout manager to the recycler view
                channelsViewHolder.channelsView.setHasFixedSize(true);
                // setHasFixedSize tells RecyclerView that the nested list's own size does not
                // depend on its adapter contents.
                channelsViewHolder.channelsView.setLayoutManager(layoutManager);

                break;
            // Type 4 ad rows need no binding, and type 5 has no case here, so it is not bound
            // either.
            case 4:
                //  AD LIST ITEM correspondingly
                // Ad
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                break;
        }
    }

    /**
     * viewType is the value getItemViewType returned. A type outside 1 to 5 leaves the holder
     * null, which RecyclerView cannot use.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //  Layout inflater to get the layout from xml file
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        //  Initializing view holders
        RecyclerView.ViewHolder recyclerViewHolder = null;

        switch (viewType) {
            // The poster layout is inflated with a null parent, so the layout_ attributes on
            // item_poster's root are not applied. The other layouts pass the parent with
            // attachToRoot false.
            case 1:
                //  We will make a poster view corresponding to each list
                @SuppressLint("InflateParams") View posterView = layoutInflater.inflate(R.layout.item_poster, null);
                //  Poster view holder
                recyclerViewHolder = new PosterViewHolder(posterView);
                break;
            case 2:
                //  It will be an empty View
                View loadingView = layoutInflater.inflate(R.layout.item_empty, parent, false);
                //  Setting holder
                recyclerViewHolder = new EmptyViewHolder(loadingView);
                break;

            case 3:
                //  We will make a channels view corresponding to each list
                View channelsView = layoutInflater.inflate(R.layout.item_channels_search, parent, false);
                //  Channels view holder
                recyclerViewHolder = new ChannelsViewHolder(channelsView);
                break;
            case 4:
                //  We will make an ad view corresponding to each list
                View internalView = layoutInflater.inflate(R.layout.listitem_ad, parent, false);
                //  Ad view holder
                recyclerViewHolder = new AdViewHolder(internalView);
                break;
            // Type 5 uses the same ad layout and holder as type 4.
            case 5:
                //  We will make an ad view corresponding to each list
                View externalView = layoutInflater.inflate(R.layout.listitem_ad, parent, false);
                //  Ad view holder
                recyclerViewHolder = new AdViewHolder(externalView);
                break;
        }
        return recyclerViewHolder;
    }

    @Override
    public int getItemCount() {
        // Counts every item, including empty, channels and ad rows.
        return items.size();
    }

    //  Poster view holder
    public class PosterViewHolder extends RecyclerView.ViewHolder {
        //  Poster image
        public ImageView posterImage;
        //  Linear params
        public LinearLayout paddingLayout;
        //  Title view
        public TextView titleView;
        //  Remove button
        private ImageView deleteButton;
        //  Sub label view
        private final TextView subLabelView;
        //  Label view
        private final TextView labelView;
        //  Year view
        public TextView yearView;
        //  Type View
        public TextView typeView;
        //  Imdb View
        public TextView imdbView;


        /**
         * Looks up each child view once, so binding does not repeat findViewById.
         */
        public PosterViewHolder(@NonNull View itemView) {
            super(itemView);

            //  Poster image
            posterImage = itemView.findViewById(R.id.image_view_item_poster_image);
            //  params
            paddingLayout = itemView.findViewById(R.id.linear_layout_for_padding);
            //  Title view
            titleView = itemView.findViewById(R.id.text_view_item_poster_textview);
            // A TextView must be selected for marquee ellipsizing to scroll.
            titleView.setSelected(true);
            //  Remove button
            deleteButton = itemView.findViewById(R.id.image_view_item_poster_delete);
            deleteButton = itemView.findViewById(R.id.image_view_item_poster_delete);
            //  Sub label view
            subLabelView = itemView.findViewById(R.id.text_view_item_poster_sub_label);
            labelView = itemView.findViewById(R.id.text_view_item_poster_label);
            //  Year view
            yearView = itemView.findViewById(R.id.text_view_item_poster_year);
            //  Type View
            typeView = itemView.findViewById(R.id.text_view_item_poster_type);
            // Imdb View
            imdbView = itemView.findViewById(R.id.text_view_item_poster_imdb);
        }
    }

    //    Channels view holder
    private class ChannelsViewHolder extends RecyclerView.ViewHolder {
        //    Channels View
        private final RecyclerView channelsView;


        /**
         * channelsView is the nested list that onBindViewHolder gives a horizontal layout manager.
         */
        public ChannelsViewHolder(View v) {
            super(v);
            //  Assigning views
            channelsView = v.findViewById(R.id.recycle_view_channels_item);

        }
    }

    //  Ad view holder
    private class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no view references; its content comes entirely from the listitem_ad layout.
         */
        public AdViewHolder(View v) {
            super(v);
        }
    }

    //  Empty view holder
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps the item_empty layout and holds no view references.
         */
        public EmptyViewHolder(View v) {
            super(v);
        }
    }
}
