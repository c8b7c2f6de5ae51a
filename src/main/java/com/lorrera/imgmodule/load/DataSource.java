/*
 * A two-valued tag given to RequestListener.onResourceReady, telling whether the image was fetched
 * or taken from the memory cache.
 */
package com.lorrera.imgmodule.load;

/**
 * Where a loaded image came from.
 */
public enum DataSource {
    REMOTE,
    MEMORY_CACHE
}
