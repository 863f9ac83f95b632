/*
 * A status code and message, with no other data.
 */
package com.jaltanex.ankitadave.models;

/**
 * The server's answer to a question or comment sent.
 */
public class Comment {
    public int status_code;
    public String message;
}
