package com.unity3d.mediation.banner;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK.
 */
public interface LevelPlayBannerAdViewListener {

    void onAdLoaded(LevelPlayAdInfo adInfo);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdClicked(LevelPlayAdInfo adInfo);
}
