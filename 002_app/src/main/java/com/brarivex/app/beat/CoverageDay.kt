package com.brarivex.app.beat

import com.brarivex.app.contracts.enums.BeatDay

/**
 * One calendar day, as an epoch day, and the weekday it fell on.
 */
data class CoverageDay(
    val epochDay: Long,
    val beatDay: BeatDay,
)
