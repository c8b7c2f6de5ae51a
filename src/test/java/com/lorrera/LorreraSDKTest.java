/*
 * Checks that the SDK's test-mode switch rewrites the static endpoint strings in Url to the dev
 * hosts, and that switching it off brings back the production sort-list host.
 */
package com.lorrera;

import com.lorrera.sdk.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LorreraSDKTest {

    @Test
    public void testModeMovesTheEndpointsToTheDevHostsAndBack() {
        LorreraSDK.getInstance().setTestMode(true);
        assertEquals("https://devsele.adsdk.example/sortlist/v3/sdk", Url.REQUEST_SORTLIST);
        assertEquals("https://devexgw.adsdk.example/v2/dsp/advert", Url.REQUEST_JSON_AD);

        LorreraSDK.getInstance().setTestMode(false);
        assertEquals("https://sele.adsdk.example/sortlist/v3/sdk", Url.REQUEST_SORTLIST);
    }
}
