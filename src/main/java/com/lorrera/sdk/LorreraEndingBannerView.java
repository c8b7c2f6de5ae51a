/*
 * Centers a mediated banner and loads it from a sort list for the unit ID. loadAd hands the view
 * to a SortListCallback; MediationCallback later reads the unit ID, context, session and listener
 * from these package-visible fields and stores the chosen adapter in mBannerAdapter.
 */
package com.lorrera.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.lorrera.LorreraSDK;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.manager.MediationManager;
import com.lorrera.sdk.api.MWRequestSortList;
import com.lorrera.sdk.api.common.MWCommonRequestInterface;
import com.lorrera.sdk.callback.iBannerCallback;

import java.util.List;

import javax.annotation.Nonnull;

public class LorreraEndingBannerView extends RelativeLayout implements MWCommonRequestInterface {
    final Context mContext;
    String mUnitId;
    iBannerCallback mIBannerAdCallback;
    String mSessionId;
    MediationManager mediationManager;
    /**
     * Replaced on the main thread whenever MediationCallback shows a non-null adapter's view.
     */
    AdapterObject mBannerAdapter;

    public LorreraEndingBannerView(@Nonnull Context context) {
        super(context);
        mContext = context;
        this.setGravity(Gravity.CENTER);

        LorreraSDK.initSDK(mContext);

    }

    public LorreraEndingBannerView setUnitId(String unitId) {
        mUnitId = unitId;
        return this;
    }

    public LorreraEndingBannerView setCategory(List<String> unitId) {
        return this;
    }
    public LorreraEndingBannerView setListener(@Nonnull iBannerCallback adListener) {
        mIBannerAdCallback = adListener;
        return this;
    }


    /**
     * Each call starts a new request; the listener hears of success or failure only through
     * MediationCallback.
     */
    public void loadAd() {
        new MWRequestSortList(mContext, mUnitId).execute(new SortListCallback(this));
    }



    public void destroy() {
    }

}
