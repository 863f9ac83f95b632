/*
 * Holds one network outcome: a status, response code and optional message.
 */
package com.jaltanex.ankitadave.models

class NetworkState(status: NetworkStatus, responseCode: Int, message: String?)
{
    var status: NetworkStatus? = status
    var responseCode: Int? = responseCode
    var message: String? = message

}
