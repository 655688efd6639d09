/*
 * Offline-access verdict from MobileAccessPolicy: Allowed with day counts, or MustConnect past
 * seven days.
 */
package com.brarivex.app.licensing

sealed interface MobileAccess {
    data class Allowed(val daysOffline: Int, val daysRemaining: Int) : MobileAccess {
        /**
         * Example: 5 days offline leaves 2 days, so warn is true.
         */
        val warn: Boolean get() = daysRemaining <= MobileAccessPolicy.WARN_DAYS
    }
    data class MustConnect(val daysOffline: Int) : MobileAccess
}
