/*
 * A radial gradient over a copy: clear to a quarter diagonal from the centre, then ramping to
 * black.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

// Stand-in for the photo filter library's vignette: darkens towards the corners, to black of
// opacity alpha (0..255) there.
public class VignetteFilter implements ImageFilter {
    private final int alpha;

    public VignetteFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float w = result.getWidth(), h = result.getHeight();
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(w / 2, h / 2, (float) Math.hypot(w, h) / 2,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(alpha, 0, 0, 0)},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
        new Canvas(result).drawRect(0, 0, w, h, paint);
        return result;
    }
}
