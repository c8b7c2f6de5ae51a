package com.lorrera.sdk.callback;

/**
 * 배너에 사용되는 콜백
 */
public interface iBannerCallback {
    /**
     * 광고 준비!
     *
     * @param isLoadedadinfo request 결과
     * @param status         로드 결과 또는 오류 내용
     */
    void onLoadedAdInfo(boolean isLoadedadinfo, String status);

    /**
     * 광고 클릭! Mobwith광고 클릭이벤트 발생
     */
    void onAdClicked();
}
