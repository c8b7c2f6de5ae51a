package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Kakao AdFit SDK.
 */
public class AdFitBizBoardAdTemplateLayout extends FrameLayout {

    public AdFitBizBoardAdTemplateLayout(Context context) {
        super(context);
    }
}
