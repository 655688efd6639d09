package com.brarivex.app.beat

/**
 * Today's beat, measured against today's shops: how many there are, and how
 * many the rep has already answered — by recording a visit outcome, or by
 * an order or a payment.
 */
data class BeatProgress(
    /** Names of the beats that apply to today — zero, one, or several routes. */
    val beatNames: List<String>,
    /** Shops on today's beats. */
    val total: Int,
    /** Shops the rep has answered — recorded an outcome, ordered or collected. */
    val covered: Int,
) {
    /** Shops still waiting for a visit today — never negative. */
    val pending: Int get() = (total - covered).coerceAtLeast(0)

    /** True when today has at least one beat. */
    val hasBeat: Boolean get() = beatNames.isNotEmpty()

    /** True once every beat shop has been answered AND there was one to answer. */
    val isComplete: Boolean get() = hasBeat && total > 0 && pending == 0

    /**
     * The beat's name, or a count when there are several. Empty when today
     * is not a beat.
     */
    val beatLabel: String
        get() = when {
            beatNames.isEmpty() -> ""
            // One beat shows its own name; three beats show "3 beats".
            beatNames.size == 1 -> beatNames.first()
            else -> "${beatNames.size} beats"
        }

    /** How far the day has come. */
    val progressLabel: String
        get() = when {
            // A beat day with zero shops lands here. Without the total check it would reach the
            // last branch and read "0 of 0 done · 0 left".
            !hasBeat || total == 0 -> "No shops on today's beat"
            isComplete -> "All $total done"
            else -> "$covered of $total done · $pending left"
        }
}
