/*
 * Runs an ad waterfall: a sort-list JSON is turned into an ordered chain of ad network adapters,
 * each paired with a resolved ad type string, and the adapters are tried one at a time until one
 * loads. Constructors store view, filter and reward settings and then call init, which builds the
 * chain through buildAdapter, resolveAdType and the per-kind create methods. loadMediation starts
 * the next adapter with a fresh listener, and a load failure in that listener calls loadMediation
 * again until the chain runs out. When the header enables parallel mode, JSON adapters prefetch
 * their data at build time. After the first successful load, each prefetching adapter is polled
 * until loaded, and a tracking URL from its first ad is requested. release cancels pending
 * main-thread work and destroys the chain.
 */
package com.lorrera.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.lorrera.adapters.AdViewAdapter;
import com.lorrera.adapters.AdapterObject;
import com.lorrera.adapters.AdfitAdapter;
import com.lorrera.adapters.AdopBidmadAdapter;
import com.lorrera.adapters.ApiAdapter;
import com.lorrera.adapters.CaulyAdapter;
import com.lorrera.adapters.CoupangAdapter;
import com.lorrera.adapters.DTExchangeAdapter;
import com.lorrera.adapters.InMobiAdapter;
import com.lorrera.adapters.JsonAdapter;
import com.lorrera.adapters.LevelPlayAdapter;
import com.lorrera.adapters.LorreRaAdManagerAdapter;
import com.lorrera.adapters.LorreRaAdMobAdapter;
import com.lorrera.adapters.LorreRaAdPopcornAdapter;
import com.lorrera.adapters.PangleAdapter;
import com.lorrera.adapters.ScriptAdapter;
import com.lorrera.adapters.SmartFrameAdapter;
import com.lorrera.adapters.UnityAdapter;
import com.lorrera.manager.nativeadview.NativeAdViewItem;
import com.lorrera.sdk.Key;
import com.lorrera.sdk.api.MWRequestCustomURL;
import com.lorrera.sdk.api.MWRequestJsonAd;
import com.lorrera.sdk.api.callbacks.LorreRaApiResponseCallback;
import com.lorrera.sdk.loader.MMAdData;
import com.lorrera.sdk.models.AdDataModel;
import com.lorrera.sdk.models.AdDataResponseDataModel;
import com.lorrera.sdk.models.AdDataResponseModel;
import com.lorrera.sdk.models.LorreraAdCategoryModel;
import com.lorrera.sdk.models.SortList;
import com.lorrera.sdk.models.SortListItemModel;
import com.lorrera.sdk.models.reward.MWRewardBannerModel;
import com.lorrera.sdk.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one chain at a time, which init replaces and release empties. init, loadMediation and
 * release are synchronized on this instance, while listener callbacks and the posted tasks read
 * the volatile fields without the lock.
 */
public class MediationManager {
    /**
     * Polling step for parallel JSON adapters: with MAX_RETRY_COUNT there are at most 25 delays,
     * so an adapter stuck in LOADING is checked 26 times (retry counts 0 through 25) before
     * polling stops.
     */
    private static final long RETRY_INTERVAL_MS = 200;
    private static final int MAX_RETRY_COUNT = 25;

    private final Context mContext;
    private final boolean isPointBanner;
    /**
     * Null for the two constructors that take isPointBanner, which sends every item through the
     * banner rules at the end of resolveAdType.
     */
    private final String mRequestedAdType;
    /**
     * Adapter loads and polling retries are posted here, so release can drop all of them with a
     * single removeCallbacksAndMessages call.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private NativeAdViewItem nativeAdViewItem;
    private NativeAdViewItem nativeAdViewItemForProduct = null;
    /**
     * Parallel lists: mAdapterAdTypes.get(i) is the type resolved for mAdapterList.get(i). Only
     * addAdapter appends, which keeps the two lists aligned, and loadMediation reads both at the
     * same index.
     */
    private final ArrayList<AdapterObject> mAdapterList = new ArrayList<>();
    private final ArrayList<String> mAdapterAdTypes = new ArrayList<>();
    /**
     * Adapter most recently started by loadMediation. It stays set after the chain is exhausted so
     * the final no-fill report can pass it, and only release clears it.
     */
    private volatile AdapterObject mAdapter;
    /**
     * Last callback given to loadMediation. next reuses it, and the parallel post-processing tasks
     * check it. release sets it to null, which makes both of them stop.
     */
    private volatile iMobonMediationCallback mCallback;
    /**
     * Index of the next adapter to try, not of the running one, because loadMediation increments
     * it before the load is posted.
     */
    private volatile int mAdapterIndex = 0;
    /**
     * While true, the first close or cancel event closes the adapter and clears the flag, so each
     * setLoadShow(true) leads to at most one close.
     */
    private volatile boolean isLoadShow;
    private LorreraAdCategoryModel lorreraAdCategoryModel;
    /**
     * Stays -1 until setDialogSize is called. The value is copied into each ScriptAdapter when
     * that adapter is built.
     */
    private int dialogHeight = -1;
    private int dialogWidth = -1;
    private boolean isFrameAd = false;
    private List<String> campaignCodes;
    private List<String> categories;
    private MWRewardBannerModel rewardBannerModel = null;
    /**
     * Header product code read in init: "01" with a KAKAO_BIZ item, or "03" alone, changes the
     * type that resolveAdType picks on the banner path.
     */
    private String advrtsPrdtCode = "";
    /**
     * Set from the header before the build loop in init, because every adapter constructor
     * receives it.
     */
    private String mediaScriptNo = "";

    /**
     * Every constructor assigns its fields before calling init last. init builds the adapters
     * right away, and they take nativeAdViewItem, isFrameAd, the campaign filters, the category
     * model and the reward model at that moment. This constructor leaves all of these unset.
     */
    public MediationManager(Context context, JSONObject obj, boolean isPointBanner) {
        this.mContext = context;
        this.mRequestedAdType = null;

        IntegrationHelper.validateIntegration();
        this.isPointBanner = isPointBanner;
        init(obj);
    }

    /**
     * Same banner-only path as the first constructor, plus a category model for JSON adapters and
     * a reward model passed to each JsonAdapter through setRewardBannerModel.
     */
    public MediationManager(Context context, JSONObject obj, boolean isPointBanner,
                            LorreraAdCategoryModel lorreraAdCategoryModel, MWRewardBannerModel rewardBannerModel) {
        this.mContext = context;
        this.mRequestedAdType = null;

        IntegrationHelper.validateIntegration();
        this.isPointBanner = isPointBanner;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        this.rewardBannerModel = rewardBannerModel;
        init(obj);

    }

    /**
     * Takes a requested ad type but no native view item, so native-capable adapters built here get
     * a null mAdViewItem.
     */
    public MediationManager(Context context, JSONObject obj, String requestedAdType,
                            LorreraAdCategoryModel lorreraAdCategoryModel) {
        this.mContext = context;
        this.mRequestedAdType = requestedAdType;

        IntegrationHelper.validateIntegration();
        this.isPointBanner = false;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        init(obj);
    }

    /**
     * Only constructor that can set isFrameAd. Without it, FRAME items in the sort list add no
     * adapter.
     */
    public MediationManager(Context context, JSONObject obj, String requestedAdType,
                            LorreraAdCategoryModel lorreraAdCategoryModel, NativeAdViewItem nativeAdViewItem, boolean isFrameAd) {
        this.mContext = context;
        this.nativeAdViewItem = nativeAdViewItem;
        this.mRequestedAdType = requestedAdType;

        IntegrationHelper.validateIntegration();

        this.isPointBanner = false;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;

        this.isFrameAd = isFrameAd;
        init(obj);
    }

    /**
     * Adds campaign codes and categories, which JsonAdapter instances and their parallel prefetch
     * requests receive, plus a reward model.
     */
    public MediationManager(Context context, JSONObject obj, String requestedAdType,
                            LorreraAdCategoryModel lorreraAdCategoryModel, NativeAdViewItem nativeAdViewItem, List<String> campaignCodes, List<String> categories, MWRewardBannerModel rewardBannerModel) {
        this.mContext = context;
        this.nativeAdViewItem = nativeAdViewItem;
        this.mRequestedAdType = requestedAdType;

        IntegrationHelper.validateIntegration();

        this.isPointBanner = false;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;
        this.campaignCodes = campaignCodes;
        this.categories = categories;

        this.rewardBannerModel = rewardBannerModel;
        init(obj);
    }

    /**
     * The product view item is used only by Coupang adapters, which prefer it over
     * nativeAdViewItem.
     */
    public MediationManager(Context context, JSONObject obj, String requestedAdType,
                            LorreraAdCategoryModel lorreraAdCategoryModel, NativeAdViewItem nativeAdViewItem,
                            NativeAdViewItem nativeAdViewItemForProduct) {
        this.mContext = context;
        this.nativeAdViewItem = nativeAdViewItem;
        this.nativeAdViewItemForProduct = nativeAdViewItemForProduct;
        this.mRequestedAdType = requestedAdType;

        IntegrationHelper.validateIntegration();

        this.isPointBanner = false;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;

        init(obj);
    }

    /**
     * Campaign filters without a native view item or a reward model.
     */
    public MediationManager(Context context, JSONObject obj, String requestedAdType,
                            LorreraAdCategoryModel lorreraAdCategoryModel, List<String> campaignCodes, List<String> categories) {
        this.mContext = context;
        this.mRequestedAdType = requestedAdType;

        IntegrationHelper.validateIntegration();

        this.isPointBanner = false;
        this.lorreraAdCategoryModel = lorreraAdCategoryModel;

        this.campaignCodes = campaignCodes;
        this.categories = categories;

        init(obj);
    }

    /**
     * Turns one sort-list item into at most one adapter. viewType is the header's mediaScriptSize
     * and obj is the whole header, from which script adapters read the site URL.
     */
    private void buildAdapter(SortListItemModel item, String viewType, JSONObject obj) {
        String adapterName = item.getAdapterName();
        String unitId = item.unitId;
        String exlItlMemo = item.exlItlMemo;

        LogPrint.d("adapterName " + adapterName + " : " + unitId + " sdk type : " + item.sdkType + " sortListSdkType : " + item.sortListSdkType);
        // Items with no SDK kind or an empty unit id are skipped, so the chain can be shorter than
        // the sort list.
        if (item.sortListSdkType == SortList.SdkType.NONE || TextUtils.isEmpty(unitId)) {
            return;
        }

        // AD_TYPE 결정
        String type = resolveAdType(item, viewType);
        LogPrint.d("[SORTLIST] ===> [CHECK] type: " + item.sdkType +
                ", name: " + item.sortlist +
                ", unitID: " + unitId + " adType : " + type);

        // A create method can still add nothing, for example for an unverified SDK, a context of
        // the wrong kind, or a FRAME item without isFrameAd. The log after the switch runs either
        // way.
        switch (item.sortListSdkType) {
            case SDK:
                createSdkAdapter(item, type, unitId);
                break;
            case Script:
                createScriptAdapter(item, type, unitId, obj);
                break;
            case JSON:
                createJsonAdapter(item, type, unitId, exlItlMemo);
                break;
            case FRAME:
                createFrameAdapter(item, type, unitId);
                break;
            case API:
                createApiAdapter(item, type, unitId, viewType);
                break;
            case NONE:
            default:
                LogPrint.d("[SORTLIST] ===> [TYPE] : NONE, [AD SOURCE] : NONE");
                break;
        }

        LogPrint.d("AdapterList add : " + item.getAdapterName() + " : " + unitId);
    }

    /**
     * Any of the requested types listed below is returned unchanged, except that NATIVE_AD becomes
     * BANNER_BIZ_BOARD for KAKAO_BIZ items. A null or unlisted request falls through to the banner
     * rules. Example: request null, KAKAO_ADFIT item, size "300px*250px" returns BANNER_ADFIT,
     * because the Kakao check comes before the size checks.
     */
    private String resolveAdType(SortListItemModel item, String viewType) {
        if (TextUtils.equals(mRequestedAdType, "NATIVE_AD")) {
            if (item.sortListType == SortList.Type.KAKAO_BIZ) {
                return "BANNER_BIZ_BOARD";
            }
            return mRequestedAdType;
        }

        if (TextUtils.equals(mRequestedAdType, "INTERSTITIAL")) {
            return mRequestedAdType;
        }

        if (TextUtils.equals(mRequestedAdType, "REWARD_VIDEO")) {
            return mRequestedAdType;
        }

        if (TextUtils.equals(mRequestedAdType, "ENDING")) {
            return mRequestedAdType;
        }

        if (TextUtils.equals(mRequestedAdType, "TRANSITION")) {
            return mRequestedAdType;
        }

        if (TextUtils.equals(mRequestedAdType, "SPLASH_AD")) {
            return mRequestedAdType;
        }

        if (TextUtils.equals(mRequestedAdType, "ENDING_BANNER")) {
            return mRequestedAdType;
        }

        // On the banner path a KAKAO_BIZ item becomes a biz board only with product code "01".
        // Otherwise it continues to the size rules like any other network.
        if (item.sortListType == SortList.Type.KAKAO_BIZ && advrtsPrdtCode.equals("01")) {
            return "BANNER_BIZ_BOARD";
        }
        if (item.sortListType == SortList.Type.KAKAO_ADFIT || item.sortListType == SortList.Type.NEW_KAKAO_ADFIT) {
            return "BANNER_ADFIT";
        }
        // Product code "03" turns every remaining non-Kakao item into INTERSTITIAL, whatever its
        // size.
        if (advrtsPrdtCode.equals("03")) {
            return "INTERSTITIAL";
        }
        // Example: size "320px*100px" gives BANNER_320x100. Any other size string, including an
        // empty one, gives BANNER_320x50.
        if (TextUtils.equals(viewType, "300px*250px")) {
            return "BANNER_300x250";
        } else if (TextUtils.equals(viewType, "320px*100px")) {
            return "BANNER_320x100";
        } else {
            return "BANNER_320x50";
        }
    }

    /**
     * Only way entries enter the chain, which keeps each adapter and its type at the same index.
     */
    private void addAdapter(AdapterObject adapter, String adType) {
        mAdapterList.add(adapter);
        mAdapterAdTypes.add(adType);
    }

    private boolean isNativeAd(String type) {
        return TextUtils.equals(type, "NATIVE_AD");
    }

    /**
     * Maps the item's network type to a concrete adapter. A type with no branch here adds nothing.
     */
    private void createSdkAdapter(SortListItemModel item, String type, String unitId) {
        // An adapter name that IntegrationHelper does not verify is dropped without a log entry.
        if (!IntegrationHelper.verifiedAdapter(item.getAdapterName())) {
            return;
        }

        if (item.sortListType == SortList.Type.KAKAO_BIZ ||
                item.sortListType == SortList.Type.KAKAO_ADFIT ||
                item.sortListType == SortList.Type.NEW_KAKAO_ADFIT) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : SDK, [AD SOURCE] : Kakao Biz");
            AdfitAdapter adfitAdapter = new AdfitAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            // The native view item is attached only when the resolved type is NATIVE_AD and the
            // adapter reports it can use one. Otherwise the adapter keeps whatever mAdViewItem its
            // constructor set.
            if (isNativeAd(type) && adfitAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                adfitAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(adfitAdapter, type);

        } else if (item.sortListType == SortList.Type.NEW_ADOPSDK) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : SDK, [AD SOURCE] : ADOP_BidMad");
            AdopBidmadAdapter adopBidmadAdapter = new AdopBidmadAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            if (isNativeAd(type) && adopBidmadAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                adopBidmadAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(adopBidmadAdapter, type);
        } else if (item.sortListType == SortList.Type.COUPANGSDK) {
            // Coupang adapters are built only when the context is a LifecycleOwner. Otherwise the
            // item is skipped.
            if (mContext instanceof LifecycleOwner) {
                CoupangAdapter coupangSDKAdapter = new CoupangAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
                // Unlike the other networks, Coupang also gets a view item for REWARD_VIDEO.
                if ((isNativeAd(type) || TextUtils.equals(type, "REWARD_VIDEO")) && coupangSDKAdapter.canUseNativeAdView()) {
                    LogPrint.d("Setted Native AD View Item");
                    // Prefers the product view item when one was supplied, and falls back to the
                    // general native view item.
                    coupangSDKAdapter.mAdViewItem = nativeAdViewItemForProduct != null ? nativeAdViewItemForProduct : nativeAdViewItem;
                }

                addAdapter(coupangSDKAdapter, type);
            }
        } else if (item.sortListType == SortList.Type.ADMOB) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : SDK, [AD SOURCE] : ADMOB");
            LorreRaAdMobAdapter adMobAdapter = new LorreRaAdMobAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            if (isNativeAd(type) && adMobAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                adMobAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(adMobAdapter, type);

        } else if (item.sortListType == SortList.Type.ADMANAGER) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : SDK, [AD SOURCE] : ADMOB");
            LorreRaAdManagerAdapter adManagerAdapter = new LorreRaAdManagerAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            if (isNativeAd(type) && adManagerAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                adManagerAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(adManagerAdapter, type);
        } else if (item.sortListType == SortList.Type.UNITYADSDK) {
            // Unity adapters are built only when the context is an Activity.
            if (mContext instanceof Activity) {
                addAdapter(new UnityAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo), type);
            }

        } else if (item.sortListType == SortList.Type.LEVELPLAYSDK) {
            addAdapter(new LevelPlayAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo), type);

        } else if (item.sortListType == SortList.Type.CAULYSDK) {
            CaulyAdapter caulyAdapter = new CaulyAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            if (isNativeAd(type) && caulyAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                caulyAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(caulyAdapter, type);
        } else if (item.sortListType == SortList.Type.PANGLESDK) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : " + type + ", [AD SOURCE] : Pangle");
            PangleAdapter pangleAdapter = new PangleAdapter(mContext, item.sortlist, unitId, type, null, false, mediaScriptNo);
            if (isNativeAd(type) && pangleAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                pangleAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(pangleAdapter, type);


        } else if (item.sortListType == SortList.Type.DTEXCHANGESDK) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : " + type + ", [AD SOURCE] : DT Exchange");
            DTExchangeAdapter dtExchangeAdapter = new DTExchangeAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);

            // DT Exchange, AdView, LevelPlay and Unity adapters are never given a native view
            // item.
            addAdapter(dtExchangeAdapter, type);
        } else if (item.sortListType == SortList.Type.INMOBISDK) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : " + type + ", [AD SOURCE] : InMobi");
            InMobiAdapter inMobiAdapter = new InMobiAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            if (isNativeAd(type) && inMobiAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                inMobiAdapter.mAdViewItem = nativeAdViewItem;
            }
            addAdapter(inMobiAdapter, type);
        } else if (item.sortListType == SortList.Type.ADVIEWSDK) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : " + type + ", [AD SOURCE] : ADVIEW");
            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);

            addAdapter(adViewAdapter, type);
        } else if (item.sortListType == SortList.Type.ADPOPCORNSDK) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : " + type + ", [AD SOURCE] : ADPOPCORN");
            LorreRaAdPopcornAdapter adPopcornAdapter = new LorreRaAdPopcornAdapter(mContext, item.sortlist, unitId, type, false, mediaScriptNo);
            if (isNativeAd(type) && adPopcornAdapter.canUseNativeAdView()) {
                LogPrint.d("Setted Native AD View Item");
                adPopcornAdapter.mAdViewItem = nativeAdViewItem;
            }

            addAdapter(adPopcornAdapter, type);
        }
    }

    /**
     * Builds a ScriptAdapter with the dialog size as it stands at this moment. A later
     * setDialogSize does not reach it.
     */
    private void createScriptAdapter(SortListItemModel item, String type, String unitId, JSONObject obj) {
        String adapterName = item.getAdapterName();
        // The match is on a substring of the upper-cased name, so any name containing "mbmixer" in
        // any case takes this branch, which sends an empty memo and an empty site URL. A null name
        // throws here, and init catches it and skips the item.
        if (adapterName.toUpperCase().contains("MBMIXER")) {
            LogPrint.d("[SORTLIST] ===> [TYPE] : Script, [AD SOURCE] : MobMixer");
            addAdapter(new ScriptAdapter(mContext, item.getAdapterName(), unitId, type, "", false, mediaScriptNo, "", dialogWidth, dialogHeight), type);
        } else {
            LogPrint.d("adapterName : " + adapterName + " unitId : " + unitId + " adtype : " + type + " mediaScriptNo : " + mediaScriptNo);
            // Other script sources get the item's exlItlMemo and the header's siteurl, read with
            // optString.
            addAdapter(new ScriptAdapter(mContext, item.getAdapterName(), unitId, type, item.exlItlMemo,
                    false, mediaScriptNo, obj.optString("siteurl"), dialogWidth, dialogHeight), type);
        }
    }

    /**
     * The header-level isParallel string and adBname go to every JsonAdapter. The per-item
     * useParallel flag decides whether this adapter also prefetches.
     */
    private void createJsonAdapter(SortListItemModel item, String type, String unitId, String exlItlMemo) {
        LogPrint.d("[SORTLIST] ===> [TYPE] : JSON, [AD SOURCE] : " + item.sortlist +
                " isParallel : " + isParallel);

        JsonAdapter jsonAdapter = new JsonAdapter(mContext, item.getAdapterName(), unitId, exlItlMemo, type, lorreraAdCategoryModel,
                null, false, mediaScriptNo, isParallel, adBname, campaignCodes, categories);

        jsonAdapter.isPointBanner = isPointBanner;
        // Derived per item from the header flag, so adapters in the same list can differ.
        jsonAdapter.useParallel = item.getUseParallel(sortListParallelYn);
        jsonAdapter.setRewardBannerModel(rewardBannerModel);

        LogPrint.d("jsonAdapter.useParallel : " + jsonAdapter.useParallel);

        // Prefetch needs both the header flag "Y" (any case) and the item opting in. The request
        // is asynchronous, so the adapter is appended before its data arrives.
        if (sortListParallelYn.equalsIgnoreCase("Y")) {
            if (jsonAdapter.useParallel) {
                prefetchParallelJsonAd(jsonAdapter, exlItlMemo);
            }
        }
        addAdapter(jsonAdapter, type);
    }

    /**
     * 병렬 JSON 광고 데이터 프리패치
     */
    private void prefetchParallelJsonAd(JsonAdapter adapter, String exlItlMemo) {
        LogPrint.d("데이터 미리 가져오기 : " + adapter.getName() + " siteNo : " + mediaScriptNo);

        // LOADING is set before the request goes out, so a poll that runs in between keeps waiting
        // instead of giving up.
        adapter.setMixerState(JsonAdapter.MixerState.LOADING);

        String useParallel = adapter.useParallel ? "true" : "false";

        MWRequestJsonAd.request(
                mContext,
                adapter.getName(),
                mediaScriptNo,
                adapter.getUnitId(),
                exlItlMemo,
                "true",
                "Y",
                lorreraAdCategoryModel,
                useParallel,
                adBname,
                campaignCodes,
                categories,
                rewardBannerModel,
                new LorreRaApiResponseCallback() {
                    @Override
                    public void onSuccess(Object e) {
                        handleResponse((AdDataResponseModel) e);
                    }

                    public void handleResponse(AdDataResponseModel adDataResponseModel) {
                        LogPrint.d("success!!! : " + adapter.getName() + "  " + adDataResponseModel.getJsonString());

                        // Wraps the raw response JSON in MMAdData with type NONE and exid set to
                        // the adapter name. handleAdData later parses the jsonData field.
                        MMAdData mmAdData = new MMAdData();
                        mmAdData.type = SortList.Type.NONE;
                        mmAdData.jsonData = adDataResponseModel.getJsonString();
                        mmAdData.exid = adapter.getName();

                        adapter.setAdData(mmAdData);
                        // LOADED is set only after setAdData, so any poll that sees LOADED finds
                        // the data already stored.
                        adapter.setMixerState(JsonAdapter.MixerState.LOADED);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogPrint.d("prefetchParallelJsonAd onFailure : " + e.getLocalizedMessage());
                        // FAILED ends polling for this adapter at its next check, so no tracking
                        // URL is requested for it.
                        adapter.setMixerState(JsonAdapter.MixerState.FAILED);
                    }
                }
        );
    }

    /**
     * FRAME items are dropped unless this manager was built with isFrameAd set.
     */
    private void createFrameAdapter(SortListItemModel item, String type, String unitId) {
        LogPrint.d("[SORTLIST] ===> [TYPE] : FRAME, [AD SOURCE] : " + item.getAdapterName());
        if (isFrameAd) {
            addAdapter(new SmartFrameAdapter(mContext, item.getAdapterName(), unitId, mediaScriptNo, type, lorreraAdCategoryModel, null, false), type);
        }
    }

    /**
     * ApiAdapter receives the whole item and the size string, not only the resolved type.
     */
    private void createApiAdapter(SortListItemModel item, String type, String unitId, String viewType) {
        LogPrint.d("[SORTLIST] ===> [TYPE] : API, [AD SOURCE] : " + item.getAdapterName());
        addAdapter(new ApiAdapter(mContext, item.getAdapterName(), unitId, mediaScriptNo, type, item, viewType), type);

    }

    /**
     * Creates a listener bound to one adapter for one load attempt. Each event is logged and
     * forwarded to the caller's callback, and failures advance the waterfall.
     */
    private MediationAdListener createMediationListener(iMobonMediationCallback callBack, AdapterObject adapter) {
        return new MediationAdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing is gated on isLoadShow and the flag is cleared first, so a second close
                // or cancel event does not close the adapter again.
                if (isLoadShow) {
                    isLoadShow = false;
                    adapter.close();
                }
                LogPrint.d(adapter.getName() + " onAdClosed");
                callBack.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogPrint.d(adapter.getName() + " ADLoaded");
                // The caller receives the adapter itself on success. Later adapters in the chain
                // are not started.
                callBack.onAdAdapter(adapter);

                // Runs parallel post-processing on the first successful load of this chain only,
                // guarded by parallelPostProcessed.
                postProcessParallelAdapters();
            }

            @Override
            public void onAdCancel() {
                super.onAdCancel();
                if (isLoadShow) {
                    isLoadShow = false;
                    adapter.close();
                }
                LogPrint.d(adapter.getName() + " onAdCancel");
                callBack.onAdCancel();
            }

            @Override
            public void onAdRequest() {
                super.onAdRequest();
                LogPrint.d(adapter.getName() + " onAdRequest");
                callBack.onAdRequest(adapter.getName(), adapter.getUnitId());
            }

            @Override
            public void onAdFailedToLoad(String s) {
                super.onAdFailedToLoad(s);
                LogPrint.d(adapter.getName() + "  AD FailLoad: " + s);
                callBack.onAdFailedAdapterName(adapter.getName(), adapter.getUnitId());
                String mediationName = adapter.getName();

                // Waterfall step. Example with three adapters: A fails with index 1 and B starts;
                // B fails with index 2 and C starts; C fails with index 3, which is not below 3,
                // so the caller gets C and C's own error string instead of the generic no-fill
                // code.
                if (mAdapterIndex < mAdapterList.size()) {
                    LogPrint.d(" -- loadMediation : " + mAdapterIndex + " : " + mAdapterList.size() + " : Adapter Name is " + mediationName);
                    loadMediation(callBack);
                } else {
                    callBack.onAdFailedToLoad(adapter, s);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                LogPrint.d(adapter.getName() + "  ADClicked");
                callBack.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogPrint.d(adapter.getName() + "  onAdImpression");
                callBack.onAdImpression();
            }

            @Override
            public void onAppFinish() {
                super.onAppFinish();
                callBack.onAppFinish();
            }

            @Override
            public void onAdDisplayed() {
                super.onAdDisplayed();
                callBack.onAdDisplayed();
            }

            @Override
            public void onAdComplete() {
                super.onAdComplete();
                callBack.onAdComplete();
            }

            @Override
            public void onAdSkip() {
                super.onAdSkip();
                callBack.onAdSkip();
            }

            @Override
            public void onAdFailedToOpen(String adsId, String s) {
                super.onAdFailedToOpen(adsId, s);
                callBack.onAdFailedToOpen();
            }
        };
    }

    /**
     * Script adapters copy these values when they are built, so a new size takes effect only for
     * adapters built by a later init call.
     */
    public void setDialogSize(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    /**
     * Arms the close-on-dismiss behavior in the listeners. It is cleared after the first close or
     * cancel.
     */
    public void setLoadShow(boolean isLoad) {
        this.isLoadShow = isLoad;
    }

    /**
     * Java runs field initializers before any constructor body, wherever the field is declared, so
     * these defaults are in place when a constructor calls init. init then overwrites them from
     * the header.
     */
    private String isParallel = "false";
    private String sortListParallelYn = "";
    private String adBname = "";

    /**
     * Rebuilds the whole chain from a sort list: it releases the adapters of an earlier chain,
     * resets the index and the parallel flag and clears both lists. Header fields are read before the loop because every adapter captures
     * mediaScriptNo and the type codes when it is built. If "list" is missing, no adapters are
     * built and loadMediation reports "No fill" at once.
     */
    public synchronized void init(JSONObject obj) {
        // Destroys the adapters of any previous chain and drops its pending posts before the new
        // chain is built. This also clears mCallback, so next returns false until loadMediation is
        // called again.
        release();
        mAdapterIndex = 0;
        // Re-arms post-processing so the new chain can run it once after its own first successful
        // load.
        parallelPostProcessed = false;
        mAdapterList.clear();
        mAdapterAdTypes.clear();

        mediaScriptNo = obj.optString("mediaScriptNo");
        advrtsPrdtCode = obj.optString("advrtsPrdtCode");
        sortListParallelYn = obj.optString("sortListParallelYn");
        adBname = obj.optString("adBname");
        // isParallel is a string, not a boolean, because JsonAdapter constructors take it in this
        // form.
        isParallel = Utils.checkParallelYn(sortListParallelYn);

        // Used as viewType for every item, so all banner items in one list share a single size
        // rule.
        String mediaScriptSize = obj.optString("mediaScriptSize");

        JSONArray arrayList = obj.optJSONArray("list");

        LogPrint.d("sortlist isParallel : " + isParallel);
        LogPrint.d("obj : " + obj);

        if (arrayList == null) {
            LogPrint.d("init - 'list' 배열이 없습니다. 생성할 어뎁터가 없습니다.");
            return;
        }

        for (int i = 0; i < arrayList.length(); i++) {
            try {
                // Each item is built inside its own try, so a malformed entry or a throwing
                // adapter constructor is logged and skipped while the rest of the list is still
                // built.
                JSONObject sortObject = arrayList.getJSONObject(i);
                SortListItemModel item = new SortListItemModel(sortObject);
                buildAdapter(item, mediaScriptSize, obj);
            } catch (Exception e) {
                LogPrint.d("init - " + i + "번째 어뎁터 생성 실패 : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Lowercase name of the adapter most recently started. Returns "" before the first load, after
     * release, or when that adapter has no name.
     */
    public String getCurMediationName() {
        String mediationName = mAdapter != null ? mAdapter.getName() : "";
        if (TextUtils.isEmpty(mediationName)) {
            return "";
        }
        return mediationName.toLowerCase();
    }

    /**
     * Starts the next adapter in the chain and returns true, or reports no fill and returns false
     * when none is left. It can be called again from a failure listener, which is how the
     * waterfall advances.
     */
    public synchronized boolean loadMediation(final iMobonMediationCallback callBack) {
        mCallback = callBack;
        LogPrint.d("- loadMediation : " + mAdapterIndex + " : " + mAdapterList.size() + " : Adapter Name is " +
                (mAdapter != null ? mAdapter.getName() : "null"));

        if (mAdapterIndex < mAdapterList.size()) {
            final AdapterObject adapter = mAdapterList.get(mAdapterIndex);
            final String type = mAdapterAdTypes.get(mAdapterIndex);
            mAdapter = adapter;
            // The index is advanced before the load is posted, so a failure callback that
            // re-enters this method moves on to the following adapter instead of retrying this
            // one.
            mAdapterIndex++;

            // 항상 새 리스너 생성
            if (!adapter.isCreated()) {
                // onCreate runs once per adapter, the first time it is reached. Later attempts on
                // the same adapter after a new loadMediation skip it.
                adapter.onCreate(mContext, adapter.getAdapterPackageName());
                adapter.setLog(LogPrint.isLogPrint());
            }
            adapter.setAdListener(createMediationListener(callBack, adapter));
            // The caller is told about the request before the load runs, because the load itself
            // is posted.
            callBack.onAdRequest(adapter.getName(), adapter.getUnitId());

            // Posting runs the load on the main thread after this method returns and releases the
            // lock. release removes the post if it has not run yet.
            mMainHandler.post(() -> adapter.load(type));
            return true;
        } else {
            LogPrint.d("loadMediation : Fail to Ad Load : " + mAdapterIndex + " : " + mAdapterList.size());
            // mAdapter is null here when the chain was empty from the start, for example when the
            // header had no list or every item was skipped.
            callBack.onAdFailedToLoad(mAdapter, Key.NOFILL);
            return false;
        }
    }

    /**
     * The volatile callback is read once into a local, so a release that clears it cannot slip in
     * between the null check and the call. Returns false before the first loadMediation or after
     * release.
     */
    public boolean next() {
        iMobonMediationCallback callback = mCallback;
        return callback != null && loadMediation(callback);
    }

    /**
     * 병렬 처리된 JsonAdapter들의 onAdLoaded 후처리
     */
    private volatile boolean parallelPostProcessed = false;

    /**
     * Only active when the header flag is "Y". It runs once per chain and posts one task per chain
     * index. Each task polls a prefetching JsonAdapter at that index until its data is loaded.
     */
    private void postProcessParallelAdapters() {
        if (!sortListParallelYn.equalsIgnoreCase("Y")) {
            return;
        }

        // LOADED될 때까지 폴링 (200ms 간격, 최대 25회 = 5초)
        if (parallelPostProcessed) {
            return;
        }

        // The flag is set before any task is posted, so a second onAdLoaded arriving meanwhile
        // returns early instead of posting duplicate polls.
        parallelPostProcessed = true;

        for (int i = 0; i < mAdapterList.size(); i++) {
            final int index = i;

            MainThreadHandler.post(() -> {
                // The task runs later, so it rechecks that the chain was not released or shrunk
                // after the post. A null callback means release has run.
                if (mCallback == null || index >= mAdapterList.size()) {
                    return;
                }

                AdapterObject adapterObj = mAdapterList.get(index);
                if (!(adapterObj instanceof JsonAdapter)) {
                    return;
                }

                JsonAdapter jsonAdapter = (JsonAdapter) adapterObj;
                // Adapters that did not opt into parallel loading never prefetched, so there is
                // nothing to wait for.
                if (!jsonAdapter.useParallel) return;

                MMAdData mmAdData = jsonAdapter.getAdData();
                if (mmAdData != null) {
                    LogPrint.d("[DIAG] " + jsonAdapter.getName()
                            + " hash=" + System.identityHashCode(jsonAdapter)
                            + " state=" + jsonAdapter.getMixerState()
                            + " hasData=" + !TextUtils.isEmpty(mmAdData.jsonData)
                            + " jsonData=" + mmAdData.jsonData);
                }

                // 기존 폴링 로직 적용
                waitForLoadedAndHandle(jsonAdapter, 0);


            });
        }
    }

    /**
     * Each check ends in one of four ways: LOADED handles the data, FAILED stops, a retry count at
     * the limit stops with a log, and anything else schedules another check after
     * RETRY_INTERVAL_MS with the count raised by one.
     */
    private void waitForLoadedAndHandle(JsonAdapter adapter, int retryCount) {
        if (adapter.getMixerState() == JsonAdapter.MixerState.LOADED) {
            handleAdData(adapter);
        } else if (adapter.getMixerState() == JsonAdapter.MixerState.FAILED) {

            LogPrint.d("Mixer LOAD FAILED");
            return;
        } else if (retryCount >= MAX_RETRY_COUNT) {
            LogPrint.d("Mixer LOADED 대기 타임아웃 - " + adapter.getMixerState().name());

        } else {
            // Retries go through mMainHandler, so release cancels every pending retry.
            mMainHandler.postDelayed(() -> waitForLoadedAndHandle(adapter, retryCount + 1), RETRY_INTERVAL_MS);
        }
    }

    /**
     * LOADED 상태의 Mixer에 대해 AdData를 파싱하고 로깅 태그 실행
     */
    private void handleAdData(JsonAdapter adapter) {
        // Each missing piece (no ad data, empty JSON, no data model, no first ad) ends quietly.
        // Parse and request errors are caught and only logged, so one bad response cannot break
        // the post-processing of other adapters.
        try {
            LogPrint.d("handleAdData");

            MMAdData mmAdData = adapter.getAdData();
            if (mmAdData == null) {
                return;
            }

            if (TextUtils.isEmpty(mmAdData.jsonData)) {
                return;
            }
            JSONObject adStrJson = new JSONObject(mmAdData.jsonData);
            AdDataResponseModel adDataResponseModel = new AdDataResponseModel(adStrJson);
            AdDataResponseDataModel adDataModels = adDataResponseModel.getData();
            if (adDataModels == null) {
                return;
            }

            if (adDataModels.getFirstAd() == null) {
                return;
            }
            AdDataModel adDataModel = adDataModels.getFirstAd();


            // Only the first ad is used. isMixerLoaded chooses between its nurl and its lurl, and
            // the matching label is passed along. An empty or null URL sends nothing.
            String nurl = adapter.isMixerLoaded() ? adDataModel.getNurl() : adDataModel.getLurl();
            String logStr = adapter.isMixerLoaded() ? "Mixer Loaded" : "Mixer Not Loaded";
            if (nurl != null && !nurl.isEmpty()) {
                MWRequestCustomURL.requestWith(mContext, nurl, logStr);
            }
        } catch (Exception e) {
            LogPrint.d("handleAdData error : " + e.getLocalizedMessage());
        }
    }


    /**
     * One shared anonymous subclass that overrides nothing. release installs it on every adapter
     * so their late events no longer reach the old callback or the waterfall.
     */
    private static final MediationAdListener NO_OP_LISTENER = new MediationAdListener() {
    };

    /**
     * Order matters here. Pending main-handler posts (loads and polling retries) are dropped first
     * so none run on destroyed adapters. Each listener is replaced before destroy, so callbacks
     * fired during or after destroy never reach the old callback or re-enter loadMediation. A
     * failure in one adapter does not stop the others from being released.
     */
    public synchronized void release() {
        try {
            mMainHandler.removeCallbacksAndMessages(null);

            for (AdapterObject adapter : mAdapterList) {
                try {
                    adapter.setAdListener(NO_OP_LISTENER);
                    adapter.destroy();
                } catch (Exception e) {
                    LogPrint.d("release error : " + e.getLocalizedMessage());
                }
            }
            // Clearing the callback also makes pending post-processing tasks exit, and clearing
            // mAdapter makes getCurMediationName return "".
            mCallback = null;
            mAdapter = null;
            mAdapterList.clear();
            mAdapterAdTypes.clear();
        } catch (Exception e) {
            LogPrint.d("release : " + e.getLocalizedMessage());
        }
    }
}
