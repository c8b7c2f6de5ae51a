package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BlurView library: a FrameLayout that draws its children as they are; it
 * renders no blur.
 */
public class BlurView extends FrameLayout {

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(BlurTarget target) {
        // The returned facade drops every radius it is given.
        return radius -> { };
    }
}
