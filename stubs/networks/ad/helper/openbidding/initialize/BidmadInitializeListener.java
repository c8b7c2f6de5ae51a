package ad.helper.openbidding.initialize;

/**
 * Stand-in for the ADOP BidMad SDK.
 */
public interface BidmadInitializeListener {

    void onInitialized(boolean initialized);
}
