/*
 * Opens an image from a file path given in the starting Intent, scales it to fit above the tool
 * bars, and hands it to an EraserView added to the root layout. The tool buttons set the view's
 * mode flags and show or hide the matching seek bar panels. Undo and redo move path strings
 * between the view's two history lists and redraw from the reloaded bitmap. The done button takes
 * the edited bitmap from the view, writes it to a PNG and returns its path as the result extra
 * "out_put_eraser", first showing an ad dialog when the pacing timer has finished. onDestroy
 * recycles the bitmaps held here and in the view, then empties the cache directory.
 */
package com.norronix.superherophotosuit.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.superherophotosuit.R;

import java.io.File;
import java.io.FileOutputStream;

import app.ads.AdManager;
import app.ads.BaseActivity;
import app.EraserView;
import app.ads.FilterUtils;
import app.ads.AdPacing;

public class ImageEraser extends BaseActivity {
    public ImageView autoEraserIcon, eraserIcon, repairIcon, zoomIcon, undoIcon, redoIcon;
    public LinearLayout eraserLayout, autoEraserLayout, repairLayout, zoomLayout, undoLayout, redoLayout, backLayout;
    public LinearLayout doneButton;
    public TextView autoEraseText, eraserText, repairText, zoomText, undoText, redoText;
    public LinearLayout brushOffsetLayout, toolbarLayout;
    public RelativeLayout thresholdLayout, smoothnessLayout;
    public SeekBar offsetSeekBar, brushSeekBar, thresholdSeekBar, smoothnessSeekBar;
    public RelativeLayout rootLayout;
    public EraserView eraserView;
    /**
     * Holds the scaled source image first, and the edited result after the done button is pressed;
     * onDestroy recycles whichever one it holds last.
     */
    public Bitmap bitmap;
    public String imageUri;
    /**
     * Read from the starting Intent; only the values 1 and 2 pick an output file name in
     * saveBitmapToTemp.
     */
    public int eraserCatNo;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which for an
     * activity field is the main thread, so posted runnables may touch views.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;

    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_eraser);

        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        RelativeLayout adText = findViewById(R.id.adtext);
        bannerContainer.addView(AdManager.getInstance().createBannerAd(this, adText));

        rootLayout = findViewById(R.id.rootLayout);
        autoEraserIcon = findViewById(R.id.auto_eraser);
        eraserIcon = findViewById(R.id.eraser);
        repairIcon = findViewById(R.id.repair);
        zoomIcon = findViewById(R.id.zoom);
        undoIcon = findViewById(R.id.undo);
        redoIcon = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);
        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        backLayout = findViewById(R.id.llback);
        undoLayout = findViewById(R.id.ll_undo);
        redoLayout = findViewById(R.id.ll_redo);
        autoEraserLayout = findViewById(R.id.ll_autoeraser);
        eraserLayout = findViewById(R.id.ll_eraser);
        repairLayout = findViewById(R.id.ll_repair);
        zoomLayout = findViewById(R.id.ll_zoom);
        brushOffsetLayout = findViewById(R.id.brush_offset_layout);
        thresholdLayout = findViewById(R.id.threshold_layout);
        smoothnessLayout = findViewById(R.id.smoothness_layout);
        brushSeekBar = findViewById(R.id.seek_brush);
        offsetSeekBar = findViewById(R.id.seek_offset);
        thresholdSeekBar = findViewById(R.id.seek_threshold);
        smoothnessSeekBar = findViewById(R.id.seek_smoothness);
        // The tool bar is found as the parent of the undo icon rather than by its own id, so the
        // undo icon must stay a direct child of that LinearLayout or this cast fails.
        toolbarLayout = (LinearLayout) findViewById(R.id.undo).getParent();
        toolbarLayout.setBackgroundResource(R.color.button_default);

        // getExtras() is used directly, so the caller must supply both extras; the image extra is
        // treated as a filesystem path for decodeFile, not as a content URI.
        eraserCatNo = getIntent().getExtras().getInt("eraser_cat_no");
        imageUri = getIntent().getExtras().getString("erase_image_Uri");
        bitmap = BitmapFactory.decodeFile(imageUri);

        if (bitmap == null) {
            finish();
        }
        // The view is built from the screen-sized copy, so every edit, and the saved result, uses
        // the scaled dimensions rather than the original file's.
        bitmap = fitToScreen(bitmap);
        eraserView = new EraserView(this, bitmap);
        rootLayout.addView(eraserView);
        // The view starts with zoomMode as its only true flag, the same flags the zoom button
        // sets, and the option panels are hidden further down to match.
        eraserView.setEraseModes(false, false);
        eraserView.autoEraseMode = false;
        eraserView.eraseMode = false;
        eraserView.zoomMode = true;
        eraserView.repairMode = false;

        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each tool button follows one pattern: its own plain drawable and black text mark it as
        // chosen, while every other button gets its _press drawable and end_color text.
        undoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                undoIcon.setBackgroundResource(R.drawable.ic_undo);
                redoIcon.setBackgroundResource(R.drawable.ic_redo_press);
                autoEraserIcon.setBackgroundResource(R.drawable.ic_auto_eraser_press);
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_crop_press);
                repairIcon.setBackgroundResource(R.drawable.ic_repair_press);
                zoomIcon.setBackgroundResource(R.drawable.ic_zoom_press);
                FilterUtils.setTextColor(ImageEraser.this, R.color.black, undoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, redoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, autoEraseText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, eraserText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, repairText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, zoomText);

                System.out.println("%%%%%% AutoErase_undo.size() "+eraserView.undoList.size());
                // One entry always stays in undoList, so undo stops when a single entry remains;
                // with three entries, a tap moves the third to redoList and redraws from the
                // second.
                if (eraserView.undoList.size() > 1) {
                    String str = eraserView.undoList.remove(eraserView.undoList.size() - 1);
                    System.out.println("%%%%%% AutoErase_undo.size()-1  ==  "+eraserView.undoList.size());
                    eraserView.redoList.add(str);
                    if (eraserView.undoList.size() > 0) {
                        System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  "+(eraserView.undoList.size()-1));
                        // Reloads the bitmap for the entry that is now last, clears the erase
                        // paint's transfer mode, rebuilds the canvas, then draws layerBitmap onto
                        // drawCanvas at full opacity and invalidates so the view repaints.
                        eraserView.historyBitmap = eraserView.loadBitmap(eraserView.undoList.get(eraserView.undoList.size()-1));
                        eraserView.erasePaint.setXfermode(null);
                        eraserView.prepareCanvas();
                        eraserView.bitmapPaint.setAlpha(255);
                        eraserView.drawCanvas.drawBitmap(eraserView.layerBitmap, 0.0f, 0.0f, eraserView.bitmapPaint);
                        eraserView.invalidate();
                    }
                }

                handler.postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 300);
            }
        });

        redoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                redoIcon.setBackgroundResource(R.drawable.ic_redo);
                undoIcon.setBackgroundResource(R.drawable.ic_undo_press);
                autoEraserIcon.setBackgroundResource(R.drawable.ic_auto_eraser_press);
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_crop_press);
                repairIcon.setBackgroundResource(R.drawable.ic_repair_press);
                zoomIcon.setBackgroundResource(R.drawable.ic_zoom_press);
                FilterUtils.setTextColor(ImageEraser.this, R.color.black, redoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, undoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, autoEraseText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, eraserText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, repairText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, zoomText);

                System.out.println("%%%%%% AutoErase_redo.size() "+eraserView.redoList.size());
                // Moves the newest redo entry back onto undoList and redraws from it, since it is
                // now the last undo entry; after the undo example above, one redo brings the third
                // entry back.
                if (eraserView.redoList.size() > 0) {
                    String str = eraserView.redoList.remove(eraserView.redoList.size() - 1);
                    System.out.println("%%%%%% AutoErase_redo.size()-1  ==  "+eraserView.redoList.size());
                    eraserView.undoList.add(str);
                    System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  "+(eraserView.redoList.size()-1));
                    eraserView.historyBitmap = eraserView.loadBitmap(eraserView.undoList.get(eraserView.undoList.size() - 1));
                    eraserView.prepareCanvas();
                    eraserView.bitmapPaint.setAlpha(255);
                    eraserView.drawCanvas.drawBitmap(eraserView.layerBitmap, 0.0f, 0.0f, eraserView.bitmapPaint);
                    eraserView.invalidate();
                }

                handler.postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 300);
            }
        });

        autoEraserLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                autoEraserIcon.setBackgroundResource(R.drawable.ic_auto_eraser);
                undoIcon.setBackgroundResource(R.drawable.ic_undo_press);
                redoIcon.setBackgroundResource(R.drawable.ic_redo_press);
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_crop_press);
                repairIcon.setBackgroundResource(R.drawable.ic_repair_press);
                zoomIcon.setBackgroundResource(R.drawable.ic_zoom_press);
                FilterUtils.setTextColor(ImageEraser.this, R.color.black, autoEraseText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, undoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, redoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, eraserText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, repairText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, zoomText);

                // Exactly one of the four flags is set true, and setMode and setEraseModes pass
                // the same choice to the view in its own encoding; the other tool handlers follow
                // this order too.
                eraserView.autoEraseMode = true;
                eraserView.eraseMode = false;
                eraserView.zoomMode = false;
                eraserView.repairMode = false;
                eraserView.setMode(2);
                eraserView.setEraseModes(false, true);
                // Auto erase shows the threshold and offset panels and hides smoothness.
                thresholdLayout.setVisibility(View.VISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_crop);
                undoIcon.setBackgroundResource(R.drawable.ic_undo_press);
                redoIcon.setBackgroundResource(R.drawable.ic_redo_press);
                autoEraserIcon.setBackgroundResource(R.drawable.ic_auto_eraser_press);
                repairIcon.setBackgroundResource(R.drawable.ic_repair_press);
                zoomIcon.setBackgroundResource(R.drawable.ic_zoom_press);
                FilterUtils.setTextColor(ImageEraser.this, R.color.black, eraserText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, undoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, redoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, autoEraseText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, repairText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, zoomText);

                eraserView.autoEraseMode = false;
                eraserView.eraseMode = true;
                eraserView.zoomMode = false;
                eraserView.repairMode = false;
                eraserView.setMode(0);
                eraserView.setEraseModes(true, false);
                // Manual erase shows offset and smoothness and hides threshold, the reverse of
                // auto erase for those two panels.
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.VISIBLE);
            }
        });

        repairLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                repairIcon.setBackgroundResource(R.drawable.ic_repair);
                undoIcon.setBackgroundResource(R.drawable.ic_undo_press);
                redoIcon.setBackgroundResource(R.drawable.ic_redo_press);
                autoEraserIcon.setBackgroundResource(R.drawable.ic_auto_eraser_press);
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_crop_press);
                zoomIcon.setBackgroundResource(R.drawable.ic_zoom_press);
                FilterUtils.setTextColor(ImageEraser.this, R.color.black, repairText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, undoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, redoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, autoEraseText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, eraserText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, zoomText);

                eraserView.autoEraseMode = false;
                eraserView.eraseMode = false;
                eraserView.zoomMode = false;
                eraserView.repairMode = true;
                // Repair passes the same setEraseModes arguments as the eraser, so setMode and the
                // repairMode flag are what tell the two apart.
                eraserView.setMode(1);
                eraserView.setEraseModes(true, false);
                // Repair shows only the offset panel.
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                zoomIcon.setBackgroundResource(R.drawable.ic_zoom);
                undoIcon.setBackgroundResource(R.drawable.ic_undo_press);
                redoIcon.setBackgroundResource(R.drawable.ic_redo_press);
                autoEraserIcon.setBackgroundResource(R.drawable.ic_auto_eraser_press);
                eraserIcon.setBackgroundResource(R.drawable.ic_eraser_crop_press);
                repairIcon.setBackgroundResource(R.drawable.ic_repair_press);
                FilterUtils.setTextColor(ImageEraser.this, R.color.black, zoomText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, undoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, redoText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, autoEraseText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, eraserText);
                FilterUtils.setTextColor(ImageEraser.this, R.color.end_color, repairText);

                // Zoom changes only the four flags and calls neither setMode nor setEraseModes, so
                // the view keeps whatever values the last tool button gave it.
                eraserView.autoEraseMode = false;
                eraserView.eraseMode = false;
                eraserView.zoomMode = true;
                eraserView.repairMode = false;
                // All three panels are hidden in zoom, the same state as at startup.
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.INVISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The progress dialog is shown first and the work is posted 500 ms later on the
                // main thread, which gives the dialog a chance to draw before compression blocks
                // that thread.
                progressDialog = ProgressDialog.show(ImageEraser.this, "Please Wait", "Image is processing");
                handler.postDelayed(new Runnable() {
                    public void run() {

                        // When the pacing timer has finished, saving waits until the ad dialog
                        // closes and the timer is restarted there; otherwise saving runs at once,
                        // and both branches then run the same save-and-return steps.
                        if (AdPacing.timerFinished) {
                            AdManager.getInstance().showAdDialog(ImageEraser.this, new AdManager.AdCallback() {
                                @Override
                                public void onAdClosed() {
                                    AdPacing.adTimer.start();
                                    bitmap = eraserView.getBitmap();
                                    File saveNewImage = saveBitmapToTemp(bitmap);
                                    // If the save fails, the dialog is dismissed and the screen
                                    // stays open with no result set, so the user can try again.
                                    if (saveNewImage == null) {
                                        progressDialog.dismiss();
                                        return;
                                    }
                                    Intent getEraseImage = getIntent();
                                    getEraseImage.putExtra("out_put_eraser", saveNewImage.toString());
                                    // The starting Intent is returned with its original extras
                                    // plus "out_put_eraser", which holds the saved file path.
                                    setResult(RESULT_OK, getEraseImage);
                                    progressDialog.dismiss();
                                    // Leaves through backDispatcher rather than this class's
                                    // onBackPressed, which would open the unsaved-work prompt
                                    // after the result has already been set.
                                    backDispatcher.onBackPressed();
                                }
                            });
                        } else {
                            bitmap = eraserView.getBitmap();
                            File saveNewImage = saveBitmapToTemp(bitmap);
                            if (saveNewImage == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            Intent getEraseImage = getIntent();
                            getEraseImage.putExtra("out_put_eraser", saveNewImage.toString());
                            setResult(RESULT_OK, getEraseImage);
                            progressDialog.dismiss();
                            backDispatcher.onBackPressed();
                        }
                    }
                }, 500);
            }
        });


        // The panels start hidden to match the zoom mode set on the view above.
        thresholdLayout.setVisibility(View.INVISIBLE);
        brushOffsetLayout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);

        brushSeekBar.setMax(100);
        // setProgress runs before the listener is attached, so it does not reach the view; the
        // view keeps its own starting values until the user moves a slider.
        brushSeekBar.setProgress(30);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width is progress plus 8, so the range is 8 to 108 and never zero; for example,
                // a progress of 30 gives a stroke width of 38.
                eraserView.setPaintStrokeWidth(progress + 8);
            }
        });
        offsetSeekBar.setMax(200);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The pointer is drawn offset units above the last touch, so a touchY of 500 with
                // progress 120 puts pointerY at 380; the middle value of 100 lets it move both
                // ways from the start.
                eraserView.offset = progress;
                eraserView.lastOffset = progress;
                eraserView.pointerX = eraserView.touchX;
                eraserView.pointerY = eraserView.touchY - progress;
                eraserView.updatePointer();
                eraserView.invalidate();
            }
        });
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passed through unchanged, so the view receives values from 0 to 50.
                eraserView.setThreshold(progress);
            }
        });
        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(15);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 2, giving a range of 2 to 42; the starting progress of 15 would map to 17.
                eraserView.setSmoothness(progress + 2);
            }
        });
    }

    // Scales the image to fit the screen area above the tool bars, keeping its aspect ratio
    private Bitmap fitToScreen(Bitmap bitmap) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // The available height leaves 120 dp for the bars, converted to pixels with the display
        // density; a screen 2000 px tall at density 3 leaves 1640 px.
        int height = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 120.0f);
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float newWidth = (float) width;
            float newHeight = (float) height;
            // Only when the size differs from the target are both ratios computed; an image that
            // already matches is still passed through createScaledBitmap at the same size.
            if (bitmapHeight != height || bitmapWidth != width) {
                float scale = newWidth / (float) bitmapWidth;
                float scaleHeight = newHeight / (float) bitmapHeight;
                // The smaller ratio wins so that both sides fit: a 1000x2000 image into 1080x1640
                // gives ratios of 1.08 and 0.82, so it becomes 820x1640, with width left over.
                if (scale < scaleHeight) {
                    scaleHeight = scale;
                }
                newHeight = (float) bitmapHeight * scaleHeight;
                newWidth = (float) bitmapWidth * scaleHeight;
            }
            // The casts truncate, so each side can come out up to one pixel short of the exact
            // product.
            return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        } catch (Exception e) {
            // On any exception the input is returned unscaled, including a null input, which
            // throws on getWidth.
            return bitmap;
        }
    }

    /**
     * Each bitmap is recycled and its field set to null, so later reads see null rather than a
     * recycled bitmap; the history path lists are cleared too.
     */
    public void onDestroy() {
        Runtime.getRuntime().gc();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        rootLayout = findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        eraserView.undoList.clear();
        eraserView.redoList.clear();
        Bitmap oldBitmap = eraserView.historyBitmap;
        if (oldBitmap != null) {
            oldBitmap.recycle();
            eraserView.historyBitmap = null;
        }
        oldBitmap = eraserView.baseBitmap;
        if (oldBitmap != null) {
            oldBitmap.recycle();
            eraserView.baseBitmap = null;
        }
        oldBitmap = eraserView.layerBitmap;
        if (oldBitmap != null) {
            oldBitmap.recycle();
            eraserView.layerBitmap = null;
        }
        try {
            // Errors while deleting the cache are swallowed so that the finalization, garbage
            // collection and super.onDestroy below still run.
            deleteRecursive(getCacheDir());
        } catch (Exception e) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Works depth first, deleting children before their directory; the first failure stops the
     * walk and returns false, leaving later entries in place. A null path, or one that is neither
     * a file nor a directory, returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String file : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, file))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory == null || !fileOrDirectory.isFile()) {
            return false;
        } else {
            return fileOrDirectory.delete();
        }
    }

    /**
     * Replaces the default back action with a cancelable prompt: only the yes button finishes the
     * activity, while no or cancel keeps the screen open and sets no result.
     */
    public void onBackPressed() {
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
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns null when the bitmap is null or recycled. Category 1 writes temp_101.png and
     * category 2 writes temp_102.png, so each save replaces the last file of that category. A
     * failed write also returns null.
     */
    public File saveBitmapToTemp(Bitmap finalBitmap) {
        File file = null;
        if (!(finalBitmap == null || finalBitmap.isRecycled())) {
            // The folder sits in the external storage root and is named after the app_name string;
            // mkdirs creates any missing levels and does nothing if it already exists.
            File myDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Temp");
            myDir.mkdirs();
            if (eraserCatNo == 1) {
                file = new File(myDir, String.format("%s_%d.png", "temp", 101));
            } else if (eraserCatNo == 2) {
                file = new File(myDir, String.format("%s_%d.png", "temp", 102));
            }
            // The stream is closed by try-with-resources even when compress throws, before the
            // toast is shown.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect. A write error is
                // toasted and nothing is registered.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Toast.makeText(this, R.string.save_error_toast, Toast.LENGTH_SHORT).show();
                return null;
            }
            // Registers the written file with the media store under the raw column names for
            // title, MIME type and data path, so media queries can find it; the insert result is
            // not checked.
            ContentValues values = new ContentValues(3);
            values.put("title", "temp");
            values.put("mime_type", "image/png");
            values.put("_data", file.getAbsolutePath());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file;
    }
}
