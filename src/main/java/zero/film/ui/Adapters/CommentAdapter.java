/*
 * Shows a list of Comment entries as rows with avatar, user name, creation time and text. Stored
 * text is Base64-decoded as UTF-8; a comment that is not enabled shows a hidden-comment message in
 * gray instead. Rows are inflated without a parent and then given full-width layout parameters.
 */
package zero.film.ui.Adapters;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.util.List;

import zero.film.R;
import zero.film.ui.entity.Comment;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private List<Comment> comments;
    /**
     * Supplies the hidden-comment string and the gray color.
     */
    private final Context context;

    public CommentAdapter(List<Comment> comments, Context context) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder commentViewHolder, int position) {

        // The created value is shown as given; no date formatting is done here.
        commentViewHolder.timeView.setText(comments.get(position).getCreated());

        // Comment text is stored Base64-encoded
        byte[] data = Base64.decode(comments.get(position).getContent(), Base64.DEFAULT);
        // Decoding runs before the enabled check, so it happens for hidden comments too;
        // Base64.decode throws IllegalArgumentException on malformed input, which ends the bind.
        String text = new String(data, StandardCharsets.UTF_8);

        commentViewHolder.nameView.setText(comments.get(position).getUser());
        // Picasso shows the profile placeholder while loading and the same drawable if the load
        // fails, so a reused row does not keep the previous comment's avatar.
        Picasso.get().load(comments.get(position).getImage()).error(R.drawable.placeholder_profile).placeholder(R.drawable.placeholder_profile).into(commentViewHolder.avatarView);
        // Hidden comments keep the author's name and avatar; only the text is replaced.
        if (!comments.get(position).getEnabled()) {
            commentViewHolder.contentView.setText(context.getResources().getString(R.string.comment_hidden));
            commentViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            commentViewHolder.contentView.setText(text);
            // The name keeps the layout's default color, which a row reused from a hidden comment lost.
            commentViewHolder.contentView.setTextColor(commentViewHolder.nameView.getTextColors());
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, null, false);
        // Without a parent, the row would lose its XML size. MATCH_PARENT by WRAP_CONTENT
        // makes it full width and as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Static, so it holds no reference to the adapter and only keeps the four views looked up
     * once.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView contentView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.image_view_comment_iten);
            nameView = itemView.findViewById(R.id.text_view_name_item_comment);
            timeView = itemView.findViewById(R.id.text_view_time_item_comment);
            contentView = itemView.findViewById(R.id.text_view_content_item_comment);
        }
    }
}
