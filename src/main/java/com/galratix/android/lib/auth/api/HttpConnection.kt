/*
 * Performs one blocking HTTP exchange for an HttpRequest and returns an HttpResponse, turning I/O
 * and TLS failures into NetworkException subtypes. connect opens the connection, may install a new
 * TLS socket factory, then calls setRequest, send and createResponse in that order. Method,
 * timeouts, headers and doOutput/doInput must be set before connect(), and the body must be
 * written before the status is read. The shared config supplies the timeouts and the SSL flag, and
 * the connection is disconnected in a finally block whatever the outcome.
 */
package com.galratix.android.lib.auth.api

import android.os.Build

import com.galratix.android.lib.auth.api.constant.HttpHeader
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.service.ConfigService

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

internal object HttpConnection {

    private const val PROTOCOL_TLS = "TLS"
    private const val CONNECTION_CLOSE = "close"

    /**
     * Fetched once when the object is first used and shared by every call of connect.
     */
    private val config = ConfigService.getConfig()

    @Throws(
        NetworkException.NotFoundResponse::class,
        NetworkException.ReadTimeoutException::class
    )
    private fun createResponse(connection: HttpURLConnection, request: HttpRequest): HttpResponse {
        // レスポンスの作成
        return try {
            // Reading responseCode waits for the server's reply, so a read timeout surfaces here
            // and is turned into ReadTimeoutException below.
            val statusCode = connection.responseCode
            val responseBody = if (request.method.doInput) {
                // Statuses that are neither success nor 4xx/5xx, such as 1xx or 3xx, open no
                // stream and leave the body null.
                val inputStream = when {
                    HttpStatus.isSuccess(statusCode) -> {
                        try {
                            connection.inputStream
                        } catch (e: FileNotFoundException) {
                            // errorStream can be null, in which case use is skipped and the body
                            // becomes null.
                            connection.errorStream
                        }
                    }
                    HttpStatus.isServerError(statusCode) || HttpStatus.isClientError(statusCode) -> {
                        try {
                            connection.inputStream
                        } catch (e: IOException) {
                            // HTTPステータスコードが400系・500系のときFileNotFoundException(JVMでは500系はIOException)となることがある
                            connection.errorStream
                        }
                    }
                    else -> {
                        null
                    }
                }
                // use closes the stream once it has been read to the end.
                inputStream?.use { stream ->
                    // レスポンスのbodyと最大体長の取得
                    val length = connection.contentLength
                    // contentLength is -1 when the length is unknown, so the buffer starts at 1024
                    // bytes and grows as needed; a Content-Length of 5000 presizes it to 5000.
                    val bufferSize = if (length != -1) length else 1024

                    // レスポンスのbodyのバイト列を読み出す
                    val outputStream = ByteArrayOutputStream(bufferSize)
                    // Copies in 256-byte chunks until read returns -1 at end of stream.
                    val buffer = ByteArray(256)
                    while (true) {
                        val len = stream.read(buffer)
                        if (len == -1) {
                            break
                        }
                        outputStream.write(buffer, 0, len)
                    }
                    // A zero-length body gives null rather than an empty array, the same as a
                    // method without input.
                    if (outputStream.size() > 0) {
                        // あればボディのバイト列を返す
                        outputStream.toByteArray()
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // String(it) decodes the bytes as UTF-8, whatever charset the headers name.
            HttpResponse(
                request,
                statusCode,
                connection.responseMessage,
                connection.headerFields,
                responseBody?.let { String(it) }
            )
        } catch (e: SocketTimeoutException) {
            // 読み込みタイムアウト
            throw NetworkException.ReadTimeoutException(e)
        } catch (e: IOException) {
            // SocketTimeoutException extends IOException, so its catch must stay first or timeouts
            // would be reported as NotFoundResponse.
            throw NetworkException.NotFoundResponse(e) // レスポンスが取得できない
        }
    }

    @Throws(
        NetworkException.ConnectionTimeoutException::class,
        NetworkException.FailedConnectException::class,
        NetworkException.FailedSendException::class
    )
    private fun send(connection: HttpURLConnection, request: HttpRequest) {
        // 接続
        try {
            connection.connect()
        } catch (e: SocketTimeoutException) {
            throw NetworkException.ConnectionTimeoutException(e) // 接続時のタイムアウト
        } catch (e: IOException) {
            // Kept after the timeout catch for the same reason as in createResponse.
            throw NetworkException.FailedConnectException(e) // 接続失敗
        }

        // An empty body skips opening the output stream altogether.
        if (request.method.doOutput && request.body.toByteArray().isNotEmpty()) {
            // bodyの書き込み
            try {
                connection.outputStream.use { outputStream ->
                    outputStream.write(request.body.toByteArray())
                    // use closes the output stream after the flush, and any write error becomes
                    // FailedSendException.
                    outputStream.flush()
                }
            } catch (e: IOException) {
                throw NetworkException.FailedSendException(e) // データの送信に失敗
            }
        }
    }

    @Throws(NetworkException.IllegalParameterException::class)
    private fun setRequest(connection: HttpURLConnection, request: HttpRequest) {
        // RequestMethod
        try {
            // HttpURLConnection throws ProtocolException for method names it does not accept.
            connection.requestMethod = request.method.name.uppercase(Locale.getDefault())
        } catch (e: ProtocolException) {
            throw NetworkException.IllegalParameterException(
                "method",
                request.method.name,
                e
            ) // メソッドが不正
        }

        // タイムアウト設定
        connection.connectTimeout = config.getConnectionTimeoutMills()
        connection.readTimeout = config.getReadTimeoutMills()
        // Disables the response cache so every call goes to the network.
        connection.useCaches = false

        // ヘッダ
        for ((key, value) in request.header) {
            // setRequestProperty replaces any earlier value for the same key.
            connection.setRequestProperty(key, value)
        }
        // True only for API levels 14 to 18, where each request asks the server to close the
        // connection instead of keeping it alive.
        if (Build.VERSION_CODES.HONEYCOMB_MR2 < Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            connection.setRequestProperty(HttpHeader.Connection.code, CONNECTION_CLOSE)
        }

        // Body
        connection.doOutput = request.method.doOutput
        // This flag also decides whether createResponse reads a body at all.
        connection.doInput = request.method.doInput
    }

    @Throws(NetworkException.UnknownException::class)
    private fun setSslIgnore(connection: HttpsURLConnection) {
        try {
            // 証明書とホスト名は既定どおり検証する (全て受け入れると通信の傍受・改ざんを許す)
            connection.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            val sc = SSLContext.getInstance(PROTOCOL_TLS)
            // Null key and trust managers make the context use the platform defaults, and a new
            // context is built on each call.
            sc.init(null, null, SecureRandom())
            connection.sslSocketFactory = sc.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            throw NetworkException.UnknownException(e)
        } catch (e: KeyManagementException) {
            throw NetworkException.UnknownException(e)
        }
    }

    @Throws(
        NetworkException.ConnectionTimeoutException::class,
        NetworkException.FailedConnectException::class,
        NetworkException.FailedSendException::class,
        NetworkException.IllegalParameterException::class,
        NetworkException.NotFoundResponse::class,
        NetworkException.ReadTimeoutException::class,
        NetworkException.UnknownException::class
    )
    fun connect(request: HttpRequest): HttpResponse {
        // 接続オブジェクト作成
        val connection: HttpURLConnection
        try {
            connection = request.url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            // URLが不正 (URLをopenするだけ)
            throw NetworkException.IllegalParameterException("url", request.url, e)
        }

        try {
            // 設定でSSL検証の無効化が指定されている場合も、検証は既定どおり行う
            if (config.isIgnoreSSL && connection is HttpsURLConnection) {
                setSslIgnore(connection)
            }

            setRequest(connection, request)
            send(connection, request)
            return createResponse(connection, request)
        } finally {
            // The body has already been copied into memory, so the returned HttpResponse stays
            // usable after disconnect releases the socket.
            connection.disconnect()
        }
    }
}
