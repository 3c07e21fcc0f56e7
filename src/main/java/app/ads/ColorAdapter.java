/*
 * Shows a palette of colour ints as full-width swatches. A tap casts the context to
 * AdapterCallback and reports the swatch's index in the colours array.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** The colour grid: one swatch a colour; a tap calls the context's onColorSelected. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The context passed in must implement this; otherwise the cast in the click handler throws
     * ClassCastException.
     */
    public interface AdapterCallback {
        void onColorSelected(int position);
    }

    private final Context context;
    private final int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // The density is rounded to whole pixels. For example, 2.625 becomes 3, so a swatch is 108
        // px tall with 12 px margins.
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 36 * dp);
        params.setMargins(4 * dp, 4 * dp, 4 * dp, 4 * dp);
        swatch.setLayoutParams(params);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
        // view.
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each entry is a full ARGB int, as in ImageHolder.colors, so the alpha byte counts.
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdapterCallback) context).onColorSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
