// Stand-in for the MoEngage SDK (see MoEHelper): an event's attributes as JSON.
package com.moe.pushlibrary;

import com.moe.pushlibrary.models.GeoLocation;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PayloadBuilder {
    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder putAttrObject(String key, Object value) {
        try {
            attributes.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public PayloadBuilder putAttrString(String key, String value) {
        return putAttrObject(key, value);
    }

    public PayloadBuilder putAttrInt(String key, int value) {
        return putAttrObject(key, value);
    }

    public PayloadBuilder putAttrLong(String key, long value) {
        return putAttrObject(key, value);
    }

    public PayloadBuilder putAttrDouble(String key, double value) {
        return putAttrObject(key, value);
    }

    /**
     * Dates and locations become plain strings beside the other attributes in this stub; the real
     * MoEngage builder puts them in groups of their own in the built JSON.
     */
    public PayloadBuilder putAttrDate(String key, Date value) {
        return putAttrDateEpoch(key, value.getTime());
    }

    public PayloadBuilder putAttrDateEpoch(String key, long epochMillis) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return putAttrISO8601Date(key, iso.format(new Date(epochMillis)));
    }

    public PayloadBuilder putAttrISO8601Date(String key, String value) {
        return putAttrObject(key, value);
    }

    public PayloadBuilder putAttrLocation(String key, GeoLocation location) {
        return putAttrObject(key, location.latitude + "," + location.longitude);
    }

    public PayloadBuilder setNonInteractive() {
        return putAttrObject("NON_INTERACTIVE", 1);
    }

    public JSONObject build() {
        return attributes;
    }
}
