/*
 * Extracts one VAST XML string from a video list reply by reading custom10 from the first element
 * of data.data. Malformed input never makes it throw.
 */
package com.lorrera.sdk.models.mobvideo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixerVideoListResponseModel {

    String vast = null;

    public MixerVideoListResponseModel(JSONObject response) {
        // Any failure leaves vast null, for example a first element that is not an object, which
        // makes getJSONObject throw.
        try {

            if (response == null) vast = null;
            else {
                JSONObject objData = response.optJSONObject("data");

                if (objData == null) this.vast = null;
                else {
                    JSONArray arrData = objData.optJSONArray("data");

                    if (arrData == null || arrData.length() == 0) this.vast = null;
                    else {
                        // 무조건 index : 0 의 custom10 사용
                        JSONObject objVast = arrData.getJSONObject(0);
                        // optString without a default gives an empty string when custom10 is
                        // missing.
                        this.vast = objVast.optString("custom10");
                    }
                }
            }

        } catch (Exception e) {
            vast = null;
        }
    }

	public String getFirstVastXML() {

        // Returns an empty string rather than null when no VAST was found.
        if (this.vast == null) {
            return "";
        } else {
            return this.vast;
        }
    }
}
