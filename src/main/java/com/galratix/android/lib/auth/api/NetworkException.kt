/*
 * Reports auth network failures as one sealed family, a subclass per failing stage, each wrapping
 * its cause under a fixed message; a when over it can be exhaustive.
 */
package com.galratix.android.lib.auth.api

/**
 * 通信エラー: 失敗した段階ごとのサブクラスで通知する
 */
sealed class NetworkException(message: String, cause: Throwable) : Exception(message, cause) {
    class ConnectionTimeoutException(cause: Throwable) : NetworkException("connection timed out", cause)
    class FailedConnectException(cause: Throwable) : NetworkException("connection failed", cause)
    class FailedSendException(cause: Throwable) : NetworkException("sending the body failed", cause)
    /**
     * The message embeds both values: name timeout with value -1 gives "illegal timeout: -1".
     */
    class IllegalParameterException(val name: String, val value: Any, cause: Throwable) :
        NetworkException("illegal $name: $value", cause)
    class NotFoundResponse(cause: Throwable) : NetworkException("no response", cause)
    class ReadTimeoutException(cause: Throwable) : NetworkException("read timed out", cause)
    class UnknownException(cause: Throwable) : NetworkException("unknown error", cause)
}
