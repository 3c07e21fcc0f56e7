package app.ads;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

// Stand-in for the sticker library's picture sticker: a drawable placed on the view by its matrix.
public class DrawableSticker {
    public final Drawable drawable;
    public final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** Where it lies on the view. */
    public RectF bounds() {
        RectF bounds = new RectF(drawable.getBounds());
        matrix.mapRect(bounds);
        return bounds;
    }
}
