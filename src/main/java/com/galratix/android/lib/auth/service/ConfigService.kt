/*
 * Holds one shared Config with 30000 ms connect and read timeouts and isIgnoreSSL false; getConfig
 * always returns that same instance.
 */
package com.galratix.android.lib.auth.service

/**
 * 認証ライブラリの通信設定
 */
object ConfigService {
    private val config = Config()

    fun getConfig(): Config = config

    class Config(
        private val connectionTimeoutMills: Int = 30000,
        private val readTimeoutMills: Int = 30000,
        val isIgnoreSSL: Boolean = false
    ) {
        fun getConnectionTimeoutMills() = connectionTimeoutMills

        fun getReadTimeoutMills() = readTimeoutMills
    }
}
