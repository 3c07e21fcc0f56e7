package app.ads;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class NativeAdOptions {
    public static class Builder {
        public NativeAdSettings settings;

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
