package com.lorrera.sdk.api.reward;

import com.lorrera.httpmodule.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Deprecated
public class HybrideLandingUrl {
    /**
     * 랜딩 sdk 대행 처리 시 "최종 랜딩 url", "전달 받은 랜딩 url", 광고 listItem의 imp 정보(zone, prdtCode)
     * 를 통해 생성 된 url을 보고 하이브리드 광고인지 아닌지 판단이 가능하며, <br>
     * 이를 조립하는 루틴
     *
     * @param topLandingUrl     "최종 랜딩 url", 최종 도달 페이지...
     * @param zone              광고 목록의 광고상품 정보 sortListItem의 zone
     * @param productCode       광고 목록의 광고상품 정보의 광고 상품 아이디. sortListItem의 prdtCode
     * @param defaultLandingUrl "전달 받은 랜딩 url" <br/>
     *                          조립할 수 없다면 이 url이 그대로 반환된다.
     * @return Hybride 일때 return value : https://mw.lorrera.example/v1/external/{url:encoded}/click?zone={zone}&advrtsPrdtCode=PR000001&rendingUrl={lorreraUrl:encoded}
     */
    static String convertLandingUrl(String topLandingUrl, String zone, String productCode, String defaultLandingUrl) {
        // A null or empty received landing URL yields an empty string rather than a fallback,
        // since there is no URL to return.
        if (defaultLandingUrl == null || defaultLandingUrl.isEmpty()) return "";
        // Without a final landing URL there is nothing to wrap, so the received URL is returned
        // unchanged.
        if (topLandingUrl == null || topLandingUrl.isEmpty()) return defaultLandingUrl;

        final HttpUrl urlRoot = HttpUrl.parse(defaultLandingUrl);
        // If the received URL cannot be parsed as a URL, it is returned as is.
        if (urlRoot == null) return defaultLandingUrl;
        HttpUrl.Builder baseBuilder = urlRoot.newBuilder();
        baseBuilder.addPathSegment("v1");
        baseBuilder.addPathSegment("external");
        try {
            // The final URL is percent-encoded so the whole thing is added as one path segment
            // after v1/external.
            String encoded = URLEncoder.encode(topLandingUrl, "UTF-8");
            baseBuilder.addPathSegment(encoded);
        } catch (UnsupportedEncodingException e) {
            return defaultLandingUrl;
        }
        baseBuilder.addPathSegment("click");
        baseBuilder.addQueryParameter("zone", zone);
        baseBuilder.addQueryParameter("advrtsPrdtCode", productCode);
        // The received URL appears twice: once as the root the path is appended to, and again as
        // the rendingUrl query value.
        baseBuilder.addQueryParameter("rendingUrl", defaultLandingUrl);

        return baseBuilder.build().toString();
    }
}
