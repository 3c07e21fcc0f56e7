/*
 * Builds the thumbnail cells of a suit or sticker grid from a list of CategoryList items. Each
 * cell inflates listitem_cakeimg, hides its lottie view and has Glide load the item's thumb URL. A
 * tap on the image reports the bound position to a Listener, and the caller looks the item up in
 * its own list with it.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.model.CategoryList;

import java.util.List;

/** Grid of suit thumbnails; a tap hands the item's position to the listener. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Only the position is passed, so the caller's list must be the same list this adapter was
     * built with, or the index points at another item.
     */
    public interface Listener {
        void onItemClick(int position);
    }

    public Context context;
    public List<CategoryList> categories;
    public Listener listener;

    public CategoryAdapter(Context context, List<CategoryList> categories, Listener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; the parent is passed
        // only to resolve the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_cakeimg, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide drops any earlier request on the same ImageView, so a recycled cell shows this
        // item's thumbnail and not the previous one's.
        Glide.with(context).load(categories.get(position).getThumbUrl()).into(holder.thumbImage);
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is the one reported.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.img);
            // The lottie view in the shared layout is hidden, so only the thumbnail shows.
            itemView.findViewById(R.id.lottie).setVisibility(View.GONE);
        }
    }
}
