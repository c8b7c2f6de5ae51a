package com.lorrera.sdk.callback;

import com.lorrera.sdk.Key;

/**
 * 전면 콜백
 */
public interface iInterstitialCallback {
    /**
     * 광고 준비!
     *
     * @param isLoadedadinfo request 결과
     * @param status         로드 결과 또는 오류 내용
     */
    public void onLoadedAdInfo(boolean isLoadedadinfo, String status);

    /**
     * 광고 클릭! Mobwith광고 클릭이벤트 발생
     */
    public void onClickEvent(Key.INTERSTITIAL_KEYCODE gubun);

    /**
     * 광고가 열린 이후 호출
     */
    public void onOpened();

    /**
     * 광고 viewer 닫힌 이후.
     */
    public void onClosed();

    /**
     * 광고 viewer 열기에 실패하는 경우 호출 된다.
     */
    public void onFailOpened();
}
