package app.ads;

import android.graphics.Bitmap;

// SKELETON issue 8
public class ContrastFilter implements ImageFilter {
    public ContrastFilter(float contrast) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
