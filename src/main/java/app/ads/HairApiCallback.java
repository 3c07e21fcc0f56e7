package app.ads;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norronix.superherophotosuit.Activity.EffectsAndStickers;
import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.model.Suit;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EffectsAndStickers' sticker panel: a tab and a page of thumbnails for each category of the
 * backend's hair list; a tap puts that picture on the photo as a sticker and closes the panel.
 */
public class HairApiCallback implements Callback<List<Suit>> {
    public EffectsAndStickers activity;
    public String tag;

    public HairApiCallback(EffectsAndStickers activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<List<Suit>> call, Response<List<Suit>> response) {
        final List<Suit> categories = response.body();
        if (categories == null) {
            onFailure(call, new IllegalStateException("HTTP " + response.code()));
            return;
        }
        activity.viewPager.setAdapter(new CategoryPagerAdapter(activity, categories) {
            @Override
            public void onPick(String imageUrl) {
                addSticker(imageUrl);
            }
        });
        activity.tabLayout.setupWithViewPager(activity.viewPager);
    }

    @Override
    public void onFailure(Call<List<Suit>> call, Throwable t) {
        Toast.makeText(activity, "Unable to load " + tag, Toast.LENGTH_SHORT).show();
    }

    /** Loads the picture, adds it as a sticker and closes the panel as Back does. */
    public void addSticker(String url) {
        Glide.with(activity).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                EffectsAndStickers.stickerView.addSticker(new DrawableSticker(resource), 1);
                EffectsAndStickers.stickersLayout.setVisibility(View.GONE);
                activity.stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
                activity.stickersLabel.setTextColor(activity.getResources().getColor(R.color.end_color));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
