/*
 * Parses a view-type response into a code, a message and an optional view-type model, and reports
 * the view type with a fallback.
 */
package com.lorrera.sdk.models;

import com.lorrera.sdk.custom.witharticle.BannerWithArticleViewModel;

import org.json.JSONObject;

public class MWViewTypeResponseModel {
    public String code = "";
    public String message = "";
    public MWViewTypeModel viewTypeModel = null;

    public MWViewTypeResponseModel(JSONObject jsonObj) {
        // parse and save to object
        code = jsonObj.optString("code", "");
        message = jsonObj.optString("message", "");

        JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj != null) {
            this.viewTypeModel = new MWViewTypeModel(dataObj);
        }
    }

    /**
     * Without a data object this returns the UNKNOWN view type instead of null.
     */
    public BannerWithArticleViewModel.ViewType getViewType() {
        return viewTypeModel != null
                ? viewTypeModel.getViewType()
                : BannerWithArticleViewModel.ViewType.BannerWithArticle_UNKNOWN;
    }
}
