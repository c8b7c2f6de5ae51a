package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public class CaulyAdInfo {
    final int width;
    final int height;

    CaulyAdInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public enum Effect { None, LeftSlide, RightSlide, TopSlide, BottomSlide, FadeIn, Circle }
}
