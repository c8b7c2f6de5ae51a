/*
 * Default methods that any implementing class can call to send impression requests without a
 * callback. Each method hands its arguments to a request class's requestWith. The DSP and passback
 * senders log exId first and reorder their arguments to match requestWith.
 */
package com.lorrera.sdk.api.common;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestSendDspImpression;
import com.lorrera.sdk.api.MWRequestSendPassbackImpression;
import com.lorrera.sdk.api.MWRequestSortListImpression;

public interface MWCommonRequestInterface {

    default void sendSortListImpression(Context context, String zone, String advrtsPrdtCode, String sessionId) {
        MWRequestSortListImpression.requestWith(context, zone, advrtsPrdtCode, sessionId);
    }

    default void sendDspImpression(Context context, String sessionId, String zone, String advrtsPrdtCode, String exId, String unitId) {
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!  sendDspImpression " + exId);
        MWRequestSendDspImpression.requestWith(context, zone, exId, advrtsPrdtCode, sessionId, unitId);
    }

    default void sendPassBackImpression(Context context, String sessionId, String zone, String advrtsPrdtCode, String exId, String unitId) {
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!  sendPassBackImpression " + exId);
        MWRequestSendPassbackImpression.requestWith(context, zone, exId, advrtsPrdtCode, sessionId, unitId);
    }

    /**
     * Uses impId as the URL and falls back to impUrl only when impId is null or empty; if both are
     * null or empty, nothing is sent. For example, impId "" with impUrl "u" sends to "u", while
     * impId "a" sends to "a" whatever impUrl is.
     */
    default void sendImpressionWith(Context context, String impId, String impUrl) {
        String url = impId;

        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!  sendImpressionWith : custom8 : " + impId + " impUrl : " + impUrl);

        if (url == null || url.isEmpty()) {
            if (impUrl != null && !impUrl.isEmpty()) url = impUrl;
            else return;
        }

        LogPrint.d("sendImpressionWith : " + url);

        MWRequestCustomURL.requestWith(context, url, "Custom Impression");
    }
}
