package com.lorrera.sdk.callback;

import com.lorrera.sdk.models.SortListItemModel;

/**
 * Clicks pass the landing URL; impressions pass the shown ad model.
 */
public interface iScriptAdViewCallback {
    public void onOpened();

    public void onClose();

    /** onAdClicked 에 Landing Url을 전달함. */
    public void onAdClicked(String landingUrl);
    public void onImpression(SortListItemModel adInfo);
    /** 페이지 로드 실패 콜백 */
    public void onFailOpened();
}
