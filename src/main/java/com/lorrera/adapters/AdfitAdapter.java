/*
 * Adapts AdFit banner, BizBoard, native and popup ads to the mediation interface. The constructor
 * maps the banner type to mAdType and a target, load posts an AdLoadTask that calls back into
 * loadEndingAd, loadTransitionAd or loadNativeAd or builds a banner, and show displays a loaded
 * ending or transition popup once. Fields are package-private so AdLoadTask and the BizBoard
 * listeners can read and set them, and load callbacks report through mediationAdListener, which
 * setAdListener must set before load for results to be seen. getAdView, onPause, onResume and
 * destroy act on whichever views the load left behind.
 */
package com.lorrera.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentResultListener;

import com.kakao.adfit.ads.ba.BannerAdView;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitBizBoardAdTemplateLayout;
import com.kakao.adfit.ads.na.AdFitMediaView;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLayout;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.kakao.adfit.ads.na.AdFitNativeAdView;
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy;
import com.kakao.adfit.ads.popup.AdFitPopupAd;
import com.kakao.adfit.ads.popup.AdFitPopupAdDialogFragment;
import com.kakao.adfit.ads.popup.AdFitPopupAdLoader;
import com.kakao.adfit.ads.popup.AdFitPopupAdRequest;
import com.lorrera.manager.LogPrint;
import com.lorrera.manager.MediationAdListener;
import com.lorrera.manager.MediationAdSize;
import com.lorrera.manager.Utils;
import com.lorrera.sdk.CommonUtils;
import com.lorrera.sdk.R;
import com.lorrera.sdk.utils.MainThreadHandler;

/**
 * Mediation adapter for AdFit. mAdType selects the path: INTERSTITIAL for the INTERSTITIAL, ENDING
 * and TRANSITION popups, BANNER_BIZ_BOARD for BizBoard and BANNER_ADFIT for BANNER_ADFIT. Any other
 * banner type keeps the mAdType given by the superclass.
 */
public class AdfitAdapter extends AdapterObject {

	/**
	 * Passed to CommonUtils.sendAdSDKImpression together with the name and unit id after each
	 * loaded banner, BizBoard or native ad.
	 */
	String mScriptNo;
	Context mContext;
	/**
	 * Returned by getAdView for every type but BizBoard; set only in AdLoadTask's banner path, so
	 * it stays null for popups and native ads.
	 */
	Object adView;
	/**
	 * AdFit unit id taken from pAdId; used to create every loader and banner.
	 */
	String mUnitId;

	private boolean isTest = false;

	MediationAdListener mediationAdListener;
	private String mBannerType;
	/**
	 * Set only when the constructor context is an AppCompatActivity; show() with no argument needs
	 * it to reach a fragment manager.
	 */
	private AppCompatActivity activity;

	// AdFit - 전면 롤 광고
	private AdFitPopupAdLoader transitionAdLoader;
	/**
	 * Loaded transition popup, kept until showAd wraps it in a dialog fragment and clears it.
	 */
	private AdFitPopupAd mAdFitTransitionAd;

	// 전면
	private AdFitPopupAdDialogFragment endingAdView;

	// 네이티브 광고 - BizBoard
	AdFitNativeAdLoader bizBoardAdLoader;
	/**
	 * Kept so destroy can unbind the BizBoard ad; set by BizBoardAdLoadListener.
	 */
	AdFitNativeAdBinder bizBoardAdBinder;
	/**
	 * Created in the posted setup; the BizBoard ad is bound into it and getAdView returns it.
	 */
	AdFitBizBoardAdTemplateLayout bizBoardAdTemplateLayout;

	// 네이티브 광고
	private AdFitNativeAdLoader nativeAdLoader;
	private AdFitNativeAdBinder nativeAdBinder;
	private AdFitNativeAdLayout nativeAdLayout;

	private String target;

	public AdfitAdapter(Context pContext, final String pName, final String pAdId, String pBannerType, boolean pIsTest, String pScriptNo) {
		super(pName, pAdId, pBannerType, null, pIsTest);

		try {

			mUnitId = pAdId;
			mContext = pContext;
			isTest = pIsTest;
			mScriptNo = pScriptNo;
			mBannerType = pBannerType;

			if (pContext instanceof AppCompatActivity) {
				activity = (AppCompatActivity) pContext;
			}

			switch (pBannerType) {
				case "INTERSTITIAL": //전면
				case "ENDING": //전면
				case "TRANSITION": //전면
					mAdType = MediationAdSize.INTERSTITIAL;
					break;

				case "BANNER_BIZ_BOARD":
					// BizBoard setup creates views, so it is posted to the main thread. mAdType
					// becomes BANNER_BIZ_BOARD only when this runs, not during the constructor. load() delays
					// AdLoadTask by 100 ms so that this setup normally runs before the task reads
					// mAdType and bizBoardAdLoader.
					MainThreadHandler.post(()->{
						try{
							mAdType = MediationAdSize.BANNER_BIZ_BOARD;
							bizBoardAdLoader = AdFitNativeAdLoader.create(mContext, mUnitId);
							int bannerHeight = 50;
							if (TextUtils.equals(pBannerType, "BANNER_300x250")) bannerHeight = 250;
							else if (TextUtils.equals(pBannerType, "BANNER_320x100")) bannerHeight = 100;
							Utils.convertDpToPx(mContext, bannerHeight);
							bizBoardAdTemplateLayout = new AdFitBizBoardAdTemplateLayout(mContext);
							bizBoardAdTemplateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) bizBoardAdTemplateLayout.setBackgroundColor(mContext.getColor(R.color.lorrera_sdk_kakaobiz_bg));
							else bizBoardAdTemplateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.lorrera_sdk_kakaobiz_bg));
						} catch (Exception e) {
							e.printStackTrace();
						}
					});
					break;

				case "BANNER_ADFIT":
					mAdType = MediationAdSize.BANNER_ADFIT;
					break ;

			}
			LogPrint.d("mAdType : " + mAdType);
			// Only BANNER_ADFIT maps to KAKAO_ADFIT. Popups and BizBoard both get KAKAO_BIZ,
			// including BizBoard whose BANNER_BIZ_BOARD is not yet set at this point.
			target = mAdType == MediationAdSize.BANNER_ADFIT ? "KAKAO_ADFIT" : "KAKAO_BIZ";

        } catch (Exception exception) {
            if (mediationAdListener != null) {
                mediationAdListener.onAdFailedToLoad(exception.getLocalizedMessage());
            }
        }

	}

	/**
	 * Shows the popup matching mBannerType, registering a result listener under request_popup_ad
	 * first so dismiss, cancel and click events from the dialog reach mediationAdListener. Returns
	 * false when the type is neither ENDING nor TRANSITION or no ad is loaded; after a show the
	 * loaded ad is cleared, so a second call returns false until the next load.
	 */
	private boolean showAd(AppCompatActivity pContext) {
		/**
		 * AdFit - 전면
		 */
		if (mBannerType.equals("ENDING") && endingAdView != null) {
			// Captured because endingAdView is cleared right after show, yet the click handler
			// still has to dismiss this dialog.
			final AdFitPopupAdDialogFragment shownAdView = endingAdView;
			// 확인을 누르면 앱 종료
			pContext.getSupportFragmentManager().setFragmentResultListener("request_popup_ad", pContext, new FragmentResultListener() {
				@Override
				public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
					String eventType = result.getString("popup_ad_event_type");
					switch (eventType) {

						// 종료(확인) 버튼 클릭
						case "event_exit_confirmed":
							LogPrint.d("종료버튼 클릭");
							if (mediationAdListener != null) mediationAdListener.onAppFinish();
							break;

						// 광고를 클릭
						case "event_ad_clicked":
							if (mediationAdListener != null) mediationAdListener.onAdClicked();
							shownAdView.dismiss();
							break;

						// 취소를 클릭
						case "event_popup_canceled":
							LogPrint.d("취소버튼 클릭");
							if (mediationAdListener != null) mediationAdListener.onAdClosed();
							break;
					}
				}
			});
			endingAdView.show(pContext.getSupportFragmentManager(), "AdFitPopupAdDialogFragment");
			// Clearing it makes isLoaded false and keeps the same fragment from being shown twice.
			endingAdView = null;
			return true;
		}
		/**
		 * AdFit - 전면 롤 (앱 실행 중간)
		 */
		else if (mBannerType.equals("TRANSITION") && mAdFitTransitionAd != null) {
			pContext.getSupportFragmentManager().setFragmentResultListener("request_popup_ad", pContext, new FragmentResultListener() {
				@Override
				public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
					String eventType = result.getString("popup_ad_event_type");
					switch (eventType) {

						// 닫기 버튼 클릭
						case "event_popup_dismissed":
							LogPrint.d("닫기버튼 클릭");
							if (mediationAdListener != null)
								mediationAdListener.onAdClosed();
							break;

						// 오늘 안보기 클릭
						case "event_today_dismissed":
							LogPrint.d("오늘 안보기 클릭");
							if (mediationAdListener != null)
								mediationAdListener.onAdSkip();
							break;

						// 취소 버튼 클릭
						case "event_popup_canceled":
							LogPrint.d("취소버튼 클릭");
							if (mediationAdListener != null)
								mediationAdListener.onAdClosed();
							break;

						// 광고 클릭
						case "event_ad_clicked":
							LogPrint.d("광고 클릭");
							if (mediationAdListener != null)
								mediationAdListener.onAdClicked();
							break;
					}
				}
			});
			// A fresh dialog fragment wraps the stored ad on each show, unlike the ending path,
			// which builds its fragment at load time.
			new AdFitPopupAdDialogFragment(mAdFitTransitionAd).show(pContext.getSupportFragmentManager(), "AdFitPopupAdDialogFragment");
			mAdFitTransitionAd = null;
			return true;
		}
		return false;
	}

	@Override
	public void setAdListener(final MediationAdListener pMediationAdListener) {
		mediationAdListener = pMediationAdListener;
	}

	@Override
	public boolean canUseNativeAdView() {
		return true;
	}

	@Override
	public void load(final String pBannerType) {
		super.load(pBannerType);
		// AdLoadTask creates views and calls AdFit loaders, so it is run on the main looper
		// whatever thread calls load.
		new Handler(Looper.getMainLooper()).postDelayed(new AdLoadTask(this, pBannerType), 100);

	}

	@Override
	public boolean show(@NonNull Activity pContext) {
		// showAd needs getSupportFragmentManager, which only an AppCompatActivity offers here;
		// other activities fail with onAdFailedToOpen.
		if (!(pContext instanceof AppCompatActivity)) {
			if (mediationAdListener != null) {
				mediationAdListener.onAdFailedToOpen("Need AppCompatActivity Context", getName());
			}
			return false;
		}

		return showAd((AppCompatActivity) pContext);
	}

	@Override
	public boolean show() {
		// Uses the activity saved by the constructor; any exception while showing is logged and
		// returned as false with no listener call.
		try {
			AppCompatActivity activityContext = activity;
			if (activityContext == null) {
				if (mediationAdListener != null) {
					mediationAdListener.onAdFailedToOpen("Need AppCompatActivity Context", getName());
				}
				return false;
			}
			return showAd(activityContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

    @Override
    public void destroy() {
        super.destroy();

		// Each release runs in its own try, so a failure destroying the banner still lets the
		// BizBoard binder be unbound.
		try {
			if (mBannerAdView != null) {
				mBannerAdView.destroy();
			}
		} catch (Exception e) {
			LogPrint.d("[AdfitAdapter] " + e.getLocalizedMessage());
		}

		try {
			if (bizBoardAdBinder != null) {
				bizBoardAdBinder.unbind();
				bizBoardAdBinder = null;
			}
		} catch (Exception e) {
			LogPrint.d("[AdfitAdapter] " + e.getLocalizedMessage());
		}

		// Nulling the loader makes a late BizBoardAdLoadListener.onAdLoadError return silently and
		// makes AdLoadTask report bizBoardAdLoader null on a later load.
		bizBoardAdLoader = null;
    }

    @Override
    public Object getAdView() {

		// mAdType becomes BANNER_BIZ_BOARD only after the posted setup runs, so a call before that
		// falls through to adView, which is null for BizBoard.
		if( mAdType == MediationAdSize.BANNER_BIZ_BOARD ){

			return bizBoardAdTemplateLayout;

		} else {

			return adView;
		}

    }

    @Override
	public void onResume() {
		super.onResume();

		if(mBannerAdView!=null){
			mBannerAdView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			if (mBannerAdView != null) {
				mBannerAdView.pause();
			}
		} catch (Exception e) {
			LogPrint.d("[AdfitAdapter] " + e.getLocalizedMessage());
		}
	}

	BannerAdView mBannerAdView;
	/**
	 * Creates a new loader on each call; on success the dialog fragment is built at once and held
	 * in endingAdView until showAd, and on error any earlier fragment is dropped.
	 */
	public void loadEndingAd() {
		AdFitPopupAdRequest adRequest = new AdFitPopupAdRequest.Builder(AdFitPopupAd.Type.Exit).build();
		AdFitPopupAdLoader
				.create(mContext, mUnitId)
				.loadAd(adRequest, new AdFitPopupAdLoader.OnAdLoadListener() {
					@Override
					public void onAdLoaded(@NonNull AdFitPopupAd adFitPopupAd) {
						// 전면 광고 로드를 성공할 경우, 원하는 시점에 AdFitPopupAdDialogFragment 를 보여줍니다.
						endingAdView = new AdFitPopupAdDialogFragment(adFitPopupAd);
						if (mediationAdListener != null)
							mediationAdListener.onAdLoaded();
					}

					@Override
					public void onAdLoadError(int errorCode) {
						endingAdView = null;
						if (mediationAdListener != null)
							mediationAdListener.onAdFailedToLoad("errorCode - " + errorCode);
					}
				});
	}

	public void loadTransitionAd() {
		AdFitPopupAdRequest adRequest = new AdFitPopupAdRequest.Builder(AdFitPopupAd.Type.Transition).build();
		// The loader is kept in a field, unlike the ending loader, and an error leaves any earlier
		// loaded transition ad in place.
		transitionAdLoader = AdFitPopupAdLoader.create(mContext, mUnitId);
		transitionAdLoader.loadAd(adRequest, new AdFitPopupAdLoader.OnAdLoadListener() {
			@Override
			public void onAdLoaded(@NonNull AdFitPopupAd adFitPopupAd) {
				// 전면 광고 로드를 성공할 경우, 원하는 시점에 AdFitPopupAdDialogFragment 를 보여줍니다.
				mAdFitTransitionAd = adFitPopupAd;
				if (mediationAdListener != null)
					mediationAdListener.onAdLoaded();
			}

			@Override
			public void onAdLoadError(int errorCode) {
				if (mediationAdListener != null)
					mediationAdListener.onAdFailedToLoad("errorCode - " + errorCode);
			}
		});
	}

	@Override
	public boolean isLoaded() {
		// Only ENDING and TRANSITION can report loaded, and only while mAdType is INTERSTITIAL and
		// the ad has not been shown; banner, BizBoard and native types always return false.
		if (mBannerType.equals("ENDING")) {
			return mAdType == MediationAdSize.INTERSTITIAL && endingAdView != null;
		} else if (mBannerType.equals("TRANSITION")) {
			return mAdType == MediationAdSize.INTERSTITIAL && mAdFitTransitionAd != null;
		}
		return false;
	}


	@Override
	public void loadNativeAd(){

		// mAdViewItem supplies the layout and view ids for the native template, so without it
		// nothing can be inflated.
		if (mAdViewItem == null) {
			if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다.");
			return;
		}

		nativeAdLoader = AdFitNativeAdLoader.create(mContext, mUnitId);
		AdFitNativeAdRequest request = new AdFitNativeAdRequest.Builder()
				.setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
				.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.WIFI_ONLY)
				.build();

		nativeAdLoader.loadAd(request, new AdFitNativeAdLoader.AdLoadListener() {
			@Override
			public void onAdLoaded(@NonNull AdFitNativeAdBinder adFitNativeAdBinder) {
				try {
					// 1. 광고 로드 성공 시 동적으로 생성한 화면 레이아웃을 할당
					View nativeAdTemplate = LayoutInflater.from(mContext).inflate(mAdViewItem.mViewLayoutID, null);
					// 2. AdFitNativeAdLayout을 구성
					ImageView adLogoImageView = nativeAdTemplate.findViewById(mAdViewItem.mADLogoImageViewID);
					TextView titleView = nativeAdTemplate.findViewById(mAdViewItem.mTitleViewID);
					TextView bodyView = nativeAdTemplate.findViewById(mAdViewItem.mDescViewID);
					// A null media container or a call-to-action view that is not a Button throws
					// at addView or at the cast, and the catch below reports it as a load failure;
					// body, logo and button are otherwise optional.
					FrameLayout mediaViewContainer = nativeAdTemplate.findViewById(mAdViewItem.mMediaViewContainerID);
					View ctaButtonView = nativeAdTemplate.findViewById(mAdViewItem.mGotoSiteViewID);

					AdFitMediaView mediaView = new AdFitMediaView(mContext);
					mediaViewContainer.addView(mediaView);
					AdFitNativeAdLayout.Builder builder = new AdFitNativeAdLayout.Builder(new AdFitNativeAdView(mContext))
							.setTitleView(titleView)
							.setMediaView(mediaView);

					if (bodyView != null) {
						builder.setBodyView(bodyView);
					}

					if (adLogoImageView != null) {
						builder.setProfileIconView(adLogoImageView);
					}

					if (ctaButtonView != null) {
						builder.setCallToActionButton((Button) ctaButtonView);
					}

					nativeAdLayout = builder.build();
					// 3. 광고와 AdFitNativeAdLayout 을 바인드
					if (nativeAdBinder != null) nativeAdBinder.unbind();
					nativeAdBinder = adFitNativeAdBinder; // 최신 광고를 바인딩한다.
					nativeAdBinder.setOnAdClickListener(view -> {
						if (mediationAdListener != null) mediationAdListener.onAdClicked();
					});
					adFitNativeAdBinder.bind(nativeAdLayout);

					// 4. AdFitNativeAdLayout을 화면에 그린다
					ViewGroup viewGroup = (ViewGroup) mAdViewItem.mContainerView;
					// The target container is cleared so repeated loads replace the ad rather than
					// stacking templates.
					viewGroup.removeAllViews();
					ViewGroup container = nativeAdLayout.getContainerView();
					container.addView(nativeAdTemplate);

					viewGroup.addView(container);
					// The ad is placed on screen as soon as it loads, so onAdLoaded and
					// onAdDisplayed fire together, followed by the impression report.
					if (mediationAdListener != null) mediationAdListener.onAdLoaded();
					if (mediationAdListener != null) mediationAdListener.onAdDisplayed();

					CommonUtils.sendAdSDKImpression(mContext, mScriptNo, getName(), mUnitId);
				} catch (Exception e) {
					if (mediationAdListener != null) mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다." + " - " + e.getMessage());
					return;
				}
			}

			@Override
			public void onAdLoadError(int errorCode) {
				LogPrint.d("[AdfitAdapter] onAdLoadError : " + errorCode);
				if (mediationAdListener != null)
					mediationAdListener.onAdFailedToLoad("광고를 불러오는데 실패하였습니다 - 광고뷰가 설정되지 않았습니다." + " - " + errorCode);
			}
		});
	}

}
