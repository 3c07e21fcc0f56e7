/*
 * Shows the image named by the "crop_image" extra in a container sized to that bitmap, with a
 * CropOverlayView on top where the user traces the cut. Tapping done checks how many points the
 * overlay has recorded. No points, or up to ten, rejects the crop; more than ten shows a progress
 * dialog and posts a SaveImageTask half a second later. Reset swaps in a fresh overlay over the
 * same source bitmap. On destroy the bitmaps are recycled, the ad receiver is unregistered and the
 * whole cache directory is deleted.
 */
package com.norronix.superherophotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norronix.superherophotosuit.R;

import java.io.File;
import java.util.List;

import app.ads.CropOverlayView;
import app.ads.AdManager;
import app.ads.SaveImageTask;
import app.ads.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CropView extends BaseActivity {

    
    public RelativeLayout cropContainer,rootLayout,closeLayout;
    /**
     * sourceBitmap is decoded once in onCreate and reused by every resetCrop, so it must stay
     * unrecycled until onDestroy. cachedBitmap is only released here in onDestroy.
     */
    public Bitmap sourceBitmap,cachedBitmap;
    public String cropImagePath;
    public CropOverlayView cropOverlay;
    public LinearLayout resetLayout, doneLayout;
    /**
     * Read from the "Cat_no" extra in onCreate.
     */
    public int catNo;
    public ProgressDialog progressDialog;
    public int cropHeight;
    public int screenWidth;
    public ImageButton drawButton,closeButton;
    public ImageView ourImage;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so every delayed task posted through it runs on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * Listens for the local "AdLoadedNotification_share" broadcast. It reads the "adLoaded" flag
     * and logs a line, and takes no other action in either case.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            boolean b = extra.getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (b) {
                // nothing to do once the ad has loaded
            }
        }
    };



    @Override
    public void onDestroy() {

        System.runFinalization();
        // The bitmaps are recycled before super.onDestroy so their pixel memory is released as the
        // screen goes away. Each field is nulled afterwards so no later code can draw a recycled
        // bitmap.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(adReceiver);

        try {
            // Deletes every file and folder under the app cache directory, and the directory
            // itself. Any exception is swallowed so the rest of teardown still runs.
            CropView.deleteRecursive(this.getCacheDir());
        } catch (Exception e) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();


    }

    /**
     * Deletes depth-first: children go before their directory. The first child that fails stops
     * the walk and returns false, which leaves the remaining entries in place. A plain file is
     * deleted directly. Null, or a path that is neither a file nor a directory (for example a
     * missing one), returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * Replaces the default back behaviour with a confirmation sheet, and super.onBackPressed is
     * never called. "No" only dismisses the sheet; "yes" finishes the activity and then dismisses
     * the sheet.
     */
    public void onBackPressed() {


        final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
        dialog.setContentView(R.layout.unsaved_work);
        dialog.setCancelable(true);
        View no = dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        View yes = dialog.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CropView.this.finish();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_view);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        RelativeLayout adtext = findViewById(R.id.adtext);
        View bannerAd = AdManager.getInstance().createBannerAd(this,adtext);
        bannerContainer.addView(bannerAd);

        // Registration happens only when isAppInBackground returns false, which means no other
        // package's task is on top.
        if (!isAppInBackground(getApplicationContext())) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(adReceiver,
                    new IntentFilter("AdLoadedNotification_share"));
        }


        // The caller must supply the extras bundle with "Cat_no" and "crop_image". The path must
        // name a decodable image, because decodeFile returns null otherwise and the sizing below
        // reads the bitmap's dimensions.
        Bundle extras = getIntent().getExtras();
        catNo = extras.getInt("Cat_no");
        cropImagePath = extras.getString("crop_image");

        sourceBitmap = BitmapFactory.decodeFile(cropImagePath);

        cropContainer = findViewById(R.id.crop_it);
        resetLayout =  findViewById(R.id.reset);
        doneLayout =  findViewById(R.id.done);
        closeLayout = findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        ourImage = findViewById(R.id.our_image);

        rootLayout = findViewById(R.id.rootRelative);

        // rootLayout stays hidden until done is tapped.
        rootLayout.setVisibility(View.INVISIBLE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // This is the screen height minus 50 dp converted to pixels. For example, 1920 px at
        // density 3.0 gives 1920 - 150 = 1770.
        cropHeight = (int) (displayMetrics.heightPixels - 50 * getResources().getDisplayMetrics().density);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer
                .getLayoutParams();

        // The container takes the bitmap's own pixel size rather than the screen size, so the
        // overlay added next covers exactly the bitmap's dimensions.
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(params);
        cropOverlay = new CropOverlayView(this, sourceBitmap);
        cropContainer.addView(cropOverlay);

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetCrop();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }

                }, 200);

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                closeLayout.setVisibility(View.INVISIBLE);

            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rootLayout.setVisibility(View.VISIBLE);
                // The count is read through the class because selectedPoints is static on
                // CropOverlayView. For example, 0 points shows a toast only, 7 points shows a
                // toast and resets the overlay, and 11 points starts the save.
                int count = CropOverlayView.selectedPoints.size();
                if (count == 0) {
                    Toast.makeText(CropView.this, "Please crop it", Toast.LENGTH_SHORT).show();
                }
                else if(count <=10) {
                    Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
                    resetCrop();
                } else {
                    progressDialog = ProgressDialog.show(CropView.this, "Please Wait", "Image is processing");
                    // SaveImageTask runs on the main-thread handler, so the 500 ms delay gives the
                    // progress dialog a chance to be drawn before the task starts.
                    handler.postDelayed(new SaveImageTask(CropView.this), 500);

                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }

                }, 500);

            }
        });

        // Runs right after setup, so the overlay built above with the activity context is replaced
        // by one built with the application context.
        resetCrop();

        drawButton = findViewById(R.id.draw_on_image);


        drawButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "Draw on Image ", Toast.LENGTH_SHORT).show();

            }
        });

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // This only logs memory figures. availMem / 1048576 is integer division done before
        // widening to double. For example, 1,600,000,000 bytes logs as 1525.0 rather than 1525.87;
        // 1.5 GB free of 4 GB logs 37.5 percent.
        double availableMegs = mi.availMem / 1048576L;
        System.out.println("############# availableMegs Crop " +availableMegs);

        double percentAvail =(mi.availMem / (double)mi.totalMem) * 100.0;
        System.out.println("############# percentAvail Crop " +percentAvail);
    }

    /**
     * Drops the current overlay together with every child of the container and clears the preview
     * image. It then resizes the container to sourceBitmap and builds a new overlay over it, so
     * the bitmap must still be valid when this is called.
     */
    public void resetCrop() {
        cropContainer.removeAllViews();
        ourImage.setImageBitmap(null);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer
                .getLayoutParams();

        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(params);
        cropOverlay = new CropOverlayView(getApplicationContext(), sourceBitmap);
        cropContainer.addView(cropOverlay);


    }


    // True when the top running task belongs to another package
    public boolean isAppInBackground(Context context) {
        // Looks only at the single most recent task. An empty task list counts as foreground, so
        // the method returns false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> services = activityManager
                .getRunningTasks(1);
        return !services.isEmpty() && !services.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }
}
