/*
 * Main-thread runnable that reports an empty VAST document to the task's listener as an error.
 */
package com.lorrera.VastParser.adsplay;

class EmptyXmlCallback implements Runnable {
    final ParseXmlTask task;

    EmptyXmlCallback(ParseXmlTask task) { this.task = task; }

    @Override
    public void run() {
        task.listener.onError(new Exception("VAST XML is empty"));
    }
}
