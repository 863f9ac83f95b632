/*
 * Wraps a login reply: Gson reads the error flag, message, status code and error list beside the
 * nested LoginData.
 */
package com.jaltanex.ankitadave.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("data")
    var data:LoginData,
    @SerializedName("error")
    var error:Boolean,
    @SerializedName("message")
    var message:String,
    @SerializedName("status_code")
    var statusCode:Int,
    @SerializedName("error_messages")
    var errorMessages:List<String>
)
