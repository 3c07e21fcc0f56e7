package app.ads;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

// Stand-in for the sticker library's flip action: a touch mirrors the sticker left to right in place.
public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onTouch(StickerView view, DrawableSticker sticker, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sticker.matrix.preScale(-1, 1, sticker.drawable.getBounds().exactCenterX(), 0);
        }
    }
}
