/*
 * Classifies HTTP status codes by inclusive ranges; e.g. 404 is a client error.
 */
package com.galratix.android.lib.auth.api.constant

object HttpStatus {
    fun isSuccess(code: Int) = code in 200..299

    fun isClientError(code: Int) = code in 400..499

    fun isServerError(code: Int) = code in 500..599
}
