/*
 * Holds one auth API request; each Method says whether the connection reads a response and sends a
 * body.
 */
package com.galratix.android.lib.auth.api

import java.net.URL

/**
 * 認証APIへのリクエスト
 */
class HttpRequest(
    val url: URL,
    val method: Method,
    val header: Map<String, String> = emptyMap(),
    val body: String = ""
) {
    enum class Method(val doInput: Boolean, val doOutput: Boolean) {
        GET(true, false),
        POST(true, true)
    }
}
