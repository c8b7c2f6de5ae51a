package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK.
 */
public class LevelPlayConfiguration {
}
