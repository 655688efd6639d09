package com.brarivex.app.contracts

/** Default expiry settings for catalog items. */
object ItemDefaults {
    /**
     * Zero adds no buffer. Both values count days.
     */
    const val EXPIRY_BUFFER_DAYS = 0

    const val EXPIRY_ALERT_DAYS = 30
}
