/*
 * Only a status code and message.
 */
package com.jaltanex.ankitadave.models;

/**
 * The plain status answer of calls such as the device token update.
 */
public class Likes {
    public int status_code;
    public String message;
}
