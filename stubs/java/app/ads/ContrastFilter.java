package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

// Stand-in for the photo filter library's contrast filter: stretches each channel away from mid grey.
public class ContrastFilter implements ImageFilter {
    private final ColorMatrix matrix;

    public ContrastFilter(float contrast) {
        float shift = 128 * (1 - contrast);
        matrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0});
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return draw(bitmap, matrix);
    }

    /** A new picture: the given one drawn through the colour matrix. */
    static Bitmap draw(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
