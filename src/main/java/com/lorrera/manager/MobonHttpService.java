/*
 * Builds HTTP calls on one shared MobonOkHttpClient, created on first use with 60-second connect,
 * read and write timeouts. get puts query_params into the URL. put and post put them into a JSON
 * body when formatType is "json" and into a form body otherwise. postText puts them into the URL
 * and sends a caller string as a text/plain body. Every request gets a User-Agent when one is
 * stored through SpManager, then fixed version, app-version and os headers, then the caller's
 * headers. Each method returns the Call from newCall without running it, so executing it is up to
 * the caller.
 */
package com.lorrera.manager;

import android.content.Context;

import com.lorrera.httpmodule.Call;
import com.lorrera.httpmodule.FormBody;
import com.lorrera.httpmodule.HttpUrl;
import com.lorrera.httpmodule.MediaType;
import com.lorrera.httpmodule.MobonOkHttpClient;
import com.lorrera.httpmodule.MobonRequest;
import com.lorrera.httpmodule.RequestBody;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.Key;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network call interface
 */
public final class MobonHttpService {
    /**
     * Shared by every method through getInstance; it stays null until the first request is built
     * and is then reused for all later calls.
     */
    private static MobonOkHttpClient client = null;
    /**
     * Media type of the bodies built by the JSON branches of put and post; the form and text paths
     * use their own types.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * create instance of MobonOkHttpClient
     *
     * @return MobonOkHttpClient instance
     */
    private static MobonOkHttpClient getInstance() {
        // Created lazily on the first request, with every timeout set to 60 seconds.
        if (client == null) {
            client = new MobonOkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Get the network call
     *
     * @param context      application context
     * @param url          address for network
     * @param query_params request query parameter
     * @return request call instance
     */
    public static Call get(Context context, final String url, final Map<String, String> query_params) {
        // Passing null headers means the request carries only the User-Agent and the fixed
        // headers.
        return get(context, url, query_params, null);

    }

    /**
     * Get the network call
     *
     * @param context      application context
     * @param url          address for network
     * @param query_params request query parameter
     * @param headers      request headers
     * @return request call instance
     */
    public static Call get(Context context, final String url, final Map<String, String> query_params, final Map<String, String> headers) {
        MobonOkHttpClient mClient = getInstance();

        // If HttpUrl.parse returns null for url, requireNonNull throws NullPointerException here,
        // before any header is built.
        HttpUrl.Builder httpUrlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();
        // Each entry is appended as a query parameter in the map's iteration order; a null map
        // leaves the URL as parsed.
        if (query_params != null) {
            for (Map.Entry<String, String> param : query_params.entrySet()) {
                httpUrlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }

        MobonRequest.Builder mobonRequestBuilder = new MobonRequest.Builder();

        //add user-agent
        String userAgent = SpManager.getString(context, Key.USER_AGENT);
        // User-Agent is sent only when a non-empty value is stored under Key.USER_AGENT.
        if (!userAgent.isEmpty()) {
            mobonRequestBuilder = mobonRequestBuilder.addHeader("User-Agent", userAgent);
        }

        //add basic headers
        mobonRequestBuilder = mobonRequestBuilder.addHeader("Content-Type", "application/json")
                .addHeader("Accept", "*/*")
                .addHeader("mobwithsdk-version", "1.0.110")
                .addHeader("app-version", CommonUtils.getAppVersion(context))
                .addHeader("os", "Android");

        //add headers coming from developers
        if (headers != null) {
            // Caller headers are added after the fixed ones, so they come last in the builder.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                mobonRequestBuilder = mobonRequestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }

        // The URL comes from httpUrlBuilder, so the query parameters added above are part of it;
        // no body is attached.
        MobonRequest request = mobonRequestBuilder.url(httpUrlBuilder.build())
                .build();
        // Uses the Context overload of newCall; the returned Call has not been run.
        return mClient.newCall(context, request);
    }

    /**
     * Put the network call
     *
     * @param context      application context
     * @param url          address for network
     * @param query_params request query parameter
     * @param session_id   session-id header value
     * @return request call instance
     */
    public static Call put(Context context, final String url, final Map<String, String> query_params, final String session_id, final Map<String, String> headers) {

        // Passes an empty formatType, which never equals "json", so this overload always builds a
        // form body.
        return put(context, url, query_params, session_id, "", headers);
    }

    /**
     * Put the network call
     *
     * @param context      application context
     * @param url          address for network
     * @param query_params request query parameter
     * @param session_id   session-id header value
     * @param formatType   formatType
     * @return request call instance
     */
    public static Call put(Context context, final String url, final Map<String, String> query_params, final String session_id, final String formatType, final Map<String, String> headers) {
        MobonOkHttpClient mClient = getInstance();

        // Only the form branch uses this parsed URL; the JSON branch hands the raw url string to
        // the builder.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder();


        // The match is exact and case-sensitive, and a null formatType throws NullPointerException
        // here.
        if (formatType.equals("json")) {

            JSONObject jsonObject = new JSONObject();

            // An exception other than JSONException lands in the outer catch, which stops the
            // loop, so the body holds only the entries converted before it.
            try {
                // Unlike post, null and empty keys or values are not filtered out here.
                if (query_params != null) {
                    for (Map.Entry<String, String> entry : query_params.entrySet()) {

                        // Each value is tried first as a JSON array, then as a JSON object, and is
                        // kept as a plain string only if both parses fail; for example "[1,2]"
                        // becomes an array, {"a":1} an object, and "123" stays the string "123".
                        try {
                            JSONArray arr = new JSONArray(entry.getValue());
                            jsonObject.put(entry.getKey(), arr);

                        } catch (JSONException t) {
                            try {
                                JSONObject obj = new JSONObject(entry.getValue());
                                jsonObject.put(entry.getKey(), obj);

                            } catch (JSONException e) {
                                jsonObject.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the escaped slashes are undone, so "a/b", which org.json writes as "a\/b", is
            // sent as "a/b", and every other escape stays valid JSON.
            String jsonString = jsonObject.toString().replace("\\/", "/");

            // The body is the unescaped JSON text tagged application/json; charset=utf-8.
            RequestBody body = RequestBody.create(JSON, jsonString);

            MobonRequest.Builder mobonRequestBuilder = new MobonRequest.Builder();

            //add user-agent
            String userAgent = SpManager.getString(context, Key.USER_AGENT);
            if (!userAgent.isEmpty()) {
                mobonRequestBuilder = mobonRequestBuilder.addHeader("User-Agent", userAgent);
            }

            // The caller's session_id is sent unchanged as the session-id header, and caller
            // headers follow these fixed ones.
            mobonRequestBuilder = mobonRequestBuilder.addHeader("Content-Type", "application/json")
                    .addHeader("session-id", session_id)
                    .addHeader("mobwithsdk-version", "1.0.110")
                    .addHeader("app-version", CommonUtils.getAppVersion(context))
                    .addHeader("os", "Android")
                    .addHeader("Accept", "application/json");

            //add headers coming from developers
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    mobonRequestBuilder = mobonRequestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }

            // The raw url string is used, so in this branch query_params reach the server only
            // inside the JSON body.
            MobonRequest request = mobonRequestBuilder.url(url)
                    .put(body)
                    .build();
            // Java evaluates assert only when assertions are enabled; otherwise this line has no
            // effect.
            assert request.body() != null;

            // Context overload of newCall, as in get.
            return mClient.newCall(context, request);


        } else {

            // Form branch: every entry becomes a form field in the body, and the URL carries no
            // added query parameters.
            FormBody.Builder formBodybBuilder = new FormBody.Builder();

            // An exception from add stops the loop at that entry and is printed, and the request
            // is still built with the fields added before it.
            try {
                if (query_params != null) {
                    for (Map.Entry<String, String> entry : query_params.entrySet()) {
                        formBodybBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MobonRequest.Builder mobonRequestBuilder = new MobonRequest.Builder();

            //add user-agent
            String userAgent = SpManager.getString(context, Key.USER_AGENT);
            if (!userAgent.isEmpty()) {
                mobonRequestBuilder = mobonRequestBuilder.addHeader("User-Agent", userAgent);
            }

            // Same header set as the JSON branch, followed by the caller's headers.
            mobonRequestBuilder = mobonRequestBuilder.addHeader("Content-Type", "application/json")
                    .addHeader("session-id", session_id)
                    .addHeader("mobwithsdk-version", "1.0.110")
                    .addHeader("app-version", CommonUtils.getAppVersion(context))
                    .addHeader("os", "Android")
                    .addHeader("Accept", "application/json");

            //add headers coming from developers
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    mobonRequestBuilder = mobonRequestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }

            // httpUrlBuilder was built from url alone, so the request goes to that URL with the
            // form body as a PUT.
            return mClient.newCall(context, mobonRequestBuilder.url(httpUrlBuilder.build())
                    .put(formBodybBuilder.build())
                    .build());
        }

    }

    /**
     * Post the network call
     *
     * @param context      application context
     * @param url          address for network
     * @param query_params request query parameter
     * @param formatType   request body formate
     * @param session_id   session-id header value
     * @return request call instance
     */
    public static Call post(Context context, final String url, final Map<String, String> query_params, final String formatType, final String session_id, final Map<String, String> headers) {
        MobonOkHttpClient mClient = getInstance();


        // Same exact match as in put; a null formatType throws NullPointerException.
        if (formatType.equals("json")) {

            JSONObject jsonObject = new JSONObject();

            // As in put, an exception other than JSONException ends the loop and the body keeps
            // only the earlier entries.
            try {
                if (query_params != null) {
                    for (Map.Entry<String, String> entry : query_params.entrySet()) {

                        // Entries whose key or value is null or empty are dropped, so {"a":"",
                        // "b":"x"} yields the body {"b":"x"}; the rest go through the same array,
                        // object, then string fallback as put.
                        if (entry.getKey() != null && entry.getValue() != null &&
                                !entry.getKey().isEmpty() && !entry.getValue().isEmpty()) {
                            try {
                                JSONArray arr = new JSONArray(entry.getValue());
                                jsonObject.put(entry.getKey(), arr);

                            } catch (JSONException t) {
                                try {
                                    JSONObject obj = new JSONObject(entry.getValue());
                                    jsonObject.put(entry.getKey(), obj);

                                } catch (JSONException e) {
                                    jsonObject.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same slash unescaping as in put.
            String jsonString = jsonObject.toString().replace("\\/", "/");

            RequestBody body = RequestBody.create(JSON, jsonString);

            MobonRequest.Builder mobonRequestBuilder = new MobonRequest.Builder();

            //add user-agent
            String userAgent = SpManager.getString(context, Key.USER_AGENT);
            if (!userAgent.isEmpty()) {
                mobonRequestBuilder = mobonRequestBuilder.addHeader("User-Agent", userAgent);
            }

            mobonRequestBuilder = mobonRequestBuilder.addHeader("Content-Type", "application/json")
                    .addHeader("session-id", session_id)
                    .addHeader("mobwithsdk-version", "1.0.110")
                    .addHeader("app-version", CommonUtils.getAppVersion(context))
                    .addHeader("os", "Android")
                    .addHeader("Accept", "application/json");

            //add headers coming from developers
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    mobonRequestBuilder = mobonRequestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }

            // This path and the form path below use newCall without a Context, unlike get and put.
            return mClient.newCall(mobonRequestBuilder
                    .url(url)
                    .post(body)
                    .build());
        } else {

            // Form path: there is no try block here, so an exception from add propagates out of
            // post to the caller.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            if (query_params != null) {
                for (Map.Entry<String, String> entry : query_params.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }

            MobonRequest.Builder mobonRequestBuilder = new MobonRequest.Builder();

            //add user-agent
            String userAgent = SpManager.getString(context, Key.USER_AGENT);
            if (!userAgent.isEmpty()) {
                mobonRequestBuilder = mobonRequestBuilder.addHeader("User-Agent", SpManager.getString(context, Key.USER_AGENT));
            }

            // Only this path sends Content-Type application/x-www-form-urlencoded.
            mobonRequestBuilder = mobonRequestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("session-id", session_id)
                    .addHeader("mobwithsdk-version", "1.0.110")
                    .addHeader("app-version", CommonUtils.getAppVersion(context))
                    .addHeader("os", "Android")
                    .addHeader("Accept", "application/json");

            //add headers coming from developers
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    mobonRequestBuilder = mobonRequestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }

            // As in the JSON path, the raw url string is used, so query_params travel only in the
            // form body.
            return mClient.newCall(mobonRequestBuilder
                    .url(url)
                    .post(formBodyBuilder.build())
                    .build());
        }

    }

    /**
     * Post the network call
     *
     * @param context      application context
     * @param url          address for network
     * @param query_params request query parameter
     * @param body         request body
     * @param session_id   session-id header value
     * @return request call instance
     */
    public static Call postText(Context context, final String url, final Map<String, String> query_params, final String body, final String session_id, final Map<String, String> headers) {
        MobonOkHttpClient mClient = getInstance();

        // Here query_params go into the URL, while body becomes the request body.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder();

        if (query_params != null) {
            for (Map.Entry<String, String> param : query_params.entrySet()) {
                // A null value is sent as an empty string, so the parameter name still appears in
                // the query; a null map adds nothing.
                String value = "";
                if (param.getValue() != null) {
                    value = param.getValue();
                }
                httpUrlBuilder.addQueryParameter(param.getKey(), value);
            }
        }

        HttpUrl httpUrl = httpUrlBuilder.build();

        MediaType mediaType = MediaType.parse("text/plain");

        // A null body is sent as an empty text/plain body.
        String data = "";

        if (body != null) {
            data = body;
        }

        RequestBody requestBody = RequestBody.create(mediaType, data);

        MobonRequest.Builder mobonRequestBuilder = new MobonRequest.Builder();

        //add user-agent
        if (!SpManager.getString(context, Key.USER_AGENT).isEmpty()) {
            mobonRequestBuilder = mobonRequestBuilder.addHeader("User-Agent", SpManager.getString(context, Key.USER_AGENT));
        }

        // Content-Type matches the text/plain body, while Accept still asks for JSON.
        mobonRequestBuilder = mobonRequestBuilder.addHeader("Content-Type", "text/plain")
                .addHeader("session-id", session_id)
                .addHeader("mobwithsdk-version", "1.0.110")
                .addHeader("app-version", CommonUtils.getAppVersion(context))
                .addHeader("os", "Android")
                .addHeader("Accept", "application/json");

        //add headers coming from developers
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                mobonRequestBuilder = mobonRequestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }

        MobonRequest request = mobonRequestBuilder
                .url(httpUrl)
                .post(requestBody)
                .build();

        // Context-free newCall, as in post.
        return mClient.newCall(request);
    }

    /**
     * Chooses the newCall overload by context: the Context overload when one is given, the plain
     * overload when context is null.
     */
    private static Call makeCall(Context context, MobonRequest request) {
        Call call;
        MobonOkHttpClient instance = getInstance();
        if (context != null) {
            call = instance.newCall(context, request);
        } else {
            call = instance.newCall(request);
        }
        return call;
    }
}
