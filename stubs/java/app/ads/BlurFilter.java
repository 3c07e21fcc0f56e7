package app.ads;

import android.graphics.Bitmap;

// SKELETON issue 8
public class BlurFilter implements ImageFilter {
    public BlurFilter(int radius) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
