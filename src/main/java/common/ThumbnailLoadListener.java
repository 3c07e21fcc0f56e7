/*
 * Glide request listener for one suit row's thumbnail. It holds that row's ViewHolder and hides
 * the row's loadingView on either outcome. Both callbacks return false, so Glide still handles the
 * image or the error as usual.
 */
package common;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norronix.superherophotosuit.Activity.SuperHeroEdit;

/** Hides a suit row's loader once its thumbnail has arrived or failed; Glide still sets the image. */
public class ThumbnailLoadListener implements RequestListener<Drawable> {
    public SuperHeroEdit.CategoryAdapter.ViewHolder holder;

    public ThumbnailLoadListener(SuperHeroEdit.CategoryAdapter adapter, SuperHeroEdit.CategoryAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Without this, a thumbnail that fails to load would leave its loader showing.
        holder.loadingView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.loadingView.setVisibility(View.GONE);
        return false;
    }
}
