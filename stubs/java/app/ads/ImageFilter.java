package app.ads;

import android.graphics.Bitmap;

/** Stand-in for the photo filter library (native code, not served): one filter of a chain. */
public interface ImageFilter {
    /** Returns the filtered picture; the given one is left as it is. */
    Bitmap apply(Bitmap bitmap);
}
