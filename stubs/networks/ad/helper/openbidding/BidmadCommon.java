package ad.helper.openbidding;

import android.content.Context;

import ad.helper.openbidding.initialize.BidmadInitializeListener;
import standin.StandIn;

/**
 * Stand-in for the ADOP BidMad SDK: initialisation succeeds.
 */
public class BidmadCommon {

    /**
     * Always reports true, while the real SDK can report a failed initialisation.
     */
    public static void initializeSdk(Context context, BidmadInitializeListener listener) {
        StandIn.post(() -> listener.onInitialized(true));
    }
}
