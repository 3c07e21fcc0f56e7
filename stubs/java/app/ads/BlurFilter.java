package app.ads;

import android.graphics.Bitmap;

// Stand-in for the photo filter library's blur: shrinks the picture by the radius and scales it
// back up with filtering, which averages the detail away.
public class BlurFilter implements ImageFilter {
    private final int radius;

    public BlurFilter(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / radius), Math.max(1, h / radius), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
