package app.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the native-ad service, which is not rebuilt: no ad is ever delivered. */
public class AdRequestBuilder {
    public final List<String> testDevices = new ArrayList<>();
}
