package com.brarivex.app.contracts.privacy

/**
 * Retention period constants.
 */
object RetentionPolicy {
    /**
     * Days after a subscription lapses before data should be purged.
     */
    const val DAYS_AFTER_SUBSCRIPTION_ENDS = 90
}
