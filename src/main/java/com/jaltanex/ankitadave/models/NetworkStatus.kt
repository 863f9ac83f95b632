/*
 * Gives the four values a NetworkState can hold as its status.
 */
package com.jaltanex.ankitadave.models

enum class NetworkStatus() {
    ERROR,
    FAILED,
    SUCCESS,
    LOADING
}
