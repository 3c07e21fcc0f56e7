package app.ads;

import android.graphics.Bitmap;

// SKELETON issue 8
public class ColorMatrixFilter implements ImageFilter {
    public ColorMatrixFilter(int depth, float red, float green, float blue) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
