/*
 * Exit confirmation screen. It loads a native ad into the placeholder. "Yes" closes the app's
 * activity stack with finishAffinity, "no" behaves like back and returns to the previous screen,
 * and the rate row opens this package's store page on the web.
 */
package com.norronix.superherophotosuit.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norronix.superherophotosuit.R;

import app.ads.AdManager;
import app.ads.BaseActivity;

public class ExitActivity extends BaseActivity {

    public Button yes, no;
    public LinearLayout rate;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exit);
        RelativeLayout  adtext = findViewById(R.id.adtext);

        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

        AdManager.getInstance().loadNativeAd(this,frameLayout,adtext);

        rate = findViewById(R.id.rat);


        no = findViewById(R.id.btn_no);
        yes = findViewById(R.id.btn_yes);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity. The stack therefore closes instead of returning to the
                // home screen.
                finishAffinity();

            }
        });





        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Uses the default back handling, which finishes only this screen.
                onBackPressed();
            }
        });
    }
}
