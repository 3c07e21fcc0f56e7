/*
 * Builds a 256-entry lookup per channel once, with the rgb curve fed through that channel's curve,
 * then maps each pixel's red, green and blue through it, keeping alpha.
 */
package app.ads;

import android.graphics.Bitmap;

// Stand-in for the photo filter library's tone curve: levels follow the straight lines between
// the points (in rising x), the rgb curve on every channel, then each channel's own curve if given.
public class CurveFilter implements ImageFilter {
    private final int[][] tables = new int[3][];

    public CurveFilter(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
        int[] all = table(rgb);
        CurvePoint[][] own = {red, green, blue};
        for (int c = 0; c < 3; c++) {
            int[] channel = table(own[c]);
            tables[c] = new int[256];
            for (int i = 0; i < 256; i++) {
                tables[c][i] = channel[all[i]];
            }
        }
    }

    private static int[] table(CurvePoint[] points) {
        int[] table = new int[256];
        for (int i = 0, k = 0; i < 256; i++) {
            if (points == null) {
                table[i] = i;
                continue;
            }
            while (k < points.length - 2 && i > points[k + 1].x) {
                k++;
            }
            CurvePoint a = points[k], b = points[k + 1];
            int y = a.y + (b.y - a.y) * (i - a.x) / Math.max(1, b.x - a.x);
            table[i] = Math.max(0, Math.min(255, y));
        }
        return table;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | tables[0][(p >> 16) & 0xFF] << 16
                    | tables[1][(p >> 8) & 0xFF] << 8 | tables[2][p & 0xFF];
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
