package app.ads;

import android.graphics.drawable.Drawable;

// Stand-in for the sticker library's corner icon: drawn at a corner of the current sticker
// (position 0 top left, 1 top right, 2 bottom left, 3 bottom right); a touch runs its event.
public class StickerIcon {
    public final Drawable drawable;
    public final int position;
    public StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }
}
