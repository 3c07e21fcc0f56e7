/*
 * RecyclerView adapter that shows one TextView per entry of fontNames, each with the same sample
 * string drawn in the typeface loaded from assets/fonts/ plus that name. A tap reports the row's
 * position to the context, which must implement FontCallback. The position indexes the same
 * fontNames array, so the caller can look up the chosen file.
 */
package helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The font grid: the sample in each font under assets/fonts; a tap calls the context's onFontSelected. */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface FontCallback {
        void onFontSelected(int position);
    }

    private final Context context;
    private final String[] fontNames;
    private final String sample;

    public FontAdapter(Context context, String[] fontNames, String sample) {
        this.context = context;
        this.fontNames = fontNames;
        this.sample = sample;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        // 12 dp turned into pixels and rounded: at density 2.0 this gives 24 px above and below.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setTextSize(20);
        item.setTextColor(0xFF000000);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the plain
        // TextView.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(sample);
        item.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
        // The listener is set again on every bind, so a recycled view reports its current
        // position.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FontCallback) context).onFontSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }
}
