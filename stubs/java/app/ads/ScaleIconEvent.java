package app.ads;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

// Stand-in for the sticker library's scale action: dragging the icon scales the sticker about its
// centre by how much farther from (or nearer to) the centre the finger gets.
public class ScaleIconEvent implements StickerIconEvent {
    private float lastDistance;

    @Override
    public void onTouch(StickerView view, DrawableSticker sticker, MotionEvent event) {
        RectF bounds = sticker.bounds();
        float distance = (float) Math.hypot(event.getX() - bounds.centerX(), event.getY() - bounds.centerY());
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = distance / lastDistance;
            sticker.matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
        }
        lastDistance = distance;
    }
}
