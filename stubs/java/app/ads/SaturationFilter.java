package app.ads;

import android.graphics.Bitmap;

// SKELETON issue 8
public class SaturationFilter implements ImageFilter {
    public SaturationFilter(float saturation) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
