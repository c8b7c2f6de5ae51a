/*
 * A plain holder of four public targeting strings that start empty. Both constructors leave every
 * field non-null, though the public fields can still be set to null afterwards.
 */
package com.lorrera.sdk.models;

/**
 * Targeting categories the app hands to an ad view. They are sent with each ad request as
 * cate1..cate3 and the MC code as cate4; an empty field is not sent.
 */
public class LorreraAdCategoryModel {
    public String mcCode = "";
    public String categoryFirst = "";
    public String categorySecond = "";
    public String categoryThird = "";

    public LorreraAdCategoryModel() {
    }

    /**
     * A null field is kept as "".
     */
    public LorreraAdCategoryModel(String mcCode, String categoryFirst, String categorySecond, String categoryThird) {
        // Null and empty input end up alike, so callers need not check before passing a value.
        this.mcCode = mcCode == null ? "" : mcCode;
        this.categoryFirst = categoryFirst == null ? "" : categoryFirst;
        this.categorySecond = categorySecond == null ? "" : categorySecond;
        this.categoryThird = categoryThird == null ? "" : categoryThird;
    }
}
