package com.brarivex.app.pricing

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.WindowReset
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object SchemePricingEngine {

    /** A discount scheme applicable to a line. */
    data class LineDiscountScheme(
        val schemeId: String,
        val channel: CustomerChannel?,   // null = all channels
        val startDate: Long,
        val endDate: Long?,              // null = no end
        val value: Double,
        val mode: RebateMode,
    )

    data class LineDiscountResult(
        val schemeId: String,
        val discountAmount: Double,
    )

    /** One slab of a target rebate scheme. [mode] is per-slab so a scheme may mix amount and percent. */
    data class Slab(
        val minThreshold: Double,
        val rebateValue: Double,
        val mode: RebateMode,
    )

    /**
     * Returns whether a discount scheme applies to a bill on [billDate] for [billChannel].
     * Date ranges are inclusive both ends.
     */
    fun isValid(
        channel: CustomerChannel?,
        startDate: Long,
        endDate: Long?,
        billChannel: CustomerChannel,
        billDate: Long,
    ): Boolean = billDate >= startDate &&
        (endDate == null || billDate <= endDate) &&
        (channel == null || channel == billChannel)

    /** Computes the discount one scheme gives a line; an amount is capped at [gross], never negative. */
    private fun discountFor(value: Double, mode: RebateMode, gross: Double): Double {
        val raw = when (mode) {
            RebateMode.AMOUNT -> value.coerceAtMost(gross)
            RebateMode.PERCENT -> gross * value / 100.0
        }
        /**
         * A negative value in either mode gives a negative raw amount, which is floored at zero
         * here.
         */
        return raw.coerceAtLeast(0.0)
    }

    /**
     * Picks the best (highest-discount) line scheme valid for this line. All-or-one
     * (EXCLUSIVE) — multiple schemes are never stacked.
     */
    fun resolveLineDiscount(
        applicable: List<LineDiscountScheme>,
        billChannel: CustomerChannel,
        billDate: Long,
        grossLineAmount: Double,
    ): LineDiscountResult? = applicable
        .filter { isValid(it.channel, it.startDate, it.endDate, billChannel, billDate) }
        .map { LineDiscountResult(it.schemeId, discountFor(it.value, it.mode, grossLineAmount)) }
        .filter { it.discountAmount > 0.0 }
        .maxByOrNull { it.discountAmount }

    /**
     * Resolves a target rebate for a line. The highest slab whose threshold is met by
     * [basisReached] APPLIES as the rebate — lower slabs do NOT cascade.
     * [alreadyGrantedThisWindow] is subtracted from the earned rebate.
     * Returns the net new rebate to grant.
     */
    fun resolveTargetRebate(
        slabs: List<Slab>,
        basisReached: Double,
        alreadyGrantedThisWindow: Double,
    ): Double {
        // If slabs is empty or no threshold is met, no rebate is earned.
        val topEarned = slabs
            .filter { basisReached >= it.minThreshold }
            .maxByOrNull { it.minThreshold } ?: return 0.0
        val earned = when (topEarned.mode) {
            RebateMode.AMOUNT -> topEarned.rebateValue
            // The percent applies to the whole basis, not just the excess over the threshold.
            // Example: a basis of 50000 at 2% earns 1000.
            RebateMode.PERCENT -> basisReached * topEarned.rebateValue / 100.0
        }
        // If more was already granted than is now earned, the result is 0 and nothing is taken
        // back.
        return (earned - alreadyGrantedThisWindow).coerceAtLeast(0.0)
    }

    /** The fiscal year starts on this month of every year. */
    const val FISCAL_YEAR_START_MONTH = 4

    /**
     * The target rebate's basis window containing [billDate] — `[start, endExclusive)` in epoch
     * millis, or null if undefined. CALENDAR splits time into blocks of [length] months (only for
     * the MONTH [unit]), anchored to April, and never starts before [startDate]; FIXED spans the
     * scheme's own validity range.
     */
    fun resolveTargetWindow(
        reset: WindowReset?,
        length: Int?,
        unit: PeriodUnit?,
        startDate: Long,
        endDate: Long?,
        billDate: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): Pair<Long, Long>? = when (reset) {
        WindowReset.CALENDAR -> {
            // A null length means one-month blocks. A length below 1 or any unit other than MONTH
            // yields no window.
            val n = length ?: 1
            if (n >= 1 && unit == PeriodUnit.MONTH) {
                val (blockStart, blockEnd) = calendarMonthBlock(billDate, n, zone)
                // Only the start is clamped to the scheme's startDate. The end stays at the
                // calendar block end even if endDate falls earlier.
                maxOf(blockStart, startDate) to blockEnd
            } else {
                null
            }
        }
        // The scheme's own validity range is the whole basis window. endDate stored
        // inclusive (matching isValid above), so the exclusive bound is endDate + 1ms.
        WindowReset.FIXED -> if (endDate != null) startDate to (endDate + 1) else null
        else -> null
    }

    /** The block of [n] calendar months containing [billDate], as `[start, endExclusive)` epoch millis. */
    private fun calendarMonthBlock(billDate: Long, n: Int, zone: ZoneId): Pair<Long, Long> {
        // The bill's calendar date depends on zone, so the default system zone can place the same
        // instant in different blocks.
        val date = Instant.ofEpochMilli(billDate).atZone(zone).toLocalDate()
        val monthOrdinal = date.year.toLong() * 12 + (date.monthValue - 1)
        // Zero-based month ordinal of April, so blocks line up with the fiscal year.
        val anchor = 3L
        // floorDiv rounds toward negative infinity, so months before April still land in the right
        // block. Example: with n = 3, February 2024 gives ordinal 24289, so the block index is
        // floorDiv(24286, 3) = 8095 and the start ordinal is 24288, which is January 2024. The
        // block runs January to March.
        val blockIndex = Math.floorDiv(monthOrdinal - anchor, n.toLong())
        val startOrdinal = anchor + blockIndex * n
        val blockStart = LocalDate.of(
            Math.floorDiv(startOrdinal, 12L).toInt(),
            Math.floorMod(startOrdinal, 12L).toInt() + 1,
            1,
        )
        val start = blockStart.atStartOfDay(zone).toInstant().toEpochMilli()
        // The end is computed from the block's first day plus n months in the zone, so month
        // lengths and DST shifts are absorbed.
        val endExclusive = blockStart.plusMonths(n.toLong()).atStartOfDay(zone).toInstant().toEpochMilli()
        return start to endExclusive
    }
}
