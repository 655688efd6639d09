package com.brarivex.app

/**
 * Backend base URL. Override with DISTRO_SERVER_URL.
 */
object ServerConfig {
    /**
     * Every value is read once, when the object is first used.
     */
    val BASE_URL: String = setting("DISTRO_SERVER_URL", "http://localhost:8080/api/")

    /** Bootstrap key; override with DISTRO_BOOTSTRAP_KEY. */
    val BOOTSTRAP_API_KEY: String =
        setting("DISTRO_BOOTSTRAP_KEY", "bootstrap-api-key-placeholder")

    /** Sentry DSN; empty unless configured. */
    val SENTRY_DSN: String = setting("DISTRO_SENTRY_DSN", "")

    /** Environment name; override with DISTRO_ENV. */
    val ENVIRONMENT: String = setting("DISTRO_ENV", "dev")

    /** True when DISTRO_TELEMETRY_PROBE is "1". */
    val TELEMETRY_PROBE: Boolean = setting("DISTRO_TELEMETRY_PROBE", "") == "1"

    /**
     * Environment variable wins over a system property; an empty variable still counts as set.
     */
    private fun setting(
        key: String,
        default: String,
    ): String = (System.getenv(key) ?: System.getProperty(key)) ?: default
}
