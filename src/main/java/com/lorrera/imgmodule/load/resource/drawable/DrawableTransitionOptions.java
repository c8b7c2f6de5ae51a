/*
 * A transition marker that can only be built through withCrossFade; animate makes the view fully
 * transparent and then raises its alpha to 1 over 300 ms.
 */
package com.lorrera.imgmodule.load.resource.drawable;

import android.view.View;

/**
 * How a loaded image appears: withCrossFade fades it in.
 */
public class DrawableTransitionOptions {

    private DrawableTransitionOptions() {
    }

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }

    public void animate(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300L).start();
    }
}
