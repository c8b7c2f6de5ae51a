/*
 * Loads one script ad into a WebView inside a RelativeLayout and reports the outcome through a
 * MediationAdListener. load() sizes the layout from the ad type, then posts WebView creation to
 * the main looper; exType() picks, from the exid, the HTML source, base URL, WebChromeClient and
 * WebViewClient. If the BASE_URL_MEDIACATEGORY origin has no au_id cookie, an auid page loads
 * first and each WebViewClient's onPageFinished calls loadScriptAfterAuid to load the real script
 * page. The listener should be set before load(), since some paths call it without a null check,
 * and isFail, sendFailCallback and sendSuccessCallback are shared with MbmixerChromeClient.
 */
package com.lorrera.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.R;
import com.lorrera.sdk.ScriptSource;

/**
 * 스크립트 광고를 로드하는 어댑터
 */
public class ScriptAdapter extends AdapterObject {

    private static final String BASE_URL_NHN = "https://cdn.nhnace.com/";
    /**
     * Base URL for most networks' HTML, and the origin whose cookies decide whether the auid page
     * must load first.
     */
    private static final String BASE_URL_MEDIACATEGORY = "https://mediacategory.com";
    private static final String BASE_URL_COUPANG = "https://ads-partners.coupang.com";
    /**
     * A finished page containing this URL, or a request exactly equal to it, marks a no-ad result
     * for the two networks that check it.
     */
    private static final String POSTBACK_URL = "https://mobwithsdk/postback";

    /**
     * Made in setLayout and returned by getAdView; it must exist before the posted task adds the
     * WebView to it.
     */
    RelativeLayout mMainLayout;
    MediationAdListener mediationAdListener;
    WebView mWebview;
    final Context mContext;
    private final String mUnitId;
    private final String mSiteNo;
    private final String mExid;
    /**
     * First "_"-separated part of the unit id; MbmixerChromeClient matches its console markers
     * against it.
     */
    final String mScriptNo;
    private String mBannerType;
    /**
     * Parts of the unit id split on "_". Example: "55_320_50" gives ["55", "320", "50"], and
     * entries 1 and 2 may be replaced with dp sizes in loadSSPScript.
     */
    private final String[] mScriptInfo;
    private String mSiteUrl, exlItlMemo;
    /**
     * Set by the first onSuccess or onFail from page script, so later results are ignored.
     */
    private boolean isMezzoLoaded = false;
    /**
     * Set on a WebView request thread when the postback URL is requested, and polled by the thread
     * started in the TOAST onPageFinished.
     */
    private boolean isNhnFailed = false;
    /**
     * -1, as set by the shorter constructor, means no size override in loadSSPScript.
     */
    private final int viewWidth, viewHeight;
    /**
     * Makes isLoaded return false; only the MBMIXER error paths set it, and loadSSPScript resets
     * it.
     */
    boolean isFail = false;
    boolean sendFailCallback = false;
    boolean sendSuccessCallback = false;

    /**
     * Leaves mSiteUrl, exlItlMemo and mBannerType null and both sizes at -1; memo is not kept.
     */
    public ScriptAdapter(Context context, String exid, String fbId, String size, String memo, boolean isModulationForRelease, String siteNo) {
        super(exid, fbId, size, null, isModulationForRelease);
        mUnitId = fbId;
        mContext = context;
        mSiteNo = siteNo;
        // An id without "_" gives a one-element array, and mScriptNo is then the whole id.
        mScriptInfo = mUnitId.split("_");
        mScriptNo = mScriptInfo[0];
        mAdType = MediationAdSize.BANNER_320_50;
        mExid = exid;
        this.viewHeight = this.viewWidth = -1;
    }

    /**
     * width and height are in pixels; loadSSPScript converts them to dp.
     */
    public ScriptAdapter(Context context, String exid, String fbId, String size, String memo, boolean isModulationForRelease, String siteNo, String siteUrl, int width, int height) {
        super(exid, fbId, size, null, isModulationForRelease);
        mUnitId = fbId;
        mContext = context;
        mSiteNo = siteNo;
        mScriptInfo = mUnitId.split("_");
        mScriptNo = mScriptInfo[0];
        mAdType = MediationAdSize.BANNER_320_50;
        mExid = exid;
        mSiteUrl = siteUrl;
        exlItlMemo = memo;
        viewHeight = height;
        viewWidth = width;
        LogPrint.d("mSiteNo : " + mSiteNo);
    }

    /**
     * 애드네트워크 타입
     */
    private enum AdNetwork {
        MBMIXER, COUPANG, MOBON, MEZZOM, ACRS, TOAST, OTHER
    }

    /**
     * 애드네트워크 타입 가져오기
     *
     * @return AdNetwork
     */
    private AdNetwork exType() {
        // These three match anywhere in the exid regardless of case and are tried in this order,
        // so an exid containing both MBMIXER and MOBON gives MBMIXER.
        final String exid = mExid.toUpperCase();
        if (exid.contains("MBMIXER")) {
            return AdNetwork.MBMIXER;
        }

        if (exid.contains("COUPANG")) {
            return AdNetwork.COUPANG;
        }

        if (exid.contains("MOBON")) {
            return AdNetwork.MOBON;
        }

        // 대소문자 구분 일치
        switch (mExid) {
            // Example: an exid of "Mezzom" matches none of these cases and gives OTHER.
            case "MEZZOM":
                return AdNetwork.MEZZOM;
            case "ACRS":
                return AdNetwork.ACRS;
            case "TOAST":
                return AdNetwork.TOAST;
            default:
                break;
        }

        return AdNetwork.OTHER;
    }

    /**
     * Posting to the main looper lets load() run from any thread; the outer catch only covers
     * making the Handler and posting.
     */
    private void updateScriptUI() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // The WebView is made in the posted task, so its failure is caught there.
            handler.post(() -> {
                try {
                    createAndLoadWebView();
                } catch (Exception e) {
                    LogPrint.d("ERROR", "error => " + e.getLocalizedMessage());
                    // The failure text is NO FILL plus the exception message; isFail is left
                    // unchanged.
                    if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("NO FILL - " + e.getLocalizedMessage());
                }
            });

        } catch (Exception e) {
            LogPrint.d("ERROR", "error => " + e.getLocalizedMessage());
            mediationAdListener.onAdFailedToLoad("NO FILL - " + e.getLocalizedMessage());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void createAndLoadWebView() {
        // Each call makes a new WebView and adds it to mMainLayout without removing any earlier
        // one.
        mWebview = new WebView(mContext);
        mMainLayout.addView(mWebview);
        // This setting is static, so it turns off remote debugging for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);

        configureWebSettings(mWebview.getSettings());
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setBackgroundColor(Color.TRANSPARENT);

        // Only ACTION_MOVE is consumed, so the page cannot scroll while taps still reach it.
        mWebview.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);

        // The chrome client is set before the WebViewClient; for OTHER, creating the WebViewClient
        // already reports NO AD.
        mWebview.setWebChromeClient(createWebChromeClient());
        mWebview.setWebViewClient(createWebViewClient());

        // === JavaScript Interface 등록 ===
        if (exType() == AdNetwork.MEZZOM) {
            // Only MEZZOM pages get the AndroidInterface bridge; for every other network the name
            // is removed so page script sees no interface.
            mWebview.addJavascriptInterface(new MezzoScriptInterface(), "AndroidInterface");
        } else {
            mWebview.removeJavascriptInterface("AndroidInterface");
        }

        // Cookies are enabled before the au_id check below reads them.
        configureCookies(mWebview);

        // The check is a substring search over the whole cookie string, so any cookie text
        // containing au_id counts as done.
        String cookieData = CookieManager.getInstance().getCookie(BASE_URL_MEDIACATEGORY);
        if (!TextUtils.isEmpty(cookieData) && cookieData.contains("au_id")) {
            mMainLayout.setVisibility(View.VISIBLE);
            loadSSPScript(mWebview);
        } else {
            // The layout stays INVISIBLE while the auid page loads; loadScriptAfterAuid shows it
            // when that page finishes.
            mMainLayout.setVisibility(View.INVISIBLE);
            // The auid URL contains /servlet/auid, which is what loadScriptAfterAuid looks for,
            // and carries the stored ADID.
            String auidUrl = "https://www.mediacategory.com/servlet/auid?adid="
                    + SpManager.getString(mContext, Key.ADID);
            mWebview.loadUrl(auidUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);

        String databasePath = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);

        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkLoads(false);

        // On API 21 and later, HTTP resources may load inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Third-party cookies are allowed only for this WebView, and only where the API exists.
     */
    private void configureCookies(WebView webview) {
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
    }

    /**
     * Builds the network's HTML with ScriptSource and loads it under a base URL, so relative
     * resources and cookies resolve against that origin. Resetting isFail means a reload after the
     * auid page starts with no recorded failure.
     */
    private void loadSSPScript(WebView webview) {
        // Pixel sizes replace the id's width and height parts in dp; the array is changed in
        // place, so each call converts from the same pixel values again.
        if(viewWidth > 0 && mScriptInfo.length > 1) {
            mScriptInfo[1] = Utils.convertPxToDp(mContext, viewWidth) + "";
        }
        if(viewHeight > 0 && mScriptInfo.length > 2) {
            mScriptInfo[2] = Utils.convertPxToDp(mContext, viewHeight) + "";
        }

        // These come only from mBannerType; any other type, INTERSTITIAL and ENDING included, uses
        // the 320 by 50 values.
        String kid = "";
        String width = "";
        String height = "";

        if ("BANNER_300x250".equals(mBannerType)) {
            kid = "42";
            width = "300";
            height = "250";
        } else if ("BANNER_320x100".equals(mBannerType)) {
            kid = "43";
            width = "320";
            height = "100";
        } else {
            kid = "37";
            width = "320";
            height = "50";
        }
        isFail = false;
        String htmlContent = "";
        // OTHER loads nothing and leaves the WebView blank; its listener already got NO AD from
        // createWebViewClient.
        switch (exType()) {
            case MBMIXER:
                htmlContent = ScriptSource.getMobMixerScript(mContext, mScriptNo, mScriptInfo);
                webview.loadDataWithBaseURL(BASE_URL_MEDIACATEGORY, htmlContent, "text/html; charset=utf-8", "UTF-8", null);
                break;
            case COUPANG:
                try {
                    LogPrint.d("COUPANG htmlContent");
                    // The dp height goes to the script in pixels; a parse error or any exception
                    // from ScriptSource is printed and no failure reaches the listener.
                    int convertDpToPx = Utils.convertDpToPx(mContext, Integer.parseInt(height));
                    htmlContent = ScriptSource.getCoupangScript(mContext, mScriptNo, String.valueOf(convertDpToPx));
                    webview.loadDataWithBaseURL(BASE_URL_COUPANG, htmlContent, "text/html", "UTF8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MOBON:
                htmlContent = ScriptSource.getMobonScript(mScriptNo, kid, width, height);
                webview.loadDataWithBaseURL(BASE_URL_MEDIACATEGORY, htmlContent, "text/html", "UTF8", null);
                break;
            case MEZZOM:
                // MEZZOM, ACRS and TOAST get the whole unit id rather than mScriptNo.
                htmlContent = ScriptSource.getMezzoScript(mContext, mUnitId);
                webview.loadDataWithBaseURL(BASE_URL_MEDIACATEGORY, htmlContent, "text/html; charset=utf-8", "UTF-8", null);
                break;
            case ACRS:
                htmlContent = ScriptSource.getAcrossScript(mUnitId, mSiteUrl);
                webview.loadDataWithBaseURL(BASE_URL_MEDIACATEGORY, htmlContent, "text/html", "UTF-8", null);
                LogPrint.d("acrs loadDataWithBaseURL");
                break;
            case TOAST:
                // Memo and site URL are null when the shorter constructor was used.
                htmlContent = ScriptSource.getNhnToastScript(mUnitId, exlItlMemo, mSiteUrl, width, height);
                webview.loadDataWithBaseURL(BASE_URL_NHN, htmlContent, "text/html; charset=utf-8", "UTF-8", null);
                break;
            default:
                break;
        }
        LogPrint.d("htmlContent : " + htmlContent);
    }

    /**
     * On a first run the auid page loads before the network's script page: once it has finished,
     * the layout shows and the script page loads. Returns whether url was the auid page.
     */
    private boolean loadScriptAfterAuid(String url) {
        // Callers return early on true, so the auid page never counts as a loaded ad.
        if (!url.contains("/servlet/auid")) return false;
        mMainLayout.setVisibility(View.VISIBLE);
        loadSSPScript(mWebview);
        return true;
    }

    /**
     * Runs from load before updateScriptUI: it makes a fresh mMainLayout, sizes it from dimension
     * resources or to MATCH_PARENT for INTERSTITIAL and ENDING, and stores adType for
     * loadSSPScript. Example: "BANNER_320x100" uses the rect_banner_width and
     * rect_banner_height_100 dimensions, and an unknown type uses the 50-high banner.
     */
    private void setLayout(String adType) {
        LogPrint.d("_adType : " + adType);
        mMainLayout = new RelativeLayout(mContext);
        mBannerType = adType;

        RelativeLayout.LayoutParams mainLayoutParams;
        if ("BANNER_300x250".equals(adType)) {
            mainLayoutParams = new RelativeLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen.rect_banner_width_300),
                    (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_250)
            );
        } else if ("BANNER_320x100".equals(adType)) {
            mainLayoutParams = new RelativeLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen.rect_banner_width),
                    (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_100));
        } else if ("INTERSTITIAL".equals(adType) || "ENDING".equals(adType)) {
            mainLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mainLayoutParams = new RelativeLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen.rect_banner_width),
                    (int) mContext.getResources().getDimension(R.dimen.rect_banner_height_50)
            );
        }

        mMainLayout.setLayoutParams(mainLayoutParams);
        // Centres the WebView inside the layout.
        mMainLayout.setGravity(Gravity.CENTER);
    }

    /**
     * Only MBMIXER gets a chrome client that turns console output into load results; the others
     * log or manage windows.
     */
    private WebChromeClient createWebChromeClient() {
        switch (exType()) {
            case MBMIXER:
                return mbmixerChromeClient();
            case COUPANG:
                LogPrint.d("COUPANG");
                return coupangChromeClient();
            case MOBON:
                return mobonChromeClient();
            case MEZZOM:
                return consoleLoggingChromeClient();
            case ACRS:
                return acrsChromeClient();
            case TOAST:
                return toastChromeClient();
            default:
                return new WebChromeClient();
        }
    }

    private WebChromeClient mbmixerChromeClient() {
        return new MbmixerChromeClient(this);
    }

    /**
     * Windows become child WebViews of the ad WebView; no click is reported here.
     */
    private WebChromeClient coupangChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                LogPrint.d("COUPANG shouldOverrideUrlLoading");
                attachTransportWebView(view, resultMsg);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogPrint.d("consoleMessage : " + consoleMessage.message());
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                LogPrint.d("COUPANG onShowCustomView");
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onRequestFocus(WebView view) {
                LogPrint.d("COUPANG onRequestFocus");
                super.onRequestFocus(view);
            }
        };
    }

    /**
     * Opening a window counts as a click, reported before the window WebView is attached.
     */
    private WebChromeClient mobonChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if(mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
                attachTransportWebView(view, resultMsg);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogPrint.d("consoleMessage : " + consoleMessage.message());
                return true;
            }
        };
    }

    /**
     * Like the MOBON client, a window request is reported as a click and then given a child
     * WebView.
     */
    private WebChromeClient acrsChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                LogPrint.d("ACRS onCreateWindow");
                if(mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
                attachTransportWebView(view, resultMsg);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogPrint.d("consoleMessage : " + consoleMessage.message());
                return true;
            }
        };
    }

    /**
     * Claims each window request but never sends resultMsg, so no window WebView is created.
     */
    private WebChromeClient toastChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogPrint.d("consoleMessage : " + consoleMessage.message());
                return true;
            }
        };
    }

    /**
     * Used for MEZZOM, whose load results arrive through MezzoScriptInterface rather than the
     * console.
     */
    private WebChromeClient consoleLoggingChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogPrint.d("consoleMessage : " + consoleMessage.message());
                return true;
            }
        };
    }

    /**
     * Chooses navigation and error handling by exType(); it runs inside createAndLoadWebView
     * before any page loads.
     */
    private WebViewClient createWebViewClient() {
        LogPrint.d("mExid : " + mExid);

        switch (exType()) {
            case MBMIXER:
                return mbmixerWebViewClient();
            case COUPANG:
                LogPrint.d("COUPANG");
                return coupangWebViewClient();
            case MOBON:
                return mobonWebViewClient();
            case MEZZOM:
                return mezzomWebViewClient();
            case ACRS:
                LogPrint.d("ACRS WebViewClient");
                return acrsWebViewClient();
            case TOAST:
                return toastWebViewClient();
            default:
                    // For OTHER, failure is reported at once and a plain client is still returned
                    // so setup finishes.
                    mediationAdListener.onAdFailedToLoad("NO AD");
                return new WebViewClient();
        }
    }

    /**
     * SSL and network errors fail the load only before success was sent and only once, through the
     * same flags MbmixerChromeClient uses.
     */
    private WebViewClient mbmixerWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogPrint.d("shouldOverrideUrlLoading : " + url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String nUrl = url;

                // Same au_id appending as in MbmixerWebViewClient, joined with "&".
                if (nUrl.contains("mediacategory.com")) {
                    nUrl += "&au_id=" + SpManager.getString(mContext, Key.AUID);
                }
                intent.setData(Uri.parse(nUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if(mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }

                // onResume undoes any earlier onPause from the fail paths or the host before the
                // page's click function runs.
                if(mWebview != null) {
                    mWebview.onResume();
                    mWebview.loadUrl("javascript:mixerClickFn();");
                }

                // Returning true keeps the ad WebView on its page; if no activity matches, a
                // chooser is started and the base method's result is returned.
                try {
                    mContext.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Intent newIntent = Intent.createChooser(intent, "title");
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(newIntent);
                    return super.shouldOverrideUrlLoading(view, nUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request; isFail is set before the listener is
                // called, and nothing happens after success was sent.
                handler.cancel();
                if(sendSuccessCallback) return;
                if (mWebview != null && !isFail) {
                    mWebview.onPause();
                    if (mMainLayout != null) {
                        mMainLayout.removeAllViews();
                    }
                    isFail = true;
                    if (mediationAdListener != null && !sendFailCallback) {
                        sendFailCallback = true;
                        mediationAdListener.onAdFailedToLoad(error.toString());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called for subresources too, so any failed request other than
                // ERROR_UNKNOWN or ERROR_UNSUPPORTED_SCHEME fails the ad, unless success or a
                // failure was already recorded.
                if ((error.getErrorCode() != ERROR_UNKNOWN && error.getErrorCode() != ERROR_UNSUPPORTED_SCHEME) && !isFail) {
                    if(sendSuccessCallback) return;
                    if (mWebview != null) {
                        mWebview.loadUrl("about:blank");
                        mWebview.onPause();
                    }
                    isFail = true;
                    // mMainLayout 전체 삭제
                    if (mMainLayout != null)
                        mMainLayout.removeAllViews();
                    if (mediationAdListener != null && !sendFailCallback) {
                        sendFailCallback = true;
                        mediationAdListener.onAdFailedToLoad(error.getDescription().toString());
                    }
                    return;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The result is not used, because success for this network comes only from console
                // markers in MbmixerChromeClient.
                loadScriptAfterAuid(url);
            }
        };
    }

    /**
     * Every navigation goes to an outside activity and the WebView stays on its page; each
     * non-auid page that finishes calls onAdLoaded.
     */
    private WebViewClient coupangWebViewClient() {
        return new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogPrint.d("COUPANG shouldOverrideUrlLoading");
                startActivityForUrl(request.getUrl());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadScriptAfterAuid(url)) return;
                LogPrint.d("onPageFinished : " + url);
                if (mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
                super.onPageFinished(view, url);
            }
        };
    }

    /**
     * A finished page whose URL contains POSTBACK_URL reports MOBON - NO AD; any other non-auid
     * page reports onAdLoaded.
     */
    private WebViewClient mobonWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                startActivityForUrl(request.getUrl());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadScriptAfterAuid(url)) return;
                LogPrint.d("onPageFinished : " + url);
                if(url.contains(POSTBACK_URL)) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("MOBON - NO AD");
                    }
                } else {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }
                super.onPageFinished(view, url);
            }
        };
    }

    /**
     * Navigation goes to an outside app; results come from MezzoScriptInterface, so onPageFinished
     * only handles the auid step.
     */
    private WebViewClient mezzomWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogPrint.d("MEZZOM shouldOverrideUrlLoading : " + request.getUrl());
                openUrlInBrowser(view, request);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                LogPrint.d("request : " + request.getUrl());
                // Logs the request and returns the default, so the WebView fetches it normally.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                LogPrint.d("MEZZOM onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogPrint.d("MEZZOM onReceivedError");
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadScriptAfterAuid(url)) return;
                super.onPageFinished(view, url);
            }
        };
    }

    /**
     * Navigations count as clicks and open outside; SSL and load errors are logged and left to
     * WebView's default handling, so they never fail the ad.
     */
    private WebViewClient acrsWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogPrint.d("ACRS shouldOverrideUrlLoading : " + request.getUrl());
                if(mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
                openUrlInBrowser(view, request);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
               LogPrint.d("ACRS onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogPrint.d("ACRS onReceivedError : " + error.getDescription() + " code : " + error.getErrorCode());
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                LogPrint.d("ACRS request : " + request.getUrl());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("onPageStarted", "url : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished non-auid page reports onAdLoaded, with no once-only flag.
                if (loadScriptAfterAuid(url)) return;
                LogPrint.d("onPageFinished url : " + url);
                if(mediationAdListener != null) {
                    mediationAdListener.onAdLoaded();
                }
                super.onPageFinished(view, url);
            }
        };
    }

    private WebViewClient toastWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogPrint.d("shouldOverrideUrlLoading : " + request.getUrl());
                if(mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
                openUrlInBrowser(view, request);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs on a WebView background thread; only an exact match on POSTBACK_URL sets
                // the flag polled in onPageFinished.
                if(request.getUrl().toString().equals(POSTBACK_URL)) {
                    isNhnFailed = true;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadScriptAfterAuid(url)) return;
                LogPrint.d("onPageFinished url : " + url);
                // Polls isNhnFailed every 500 ms for five rounds: a failure reports NO AD and
                // stops, and with none seen by the fifth round onAdLoaded is sent. Example: the
                // flag set at 700 ms is seen at i = 2, near 1000 ms, while with no flag success
                // comes near 2000 ms. Callbacks arrive on this thread, and each finished page
                // starts another one.
                new Thread(() -> {
                    for (int i = 0; i < 5; i++) {
                        try {
                            if(isNhnFailed) {
                                if(mediationAdListener != null) {
                                    mediationAdListener.onAdFailedToLoad("NO AD");
                                    break;
                                }
                            }
                            // 5번 함수 내려갔지만 true 안되었을 경우 성공 처리
                            if(i == 4 && mediationAdListener != null) {
                                mediationAdListener.onAdLoaded();
                            }
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                super.onPageFinished(view, url);
            }
        };
    }

    /**
     * Gives a window the page opens a new child WebView; the requesting view is cast to ViewGroup
     * and the new view gets no clients.
     */
    private void attachTransportWebView(WebView view, Message message) {
        WebView newWebView = new WebView(mContext);
        ((ViewGroup) view).addView(newWebView);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
        transport.setWebView(newWebView);
        message.sendToTarget();
    }

    /**
     * NEW_TASK lets the activity start from a non-Activity context; the chooser is the fallback.
     */
    private void startActivityForUrl(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithChooser(intent);
    }

    /**
     * Starts from the WebView's own context with no NEW_TASK flag and no chooser fallback; any
     * failure, such as no matching activity, is only printed.
     */
    private void openUrlInBrowser(WebView view, WebResourceRequest request) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page script calls these methods on a WebView background thread, not the main thread. Only
     * the first onSuccess or onFail counts, through isMezzoLoaded, while onEvent is not limited.
     */
    public class MezzoScriptInterface {
        @JavascriptInterface
        public void onSuccess(String type, String status, String data) {
            LogPrint.d("WebViewCallback", "✅ SUCCESS - type: " + type + ", status: " + status + ", data: " + data);
            if(!isMezzoLoaded) {
                isMezzoLoaded = true;
                // A "house" type is reported as a HOUSE failure, not as a loaded ad; type must be
                // non-null here.
                if(type.equals("house")) {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdFailedToLoad("HOUSE");
                    }
                } else {
                    if (mediationAdListener != null) {
                        mediationAdListener.onAdLoaded();
                    }
                }
            }
        }

        @JavascriptInterface
        public void onFail(String type, String status, String data) {
            LogPrint.d("WebViewCallback", "❌ FAIL - type: " + type + ", status: " + status + ", data: " + data);
            if(!isMezzoLoaded) {
                isMezzoLoaded = true;
                if (mediationAdListener != null) {
                    mediationAdListener.onAdFailedToLoad("NO FILL");
                }
            }
        }

        @JavascriptInterface
        public void onEvent(String type, String status, String data) {
            LogPrint.d("WebViewCallback", "📢 EVENT - type: " + type + ", status: " + status + ", data: " + data);
            // Only an "adclick" event is forwarded; other event types are just logged.
            if(type.equals("adclick")) {
                if (mediationAdListener != null) {
                    mediationAdListener.onAdClicked();
                }
            }
        }
    }

    /**
     * Package-private so MbmixerWebViewClient can use it; the chooser is tried only after
     * ActivityNotFoundException, and a failure to start it propagates.
     */
    final void startActivityWithChooser(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent newIntent = Intent.createChooser(intent, "title");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(newIntent);
        }
    }

    /**
     * override
     */
    @Override
    public void setAdListener(MediationAdListener mediationAdListener) {
        this.mediationAdListener = mediationAdListener;
    }

    @Override
    public void load(String adType) {
        setLayout(adType);
        updateScriptUI();
    }

    @Override
    public void destroy() {
        // mMainLayout becomes null only when it had children, which is what makes isLoaded false
        // afterwards; mWebview is destroyed but the field keeps the reference.
        super.destroy();
        try {
            if (mMainLayout != null && mMainLayout.getChildCount() > 0) {
                mMainLayout.removeAllViews();
                mMainLayout = null;
            }
            WebView webview = mWebview;
            if (webview != null) webview.destroy();
        } catch (Exception e) {
            LogPrint.d("[Script Adapter] " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onPause() {
        try {
            WebView webview = mWebview;
            if (webview != null) webview.onPause();
        } catch (Exception e) {
            LogPrint.d("[Script Adapter] " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        // Unlike onPause, exceptions are not caught here.
        WebView webview = mWebview;
        if (webview != null) webview.onResume();
    }

    @Override
    public Object getAdView() {
        LogPrint.d("getAdView");
        return mMainLayout;
    }

    @Override
    public boolean isLoaded() {
        LogPrint.d("isLoaded");
        // True when the layout exists and no MBMIXER failure was recorded; it does not wait for
        // onAdLoaded.
        return !isFail && mMainLayout != null;
    }

}
