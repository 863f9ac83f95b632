/*
 * Defines four fixed graphic size constants: small, medium, cover and large.
 */
package com.jaltanex.ankitadave.models

enum class GRAPHICS {
    SMALL, MEDIUM, COVER, LARGE
}
