/*
 * Holds a list of slot strings, empty until filled.
 */
package com.jaltanex.ankitadave.models

class SlotsData {
    var slots:ArrayList<String> = arrayListOf()
}
