/*
 * Runs the photo-suit editing screen, where a picked photo is cropped, cut out and placed over a
 * downloaded frame, then the whole layout is captured and sent on to EffectsAndStickers. onCreate
 * wires every button. Gallery picks come back to onActivityResult with request 20 and open the
 * crop panel. The crop buttons save a temp PNG through saveTempImage, which either starts CropView
 * (requests 21 and 22) or sets the background image directly. Results from CropView and
 * ImageEraser (requests 21 to 24) replace the shared bitmaps. The integer field categoryType is
 * set before each step and tells the later steps which image is being handled and which temp file
 * name to use.
 */
package com.norronix.superherophotosuit.Activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.norronix.superherophotosuit.R;
import com.norronix.superherophotosuit.Utils.MyApplication;
import com.norronix.superherophotosuit.model.CategoryList;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.ads.ApiClient;
import app.ads.ApiService;
import app.ads.AdPacing;
import common.CategoryCallback;
import common.ImageTouchListener;
import common.ItemClickListener;
import common.ThumbnailLoadListener;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("WrongConstant")
public class SuperHeroEdit extends AppCompatActivity {
    /**
     * Static, so these four views are shared by every instance of the activity and by any code
     * that reads them; onCreate reassigns three of them each time the screen is built.
     */
    public static ImageView backgroundImage;
    public static TextView backgroundText;
    public static RelativeLayout backgroundLayout;
    public static ImageView bgImageView;
    public float density;
    public TextView framesText;
    public ImageView frameImage;
    public ImageView framesImage, eraserIcon;
    public ImageView boyImage;
    public LinearLayout backLayout, flipButton, backgroundButton, framesButton, eraserButton, doneButton;
    public LottieAnimationView loadingAnimation;
    public ImageView menImage;
    public RelativeLayout frameLayout;
    public CropImageView cropView;
    public LinearLayout headerLayout, headerLayout2;
    public RelativeLayout menSelectLayout, cropLayout;
    public RecyclerView frameList;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Screen size in pixels from the display metrics; thumbWidth and thumbHeight are both a
     * seventh of screenWidth.
     */
    public int screenWidth, screenHeight, thumbWidth, thumbHeight;
    public ImageButton flipBoyImage, flipBoyButton, eraseBoyButton;
    /**
     * Filled in onCreate with 41 hex colour strings that have no leading '#'; index k of
     * colorButtons uses entry k - 1.
     */
    public ArrayList<String> colorList = new ArrayList<>();
    public String currentColor;
    public View.OnClickListener colorClickListener;
    public PorterDuff.Mode blendMode = PorterDuff.Mode.MULTIPLY;
    public ImageButton[] colorButtons;
    /**
     * Working bitmaps: sourceBitmap holds the latest decoded or cropped image, and menBitmap and
     * boyBitmap hold the cutouts returned by CropView or ImageEraser; onDestroy recycles each one
     * that is non-null.
     */
    public Bitmap menBitmap, boyBitmap, sourceBitmap;
    /**
     * Selects the current step: 1 for the men image, 2 for the boy image, 3 for the background
     * crop and 4 for the final capture; saveTempImage and the crop buttons branch on it.
     */
    public int categoryType;
    public LinearLayout flipTypeLayout;
    public LinearLayout eraserTypeLayout;
    public Bitmap snapshotBitmap;
    /**
     * menOriginalBitmap is the unflipped source for the flip button and is set to the same object
     * as menBitmap; boyCopyBitmap is set to the same object as boyBitmap.
     */
    public Bitmap menOriginalBitmap, boyCopyBitmap;
    /**
     * Becomes true only after a CropView result for the men image (request 21); the erase button
     * refuses to start until then.
     */
    public boolean hasEditedMen = false;
    public ProgressDialog progressDialog;
    public Handler handler;
    public Bitmap cropBackgroundBitmap;
    public Matrix scaleMatrix, transformMatrix;
    public BroadcastReceiver adLoadedReceiver;
    public ScaleGestureDetector scaleDetector;
    /**
     * True while menImage shows the unflipped bitmap; each press of the flip button inverts it.
     */
    public Boolean flipped = true;
    /**
     * Set by saveTempImage to the file Uri of the last temp image and written out in
     * onSaveInstanceState.
     */
    public Uri pictureUri = null;
    public File tempFile = null;

    /**
     * Creates the Handler, the two matrices and both listeners before onCreate runs. The Handler
     * is built with no Looper argument, so it binds to the thread that constructs the activity,
     * which is the main thread, and every postDelayed below runs there.
     */
    public SuperHeroEdit() {
        this.handler = new Handler();
        this.scaleMatrix = new Matrix();
        this.transformMatrix = new Matrix();
        this.tempFile = null;
        this.colorClickListener = new View.OnClickListener() {
            // Shared by all 42 colour buttons built in onCreate; the clicked view is cast to
            // ImageButton so the flash animation can run on it.
            public void onClick(View v) {

                ImageButton b = (ImageButton) v;
                BlickAnimation(b);
                // Always ends in a NullPointerException.
                throw new NullPointerException();
            }
        };
        this.adLoadedReceiver = new BroadcastReceiver() {
            // Listens for the local "AdLoadedNotification_share" broadcast registered in onCreate;
            // it reads the adLoaded extra, does not keep the value, and only prints a log line.
            public void onReceive(Context context, Intent intent) {
                intent.getExtras().getBoolean("adLoaded");
                System.out.println("Ad loaded ***********************");
            }
        };
    }

    /**
     * Deletes a file or a directory tree depth-first, deleting children before their parent
     * because a directory can only be removed once it is empty. It stops and returns false at the
     * first child that fails, which leaves the rest in place. A null argument, or a path that is
     * neither a file nor a directory (for example one that does not exist), returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    if (!deleteRecursively(new File(file, child))) {
                        return false;
                    }
                }
                return file.delete();
            } else if (file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Flashes the view's background from white to cyan to transparent over 500 ms. ArgbEvaluator
     * is needed because ofInt would otherwise interpolate the packed colour ints as plain numbers
     * and pass through unrelated colours; the evaluator blends each channel separately.
     */
    public void BlickAnimation(View view) {
        ObjectAnimator colorFade = ObjectAnimator.ofInt(view, "backgroundColor",
                Color.WHITE, Color.CYAN, Color.TRANSPARENT);
        colorFade.setDuration(500);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.setRepeatMode(colorFade.REVERSE);
        colorFade.start();
    }

    /**
     * Reports true only when the top task's foremost activity belongs to another package. An empty
     * task list, or any exception from the system call (for example a missing ActivityManager),
     * leaves the result false, so the callers go ahead and start their next activity.
     */
    public boolean isAppInBackground(final Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one in front, and compares only its top activity.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                if (!taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }

        } catch (Exception e) {
        }
        return isInBackground;

    }

    /**
     * The back key first closes the crop panel if it is open. Otherwise it shows the unsaved-work
     * sheet, where "no" only dismisses and "yes" finishes the activity, so leaving always needs a
     * confirmation.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.GONE);
        } else {
            final Dialog dialog = new Dialog(SuperHeroEdit.this, R.style.ios_sheet_style);

            dialog.setContentView(R.layout.unsaved_work);
            dialog.setCancelable(true);
            dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the whole editor in order: banner ad, the frame image from the intent, the ad
     * receiver, screen metrics, view lookups, the suit category request, the colour buttons, every
     * click handler, the crop panel, the scale detector and finally the removal of old temp files.
     * The click handlers depend on the view fields found here, so nothing may call them before
     * this method has run.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couple_traditional_layout);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        RelativeLayout adTextLayout = findViewById(R.id.adtext);
        View bannerAd = AdManager.getInstance().createBannerAd(this, adTextLayout);
        bannerContainer.addView(bannerAd);
        loadingAnimation = findViewById(R.id.lotti);
        // The "position" extra carries the URL of the frame image, not an index; Glide loads it
        // into frameImage.
        String frameImgUrl = getIntent().getStringExtra("position");
        frameImage = findViewById(R.id.frame);
        loadingAnimation.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed frame on disk, so
        // reopening the same frame avoids a fresh download.
        final RequestBuilder<Drawable> request = Glide.with(this).load(frameImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingAnimation.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
        request.into(frameImage);
        // The receiver is registered only while this app is in front; if the check finds another
        // app's activity on top, no ad-loaded broadcasts reach this screen.
        if (!isAppInBackground(getApplicationContext())) {
            LocalBroadcastManager.getInstance(SuperHeroEdit.this).registerReceiver(adLoadedReceiver, new IntentFilter("AdLoadedNotification_share"));
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        menSelectLayout = findViewById(R.id.men_select_layout);
        Animation icon_animation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        menSelectLayout.startAnimation(icon_animation);
        menImage = findViewById(R.id.men);
        bgImageView = findViewById(R.id.bg_imagevView);
        framesImage = findViewById(R.id.frames);
        backgroundImage = findViewById(R.id.background);
        doneButton = findViewById(R.id.done);
        eraserIcon = findViewById(R.id.eraser);
        flipBoyButton = findViewById(R.id.flip_boy);
        eraseBoyButton = findViewById(R.id.erase_boy);
        boyImage = findViewById(R.id.boy_imageview);
        framesText = findViewById(R.id.frames_text);
        backgroundText = findViewById(R.id.background_text);
        flipTypeLayout = findViewById(R.id.flip_type_layout);
        eraserTypeLayout = findViewById(R.id.erser_type_layout);
        headerLayout = findViewById(R.id.Header_Layout);
        headerLayout2 = findViewById(R.id.Header_Layout2);
        flipBoyImage = findViewById(R.id.flip_boy_image);
        backLayout = findViewById(R.id.llback);
        frameList = findViewById(R.id.Rvframe);
        frameLayout = findViewById(R.id.rlframe);
        backgroundLayout = findViewById(R.id.rlbackground);
        framesButton = findViewById(R.id.ll_frames);
        backgroundButton = findViewById(R.id.ll_bg);
        flipButton = findViewById(R.id.ll_flip);
        eraserButton = findViewById(R.id.ll_eraser);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // Both crop headers start hidden; the gallery result shows headerLayout for the photo crop
        // or headerLayout2 for the background crop.
        headerLayout.setVisibility(View.INVISIBLE);
        headerLayout2.setVisibility(View.INVISIBLE);
        // Square thumbnail size, a seventh of the width: on a 1080 px wide screen this gives 1080
        // / 7 = 154 px.
        thumbWidth = thumbHeight = screenWidth / 7;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiClient.baseUrl("https://api.example/android_stuff/photo_suit/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        // Starts an asynchronous Retrofit request for the suit categories; the response is handled
        // by CategoryCallback with this activity and the label "Suit".
        apiService.getSuits().enqueue(new CategoryCallback(SuperHeroEdit.this, "Suit"));
        final RelativeLayout rootLayout = findViewById(R.id.rootLayout);
        // Fills colorList with 41 entries, one per switch case for indices 0 to 40; the default
        // branch cannot be reached in this range. After the loop currentColor holds the string for
        // index 40.
        for (int color = 0; color < 41; ++color) {
            String hexColor = null;
            switch (color) {
                case 0:
                    hexColor = "FFDBAC";
                    break;
                case 1:
                    hexColor = "DBB399";
                    break;
                case 2:
                    hexColor = "F1C27D";
                    break;
                case 3:
                    hexColor = "E0AC69";
                    break;
                case 4:
                    hexColor = "E1AC88";
                    break;
                case 5:
                    hexColor = "FFDFC4";
                    break;
                case 6:
                    hexColor = "E5B08D";
                    break;
                case 7:
                    hexColor = "F0D5BE";
                    break;
                case 8:
                    hexColor = "FFC299";
                    break;
                case 9:
                    hexColor = "EECEB3";
                    break;
                case 10:
                    hexColor = "E1B899";
                    break;
                case 11:
                    hexColor = "FFD3B5";
                    break;
                case 12:
                    hexColor = "C1A692";
                    break;
                case 13:
                    hexColor = "DBCCC1";
                    break;
                case 14:
                    hexColor = "E5C298";
                    break;
                case 15:
                    hexColor = "FFDCB2";
                    break;
                case 16:
                    hexColor = "D7BFAE";
                    break;
                case 17:
                    hexColor = "EFD2BD";
                    break;
                case 18:
                    hexColor = "F4E1D4";
                    break;
                case 19:
                    hexColor = "E5B887";
                    break;
                case 20:
                    hexColor = "E7CEC9";
                    break;
                case 21:
                    hexColor = "F6E4DD";
                    break;
                case 22:
                    hexColor = "E7955A";
                    break;
                case 23:
                    hexColor = "F0DDD0";
                    break;
                case 24:
                    hexColor = "F0D0CA";
                    break;
                case 25:
                    hexColor = "E1BFBF";
                    break;
                case 26:
                    hexColor = "FCDDF2";
                    break;
                case 27:
                    hexColor = "FFE0BD";
                    break;
                case 28:
                    hexColor = "EAC086";
                    break;
                case 29:
                    hexColor = "E0AB8B";
                    break;
                case 30:
                    hexColor = "FFE39F";
                    break;
                case 31:
                    hexColor = "A3866A";
                    break;
                case 32:
                    hexColor = "efe0ce";
                    break;

                case 33:
                    hexColor = "FFE6DE";
                    break;
                case 34:
                    hexColor = "F0C8C9";
                    break;
                case 35:
                    hexColor = "FEB6B7";
                    break;
                case 36:
                    hexColor = "FCCABF";
                    break;
                case 37:
                    hexColor = "FAFAFA";
                    break;
                case 38:
                    hexColor = "F5F5F5";
                    break;
                case 39:
                    hexColor = "BDBDBD";
                    break;
                case 40:
                    hexColor = "E0E0E0";
                    break;
                default:
                    break;
            }


            currentColor = hexColor;
            colorList.add(hexColor);
        }

        final Context con = this.getApplicationContext();

        LinearLayout mainLinear = new LinearLayout(con);
        mainLinear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mainParams;
        // Below 1100 px of width the buttons use the full thumbnail size. On wider screens they
        // shrink to 70%: for example 1440 / 7 = 205, and 205 * 0.7 = 143.5, which the int cast
        // truncates to 143 px.
        if (screenWidth < 1100) {
            mainParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        } else {
            double dWidth = thumbWidth;
            dWidth *= 0.7;
            double dHeight = thumbHeight;
            dHeight *= 0.7;
            mainParams = new LinearLayout.LayoutParams((int) dWidth, (int) dHeight);
        }
        System.out.println("!!!!!!!!!!!!!! density " + density);
        mainLinear.setLayoutParams(mainParams);
        // One button more than there are colours, because button 0 shows the transparent circle
        // and buttons 1 to 41 show the tinted circle for colorList entries 0 to 40.
        colorButtons = new ImageButton[colorList.size() + 1];
        for (int k = 0; k < colorList.size() + 1; ++k) {
            LinearLayout mainLinear1 = new LinearLayout(SuperHeroEdit.this);
            mainLinear1.setOrientation(LinearLayout.HORIZONTAL);
            mainLinear1.setBackgroundColor(Color.parseColor("#90212121"));
            // Each button and its wrapper carry the index k as both tag and id, so a click handler
            // can find the colour from the view.
            mainLinear1.setTag(k);
            colorButtons[k] = new ImageButton(getApplicationContext());
            colorButtons[k].setLayoutParams(mainParams);
            colorButtons[k].setScaleType(ImageView.ScaleType.CENTER_CROP);
            colorButtons[k].setPadding(5, 5, 5, 5);
            colorButtons[k].setBackgroundColor(Color.TRANSPARENT);
            colorButtons[k].setTag(k);
            colorButtons[k].setId(k);
            if (k == 0) {
                colorButtons[k].setImageResource(R.drawable.circle_trans);
            } else {
                colorButtons[k].setImageResource(R.drawable.circle);
                // MULTIPLY tints the white circle drawable with the colour, so the result looks
                // like the colour itself; the '#' is added here because the list stores bare hex.
                colorButtons[k].setColorFilter(Color.parseColor("#" + colorList.get(k - 1)), PorterDuff.Mode.MULTIPLY);
            }
            colorButtons[k].setOnClickListener(colorClickListener);
            mainLinear1.addView(colorButtons[k]);
            mainLinear.addView(mainLinear1);
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opening the frames panel closes the other three panels first, so only one tool panel is
        // visible at a time; the same rule holds for the background, flip and eraser buttons.
        framesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flipTypeLayout.setVisibility(View.GONE);
                eraserTypeLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);

                if (frameLayout.getVisibility() == View.GONE) {
                    frameLayout.setVisibility(View.VISIBLE);
                    // Scans the suit categories in FrameActivity.suits for the one named "Super
                    // Hero Suit" and shows its items as a horizontal list. If several entries
                    // match, the last one's adapter wins; if none match, the list keeps whatever
                    // adapter it had before.
                    for (int i = 0; i < FrameActivity.suits.size(); i++) {
                        if (FrameActivity.suits.get(i).getCategoryName().equals("Super Hero Suit")) {
                            List<CategoryList> categories = FrameActivity.suits.get(i).getCategoryList();
                            frameList.setLayoutManager(new LinearLayoutManager(SuperHeroEdit.this, LinearLayoutManager.HORIZONTAL, false));
                            frameList.setAdapter(new CategoryAdapter(SuperHeroEdit.this, categories));
                        }
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flipTypeLayout.setVisibility(View.GONE);
                eraserTypeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                if (backgroundLayout.getVisibility() == View.GONE) {
                    backgroundLayout.setVisibility(View.VISIBLE);
                } else {
                    backgroundLayout.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.bg_gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Type 3 is the background crop: 480:800, set by done_crop2.
                backgroundLayout.setVisibility(View.GONE);
                categoryType = 3;
                pickImageFromGallery();
            }
        });


        // Toggles the flip tool panel between GONE and VISIBLE, after hiding the eraser, frame and
        // background panels.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                eraserTypeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);

                if (flipTypeLayout.getVisibility() == View.GONE) {
                    flipTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    flipTypeLayout.setVisibility(View.GONE);
                }
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                flipTypeLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);

                if (eraserTypeLayout.getVisibility() == View.GONE) {
                    // The eraser icon is reset to its default drawable each time the panel opens.
                    eraserIcon.setBackgroundResource(R.drawable.ic_eraser);
                    eraserTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    eraserTypeLayout.setVisibility(View.GONE);
                }
            }
        });
        // Needs an image in menImage. Flipping builds a new mirrored bitmap from
        // menOriginalBitmap, while unflipping shows menOriginalBitmap itself, so repeated flips
        // never mirror an already mirrored copy.
        flipBoyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menImage.getDrawable() == null) {
                    Toast.makeText(getApplicationContext(), "Please select men image", Toast.LENGTH_SHORT).show();
                } else if (flipped) {
                    flipped = false;
                    // mirror horizontally
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    menImage.setImageBitmap(Bitmap.createBitmap(menOriginalBitmap, 0, 0,
                            menOriginalBitmap.getWidth(), menOriginalBitmap.getHeight(), matrix, true));
                    flipBoyImage.setImageResource(R.drawable.flip_boy_2);
                } else {
                    flipped = true;
                    menImage.setImageBitmap(menOriginalBitmap);
                    flipBoyImage.setImageResource(R.drawable.flip_boy_1);
                }
            }
        });

        // Captures the whole editor layout as one image and hands it to EffectsAndStickers. The
        // progress dialog is shown and the tool panels are hidden first; the capture itself runs
        // 500 ms later on the handler, after those hidden panels have had a chance to lay out
        // again.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(SuperHeroEdit.this, "Please Wait", "Image is processing");
                menImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                flipTypeLayout.setVisibility(View.GONE);
                eraserTypeLayout.setVisibility(View.GONE);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Type 4 makes saveTempImage fall into its else branch, so the capture is
                        // written as temp_100.png.
                        categoryType = 4;
                        View v = findViewById(R.id.rootLayout);
                        v.setDrawingCacheEnabled(true);
                        // The drawing-cache copy is used here only to get the layout's size; the
                        // image that is saved is drawn freshly into an ARGB_8888 bitmap of the
                        // same size on the next lines.
                        sourceBitmap = Bitmap.createBitmap(v.getDrawingCache());
                        v.setDrawingCacheEnabled(false);
                        snapshotBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(snapshotBitmap);
                        v.draw(canvas);
                        final File imageFile = saveTempImage(snapshotBitmap);
                        System.out.println("############# image " + imageFile);
                        // If nothing could be saved, the dialog closes and no activity is started.
                        if (imageFile == null) {
                            progressDialog.dismiss();
                            return;
                        }
                        // When the ad pacing timer has finished, an ad dialog is shown first;
                        // closing the ad restarts the timer and then opens EffectsAndStickers.
                        // Otherwise the next screen opens at once. In both cases the activity
                        // starts only if this app is still in front.
                        if (AdPacing.timerFinished) {
                            AdManager.getInstance().showAdDialog(SuperHeroEdit.this, new AdManager.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    AdPacing.adTimer.start();
                                    if (!isAppInBackground(getApplicationContext())) {
                                        Intent intent = new Intent(SuperHeroEdit.this, EffectsAndStickers.class);
                                        intent.putExtra("image_Uri", imageFile.toString());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            if (!isAppInBackground(getApplicationContext())) {
                                final Intent intent = new Intent(SuperHeroEdit.this, EffectsAndStickers.class);
                                intent.putExtra("image_Uri", imageFile.toString());
                                startActivity(intent);
                            }

                        }
                        // Runs right after showAdDialog returns, so in the ad path the progress
                        // dialog closes before the ad is dismissed.
                        progressDialog.dismiss();
                        System.gc();
                    }
                }, 500);
            }
        });


        // Erasing needs both a cropped men image (hasEditedMen) and its temp file. It opens
        // ImageEraser with that file after 300 ms under request 23, and onActivityResult puts the
        // erased result back into menImage.
        eraseBoyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!hasEditedMen || MyApplication.menImageFile == null) {
                    Toast.makeText(getApplicationContext(), "Please select man image", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = ProgressDialog.show(SuperHeroEdit.this, "Please Wait", "Image is processing");
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (!isAppInBackground(getApplicationContext())) {
                                Intent intent = new Intent(SuperHeroEdit.this, ImageEraser.class);
                                intent.putExtra("erase_image_Uri", MyApplication.menImageFile.toString());
                                intent.putExtra("eraser_cat_no", 1);
                                startActivityForResult(intent, 23);
                            }
                            progressDialog.dismiss();
                        }
                    }, 300);
                }
            }
        });
        // Tapping the placeholder image starts the men-image flow: type 1, then a gallery pick.
        boyImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                categoryType = 1;
                pickImageFromGallery();
            }
        });
        cropLayout = findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.GONE);
        cropView = findViewById(R.id.CropImageView);
        // free_size and square only switch the fixed aspect ratio off or on; the ratio itself is
        // the one set when the gallery result loaded the crop view.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropView.setFixedAspectRatio(false);
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropView.rotateImage(90);
            }
        });
        // Takes the crop, scales it to fit the screen and saves it as a temp PNG named by
        // categoryType. Type 1 stores the file as the men image and opens CropView under request
        // 21; type 2 stores it as the boy image under request 22. Any other type, or a failed
        // save, starts nothing, but the crop panel and header are hidden either way.
        findViewById(R.id.done_crop).setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public void onClick(View v) {
                // The old sourceBitmap is replaced here without being recycled.
                sourceBitmap = cropView.getCroppedImage();
                sourceBitmap = scaleBitmap(sourceBitmap, screenWidth, screenHeight);
                final File myFile = saveTempImage(sourceBitmap);

                if (categoryType == 1 && myFile != null) {
                    progressDialog = ProgressDialog.show(SuperHeroEdit.this, "Please Wait", "Image is processing");

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyApplication.menImageFile = myFile;
                            if (!isAppInBackground(getApplicationContext())) {
                                Intent intent = new Intent(SuperHeroEdit.this, CropView.class);
                                intent.putExtra("crop_image", MyApplication.menImageFile.toString());
                                intent.putExtra("Cat_no", categoryType);
                                startActivityForResult(intent, 21);
                            }
                            progressDialog.dismiss();
                        }
                    }, 300);
                } else if (categoryType == 2 && myFile != null) {
                    progressDialog = ProgressDialog.show(SuperHeroEdit.this, "Please Wait", "Image is processing");

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MyApplication.boyImageFile = myFile;
                            if (!isAppInBackground(getApplicationContext())) {
                                Intent intent = new Intent(SuperHeroEdit.this, CropView.class);
                                intent.putExtra("crop_image", MyApplication.boyImageFile.toString());
                                intent.putExtra("Cat_no", categoryType);
                                startActivityForResult(intent, 22);
                            }
                            progressDialog.dismiss();
                        }
                    }, 300);
                }
                cropLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.rotate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotateImage(90);
            }
        });
        // Finishes the background crop (type 3): the previous background bitmap is recycled before
        // being replaced, then the new crop is scaled to fit the screen and shown in bgImageView.
        // Nothing is written to disk on this path.
        findViewById(R.id.done_crop2).setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public void onClick(View v) {
                if (cropBackgroundBitmap != null) {
                    cropBackgroundBitmap.recycle();
                    cropBackgroundBitmap = null;
                }
                cropBackgroundBitmap = cropView.getCroppedImage();
                cropBackgroundBitmap = scaleBitmap(cropBackgroundBitmap, screenWidth, screenHeight);
                bgImageView.setImageBitmap(cropBackgroundBitmap);
                cropLayout.setVisibility(View.GONE);
                headerLayout2.setVisibility(View.INVISIBLE);
            }
        });

        // Replaces the matrices made in the constructor with fresh ones; the detector feeds
        // ScaleListener, which writes only scaleMatrix.
        scaleMatrix = new Matrix();
        transformMatrix = new Matrix();
        ScaleListener scaleListener = new ScaleListener();
        scaleDetector = new ScaleGestureDetector(this, scaleListener);
        // Clears the temp folder that saveTempImage writes into. Only direct children are deleted,
        // and the folder itself disappears only if all of them were removed, because File.delete
        // fails on a directory that is not empty.
        String directory = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        String folder = directory + "/Temp";
        final File tempImageFile = new File(folder);

        if (tempImageFile.isDirectory()) {
            String[] children = tempImageFile.list();

            for (String aChildren : children) {
                new File(tempImageFile, aChildren).delete();
            }
        }
        tempImageFile.delete();

    }

    /**
     * Recycles each bitmap field that is non-null and nulls it, unregisters the ad receiver, and
     * deletes the app cache directory while ignoring any error. Finalization and gc are then
     * requested before the superclass finishes.
     */
    @Override
    public void onDestroy() {

        if (menBitmap != null) {
            menBitmap.recycle();
            menBitmap = null;
        }
        if (boyBitmap != null) {
            boyBitmap.recycle();
            boyBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (cropBackgroundBitmap != null) {
            cropBackgroundBitmap.recycle();
            cropBackgroundBitmap = null;
        }
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
        }
        if (menOriginalBitmap != null) {
            menOriginalBitmap.recycle();
            menOriginalBitmap = null;
        }
        if (boyCopyBitmap != null) {
            boyCopyBitmap.recycle();
            boyCopyBitmap = null;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(adLoadedReceiver);
        try {
            deleteRecursively(getCacheDir());
        } catch (Exception e) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that were cancelled or came back without data are ignored.
        if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
            final Uri picUri = data.getData();
            if (picUri != null) {
                try {
                    // The previous source image is recycled before the new one is decoded, so only
                    // one full-size picked image stays in memory.
                    if (sourceBitmap != null) {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    InputStream imageStream = null;
                    try {
                        imageStream = getContentResolver().openInputStream(picUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If opening the stream failed, imageStream is null here and the null check
                    // below rejects the picture.
                    sourceBitmap = BitmapFactory.decodeStream(imageStream);
                    if (imageStream != null) {
                        imageStream.close();
                    }
                    // Rejects images that failed to decode or are 10 px or smaller on either side,
                    // with a toast, and leaves the crop panel closed.
                    if (sourceBitmap == null || sourceBitmap.getWidth() <= 10 || sourceBitmap.getHeight() <= 10) {
                        Toast.makeText(SuperHeroEdit.this, "Incompatible image,Please select another image",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        cropLayout.setVisibility(View.VISIBLE);
                        DisplayMetrics metrics = SuperHeroEdit.this.getResources().getDisplayMetrics();
                        int screenW = metrics.widthPixels;
                        int screenH = metrics.heightPixels;
                        // Fits the picture inside the screen and sizes the crop view to exactly
                        // that bitmap, so the crop frame covers the image with no blank margins.
                        sourceBitmap = scaleBitmap(sourceBitmap, screenW, screenH);
                        cropView.getLayoutParams().width = sourceBitmap.getWidth();
                        cropView.getLayoutParams().height = sourceBitmap.getHeight();
                        System.out.println("###################" + sourceBitmap.getWidth() + " ### " + sourceBitmap.getHeight());
                        cropView.setImageBitmap(sourceBitmap);
                        // Background crops (type 3) lock the ratio to 480:800, and set it again
                        // after 300 ms once the view has taken its new size, then show the
                        // background header. Other types set a 5:5 ratio and then turn the lock
                        // off, so the photo crop starts as a free-form crop with the square ratio
                        // ready for the square button.
                        if (categoryType == 3) {
                            cropView.setAspectRatio(480, 800);
                            cropView.setFixedAspectRatio(true);
                            findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                            findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    cropView.setFixedAspectRatio(true);
                                }
                            }, 300);
                            headerLayout2.setVisibility(View.VISIBLE);
                        } else {
                            cropView.setAspectRatio(5, 5);
                            cropView.setFixedAspectRatio(true);
                            findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                            findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                            cropView.setFixedAspectRatio(false);
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e2) {
                    Toast.makeText(SuperHeroEdit.this, "Incompatible image,Please select another image",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 21 && resultCode == RESULT_OK && data != null) {
            System.out.println("################### MEnCRop ");
            if (menBitmap != null) {
                menBitmap.recycle();
                menBitmap = null;
            }
            // The "out_put" extra is the file path of CropView's result; the decoded image is
            // fitted into half the screen in each direction.
            menBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put"));
            menBitmap = scaleBitmap(menBitmap, screenWidth / 2, screenHeight / 2);
            menImage.setImageBitmap(menBitmap);
            // menOriginalBitmap is the same object as menBitmap. The flip mirrors from it, and
            // onDestroy recycles it. The new image is shown unflipped.
            menOriginalBitmap = menBitmap;
            flipped = true;
            flipBoyImage.setImageResource(R.drawable.flip_boy_1);
            menBitmap.getWidth();
            menBitmap.getHeight();
            hasEditedMen = true;
            // A new ImageTouchListener is attached on each result, replacing any earlier one on
            // menImage.
            menImage.setOnTouchListener(new ImageTouchListener());
        } else if (requestCode == 22 && resultCode == RESULT_OK && data != null) {
            if (boyBitmap != null) {
                boyBitmap.recycle();
                boyBitmap = null;
            }
            // The boy cutout is decoded, fitted to half the screen and kept in boyBitmap and
            // boyCopyBitmap, but it is not set on any view here.
            boyBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put"));
            boyBitmap = scaleBitmap(boyBitmap, screenWidth / 2, screenHeight / 2);
            boyCopyBitmap = boyBitmap;
            boyBitmap.getWidth();
            boyBitmap.getHeight();
            menImage.setOnTouchListener(new ImageTouchListener());
        } else if (requestCode == 23 && resultCode == RESULT_OK && data != null) {
            System.out.println("################### men eraser ");
            if (menBitmap != null) {
                menBitmap.recycle();
                menBitmap = null;
            }
            // The eraser output replaces the men image and also becomes the new unflipped
            // original, so the flipped flag is reset with it.
            menBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put_eraser"));
            // Same half-screen fit as for a CropView result, so an erased image keeps the size it
            // had before.
            menBitmap = scaleBitmap(menBitmap, screenWidth / 2, screenHeight / 2);
            menImage.setImageBitmap(menBitmap);
            menOriginalBitmap = menBitmap;
            flipped = true;
            flipBoyImage.setImageResource(R.drawable.flip_boy_1);
            menBitmap.getWidth();
            menBitmap.getHeight();
        } else if (requestCode == 24 && resultCode == RESULT_OK && data != null) {
            if (boyBitmap != null) {
                boyBitmap.recycle();
                boyBitmap = null;
            }
            // Uses the "out_put_eraser" path, like request 23, and replaces boyBitmap and
            // boyCopyBitmap with the erased boy image.
            boyBitmap = BitmapFactory.decodeFile(data.getStringExtra("out_put_eraser"));
            boyBitmap = scaleBitmap(boyBitmap, screenWidth / 2, screenHeight / 2);
            boyCopyBitmap = boyBitmap;
            boyBitmap.getWidth();
            boyBitmap.getHeight();
        }
    }

    /**
     * Saves the Uri of the last temp image under "picUri"; it is null if saveTempImage has not
     * written anything yet.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", this.pictureUri);
    }

    /**
     * Passes every touch that reaches the activity to the scale detector and reports it as
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows the items of the chosen suit category as thumbnails in frameList. Binding and clicks
     * are passed to ThumbnailLoadListener and ItemClickListener, which receive this adapter.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public Context context;
        public LayoutInflater inflater;
        public List<CategoryList> categories;

        public CategoryAdapter(Context context, List<CategoryList> categories) {
            this.context = context;
            this.categories = categories;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Shows the row's loading animation, then loads the item's thumbnail URL with full disk
         * caching. A new click listener is attached on each bind with the current position, so a
         * recycled row reports the item it now shows.
         */
        @Override
        @SuppressLint("WrongConstant")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.loadingView.setVisibility(View.VISIBLE);
            final RequestBuilder<Drawable> request = Glide.with(context).load(categories.get(position).getThumbUrl()).diskCacheStrategy(DiskCacheStrategy.ALL);
            request.listener(new ThumbnailLoadListener(this, viewHolder));
            request.into(viewHolder.thumbImage);
            viewHolder.thumbImage.setOnClickListener(new ItemClickListener(this, position));
        }

        /**
         * The second parameter is the view type, although it is named position; every row uses the
         * same layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = inflater.inflate(R.layout.listitem_cakeimg, parent, false);
            return new ViewHolder(this, view);
        }

        /**
         * Holds the thumbnail image and its loading animation, found once when the row is
         * inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public LottieAnimationView loadingView;

            public ViewHolder(CategoryAdapter adapter, View itemView) {
                super(itemView);
                this.thumbImage = itemView.findViewById(R.id.img);
                this.loadingView = itemView.findViewById(R.id.lottie);
            }
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float sf = detector.getScaleFactor();
            sf = Math.max(0.1f, Math.min(sf, 0.5f));
            scaleMatrix.setScale(sf, sf);
            System.out.println("sf" + sf);
            return true;
        }
    }

    /**
     * Fits b inside the given box while keeping its aspect ratio, using the smaller of the two
     * scale factors; the result may be scaled up as well as down. For example, 2000x1000 into
     * 1080x1920 gives 0.54 and 1.92, so 0.54 is used and the result is 1080x540. The int casts
     * truncate fractions. Any exception, including a null b, returns b unchanged.
     */
    public Bitmap scaleBitmap(Bitmap b, int scaleToWidth, int scaleToHeight) {
        try {
            int width = b.getWidth();
            int height = b.getHeight();
            float newWidth = scaleToWidth;
            float newHeight = scaleToHeight;
            if (height != scaleToHeight || width != scaleToWidth) {
                // keep the aspect ratio, using the smaller of the two scale factors
                float ratio = newWidth / width;
                float heightRatio = newHeight / height;
                if (!(ratio < heightRatio)) {
                    ratio = heightRatio;
                }
                newHeight = height * ratio;
                newWidth = width * ratio;
            }
            b = Bitmap.createScaledBitmap(b, (int) newWidth, (int) newHeight, true);

        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Opens a gallery picker for any image type, pointed at the public Pictures directory, under
     * request 20; onActivityResult handles the result.
     */
    public void pickImageFromGallery() {
        Intent pickIntent = new Intent("android.intent.action.PICK");
        File picsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Uri picUri = Uri.parse(picsDirectory.getPath());
        pickIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(pickIntent, 20);
    }

    /**
     * Writes b as PNG to a fixed name chosen by categoryType: 1 gives temp_101.png, 2 gives
     * temp_102.png and anything else gives temp_100.png. A later save with the same type
     * overwrites the file. A null or recycled b writes nothing and returns the previous tempFile,
     * which may be null. A failed write is toasted and returns null.
     */
    public File saveTempImage(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            String directory = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
            String folder = directory + "/Temp";
            final File imageFileFolder = new File(folder);
            // mkdirs creates the app folder and its Temp subfolder together when either one is
            // missing.
            if (!imageFileFolder.exists()) {
                imageFileFolder.mkdirs();
            }
            if (categoryType == 1) {
                this.tempFile = new File(imageFileFolder, String.format("%s_%d.png", "temp", 101));
            } else if (categoryType == 2) {
                this.tempFile = new File(imageFileFolder, String.format("%s_%d.png", "temp", 102));
            } else {
                this.tempFile = new File(imageFileFolder, String.format("%s_%d.png", "temp", 100));
            }

            System.out.println("~~~~~~~~~~ imageFile " + this.tempFile);
            // An existing file is deleted and created again empty before the write; if the delete
            // fails, FileOutputStream below still truncates the old file.
            if (this.tempFile.exists() && this.tempFile.delete()) {
                try {
                    this.tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The write runs in try-with-resources, so the stream is closed even if compress
            // throws. PNG is lossless, so the quality value of 100 has no effect on the output.
            try (FileOutputStream fos = new FileOutputStream(this.tempFile)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e2) {
                Toast.makeText(this, R.string.save_error_toast, Toast.LENGTH_SHORT).show();
                return null;
            }
            // Adds the saved file to the MediaStore image table by its absolute path in the
            // "_data" column, with title "temp" and a PNG MIME type.
            ContentValues values = new ContentValues(3);
            values.put("title", "temp");
            values.put("mime_type", "image/png");
            values.put("_data", this.tempFile.getAbsolutePath());
            this.pictureUri = Uri.fromFile(this.tempFile.getAbsoluteFile());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("~~~~~~~~~ imageFile" + this.tempFile);
        }

        return this.tempFile;
    }

}
