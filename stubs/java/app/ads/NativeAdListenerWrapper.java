package app.ads;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class NativeAdListenerWrapper {
    public NativeAdListenerWrapper(NativeAdCallback callback) {
    }
}
