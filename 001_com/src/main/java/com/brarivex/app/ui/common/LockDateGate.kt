package com.brarivex.app.ui.common

import com.brarivex.app.lock.LockDatePolicy
import com.brarivex.app.repository.CompanySettingsRepository

/**
 * The date-lock gate: reads the company's lock date and checks
 * [documentDate] against it with [LockDatePolicy].
 *
 * @param documentDate the date the transaction being saved is dated.
 * @return a user-facing refusal message when [LockDatePolicy] reports
 *   [documentDate] as locked, or `null` when the save may proceed. No refusal
 *   at all when no company or no lock date is set.
 */
suspend fun CompanySettingsRepository.lockDateRefusal(documentDate: Long): String? {
    val lockDate = getCompany()?.lockDateMillis ?: return null
    // Whether a date equal to the lock date is locked is left to LockDatePolicy.
    if (!LockDatePolicy.isLocked(documentDate, lockDate)) return null
    // The refusal names the lock date, not the document date, so the user sees which cutoff
    // blocked the save.
    return LockDatePolicy.refusalMessage(RegisterDateUtils.formatDate(lockDate))
}
