/*
 * Sends blocking GET requests through one shared OkHttpClient. get returns a body as text and
 * throws on failure, while sendRequest only fires a URL and swallows any error. execute blocks the
 * calling thread.
 */
package com.lorrera.VastParser.adsplay.util;

import com.lorrera.manager.LogPrint;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GETs for the VAST client, run on its own thread.
 */
public class HttpGetUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The body of the answer; a status other than 2xx throws.
     */
    public static String get(String url) throws Exception {
        // try-with-resources closes the response, which frees its connection, after the body has
        // been read into a string.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }

    /**
     * Fires a tracking URL; the answer is not read, and a failure is only logged.
     */
    public static void sendRequest(String url) {
        try {
            // The response is closed at once, without reading its body, which releases the
            // connection.
            client.newCall(new Request.Builder().url(url).build()).execute().close();
        } catch (Exception e) {
            LogPrint.d("Vast Tracking fail : " + e);
        }
    }
}
