/*
 * Builds an immutable view of a splash ad reply from JSON text. fromJson hands the text to
 * MWJsonParser, requires a Map at the root, and passes it down through fromMap to MWAdvertData and
 * then to each MWAdvertInfo. Every level converts values with asString and asMap, so a value of
 * the wrong type becomes null instead of failing. Only the raw jsonData string is mutable; callers
 * set it separately after parsing.
 */
package com.lorrera.sdk.models.splash;

import com.lorrera.sdk.utils.MWJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 스플래시 광고 API 응답을 매핑하는 최상위 모델입니다.
 * 
 * <pre>
 * {
 *   "code": "0000",
 *   "message": "...",
 *   "data": {
 *     "zone": "...",
 *     "logoUrl": "...",
 *     "backgroundColor": "#ffffff",
 *     "advertInfo": [ ... ]
 *   }
 * }
 * </pre>
 */
public class MWSplashAdResponse {

    private final String code;
    private final String message;
    private final MWAdvertData data;
    /**
     * Not filled by fromJson or fromMap; it stays null until setJsonData is called.
     */
    private String jsonData;

    private MWSplashAdResponse(String code, String message, MWAdvertData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Throws IllegalArgumentException when the root is not an object, for example a JSON array.
     * Exceptions from MWJsonParser.parse are not caught here.
     */
    public static MWSplashAdResponse fromJson(String json) {
        Object parsed = MWJsonParser.parse(json);
        if (parsed instanceof Map) {
            return fromMap((Map<String, Object>) parsed);
        }
        throw new IllegalArgumentException("Root JSON is not an object");
    }

    /**
     * Returns null for a null map. A missing or non-object "data" value gives a null data field,
     * so check getData before use.
     */
    public static MWSplashAdResponse fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        String code = asString(map.get("code"));
        String message = asString(map.get("message"));
        MWAdvertData data = MWAdvertData.fromMap(asMap(map.get("data")));
        return new MWSplashAdResponse(code, message, data);
    }

    /**
     * Converts any non-null value with String.valueOf, so a numeric code 0 becomes "0" and does
     * not satisfy isSuccess.
     */
    private static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Accepts any Map as a string-keyed map through an unchecked cast; any other type gives null.
     */
    private static Map<String, Object> asMap(Object value) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MWAdvertData getData() {
        return data;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Success means the code is exactly the string "0000"; a null code gives false.
     */
    public boolean isSuccess() {
        return "0000".equals(code);
    }

    @Override
    public String toString() {
        return "MWAdvertResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * 광고 데이터 세트
     */
    public static class MWAdvertData {

        private final String zone;
        private final String logoUrl;
        /**
         * Holds the raw value; the getter applies the fallback colour.
         */
        private final String backgroundColor;
        private final List<MWAdvertInfo> advertInfo;

        private MWAdvertData(String zone, String logoUrl, String backgroundColor, List<MWAdvertInfo> advertInfo) {
            this.zone = zone;
            this.logoUrl = logoUrl;
            this.backgroundColor = backgroundColor;
            this.advertInfo = advertInfo;
        }

        /**
         * Returns null for a null map. Otherwise advertInfo is a non-null list, empty when the key
         * is missing or not a list, and entries that are not maps are dropped.
         */
        public static MWAdvertData fromMap(Map<String, Object> map) {
            if (map == null) {
                return null;
            }

            String zone = asString(map.get("zone"));
            String logoUrl = asString(map.get("logoUrl"));
            String backgroundColor = asString(map.get("backgroundColor"));

            List<MWAdvertInfo> advertInfoList = new ArrayList<MWAdvertInfo>();
            Object rawList = map.get("advertInfo");
            if (rawList instanceof List) {
                for (Object item : (List<?>) rawList) {
                    if (item instanceof Map) {
                        advertInfoList.add(MWAdvertInfo.fromMap((Map<String, Object>) item));
                    }
                }
            }

            return new MWAdvertData(zone, logoUrl, backgroundColor, advertInfoList);
        }

		/** 존 식별자 */
        public String getZone() {
            return zone;
        }

		/** 배경 색상(HEX). {@code null} 이거나 비어 있으면 {@code #FFFFFF}를 반환합니다. */
        public String getBackgroundColor() {
            if (backgroundColor == null || backgroundColor.isEmpty()) {
                return "#FFFFFF";
            }
            return backgroundColor;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        /**
         * Returns the stored list itself, so changes made through it also show in later getAdData
         * calls.
         */
        public List<MWAdvertInfo> getAdvertInfo() {
            return advertInfo;
        }

		/** 첫 번째 광고(Ad) 블록. 없으면 {@code null}. */
        public MWAdvertInfo getAdData() {
            return (advertInfo == null || advertInfo.isEmpty()) ? null : advertInfo.get(0);
        }

        @Override
        public String toString() {
            // Prints only zone and the advert list; logoUrl and backgroundColor are left out.
            return "MWAdvertData{" +
                    "zone='" + zone + '\'' +
                    ", advertInfo=" + advertInfo +
                    '}';
        }
    }

    /**
     * 광고 블록 하나의 상세 정보
     */
    public static class MWAdvertInfo {

        private final String adType;
        private final String ad;
        private final String adTitle;
        private final String adDescription;
        private final String adLandingUrl;
        private final String adImpTracker;

        private MWAdvertInfo(String adType, String ad, String adTitle, String adDescription, String adLandingUrl, String adImpTracker) {
            this.adType = adType;
            this.ad = ad;
            this.adTitle = adTitle;
            this.adDescription = adDescription;
            this.adLandingUrl = adLandingUrl;
            this.adImpTracker = adImpTracker;
        }

        /**
         * Reads each of the six keys on its own, so missing keys become null fields rather than
         * stopping construction.
         */
        public static MWAdvertInfo fromMap(Map<String, Object> map) {
            if (map == null) {
                return null;
            }

            return new MWAdvertInfo(
                    asString(map.get("adType")),
                    asString(map.get("ad")),
                    asString(map.get("adTitle")),
                    asString(map.get("adDescription")),
                    asString(map.get("adLandingUrl")),
                    asString(map.get("adImpTracker"))
            );
        }

		/** 광고 타입. */
        public String getAdType() {
            return adType;
        }

		/** 광고 리소스. */
        public String getAd() {
            return ad;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public String getAdDescription() {
            return adDescription;
        }

        public String getAdLandingUrl() {
            return adLandingUrl;
        }

        public String getAdImpTracker() {
            return adImpTracker;
        }

		/** 광고 타입이 비디오면 {@code true}. */
        public boolean isVideo() {
            // The comparison is case-sensitive, so "VIDEO" or a null adType gives false.
            return "video".equals(adType);
        }

        /**
         * Prints only the length of ad, never its content; a null ad shows length 0.
         */
        @Override
        public String toString() {
            return "MWAdvertInfo{" +
                    "adType='" + adType + '\'' +
                    ", adTitle='" + adTitle + '\'' +
                    ", adDescription='" + adDescription + '\'' +
                    ", adLandingUrl='" + adLandingUrl + '\'' +
                    ", adImpTracker='" + adImpTracker + '\'' +
                    ", ad.length=" + (ad != null ? ad.length() : 0) +
                    '}';
        }
    }
}
