/*
 * Supplies ViewPager pages for a list of slides, each inflated from one layout with a title and a
 * Picasso-loaded image. A tap on a slide's card acts on its type string: "1" opens a link, "4"
 * opens a movie or series screen with a shared-image transition, "5" opens a genre screen, and "2"
 * and "3" do nothing. instantiateItem adds each page to the container, and destroyItem removes it.
 * The page view itself serves as the page key.
 */
package zero.film.ui.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import zero.film.R;
import zero.film.ui.activities.GenreActivity;
import zero.film.ui.activities.MovieActivity;
import zero.film.ui.activities.SerieActivity;
import zero.film.ui.entity.Slide;

public class SlidePagerAdapter extends PagerAdapter {
    //  Activity
    private final Activity activity;
    //  List
    private List<Slide> slides = new ArrayList<>();

    /**
     * The given list is kept by reference and replaces the empty default.
     */
    public SlidePagerAdapter(Activity activity, List<Slide> slides) {
        super();
        this.slides = slides;
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with attachToRoot false, so it is added to the container explicitly
        // further down.
        @SuppressLint("InflateParams") View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_slide_one, container, false);
        TextView titleView = view.findViewById(R.id.text_view_item_slide_one_title);
        ImageView posterImage = view.findViewById(R.id.image_view_item_slide_one);

        titleView.setText(slides.get(position).getTitle());
        CardView cardView = view.findViewById(R.id.card_view_item_slide_one);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is compared as a string, and a null type throws here.
                if (slides.get(position).getType().equals("1") && slides.get(position).getUrl() != null) {
                    // Any URL containing "t.me" opens the same fixed channel address, not the
                    // slide's own URL, and tries the Telegram app first.
                    if (slides.get(position).getUrl().contains("t.me")) {
                        try {
                            Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel"));
                            telegram.setPackage("org.telegram.messenger");
                            activity.startActivity(telegram);

                        } catch (ActivityNotFoundException e) {
                            // Without the Telegram app, startActivity throws
                            // ActivityNotFoundException, and the same address is offered through a
                            // chooser instead.
                            Intent channelIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel"));
                            activity.startActivity(Intent.createChooser(channelIntent, activity.getString(R.string.open_with)));
                        }
                    } else {
                        // Any other link goes to whichever app handles ACTION_VIEW for that URL.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(slides.get(position).getUrl()));
                        activity.startActivity(browserIntent);
                    }

                } else if ((slides.get(position).getType().equals("2") && slides.get(position).getCategory() != null) || (slides.get(position).getType().equals("3") && slides.get(position).getChannel() != null)) {
                    //  No action for these slide types

                } else if (slides.get(position).getType().equals("4") && slides.get(position).getPoster() != null) {
                    if (slides.get(position).getPoster().getType().equals("movie")) {
                        // The slide image is the shared element, under the transition name
                        // "imageMain".
                        ActivityOptionsCompat optionsMovie = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, posterImage, "imageMain");
                        Intent intentMovie = new Intent(activity, MovieActivity.class);
                        intentMovie.putExtra("poster", slides.get(position).getPoster());
                        activity.startActivity(intentMovie, optionsMovie.toBundle());

                    } else if (slides.get(position).getPoster().getType().equals("serie")) {
                        ActivityOptionsCompat optionsSerie = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, posterImage, "imageMain");
                        Intent intentSerie = new Intent(activity, SerieActivity.class);
                        intentSerie.putExtra("poster", slides.get(position).getPoster());
                        activity.startActivity(intentSerie, optionsSerie.toBundle());
                    }

                } else if (slides.get(position).getType().equals("5") && slides.get(position).getGenre() != null) {
                    // The scale-up animation starts from the card's own bounds within its parent.
                    ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(), (int) view.getY(), view.getWidth(), view.getHeight());
                    Intent intentGenre = new Intent(activity.getApplicationContext(), GenreActivity.class);
                    intentGenre.putExtra("genre", slides.get(position).getGenre());
                    activity.startActivity(intentGenre, opts.toBundle());
                }
            }
        });

        // Picasso shows the placeholder drawable until the slide image arrives.
        Picasso.get().load(slides.get(position).getImage()).placeholder(R.drawable.placeholder).into(posterImage);

        // ViewPager expects instantiateItem to add the page to the container itself.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because the page key is the view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-create every page on notifyDataSetChanged,
        // so changes to the slides list appear.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills the pager's full width.
        return 1f;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so nothing is restored when the pager is recreated.
        return null;
    }
}
