/*
 * Shows one saved image full screen, requests a native ad for the same screen, and offers buttons
 * that share the image with other apps. onCreate runs in a fixed order: it builds the ad loader
 * and sends the request, looks up the views, reads the uri extra that MySaveActivity fills with a
 * file path, decodes the preview, and then wires the share buttons. Each share button builds its
 * send intent at click time from imageUri, so all of them depend on that field having been set
 * from the extra. onDestroy releases the native ad if adController holds one.
 */
package com.norronix.superherophotosuit.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.superherophotosuit.R;

import java.io.File;

import app.ads.NativeAdSettings;
import app.ads.AdRequestFactory;
import app.ads.NativeAdOptionsParcel;
import app.ads.AdRequest;
import app.ads.AdapterCreator;
import app.ads.AdRequestBuilder;
import app.ads.AdLoader;
import app.ads.AdManagerService;
import app.ads.AdClient;
import app.ads.AdLoaderBuilder;
import app.ads.AdLoaderBuilderTask;
import app.ads.UnifiedNativeAd;
import app.ads.BaseActivity;
import app.ads.AdListenerWrapper;
import app.ads.Logger;
import app.ads.Preconditions;
import app.ads.NativeAdCallback;
import app.ads.NativeAdListenerWrapper;
import app.ads.AdListenerCallback;
import app.ads.NativeAdOptions;

public class SaveImageView  extends BaseActivity {
    public TextView titleText;
    public LinearLayout backLayout;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView shareButton;
    public ImageView twitterButton;
    public ImageView messengerButton;
    public ImageView imagePreview;
    public ImageView whatsappButton;
    /**
     * Parsed from the uri extra; it stays null when the extra bundle is missing or the string is
     * empty.
     */
    public Uri imageUri = null;
    public File file;
    /**
     * Raw uri extra; MySaveActivity puts a plain file path here, and for an ordinary path
     * Uri.parse gives a Uri whose getPath returns that same path.
     */
    public String uriString;
    public UnifiedNativeAd adController;
    public RelativeLayout adLayout;
    public FrameLayout adPlaceholder;

    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Destroys the native ad, if one was set, before the base class teardown runs.
        if (adController != null) {
            adController.destroy();
        }
        super.onDestroy();
    }
    /**
     * Ad setup comes first, so the ad request is sent before the preview image is decoded; the
     * view lookups, the extra check and the button wiring follow it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        adLayout =(RelativeLayout)findViewById(R.id.adtext);

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // Build the native ad loader and request an ad
        Preconditions.checkNotNull(this, "context cannot be null");
        // Loader setup uses the shared client from AdManagerService, and each call below that can
        // throw RemoteException only logs the failure, so the remaining setup steps still run
        // after one of them fails.
        AdClient adClient = AdManagerService.instance.client;
        AdapterCreator adapterCreator = new AdapterCreator();
        // execute returns the builder that the listener, options and ad listener calls below
        // configure before buildLoader is called on it.
        AdLoaderBuilder loaderBuilder = new AdLoaderBuilderTask(adClient, this, "YOUR_NATIVE_AD_UNIT_ID", adapterCreator).execute(this, false);
        NativeAdCallback nativeAdCallback = new NativeAdCallback(this);
        try {
            loaderBuilder.setUnifiedNativeAdListener(new NativeAdListenerWrapper(nativeAdCallback));
        } catch (RemoteException e1) {
            Logger.warn("Failed to add google native ad listener", e1);
        }
        NativeAdSettings.Builder settingsBuilder = new NativeAdSettings.Builder();
        AdLoader adLoader = null;
        NativeAdSettings adSettings = new NativeAdSettings(settingsBuilder, null);
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.settings = adSettings;
        // Native ad options are built from default settings and passed to the loader builder
        // wrapped in a NativeAdOptionsParcel.
        NativeAdOptions nativeAdOptions = optionsBuilder.build();
        try {
            loaderBuilder.setNativeAdOptions(new NativeAdOptionsParcel(nativeAdOptions));
        } catch (RemoteException e1) {
            Logger.warn("Failed to specify native ad options", e1);
        }
        AdListenerCallback adListenerCallback = new AdListenerCallback(this);
        try {
            loaderBuilder.setAdListener(new AdListenerWrapper(adListenerCallback));
        } catch (RemoteException e1) {
            Logger.warn("Failed to set AdListener.", e1);
        }
        try {
            // adLoader keeps its null initial value if buildLoader() throws, and no ad is loaded.
            adLoader = new AdLoader(this, loaderBuilder.buildLoader());
        } catch (RemoteException e1) {
            Logger.error("Failed to build AdLoader.", e1);
        }
        AdRequestBuilder requestBuilder = new AdRequestBuilder();
        requestBuilder.testDevices.add("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = new AdRequest(requestBuilder);
        // Only a loader that was built successfully sends the request; the call goes through its
        // loaderService, using a request made from the loader's context and the request built
        // above.
        if (adLoader != null) {
            try {
                adLoader.loaderService.loadAd(AdRequestFactory.create(adLoader.context, adRequest));
            } catch (RemoteException e1) {
                Logger.error("Failed to load ad.", e1);
            }
        }
        this.titleText = (TextView) findViewById(R.id.TvTitle);
        this.titleText.setText("Share Image");
        this.backLayout = (LinearLayout) findViewById(R.id.llback);
        this.whatsappButton = (ImageView) findViewById(R.id.Llwhtsup);
        this.facebookButton = (ImageView) findViewById(R.id.Llfb);
        this.instagramButton = (ImageView) findViewById(R.id.Llinsta);
        this.shareButton = (ImageView) findViewById(R.id.Llshare);
        this.twitterButton = (ImageView) findViewById(R.id.Lltwiter);
        this.messengerButton = (ImageView) findViewById(R.id.Llmessenger);
        this.imagePreview = (ImageView) findViewById(R.id.shareimage);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                    onBackPressed();

            }
        });
        // A missing bundle or an empty uri string shows a toast with the app name and calls
        // finish; finish only schedules the close, so the rest of onCreate still runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || (this.uriString = bundle.getString("uri")).equals("")) {
            Toast.makeText(this, getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            this.imageUri = Uri.parse(this.uriString);
        }
        // The preview is decoded from the file at full size with default options; if that throws
        // an Exception, the view falls back to loading the Uri directly, and an OutOfMemoryError
        // in that fallback shows a toast and closes the screen.
        try {
            this.file = new File(this.imageUri.getPath());
            this.imagePreview.setImageBitmap(BitmapFactory.decodeFile(this.file.getAbsolutePath(), new BitmapFactory.Options()));
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                this.imagePreview.setImageURI(this.imageUri);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage("com.whatsapp");
                // The path is read from imageUri at click time, so the button shares whatever
                // imageUri holds when it is pressed.
                File imageFileToShare = new File(SaveImageView.this.imageUri.getPath());
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", SaveImageView.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFileToShare));
                SaveImageView.this.startActivity(Intent.createChooser(shareIntent, SaveImageView.this.getString(R.string.app_name)));
            }
        });
        // Same intent as the button above, limited to a different package.
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage("com.facebook.katana");
                File imageFileToShare = new File(SaveImageView.this.imageUri.getPath());
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", SaveImageView.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFileToShare));
                SaveImageView.this.startActivity(Intent.createChooser(shareIntent, SaveImageView.this.getString(R.string.app_name)));
            }
        });
        // Same intent pattern again, limited to another package.
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage("com.instagram.android");
                File imageFileToShare = new File(SaveImageView.this.imageUri.getPath());
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", SaveImageView.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFileToShare));
                SaveImageView.this.startActivity(Intent.createChooser(shareIntent, SaveImageView.this.getString(R.string.app_name)));
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                File imageFileToShare = new File(SaveImageView.this.imageUri.getPath());
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", SaveImageView.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFileToShare));
                SaveImageView.this.startActivity(Intent.createChooser(shareIntent, SaveImageView.this.getString(R.string.app_name)));
            }
        });
        // Same intent pattern as the app-specific buttons, limited to another package.
        this.twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage("com.twitter.android");
                File imageFileToShare = new File(SaveImageView.this.imageUri.getPath());
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", SaveImageView.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFileToShare));
                SaveImageView.this.startActivity(Intent.createChooser(shareIntent, SaveImageView.this.getString(R.string.app_name)));
            }
        });
        // Same intent pattern, limited to one more package; like the others, it reads the image
        // path from imageUri at click time.
        this.messengerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage("com.facebook.orca");
                File imageFileToShare = new File(SaveImageView.this.imageUri.getPath());
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", SaveImageView.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(imageFileToShare));
                SaveImageView.this.startActivity(Intent.createChooser(shareIntent, SaveImageView.this.getString(R.string.app_name)));
            }
        });
    }
}
