/*
 * Loads a script-driven interstitial or reward ad into a WebView and reports the outcome to the
 * mediation layer. load() checks the ad type. setUi() then inflates the layout, configures the
 * WebView and loads the URL that getScriptAdUrl() assembles through BannerUrlBuilder. The page
 * reports back on two channels: JSON console messages carry a "result" field that drives the load
 * and impression callbacks, and the lorreraBridge interface carries close requests. Both listeners
 * should be set before load(), because every event checks them for null at the moment it fires.
 * show() starts exposure in the page, and destroy() tears the WebView down and clears mWebview and
 * root.
 */
package com.lorrera.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.R;
import com.lorrera.sdk.Url;
import com.lorrera.sdk.callback.iScriptAdViewCallback;
import com.lorrera.sdk.models.SortListItemModel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiAdapter extends AdapterObject {

    private Context mContext;
    private SortListItemModel itemModel;
    private WebView mWebview;
    /**
     * View-level callback for clicks, impressions, close and open failure; it may stay null, and
     * every use checks it first.
     */
    private iScriptAdViewCallback callback;
    private MediationAdListener mediationAdListener;

    /**
     * Name under which JsBridge is exposed to page script; destroy() removes the interface under
     * this same name, so the two must stay equal.
     */
    private static final String JS_BRIDGE_NAME = "lorreraBridge";
    /**
     * Only "300px*250px" and "320px*100px" change the requested size; any other value gives
     * 320x50.
     */
    private String mediaScriptSize;

    private View root;

    private String zone;

    /**
     * Cleared by every load() and set true only by a "success" console message while a mediation
     * listener is attached; isLoaded() returns it.
     */
    private boolean isAdLoaded = false;

    /**
     * zoneId is kept as zone and becomes the "zone" query parameter; the superclass gets no extra
     * object and false for the native flag.
     */
    public ApiAdapter(Context context, String name, String unitId, String zoneId, String adType, SortListItemModel itemModel, String mediaScriptSize) {
        super(name, unitId, adType, null, false);
        LogPrint.d("zoneId ?: " + zoneId);
        this.zone = zoneId;
        this.mContext = context;
        this.itemModel = itemModel;
        this.mediaScriptSize = mediaScriptSize;
    }

    private void setUi() {
        try {
            // ✅ banner_script_interstitial_layout 인플레이트 후 WebView 로드
            FrameLayout container = new FrameLayout(mContext);
            // With attachToRoot true, inflate returns the container itself, so root is the
            // FrameLayout wrapper, findViewById searches inside it, and getAdView() hands out this
            // wrapper.
            root = LayoutInflater.from(mContext).inflate(R.layout.banner_script_interstitial_layout, container, true);
            mWebview = root.findViewById(R.id.webView);

            // Settings, the bridge and both clients are installed before loadUrl so the page's
            // first script run already finds the bridge and the console hook.
            setupWebView(mWebview);

            // Building the URL can throw, for example when mediaScriptSize is null or itemModel is
            // null; the catch below turns that into a load failure.
            String url = getScriptAdUrl();
            LogPrint.d("scriptAdUrl : " + url);
            mWebview.loadUrl(url);
        } catch (Exception e) {
            // Any failure while building the view or the URL ends the load: the view callback, when
            // one is set, hears onFailOpened, and the mediation moves on.
            if (callback != null) callback.onFailOpened();
            if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad(Key.NOFILL);
        }
    }

    /**
     * WebView 설정
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        // 설정
        WebSettings set = webView.getSettings();
        // JavaScript is required because the page reports its result through console.log and
        // closes through the bridge.
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setSupportZoom(false);
        set.setDisplayZoomControls(false);
        // Overview mode with a wide viewport scales the page so its layout width fits the view.
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 브릿지
        webView.addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);

        // WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps every navigation out of this WebView; on API 21 and later
                // the target URL goes to onAdClicked for the host to open, and on older releases
                // the navigation is blocked with no callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getUrl() != null && callback != null) {
                        callback.onAdClicked(request.getUrl().toString());
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // JS 콘솔/디버그
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String originMsg = consoleMessage.message();
                String msg = originMsg;
                LogPrint.d("console : " + msg);
                try {
                    // Console output doubles as a result channel, and only text framed by braces
                    // is parsed. For example {"result":"success"} marks the ad loaded and reports
                    // an impression, {"result":"fail"} reports NOFILL, and any other result or
                    // malformed JSON only gets logged.
                    if (originMsg.startsWith("{") && msg.endsWith("}")) {
                        JSONObject json = new JSONObject(msg);
                        LogPrint.d("result : " + json.optString("result"));

                        String result = json.optString("result");
                        switch (result) {
                            case "success":
                                if (mediationAdListener != null) {
                                    // isAdLoaded is set only inside this listener check, so
                                    // without a mediation listener isLoaded() stays false even
                                    // though the impression callback still fires.
                                    isAdLoaded = true;
                                    mediationAdListener.onAdLoaded();
                                }
                                if (callback != null) {
                                    callback.onImpression(itemModel);
                                }
                                break;
                            case "fail":
                                if (mediationAdListener != null) {
                                    mediationAdListener.onAdFailedToLoad(Key.NOFILL);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning the default result leaves normal console handling unchanged after the
                // message has been inspected.
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    @Override
    public void setAdListener(MediationAdListener listener) {
        this.mediationAdListener = listener;
    }

    public void setScriptAdViewCallback(iScriptAdViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 스크립트 광고 로드 (전면/리워드 타입만 지원)
     */
    @Override
    public void load(String adType) {
        // The loaded flag is reset before the page is rebuilt, so a reload reads as not loaded
        // until the new page reports success.
        super.load(adType);
        LogPrint.d("?!load : " + adType);

        isAdLoaded = false;
        // This is a substring test, so "INTERSTITIAL_POPUP" or any type containing REWARD passes,
        // while banner types fail at once without creating a WebView.
        if (adType.contains("INTERSTITIAL") || adType.contains("REWARD")) {
            setUi();
        } else {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad("Unsupported video format for this ad type");
            }
        }
    }

    /**
     * Size defaults to 320x50. "300px*250px" sets both sides, and "320px*100px" changes only the
     * height, giving 320x100.
     */
    public String getScriptAdUrl() {
        int width = 320;
        int height = 50;
        switch (mediaScriptSize) {
            case "300px*250px":
                width = 300;
                height = 250;
                break;

            case "320px*100px":
                height = 100;
                break;
        }

        // Empty values are dropped by the builder, so an empty adid simply leaves the adid
        // parameter out of the URL.
        return new BannerUrlBuilder()
                .zone(zone)
                .exId(itemModel.sortlist)
                .adStyle("interstitial")
                .size(width, height)
                .adid(CommonUtils.getAdid(mContext))
                .appId(mContext.getPackageName())
                .appName(CommonUtils.getApplicationName(mContext))
                .appVersion(CommonUtils.getAppVersion(mContext))
                .appStoreUrl("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())
                .build();
    }

    /**
     * 스크립트 전면 광고 URL 빌더.
     * 쿼리 파라미터 키/순서를 명시적으로 관리하여 URL 조립 오류를 줄입니다.
     * 값이 비어 있는 파라미터는 URL에서 제외됩니다.
     */
    public final class BannerUrlBuilder {
        public static final String KEY_ZONE = "zone";
        public static final String KEY_EX_ID = "exId";
        public static final String KEY_AD_STYLE = "adStyle";
        public static final String KEY_WIDTH = "w";
        public static final String KEY_HEIGHT = "h";

        public static final String KEY_ADID = "adid";
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_APP_NAME = "appName";
        public static final String KEY_APP_VERSION = "appVersion";
        public static final String KEY_APP_STORE_URL = "appStoreUrl";

        /**
         * LinkedHashMap keeps first-insertion order, so parameters appear in the URL in setter
         * order; setting a key again keeps its position, and setting it empty removes it.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        private BannerUrlBuilder put(@NonNull String key, @Nullable String value) {
            if (TextUtils.isEmpty(value)) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
            return this;
        }

        // === 필드 세터 ===
        public BannerUrlBuilder zone(@Nullable String zone) {
            return put(KEY_ZONE, zone);
        }

        public BannerUrlBuilder exId(@Nullable String exId) {
            return put(KEY_EX_ID, exId);
        }

        public BannerUrlBuilder adStyle(@Nullable String adStyle) {
            return put(KEY_AD_STYLE, adStyle);
        }

        /**
         * Non-positive sides are omitted, so size(0, 50) yields only h=50.
         */
        public BannerUrlBuilder size(int w, int h) {
            put(KEY_WIDTH, w > 0 ? String.valueOf(w) : null);
            return put(KEY_HEIGHT, h > 0 ? String.valueOf(h) : null);
        }

        public BannerUrlBuilder adid(@Nullable String adid) {
            return put(KEY_ADID, adid);
        }

        public BannerUrlBuilder appId(@Nullable String appId) {
            return put(KEY_APP_ID, appId);
        }

        public BannerUrlBuilder appName(@Nullable String appName) {
            return put(KEY_APP_NAME, appName);
        }

        public BannerUrlBuilder appVersion(@Nullable String appVersion) {
            return put(KEY_APP_VERSION, appVersion);
        }

        public BannerUrlBuilder appStoreUrl(@Nullable String storeUrl) {
            return put(KEY_APP_STORE_URL, storeUrl);
        }

        // === 빌드 ===
        @NonNull
        public String build() {
            // appendQueryParameter encodes each key and value, so an app name with a space arrives
            // as %20 rather than breaking the query.
            Uri.Builder ub = Uri.parse(Url.REQUEST_SCRIPT_INTERSTITIAL_AD).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                ub.appendQueryParameter(e.getKey(), e.getValue());
            }

            return ub.build().toString();
        }

        @Override
        public String toString() {
            // Each call rebuilds the URL from the current params, so the result reflects setters
            // called afterwards.
            return build();
        }
    }

    /**
     * Page script calls this as lorreraBridge.postMessage(json). WebView calls JavascriptInterface
     * methods on a background thread, so callback.onClose runs off the main thread.
     */
    private final class JsBridge {
        /**
         * The message must be a JSON object with a "type" field; only "close" acts, other types
         * are ignored, and malformed JSON is printed and dropped.
         */
        @JavascriptInterface
        public void postMessage(String message) {
            try {
                LogPrint.d("bridge message: " + message);
                JSONObject obj = new JSONObject(message);
                String type = obj.optString("type");
                switch (type) {
                    case "close":
                        // 닫기 요청을 콜백으로 전달
                        if (callback != null) {
                            callback.onClose();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return isAdLoaded;
    }

    @Override
    public Object getAdView() {
        // Returns the inflated wrapper, which is null before the first load and after destroy().
        return root;
    }

    @Override
    public boolean show() {
        LogPrint.d("show1");
        try {
            // ✅ 보여질 때 스크립트 내부에서 startExposure 호출되도록 보장
            if (mWebview != null) {
                // The script's result is discarded, and if the page has no window.LorreraAD the
                // error stays inside the page; the return value comes from the superclass either
                // way.
                mWebview.evaluateJavascript(
                        "(function() {  window.LorreraAD.startExposure();})();", null);
            }

        } catch (Exception e) {
            LogPrint.d(e.getMessage());
        }
        return super.show();
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        LogPrint.d("show2");
        try {
            // ✅ 보여질 때 스크립트 내부에서 startExposure 호출되도록 보장
            if (mWebview != null) {
                // Same exposure trigger as show(), for callers that supply an Activity.
                mWebview.evaluateJavascript(
                        "(function() {  window.LorreraAD.startExposure();})();", null);
            }

        } catch (Exception e) {
            LogPrint.d(e.getMessage());
        }
        return super.show(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (this.mWebview != null) {
                // 1) 로딩/실행 중단 및 콜백 제거
                this.mWebview.stopLoading();
                this.mWebview.setWebViewClient(null);
                this.mWebview.setWebChromeClient(null);

                // 2) JS 브릿지 제거
                this.mWebview.removeJavascriptInterface(JS_BRIDGE_NAME);

                // 3) Parent 에서 분리
                ViewParent parent = this.mWebview.getParent();
                // The parent is the layout's own container inside root; the WebView is detached
                // before destroy() so the hierarchy never holds a destroyed view.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.mWebview);
                }

                // 4) 참조 해제
                this.mWebview.destroy();
                // With mWebview null, a later show() skips the exposure script and a second
                // destroy() does nothing to the WebView.
                this.mWebview = null;
            }
            // 루트 뷰 참조 해제
            this.root = null;
        } catch (Exception e) {
            LogPrint.d("[ApiAdapter] " + e.getLocalizedMessage());
        }
    }
}
