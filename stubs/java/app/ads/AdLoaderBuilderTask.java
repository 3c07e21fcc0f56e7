package app.ads;

import android.content.Context;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdLoaderBuilderTask {
    private final AdClient client;

    public AdLoaderBuilderTask(AdClient client, Context context, String adUnitId, AdapterCreator creator) {
        this.client = client;
    }

    public AdLoaderBuilder execute(Context context, boolean remote) {
        return new AdLoaderBuilder(client);
    }
}
