package com.lorrera.imgmodule.request.target;

/**
 * What an image is loaded into; requests made with submit() have none.
 */
public interface Target {
}
