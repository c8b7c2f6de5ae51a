package com.lorrera.sdk.callback;

/**
 * Article banner callback: one load result, then article clicks.
 */
public interface iArticleBannerCallback {
    // status - 로드 결과 또는 오류 내용
    public void onLoadedArticles(boolean isLoadedadinfo, String status);
    public void onArticleClicked();
}
