package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and edits it by hand: erase and repair strokes, auto erase of a similar region,
 * and zoom. The edited picture is drawn by drawCanvas into its own bitmap; layerBitmap is the state
 * a history step lays into it after prepareCanvas has cleared it.
 */
public class EraserView extends View {
    public boolean autoEraseMode, eraseMode, zoomMode, repairMode;
    public List<String> undoList = new ArrayList<>();
    public List<String> redoList = new ArrayList<>();
    public Bitmap historyBitmap, baseBitmap, layerBitmap;
    public Paint erasePaint = new Paint();
    public Paint bitmapPaint = new Paint();
    public Canvas drawCanvas;
    public int offset = 100, lastOffset = 100;
    public float pointerX, pointerY, touchX, touchY;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // The pointer in bitmap pixels, the last stroke point, and the zoom gesture's focus and span.
    private final float[] point = new float[2];
    private float lastX, lastY, focusX, focusY, span;
    private int mode, threshold = 20, smoothness = 17;
    private boolean stroke, autoErase;

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(38);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3);
        pointerPaint.setColor(Color.RED);
        // An undecodable picture leaves the view empty: its screen finishes.
        if (bitmap == null) {
            return;
        }
        baseBitmap = bitmap;
        historyBitmap = bitmap;
        this.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(this.bitmap);
        prepareCanvas();
        drawCanvas.drawBitmap(layerBitmap, 0, 0, bitmapPaint);
        saveState();
    }

    /** Strokes (erase or repair) or taps (auto erase) edit the picture; with neither nothing does. */
    public void setEraseModes(boolean erase, boolean autoErase) {
        stroke = erase;
        this.autoErase = autoErase;
    }

    /** 0 erase, 1 repair, 2 auto erase. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Clears the edited picture and takes historyBitmap as the layer to draw into it. */
    public void prepareCanvas() {
        bitmap.eraseColor(Color.TRANSPARENT);
        layerBitmap = historyBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPaintStrokeWidth(int width) {
        erasePaint.setStrokeWidth(width);
    }

    /** Maps the pointer from view coordinates to bitmap pixels through the zoom. */
    public void updatePointer() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        point[0] = pointerX;
        point[1] = pointerY;
        inverse.mapPoints(point);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap != null) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2, (h - bitmap.getHeight()) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (!zoomMode) {
            canvas.drawCircle(point[0], point[1], erasePaint.getStrokeWidth() / 2, pointerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (zoomMode) {
            zoom(event, action);
        } else {
            touchX = event.getX();
            touchY = event.getY();
            pointerX = touchX;
            pointerY = touchY - offset;
            updatePointer();
            if (stroke) {
                stroke(action);
            } else if (autoErase && action == MotionEvent.ACTION_UP) {
                if (autoErase((int) point[0], (int) point[1])) {
                    saveState();
                }
            }
        }
        invalidate();
        return true;
    }

    // A stroke goes through the midpoints of points at least `smoothness` pixels apart. Undo clears
    // the xfermode, so each stroke sets its own: CLEAR erases, SRC from the original repairs.
    private void stroke(int action) {
        float x = point[0], y = point[1];
        if (action == MotionEvent.ACTION_DOWN) {
            erasePaint.setXfermode(new PorterDuffXfermode(mode == 1 ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
            erasePaint.setShader(mode == 1 ? new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        } else if (action == MotionEvent.ACTION_MOVE && Math.hypot(x - lastX, y - lastY) >= smoothness) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        } else if (action == MotionEvent.ACTION_UP) {
            path.lineTo(x, y);
        }
        drawCanvas.drawPath(path, erasePaint);
        if (action == MotionEvent.ACTION_UP) {
            saveState();
        }
    }

    // Clears the pixels connected to (x, y) whose channels all lie within threshold of its colour;
    // false for a point outside the picture, where nothing is erased.
    private boolean autoErase(int x, int y) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return false;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = y * w + x;
        seen[y * w + x] = true;
        while (n > 0) {
            int i = stack[--n];
            pixels[i] = Color.TRANSPARENT;
            int[] next = {i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < pixels.length && !seen[j] && similar(pixels[j], seed)) {
                    seen[j] = true;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    private boolean similar(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF)) > threshold) {
                return false;
            }
        }
        return true;
    }

    // One finger drags; more fingers also scale by the change of their spread around the focus.
    private void zoom(MotionEvent event, int action) {
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0, y = 0, spread = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                spread += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - focusX, y - focusY);
            if (count > 1) {
                matrix.postScale(spread / span, spread / span, x, y);
            }
        }
        focusX = x;
        focusY = y;
        span = spread;
    }

    // Saves the edited picture as a PNG in the cache folder: a new state to undo to.
    private void saveState() {
        try {
            File file = File.createTempFile("eraser", ".png", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            undoList.add(file.getPath());
            redoList.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
