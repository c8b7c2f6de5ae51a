/*
 * Receives the result of one ad image request and hands a successful drawable to AdImageRunnable
 * through MainThreadHandler, which fills the popup's background and product views. Failures return
 * false and update neither view. The popup and both image views are captured at construction and
 * read later by the runnable.
 */
package com.lorrera.sdk;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrera.imgmodule.load.DataSource;
import com.lorrera.imgmodule.load.engine.ImageModuleException;
import com.lorrera.imgmodule.request.RequestListener;
import com.lorrera.imgmodule.request.target.Target;
import com.lorrera.sdk.utils.MainThreadHandler;

class AdImageListener implements RequestListener {
    final AdPopupView adPopupView;
    /**
     * Either view may be null when the frame layout lacks it, and AdImageRunnable checks each one.
     */
    final ImageView background;
    final ImageView product;
    
    AdImageListener(AdPopupView adPopupView, ImageView ivBackground, ImageView ivpImg) {
        this.adPopupView = adPopupView;
        this.background = ivBackground;
        this.product = ivpImg;
    }
    
    @Override
    public boolean onLoadFailed(ImageModuleException e, Object model, Target target, boolean isFirstResource) {
        // Neither view is touched on failure, so both keep whatever the layout gave them.
        return false;
    }
    
    public boolean onDrawableReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        MainThreadHandler.post(new AdImageRunnable(this, resource));
        return false;
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The generic resource is cast to Drawable, so a result of another type throws
        // ClassCastException here.
        return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
    }
}
