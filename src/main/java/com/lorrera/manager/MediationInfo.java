/*
 * Pairs pId with company; adType starts at 0 until a caller assigns it.
 */
package com.lorrera.manager;

import android.text.TextUtils;

public class MediationInfo {
    public String pId;
    public String company;
    public int adType;

    public MediationInfo(String pId, String company) {
        this.pId = pId;
        this.company = company;

        // Only a non-empty id is trimmed, so a null pId stays null.
        if (!TextUtils.isEmpty(this.pId)) {
            this.pId = this.pId.trim();
        }
    }

}
