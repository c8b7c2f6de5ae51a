/*
 * Holds the frame-type codes as zero-padded two-digit strings, numbered 01 to 24 without gaps, in
 * four blocks by ad kind and layout; compare them with equals, not as numbers.
 */
package com.lorrera.sdk.models;

public class FrameType {
    /**
     * Normal modal codes 01 to 07: three banner layouts followed by four video layouts.
     */
    public final static String NORMAL_MODAL_BANNER_DEFAULT = "01";
    public final static String NORMAL_MODAL_BANNER_PRODUCT = "02";
    public final static String NORMAL_MODAL_BANNER_NON_PRODUCT = "03";
    public final static String NORMAL_MODAL_VIDEO_VERTICAL_FULL = "04";
    public final static String NORMAL_MODAL_VIDEO_VERTICAL_TEXT = "05";
    public final static String NORMAL_MODAL_VIDEO_VERTICAL_NON_TEXT = "06";
    public final static String NORMAL_MODAL_VIDEO_HORIZONTAL_TEXT = "07";

    /**
     * Normal fullscreen codes 08 to 14 follow the modal block in the same order, offset by seven.
     */
    public final static String NORMAL_FULLSCREEN_BANNER_DEFAULT = "08";
    public final static String NORMAL_FULLSCREEN_BANNER_PRODUCT = "09";
    public final static String NORMAL_FULLSCREEN_BANNER_NON_PRODUCT = "10";
    public final static String NORMAL_FULLSCREEN_VIDEO_VERTICAL_FULL = "11";
    public final static String NORMAL_FULLSCREEN_VIDEO_VERTICAL_TEXT = "12";
    public final static  String NORMAL_FULLSCREEN_VIDEO_VERTICAL_NON_TEXT = "13";
    public final static  String NORMAL_FULLSCREEN_VIDEO_HORIZONTAL_TEXT = "14";

    /**
     * Reward blocks hold five codes rather than seven, because their video entries are full-frame
     * only, in vertical and horizontal.
     */
    public final static  String REWARD_MODAL_BANNER_DEFAULT = "15";
    public final static  String REWARD_MODAL_BANNER_PRODUCT = "16";
    public final static  String REWARD_MODAL_BANNER_NON_PRODUCT = "17";
    public final static  String REWARD_MODAL_VIDEO_VERTICAL_FULL = "18";
    public final static  String REWARD_MODAL_VIDEO_HORIZONTAL_FULL = "19";

    /**
     * Reward fullscreen codes 20 to 24 follow the reward modal block in the same order, offset by
     * five.
     */
    public final static  String REWARD_FULLSCREEN_BANNER_DEFAULT = "20";
    public final static  String REWARD_FULLSCREEN_BANNER_PRODUCT = "21";
    public final static  String REWARD_FULLSCREEN_BANNER_NON_PRODUCT = "22";
    public final static  String REWARD_FULLSCREEN_VIDEO_VERTICAL_FULL = "23";
    public final static  String REWARD_FULLSCREEN_VIDEO_HORIZONTAL_FULL = "24";
}
