// Stand-in for the crop view of the Android-Image-Cropper library (not served): called members only.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. A finger near a corner resizes
 * the frame (held to the aspect ratio when it is fixed), elsewhere inside it moves the frame.
 */
public class CropImageView extends View {
    private static final float MIN = 10;
    private final Paint paint = new Paint();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private int ratioX = 1, ratioY = 1;
    private boolean fixed;
    // What the finger holds: -1 nothing, 0..3 a corner (bit 0 right, bit 1 bottom), 4 the frame.
    private int grab = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        reset();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        ratioX = aspectRatioX;
        ratioY = aspectRatioY;
        reset();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        reset();
    }

    /** Rotates the picture clockwise by the given degrees; the frame starts over. */
    public void rotateImage(int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        reset();
    }

    /** The framed region of the (rotated) picture, in its pixels. */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        Bitmap out = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, -r.left, -r.top, null);
        return out;
    }

    // The whole picture, or the largest centred frame of the ratio when it is fixed.
    private void reset() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixed) {
            float s = Math.min(w / ratioX, h / ratioY);
            w = s * ratioX;
            h = s * ratioY;
        }
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        crop.set(left, top, left + w, top + h);
        invalidate();
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float s = scale();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(crop, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        paint.setStrokeWidth(3 / s);
        canvas.drawRect(crop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        // The pointer in picture pixels.
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float reach = 24 * getResources().getDisplayMetrics().density / s;
            grab = crop.contains(x, y) ? 4 : -1;
            for (int c = 0; c < 4; c++) {
                if (Math.abs(x - ((c & 1) != 0 ? crop.right : crop.left)) < reach
                        && Math.abs(y - ((c & 2) != 0 ? crop.bottom : crop.top)) < reach) {
                    grab = c;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grab == 4) {
            crop.offset(Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right)),
                    Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom)));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grab >= 0) {
            boolean right = (grab & 1) != 0, bottom = (grab & 2) != 0;
            float ax = right ? crop.left : crop.right, ay = bottom ? crop.top : crop.bottom;
            float w = Math.max(MIN, right ? Math.min(x, bitmap.getWidth()) - ax : ax - Math.max(x, 0));
            float h = Math.max(MIN, bottom ? Math.min(y, bitmap.getHeight()) - ay : ay - Math.max(y, 0));
            if (fixed) {
                w = Math.min(w, h * ratioX / ratioY);
                h = w * ratioY / ratioX;
            }
            crop.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return grab >= 0;
    }
}
