package app.ads;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON issue 8
public class VignetteFilter implements ImageFilter {
    public VignetteFilter(Context context, int alpha) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
