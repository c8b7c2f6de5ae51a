/*
 * Reports an impression of a free-pass frame by sending zone, adFrameCode and advrtsPrdtCode in a
 * PUT. It matches the click request except for its endpoint and log names.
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

public class MWRequestFreepassFrameImp extends MWBaseApiRequest implements LorreRaApiRequest {

    public MWRequestFreepassFrameImp(Context context, String zone, String adFrameCode, String advrtsPrdtCode) {
        super(Url.REQUEST_FREEPASS_FRAME_IMP);
        this.context = context;

        this.params = new HashMap<>();
        this.params.put("zone", zone);
        this.params.put("adFrameCode", adFrameCode);
        this.params.put("advrtsPrdtCode", advrtsPrdtCode);

        this.logName = "MWRequestFreepassFrameImp";
    }

    public static void requestWith(Context context, String zone, String adFrameCode, String advrtsPrdtCode) {
        MWRequestFreepassFrameImp mwRequestFreepassFrameImp = new MWRequestFreepassFrameImp(context, zone, adFrameCode, advrtsPrdtCode);
        // Results are only written to the debug log, so the caller of requestWith learns nothing
        // of success or failure.
        mwRequestFreepassFrameImp.execute(new LorreRaApiCallback() {
            @Override
            public void onSuccess(String data) {
                LogPrint.d("[MWReqeustFreepassFrameImp][Data] " + data);
            }

            @Override
            public void onFailure(IOException e) {
                LogPrint.d("[MWReqeustFreepassFrameImp][Error] " + e.getMessage());
            }
        });
    }

    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        // sessionId keeps the base default of an empty string, because the constructor does not
        // set it, so the PUT carries an empty session.
        this.fetch(HttpMethod.PUT);
    }
}
