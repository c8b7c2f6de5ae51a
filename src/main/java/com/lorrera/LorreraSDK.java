/*
 * Provides a lazily created singleton holding SDK flags, plus static setup that calls
 * CommonUtils.getAdId, fetches a user agent when none is cached and builds an ads context by
 * reflection. Each mediation setter hands its init call to initMediationAdapter, which probes for
 * the network's class first and logs, rather than rethrows, any Exception. Test mode and log
 * printing are forwarded to Url and LogPrint when set.
 */
package com.lorrera;

import android.content.Context;
import android.text.TextUtils;

import com.lorrera.adapters.AdViewAdapter;
import com.lorrera.adapters.DTExchangeAdapter;
import com.lorrera.adapters.InMobiAdapter;
import com.lorrera.adapters.LevelPlayAdapter;
import com.lorrera.adapters.PangleAdapter;
import com.lorrera.adapters.UnityAdapter;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.SpManager;
import com.lorrera.manager.UserAgentHelper;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.Url;

public class LorreraSDK {
	/**
	 * Fully qualified class names probed with Class.forName, so the SDK still runs when these
	 * optional ad libraries are absent.
	 */
	private static final String UNITY_ADS_CLASS     = "com.unity3d.ads.UnityAds";
	private static final String LEVELPLAY_CLASS     = "com.unity3d.mediation.LevelPlay";
	private static final String COUPANG_ADS_CONTEXT = "com.coupang.ads.AdsContext";

	private static volatile LorreraSDK instance;
	/**
	 * Static and shared by all callers; it is set only after the reflective ads context is
	 * constructed, so a failed attempt lets the next initSDK call retry.
	 */
	private static boolean    isInited         = false;
	protected        boolean  isTestMode       = false;
	protected        boolean  isLogPrint       = false;
	protected        String   unityGameId      = "";
	protected        String   levelPlaySDKAppKey = "";

	public static boolean isFullScreenMode = false;

	
	
	private LorreraSDK() {};

	/**
	 * Double-checked locking: the volatile field makes a non-null instance visible only once fully
	 * constructed, and the second check inside the lock stops two threads from each creating one.
	 */
	public static LorreraSDK getInstance() {
		if (instance == null) {
			synchronized (LorreraSDK.class) {
				if (instance == null) {
					instance = new LorreraSDK();
				}

			}
		}
		
		return instance;
	}
	
	public static void initSDK(Context context) {
		CommonUtils.getAdId(context);
		
		// The user agent is fetched only when SpManager has none cached, so repeated initSDK calls
		// reuse the stored value.
		String userAgent = SpManager.getString(context, Key.USER_AGENT);
		if(TextUtils.isEmpty(userAgent)) {
			UserAgentHelper.fetchAndCacheUserAgent(context);
		}

		initCoupangSDK(context);
	}

	private static void initCoupangSDK(Context context) {
		if (isInited) return;
		try {
			// A missing class lands in the ClassNotFoundException branch and leaves isInited
			// false; construction needs a public constructor taking a Context.
			Class<?> adsContext = Class.forName(COUPANG_ADS_CONTEXT);
			adsContext.getConstructor(Context.class).newInstance(context);
			LogPrint.d("initSDK - Coupang SDK init success");
			isInited = true;
		} catch (ClassNotFoundException e) {
			LogPrint.d("initSDK - Coupang SDK init fail : ClassNotFoundException");
		} catch (Exception e) {
			LogPrint.d("initSDK - Coupang SDK init fail");
			LogPrint.d(e.getLocalizedMessage());
		}
	}

	/**
	 * 리플렉션 기반으로 미디에이션 Adapter를 안전하게 초기화합니다.
	 *
	 * @param name           로그에 표시할 SDK 이름
	 * @param criticalClass  존재 여부를 먼저 확인할 클래스 (null이면 바로 initializer 실행)
	 * @param initializer    클래스 존재 확인 후 실행할 초기화 로직
	 */
	private void initMediationAdapter(String name, String criticalClass, Runnable initializer) {
		try {
			if (criticalClass != null) {
				Class.forName(criticalClass);
			}
			// Success is logged only after run returns normally; any Exception thrown by the
			// initializer is logged with its message instead of reaching the setter's caller.
			initializer.run();
			LogPrint.d("initSDK - " + name + " SDK init success");
		} catch (ClassNotFoundException e) {
			LogPrint.d("initSDK - " + name + " SDK init fail - ClassNotFoundException");
		} catch (Exception e) {
			LogPrint.d("initSDK - " + name + " SDK init fail - " + e.getLocalizedMessage());
		}
	}

	public void setTestMode(boolean isTestMode) {
		this.isTestMode = isTestMode;
		Url.setUrl();
	}
	
	public boolean isTestMode() {
		return this.isTestMode;
	}

	public void setLogPrint(boolean isLogPrint) {
		LogPrint.setLogPrint(isLogPrint);
		this.isLogPrint = isLogPrint;
	}

	public boolean isShowLog() {
		return isLogPrint;
	}

	public void setFullScreenMode(boolean isFullScreen) {
		LorreraSDK.isFullScreenMode = isFullScreen;
	}

	public void setUnityGameId(Context context, String id) {
		// The id is stored before initialization, so it is kept even when the class probe or the
		// adapter init fails.
		this.unityGameId = id;
		initMediationAdapter("Unity Ad", UNITY_ADS_CLASS,
				() -> UnityAdapter.initSDK(context, id));
	}

	public void setLevelPlayAppKey(Context context, String appKey) {
		this.levelPlaySDKAppKey = appKey;
		initMediationAdapter("LevelPlay", LEVELPLAY_CLASS,
				() -> LevelPlayAdapter.initSDK(context, appKey));
	}

	public void setPangleAppKey(String appKey) {
		initMediationAdapter("Pangle", null,
				() -> PangleAdapter.initSDK(appKey));
	}

	public void setDTExChangeAppKey(String appKey) {
		initMediationAdapter("DTExchange", null,
				() -> DTExchangeAdapter.initSDK(appKey));
	}

	public void setInMobiAppKey(String appKey) {
		initMediationAdapter("InMobi", null,
				() -> InMobiAdapter.initSDK(appKey));
	}

	public void setADViewAppKey(String appKey) {
		initMediationAdapter("ADVIEW", null,
				() -> AdViewAdapter.initSDK(appKey));
	}
}
