package app.ads;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

// Stand-in for the photo filter library's saturation filter: 0 grey, 1 as it is, above 1 stronger colours.
public class SaturationFilter implements ImageFilter {
    private final ColorMatrix matrix = new ColorMatrix();

    public SaturationFilter(float saturation) {
        matrix.setSaturation(saturation);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return ContrastFilter.draw(bitmap, matrix);
    }
}
