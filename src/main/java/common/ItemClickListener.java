/*
 * A suit row's click handler: it looks up the suit at the stored position in the adapter's list,
 * shows the editor's loading animation and asks Glide to load that suit's image URL into the
 * editor's frameImage. The Glide listener hides the animation once the picture is ready. Both
 * callbacks return false, so Glide still puts the result into the view itself.
 */
package common;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norronix.superherophotosuit.Activity.SuperHeroEdit;

/** A tap on a suit thumbnail loads that suit's full image into the editor's frame, the loader shown until it arrives. */
public class ItemClickListener implements View.OnClickListener {
    public SuperHeroEdit.CategoryAdapter adapter;
    public int position;

    public ItemClickListener(SuperHeroEdit.CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be the SuperHeroEdit screen, or this cast throws
        // ClassCastException.
        final SuperHeroEdit activity = (SuperHeroEdit) adapter.context;
        activity.loadingAnimation.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // a second tap on the same suit can be served from the cache.
        Glide.with(activity).load(adapter.categories.get(position).getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        activity.loadingAnimation.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(activity.frameImage);
    }
}
