/*
 * Executor job that parses the VAST string into a VASTModel, copies its duration, skip offset,
 * clicks, tracking, media, impression and error lists into the client, then posts the outcome to
 * the main thread.
 */
package com.lorrera.VastParser.adsplay;

import com.lorrera.VastParser.adsplay.util.VastTimeUtils;
import com.lorrera.VastParser.adsplay.util.XmlTools;
import com.lorrera.VastParser.adsplay.vast.model.VASTModel;

import org.w3c.dom.Document;

class ParseXmlTask implements Runnable {
    final VastClient               client;
    final String                   xml;
    final VastClient.VASTLoadListener listener;

    ParseXmlTask(VastClient client, String xml, VastClient.VASTLoadListener listener) {
        this.client   = client;
        this.xml      = xml;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // A null xml throws here, inside the try, so it is reported through XmlErrorCallback
            // rather than EmptyXmlCallback.
            if (!xml.isEmpty()) {
                Document doc = XmlTools.stringToDocument(xml);
                VASTModel vast = new VASTModel(doc);
                // Client fields are written on the executor thread before XmlLoadedCallback is
                // posted; if a getter throws midway, fields already assigned keep their new
                // values.
                client.duration    = VastTimeUtils.convertTimeStrToIntValue(vast.getDuration());
                client.skipOffset  = VastTimeUtils.convertTimeStrToIntValue(vast.getSkipOffset());
                client.videoClicks = vast.getVideoClicks();
                client.trackingList = vast.getTrackingUrls();
                client.mediaFiles   = vast.getMediaFiles();
                client.impressions  = vast.getImpressions();
                client.errorUrls    = vast.getErrorUrl();
                VastClient.mainThreadHandler.post(new XmlLoadedCallback(this));
            } else {
                VastClient.mainThreadHandler.post(new EmptyXmlCallback(this));
            }
        } catch (Exception e) {
            VastClient.mainThreadHandler.post(new XmlErrorCallback(this, e));
        }
    }
}
