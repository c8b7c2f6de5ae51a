/*
 * Holds one sort-list entry read from JSON and resolves its two enum kinds at construction; those
 * kinds decide the adapter name and whether the entry runs in parallel.
 */
package com.lorrera.sdk.models;

import org.json.JSONObject;

public class SortListItemModel {
    public String sortlist;	// 수익분배순번
    public String unitId;	// 마스터 코드
    public String sdkType;	// SdkType 구분자
    public String exlItlMemo;	// 외부소재/내부소재 구분값
    public String useParallel;  // 병렬호출여부
    public SortList.SdkType sortListSdkType;    // sdkType에 따른 SortList.SdkType
    public SortList.Type sortListType;  // sortlist 따른 SortList.Type
    public SortListItemModel(JSONObject object) {
        this.sortlist = object.optString("sortlist", "");
        this.unitId = object.optString("unitId", "");
        this.sdkType = object.optString("sdkType", "");
        this.exlItlMemo = object.optString("exlItlMemo", "");
        this.useParallel = object.optString("useParallel", "");

        // The optString defaults keep these inputs non-null when a key is missing, so both lookups
        // get a string and fall back to NONE.
        this.sortListType = SortList.Type.findBy(sortlist);
        this.sortListSdkType = SortList.SdkType.findBy(sdkType);
    }

    /**
     * Only SDK entries return the canonical Type string: sortlist "video" gives "VIDEO", and an
     * unmatched name gives "none". Every other kind returns sortlist as sent.
     */
    public  String getAdapterName() {
        if (this.sortListSdkType == SortList.SdkType.SDK) {
            return this.sortListType.toString();
        }

        return sortlist;
    }

    public String getSortList() {
        return sortlist;
    }

    /**
     * sdkId acts as a master switch and must not be null; true is possible only when it is "Y" in
     * any case. An explicit useParallel value wins. When it is empty, a sortlist containing PMP is
     * never parallel, so "mxr_pmp" gives false while "mixer_a" gives true.
     */
    public Boolean getUseParallel(String sdkId) {
        if(sdkId.equalsIgnoreCase("Y")) {
            if (this.useParallel.isEmpty()){
                if(this.sortlist.toUpperCase().contains("PMP"))
                    return false;
                return this.sortlist.toUpperCase().contains("MIXER") || this.sortlist.toUpperCase().contains("MXR");
            }else {
                return this.useParallel.equalsIgnoreCase("Y");
            }
        }else
            return false;
    }
}
