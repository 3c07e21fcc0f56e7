/*
 * Home screen. It wires the start, my-work, share, rate and more buttons, loads a native ad, asks
 * for storage and phone permissions, and checks the server for a newer version. Ad pacing lives in
 * the static AdPacing fields. onCreate installs a new countdown that keeps timerFinished false
 * while ticking and sets it true when done. Paced clicks show an ad first and restart that
 * countdown once the ad closes. Back press forces timerFinished to true before opening the exit
 * screen. The version check lazily builds the shared ApiClient.retrofit and shows an update sheet
 * for each server entry whose name differs from 1.5.
 */
package com.norronix.superherophotosuit.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.model.versionData;
import com.norronix.superherophotosuit.model.versionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdPacing;
import app.ads.AdManager;
import app.ads.BaseActivity;
import app.ads.ApiService;
import app.ads.ApiClient;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen. When AdPacing.timerFinished is true, a click shows an ad first, restarts the
 * timer once the ad closes, and then navigates. Otherwise it navigates directly.
 */
public class MainActivity extends BaseActivity {


    /**
     * Refreshed on every start click, so the connectivity check reflects the moment of the tap.
     */
    public ConnectivityManager connectivityManager;
    public NetworkInfo networkInfo;
    public ImageView startButton;
    public ImageView myWorkButton;
    public LinearLayout shareLayout;
    public LinearLayout rateLayout;
    public LinearLayout moreLayout;


    /**
     * Replaced as a whole by each successful version response.
     */
    public static List<versionData> versions = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // requestPermissions exists only from API 23. Request code 786 is matched in
            // onRequestPermissionsResult. INTERNET is a normal permission that is already granted
            // at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,}, 786);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timer is created here but not started; it starts only after a paced ad closes. It
        // ticks every second: each tick keeps timerFinished false, and onFinish sets it true,
        // which makes the next paced click show an ad.
        AdPacing.adTimer = new CountDownTimer(AdPacing.timerDuration, 1000) {

            public void onTick(long millisUntilFinished) {
                AdPacing.timerFinished = false;
            }

            public void onFinish() {
                AdPacing.timerFinished = true;
            }
        };

        try {
            // Exceptions thrown while building the client or enqueuing the call are ignored, so a
            // version-check problem never stops the home screen from setting up.
            checkForUpdate();
        } catch (Exception e) {
            // Don't do anything here...
        }

        RelativeLayout adtext = findViewById(R.id.adtext);

        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

        AdManager.getInstance().loadNativeAd(this, frameLayout, adtext);


        startButton = findViewById(R.id.llstart);
        myWorkButton =  findViewById(R.id.llmywork);
        shareLayout =  findViewById(R.id.llshare);
        rateLayout =  findViewById(R.id.llrate);
        moreLayout =  findViewById(R.id.llmore);



        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Looked up on each tap rather than once in onCreate, so a connection made or lost
                // after launch is seen.
                connectivityManager = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // When offline, the start button shows an information sheet instead of navigating,
                // and no ad is attempted.
                if (networkInfo != null && networkInfo.isConnected()) {
                    // When pacing has expired, navigation waits for the ad to close. The timer
                    // restarts first, so the next ad is held back for another timerDuration.
                    if (AdPacing.timerFinished) {
                        AdManager.getInstance().showAdDialog(MainActivity.this, new AdManager.AdCallback() {

                            @Override

                            public void onAdClosed() {

                                AdPacing.adTimer.start();
                                Intent intent = new Intent(MainActivity.this, FrameActivity.class);
                                startActivity(intent);
                            }

                        });

                    } else {

                        Intent intent = new Intent(MainActivity.this, FrameActivity.class);
                        startActivity(intent);

                    }
                } else {
                    final Dialog dialog = new Dialog(MainActivity.this, R.style.ios_sheet_style);
                    dialog.setContentView(R.layout.custom);
                    dialog.setTitle("Title...");

                    Button ok = dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Close dialog
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

        });

        myWorkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // My-work uses the same pacing as start but skips the connectivity check, so it
                // also navigates while offline.
                if (AdPacing.timerFinished) {
                    AdManager.getInstance().showAdDialog(MainActivity.this, new AdManager.AdCallback() {

                        @Override

                        public void onAdClosed() {


                            AdPacing.adTimer.start();
                            Intent intent = new Intent(MainActivity.this, MySaveActivity.class);
                            startActivity(intent);
                        }

                    });

                } else {

                    Intent intent = new Intent(MainActivity.this, MySaveActivity.class);
                    startActivity(intent);

                }
            }
        });


        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds a plain-text message with a fixed store link and lets the user pick the
                // target app. Any exception is swallowed, so a failed share leaves the screen
                // unchanged.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String text = "\nLet me recommend you this application\n\n";
                    String sAux = text + "https://play.google.com/store/apps/details?id=" + "com.norronix.superherophotosuit" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Share CommandoPhotoSuit"));

                } catch (Exception e) {
                }

            }
        });


        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tries the market: scheme first. If no app handles it, the
                // ActivityNotFoundException falls back to the web store URL. NO_HISTORY keeps the
                // store screen out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it
                // as its own task.
                Uri uri = Uri
                        .parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });



        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);

            }
        });

    }

    /**
     * ApiClient.retrofit is shared and built lazily. The first call builds it with 60-second
     * connect, read and write timeouts against the version API, and later calls reuse that
     * instance.
     */
    public final void checkForUpdate() {
        if (ApiClient.retrofit == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            // 60 second timeouts for the version check client
            clientBuilder.connectTimeout(60L, unit);
            clientBuilder.readTimeout(60L, unit);
            clientBuilder.writeTimeout(60L, unit);
            OkHttpClient httpClient = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(ApiClient.baseUrl("https://api.studio-backend.example/"));
            retrofitBuilder.client(httpClient);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            ApiClient.retrofit = retrofitBuilder.build();
        }
        ApiService apiService = ApiClient.retrofit.create(ApiService.class);


        // The call runs asynchronously. Its callbacks arrive on the main thread, which is why they
        // can build dialogs directly.
        apiService.getVersion().enqueue(new Callback<versionModel>() {
            @Override
            public void onResponse(Call<versionModel> call, Response<versionModel> response) {
                // Each entry whose versionName is not exactly "1.5" opens its own update sheet, so
                // two differing entries show two stacked sheets. The test is string equality, so
                // "1.5.0" also counts as different. A matching name, or an activity that is
                // finishing or destroyed, shows nothing.
                versions = response.body().getData();
                for (int i = 0; i < versions.size(); i++) {

                    final String currentVersionName = versions.get(i).getVersionName();
                    final String appSize = versions.get(i).getVersionSize();
                    final String versionDes = versions.get(i).getVersionDes();

                    // Compare the app's version with the one reported by the server

                    if (!"1.5".equals(currentVersionName) && !isFinishing() && !isDestroyed()) {
                        final Dialog dialog = new Dialog(MainActivity.this, R.style.ios_sheet_style);

                        dialog.setContentView(R.layout.update_dialog);
                        dialog.show();
                        TextView downloadsize = (TextView) dialog.findViewById(R.id.downloadsize);
                        TextView updatetitle = (TextView) dialog.findViewById(R.id.updatetitle);
                        TextView versioncode = (TextView) dialog.findViewById(R.id.versioncode);

                        TextView updatemore = (TextView) dialog.findViewById(R.id.updatemore);

                        // The size string gets " MB" appended, so "12.4" displays as "12.4 MB".
                        downloadsize.setText(appSize + " MB");
                        updatetitle.setText("Update " + getString(R.string.app_name) + "?");
                        versioncode.setText(currentVersionName);
                        int sdkVersion = Build.VERSION.SDK_INT;
                        // Html.fromHtml with a mode flag exists from API 24, and older devices use
                        // the single-argument form. A parse failure is ignored, which leaves the
                        // description view as the layout defines it.
                        try {
                            if (sdkVersion >= Build.VERSION_CODES.N) {
                                updatemore.setText(Html.fromHtml(versionDes, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                updatemore.setText(Html.fromHtml(versionDes));
                            }
                        } catch (Exception e) {

                        }

                        TextView updatetext = (TextView) dialog.findViewById(R.id.update);
                        updatetext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Uses the same market-then-web fallback as the rate button, then
                                // dismisses the sheet whichever path launched.
                                Uri uri = Uri
                                        .parse("market://details?id=" + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }

                                dialog.dismiss();
                            }
                        });

                        TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);
                        nothanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });

                    }
                }

            }

            @Override
            public void onFailure(Call<versionModel> call, Throwable t) {

            }
        });
    }


    /**
     * Back never leaves the app directly. Offline, it opens ExitActivity at once; online, it shows
     * an ad and opens ExitActivity when that ad closes. Both paths set timerFinished to true, so
     * the next paced click after returning shows an ad.
     */
    @Override
    public void onBackPressed() {


        if (!AdManager.getInstance().isNetworkAvailable(MainActivity.this)) {
            AdPacing.timerFinished = true;
            Intent intent = new Intent(MainActivity.this, ExitActivity.class);
            startActivity(intent);

        } else {
            AdManager.getInstance().showAd(new AdManager.AdCallback() {

                @Override

                public void onAdClosed() {

                    AdPacing.timerFinished = true;
                    Intent intent = new Intent(MainActivity.this, ExitActivity.class);
                    startActivity(intent);
                }

            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 786: {

                try {
                    // Only the first permission's result is read. An empty grantResults, which
                    // happens when the request is interrupted, makes the index throw; that
                    // exception is caught and logged.
                    int resultCode = grantResults[0];

                }catch (Exception e){
                    e.printStackTrace();
                }

                return;
            }

        }
    }


}
