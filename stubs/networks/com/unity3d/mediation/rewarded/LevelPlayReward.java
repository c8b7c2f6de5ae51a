package com.unity3d.mediation.rewarded;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK.
 */
public class LevelPlayReward {
}
