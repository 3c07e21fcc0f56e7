package app.ads;

import android.os.RemoteException;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdClient {
    /** Asks for an ad; none is ever delivered. */
    public void loadAd(AdRequest request) throws RemoteException {
    }
}
