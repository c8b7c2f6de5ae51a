package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK.
 */
public interface LevelPlayInitListener {

    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
