package app.ads;

import android.app.Activity;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdListenerCallback {
    public AdListenerCallback(Activity activity) {
    }
}
