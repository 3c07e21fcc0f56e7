package app.ads;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdManagerService {
    public static final AdManagerService instance = new AdManagerService();
    public final AdClient client = new AdClient();
}
