/*
 * Carries a reply of slot data; each field starts at a default of false, zero or empty.
 */
package com.jaltanex.ankitadave.models

class VideoCallSlotsResponse {
    var error = false
    var status_code = 0
    var data: SlotsData = SlotsData()
    var message: String = ""
    var error_messages: List<String> = emptyList()
}
