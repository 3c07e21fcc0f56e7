package app.ads;

import android.graphics.Bitmap;

// SKELETON issue 8
public class CurveFilter implements ImageFilter {
    public CurveFilter(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
