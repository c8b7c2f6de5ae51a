/*
 * Robolectric tests that drive the SDK's request layer against a local ad server held by
 * AdServerRule: each test starts a request, waits until the callback has stored a result or the
 * server has recorded the request, then checks the callback's result and the request line the
 * server logged as "METHOD /path {params}".
 */
package com.lorrera.sdk.api;

import org.robolectric.RuntimeEnvironment;

import com.lorrera.AdServerRule;
import com.lorrera.httpmodule.Call;
import com.lorrera.httpmodule.Callback;
import com.lorrera.httpmodule.MobonResponse;
import com.lorrera.manager.MobonHttpService;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    @Rule
    public AdServerRule adServer = new AdServerRule();

    /**
     * Holds whichever the callback receives, a response String or an IOException; null means
     * nothing has arrived yet, and the await conditions poll for that.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private final LorreRaApiCallback callback = new LorreRaApiCallback() {
        @Override
        public void onSuccess(String response) {
            result.set(response);
        }

        @Override
        public void onFailure(IOException e) {
            result.set(e);
        }
    };

    @Test
    public void sortListReachesTheServerAndReturnsItsAnswer() throws Exception {
        adServer.answer("/sortlist/v3/sdk", "unit-1", "{\"code\":\"01\",\"sessionId\":\"s-9\",\"data\":{\"list\":[]}}");

        // execute returns before the answer arrives, so the next line polls until the callback has
        // stored something.
        new MWRequestSortList(RuntimeEnvironment.getApplication(), "unit-1").execute(callback);
        AdServerRule.await(() -> result.get() != null);

        assertEquals("s-9", new JSONObject((String) result.get()).getString("sessionId"));
        // Index 0 is the sort-list call; passing the line as the assertion message prints it when
        // a check fails.
        String request = adServer.requests().get(0);
        assertTrue(request, request.startsWith("GET /sortlist/v3/sdk {"));
        assertTrue(request, request.contains("mediaScriptNo=unit-1") && request.contains("lastRewardAt=0"));
    }

    @Test
    public void aJsonBodyKeepsItsEscapes() throws Exception {
        // The memo holds a quote, a backslash and a slash, which a JSON body may escape; the
        // server must record them decoded as the original text.
        MobonHttpService.put(RuntimeEnvironment.getApplication(), adServer.server.baseUrl() + "/v1/memo",
                Collections.singletonMap("memo", "10\" screen\\stand/arm"), "s-1", "json", null).enqueue(new Callback() {
            // Both callbacks are empty because the check is made on the request the server
            // records, not on the response.
            @Override public void onFailure(Call call, IOException e) { }
            @Override public void onResponse(Call call, MobonResponse response) { }
        });
        adServer.awaitRequest("PUT /v1/memo", "memo=10\" screen\\stand/arm");
    }

    @Test
    public void anUnsuccessfulStatusFailsWithTheBody() throws Exception {
        // No answer is set for unit-2, so the request must fail and the IOException's message must
        // include "no data".
        new MWRequestSortList(RuntimeEnvironment.getApplication(), "unit-2").execute(callback);
        AdServerRule.await(() -> result.get() != null);

        assertTrue(result.get() instanceof IOException);
        assertTrue(((IOException) result.get()).getMessage().contains("no data"));
    }
}
