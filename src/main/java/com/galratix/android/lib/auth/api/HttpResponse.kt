package com.galratix.android.lib.auth.api

/**
 * 認証APIのレスポンス (bodyは空のときnull)
 */
class HttpResponse(
    val request: HttpRequest,
    val statusCode: Int,
    val statusMessage: String?,
    val headerFields: Map<String?, List<String>>,
    val body: String?
)
