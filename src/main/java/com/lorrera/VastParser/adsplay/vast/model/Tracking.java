/*
 * Holds one tracker parsed by VASTModel: its event, its URL and its offset in seconds. Only
 * isTracked can change after construction.
 */
package com.lorrera.VastParser.adsplay.vast.model;

/**
 * One tracking URL of a linear creative. isTracked turns true once it has been sent.
 */
public class Tracking {
    public boolean isTracked = false;
    private final TRACKING_EVENTS_TYPE event;
    private final String value;
    private final long offset;

    /**
     * offset is in seconds; it only matters for progress events.
     */
    public Tracking(TRACKING_EVENTS_TYPE event, String value, long offset) {
        this.event = event;
        this.value = value;
        // An offset that VASTModel could not read arrives here as 0.
        this.offset = offset;
    }

    public TRACKING_EVENTS_TYPE getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }

    public long getOffset() {
        return offset;
    }
}
