/*
 * Maps one frame JSON object to three string fields, each defaulting to an empty string. A static
 * parse turns a JSON array into a list of these models, and an enum compares type codes with
 * prdtTpCode.
 */
package com.lorrera.sdk.models.freepass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MWFreePassFrameModel {
    // AD태그 코드
    public String adFrameCode = "";
    // 존 ID
    public String frameId = "";
    // 01:전면상품광고. 02:전면일반광고
    public String prdtTpCode = "";

    public MWFreePassFrameModel(JSONObject data) {
        adFrameCode = data.optString("adFrameCode", "");
        frameId = data.optString("frameId", "");
        prdtTpCode = data.optString("prdtTpCode", "");
    }

    /**
     * Pairs each frame type with its two-character code. equal compares codes, so
     * NORMAL.equal("02") is true, and a String variable holding null gives false.
     */
    public enum MWFreePassFrameType {
        PRODUCT("01"),
        NORMAL("02");

        private final String value;

        MWFreePassFrameType(String value) {
            this.value = value;
        }


        public boolean equal(MWFreePassFrameType frameType) {
            return this.value.equals(frameType.value);
        }

        public boolean equal(String frameTypeValue) {
            return this.value.equals(frameTypeValue);
        }
    }

    /**
     * MWFreePassFrameModel 배열 파싱
     */
    public static ArrayList<MWFreePassFrameModel> parse(JSONArray array) {
        // The returned list is never null: a null or empty array gives an empty list. Elements
        // that are not JSON objects are skipped, so [{...}, 5] yields one model.
        ArrayList<MWFreePassFrameModel> nArray = new ArrayList<>();

        if (array == null || array.length() == 0) return nArray;

        for (int n = 0; n < array.length(); n++) {
            JSONObject objectItem = array.optJSONObject(n);
            if (objectItem != null) {
                nArray.add(new MWFreePassFrameModel(objectItem));
            }
        }

        return nArray;
    }
}
