/*
 * Wraps the raw JSON object without parsing it; the package-private field lets code in the same
 * package read it.
 */
package com.lorrera.sdk.models.mobvideo;

import org.json.JSONObject;

/**
 * One entry of a mixer video client's targeting data, kept as the server sent it.
 */
public class MixerVideoClientDataModel {
    final JSONObject data;

    public MixerVideoClientDataModel(JSONObject data) {
        this.data = data;
    }
}
