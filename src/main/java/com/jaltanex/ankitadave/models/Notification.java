/*
 * Wraps the single content item a notification or deep link refers to.
 */
package com.jaltanex.ankitadave.models;

/**
 * One content item, as a notification or a deep link names it.
 */
public class Notification {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public BucketInnerContent content;
    }
}
