/*
 * Reads values from a parsed VAST DOM by tag name over the whole document. When a document holds
 * several creatives, elements from all of them are gathered, and single values come from the first
 * match in document order. texts trims the text and drops empty elements, and most getters go
 * through it; firstText returns "" when nothing is found. Nothing is cached, so each call walks
 * the document again.
 */
package com.lorrera.VastParser.adsplay.vast.model;

import com.lorrera.VastParser.adsplay.util.VastTimeUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an inline VAST document that the player uses, read from its first Linear
 * creative.
 */
public class VASTModel {
    private final Document document;

    public VASTModel(Document document) {
        this.document = document;
    }

    /**
     * Returns the first Duration text, or "" when there is none; VastTimeUtils turns "" into 0.
     */
    public String getDuration() {
        return firstText("Duration");
    }

    /**
     * The Linear element's skipoffset, "" when it has none.
     */
    public String getSkipOffset() {
        NodeList linear = document.getElementsByTagName("Linear");
        // getAttribute gives "" both for a missing attribute and for an empty one, so callers
        // cannot tell them apart.
        return linear.getLength() == 0 ? "" : ((Element) linear.item(0)).getAttribute("skipoffset");
    }

    public VideoClicks getVideoClicks() {
        // ClickThrough takes the first non-empty text. The tracking and custom click lists keep
        // every non-empty text in document order.
        return new VideoClicks(firstText("ClickThrough"), texts("ClickTracking"), texts("CustomClick"));
    }

    /**
     * Trackers with an event this model does not know are left out. A progress offset given as
     * a percentage is turned into seconds of the duration.
     */
    public ArrayList<Tracking> getTrackingUrls() {
        ArrayList<Tracking> list = new ArrayList<>();
        // A missing or unreadable duration is 0, which makes every percentage offset 0 seconds.
        long duration = VastTimeUtils.convertTimeStrToIntValue(getDuration());
        NodeList nodes = document.getElementsByTagName("Tracking");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            TRACKING_EVENTS_TYPE event;
            try {
                // A missing event attribute comes back as "", which valueOf also rejects, so that
                // tracker is skipped.
                event = TRACKING_EVENTS_TYPE.valueOf(element.getAttribute("event"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            String offset = element.getAttribute("offset").trim();
            long seconds;
            try {
                // For example, duration "00:00:30" and offset "25%" give 30 * 25 / 100 = 7
                // seconds, because integer division truncates 7.5. A clock offset such as
                // "00:00:05" gives 5, and an absent offset gives 0.
                seconds = offset.endsWith("%")
                        ? duration * Long.parseLong(offset.substring(0, offset.length() - 1).trim()) / 100
                        : VastTimeUtils.convertTimeStrToIntValue(offset);
            } catch (NumberFormatException e) {
                // Only a percentage whose number is not an integer, such as "12.5%", gets here,
                // because convertTimeStrToIntValue catches its own parse errors.
                seconds = 0;
            }
            // An offset is computed for every event, not only for progress events.
            list.add(new Tracking(event, element.getTextContent().trim(), seconds));
        }
        return list;
    }

    public List<VASTMediaFile> getMediaFiles() {
        List<VASTMediaFile> list = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName("MediaFile");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            // The URL is the trimmed text. A MediaFile with empty text is still added, unlike the
            // entries that texts collects.
            list.add(new VASTMediaFile(element.getTextContent().trim(),
                    number(element.getAttribute("width")), number(element.getAttribute("height"))));
        }
        return list;
    }

    public List<String> getImpressions() {
        return texts("Impression");
    }

    public List<String> getErrorUrl() {
        return texts("Error");
    }

    /**
     * A blank, missing or non-integer size, such as "" or "640.0", becomes zero instead of
     * failing.
     */
    private static BigInteger number(String value) {
        try {
            return new BigInteger(value.trim());
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }

    private String firstText(String tag) {
        List<String> all = texts(tag);
        return all.isEmpty() ? "" : all.get(0);
    }

    private List<String> texts(String tag) {
        List<String> list = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            // getTextContent includes the text of child and CDATA nodes, so a URL wrapped in CDATA
            // comes out plain.
            String text = nodes.item(i).getTextContent().trim();
            if (!text.isEmpty()) list.add(text);
        }
        return list;
    }
}
