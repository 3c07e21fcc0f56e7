package app.ads;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

// Stand-in for the sticker library's icon action: what a corner icon does to the current sticker.
public interface StickerIconEvent {
    /** Gets each touch (down, moves, up) of a gesture that began on the icon. */
    void onTouch(StickerView view, DrawableSticker sticker, MotionEvent event);
}
