/*
 * Lists four message kinds: error, info, warning and success.
 */
package com.jaltanex.ankitadave.models

enum class MsgType {
    ERROR,INFO,WARN,SUCCESS,
}
