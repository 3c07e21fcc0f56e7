package app.ads;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/** What the screens share: the text editor's rendered text, the fonts and the colour palette. */
public class ImageHolder {
    private static final ImageHolder instance = new ImageHolder();

    public static int[] colors = {
            0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800};
    public static boolean imageSaved;

    public Bitmap bitmap;

    public static ImageHolder getInstance() {
        return instance;
    }

    /** The font files under assets/fonts. */
    public String[] getFontNames(Context context) {
        try {
            return context.getAssets().list("fonts");
        } catch (IOException e) {
            return new String[0];
        }
    }
}
