package common;

import android.widget.Toast;

import com.norronix.superherophotosuit.Activity.FrameActivity;
import com.norronix.superherophotosuit.Activity.SuperHeroEdit;
import com.norronix.superherophotosuit.model.Suit;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The editor's suit list: the backend's categories become FrameActivity.suits, which the Frames panel reads. */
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
    }

    @Override
    public void onFailure(Call<List<Suit>> call, Throwable t) {
        Toast.makeText(activity, "Unable to load the " + tag + " list", Toast.LENGTH_SHORT).show();
    }
}
