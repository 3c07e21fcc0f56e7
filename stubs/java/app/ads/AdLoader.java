package app.ads;

import android.content.Context;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdLoader {
    public final Context context;
    public final AdClient loaderService;

    public AdLoader(Context context, AdClient loaderService) {
        this.context = context;
        this.loaderService = loaderService;
    }
}
