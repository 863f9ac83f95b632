/*
 * Status, message and error messages, with no data.
 */
package com.jaltanex.ankitadave.models;

/**
 * The plain answer of a call that changes a video call.
 */
public class LoginModel {
    public int status_code;
    public boolean error;
    public String message;
    public String[] error_messages;
}
