/*
 * Holds the click-through URL and the two click tracker lists built by VASTModel. A null list is
 * replaced by an empty one, but clickThrough may still be null or "". The lists are stored as
 * given, not copied, so a change made through the getters alters this object.
 */
package com.lorrera.VastParser.adsplay.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear creative's click-through URL and click trackers. The lists are never null.
 */
public class VideoClicks {
    private final String clickThrough;
    private final List<String> clickTracking;
    private final List<String> customClick;

    public VideoClicks(String clickThrough, List<String> clickTracking, List<String> customClick) {
        this.clickThrough = clickThrough;
        this.clickTracking = clickTracking == null ? new ArrayList<>() : clickTracking;
        this.customClick = customClick == null ? new ArrayList<>() : customClick;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getCustomClick() {
        return customClick;
    }
}
