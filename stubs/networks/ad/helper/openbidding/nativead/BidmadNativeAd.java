package ad.helper.openbidding.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.adop.sdk.BMAdInfo;
import com.adop.sdk.nativead.NativeListener;

import standin.StandIn;

/**
 * Stand-in for the ADOP BidMad SDK's native ad: a load inflates the given layout, fills its title
 * and description with plain texts and its main image with a solid colour, and reports clicks on
 * the call-to-action view.
 */
public class BidmadNativeAd {
    private final Context context;
    private NativeListener listener;
    private int layoutId;
    private int mainImageId;
    private int descId;
    private int titleId;
    private int ctaId;
    private View layout;

    public BidmadNativeAd(Context context, String unitId) {
        this.context = context;
    }

    public void setViewForInteraction(int layoutId, int mainImageId, int iconId, int descId, int titleId, int ctaId) {
        this.layoutId = layoutId;
        this.mainImageId = mainImageId;
        this.descId = descId;
        this.titleId = titleId;
        this.ctaId = ctaId;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds and fills fixed texts and a solid colour, where the real SDK loads an ad's
     * content and can call onLoadFailAd.
     */
    public void load() {
        StandIn.post(() -> {
            layout = LayoutInflater.from(context).inflate(layoutId, null);
            View title = layout.findViewById(titleId);
            View desc = layout.findViewById(descId);
            View image = layout.findViewById(mainImageId);
            View cta = layout.findViewById(ctaId);
            if (title instanceof TextView) ((TextView) title).setText("BidMad native ad");
            if (desc instanceof TextView) ((TextView) desc).setText("Stand-in native ad");
            if (image != null) image.setBackgroundColor(Color.rgb(141, 110, 99));
            if (cta != null) cta.setOnClickListener(v -> listener.onClickAd(new BMAdInfo()));
            listener.onLoadAd(new BMAdInfo());
        });
    }

    public View getNativeLayout() {
        return layout;
    }
}
