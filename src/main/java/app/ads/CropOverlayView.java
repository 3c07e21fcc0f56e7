package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The freehand cutter's picture: shows the bitmap at its pixel size, and a finger draws an
 * outline over it whose points go to selectedPoints. The outline closes when the finger lifts.
 */
public class CropOverlayView extends View {
    public static List<Point> selectedPoints = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean closed;

    public CropOverlayView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        selectedPoints = new ArrayList<>();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.YELLOW);
    }

    // The outline through selectedPoints, in bitmap pixels.
    static Path outline(boolean close) {
        Path path = new Path();
        for (int i = 0; i < selectedPoints.size(); i++) {
            Point p = selectedPoints.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(outline(closed), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        closed = action == MotionEvent.ACTION_UP;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            selectedPoints.add(new Point((int) event.getX(), (int) event.getY()));
        }
        invalidate();
        return true;
    }
}
