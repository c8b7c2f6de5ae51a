package com.adop.sdk;

/**
 * Stand-in for the ADOP BidMad SDK.
 */
public class BMAdInfo {
}
