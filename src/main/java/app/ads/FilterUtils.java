package app.ads;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Small helpers of the editors: a tool label's colour and an empty filter chain. */
public class FilterUtils {

    /** Colours the label with a colour resource. */
    public static void applyTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        applyTextColor(context, colorRes, textView);
    }

    public static FilterChain createFilter(Context context) {
        return new FilterChain();
    }
}
