package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON issue 9
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface AdapterCallback {
        void onColorSelected(int position);
    }

    public ColorAdapter(Context context, int[] colors) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
