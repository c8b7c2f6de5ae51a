/*
 * Shared base for the API requests. A subclass fills in url, params and logName, and may also set
 * sessionId, headers or rawText; its execute then stores a callback and calls fetch with a method.
 * fetch adds SDK and device fields to params, builds headers if none were set, and enqueues the
 * call through MobonHttpService. The response goes to handleResponse or handleFailure, which log
 * it and notify the stored callback. callback must be assigned before fetch, because it is read
 * only when the response arrives.
 */
package com.lorrera.sdk.api.common;

import android.content.Context;
import android.os.Build;

import com.lorrera.httpmodule.Call;
import com.lorrera.httpmodule.Callback;
import com.lorrera.httpmodule.MobonResponse;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MobonHttpService;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class MWBaseApiRequest {

    public enum HttpMethod {GET, PUT, POST, PUT_JSON, POST_TEXT}

    protected final String url;
    protected Map<String, String> params = null;
    protected Map<String, String> headers = null;

    protected Context context;
    protected LorreRaApiCallback callback;
    protected String logName, sessionId = "", rawText = "";


    public MWBaseApiRequest(String url) {
        this.url = url;
    }

    /**
     * Reads the body once, then splits on isSuccessful. On success the body text goes to
     * onSuccess. Any other status becomes an IOException whose message is the body, so the
     * server's error text reaches onFailure.
     */
    private void handleResponse(MobonResponse response) throws IOException {

        // Kept when the response has no body; for example, a non-success status with no body fails
        // with this text as its message.
        String data = "Error in APIz";

        if (response.body() != null) {
            data = response.body().string();
        }

        if (response.isSuccessful()) {

            LogPrint.w(
                "[Request Success]\n" +
                      "Success in " + logName + "\n"
                    + "Request URL : " + url + "\n"
                    + "Request Params ------------------\n"
                    + (params == null ? "" : params.toString()) + "\n"
                    + "Response Data ------------------\n"
                    + data + "\n"
                    + "--------------------------------"
            );

            if (callback != null) {
                callback.onSuccess(data);
            }
        }
        else {

            IOException exception = new IOException(data);
            this.handleFailure(exception);
        }
    }

    private void handleFailure(IOException e) {
        LogPrint.w(
            "[Request Error]\n"
              + "Fail in " + logName + "\n"
              + "Request URL : " + url + "\n"
              + "Request Params ------------------\n"
              + (params == null ? "" : params.toString()) + "\n"
              + "Error Messages ------------------\n"
              + e.getLocalizedMessage() + "\n"
              + "--------------------------------"
        );

        if (callback != null) {
            callback.onFailure(e);
        }
    }


    protected void fetch(HttpMethod method) {
        LogPrint.w("[Request Send]\n"
                + "Request URL : " + url + "\n"
                + "Request Params : " + params);

        // An IOException thrown while reading the body inside onResponse is caught and takes the
        // same failure path as a transport error.
        Callback httpCallback = new Callback() {
            @Override
            public void onResponse(Call call, MobonResponse response) {
                try {
                    handleResponse(response);
                }
                catch (IOException e) {
                    handleFailure(e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(e);
            }
        };

        // Headers set by a subclass take precedence. Otherwise common headers are built from
        // context and stored, so a second fetch on the same object reuses them.
        if (headers == null) {
            headers = CommonUtils.setAGHeaders(context);
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // These keys are written into params on every fetch and overwrite any subclass value with
        // the same name. They then appear in both the success and the failure logs.
        params.put("mobwithsdk_sdkVer", "1.0.110");
        params.put("mobwithsdk_appVer", CommonUtils.getAppVersion(context));
        params.put("mobwithsdk_osType", "Android");
        params.put("mobwithsdk_osVer", String.valueOf(Build.VERSION.RELEASE));
        params.put("mobwithsdk_androidApi", String.valueOf(Build.VERSION.SDK_INT));

        // GET is the only branch that sends no sessionId. PUT_JSON and POST pass a json body
        // format, and POST_TEXT also sends rawText.
        if (method == HttpMethod.GET) {
            MobonHttpService.get(context, url, params, headers)
                    .enqueue(httpCallback);
        }
        else if (method == HttpMethod.PUT) {
            MobonHttpService.put(context, url, params, sessionId, headers)
                    .enqueue(httpCallback);
        }
        else if (method == HttpMethod.PUT_JSON) {
            MobonHttpService.put(context, url, params, sessionId, "json", headers)
                    .enqueue(httpCallback);
        }
        else if (method == HttpMethod.POST) {
            MobonHttpService.post(context, url, params, "json", sessionId, headers)
                    .enqueue(httpCallback);
        }
        else if (method == HttpMethod.POST_TEXT) {
            MobonHttpService.postText(context, url, params, rawText, sessionId, headers)
                    .enqueue(httpCallback);
        }
    }
}
