package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

// Stand-in for the photo filter library's colour overlay: a tint of the colour (red, green, blue
// as 0..1) laid over the picture with opacity depth (0..255).
public class ColorMatrixFilter implements ImageFilter {
    private final int color;

    public ColorMatrixFilter(int depth, float red, float green, float blue) {
        color = Color.argb(depth, (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color, PorterDuff.Mode.SRC_ATOP);
        return result;
    }
}
