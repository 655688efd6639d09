package com.brarivex.app.ui.license

import com.brarivex.app.licensing.LicenseBlockReason
import com.brarivex.app.licensing.LicenseStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every line the licence gate shows, in one reviewable place.
 */
object LicenseMessages {

    const val CHECK_AGAIN = "Check again"
    const val LOG_OUT = "Log out"
    const val MACHINE_CODE = "Machine code"

    /** Headline of the lock screen for each reason the licence blocks the app. */
    fun lockTitle(reason: LicenseBlockReason): String = when (reason) {
        LicenseBlockReason.NOT_ACTIVATED -> "Distro is not activated on this computer"
        LicenseBlockReason.TAMPERED -> "The licence on this computer is damaged"
        LicenseBlockReason.WRONG_MACHINE -> "This licence belongs to another computer"
        LicenseBlockReason.DEVICE_REVOKED -> "This computer is no longer licensed"
        LicenseBlockReason.SUSPENDED -> "Your subscription is suspended"
        LicenseBlockReason.EXPIRED -> "Your subscription has ended"
        LicenseBlockReason.CLOCK_ROLLED_BACK -> "This computer's clock is behind"
        LicenseBlockReason.OFFLINE_TOO_LONG -> "Distro has not reached the server for too long"
    }

    /** What the owner can do about it. */
    fun lockDetail(reason: LicenseBlockReason): String = when (reason) {
        LicenseBlockReason.NOT_ACTIVATED, LicenseBlockReason.WRONG_MACHINE ->
            "Ask your admin to license this computer, giving them the machine code below, then press Check again."
        LicenseBlockReason.TAMPERED ->
            "The licence file does not match its signature. Press Check again to fetch it from the server."
        LicenseBlockReason.DEVICE_REVOKED ->
            "Ask your admin to allow this computer again, then press Check again."
        LicenseBlockReason.SUSPENDED ->
            "Ask your admin to contact Distro support, then press Check again."
        LicenseBlockReason.EXPIRED ->
            "Ask your admin to renew the subscription, then press Check again."
        LicenseBlockReason.CLOCK_ROLLED_BACK ->
            "Set this computer's date and time correctly, then press Check again."
        LicenseBlockReason.OFFLINE_TOO_LONG ->
            "Connect this computer to the internet, then press Check again."
    }

    /** Reassurance shown under every lock: the records stay on this computer. */
    const val DATA_SAFE = "Your records are safe on this computer."

    /**
     * The strip above the app while licensed: the subscription ends within 14 days, or the
     * offline grace is nearly used up. Null when there is nothing to warn about.
     */
    fun warning(status: LicenseStatus.Licensed): String? = when {
        status.expiringSoon && status.daysRemaining == 0 ->
            "Your subscription ends today. Ask your admin to renew it to keep billing."
        status.expiringSoon ->
            "Your subscription ends in ${days(status.daysRemaining)}. Ask your admin to renew it to keep billing."
        status.offlineWarning ->
            "Distro has not reached the server for a while. Connect to the internet within " +
                "${days(status.offlineDaysRemaining)} to keep billing."
        else -> null
    }

    /** The subscription line under the sidebar: the end date once it is within 30 days. */
    fun sidebarNote(status: LicenseStatus.Licensed): String =
        if (status.expiringSoon || status.expiryNotice) {
            "Subscription ends ${date(status.payload.expiresAt)}"
        } else {
            "Licensed to ${status.payload.distributorName}"
        }

    private fun days(count: Int): String = if (count == 1) "1 day" else "$count days"

    private fun date(millis: Long): String =
        SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(Date(millis))
}
