package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK.
 */
public class AdMetaInfo {
}
