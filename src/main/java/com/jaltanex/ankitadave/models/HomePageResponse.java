/*
 * A status answer whose data is left untyped as Object, for the caller to convert.
 */
package com.jaltanex.ankitadave.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePageResponse {
    public boolean error;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    @SerializedName("status_code")
    public int statusCode;
    public String message;
    public Object data;
}
