package app.ads;

import android.graphics.drawable.Drawable;

// SKELETON issue 8
public class StickerIcon {
    public Object iconEvent;

    public StickerIcon(Drawable drawable, int position) {
    }
}
