/*
 * toString returns only the message, for showing the answer directly.
 */
package com.jaltanex.ankitadave.models.HelpSupport;

/**
 * The server's answer to a support ticket.
 */
public class HelpSupport {
    public int status_code;
    public String message;

    @Override
    public String toString() {
        return message;
    }
}
