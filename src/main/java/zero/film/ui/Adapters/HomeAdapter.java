/*
 * Builds the home screen as a vertical list of sections, where each HomeData picks its row kind in
 * getItemViewType: an auto-advancing slide pager, a horizontal strip of actors through
 * ActorAdapter, or a horizontal strip of posters for a genre through PosterAdapter; the remaining
 * kinds get an empty row. Each bind builds new child adapters and layout managers and keeps the
 * latest ones in shared fields. The slide count is one field for the whole adapter, written when a
 * slide row is bound and read by every slide row's timer. Taps on a strip's title or "more" label
 * open a listing screen with a scale-up animation, chosen by the genre id.
 */
package zero.film.ui.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zero.film.R;
import zero.film.ui.activities.ActorsActivity;
import zero.film.ui.activities.GenreActivity;
import zero.film.ui.activities.MyListActivity;
import zero.film.ui.activities.TopActivity;
import zero.film.ui.entity.HomeData;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeData> sections;
    private final Activity activity;
    /**
     * actorsAdapter, the two layout managers, genreAdapter and slidesAdapter are each overwritten
     * on every bind of their kind, so they only point at the most recently bound row's objects.
     */
    private ActorAdapter actorsAdapter;
    private LinearLayoutManager actorsLayoutManager;
    private LinearLayoutManager genreLayoutManager;
    private PosterAdapter genreAdapter;
    private SlidePagerAdapter slidesAdapter;
    /**
     * Page count of the last bound slide section; it is 0 until one is bound, and while it is 0
     * every timer tick shows page 0.
     */
    private int slideCount = 0;

    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class SlidesHolder extends RecyclerView.ViewHolder {

        private final ViewPagerIndicator indicatorView;
        private final ViewPager pager;
        /**
         * Next page the timer will show. It belongs to the holder and is not reset when the row is
         * bound again, so the cycle continues from where it was.
         */
        int currentPage = 0;
        /**
         * Null while the row is detached, which tells the attach listener to start a new timer.
         */
        Timer slideTimer;

        public SlidesHolder(@NonNull View itemView) {
            super(itemView);

            indicatorView = itemView.findViewById(R.id.view_pager_indicator);
            pager = itemView.findViewById(R.id.view_pager_slide);

            // The first timer starts in the constructor, before the row is attached, so the attach
            // listener sees it non-null and does not start a second one.
            startAutoSlide(5);
            // The timer stops when the row leaves the window (recycled, or its screen closed), so
            // that it neither keeps running nor holds the activity, and starts again when it returns.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (slideTimer == null) {
                        startAutoSlide(5);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Cancel stops further ticks; setting null lets the next attach create a fresh
                    // Timer, since a cancelled Timer cannot schedule again.
                    slideTimer.cancel();
                    slideTimer = null;
                }
            });

        }

        /**
         * period is in seconds. A value of 5 gives a period of 1000L * 5 = 5000 ms. The first tick
         * fires at once because the initial delay is 0.
         */
        public void startAutoSlide(int period) {

            slideTimer = new Timer();


            // At a fixed rate, ticks delayed by a busy timer thread are run back to back to catch
            // up.
            slideTimer.scheduleAtFixedRate(new SlideTimerTask(), 0, 1000L * period);
        }

        class SlideTimerTask extends TimerTask {

            @Override
            public void run() {
                // Ticks run on the Timer's own thread, and the ViewPager may only be changed on
                // the UI thread; currentPage is also only touched inside this runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wrap around to the first slide after the last one
                        if (currentPage >= slideCount) {
                            // With slideCount 3 the ticks show pages 0, 1 and 2; the fourth finds
                            // currentPage 3, resets it, shows page 0 and leaves 1 for the next
                            // tick.
                            currentPage = 0;
                            pager.setCurrentItem(currentPage);
                            currentPage++;
                        } else {
                            pager.setCurrentItem(currentPage);
                            currentPage++;
                        }
                    }
                });
            }
        }

    }

    /**
     * Row for an actors section: a title, a "more" label and a horizontal list filled with
     * ActorAdapter.
     */
    private class ActorsRowHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView moreView;
        private final RecyclerView actorsView;

        public ActorsRowHolder(@NonNull View itemView) {
            super(itemView);

            actorsView = itemView.findViewById(R.id.recycle_view_actors_item_actors);
            moreView = itemView.findViewById(R.id.text_view_item_actors_more);
            titleView = itemView.findViewById(R.id.text_view_item_actors_title);
        }
    }

    /**
     * Row for a genre section: its title, a "more" label and a horizontal list of posters.
     */
    private class GenreRowHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView moreView;
        private final RecyclerView postersView;

        public GenreRowHolder(@NonNull View itemView) {
            super(itemView);

            postersView = itemView.findViewById(R.id.recycle_view_posters_item_genre);
            titleView = itemView.findViewById(R.id.text_view_item_genre_title);
            moreView = itemView.findViewById(R.id.text_view_item_genre_more);
        }
    }

    public HomeAdapter(List<HomeData> sections, Activity activity) {
        this.sections = sections;
        this.activity = activity;
    }


    @Override
    public int getItemViewType(int position) {

        // Checked from the highest precedence down
        if (sections.get(position).getViewType() == 6) {
            return 6;
        }

        if (sections.get(position).getViewType() == 5) {
            return 5;
        }

        if (sections.get(position).getGenre() != null) {
            return 4;
        }

        if (sections.get(position).getActors() != null) {
            return 3;
        }

        if (sections.get(position).getChannels() != null) {
            return 2;
        }

        if (sections.get(position).getSlides() != null) {
            return 1;
        }

        // Sections with none of these set fall back to the empty row.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stays null only for a viewType outside 0 to 6, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        // Here viewType is the view type returned by getItemViewType, not a position.
        switch (viewType) {
            // Sections of types 2, 5 and 6 have no row of their own and nothing is bound on them:
            // they get the empty row.
            case 0:
            case 2:
            case 5:
            case 6:
                // Inflating against the parent without attaching keeps the XML layout size of each
                // row.
                view = inflater.inflate(R.layout.item_empty, viewGroup, false);
                viewHolder = new EmptyHolder(view);
                break;

            case 1:
                view = inflater.inflate(R.layout.item_slides, viewGroup, false);
                viewHolder = new SlidesHolder(view);
                break;

            case 3:
                view = inflater.inflate(R.layout.item_actors, viewGroup, false);
                viewHolder = new ActorsRowHolder(view);
                break;

            case 4:
                view = inflater.inflate(R.layout.item_genres, viewGroup, false);
                viewHolder = new GenreRowHolder(view);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the section, so each cast below matches the holder
        // onCreateViewHolder built for it; types 0, 2, 5 and 6 bind nothing.
        switch (getItemViewType(position)) {

            case 1:
                SlidesHolder slidesHolder = (SlidesHolder) viewHolder;
                // Written before the timer reads it on its next tick, so the wrap point follows
                // the newly bound slides.
                slideCount = sections.get(position).getSlides().size();
                slidesAdapter = new SlidePagerAdapter(activity, sections.get(position).getSlides());
                slidesHolder.pager.setAdapter(slidesAdapter);
                // Keeps one page on each side of the current one alive.
                slidesHolder.pager.setOffscreenPageLimit(1);
                slidesHolder.pager.setClipToPadding(false);
                slidesHolder.pager.setPageMargin(0);
                slidesHolder.indicatorView.setupWithViewPager(slidesHolder.pager);
                // Only the pager jumps to the first page; the holder's currentPage keeps its
                // value, so the next tick may move elsewhere.
                slidesHolder.pager.setCurrentItem(0);
                slidesAdapter.notifyDataSetChanged();
                break;

            case 3:
                ActorsRowHolder actorsRowHolder = (ActorsRowHolder) viewHolder;
                // A LayoutManager can serve only one RecyclerView, so each bind makes its own.
                actorsLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                actorsAdapter = new ActorAdapter(sections.get(position).getActors(), activity);
                actorsRowHolder.actorsView.setHasFixedSize(false);
                actorsRowHolder.actorsView.setAdapter(actorsAdapter);
                actorsRowHolder.actorsView.setLayoutManager(actorsLayoutManager);
                actorsAdapter.notifyDataSetChanged();
                actorsRowHolder.moreView.setOnClickListener(view -> openActorsFromMore(view));
                actorsRowHolder.titleView.setOnClickListener(view -> openActorsFromTitle(view));
                break;

            case 4:
                GenreRowHolder genreRowHolder = (GenreRowHolder) viewHolder;
                // getGenre is non-null here because type 4 is only returned when a genre is set.
                genreRowHolder.titleView.setText(sections.get(position).getGenre().getTitle());
                // Both listeners capture the bind-time position.
                genreRowHolder.moreView.setOnClickListener(view -> openSectionFromMore(position, view));
                genreRowHolder.titleView.setOnClickListener(view -> openSectionFromTitle(position, view));
                genreLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                // Id -2, the same id that opens MyListActivity, picks the PosterAdapter
                // constructor with the flag last; every other id uses the one with the flag first.
                if (sections.get(position).getGenre().getId() == -2) {
                    genreAdapter = new PosterAdapter(sections.get(position).getGenre().getPosters(), activity, true);
                } else {
                    genreAdapter = new PosterAdapter(true, sections.get(position).getGenre().getPosters(), activity);
                }
                genreRowHolder.postersView.setHasFixedSize(false);
                genreRowHolder.postersView.setAdapter(genreAdapter);
                genreRowHolder.postersView.setLayoutManager(genreLayoutManager);
                genreAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    private void openActorsFromMore(View view) {
        // The application context only names the target class; the start goes through the
        // activity, so the animation bundle applies and no new-task flag is needed.
        Intent intentActor = new Intent(activity.getApplicationContext(), ActorsActivity.class);

        // The new screen grows from a rectangle the size of the tapped view, placed at the view's
        // x and y as read from getX and getY.
        ActivityOptionsCompat options
                = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                (int) view.getY(),
                view.getWidth(),
                view.getHeight());
        activity.startActivity(intentActor, options.toBundle());
    }

    /**
     * Same target as openActorsFromMore.
     */
    private void openActorsFromTitle(View view) {
        Intent intentActor = new Intent(activity.getApplicationContext(), ActorsActivity.class);
        ActivityOptionsCompat options
                = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                (int) view.getY(),
                view.getWidth(),
                view.getHeight());
        activity.startActivity(intentActor, options.toBundle());
    }

    private void openSectionFromTitle(int position, View view) {
        // Id -1 opens TopActivity ordered by "rating", 0 opens it ordered by "views", -2 opens
        // MyListActivity with no extras, and any other id opens GenreActivity with the Genre as
        // the "genre" extra, so Genre must stay storable in an Intent.
        if (sections.get(position).getGenre().getId() == -1) {
            Intent intent = new Intent(activity.getApplicationContext(), TopActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            intent.putExtra("order", "rating");
            activity.startActivity(intent, options.toBundle());
        } else if (sections.get(position).getGenre().getId() == 0) {
            Intent intent = new Intent(activity.getApplicationContext(), TopActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            intent.putExtra("order", "views");
            activity.startActivity(intent, options.toBundle());
        } else if (sections.get(position).getGenre().getId() == -2) {
            Intent intent = new Intent(activity.getApplicationContext(), MyListActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            activity.startActivity(intent, options.toBundle());
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), GenreActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            intent.putExtra("genre", sections.get(position).getGenre());
            activity.startActivity(intent, options.toBundle());
        }
    }

    /**
     * Same id mapping as openSectionFromTitle; the position is the one captured at bind, so the
     * section read here is whatever the list holds at that index when tapped.
     */
    private void openSectionFromMore(int position, View view) {
        if (sections.get(position).getGenre().getId() == -1) {
            Intent intent = new Intent(activity.getApplicationContext(), TopActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            intent.putExtra("order", "rating");
            activity.startActivity(intent, options.toBundle());
        } else if (sections.get(position).getGenre().getId() == 0) {
            Intent intent = new Intent(activity.getApplicationContext(), TopActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            intent.putExtra("order", "views");
            activity.startActivity(intent, options.toBundle());
        } else if (sections.get(position).getGenre().getId() == -2) {
            Intent intent = new Intent(activity.getApplicationContext(), MyListActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            activity.startActivity(intent, options.toBundle());
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), GenreActivity.class);
            ActivityOptionsCompat options
                    = ActivityOptionsCompat.makeScaleUpAnimation(view, (int) view.getX(),
                    (int) view.getY(),
                    view.getWidth(),
                    view.getHeight());
            intent.putExtra("genre", sections.get(position).getGenre());
            activity.startActivity(intent, options.toBundle());
        }
    }
}
