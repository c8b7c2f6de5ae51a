/*
 * The constant names must match the event attribute exactly, because VASTModel looks them up with
 * valueOf; a tracker whose event has any other spelling or case is dropped.
 */
package com.lorrera.VastParser.adsplay.vast.model;

/**
 * The VAST tracking events, named as in the XML.
 */
public enum TRACKING_EVENTS_TYPE {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause,
    rewind, resume, fullscreen, exitFullscreen, expand, collapse, acceptInvitation, close, skip,
    progress, closeLinear, loaded, playerExpand, playerCollapse, timeSpentViewing, otherAdInteraction
}
