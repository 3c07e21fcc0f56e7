package app.ads;

import android.os.RemoteException;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdLoaderBuilder {
    private final AdClient client;

    public AdLoaderBuilder(AdClient client) {
        this.client = client;
    }

    public void setUnifiedNativeAdListener(NativeAdListenerWrapper listener) throws RemoteException {
    }

    public void setNativeAdOptions(NativeAdOptionsParcel options) throws RemoteException {
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
    }

    public AdClient buildLoader() throws RemoteException {
        return client;
    }
}
