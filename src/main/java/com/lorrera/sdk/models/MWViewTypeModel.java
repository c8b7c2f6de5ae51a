/*
 * Keeps the frame code from the server's data object, empty when missing, and resolves it on each
 * call through BannerWithArticleViewModel.ViewType.findBy.
 */
package com.lorrera.sdk.models;

import com.lorrera.sdk.custom.witharticle.BannerWithArticleViewModel;

import org.json.JSONObject;

/**
 * The frame the server picked for a banner with article, as its frame code
 * ("BannerWithArticle_F01" ...).
 */
public class MWViewTypeModel {
    /**
     * Read once at construction; the model never changes afterwards.
     */
    private final String frameCode;

    public MWViewTypeModel(JSONObject data) {
        frameCode = data.optString("frameCode", "");
    }

    public BannerWithArticleViewModel.ViewType getViewType() {
        return BannerWithArticleViewModel.ViewType.findBy(frameCode);
    }
}
