/*
 * Maps header constants to wire names, e.g. Connection to "Connection".
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpHeader(val code: String) {
    Connection("Connection")
}
