/*
 * Main-thread runnable that passes the download exception captured by ParseUrlTask to that task's
 * listener.
 */
package com.lorrera.VastParser.adsplay;

class UrlErrorCallback implements Runnable {
    final ParseUrlTask          task;
    final Exception             exception;

    UrlErrorCallback(ParseUrlTask task, Exception exception) {
        this.task      = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.listener.onError(exception);
    }
}
