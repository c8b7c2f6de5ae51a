package com.lorrera.sdk.api;

import android.content.Context;

import com.lorrera.manager.LogPrint;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;
import com.lorrera.sdk.api.common.MWBaseApiRequest;
import com.lorrera.sdk.api.common.LorreRaApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MWSendErrorLog extends MWBaseApiRequest implements LorreRaApiRequest{

    /**
     * 생성자
     * @param context context
     * @param zone 광고 zone
     * @param exid 광고 ID
     * @param advrtsPrdtCode 광고 코드
     * @param message 에러 메시지
     */
    public MWSendErrorLog(Context context, String zone, String exid, String advrtsPrdtCode, String message) {
        // The open-failure path is appended to the base error-log URL.
        super(Url.REQUEST_SEND_ERROR_LOG + "sdk/openFailed");

        this.context = context;
        this.params = new HashMap<>();
        this.params.put("zone", zone);
        this.params.put("exid", exid);
        this.params.put("advrtsPrdtCode", advrtsPrdtCode);

        JSONObject detail = new JSONObject();
        try {
            detail.put("status", "ERROR");
            detail.put("message", message);
        } catch (JSONException e) {
            LogPrint.w(e.getMessage());
        }
        // The detail object is sent as its JSON text in one parameter; if message is null,
        // Android's JSONObject drops that key, so only the status goes out.
        this.params.put("detail", String.valueOf(detail));

        logName = "MWSendErrorLog";
    }

    /**
     * 오류 로그 전송 요청.
     * @param context Context
     * @param zone 광고 zone
     * @param exid 광고 ID
     * @param advrtsPrdtCode 광고 코드
     * @param message 에러 메시지
     */
    public static void requestWith(Context context, String zone, String exid, String advrtsPrdtCode, String message) {
        MWSendErrorLog request = new MWSendErrorLog(context, zone, exid, advrtsPrdtCode, message);
        // No callback is passed, so the caller gets no delivery result back.
        request.execute(null);
    }


    @Override
    public void execute(LorreRaApiCallback callback) {
        this.callback = callback;
        fetch(MWBaseApiRequest.HttpMethod.POST);
    }
}
