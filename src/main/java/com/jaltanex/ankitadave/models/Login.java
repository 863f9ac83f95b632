package com.jaltanex.ankitadave.models;

/**
 * The server's answer to login, sign-up and the artist config.
 */
public class Login {
    /**
     * The answer to login, sign-up and artist config; data holds the payload.
     */
    public int status_code;
    public boolean error;
    public String message;
    public String[] error_messages;
    public ResponseData data;
}
