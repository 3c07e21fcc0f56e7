package app.ads;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
