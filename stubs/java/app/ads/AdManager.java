package app.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service, which is not rebuilt: no ad is ever loaded or shown. A banner is
 * an empty view that takes no room, a native ad leaves its placeholder empty, and every "show" call closes at once
 * by calling onAdClosed. isNetworkAvailable asks the ConnectivityManager for real.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onAdClosed();
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void loadNativeAd(Activity activity, FrameLayout placeholder, RelativeLayout adText) {
    }

    public View createBannerAd(Activity activity, RelativeLayout adText) {
        View banner = new View(activity);
        banner.setVisibility(View.GONE);
        return banner;
    }

    public void showAdDialog(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void showAd(AdCallback callback) {
        callback.onAdClosed();
    }

    public void showAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
