package com.brarivex.app.ui.scheme

import com.brarivex.app.contracts.enums.WindowReset

/**
 * Target-window choice exposed by the Target step, mapped onto the contract's reset + length.
 * [CAMPAIGN] is the fixed-range target window.
 */
enum class TargetWindowChoice(
    val label: String,
    val reset: WindowReset,
    /** Calendar months, or null for a fixed window. */
    val length: Int?,
) {
    MONTHLY("Monthly", WindowReset.CALENDAR, 1),
    QUARTERLY("Quarterly", WindowReset.CALENDAR, 3),
    HALF_YEARLY("Half-yearly", WindowReset.CALENDAR, 6),
    YEARLY("Yearly", WindowReset.CALENDAR, 12),
    /**
     * from() maps every FIXED reset here, whatever length was saved.
     */
    CAMPAIGN("Campaign", WindowReset.FIXED, null);

    companion object {
        /** Best-effort recovery of the choice from a saved target's reset + length. */
        fun from(reset: WindowReset?, length: Int?): TargetWindowChoice = when (reset) {
            // Any CALENDAR length other than 3, 6 or 12, null included, falls back to MONTHLY, as
            // does a null reset.
            WindowReset.FIXED -> CAMPAIGN
            WindowReset.CALENDAR -> when (length) {
                3 -> QUARTERLY
                6 -> HALF_YEARLY
                12 -> YEARLY
                else -> MONTHLY
            }
            else -> MONTHLY
        }
    }
}
