/*
 * A TextView that turns into a looping one-line marquee on demand.
 */
package com.lorrera.sdk.custom.witharticle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls sideways, without end, once startScroll runs.
 */
public class LorreraMarqueeTextView extends TextView {

    public LorreraMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScroll() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // A marquee moves only while the view is selected, so this line is what starts the scroll.
        setSelected(true);
    }
}
