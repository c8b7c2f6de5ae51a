/*
 * Holds one loaded ad: its adapter, id, raw JSON response and list type, along with a check for
 * empty responses.
 */
package com.lorrera.sdk.loader;

import com.lorrera.adapters.AdapterObject;
import com.lorrera.sdk.models.SortList;

public class MMAdData {
    public AdapterObject adapterObject;
    public String exid;
    public String jsonData;
    public SortList.Type type;

    /**
     * Counts null, empty or any JSON containing "NO AD" as no ad.
     */
    public boolean checkNoAD() {
        if (jsonData == null) {
            return true;
        }
        if (jsonData.isEmpty() || jsonData.contains("NO AD")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean needShowInfoLogo() {
        return true;
    }
}
