package common;

import com.norronix.superherophotosuit.Activity.SuperHeroEdit;
import com.norronix.superherophotosuit.model.Suit;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// SKELETON issue 5
public class CategoryCallback implements Callback<List<Suit>> {
    public CategoryCallback(SuperHeroEdit activity, String tag) {
    }

    @Override
    public void onResponse(Call<List<Suit>> call, Response<List<Suit>> response) {
    }

    @Override
    public void onFailure(Call<List<Suit>> call, Throwable t) {
    }
}
