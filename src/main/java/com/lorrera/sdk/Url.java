package com.lorrera.sdk;

import com.lorrera.LorreraSDK;

/**
 * Holds every endpoint the SDK calls as mutable statics. Until setUrl runs, each field holds its
 * production value, which matches the else branch below.
 */
public class Url {

    public static String REQUEST_SORTLIST = "https://sele.adsdk.example/sortlist/v3/sdk"; //소팅리스트 요청
    public static String REQUEST_SORTLIST_IMPRESSION = "https://aggr.adsdk.example/v1/req-zone/sdk"; //소팅리스트 성공 노출 요청
    public static String REQUEST_DSP_IMPRESSION = "https://aggr.adsdk.example/v1/req-dsp/sdk"; //DSP 성공 노출 요청
    public static String REQUEST_PASSBACK_IMPRESSION = "https://aggr.adsdk.example/v1/pb/sdk"; //PASSBACK 성공 노출 요청
    /**
     * Final, so setUrl never changes it: test mode and production both use this endpoint.
     */
    public static final String API_AUID = "https://www.adcategory.example/servlet/auid";

    public static String REQUEST_JSON_AD = "https://exgw.adsdk.example/v2/dsp/advert"; // 어드승인 요청
    public static String REQUEST_SPLASH_AD = "https://exgw.adsdk.example/v1/dsp/advert/splash"; // 어드승인 요청
    public static String REQUEST_IMPRESSION = "https://aggr.adsdk.example/imp/sdk"; // Adadvert 성공 노출 카운트
    /**
     * The trailing slash stays, so any path segment a caller appends lands after it.
     */
    public static String REQUEST_INTERSTITIAL_DATA = "https://aggr.adsdk.example/v1/sdk/banners/interstitial/"; // 전면광고 노출 카운트
    public static String REQUEST_ARTICLE = "https://www.adsdk.example/api/v1/feed/app/partner"; // 기사 받아오기
    public static String REQUEST_RELOAD_INTERVAL = "https://sele.adsdk.example/v1/sdk/configInfo"; // 기사 리로드 시간
    public static String REQUEST_VIEWTYPE = "https://www.adsdk.example/api/v2/banner/app/partner/frame"; // 전면 인마 기사 타입 체크
    public static String REQUEST_FRAME_CLICK = "https://www.adsdk.example/api/v2/banner/app/partner/frame/click"; // 인마 클릭 카운트
    public static String REQUEST_FRAME_IMPRESSION = "https://www.adsdk.example/api/v2/banner/app/partner/frame/imp"; // 인마 노출 카운트
    public static String REQUEST_FRAME_AD = "https://exgw.adsdk.example/v1/dsp/frame-banner"; // 어드승인 요청
    public static String REQUEST_CURRENT_TIME = "https://aggr.adsdk.example/sdk/v1/configInfo/partner";
    /**
     * The trailing slash stays, so any path segment a caller appends lands after it.
     */
    public static String REQUEST_REWARD_FRAME = "https://www.adsdk.example/api/banner/app/vp/v1/"; // 리워드 Frame Ad ( 전면인마 )
    public static String REQUEST_REWARD = "https://aggr.adsdk.example/v1/reward"; // 리워드
    public static String REQUEST_REWARD_HISTORY = "https://www.adsdk.example/v1/reward/history"; // 리워드 내역

    public static String DOMAIN_BASE = "https://www.adsdk.example";

    public static String REQUEST_MOVIDEO_VAST = "https://mixer.videoads.example/inBannerVideo";

    /**
     * The trailing slash stays, so any path segment a caller appends lands after it.
     */
    public static String REQUEST_SEND_ERROR_LOG = "https://aggr.adsdk.example/tracking/v1/";

    public static String REQUEST_FREEPASS_FRAME = "https://www.adsdk.example/api/v2/banner/sdk/frame"; // 전면 인마 기사리스트 받아오기
    public static String REQUEST_FREEPASS_FRAME_CLICK = "https://aggr.adsdk.example/v1/banner/sdk/frame/click"; // 전면 인마 CLICK 카운트
    public static String REQUEST_FREEPASS_FRAME_IMP = "https://aggr.adsdk.example/v1/banner/sdk/frame/imp";// 전면 인마 IMP 카운트

    public static String REQUEST_BRIDGE_AD = "https://adsdk.example/api/banner/app/adsdk/v2/sdk"; // AUTO FLOATING BRIDGE AD ( 전면 인마 vs Bridge )

    // 스크립트 관련 전면 API
    public static String REQUEST_SCRIPT_INTERSTITIAL_AD = "https://adsdk.example/api/v1/banner/sdk"; // 전면 스크립트 AD

    /**
     * Reads the test mode flag at the moment of the call and reassigns every mutable field. Run it
     * after the mode is set and before any request is built. A URL copied out earlier keeps its
     * old host.
     */
    public static void setUrl() {
        // Test mode moves most endpoints to the dev hosts. A field added here needs a matching
        // entry in the else branch, or switching back to production leaves it pointing at dev.
        if (LorreraSDK.getInstance().isTestMode()) {
            REQUEST_SORTLIST = "https://devsele.adsdk.example/sortlist/v3/sdk"; //소팅리스트 요청
            REQUEST_SORTLIST_IMPRESSION = "https://devaggr.adsdk.example/v1/req-zone/sdk"; //소팅리스트 성공 노출 요청
            REQUEST_DSP_IMPRESSION = "https://devaggr.adsdk.example/v1/req-dsp/sdk"; //DSP 성공 노출 요청
            REQUEST_PASSBACK_IMPRESSION = "https://devaggr.adsdk.example/v1/pb/sdk"; //PASSBACK 성공 노출 요청

            REQUEST_JSON_AD = "https://devexgw.adsdk.example/v2/dsp/advert"; // 어드승인 요청
            REQUEST_SPLASH_AD = "https://devexgw.adsdk.example/v1/dsp/advert/splash"; // 어드승인 요청
            REQUEST_IMPRESSION = "https://devaggr.adsdk.example/imp/sdk"; // Adadvert 성공 노출 카운트
            REQUEST_INTERSTITIAL_DATA = "https://devaggr.adsdk.example/v1/sdk/banners/interstitial/"; // 전면광고 노출 카운트
            REQUEST_ARTICLE = "https://dev.adsdk.example/api/v1/feed/app/partner"; // 기사 받아오기
            REQUEST_RELOAD_INTERVAL = "https://sele.adsdk.example/v1/sdk/configInfo"; // 기사 리로드 시간
            REQUEST_VIEWTYPE = "https://dev.adsdk.example/api/v2/banner/app/partner/frame"; // 전면 인마 기사 타입 체크
            REQUEST_FRAME_CLICK = "https://dev.adsdk.example/api/v2/banner/app/partner/frame/click"; // 인마 클릭 카운트
            REQUEST_FRAME_IMPRESSION = "https://dev.adsdk.example/api/v2/banner/app/partner/frame/imp"; // 인마 노출 카운트
            REQUEST_FRAME_AD = "https://devexgw.adsdk.example/v1/dsp/frame-banner"; // 어드승인 요청
            REQUEST_CURRENT_TIME = "https://devaggr.adsdk.example/sdk/v1/configInfo/partner";
            REQUEST_REWARD_FRAME = "https://dev.adsdk.example/api/banner/app/vp/v1/"; // 리워드 Frame Ad
            REQUEST_REWARD = "https://devaggr.adsdk.example/v1/reward"; // 리워드
            REQUEST_REWARD_HISTORY = "https://dev.adsdk.example/v1/reward/history"; // 리워드 내역

            DOMAIN_BASE = "https://dev.adsdk.example";

            // Same value as in production, so toggling the mode does not change this endpoint.
            REQUEST_MOVIDEO_VAST = "https://mixer.videoads.example/inBannerVideo";

            // Same value as in production, so toggling the mode does not change this endpoint.
            REQUEST_SEND_ERROR_LOG = "https://aggr.adsdk.example/tracking/v1/";

            REQUEST_FREEPASS_FRAME = "https://dev.adsdk.example/api/v2/banner/sdk/frame"; // 전면 인마 기사리스트 받아오기
            REQUEST_FREEPASS_FRAME_CLICK = "https://devaggr.adsdk.example/v1/banner/sdk/frame/click"; // 전면 인마 CLICK 카운트
            REQUEST_FREEPASS_FRAME_IMP = "https://devaggr.adsdk.example/v1/banner/sdk/frame/imp";// 전면 인마 IMP 카운트

            REQUEST_BRIDGE_AD = "https://dev.adsdk.example/api/banner/app/adsdk/v2/sdk";

            REQUEST_SCRIPT_INTERSTITIAL_AD = "https://dev.adsdk.example/api/v1/banner/sdk";
        } else {
            // Restores the production values, so a later call after test mode is turned off undoes
            // the dev hosts.
            REQUEST_SORTLIST = "https://sele.adsdk.example/sortlist/v3/sdk"; //소팅리스트 요청
            REQUEST_SORTLIST_IMPRESSION = "https://aggr.adsdk.example/v1/req-zone/sdk"; //소팅리스트 성공 노출 요청
            REQUEST_DSP_IMPRESSION = "https://aggr.adsdk.example/v1/req-dsp/sdk"; //DSP 성공 노출 요청
            REQUEST_PASSBACK_IMPRESSION = "https://aggr.adsdk.example/v1/pb/sdk"; //PASSBACK 성공 노출 요청

            REQUEST_JSON_AD = "https://exgw.adsdk.example/v2/dsp/advert"; // 어드승인 요청
            REQUEST_SPLASH_AD = "https://exgw.adsdk.example/v1/dsp/advert/splash"; // 어드승인 요청
            REQUEST_IMPRESSION = "https://aggr.adsdk.example/imp/sdk"; // Adadvert 성공 노출 카운트
            REQUEST_INTERSTITIAL_DATA = "https://aggr.adsdk.example/v1/sdk/banners/interstitial/"; // 전면광고 노출 카운트
            REQUEST_ARTICLE = "https://www.adsdk.example/api/v1/feed/app/partner"; // 기사 받아오기
            REQUEST_RELOAD_INTERVAL = "https://sele.adsdk.example/v1/sdk/configInfo"; // 기사 리로드 시간
            REQUEST_VIEWTYPE = "https://www.adsdk.example/api/v2/banner/app/partner/frame"; // 전면 인마 기사 타입 체크
            REQUEST_FRAME_CLICK = "https://www.adsdk.example/api/v2/banner/app/partner/frame/click"; // 인마 클릭 카운트
            REQUEST_FRAME_IMPRESSION = "https://www.adsdk.example/api/v2/banner/app/partner/frame/imp"; // 인마 노출 카운트
            REQUEST_FRAME_AD = "https://exgw.adsdk.example/v1/dsp/frame-banner"; // 어드승인 요청
            REQUEST_CURRENT_TIME = "https://aggr.adsdk.example/sdk/v1/configInfo/partner";
            REQUEST_REWARD_FRAME = "https://www.adsdk.example/api/banner/app/vp/v1/"; // 리워드 Frame Ad
            REQUEST_REWARD = "https://aggr.adsdk.example/v1/reward"; // 리워드
            REQUEST_REWARD_HISTORY = "https://www.adsdk.example/v1/reward/history"; // 리워드 내역

            DOMAIN_BASE = "https://www.adsdk.example";

            REQUEST_MOVIDEO_VAST = "https://mixer.videoads.example/inBannerVideo";

            REQUEST_SEND_ERROR_LOG = "https://aggr.adsdk.example/tracking/v1/";

            REQUEST_FREEPASS_FRAME = "https://www.adsdk.example/api/v2/banner/sdk/frame"; // 전면 인마 기사리스트 받아오기
            REQUEST_FREEPASS_FRAME_CLICK = "https://aggr.adsdk.example/v1/banner/sdk/frame/click"; // 전면 인마 CLICK 카운트
            REQUEST_FREEPASS_FRAME_IMP = "https://aggr.adsdk.example/v1/banner/sdk/frame/imp";// 전면 인마 IMP 카운트

            REQUEST_BRIDGE_AD = "https://adsdk.example/api/banner/app/adsdk/v2/sdk";

            REQUEST_SCRIPT_INTERSTITIAL_AD = "https://adsdk.example/api/v1/banner/sdk";
        }
    }
}
