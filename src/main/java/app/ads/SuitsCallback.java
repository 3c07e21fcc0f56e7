/*
 * Handles the suit list request. A null body is treated as a failure. Otherwise it hides the
 * progress bar and stores all categories in FrameActivity.suits. It then picks the "Super Hero
 * Suit" category's items for the grid. A tap may show an ad before opening SuperHeroEdit.
 */
package app.ads;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.norronix.superherophotosuit.Activity.FrameActivity;
import com.norronix.superherophotosuit.Activity.SuperHeroEdit;
import com.norronix.superherophotosuit.model.CategoryList;
import com.norronix.superherophotosuit.model.Suit;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FrameActivity's suit list: keeps the backend's categories in FrameActivity.suits and shows the
 * "Super Hero Suit" items as a grid; a tap opens the editor on that suit's image.
 */
public class SuitsCallback implements Callback<List<Suit>> {
    public FrameActivity activity;

    public SuitsCallback(FrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<List<Suit>> call, Response<List<Suit>> response) {
        // Retrofit gives a null body for non-2xx responses, so these take the failure path with
        // the status code.
        if (response.body() == null) {
            onFailure(call, new IllegalStateException("HTTP " + response.code()));
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        FrameActivity.suits = response.body();
        // Starts empty, so the grid is empty when no category matches. If several match, the last
        // one wins.
        activity.categories = new ArrayList<>();
        for (Suit suit : FrameActivity.suits) {
            if ("Super Hero Suit".equals(suit.getCategoryName())) {
                activity.categories = suit.getCategoryList();
            }
        }
        // The listener reads activity.categories when tapped, so it sees the list set just above.
        activity.itemListener = new CategoryAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                openEditor(activity.categories.get(position));
            }
        };
        activity.adapter = new CategoryAdapter(activity, activity.categories, activity.itemListener);
        activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        activity.recyclerView.setAdapter(activity.adapter);
    }

    @Override
    public void onFailure(Call<List<Suit>> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "Unable to load the suits", Toast.LENGTH_SHORT).show();
    }

    /** As on the home screen, an ad comes first when the ad timer has run out. */
    public void openEditor(final CategoryList suit) {
        // When the timer has run out, the ad comes first. Restarting the timer on close clears
        // timerFinished until timerDuration passes again.
        if (AdPacing.timerFinished) {
            AdManager.getInstance().showAdDialog(activity, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    AdPacing.adTimer.start();
                    startEditor(suit);
                }
            });
        } else {
            startEditor(suit);
        }
    }

    private void startEditor(CategoryList suit) {
        Intent intent = new Intent(activity, SuperHeroEdit.class);
        // Despite its name, the "position" extra carries the suit's full image URL.
        intent.putExtra("position", suit.getImageUrl());
        activity.startActivity(intent);
    }
}
