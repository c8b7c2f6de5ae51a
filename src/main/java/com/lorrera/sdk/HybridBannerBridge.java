/*
 * Connects a host WebView to banner ad slots. It enables JavaScript, exposes a Java object as
 * LorreraHybridBannerBridge, and after each page load injects helper scripts and scans for
 * .lorrera-banner elements. Each valid slot gets its own ad request, and the response fills the
 * lorrera_render.js template, which then runs in the page. The page answers through postMessage
 * with JSON typed adLoaded, click, noad or refresh, which lead to impression reporting, opening
 * the landing page, a NAM iframe fallback, or teardown and rediscovery. WebView calls are posted
 * to the main looper, and OnAdListener callbacks fire per slot, not per page.
 */
package com.lorrera.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestSendDspImpression;
import com.lorrera.sdk.api.callbacks.LorreRaApiCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

public class HybridBannerBridge {
  private static final String TAG = "LorreraHybridBanner";
  /**
   * Name under which the Java object is exposed to page scripts; the refresh and relay scripts
   * below hardcode the same window.LorreraHybridBannerBridge name, so changing this means changing
   * them too.
   */
  private static final String JS_BRIDGE_NAME = "LorreraHybridBannerBridge";
  /**
   * Accepts one or more ASCII letters, digits, underscores or hyphens: home_top-1 passes, while an
   * empty value or one containing a space or quote is skipped before any request is made.
   */
  private static final Pattern PLACEMENT_ID_PATTERN = Pattern.compile("^[A-Za-z0-9_-]+$");
  /**
   * Always the application context, taken in the constructor.
   */
  private final Context mContext;
  /**
   * Bound to the main looper; network callbacks and JavaScript-interface calls post through it so
   * WebView methods and listener callbacks run on the main thread, and destroy clears whatever is
   * still queued here.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Kept by reference from setCategory and read on every requestAd, so later changes to the
   * caller's list affect later requests; sent comma-joined as demoDeviceCodes.
   */
  private List<String> categories;

  /**
   * Handled like categories, but sent comma-joined as campaignCodes.
   */
  private List<String> campaignCodes;

  /**
   * Cleared by destroy; every notification checks for null first, so callbacks that arrive after
   * destroy reach nobody.
   */
  @Nullable private OnAdListener listener;

  private final WebView webView;

  /**
   * onAdLoaded and onAdLoadedFail are raised per slot, so a page with several banners can report
   * several of each.
   */
  public interface OnAdListener {
    void onAdLoaded();

    /**
     * reason is an exception message, the text js is null or not found html file, or a "zone : ...
     * zoneType : ..." string built from a noad message.
     */
    void onAdLoadedFail(String reason);

    /**
     * Posted on the main handler after the landing URL has already been handed to
     * Utils.openBrowser.
     */
    @MainThread
    void onAdClicked(@NonNull String landingUrl);
  }

  /**
   * Private so instances come only from attach, which also configures the WebView; the application
   * context is stored so the bridge does not keep the passed Context.
   */
  private HybridBannerBridge(Context context, @NonNull WebView webView) {
    this.mContext = context.getApplicationContext();
    // 전달받은 WebView를 직접 사용
    this.webView = webView;
  }

  /**
   * Creates the bridge and configures the WebView in one step; the Java object is available to
   * pages loaded after this call, so attach should run before the host page loads, with
   * webViewFinishLoad then called on each finished load.
   */
  @MainThread
  @NonNull
  public static HybridBannerBridge attach(@Nonnull Context context, @NonNull WebView webView) {
    HybridBannerBridge bridge = new HybridBannerBridge(context, webView);
    bridge.configureWebView(); // WebView 설정 함수 호출
    return bridge;
  }

  /**
   * Enables JavaScript, which every injected script needs, plus DOM storage, wide viewport,
   * overview mode and script-opened windows for the ad content, then registers a new
   * HybridBannerJsBridge under JS_BRIDGE_NAME.
   */
  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void configureWebView() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setSupportMultipleWindows(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLoadWithOverviewMode(true);

    webView.addJavascriptInterface(new HybridBannerJsBridge(), JS_BRIDGE_NAME);
  }

  // lorrera_render.js 템플릿에 값을 채워 렌더 스크립트를 생성
  @Nullable
  private String buildScript(String placementId, String html) {
    // Stays null if the asset cannot be opened or read; requestAd turns that null into
    // onAdLoadedFail with reason js is null.
    String result = null;
    LogPrint.d("placementId : " + placementId);
    LogPrint.d("html : " + html);
    // Reads the template line by line and appends a newline after each one, so the result always
    // ends in a newline even if the file does not.
    try (InputStream is = mContext.getAssets().open("lorrera_render.js");
        BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {

      StringBuilder jsContent = new StringBuilder();
      String line;
      while ((line = br.readLine()) != null) {
        jsContent.append(line).append('\n');
      }

      // Each placeholder is replaced everywhere it appears, with the value escaped for a
      // JavaScript string; the raw ad response goes in as __HTML__, so a response of it's appears
      // in the script as it\'s.
      result =
          jsContent
              .toString()
              .replace("__PLACEMENT_ID__", escapeJS(placementId))
              .replace("__BRIDGE_NAME__", escapeJS(JS_BRIDGE_NAME))
              .replace("__OS__", escapeJS("ANDROID"))
              .replace("__HTML__", escapeJS(html));
    } catch (Exception e) {
      // Any failure, including a missing asset, is logged and swallowed, leaving result null.
      Log.e(TAG, "JS 로드 실패", e);
    }
    return result;
  }

  // JavaScript 문자열 이스케이프 처리
  private String escapeJS(@Nullable String txt) {
    // Null becomes an empty string so a missing placement id or response still yields a complete
    // script.
    if (txt == null) {
      return "";
    }
    // Backslashes are doubled first, because if this ran later, the backslashes added for quotes
    // would be doubled again. Quotes, backticks, dollar signs and line breaks are escaped so the
    // value fits inside single-quoted, double-quoted or template-literal strings; a line break
    // becomes the two characters backslash and n.
    return txt.replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\"", "\\\"")
        .replace("`", "\\`")
        .replace("$", "\\$")
        .replace("\n", "\\n")
        .replace("\r", "\\r");
  }

  /**
   * Defines window.LorreraBridge.refresh, which sends a refresh message through the Java object
   * and so ends in refreshAd; the existence check keeps a second injection on the same page from
   * replacing it.
   */
  private void injectRefreshScript() {
    String script =
        "(function() {\n"
            + "    if (window.LorreraBridge) {"
            + "        return;"
            + "    }"
            + "    window.LorreraBridge = {"
            + "        refresh: function() {"
            + "            if (window.LorreraHybridBannerBridge && "
            + "window.LorreraHybridBannerBridge.postMessage) {"
            + "                window.LorreraHybridBannerBridge.postMessage("
            + "                    JSON.stringify({"
            + "                        type: \"refresh\""
            + "                    })"
            + "                );"
            + "            }"
            + "        }"
            + "    };"
            + "})();";
    webView.evaluateJavascript(script, null);
  }

  /**
   * Forwards window message events to the Java object as JSON text, letting framed ad content
   * reach postMessage; the __lorreraRelayRegistered flag stops repeated calls from stacking
   * listeners on one page.
   */
  private void injectRelayScript() {

    // An event is dropped only when it comes neither from this window nor from this page's origin;
    // anything else is stringified and relayed, and a relay error only logs a console warning.
    String script =
        "(function() {"
            + "  if (window.__lorreraRelayRegistered) return;"
            + "  window.__lorreraRelayRegistered = true;"
            + "  window.addEventListener('message', function(event) {"
            + "    if (event.source !== window && event.origin !== window.location.origin) return;"
            + "    try {"
            + "      var bridge = window.LorreraHybridBannerBridge;"
            + "      if (bridge && typeof bridge.postMessage === 'function') {"
            + "        bridge.postMessage(JSON.stringify(event.data));"
            + "      }"
            + "    } catch(e) {"
            + "      console.warn('[Lorrera Relay Error]', e);"
            + "    }"
            + "  });"
            + "})();";

    webView.evaluateJavascript(script, null);
  }

  /**
   * Collects each .lorrera-banner element's data-placement-id-android and data-zone-type
   * attributes and requests an ad for every usable placement; it runs on page finish when asked,
   * and again after each refresh teardown.
   */
  private void discoverSlots() {

    String script =
        "(function() {"
            + "            return JSON.stringify("
            + "                Array.from("
            + "                    document.querySelectorAll("
            + "                        '.lorrera-banner'"
            + "                    )"
            + "                ).map(function(el) {"
            + "                    return {"
            + "                        placementId: el.getAttribute(\"data-placement-id-android\"),"
            + "                        zoneType: el.getAttribute(\"data-zone-type\")"
            + "                    };"
            + "                })"
            + "            );"
            + "        })();";

    if (webView == null) return;
    // The callback receives the script's return value JSON-encoded, so the array text arrives as a
    // quoted JSON string.
    webView.evaluateJavascript(
        script,
        o -> {
          String value = o;
          // The string null is what arrives when the script produced no value; nothing is
          // requested and the listener is not told.
          if (value == null || "null".equals(value)) {
              return;
          }

          try {
            // Wrapping the quoted value as member v of an object and reading it back with
            // getString removes one level of JSON quoting, turning the quoted array text into the
            // plain array text parsed next.
            String json = new JSONObject("{\"v\":" + value + "}").getString("v");
            LogPrint.d("json : " + json);
            List<HybridBridgeDTO> bridgeDTOS = new ArrayList<HybridBridgeDTO>();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
              JSONObject obj = array.getJSONObject(i);
              // A missing attribute arrives as JSON null and is kept as a Java null so the loop
              // below skips it; a missing zoneType becomes an empty string and is still sent.
              HybridBridgeDTO bridgeDTO = new HybridBridgeDTO(
                  obj.isNull("placementId") ? null : obj.optString("placementId", ""),
                  obj.optString("zoneType", ""));
              bridgeDTOS.add(bridgeDTO);
            }

            // Requests start in document order, one per slot; an invalid or missing id skips only
            // that slot.
            for (HybridBridgeDTO dto : bridgeDTOS) {
              if (dto.getPlacementId() == null) {
                continue;
              }
              if (!PLACEMENT_ID_PATTERN.matcher(dto.getPlacementId()).matches()) {
                LogPrint.d("잘못된 placementId: " + dto);
                continue;
              }
              requestAd(dto.getPlacementId(), dto.getZoneType());
            }
          } catch (Exception e) {
            // A malformed result stops here before any request is made and is reported once
            // through onAdLoadedFail.
            notifyFail(e.getLocalizedMessage());
          }
        });
  }

  /**
   * Reached from the page's refresh message; tears down every banner on the page, then rediscovers
   * and re-requests all slots, so a refresh sent by one banner reloads all of them.
   */
  private void refreshAd() {
    try {
      // For each banner it calls an element-level __lorreraCleanup hook, then teardown and the
      // __namObserver disconnect in the banner's iframe when present, and finally empties the
      // element; each step has its own try so a failure leaves the next step to run.
      String script =
          "(function() {"
              + "                document.querySelectorAll('.lorrera-banner').forEach(function(el) {"
              + "                   // ✅ iframe 내부의 teardown() 함수 호출 (NAM 광고 정리)\n"
              + "                    try {\n"
              + "                        if (typeof el.__lorreraCleanup === 'function') {\n"
              + "                            console.log('[Teardown] Calling __lorreraCleanup for lorrera ad');\n"
              + "                            el.__lorreraCleanup();\n"
              + "                        }\n"
              + "                    } catch (e) {\n"
              + "                        console.log('[Teardown] __lorreraCleanup error:', e);\n"
              + "                    }\n"
              + "                    \n"
              + "                    // ✅ 2. iframe 내부의 teardown() 함수 호출 (NAM 광고)\n"
              + "                    try {\n"
              + "                        const iframe = el.querySelector('iframe');\n"
              + "                        if (iframe && iframe.contentWindow) {\n"
              + "                            // teardown 함수가 있으면 호출\n"
              + "                            if (typeof iframe.contentWindow.teardown === 'function') {\n"
              + "                                console.log('[Teardown] Calling teardown for NAM ad');\n"
              + "                                iframe.contentWindow.teardown();\n"
              + "                            }\n"
              + "                            // MutationObserver가 window에 저장되어 있으면 disconnect\n"
              + "                            if (iframe.contentWindow.__namObserver) {\n"
              + "                                console.log('[Teardown] Disconnecting NAM observer');\n"
              + "                                iframe.contentWindow.__namObserver.disconnect();\n"
              + "                                iframe.contentWindow.__namObserver = null;\n"
              + "                            }\n"
              + "                        }\n"
              + "                    } catch (e) {\n"
              + "                        console.log('[Teardown] Error during iframe cleanup:', e);\n"
              + "                    }\n"
              + "                    \n"
              + "                    // ✅ 3. DOM 제거\n"
              + "                    el.replaceChildren();"
              + "                });"
              + "            })();";

      // Posted to the main handler because refreshAd is called through the JavaScript interface,
      // whose calls do not arrive on the main thread, and evaluateJavascript must be called there.
      mainHandler.post(
          () ->
              webView.evaluateJavascript(
                  script,
                  new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                      LogPrint.d("onReceiveValue value : ");
                      // Rediscovery waits for the teardown script's callback, so new ads are
                      // injected only into emptied containers.
                      discoverSlots();
                    }
                  }));

    } catch (Exception e) {
      LogPrint.d("refreshAd error : " + e.getLocalizedMessage());
    }
  }

  /**
   * Builds the ad URL for one slot and fetches it; on success the response is rendered through
   * buildScript and onAdLoaded fires once the injection callback returns, while every failure path
   * ends in onAdLoadedFail posted to the main thread.
   */
  private void requestAd(String placementId, String zoneType) {
    try {

      StringBuilder sbCodes = new StringBuilder();
      StringBuilder sbCategory = new StringBuilder();
      // Joins with commas and no trailing comma: A, B, C becomes A,B,C, a single entry stays as
      // is, and a null or empty list gives an empty string that is still sent as an empty
      // parameter.
      if (campaignCodes != null) {
        for (int i = 0; i < campaignCodes.size(); i++) {
          sbCodes.append(i == campaignCodes.size() - 1 ? campaignCodes.get(i) : campaignCodes.get(i) + ",");
        }
      }

      if (categories != null) {
        for (int i = 0; i < categories.size(); i++) {
          sbCategory.append(i == categories.size() - 1 ? categories.get(i) : categories.get(i) + ",");
        }
      }
      // appendQueryParameter encodes each value; zone carries the placement id already checked
      // against PLACEMENT_ID_PATTERN, and adid comes from SpManager under Key.ADID.
      Uri uri =
          Uri.parse(Url.REQUEST_BRIDGE_AD)
              .buildUpon()
              .appendQueryParameter("zone", placementId)
              .appendQueryParameter("zone_type", zoneType)
              .appendQueryParameter("adid", SpManager.getString(mContext, Key.ADID))
              .appendQueryParameter("os_type", "android")
              .appendQueryParameter("demoDeviceCodes",sbCategory.toString())
              .appendQueryParameter("campaignCodes",sbCodes.toString())
              .build();
      MWRequestCustomURL.requestWith(
          mContext,
          uri.toString(),
          "HybridWeb",
          new LorreRaApiCallback() {
            @Override
            public void onSuccess(String s) {
              LogPrint.d("response : ");
              try {
                final String result = s;
                // The script is built on the callback's thread; only the WebView work is posted to
                // the main handler.
                String script = buildScript(placementId, result);
                mainHandler.post(
                    () -> {
                      // Checked inside the posted task so this failure, like the others, is
                      // reported on the main thread.
                      if (script == null) {
                        notifyFail("js is null");
                        return;
                      }
                      webView.evaluateJavascript(
                          script,
                          value -> {
                            LogPrint.d("inject result: " + value);
                            // Raised once the render script has run, whatever value it returned.
                            notifyLoaded();
                          });
                    });
              } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> notifyFail(e.getLocalizedMessage()));
              }
            }

            @Override
            public void onFailure(IOException e) {
              LogPrint.d("request failed: " + e.getLocalizedMessage());
              mainHandler.post(() -> notifyFail(e.getLocalizedMessage()));
            }
          });
    } catch (Exception e) {
      // Covers failures while building the URL or starting the request.
      mainHandler.post(() -> notifyFail(e.getLocalizedMessage()));
    }
  }

  private void notifyLoaded() {
    if (listener != null) {
      listener.onAdLoaded();
    }
  }

  private void notifyFail(String reason) {

    if (listener != null) {
      listener.onAdLoadedFail(reason);
    }
  }

  /**
   * Returns this so the setters can be chained after attach.
   */
  public HybridBannerBridge setOnAdListener(@Nullable OnAdListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * The list is stored as given, not copied.
   */
  public HybridBannerBridge setCategory(List<String> categories) {
    this.categories = categories;
    return this;
  }

  public HybridBannerBridge setCampaignCodes(List<String> campaignCodes) {
    this.campaignCodes = campaignCodes;
    return this;
  }

  /**
   * Meant to run on every finished page load, since the injected window state belongs to the page;
   * both scripts guard against double injection, and needDiscover decides whether slots are
   * scanned and requested right away.
   */
  @MainThread
  public void webViewFinishLoad(boolean needDiscover) {
    injectRefreshScript();
    injectRelayScript();
    if(needDiscover){
      discoverSlots();
    }

  }

  /** 리소스를 해제하고 브릿지를 정리합니다. 호스트 웹뷰는 닫지 않습니다. */
  public void destroy() {
    try {
      if (webView != null) {
        // 자신이 추가한 자바스크립트 인터페이스만 제거합니다.
        webView.removeJavascriptInterface(JS_BRIDGE_NAME);
      }
      // Passing null removes every queued callback and message, so notifications and WebView tasks
      // still pending on mainHandler are dropped.
      mainHandler.removeCallbacksAndMessages(null);
      // Later network or page callbacks then find no listener and notify nobody.
      listener = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The object exposed to page scripts; its methods are not called on the main thread, so every
   * WebView call and listener callback they cause is posted to the main handler or to the WebView.
   */
  final class HybridBannerJsBridge {
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postMessage(String message) {
      try {
        LogPrint.d("bridge message: " + message);
        JSONObject payload = new JSONObject(message);
        switch (payload.optString("type")) {
          case "adLoaded":
            LogPrint.d("adLoaded!!");
            handleImpression(payload);
            break;
          case "click":
            handleClick(payload);
            break;
          case "noad":
            handleNoAd(payload);
            break;
          case "refresh":
            // refresh ignores any detail; the page-wide teardown and rediscovery happen in
            // refreshAd.
            refreshAd();
          default:
            break;
        }
      } catch (Exception e) {
        Log.e(TAG, "bridge parse error", e);
        mainHandler.post(() -> notifyFail(e.getLocalizedMessage()));
      }
    }

    /**
     * Accepts detail either as a nested object or as a string holding JSON, and reports an
     * impression only for the first exlItlInfo entry, passing zone, sortlist and unitId to
     * CommonUtils.sendAdSDKImpression.
     */
    private void handleImpression(JSONObject payload) {
      try {
        LogPrint.d("handleImpression : " + payload);
        JSONObject detail = payload.optJSONObject("detail");
        if (detail == null) {
          String detailStr = payload.optString("detail");
          // A missing detail yields an empty string, and the message is ignored.
          if (detailStr.isEmpty()) return;
          detail = new JSONObject(detailStr);
        }

        String zone = detail.optString("zone");
        JSONArray exlItlInfo = detail.optJSONArray("exlItlInfo");
        if (exlItlInfo != null && exlItlInfo.length() > 0) {
          JSONObject info = exlItlInfo.optJSONObject(0);
          String sortlist = info.optString("sortlist");
          // getString throws when unitId is absent, which lands in the catch below, so no
          // impression is sent and the listener hears nothing.
          String unitId = info.getString("unitId");
          CommonUtils.sendAdSDKImpression(mContext, zone, sortlist, unitId);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Reads landingURL from detail, opens it through Utils.openBrowser with the application
     * context, then tells the listener; an empty or missing URL is ignored.
     */
    private void handleClick(JSONObject payload) {
      try {
        JSONObject detail = payload.optJSONObject("detail");
        if (detail == null) {
          String detailStr = payload.optString("detail");
          if (detailStr.isEmpty()) return;
          detail = new JSONObject(detailStr);
        }

        String landingUrl = detail.optString("landingURL");
        if (landingUrl.isEmpty()) return;

        Utils.openBrowser(mContext, landingUrl, false);

        // Posted so onAdClicked runs on the main thread, as its @MainThread annotation requires.
        mainHandler.post(
                () -> {
                  if (listener != null) {
                    listener.onAdClicked(landingUrl);
                  }
                });
      } catch (Exception e) {
        Log.e(TAG, "click handling error", e);
      }
    }

    /**
     * Handles a slot that got no ad: the slot is cleared first, then either a failure is reported
     * or, when exlItlInfo has entries, a NAM iframe is injected from the first entry and a DSP
     * impression is sent for it.
     */
    private void handleNoAd(JSONObject payload) {
      try {
        LogPrint.d("handleNoAd : " + payload);
        JSONObject detail = payload.optJSONObject("detail");
        if (detail == null) {
          String detailStr = payload.optString("detail");
          if (detailStr.isEmpty()) return;
          detail = new JSONObject(detailStr);
        }
        String zoneType = detail.optString("zone_type");
        String zone = detail.optString("zone");
        String source = detail.optString("source");
        // Clearing happens on every path, including the failures reported below.
        clearAdContent(zone);
        // A no-ad whose source starts with nam_fallback is reported as a failure without injecting
        // another fallback.
        if (source.startsWith("nam_fallback")) {
          mainHandler.post(
              () -> {
                if (listener != null) {
                  listener.onAdLoadedFail("zone : " + zone + " zoneType : " + zoneType);
                }
              });
          return;
        }
        JSONArray array = detail.optJSONArray("exlItlInfo");
        // With no exlItlInfo array the message ends here and the listener is not told.
        if (array == null) return;
        List<ExlItlInfoDTO> list = new ArrayList<>();
        // Each entry must be an object; for any other entry optJSONObject returns null, and the
        // resulting exception ends handling in the catch.
        for (int i = 0; i < array.length(); i++) {
          list.add(new ExlItlInfoDTO(
              array.optJSONObject(i).optString("sortlist"),
              array.optJSONObject(i).optString("unitId"),
              array.optJSONObject(i).optString("exlItlMemo")
          ));
        }

        NoAdDTO noAdDTO = new NoAdDTO(detail.optString("zone"),
                detail.optString("zone_type"),
                detail.optString("width"),
                detail.optString("height"),
                detail.optString("sessionId"),
                detail.optString("advrtsPrdtCode"), list);

        if(!noAdDTO.getExlItlInfo().isEmpty()){
          String appKey = "";
          String placementId = "";
          // unitId is split on underscores into app key and placement id: key_123 gives key and
          // 123, extra parts as in key_123_x are ignored, and a value with no underscore leaves
          // both empty.
          if(!noAdDTO.getExlItlInfo().get(0).getUnitId().isEmpty()){
            String [] ids = noAdDTO.getExlItlInfo().get(0).getUnitId().split("_");
            if(ids.length > 1){
              appKey = ids[0];
              placementId= ids[1];
            }
          }
          injectNamAd(appKey, placementId, noAdDTO);
          // Sent right after the injection is queued, without waiting for the NAM iframe to load.
          sendDspImpression(mContext, noAdDTO.sessionId, noAdDTO.zone, noAdDTO.advrtsPrdtCode, noAdDTO.getExlItlInfo().get(0).sortlist, noAdDTO.getExlItlInfo().get(0).unitId);
        }else{
          mainHandler.post(
                  () -> {
                    if (listener != null) {
                      listener.onAdLoadedFail("zone : " + zone + " zoneType : " + zoneType);
                    }
                  });
        }

      } catch (Exception e) {
        Log.e(TAG, "click handling error", e);
      }
    }

    /**
     * Fills the remove_ad.js template with the escaped zone and runs it on the main thread, with
     * ClearAdCallback receiving the result; a read failure is only logged.
     */
    private void clearAdContent(String placementId){
      String clearAdScript = "";
      try (InputStream is = mContext.getAssets().open("remove_ad.js");
          BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {

        StringBuilder jsContent = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
          jsContent.append(line).append('\n');
        }
        // Unlike buildScript, only __PLACEMENT_ID__ is substituted here.
        clearAdScript = jsContent.toString().replace("__PLACEMENT_ID__", escapeJS(placementId));
      } catch (Exception e) {
        Log.e(TAG, "JS 로드 실패", e);
      }
      String script = clearAdScript;

      // The whole script is logged at error level on every call.
      Log.e(TAG, "Clear AD =======================================================");
      Log.e(TAG,script);
      Log.e(TAG, "================================================================");

      try{

      // Posted because this runs on the JavaScript interface's thread.
      mainHandler.post(
              () ->
                      webView.evaluateJavascript(
                              script,
                              new ClearAdCallback(this)));

      }catch (Exception e) {
        LogPrint.d("clear ad error : " + e.getLocalizedMessage());
      }
    }

    /**
     * Replaces the slot's contents with an iframe whose srcdoc is the nam_ad.html template filled
     * with the no-ad details; the iframe then resizes itself to the ad's height.
     */
    private void injectNamAd(String appKey, String placementId, NoAdDTO noAdDTO) {
      // 1. assets 폴더의 HTML 파일 읽기
      String template = readAssetText("nam_ad.html");

      // A missing template clears the slot again and reports not found html file.
      if (template == null) {
        LogPrint.d("nam_ad.html 파일을 찾을 수 없습니다.");
        clearAdContent(noAdDTO.getZone());
        mainHandler.post(
                () -> notifyFail("not found html file"));
        return;
      }

      // 2. 플레이스홀더 치환
      String html =
          template
              .replace("{{NAM_APP_KEY}}", escapeHtml(appKey))
              .replace("{{PLACEMENT_ID}}", escapeHtml(placementId))
              .replace("{{NAM_PLACEMENT_ID}}", escapeHtml(noAdDTO.getExlItlInfo().get(0).getExlItlMemo()))
              .replace("{{ZONE_ID}}", escapeHtml(noAdDTO.getZone()))
              .replace("{{ZONE_TYPE}}", escapeHtml(noAdDTO.getZone_type()))
              .replace("{{BRIDGE_NAME}}", JS_BRIDGE_NAME)
              .replace("{{PLATFORM}}", "Android")
              .replace("{{IDFA}}", escapeHtml(SpManager.getString(mContext, Key.ADID))) // Android는 GAID를 사용
              .replace("{{AD_WIDTH}}", escapeHtml(noAdDTO.getWidth()))
              .replace("{{AD_HEIGHT}}", escapeHtml(noAdDTO.getHeight()))
              .replace("{{SESSION_ID}}", escapeHtml(noAdDTO.getSessionId()))
              .replace("{{ADVRTS_PRDT_CODE}}", escapeHtml(noAdDTO.getAdvrtsPrdtCode()))
              .replace("{{SORTLIST}}", escapeHtml(noAdDTO.getExlItlInfo().get(0).getSortlist()))
              .replace("{{UNIT_ID}}", escapeHtml(noAdDTO.getExlItlInfo().get(0).getUnitId()));

      // 3. HTML 문자열을 Base64로 인코딩 (가장 안전함)
      String html64 = Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

      // Escaped for the single-quoted JavaScript string below, where it sits inside a
      // double-quoted attribute selector that matches the banner whose data-placement-id-android
      // equals the zone.
      String zoneEsc = escapeJS(noAdDTO.getZone());

      // Base64 with NO_WRAP has no line breaks and no quote or backslash characters, so html64 can
      // sit in the single-quoted atob argument unescaped.
      LogPrint.d("Escaped HTML preview: " + html.substring(0, Math.min(500, html.length())));
      // 4. JS 삽입용 스크립트
      String js =
          " \n(function() {\n"
              + "            const container = document.querySelector('.lorrera-banner[data-placement-id-android=\""
              + zoneEsc
              + "\"]');\n"
              + "            if (!container) {\n"
              + "                console.log('[NAM] Container not found');\n"
              + "                return;\n"
              + "            }\n"
              + "            \n"
              + "            console.log('[NAM] Container found');\n"
              + "            container.innerHTML = '';\n"
              + "            \n"
              + "            const iframe = document.createElement('iframe');\n"
              + "            iframe.style.width = '100%';\n"
              + "            iframe.style.border = 'none';\n"
              + "            iframe.style.overflow = 'hidden';\n"
              + "            iframe.style.display = 'block';\n"
              + "            iframe.style.background = 'transparent';\n"
              + "            iframe.style.height = '0';  // ✅ 초기 높이 0\n"
              + "            \n"
              + "\n"
              + "            try {\n"
              + "\n"
              + "                const decoded = atob('"
              + html64
              + "');\n"
              + "\n"
              + "                iframe.srcdoc = decoded;\n"
              + "\n"
              + "                container.appendChild(iframe);\n"
              + "\n"
              + "                \n"
              + "\n"
              + "                // ✅ iframe 로드 완료 후 높이 조절\n"
              + "\n"
              + "                iframe.addEventListener('load', function() {\n"
              + "\n"
              + "                    let lastHeight = 0;\n"
              + "\n"
              + "                    let stableCount = 0;\n"
              + "\n"
              + "                    let observer = null;\n"
              + "\n"
              + "                    \n"
              + "\n"
              + "                    function adjustHeight() {\n"
              + "\n"
              + "                        try {\n"
              + "\n"
              + "                            const iframeDoc = iframe.contentDocument || iframe.contentWindow?.document;\n"
              + "\n"
              + "                            \n"
              + "\n"
              + "                            // ✅ 내부 광고 iframe 찾기\n"
              + "\n"
              + "                            const adContainer = iframeDoc?.querySelector('#nam-ad-container');\n"
              + "\n"
              + "                            const innerIframe = adContainer?.querySelector('iframe');\n"
              + "\n"
              + "                            \n"
              + "\n"
              + "                            let height = 0;\n"
              + "\n"
              + "                            \n"
              + "\n"
              + "                            if (innerIframe && innerIframe.offsetHeight > 0) {\n"
              + "\n"
              + "                                // 실제 광고 iframe 높이 사용\n"
              + "\n"
              + "                                height = innerIframe.offsetHeight;\n"
              + "\n"
              + "                                console.log('[NAM] Using inner iframe height:', height);\n"
              + "\n"
              + "                            } else if (adContainer) {\n"
              + "\n"
              + "                                // 컨테이너 높이 사용\n"
              + "\n"
              + "                                height = adContainer.scrollHeight;\n"
              + "\n"
              + "                                console.log('[NAM] Using container height:', height);\n"
              + "\n"
              + "                            } else {\n"
              + "\n"
              + "                                // body 높이 사용 (fallback)\n"
              + "\n"
              + "                                const body = iframeDoc?.body;\n"
              + "\n"
              + "                                height = body?.scrollHeight || 0;\n"
              + "\n"
              + "                                console.log('[NAM] Using body height:', height);\n"
              + "\n"
              + "                            }\n"
              + "\n"
              + "                            \n"
              + "\n"
              + "                            if (height > 0 && height !== lastHeight) {\n"
              + "\n"
              + "                                iframe.style.height = height + 'px';\n"
              + "\n"
              + "                                container.style.height = height + 'px';\n"
              + "\n"
              + "                                console.log('[NAM] Iframe height adjusted to:', height);\n"
              + "\n"
              + "                                lastHeight = height;\n"
              + "\n"
              + "                                stableCount = 0;\n"
              + "\n"
              + "                            } else if (height === lastHeight && height > 0) {\n"
              + "\n"
              + "                                stableCount++;\n"
              + "\n"
              + "                                \n"
              + "\n"
              + "                                // ✅ 10회 안정화 후 observer 정리\n"
              + "\n"
              + "                                if (stableCount >= 10 && observer) {\n"
              + "\n"
              + "                                    console.log('[NAM] Height stabilized at', height, '- disconnecting observer');\n"
              + "\n"
              + "                                    observer.disconnect();\n"
              + "\n"
              + "                                    observer = null;"
              + "                                }\n"
              + "                            }\n"
              + "                        } catch (e) {\n"
              + "                           console.log('[NAM] Height adjustment error:', e);\n"
              + "                        }\n"
              + "                    }\n"
              + "                    \n"
              + "                    // 즉시 실행\n"
              + "                    adjustHeight();\n"
              + "                    \n"
              + "                    // 0.5초, 1초, 2초 후에도 다시 체크 (광고 로딩 대기)\n"
              + "                    setTimeout(adjustHeight, 500);\n"
              + "                    setTimeout(adjustHeight, 1000);\n"
              + "                    setTimeout(adjustHeight, 2000);\n"
              + "                    \n"
              + "                    // ✅ MutationObserver로 지속적 감시 (안정화 후 자동 정리)\n"
              + "                    try {\n"
              + "                        const iframeDoc = iframe.contentDocument || iframe.contentWindow?.document;\n"
              + "                        if (iframeDoc?.body) {\n"
              + "                            observer = new MutationObserver(adjustHeight);\n"
              + "                            observer.observe(iframeDoc.body, {\n"
              + "                                childList: true,\n"
              + "                                subtree: true,\n"
              + "                                attributes: true\n"
              + "                            });\n"
              + "                            \n"
              + "                            // ✅ 최대 5초 후 강제 정리\n"
              + "                            setTimeout(function() {\n"
              + "                                if (observer) {\n"
              + "                                    console.log('[NAM] Force disconnecting observer after 5s');\n"
              + "                                    observer.disconnect();\n"
              + "                                    observer = null;\n"
              + "                                }\n"
              + "                            }, 5000);\n"
              + "                        }\n"
              + "                    } catch (e) {\n"
              + "                        console.log('[NAM] MutationObserver setup failed:', e);\n"
              + "                    }\n"
              + "                });\n"
              + "                \n"
              + "                console.log('[NAM] Iframe with srcdoc added');\n"
              + "            } catch (e) {\n"
              + "                console.log('[NAM] Base64 decode error:', e);\n"
              + "            }\n"
              + "        })();";

      // 5. JavaScript 실행
      webView.post(
          new Runnable() {
            // Runs through webView.post, which executes on the main thread; this queue belongs to
            // the WebView, not to mainHandler.
            @Override
            public void run() {
              String script = js;

              webView.evaluateJavascript(
                  script,
                  new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                      LogPrint.d("NAM Ad JS Success: " + result);
                    }
                  });
            }
          });
    }

    /**
     * Replaces the seven listed characters with HTML entities and copies every other character;
     * a<b&c becomes a&lt;b&amp;c.
     */
    private String escapeHtml(String value) {
      StringBuilder sb = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch (c) {
          case '&': sb.append("&amp;"); break;
          case '<': sb.append("&lt;"); break;
          case '>': sb.append("&gt;"); break;
          case '"': sb.append("&quot;"); break;
          case '\'': sb.append("&#39;"); break;
          case '`': sb.append("&#96;"); break;
          case '\\': sb.append("&#92;"); break;
          default: sb.append(c);
        }
      }
      return sb.toString();
    }

    /**
     * Reads the whole asset in 8192-byte chunks and decodes as UTF-8 only at the end, so
     * multi-byte characters split across chunks decode correctly; returns null when the file
     * cannot be opened or read.
     */
    private String readAssetText(String filename) {
      try (InputStream input = mContext.getAssets().open(filename);
          ByteArrayOutputStream output = new ByteArrayOutputStream()) {

        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
          output.write(buffer, 0, bytesRead);
        }
        return new String(output.toByteArray(), StandardCharsets.UTF_8);

      } catch (IOException e) {
        LogPrint.d("asset read error: " + e.getMessage());
        return null;
      }
    }

    /**
     * Passes the values on in a different order from its own parameters: zone, sortlist,
     * advrtsPrdtCode, sessionId, unitId.
     */
    private void sendDspImpression(Context context, String sessionId, String zone, String advrtsPrdtCode, String sortlist, String unitId) {
      LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!  sendDspImpression " + sortlist);
      MWRequestSendDspImpression.requestWith(context, zone, sortlist, advrtsPrdtCode, sessionId, unitId);
    }
    }

  /**
   * One slot found by discoverSlots; placementId is null when the element had no
   * data-placement-id-android attribute.
   */
  public static class HybridBridgeDTO{
    private String placementId;
    private String zoneType;

    public HybridBridgeDTO(String placementId, String zoneType) {
      this.placementId = placementId;
      this.zoneType = zoneType;
    }

    public String getPlacementId() {
      return placementId;
    }

    public String getZoneType(){
      return zoneType;
    }
  }

    /**
     * Detail fields of a noad message, each read with optString so absent fields are empty
     * strings; exlItlInfo holds every entry, though only the first is used.
     */
    public static class NoAdDTO{
      private String zone;
      private String zone_type;
      private String width;
      private String height;
      private String sessionId;
      private String advrtsPrdtCode;
      private List<ExlItlInfoDTO> exlItlInfo;

      public NoAdDTO(String zone, String zone_type, String width, String height,
          String sessionId, String advrtsPrdtCode, List<ExlItlInfoDTO> exlItlInfo) {
        this.zone = zone;
        this.zone_type = zone_type;
        this.width = width;
        this.height = height;
        this.sessionId = sessionId;
        this.advrtsPrdtCode = advrtsPrdtCode;
        this.exlItlInfo = exlItlInfo;
      }

      public String getZone() {
        return zone;
      }

      public String getZone_type() {
        return zone_type;
      }

      public String getWidth() {
        return width;
      }

      public String getHeight() {
        return height;
      }

      public String getSessionId() {
        return sessionId;
      }

      public String getAdvrtsPrdtCode() {
        return advrtsPrdtCode;
      }

      public List<ExlItlInfoDTO> getExlItlInfo() {
        return exlItlInfo;
      }
    }

  /**
   * One exlItlInfo entry: unitId is split into NAM app key and placement id, exlItlMemo fills
   * NAM_PLACEMENT_ID, and sortlist goes to the DSP impression.
   */
  public static class ExlItlInfoDTO{
    private String sortlist;
    private String unitId;
    private String exlItlMemo;

    public ExlItlInfoDTO(String sortlist, String unitId, String exlItlMemo) {
      this.sortlist = sortlist;
      this.unitId = unitId;
      this.exlItlMemo = exlItlMemo;
    }

    public String getSortlist() {
      return sortlist;
    }

    public String getUnitId() {
      return unitId;
    }

    public String getExlItlMemo() {
      return exlItlMemo;
    }
  }
}
