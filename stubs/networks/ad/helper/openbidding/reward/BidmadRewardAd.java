package ad.helper.openbidding.reward;

import android.app.Activity;

import com.adop.sdk.BMAdInfo;
import com.adop.sdk.reward.RewardListener;

import standin.StandIn;

/**
 * Stand-in for the ADOP BidMad SDK's rewarded ad: it loads, and a show is shown, completes, then
 * is closed.
 */
public class BidmadRewardAd {
    private RewardListener listener;
    private boolean loaded = false;

    public BidmadRewardAd(Activity activity, String unitId) {
    }

    public void setListener(RewardListener listener) {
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
            listener.onCompleteAd(new BMAdInfo());
            listener.onCloseAd(new BMAdInfo());
        });
    }
}
