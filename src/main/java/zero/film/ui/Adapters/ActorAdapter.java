/*
 * Binds a list of Actor entries into RecyclerView rows that show a picture, the name and an
 * optional role, and opens ActorActivity for the actor whose row is tapped. Each bind looks for
 * the picture in Universal Image Loader's disk cache and hands that file to Picasso; on a miss the
 * loader fetches the URL first and Picasso loads it once the loader reports back. A stored
 * "IS_GOOGLE" preference picks a plain or a blurred picture. The list and activity are kept by
 * reference, so rows follow whatever the caller's list holds when they are bound or tapped.
 */
package zero.film.ui.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import zero.film.R;
import zero.film.Util.PreferenceStore;
import zero.film.ui.activities.ActorActivity;
import zero.film.ui.entity.Actor;

public class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.ActorViewHolder> {

    private List<Actor> actors;
    private Activity activity;

    public ActorAdapter(List<Actor> actors, Activity activity) {
        this.actors = actors;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ActorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With a null root, the layout_width and layout_height of item_actor's root are not
        // applied; the RecyclerView's layout manager gives the row its default layout parameters
        // instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_actor, null);
        return new ActorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActorViewHolder actorViewHolder, int position) {

        // A new PreferenceStore is made on every bind; the listener below keeps this instance and
        // reads the flag again when the load ends.
        PreferenceStore sp = new PreferenceStore(activity);
        // The shared loader's disk cache is read directly, so the ImageLoader must already be
        // configured before the first row is bound.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The URL the row now shows: a load that ends after the row was bound to another actor
        // leaves it alone.
        actorViewHolder.avatarView.setTag(actors.get(position).getImage());

        // Null and empty URLs both take the placeholder branch at the end.
        if (actors.get(position).getImage() != null && !actors.get(position).getImage().equals("")) {
            // Prefer the copy already in the disk cache, otherwise load it first
            File imageFile = DiskCacheUtils.findInCache(actors.get(position).getImage(), imageLoader.getDiskCache());

            // findInCache returns null when the URL was never stored; the exists check also covers
            // a cache entry whose file is gone.
            if (imageFile != null && imageFile.exists()) {
                // Only the exact string "FALSE" gives the plain picture; any other stored value
                // blurs it with radius 25 and sampling 1. Both paths resize to 300 by 300 pixels.
                if (sp.getString("IS_GOOGLE").equals("FALSE")) {
                    Picasso.get().load(imageFile).placeholder(R.drawable.placeholder).resize(300, 300).into(actorViewHolder.avatarView);
                } else {
                    Picasso.get().load(imageFile).placeholder(R.drawable.placeholder).resize(300, 300).transform(new BlurTransformation(activity, 25, 1)).into(actorViewHolder.avatarView);
                }
            } else {
                // When the image is not cached yet, Picasso loads the URL handed back as imageUri. The
                // bitmap given to the listener is not used. Three callbacks make the same request
                // and the fourth does nothing.
                imageLoader.loadImage(actors.get(position).getImage(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (!imageUri.equals(actorViewHolder.avatarView.getTag())) {
                            return;
                        }
                        if (sp.getString("IS_GOOGLE").equals("FALSE")) {
                            Picasso.get().load(imageUri).placeholder(R.drawable.placeholder).resize(300, 300).into(actorViewHolder.avatarView);
                        } else {
                            Picasso.get().load(imageUri).placeholder(R.drawable.placeholder).resize(300, 300).transform(new BlurTransformation(activity, 25, 1)).into(actorViewHolder.avatarView);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (!imageUri.equals(actorViewHolder.avatarView.getTag())) {
                            return;
                        }
                        if (sp.getString("IS_GOOGLE").equals("FALSE")) {
                            Picasso.get().load(imageUri).placeholder(R.drawable.placeholder).resize(300, 300).into(actorViewHolder.avatarView);
                        } else {
                            Picasso.get().load(imageUri).placeholder(R.drawable.placeholder).resize(300, 300).transform(new BlurTransformation(activity, 25, 1)).into(actorViewHolder.avatarView);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason fail) {
                        if (!imageUri.equals(actorViewHolder.avatarView.getTag())) {
                            return;
                        }
                        if (sp.getString("IS_GOOGLE").equals("FALSE")) {
                            Picasso.get().load(imageUri).placeholder(R.drawable.placeholder).resize(300, 300).into(actorViewHolder.avatarView);
                        } else {
                            Picasso.get().load(imageUri).placeholder(R.drawable.placeholder).resize(300, 300).transform(new BlurTransformation(activity, 25, 1)).into(actorViewHolder.avatarView);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });
            }
        } else {
            // A null path loads nothing: Picasso drops the row's earlier request and shows the
            // placeholder instead of the previous actor's picture.
            Picasso.get().load((String) null).placeholder(R.drawable.placeholder).into(actorViewHolder.avatarView);
        }
        actorViewHolder.nameView.setText(actors.get(position).getName());
        // A reused row must set its role view each time: GONE removes it from the layout when this
        // actor has none, and VISIBLE restores it otherwise. An empty but non-null role still
        // shows the view.
        if (actors.get(position).getRole() != null) {
            actorViewHolder.castView.setText(actors.get(position).getRole());
            actorViewHolder.castView.setVisibility(View.VISIBLE);
        } else {
            actorViewHolder.castView.setVisibility(View.GONE);
        }

        actors.get(position).getBio();

        // Replaced on each bind, so a recycled row never keeps the previous actor's listener.
        actorViewHolder.itemLayout.setOnClickListener(view -> openActor(actorViewHolder, view));

    }

    /**
     * The actor is read at tap time through the holder, not from the bind position. It is sent as
     * the extra "actor", so Actor must stay storable in an Intent.
     */
    private void openActor(ActorViewHolder actorViewHolder, View view) {
        Intent intentActor = new Intent(activity, ActorActivity.class);
        // getAdapterPosition gives the holder's current index in the list, which can differ from
        // the position it was bound at once items move.
        intentActor.putExtra("actor", actors.get(actorViewHolder.getAdapterPosition()));
        activity.startActivity(intentActor);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so changes to the caller's list need a notify call before rows
        // catch up.
        return actors.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; the four views are looked
     * up once here and reused on every bind.
     */
    public class ActorViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView castView;
        private final LinearLayout itemLayout;

        public ActorViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.circle_image_view_item_actor);
            castView = itemView.findViewById(R.id.text_view_item_actor_cast);
            nameView = itemView.findViewById(R.id.text_view_item_actor_name);
            itemLayout = itemView.findViewById(R.id.linear_layout_item_actor);

        }
    }
}
