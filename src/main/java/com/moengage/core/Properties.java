package com.moengage.core;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.GeoLocation;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model class which will be used to pass user defined attributes
 */
public class Properties {

    public static final String TAG = "Properties";
    public PayloadBuilder payloadBuilder;
    /**
     * Constructor
     * Initialises the object that will be used for different operations on this model class
     */
    public Properties() {

        payloadBuilder = new PayloadBuilder();
    }

    /**
     * This method adds provided attribute to the properties object
     *
     * @param key    key
     * @param values attribute value
     */
    private void addAttributeInternal(String key, Object values) {
        // An empty key is dropped without a log, and any exception from the payload builder is
        // logged and swallowed, so callers never see it. GeoLocation and Date get typed puts;
        // everything else goes through putAttrObject.
        try {
            if (MoEUtils.isEmptyString(key)) {
                return;
            }

            if (values instanceof GeoLocation) {
                payloadBuilder.putAttrLocation(key, (GeoLocation) values);

            } else if (values instanceof Date) {

                payloadBuilder.putAttrDate(key, (Date) values);
            } else {

                payloadBuilder.putAttrObject(key, values);
            }
        } catch (Exception e) {
            Logger.e(TAG + " addAttributeInternal() : ", e);
        }
    }

    /**
     * Anything else, including null, Short, Byte and plain collections, fails this check.
     */
    private boolean isAcceptedDataType(Object values) {
        return values instanceof String || values instanceof Integer || values instanceof Long ||
                values instanceof Double || values instanceof Float || values instanceof Boolean
                || values instanceof Date || values instanceof GeoLocation || values instanceof JSONArray
                || values instanceof JSONObject;

    }


    /**
     * This method adds provided attribute to the properties object
     *
     * @param key   attribute name
     * @param value attribute value
     * @return Properties object
     */
    public Properties addAttribute(@NonNull String key, Object value) {

        // Values of other types are dropped silently, and the chain continues.
        if (isAcceptedDataType(value))
            addAttributeInternal(key, value);
        return this;
    }

    /**
     * This method adds provided attribute to the properties object
     *
     * @param key   attribute name
     * @param value date attribute value
     * @return Properties object
     */
    public Properties addDateEpoch(@NonNull String key, long value) {
        // Unlike addAttribute, there is no key check or exception handling here; the call goes
        // straight to the payload builder.
        payloadBuilder.putAttrDateEpoch(key, value);
        return this;
    }

    /**
     * This method adds provided attribute to the properties object
     *
     * @param key   attribute name
     * @param value ISO8601 String value
     * @return Properties object
     */
    public Properties addDateIso(@NonNull String key, String value) {
        payloadBuilder.putAttrISO8601Date(key, value);
        return this;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public PayloadBuilder getPayload() {
        // Returns the live payload builder, so changes made through it affect this object.
        return payloadBuilder;
    }

    /**
     * Flag that makes an event or user attribute non-interactive
     * When an analytic is marked as non-interactive it is not considered as user engagement
     *
     * @return properties object
     */
    public Properties setNonInteractive() {
        payloadBuilder.setNonInteractive();
        return this;
    }

}
