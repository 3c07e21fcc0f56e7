package app.ads;

import android.util.Log;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class Logger {
    public static void warn(String message, Throwable t) {
        Log.w("Ads", message, t);
    }

    public static void error(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
