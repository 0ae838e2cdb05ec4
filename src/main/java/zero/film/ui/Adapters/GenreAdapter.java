/*
 * Shows a list of Genre entries as plain text rows, one title per row; the list is held by
 * reference and read at bind time.
 */
package zero.film.ui.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zero.film.R;
import zero.film.ui.entity.Genre;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    private final List<Genre> genres;
    private final Activity activity;

    public GenreAdapter(List<Genre> genres, Activity activity) {
        this.genres = genres;
        this.activity = activity;
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A null root drops the XML root's layout size, so the layout manager's default parameters
        // apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_genre, null);
        return new GenreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GenreAdapter.GenreViewHolder genreViewHolder, int position) {

        // Only the title is bound; a null title leaves the view empty.
        genreViewHolder.titleView.setText(genres.get(position).getTitle());

    }

    /**
     * Inner class whose single view is looked up once and reused for every genre it is bound to.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public GenreViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.text_view_item_genre_title);
        }
    }
}
