package app.ads;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

// Stand-in for the sticker library's delete action: a touch removes the sticker.
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onTouch(StickerView view, DrawableSticker sticker, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view.remove(sticker);
        }
    }
}
