package com.lorrera.sdk.callback;

/**
 * Ad clicks and article clicks arrive through separate methods.
 */
public interface iBannerWithArticleCallback {
    // status - 로드 결과 또는 오류 내용
    void onLoadedAdInfo(boolean isLoadedadinfo, String status);
    void onAdClicked();
    void onArticleClicked();
}
