/*
 * Main-thread runnable that passes the parse exception captured by ParseXmlTask to that task's
 * listener.
 */
package com.lorrera.VastParser.adsplay;

class XmlErrorCallback implements Runnable {
    final ParseXmlTask task;
    final Exception    exception;

    XmlErrorCallback(ParseXmlTask task, Exception exception) {
        this.task      = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.listener.onError(exception);
    }
}
