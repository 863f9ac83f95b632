/*
 * Pairs one slot string, empty by default, with a selected flag starting false.
 */
package com.jaltanex.ankitadave.models

class Slots {
    var selected = false
    var slot: String = ""
}
