/*
 * Holds only ServerTime, the server's clock reading as a string.
 */
package com.jaltanex.ankitadave.models;

public class BucketData {

    /**
     * The server's clock in India, as yyyy-MM-dd HH:mm:ss.
     */
    public static class ServerTime {
        public String ist;
    }
}
