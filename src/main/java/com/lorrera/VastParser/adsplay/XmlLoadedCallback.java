/*
 * Main-thread runnable that tells the task's listener the VAST data is loaded.
 */
package com.lorrera.VastParser.adsplay;

class XmlLoadedCallback implements Runnable {
    final ParseXmlTask task;

    XmlLoadedCallback(ParseXmlTask task) { this.task = task; }

    @Override
    public void run() {
        task.listener.onVASTLoaded();
    }
}
