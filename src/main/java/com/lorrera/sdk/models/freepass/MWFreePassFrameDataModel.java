/*
 * Holds the data block of a free-pass frame reply: a zone, an ad product code and a frame list
 * built by MWFreePassFrameModel.parse, which the two getters search by type code.
 */
package com.lorrera.sdk.models.freepass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MWFreePassFrameDataModel
 */
public class MWFreePassFrameDataModel {
    // 존 ID
    String zone = "";
    // 일반 전면광고: 02
    // 전면 상품 광고: 01
    public String advrtsPrdtCode = "";

    /**
     * Never null after construction, because parse returns an empty list for a missing or empty
     * array.
     */
    ArrayList<MWFreePassFrameModel> frameData = null;

    public MWFreePassFrameDataModel(JSONObject data) {
        zone = data.optString("zone", "");
        advrtsPrdtCode = data.optString("advrtsPrdtCode", "");

        JSONArray array = data.optJSONArray("frameData");
        frameData = MWFreePassFrameModel.parse(array);
    }

    /**
     * Returns the first frame whose prdtTpCode is "02", so later duplicates are ignored; returns
     * null when nothing matches.
     */
    public MWFreePassFrameModel getNormalFrameModel() {
        if (frameData == null || frameData.isEmpty()) return null;
        for (MWFreePassFrameModel item : frameData) {
            if (MWFreePassFrameModel.MWFreePassFrameType.NORMAL.equal(item.prdtTpCode)) return item;
        }
        return null;
    }

    public MWFreePassFrameModel getProductFrameModel() {
        if (frameData == null || frameData.isEmpty()) return null;
        for (MWFreePassFrameModel item : frameData) {
            if (MWFreePassFrameModel.MWFreePassFrameType.PRODUCT.equal(item.prdtTpCode)) return item;
        }
        return null;
    }
}
