/*
 * Sends interstitial data with PUT to an address built by appending the interstitial ID to the
 * base interstitial URL. Zone, format code, style code and product code are sent as parameters,
 * and the session ID is set on the base request. requestWith supplies its own callback that only
 * logs the outcome, so callers receive neither the reply nor errors.
 */
package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.io.IOException;
import java.util.HashMap;

public class MWRequestSendInterstitialData extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestSendInterstitialData(
            Context context,
            String sessionId,
            String interstitialId,
            String zone,
            String formatCode,
            String styleCode,
            String advrtsPrdtCode
    ) {
        // This is plain string concatenation. No separator is added here, so the base URL must
        // already end where the ID belongs, and a null ID appends the text null.
        super(Url.REQUEST_INTERSTITIAL_DATA + interstitialId);
        this.context = context;
        this.sessionId = sessionId;
        params = new HashMap<>();
        params.put("zone", zone);
        params.put("formatCode", formatCode);
        params.put("styleCode", styleCode);
        params.put("advrtsPrdtCode", advrtsPrdtCode);
        logName = "RequestSendInterstitialData";
    }

    public static void requestWith(
            Context context,
            String sessionId,
            String interstitialId,
            String zone,
            String formatCode,
            String styleCode,
            String advrtsPrdtCode
    ) {
        new MWRequestSendInterstitialData(
                context,
                sessionId,
                interstitialId,
                zone,
                formatCode,
                styleCode,
                advrtsPrdtCode
        ).execute(new LorreRaApiCallback() {
            // Success and failure are only logged; nothing is passed back to the code that called
            // requestWith.
            @Override
            public void onSuccess(String jsonText) {
                LogPrint.d("MWRequestSendInterstitialData onSuccess : " + jsonText);
            }

            @Override
            public void onFailure(IOException e) {
                LogPrint.d("MWRequestSendInterstitialData onFailure : " + e.getMessage());
            }
        });
    }

    public void execute(final LorreRaApiCallback callback) {
        this.callback = callback;
        this.fetch(HttpMethod.PUT);
    }
}
