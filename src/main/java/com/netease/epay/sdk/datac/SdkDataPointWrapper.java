/*
 * Setters return the wrapper so calls chain; build copies the fixed keys and the gathered
 * attributes into a fresh map, so building again or changing the wrapper afterwards leaves an
 * earlier result unchanged.
 */
package com.netease.epay.sdk.datac;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds one data point of the SDK's data collection: category, event, label and attributes. */
public class SdkDataPointWrapper {
    private String category;
    private String eventId;
    private String label;
    /**
     * LinkedHashMap keeps attributes in the order they were first added.
     */
    private final Map<String, String> attrs = new LinkedHashMap<>();

    public SdkDataPointWrapper category(String category) {
        this.category = category;
        return this;
    }

    public SdkDataPointWrapper eventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public SdkDataPointWrapper label(String label) {
        this.label = label;
        return this;
    }

    public SdkDataPointWrapper attrs(Map<String, String> attrs) {
        if (attrs != null) {
            this.attrs.putAll(attrs);
        }
        return this;
    }

    public SdkDataPointWrapper appendAttrs(String key, String value) {
        attrs.put(key, value);
        return this;
    }

    /** The point: its category, eventId and label, then its attributes. */
    public Map<String, String> build() {
        Map<String, String> point = new LinkedHashMap<>();
        point.put("category", category);
        point.put("eventId", eventId);
        point.put("label", label);
        // Attributes go in last, so an attribute named "label" replaces the label set by label().
        point.putAll(attrs);
        return point;
    }
}
