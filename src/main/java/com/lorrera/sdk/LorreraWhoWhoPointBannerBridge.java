/*
 * Connects a host WebView page to a reward banner that is shown inside an injected iframe.
 * Construction enables JavaScript, exposes this object to page scripts under Name, registers
 * LifecycleCallbacks, and starts SDK initialisation if no advertising ID is stored. The host sets
 * the user ID and the target element ID before calling onPageLoaded, which inserts the iframe. The
 * page then calls lorreraAdLoaded and lorreraAdClicked through the JavaScript interface. Slot
 * states taken from the reward history are pushed into the iframe with postMessage, and destroy
 * undoes the registrations.
 */
package com.lorrera.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lorrera.LorreraSDK;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.api.MWRequestGetCurrentTime;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.api.reward.MWRequestRewardHistory;
import com.lorrera.sdk.models.MWCurrentTimeResponseModel;
import com.lorrera.sdk.models.reward.MWRewardHistoryResponseModel;
import com.lorrera.sdk.utils.MainThreadHandler;

@SuppressLint("JavascriptInterface")
public class LorreraWhoWhoPointBannerBridge {
 /**
  * Methods List
  * 0. constructor
  * 1. requestCheckResetPointInfo()
  * 2. updatePointInfoAll()
  * 3. updatePointInfo()
  * 4. addIframeToElement()
  * 5. setUserID()
  * 6. setFrameElementId()
  * 7. destroy()
  * 8. onPageLoaded()
  * 9. lorreraAdClicked()
  * 10. lorreraAdLoaded()
  * Other
  * 1. setUp()
  * 2. requestCheckResetPointInfo(boolean isUpdate)
  */
  /** Root Fields */
  Activity mActivity;
  private WebView webView;
  final Context mContext;

  public static String Name = "lorreraPointBannerBridge";

  /**
   * Set only when the landing page actually opened. LifecycleCallbacks reads it on resume to
   * choose between a reward claim and a refresh check, then clears it.
   */
  boolean isClicked = false;//리워드 발생하고 위젯 초기화 api호출해야하는데, 광고 클릭 후 다시 돌아왔을때 위젯 초기화 api 중복호출되는 현상 방지

  /** Private Fields */
  private final String mediaCode = "whowho";

  /** Send Host 세팅 */
  private String elementId = "";
  /**
   * Sent with both reward-history and reward requests, and stays empty until setUserID is called.
   */
  String userId = ""; // Must be inited
  String rewardUnitId = "";
  String rewardUUID = "";
  int rewardPoint = 0;
  /**
   * Slot from the last click, stays -1 until then. RewardCallback passes it to updatePointInfo
   * once the reward succeeds.
   */
  int rewardIndex = -1;//광고 index(0~4)
  String rewardUnitName = "";

  /** Lifecycle Callbacks */
  Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);

  /**
   * Field initialisers, including lifecycleCallbacks, run before this body, so setUp registers a
   * non-null callback.
   */
  public LorreraWhoWhoPointBannerBridge(@NonNull Activity activity, @NonNull WebView wv) {
    this.mActivity = activity;
    this.mContext = activity;
    this.webView = wv;
    this.setUp();
  }

  /** Private Methods */

  @SuppressLint("SetJavaScriptEnabled")
  private void setUp() {
    //웹뷰
    if (webView != null) {
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      // Page scripts call the @JavascriptInterface methods through the global object named by
      // Name.
      webView.addJavascriptInterface(this, Name);
    }
    //생명주기
    if (mActivity != null) {
      mActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    //초기화 여부
    String adId = SpManager.getString(mContext, Key.ADID);
    // A missing or empty advertising ID triggers initialisation. onPageLoaded appends whatever ID
    // is stored at that moment to the iframe URL.
    if (adId == null || adId.isEmpty()) {
      LorreraSDK.initSDK(mContext);
    }
  }

  /** Package Private Methods */
  final void requestCheckResetPointInfo() {
    requestCheckResetPointInfo(true);
  }

  /**
   * Fetches server time and refreshes only when the stored refresh time plus the check interval
   * has passed. The interval is the server value times 60000, in milliseconds. For example, a last
   * refresh of 1,000,000 with a check value of 5 gives 1,300,000, so a current time of 1,300,000
   * or later is due.
   */
  private void requestCheckResetPointInfo(boolean isUpdate) {
    MWRequestGetCurrentTime.request(mContext, new LorreRaApiResponseCallback() {
      public void handleCurrentTimeResponse(MWCurrentTimeResponseModel data) {
        try {
          long lastRefreshTime = SpManager.getPointBannerRefreshedTime(mContext);
          long currentTimeMillis = data.timeModel.getDateTimeMillis();
          long checkRefreshTime = data.timeModel.getPointCheckTime() * 60000L;

          if (lastRefreshTime + checkRefreshTime <= currentTimeMillis) {
            // The new refresh time and interval are saved on the main thread before the update
            // runs, so the next check measures from this refresh.
            MainThreadHandler.post(() -> {
              SpManager.setPointBannerRefreshedTime(mContext, currentTimeMillis);
              SpManager.setPointBannerIntervalTime(mContext, checkRefreshTime);
              if (isUpdate) {
                updatePointInfoAll();
              }
            });
          }
        } catch (Exception e) {
          // If reading the response fails, the slots are still updated whenever isUpdate is set.
          LogPrint.e("onSuccess: " + e.getMessage());
          if (isUpdate) {
            updatePointInfoAll();
          }
        }
      }

      @Override
      public void onFailure(Exception e) {
        LogPrint.e("onFailure: " + e.getMessage());
        // On request failure the update runs whatever isUpdate is.
        updatePointInfoAll();
      }

      @Override
      public void onSuccess(Object arg) {
        this.handleCurrentTimeResponse((MWCurrentTimeResponseModel) arg);
      }
    });
  }

  private void updatePointInfoAll() {
    MWRequestRewardHistory.requestWith(mContext, mediaCode, userId, -1, new LorreRaApiResponseCallback() {
      public void handleRewardHistoryResponse(MWRewardHistoryResponseModel reward) {
        LogPrint.d("onSuccess: " + reward.toString());
        // Both branches do the same work: each returned slot's rewarded flag is sent to
        // updatePointInfo.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
          reward.datas.forEach(rewardModel -> {
            int index = rewardModel.slot;
            boolean isOn = rewardModel.isRewarded();
            updatePointInfo(index, isOn);
          });
        } else {
          for (int i = 0; i < reward.datas.size(); i++) {
            int index = reward.datas.get(i).slot;
            boolean isOn = reward.datas.get(i).isRewarded();
            updatePointInfo(index, isOn);
          }
        }
      }

      @Override
      public void onFailure(Exception e) {
        LogPrint.e("onFailure: " + e.getMessage());
      }

      @Override
      public void onSuccess(Object arg) {
        this.handleRewardHistoryResponse((MWRewardHistoryResponseModel) arg);
      }

    });
  }

  final void updatePointInfo(int inx, boolean isOn) {
    MainThreadHandler.post(() -> {
      // The iframe id matches the one written by addIframeToElement. The message is addressed to
      // the origin Url.DOMAIN_BASE.
      String jsCode = "document.getElementById('lorrera_whowho_iframe').contentWindow.postMessage( { index : " + inx + ", isOn: " + isOn + " }, \"" + Url.DOMAIN_BASE + "\" );";
      LogPrint.d("updatePointInfo: " + jsCode);
      try {
        // After destroy, webView is null, so this call throws and the catch below logs it.
        webView.evaluateJavascript(jsCode, null);
      } catch (Exception e) {
        LogPrint.e("포인트 정보 업데이트 에러 : " + e.getLocalizedMessage());
      }
    });
  }

  private void addIframeToElement(String elementId, String srcValue) {
    // Replaces the target element's whole content with the iframe. If no element has that id, the
    // page logs a console error and nothing is inserted.
    String javascriptCode = "javascript:(function() { " +
        "  var element = document.getElementById('" + elementId + "'); " +
        "  if (element) { " +
        "      element.innerHTML = " +
        "           '<iframe id=\"lorrera_whowho_iframe\" style=\"width: 100%; height: 100%; border: none;\" src=\"" +
        srcValue +
        "\"></iframe>';" +
        "   } else { " +
        "      console.error('Element with id " + elementId + " not found'); " +
        "  }" +
        "})();";

    if (webView != null) {
      webView.evaluateJavascript(javascriptCode, value -> { LogPrint.d("JavaScript Execution Result: " + value); });
    }
  }

  /** Public Methods */
  //유저 아이디 세팅
  public void setUserID(String userID) {
    this.userId = userID;
  }

  //Iframe이 들어갈 위치 세팅
  public void setFrameElementId(String id) {
    this.elementId = id;
  }

  /**
   * Activities all Destroy => 해제.
   */
  public void destroy() {
    LogPrint.d("[LorreraPointBannerBridge] destroy: " +
        (mActivity == null ? "Activity is already null" : mActivity.getLocalClassName()));

    //웹뷰
    if (webView != null) {
      webView.removeJavascriptInterface(Name);
    }
    //생명주기
    if (mActivity != null) {
      LogPrint.d("[LorreraPointBannerBridge] destroy: remove ActivityLifeCycleCallback");
      mActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    //해제
    this.mActivity = null;
    this.webView = null;
  }

  //페이지 로드 시
  public void onPageLoaded() {
    // The frame URL is built from the reward-frame base, the media code, the frame path and the
    // stored advertising ID.
    String targetUrl = Url.REQUEST_REWARD_FRAME + mediaCode + "" + "/simpleRewardFrame" + "?advertId=" + SpManager.getString(mContext, Key.ADID);
    // The current milliseconds modulo 5 give a slot from 0 to 4; for example, a time ending in
    // 1234 gives 4.
    int index = (int) (System.currentTimeMillis() % 5);
    String uuid = SpManager.getPointBridgeBannerUUID(mContext, index);

    LogPrint.d("fetched uuid at " + index + " : " + uuid);

    addIframeToElement(elementId, targetUrl);
  }

  @JavascriptInterface
  public void lorreraAdClicked(int inx, String unitId, String unitName, int point, String landingUrl) {
    LogPrint.d("lorreraAdClicked: "  + inx + ", Unit ID : " + unitId + ", Point : " + point + ", LandingUrl : " + landingUrl);

    rewardUnitId = unitId;
    rewardIndex = inx;
    rewardPoint = point;
    // The UUID is looked up per slot, so it matches the clicked index.
    rewardUUID = SpManager.getPointBridgeBannerUUID(mContext , rewardIndex);
    rewardUnitName = unitName;

    // The click counts only if openBrowser returns true. Only then is the background time recorded
    // for the reward date on resume.
    isClicked = Utils.openBrowser(mContext, landingUrl,false);
    if (isClicked) {
      SpManager.setPointBridgeInBackgroundTime(mContext, System.currentTimeMillis());
    }
  }

  @JavascriptInterface
  public void lorreraAdLoaded() {
    // Called by the page once its ads are loaded, so the slots show their current rewarded states.
    updatePointInfoAll();
  }
}
