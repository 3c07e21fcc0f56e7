package common;

import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norronix.superherophotosuit.Activity.FrameActivity;
import com.norronix.superherophotosuit.Activity.SuperHeroEdit;
import com.norronix.superherophotosuit.model.Suit;

import java.util.ArrayList;
import java.util.List;

import app.ads.CategoryPagerAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The editor's suit list: the backend's categories become FrameActivity.suits, which the Frames
 * panel reads; every other category than "Super Hero Suit" gets a tab in the Background panel,
 * where a tap puts that picture behind the face and the suit and closes the panel.
 */
public class CategoryCallback implements Callback<List<Suit>> {
    public SuperHeroEdit activity;
    public String tag;

    public CategoryCallback(SuperHeroEdit activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<List<Suit>> call, Response<List<Suit>> response) {
        if (response.body() == null) {
            onFailure(call, new IllegalStateException("HTTP " + response.code()));
            return;
        }
        FrameActivity.suits = response.body();
        List<Suit> backgrounds = new ArrayList<>();
        for (Suit suit : FrameActivity.suits) {
            if (!"Super Hero Suit".equals(suit.getCategoryName())) {
                backgrounds.add(suit);
            }
        }
        activity.viewPager.setAdapter(new CategoryPagerAdapter(activity, backgrounds) {
            @Override
            public void onPick(String imageUrl) {
                Glide.with(activity).load(imageUrl).into(SuperHeroEdit.bgImageView);
                SuperHeroEdit.backgroundLayout.setVisibility(View.GONE);
            }
        });
        activity.tabLayout.setupWithViewPager(activity.viewPager);
    }

    @Override
    public void onFailure(Call<List<Suit>> call, Throwable t) {
        Toast.makeText(activity, "Unable to load the " + tag + " list", Toast.LENGTH_SHORT).show();
    }
}
