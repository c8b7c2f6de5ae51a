/*
 * Loads a VAST ad and fires its tracking URLs. parse or parseXml queue work on one static
 * single-thread executor; parsing fills the public fields, and the result reaches the
 * VASTLoadListener on the main thread. Playback code then calls updateProgress, skipAd, closeAd,
 * completeAd, clickedVideo, sendImpression or sendError, each of which queues GET requests on that
 * same executor. Tracking entries carry an isTracked flag so each fires once until resetTracking.
 */
package com.lorrera.VastParser.adsplay;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorrera.VastParser.adsplay.util.HttpGetUtil;
import com.lorrera.VastParser.adsplay.vast.model.TRACKING_EVENTS_TYPE;
import com.lorrera.VastParser.adsplay.vast.model.Tracking;
import com.lorrera.VastParser.adsplay.vast.model.VASTMediaFile;
import com.lorrera.VastParser.adsplay.vast.model.VideoClicks;
import com.lorrera.manager.LogPrint;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VastClient {
    public interface VASTLoadListener {
        void onVASTLoaded();
        void onError(Exception e);
    }

    /**
     * Static, so every VastClient shares one worker thread: downloads, parses and tracking
     * requests run strictly in submission order, and a tracking request waits behind any pending
     * download.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public long duration;
    public long skipOffset;

    /**
     * Left null until a parse succeeds; clickedVideo and getClickThrough dereference it, so call
     * them only after onVASTLoaded.
     */
    public VideoClicks videoClicks;
    public ArrayList<Tracking> trackingList  = new ArrayList<>();
    public List<VASTMediaFile> mediaFiles    = new ArrayList<>();
    public List<String>        impressions   = new ArrayList<>();
    public List<String>        errorUrls     = new ArrayList<>();
    /**
     * Set once by sendImpression and never cleared, not even by resetTracking.
     */
    private boolean            isSendedImpressions = false;

    public void parse(String url, @NonNull VASTLoadListener listener) {
        // The download job calls parseXml itself, so the parse is queued after it on the same
        // thread.
        executor.execute(new ParseUrlTask(this, url, listener));
    }

    public void parseXml(String xml, @NonNull VASTLoadListener listener) {
        executor.execute(new ParseXmlTask(this, xml, listener));
    }

    public void sendRequests(String url) {
        // The URL is logged before the null and empty check, so skipped URLs still appear in the
        // log.
        LogPrint.d("Vast Tracking : " + url);
        if (url == null || url.isEmpty()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpGetUtil.sendRequest(url);
            }
        });
    }

    public String getMediaFileUrl() {
        if (mediaFiles == null || mediaFiles.isEmpty()) return "";
        return mediaFiles.get(0).getValue();
    }

    public BigInteger getHeight() {
        // Only the first media file is used; with none, the defaults are 1920 high and 1080 wide.
        if (mediaFiles == null || mediaFiles.isEmpty()) return BigInteger.valueOf(1920);
        return mediaFiles.get(0).getHeight();
    }

    public BigInteger getWidth() {
        if (mediaFiles == null || mediaFiles.isEmpty()) return BigInteger.valueOf(1080);
        return mediaFiles.get(0).getWidth();
    }

    public void sendImpression() {
        // The flag is set before any request is queued, so a second call sends nothing even if the
        // list was empty the first time.
        if (isSendedImpressions) return;
        isSendedImpressions = true;
        Log.d("VAST", "sendImpression Start : " + impressions.size());
        // Both branches queue every impression URL in list order; the loop covers API levels up to
        // N.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            impressions.forEach(this::sendRequests);
        } else {
            for (int i = 0; i < impressions.size(); i++) {
                sendRequests(impressions.get(i));
            }
        }
        Log.d("VAST", "sendImpression End");
    }

    public void clickedVideo() {
        LogPrint.d("MixerVideo Clicked");
        List<String> clickTrackings = videoClicks.getClickTracking();
        List<String> customClicks   = videoClicks.getCustomClick();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            clickTrackings.forEach(this::sendRequests);
            customClicks.forEach(this::sendRequests);
        } else {
            for (int i = 0; i < clickTrackings.size(); i++) {
                sendRequests(clickTrackings.get(i));
            }
            for (int i = 0; i < customClicks.size(); i++) {
                sendRequests(customClicks.get(i));
            }
        }
    }

    public String getClickThrough() {
        return videoClicks.getClickThrough();
    }

    public void sendError() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            errorUrls.forEach(this::sendRequests);
        } else {
            for (int i = 0; i < errorUrls.size(); i++) {
                sendRequests(errorUrls.get(i));
            }
        }
    }

    public void skipAd() {
        for (Tracking tracking : trackingList) {
            if (tracking.isTracked) continue;
            // requireNonNull throws if an entry has no event; matching entries are marked tracked
            // so a repeated skip sends nothing.
            if (Objects.requireNonNull(tracking.getEvent()) == TRACKING_EVENTS_TYPE.skip) {
                tracking.isTracked = true;
                this.sendRequests(tracking.getValue());
            }
        }
    }

    public void closeAd() {
        for (Tracking tracking : trackingList) {
            if (tracking.isTracked) continue;
            if (Objects.requireNonNull(tracking.getEvent()) == TRACKING_EVENTS_TYPE.close) {
                tracking.isTracked = true;
                this.sendRequests(tracking.getValue());
            }
        }
    }

    public void completeAd() {
        LogPrint.d("completeAd");
        for (Tracking tracking : trackingList) {
            if (tracking.isTracked) continue;
            if (Objects.requireNonNull(tracking.getEvent()) == TRACKING_EVENTS_TYPE.complete) {
                tracking.isTracked = true;
                this.sendRequests(tracking.getValue());
            }
        }
    }

    /**
     * Clears every tracking flag so events can fire again on replay; impressions stay marked sent.
     */
    public void resetTracking() {
        for (Tracking tracking : trackingList) {
            tracking.isTracked = false;
        }
    }

    /**
     * msec must use the same unit as duration. With duration 20000, firstQuartile fires once msec
     * reaches 5000, midpoint at 10000 and thirdQuartile at 15000; integer division rounds down, so
     * duration 10 gives 2, 5 and 6.
     */
    public void updateProgress(int msec) {
        for (Tracking tracking : trackingList) {
            if (tracking.isTracked) continue;
            switch (tracking.getEvent()) {
                case firstQuartile:
                    if (duration / 4 <= msec) {
                        tracking.isTracked = true;
                        this.sendRequests(tracking.getValue());
                    }
                    break;
                case midpoint:
                    if (duration / 2 <= msec) {
                        tracking.isTracked = true;
                        this.sendRequests(tracking.getValue());
                    }
                    break;
                case thirdQuartile:
                    if (duration / 4 * 3 <= msec) {
                        tracking.isTracked = true;
                        this.sendRequests(tracking.getValue());
                    }
                    break;
                case progress:
                    // progress entries compare msec with the entry's own offset instead of
                    // duration.
                    if (tracking.getOffset() <= msec) {
                        tracking.isTracked = true;
                        this.sendRequests(tracking.getValue());
                    }
                    break;
                // start fires on the first call regardless of msec.
                case start:
                    tracking.isTracked = true;
                    this.sendRequests(tracking.getValue());
                    break;
                default:
                    break;
            }
        }
    }
}
