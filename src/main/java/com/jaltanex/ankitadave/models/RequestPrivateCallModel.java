/*
 * Status and errors, plus the booked call when it succeeds.
 */
package com.jaltanex.ankitadave.models;

/**
 * The answer to booking a video call.
 */
public class RequestPrivateCallModel {
    public int status_code;
    public boolean error;
    public String message;
    public String[] error_messages;
    public ContentDetailsPojo data;
}
