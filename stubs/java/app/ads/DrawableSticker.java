package app.ads;

import android.graphics.drawable.Drawable;

// SKELETON issue 8
public class DrawableSticker {
    public DrawableSticker(Drawable drawable) {
    }
}
