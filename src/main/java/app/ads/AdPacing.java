package app.ads;

import android.os.CountDownTimer;

/**
 * Ad pacing shared by the screens. MainActivity creates adTimer; it clears timerFinished while it
 * runs and sets it when timerDuration has passed, and a click shows an ad only when it is set.
 */
public class AdPacing {
    public static boolean timerFinished;
    public static CountDownTimer adTimer;
    public static long timerDuration = 30000L;
}
