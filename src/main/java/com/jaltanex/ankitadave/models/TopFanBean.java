/*
 * Status, message, and the fans data.
 */
package com.jaltanex.ankitadave.models;

public class TopFanBean {
    public int status_code;
    public String message;
    public FansListResponse data;
}
