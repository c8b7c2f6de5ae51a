/*
 * Executor job that downloads VAST XML from url and hands it to client.parseXml, which queues
 * parsing as a separate job; a download failure is posted to the main thread as UrlErrorCallback.
 */
package com.lorrera.VastParser.adsplay;

import com.lorrera.VastParser.adsplay.util.HttpGetUtil;

class ParseUrlTask implements Runnable {
    final VastClient               client;
    final String                   url;
    final VastClient.VASTLoadListener listener;

    ParseUrlTask(VastClient client, String url, VastClient.VASTLoadListener listener) {
        this.client   = client;
        this.url      = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String xml = HttpGetUtil.get(url);
            client.parseXml(xml, listener);
        } catch (Exception e) {
            VastClient.mainThreadHandler.post(new UrlErrorCallback(this, e));
        }
    }
}
