/*
 * A status answer; SerializedName maps the snake_case keys onto camelCase fields.
 */
package com.jaltanex.ankitadave.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeModel {
    @SerializedName("status_code")
    public Integer statusCode;
    public Boolean error;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    public String message;
}
