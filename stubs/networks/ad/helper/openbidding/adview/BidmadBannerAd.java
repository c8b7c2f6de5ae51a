package ad.helper.openbidding.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.adop.sdk.BMAdInfo;
import com.adop.sdk.adview.AdViewListener;

import standin.StandIn;

/**
 * Stand-in for the ADOP BidMad SDK's banner: a solid 320x50 block that loads and reports clicks.
 */
public class BidmadBannerAd {
    private final View view;
    private AdViewListener listener;

    public BidmadBannerAd(Context context, String unitId) {
        view = StandIn.block(context, Color.rgb(141, 110, 99), 320, 50);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClickAd(new BMAdInfo());
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls onLoadFailAd, unlike the real SDK, whose loads can fail.
     */
    public void onceload() {
        StandIn.post(() -> {
            if (listener != null) listener.onLoadAd(new BMAdInfo());
        });
    }

    public View getView() {
        return view;
    }
}
