/*
 * Lets the user decorate a photo, passed in as a file path, with colour filters, stickers and
 * text, and then save the composed result as a PNG. onCreate decodes the image and builds 21
 * filter buttons. After a short delay it scales the image to the screen and keeps a base copy,
 * which every filter starts from. Text made in ActivityTextEditor comes back through the
 * ImageHolder singleton and is added to the sticker view as a sticker. Saving waits for
 * AdManager's ad-closed callback, then snapshots the root layout, writes the file and registers it
 * with MediaStore. It then opens SaveImageView, or deletes the file again when another app is in
 * front.
 */
package com.norronix.superherophotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norronix.superherophotosuit.R;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.ads.ScaleIconEvent;
import app.ads.CurvePoint;
import app.ads.FilterChain;
import app.ads.FilterUtils;
import app.ads.ImageFilter;
import app.ads.BlurFilter;
import app.ads.ColorMatrixFilter;
import app.ads.ImageHolder;
import app.ads.ContrastFilter;
import app.ads.SaturationFilter;
import app.ads.CurveFilter;
import app.ads.AdManager;
import app.ads.VignetteFilter;
import app.ads.ApiClient;
import app.ads.BaseActivity;
import app.ads.HairApiCallback;
import app.ads.ApiService;
import app.ads.StickerIcon;
import app.ads.DeleteIconEvent;
import app.ads.DrawableSticker;
import app.ads.FlipIconEvent;

/**
 * Activity holding the editing screen; static view fields and the static handler are shared by
 * every instance of this class.
 */
public class EffectsAndStickers extends BaseActivity {

    public ViewPager viewPager;
    public static RelativeLayout stickersLayout;
    /**
     * Decoded from imagePath, then replaced by the screen-fitted copy; tag 0 in applyFilter
     * restores it as the shown image.
     */
    public Bitmap originalBitmap;
    /**
     * Filled with 1..stickerCount in onCreate; with startIndex 1 and stickerCount 52 it holds 52
     * values.
     */
    public ArrayList<Integer> indices = new ArrayList<>();
    public int stickerCount;
    public HorizontalScrollView filterScroll;
    public ImageView imageView;
    /**
     * Prefix for the drawable names of the filter thumbnails; button i uses the drawable named
     * prefix + i.
     */
    public String resourcePrefix = "effects_";
    public int startIndex = 1;
    /**
     * Screen size in pixels, and the square side of each filter button (one seventh of the screen
     * width).
     */
    public int D_width, D_height, buttonSize;
    /**
     * Copy of the root layout's drawing cache made during a save; only its width and height size
     * the final bitmap, and onDestroy recycles it.
     */
    public Bitmap snapshotBitmap;
    public Uri savedImageUri;
    /**
     * Button currently drawn with the highlight background, or null before the first tap.
     */
    public ImageButton selectedFilterButton;
    public String imagePath;

    /**
     * Moves the highlight to the tapped filter button, then applies the filter whose number is
     * that button's tag.
     */
    public View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageButton selectedButton = (ImageButton) v;

            // Clears the old highlight first, so only one button shows bg_shape at a time.
            if (selectedFilterButton != null) {
                selectedFilterButton.setBackgroundResource(0);
            }

            selectedFilterButton = selectedButton;
            selectedFilterButton.setBackgroundResource(R.drawable.bg_shape);

            applyFilter(v);
        }
    };

    /**
     * Static, so a single sticker view, reachable from outside any instance, holds the stickers
     * and text drawn over the photo.
     */
    public static StickerView stickerView;
    public ImageButton filterButtons[];
    public static RelativeLayout rootLayout;
    public LinearLayout backLayout;
    public TextView effectsLabel, addTextLabel, stickersLabel;
    public ImageView effectsIcon, textIcon, stickersIcon;
    /**
     * Static handler on the thread that loads this class; onCreate uses it to run the delayed
     * image setup.
     */
    public static Handler handler = new Handler();
    public LinearLayout stickerLayout, effectLayout, textLayout;
    public TabLayout tabLayout;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects_and_stickers);
        System.gc();
        // The ad-loaded receiver is registered only when this app's task is on top; onDestroy
        // unregisters it either way.
        if (!isAnotherAppInForeground(getApplicationContext()))
            LocalBroadcastManager.getInstance(EffectsAndStickers.this).registerReceiver(adReceiver, new IntentFilter("AdLoadedNotification_share"));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        D_width = displayMetrics.widthPixels;
        D_height = displayMetrics.heightPixels;
        imageView = (ImageView) findViewById(R.id.effects_imageview);
        rootLayout = findViewById(R.id.rootRelative1);
        effectsIcon = findViewById(R.id.effects);
        textIcon = findViewById(R.id.add_On_text);
        stickersIcon = findViewById(R.id.stickers);
        effectsLabel = findViewById(R.id.effects_text);
        addTextLabel = findViewById(R.id.add_text);
        stickersLabel = findViewById(R.id.sticker_text);
        filterScroll = findViewById(R.id.filter_effects);
        stickersLayout = findViewById(R.id.stickers_layout);
        backLayout = findViewById(R.id.llback);
        stickerView = findViewById(R.id.sticker_view);
        effectLayout = findViewById(R.id.ll_effect);
        textLayout = findViewById(R.id.ll_text);
        stickerLayout = findViewById(R.id.ll_sticker);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // Builds a Retrofit client with Gson conversion and queues the getHair request
        // asynchronously; HairApiCallback receives this activity and the label "Hair".
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiClient.baseUrl("https://api.example/android_stuff/photo_suit/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.build().create(ApiService.class).getHair().enqueue(new HairApiCallback(EffectsAndStickers.this, "Hair"));

        // Precondition: the starting intent must carry extras with the image file path under
        // "image_Uri".
        imagePath = getIntent().getExtras().getString("image_Uri");

        // Each sticker icon pairs a drawable with an integer passed to StickerIcon and an event
        // handler for taps on that icon.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.iconEvent = new DeleteIconEvent();
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.iconEvent = new ScaleIconEvent();
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.iconEvent = new FlipIconEvent();
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        stickerView.setBackgroundColor(Color.parseColor("#00000000"));
        stickerView.setLocked(false);
        // Fully transparent background so the photo underneath shows through; stickers start
        // unlocked so they can be moved at once.
        stickerView.setConstrained(true);
        stickersLayout.setVisibility(View.GONE);
        filterScroll.setVisibility(View.INVISIBLE);

        // Returns null when the file can't be decoded; the delayed task below then closes the
        // activity.
        originalBitmap = BitmapFactory.decodeFile(imagePath);

        // Integer division: a 1080 px wide screen gives 1080 / 7 = 154 px square buttons.
        buttonSize = D_width / 7;
        LinearLayout filterLayout = new LinearLayout(getApplicationContext());
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams realParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        System.out.println("!!!!!!!!!!!!!! density 0.0");
        filterLayout.setLayoutParams(realParams);

        // 21 buttons, numbered 0 to 20, match the cases handled in applyFilter; the tag carries
        // that number for the click listener.
        filterButtons = new ImageButton[21];
        for (int i = 0; i < 21; i++) {

            int res;
            // getIdentifier returns 0 when no drawable has that name, which leaves the button
            // without an image.
            res = getApplicationContext().getResources().getIdentifier(resourcePrefix + i, "drawable", getApplicationContext().getPackageName());
            filterButtons[i] = new ImageButton(getApplicationContext());

            System.out.print("$$$$$$$$$ D_width," + D_width + " height " + D_height);

            filterButtons[i].setLayoutParams(realParams);
            filterButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            filterButtons[i].setPadding(8, 8, 8, 8);
            filterButtons[i].setBackgroundColor(Color.TRANSPARENT);
            filterButtons[i].setTag(i);
            filterButtons[i].setId(i);
            filterButtons[i].setImageResource(res);
            System.out.println("********************* id  " + res);
            filterButtons[i].setOnClickListener(filterClickListener);
            filterLayout.addView(filterButtons[i]);
        }


        // The row of buttons goes into the horizontal scroller, which starts invisible until the
        // effects tab is tapped.
        filterScroll.addView(filterLayout);
        stickerCount = 52;
        for (int i = startIndex; i <= stickerCount; i++) {
            indices.add(i);
            System.out.println("!!!!!!!!!! size " + indices.size() + " no " + i);
        }

        // Runs 200 ms later on the static handler; it scales the image, shows it, captures the
        // base copy and sizes the root layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (originalBitmap != null) {
                    Bitmap bitmap = originalBitmap;
                    int screenWidth = D_width;
                    int screenHeight = D_height;
                    // Any failure while scaling is swallowed, so the unscaled decoded bitmap is
                    // used instead.
                    try {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float newWidth = screenWidth;
                        float newHeight = screenHeight;
                        // Fit the image into the screen while keeping its aspect ratio
                        if (height != screenHeight || width != screenWidth) {
                            // The smaller of the two ratios wins. A 2000x1500 image on a 1080x1920
                            // screen gives 0.54 and 1.28, so 0.54 is used and the result is
                            // 1080x810.
                            float scale = newWidth / width;
                            float heightScale = newHeight / height;
                            if (!(scale < heightScale)) {
                                scale = heightScale;
                            }
                            newHeight = height * scale;
                            newWidth = width * scale;
                        }
                        // Also runs when the sizes already match; newWidth and newHeight are then
                        // the screen size, so the copy has the same size.
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
                    } catch (Exception e) {
                    }
                    originalBitmap = bitmap;
                    imageView.setImageBitmap(originalBitmap);
                    // Must follow setImageBitmap, because captureBaseBitmap draws the current
                    // drawable into the base copy that filters use.
                    captureBaseBitmap();
                    // Sizing the root layout to the bitmap makes the saved snapshot cover just the
                    // image area.
                    rootLayout.getLayoutParams().width = originalBitmap.getWidth();
                    rootLayout.getLayoutParams().height = originalBitmap.getHeight();
                } else {
                    // Nothing was decoded, so the activity closes instead of showing an empty
                    // editor.
                    finish();
                }
            }
        }, 200);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Effects tab: hides the sticker panel and toggles the filter row between visible and
        // invisible; the other two tabs always show their unselected icons.
        effectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickersLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE is the hidden state here; this check and onCreate
                // both rely on it.
                if (filterScroll.getVisibility() == View.INVISIBLE) {
                    filterScroll.setVisibility(View.VISIBLE);
                    effectsIcon.setBackgroundResource(R.drawable.ic_effect);
                    effectsLabel.setTextColor(getResources().getColor(R.color.black));
                    stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
                    stickersLabel.setTextColor(getResources().getColor(R.color.end_color));
                    textIcon.setBackgroundResource(R.drawable.icon_text_press);
                    addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                } else {
                    filterScroll.setVisibility(View.INVISIBLE);
                    effectsIcon.setBackgroundResource(R.drawable.ic_effect_press);
                    effectsLabel.setTextColor(getResources().getColor(R.color.end_color));
                    stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
                    stickersLabel.setTextColor(getResources().getColor(R.color.end_color));
                    textIcon.setBackgroundResource(R.drawable.icon_text_press);
                    addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                }
            }
        });

        // Sticker tab: hides the filter row and toggles the sticker panel between GONE and
        // VISIBLE, highlighting its own icon only while the panel is open.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterScroll.setVisibility(View.INVISIBLE);

                if (stickersLayout.getVisibility() == View.GONE) {
                    stickersIcon.setBackgroundResource(R.drawable.ic_sticker);
                    stickersLabel.setTextColor(getResources().getColor(R.color.black));
                    effectsIcon.setBackgroundResource(R.drawable.ic_effect_press);
                    effectsLabel.setTextColor(getResources().getColor(R.color.end_color));
                    textIcon.setBackgroundResource(R.drawable.icon_text_press);
                    addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    stickersLayout.setVisibility(View.VISIBLE);
                } else {
                    stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
                    stickersLabel.setTextColor(getResources().getColor(R.color.end_color));
                    effectsIcon.setBackgroundResource(R.drawable.ic_effect_press);
                    effectsLabel.setTextColor(getResources().getColor(R.color.end_color));
                    textIcon.setBackgroundResource(R.drawable.icon_text_press);
                    addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    stickersLayout.setVisibility(View.GONE);
                }
            }
        });
        // Text tab: closes both panels, highlights the text icon and opens the text editor,
        // passing along the "text" extra this activity was started with.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickersLayout.setVisibility(View.GONE);
                filterScroll.setVisibility(View.INVISIBLE);

                textIcon.setBackgroundResource(R.drawable.icon_text);
                addTextLabel.setTextColor(getResources().getColor(R.color.black));
                stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
                stickersLabel.setTextColor(getResources().getColor(R.color.end_color));
                effectsIcon.setBackgroundResource(R.drawable.ic_effect_press);
                effectsLabel.setTextColor(getResources().getColor(R.color.end_color));
                Intent intent = new Intent(EffectsAndStickers.this, ActivityTextEditor.class);
                intent.putExtra("text", getIntent().getStringExtra("text"));
                // Request code 111 is matched in onActivityResult.
                startActivityForResult(intent, 111);
            }
        });

    }

    /**
     * Turns the text editor's result into a sticker and resets all three tab icons to unselected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored, which leaves the text icon highlighted.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // The editor's output is read from the ImageHolder singleton rather than from the
            // result intent, so that bitmap must be set before RESULT_OK is returned.
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), ImageHolder.getInstance().bitmap)), 1);
            textIcon.setBackgroundResource(R.drawable.icon_text_press);
            addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
            stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
            stickersLabel.setTextColor(getResources().getColor(R.color.end_color));
            effectsIcon.setBackgroundResource(R.drawable.ic_effect_press);
            effectsLabel.setTextColor(getResources().getColor(R.color.end_color));
        }
    }

    /**
     * Renders originalBitmap through the image view's drawable into a new ARGB_8888 bitmap of the
     * drawable's intrinsic size; the result is the fixed input for every filter.
     */
    public void captureBaseBitmap() {
        imageView.setImageBitmap(originalBitmap);
        Drawable drawable = imageView.getDrawable();
        baseBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBitmap);
        drawable.draw(canvas);
    }

    /**
     * Unfiltered copy made by captureBaseBitmap; null until the delayed setup has run.
     */
    public Bitmap baseBitmap;

    /**
     * Builds a chain from FilterUtils.createFilter, appends one filter chosen by the button tag,
     * and runs the chain over baseBitmap. Each tap starts from the base copy, so filters replace
     * one another rather than stacking.
     */
    public void applyFilter(View v) {
        int filterId = (int) v.getTag();
        FilterChain chain;
        ImageFilter subFilter;

        switch (filterId) {
            // Tag 0 skips the chain and shows originalBitmap directly.
            case 0:
                imageView.setImageBitmap(originalBitmap);
                return;
            case 1:
                // Cases 1 to 20 each take a fresh chain and pick a single extra filter with fixed
                // arguments; tags 13 and 11 use the same arguments.
                chain = FilterUtils.createFilter(this);
                subFilter = new SaturationFilter(2.3F);
                break;
            case 2:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.7f, 0.00f, 1.00f);
                break;
            case 3:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.2f, 0.2f, 0.00f);
                break;
            case 4:
                chain = FilterUtils.createFilter(this);
                subFilter = new ContrastFilter(1.2F);
                break;
            case 5:
                chain = FilterUtils.createFilter(this);
                subFilter = new BlurFilter(30);
                break;
            case 6:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.00f, 0.4f, 1.00f);
                break;
            case 7:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.5f, 0.5f, 0.5f);
                break;
            case 8:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.1f, 1f, 0.8f);
                break;
            case 9:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.3f, 0.5f, 0.00f);
                break;
            case 10:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.8f, 0.00f, 0.5f);
                break;
            case 11:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 1f, 0.5f, 0.00f);
                break;
            case 12:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.00f, 0.00f, 1f);
                break;
            case 13:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 1f, 0.5f, 0.00f);
                break;
            case 14:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.3f, 0.0f, 0.8f);
                break;
            case 15:
                chain = FilterUtils.createFilter(this);
                subFilter = new VignetteFilter(getApplicationContext(), 200);
                break;
            case 16:
                chain = FilterUtils.createFilter(this);
                // Curve filters get one three-point curve as the first argument and null for the
                // other three.
                subFilter = new CurveFilter(new CurvePoint[]{
                        new CurvePoint(0, 0),
                        new CurvePoint(100, 159),
                        new CurvePoint(255, 255)
                }, null, null, null);
                break;
            case 17:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.8f, 0.00f, 0.0f);
                break;
            case 18:
                chain = FilterUtils.createFilter(this);
                subFilter = new ColorMatrixFilter(100, 0.00f, 0.6f, 0.0f);
                break;
            case 19:
                chain = FilterUtils.createFilter(this);
                subFilter = new CurveFilter(new CurvePoint[]{
                        new CurvePoint(0, 0),
                        new CurvePoint(100, 200),
                        new CurvePoint(255, 255)
                }, null, null, null);
                break;
            case 20:
                chain = FilterUtils.createFilter(this);
                subFilter = new SaturationFilter(4.3F);
                break;
            default:
                // Tags outside 0 to 20 leave the shown image unchanged.
                return;
        }
        // The chosen filter goes last, after whatever createFilter put in the chain.
        chain.filters.add(subFilter);


        Bitmap result = baseBitmap;


        if (result != null) {
            // Filters run in list order, each taking the previous output.
            for (ImageFilter filter : chain.filters) {
                try {
                    // On running out of memory, a garbage collection is requested and the same
                    // filter is tried once more; if that also fails, the previous result is kept
                    // and the loop moves on.
                    result = filter.apply(result);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    try {
                        result = filter.apply(result);
                    } catch (OutOfMemoryError e1) {
                    }
                }
            }
        }
        // Shows the last successful result, which is baseBitmap itself when every filter failed.
        imageView.setImageBitmap(result);
    }

    /**
     * Asks for confirmation, then, after the ad closes, flattens the photo and its stickers into a
     * PNG file.
     */
    public void saveImage(View v) {

        // Locks the sticker view first so stickers stop reacting to touch while the snapshot is
        // taken; no, cancel or the snapshot unlock it again.
        stickerView.setLocked(true);

        // Same confirmation layout as onBackPressed, with the header and message replaced for
        // saving.
        final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
        dialog.setContentView(R.layout.unsaved_work);
        TextView header_text = (TextView) dialog.findViewById(R.id.header_text);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        header_text.setText("Save Image");
        msg.setText("Are your sure  save Image?");
        dialog.setCancelable(true);
        // Cancelling with back or an outside tap must unlock the stickers too, or they stay
        // frozen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                stickerView.setLocked(false);
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setLocked(false);
                dialog.dismiss();
            }
        });
        // Yes waits 500 ms before showing the ad and dismisses the dialog at once, so the dialog
        // is gone before the snapshot is drawn.
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Everything after this happens in onAdClosed, so the file is written only
                        // once AdManager reports the ad closed.
                        AdManager.getInstance().showAd(EffectsAndStickers.this, new AdManager.AdCallback() {
                            @Override
                            public void onAdClosed() {
                                // Sets the shared saved flag before writing; it is set even if
                                // writing then fails.
                                ImageHolder.imageSaved = true;
                                View view2 = findViewById(R.id.rootRelative1);
                                view2.setDrawingCacheEnabled(true);
                                // Copies the drawing cache before turning the cache off, so the
                                // copy survives the cache being dropped.
                                snapshotBitmap = Bitmap.createBitmap(view2.getDrawingCache());
                                view2.setDrawingCacheEnabled(false);
                                // A fresh bitmap of the snapshot's size is drawn straight from the
                                // view; this drawn bitmap is what gets written.
                                Bitmap bitmap = Bitmap.createBitmap(snapshotBitmap.getWidth(), snapshotBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                view2.draw(canvas);
                                // Unlocks right after drawing, so stickers are editable again
                                // whether or not the write succeeds.
                                stickerView.setLocked(false);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // Files go in a folder named after the app string, directly
                                    // under external storage; mkdirs creates any missing parent
                                    // folders.
                                    String file_path = Environment.getExternalStorageDirectory()
                                            + "/" + getResources().getString(R.string.app_name) + "/";
                                    File dir = new File(file_path);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    // Name ends in the save time in milliseconds; an existing file
                                    // is deleted and recreated, and its content replaced.
                                    File file = new File(dir, String.format("%s_%d.png", "couple_traditional_dress", System.currentTimeMillis()));
                                    boolean deleteResult;
                                    if (file.exists()) {
                                        deleteResult = file.delete();
                                        if (deleteResult) {
                                            try {
                                                file.createNewFile();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Quality 100 is passed, which PNG compression ignores. A
                                    // failure shows an error toast and stops, so no MediaStore
                                    // entry is added and no screen is opened.
                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    } catch (Exception e) {
                                        Toast.makeText(EffectsAndStickers.this, R.string.save_error_toast, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Registers the file in MediaStore with a title, the PNG MIME
                                    // type and the absolute path in the DATA column.
                                    ContentValues values = new ContentValues(3);
                                    values.put(MediaStore.Images.Media.TITLE, "couple_traditional_dress");
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                                    // A file URI is kept for the next step, both for deleting and
                                    // for the viewer screen.
                                    savedImageUri = Uri.fromFile(file.getAbsoluteFile());
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                                // Both branches read the path from this URI, so it must have been
                                // set by a successful write.
                                final Uri shareImageUri = savedImageUri;
                                // Chooses between throwing the file away and showing it, based on
                                // whether another package owns the top activity.
                                if (isAnotherAppInForeground(getApplicationContext())) {
                                    // The app is not in front, so the saved file is removed again
                                    final File sourceFile = new File(shareImageUri.getPath());
                                    new AsyncTask<Void, Boolean, String>() {
                                        // Deletes on a background thread, tries a second time if
                                        // the file still exists, then asks the media scanner to
                                        // rescan the path so the gallery learns the file is gone.
                                        protected String doInBackground(Void... params) {
                                            String shareImageFilePath = shareImageUri.getPath();
                                            sourceFile.delete();
                                            if (sourceFile.exists()) {
                                                sourceFile.delete();
                                            }
                                            MediaScannerConnection.scanFile(getApplicationContext(),
                                                    new String[]{shareImageFilePath},
                                                    null, null);
                                            return null;
                                        }
                                    }.execute();
                                } else {
                                    // The viewer receives the saved file's URI as a string extra.
                                    Intent intent = new Intent(EffectsAndStickers.this, SaveImageView.class);
                                    intent.putExtra("uri", savedImageUri.toString());
                                    startActivity(intent);
                                    System.gc();

                                }
                            }
                        });
                    }
                }, 500);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Reacts to the "AdLoadedNotification_share" local broadcast by reading the "adLoaded" extra
     * and printing a line.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
        }
    };

    /**
     * Returns true only when the top activity of the most recent task belongs to another package;
     * an empty task list or any exception gives false.
     */
    public boolean isAnotherAppInForeground(Context context) {
        boolean isInForeground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for just the most recent task.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
                if (!componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInForeground = true;
                }
            }
        } catch (Exception e) {
        }
        return isInForeground;
    }

    /**
     * Deletes a file, or a folder after depth-first deleting its contents. It returns false for
     * null or a missing path and stops at the first child that can't be deleted, leaving the rest
     * in place.
     */
    static public boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteRecursively(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            // The folder itself is deleted last, because a folder must be empty before delete can
            // succeed.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * With the sticker panel closed, asks before leaving; with it open, back only closes the
     * panel.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        if (stickersLayout.getVisibility() == View.GONE) {
            final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
            dialog.setContentView(R.layout.unsaved_work);
            dialog.setCancelable(true);
            dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes first, then dismisses the dialog so it doesn't outlive the window
                    // it belongs to.
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Resets only the sticker tab's icon and label; the other tabs keep their current
            // look.
            stickersLayout.setVisibility(View.GONE);
            stickersIcon.setBackgroundResource(R.drawable.ic_sticker_press);
            stickersLabel.setTextColor(getResources().getColor(R.color.end_color));
        }
    }

    /**
     * Frees the three large bitmaps, stops listening for ad broadcasts and clears the app cache
     * folder before the normal destroy.
     */
    @Override
    public void onDestroy() {
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
        // LocalBroadcastManager unregistration is called whether or not onCreate registered the
        // receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);

        try {

            // Clears the whole cache folder, including the folder itself; any exception is ignored
            // so destruction continues.
            deleteRecursively(getCacheDir());
        } catch (Exception e) {

        }
        // Runs pending finalizers, then requests a garbage collection, once the recycled bitmaps
        // are no longer referenced.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

}
