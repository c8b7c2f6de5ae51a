package com.unity3d.ads;

/**
 * Stand-in for the Unity Ads SDK.
 */
public class UnityAdsShowOptions {
}
