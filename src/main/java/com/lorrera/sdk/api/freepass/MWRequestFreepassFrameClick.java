/*
 * Reports a click on a free-pass frame by sending zone, adFrameCode and advrtsPrdtCode in a PUT.
 * requestWith builds the request and supplies its own callback, so the caller gets no result.
 */
package com.lorrera.sdk.api.freepass;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.io.IOException;
import java.util.HashMap;

public class MWRequestFreepassFrameClick extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestFreepassFrameClick(Context context, String zone, String adFrameCode, String advrtsPrdtCode) {
        super(Url.REQUEST_FREEPASS_FRAME_CLICK);
        this.context = context;

        this.params = new HashMap<>();
        this.params.put("zone", zone);
        this.params.put("adFrameCode", adFrameCode);
        this.params.put("advrtsPrdtCode", advrtsPrdtCode);

        this.logName = "MWRequestFreepassFrameClick";
    }

    public static void requestWith(Context context, String zone, String adFrameCode, String advrtsPrdtCode) {
        MWRequestFreepassFrameClick mwRequestFreepassFrameClick = new MWRequestFreepassFrameClick(context, zone, adFrameCode, advrtsPrdtCode);
        // The inline callback only writes the response body or the error message to the debug log.
        // Nothing is parsed or passed on, so a failed click report is neither retried nor
        // surfaced.
        mwRequestFreepassFrameClick.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String data) {
                LogPrint.d("[MWReqeustFreepassFrameClick][Data] " + data);
            }

            @Override
            public void onFailure(IOException e) {
                LogPrint.d("[MWReqeustFreepassFrameClick][Error] " + e.getMessage());
            }
        });
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        // The PUT carries the base class's default empty sessionId, because this constructor never
        // assigns one.
        this.fetch(HttpMethod.PUT);
    }
}
