package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.repository.RebateProgress
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Display-ready text for one rebate offer card. validityLabel may be null.
 */
data class RebateOfferCardUiState(
    val schemeName: String,
    val progressLabel: String,
    val slabs: List<RebateSlabUiState>,
    val validityLabel: String?,
)

private const val REBATE_DAY_MILLIS = 86_400_000L

/**
 * Builds the offer card for a rebate: scheme name, progress toward the next slab,
 * the slab ladder with reached flags, and the last valid day.
 */
fun RebateProgress.toOfferCard(runningBasis: Double): RebateOfferCardUiState {
    val prefix = if (basis == TargetBasis.QUANTITY) "" else "₹"
    // -1 when no threshold exceeds runningBasis, including an empty ladder, so the top-rebate
    // label shows.
    val nextIdx = slabs.indexOfFirst { it.threshold > runningBasis }
    val progressLabel = if (nextIdx >= 0) {
        val next = slabs[nextIdx]
        "$prefix${rebateOfferFmt(runningBasis)} of $prefix${rebateOfferFmt(next.threshold)} $periodPhrase"
    } else {
        "Top rebate reached $periodPhrase 🎉"
    }
    // A threshold equal to runningBasis counts as reached, matching the strict > that picks the
    // next slab.
    val offerSlabs = slabs.map { s ->
        RebateSlabUiState(
            label = "$prefix${rebateOfferFmt(s.threshold)} → ${s.rewardLabel}",
            reached = runningBasis >= s.threshold
        )
    }
    // windowEnd is exclusive, so the last valid day is one day before it
    val validTill = "Valid till " + rebateOfferDateFormat.format(Date(windowEnd - REBATE_DAY_MILLIS))
    return RebateOfferCardUiState(schemeName, progressLabel, offerSlabs, validTill)
}

private val rebateOfferDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

/**
 * Truncates rather than rounds to two decimals: 5.0 gives "5", 12.349 gives "12.34".
 */
private fun rebateOfferFmt(d: Double) =
    if (d == d.toLong().toDouble()) d.toLong().toString() else BigDecimal(d.toString()).setScale(2, RoundingMode.DOWN).toDouble().toString()
