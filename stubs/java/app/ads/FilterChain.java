package app.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo filter library (native code, not served): a chain of filters that
 * EffectsAndStickers applies one after another.
 */
public class FilterChain {
    public List<ImageFilter> filters = new ArrayList<>();
}
