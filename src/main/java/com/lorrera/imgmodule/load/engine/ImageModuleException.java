/*
 * A checked exception handed to RequestListener.onLoadFailed, carrying a message and the
 * underlying cause.
 */
package com.lorrera.imgmodule.load.engine;

/**
 * Why an image could not be loaded.
 */
public class ImageModuleException extends Exception {

    public ImageModuleException(String message, Throwable cause) {
        super(message, cause);
    }
}
