/*
 * Holds one media file's URL with its width and height as BigInteger. None of them changes after
 * construction. VASTModel stores zero for a size attribute that is missing or not a whole number.
 */
package com.lorrera.VastParser.adsplay.vast.model;

import java.math.BigInteger;

/**
 * One MediaFile of a linear creative: its URL and size.
 */
public class VASTMediaFile {
    private final String value;
    private final BigInteger width;
    private final BigInteger height;

    public VASTMediaFile(String value, BigInteger width, BigInteger height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    public String getValue() {
        return value;
    }

    public BigInteger getWidth() {
        return width;
    }

    public BigInteger getHeight() {
        return height;
    }
}
