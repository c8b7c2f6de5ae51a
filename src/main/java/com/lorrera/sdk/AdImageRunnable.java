/*
 * Reuses one loaded drawable for both popup images: the background is center-cropped, the product
 * image is loaded without cropping, and each view is skipped when null.
 */
package com.lorrera.sdk;

import android.graphics.drawable.Drawable;

import com.lorrera.imgmodule.ImageModule;

class AdImageRunnable implements Runnable {
    final AdImageListener listener;
    final Drawable drawable;
    
    AdImageRunnable(AdImageListener listener, Drawable drawable) {
        this.listener = listener;
        this.drawable = drawable;
    }
    
    @Override
    public void run() {
        if (listener.background != null) {
            ImageModule.with(listener.adPopupView.context).load(drawable).centerCrop().into(listener.background);
        }
                            
        if (listener.product != null) {
            // 이미지 로딩
            ImageModule.with(listener.adPopupView.context).load(drawable).into(listener.product);
        }
    }
}
