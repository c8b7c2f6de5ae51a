package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BlurView library: the view whose content a BlurView would blur.
 */
public class BlurTarget extends FrameLayout {

    public BlurTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
