/*
 * Lists suit categories. It shows a banner ad, then requests the suit list from the backend with
 * Retrofit and hands the result to SuitsCallback. The static suits list outlives each instance, so
 * the progress bar is shown only while it is empty, but the request is still sent on every
 * creation. Back, from the header button or the system, just finishes the screen.
 */
package com.norronix.superherophotosuit.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.model.CategoryList;
import com.norronix.superherophotosuit.model.Suit;

import java.util.ArrayList;
import java.util.List;

import app.ads.CategoryAdapter;
import app.ads.AdManager;
import app.ads.BaseActivity;
import app.ads.SuitsCallback;
import app.ads.ApiService;
import app.ads.ApiClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FrameActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    public CategoryAdapter.Listener itemListener;
    public List<CategoryList> categories;
    public LinearLayout backLayout;
    /**
     * Shared by every instance of this activity. Its size at creation decides whether the progress
     * bar appears.
     */
    public static List<Suit> suits = new ArrayList<>();
    public ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        RelativeLayout adtext = findViewById(R.id.adtext);
        View bannerAd = AdManager.getInstance().createBannerAd(this,adtext);
        bannerContainer.addView(bannerAd);
        progressBar=findViewById(R.id.pg);

        recyclerView = findViewById(R.id.recyclerview);
        backLayout = findViewById(R.id.imgback);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        if (suits.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // A new Retrofit instance with Gson conversion is built on each onCreate. The base address
        // passes through ApiClient.baseUrl before use.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiClient.baseUrl("https://studio-backend.example/android_stuff/photo_suit/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        ApiService apiService = retrofit.create(ApiService.class);

        // enqueue returns at once. The response or failure is delivered to SuitsCallback, which is
        // given this activity.
        apiService.getSuits().enqueue(new SuitsCallback(this));

    }

    @Override
    public void onBackPressed() {
        finish();

    }
}
