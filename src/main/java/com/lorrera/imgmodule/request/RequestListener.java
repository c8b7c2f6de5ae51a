/*
 * A pair of callbacks for the end of an image request: one gets the failure's exception, the other
 * the resource and its DataSource, and both also get the model and the target.
 */
package com.lorrera.imgmodule.request;

import com.lorrera.imgmodule.load.DataSource;
import com.lorrera.imgmodule.load.engine.ImageModuleException;
import com.lorrera.imgmodule.request.target.Target;

/**
 * Told on the main thread when an image request ends. The resource is a Drawable.
 */
public interface RequestListener<R> {

    boolean onLoadFailed(ImageModuleException e, Object model, Target target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target target, DataSource dataSource, boolean isFirstResource);
}
