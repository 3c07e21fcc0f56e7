package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// SKELETON issue 7
public class EraserView extends View {
    public boolean autoEraseMode, eraseMode, zoomMode, repairMode;
    public List<String> undoList = new ArrayList<>();
    public List<String> redoList = new ArrayList<>();
    public Bitmap historyBitmap, baseBitmap, layerBitmap;
    public Paint erasePaint = new Paint();
    public Paint bitmapPaint = new Paint();
    public Canvas drawCanvas;
    public int offset, lastOffset;
    public float pointerX, pointerY, touchX, touchY;

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
    }

    public void setEraseModes(boolean erase, boolean autoErase) {
    }

    public void setMode(int mode) {
    }

    public Bitmap loadBitmap(String path) {
        return null;
    }

    public void prepareCanvas() {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public void setPaintStrokeWidth(int width) {
    }

    public void updatePointer() {
    }

    public void sethresoldSize(int threshold) {
    }

    public void setSmoothness(int smoothness) {
    }
}
