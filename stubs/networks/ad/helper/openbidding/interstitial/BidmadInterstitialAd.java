package ad.helper.openbidding.interstitial;

import android.app.Activity;

import com.adop.sdk.BMAdInfo;
import com.adop.sdk.interstitial.InterstitialListener;

import standin.StandIn;

/**
 * Stand-in for the ADOP BidMad SDK's interstitial: it loads, and a show is shown, then closed.
 */
public class BidmadInterstitialAd {
    private InterstitialListener listener;
    private boolean loaded = false;

    public BidmadInterstitialAd(Activity activity, String unitId) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Load always succeeds here; the real SDK can call onLoadFailAd instead.
     */
    public void load() {
        StandIn.post(() -> {
            loaded = true;
            listener.onLoadAd(new BMAdInfo());
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        StandIn.post(() -> {
            listener.onShowAd(new BMAdInfo());
            listener.onCloseAd(new BMAdInfo());
        });
    }
}
