package app.ads;

import android.content.Context;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdRequestFactory {
    public static AdRequest create(Context context, AdRequest request) {
        return request;
    }
}
