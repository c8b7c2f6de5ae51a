/*
 * Reads a title and a link from one JSON object. A missing key becomes an empty string instead of
 * throwing, and a null object throws NullPointerException.
 */
package com.lorrera.sdk.models;

import org.json.JSONObject;

/**
 * One article headline from the article answer's data object.
 */
public class LorreraArticleModel {
    public String title;
    public String linkUrl;

    public LorreraArticleModel(JSONObject data) {
        this.title = data.optString("title", "");
        this.linkUrl = data.optString("linkUrl", "");
    }
}
