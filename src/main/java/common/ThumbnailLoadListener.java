package common;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norronix.superherophotosuit.Activity.SuperHeroEdit;

// SKELETON issue 5
public class ThumbnailLoadListener implements RequestListener<Drawable> {
    public ThumbnailLoadListener(SuperHeroEdit.CategoryAdapter adapter, SuperHeroEdit.CategoryAdapter.ViewHolder holder) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
