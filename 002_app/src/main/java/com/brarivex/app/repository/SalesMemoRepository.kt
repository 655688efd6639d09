package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.utils.DerivedId

private const val PREVIEW_NUMBER = "(preview)"

// ── Ratio proration ───────────────────────────────────────────────────────────
// Share of the memo's subtotal covered by the return lines (which carry
// negative taxable amounts), clamped to 0..1. A memo with a zero subtotal
// counts as fully returned.
private fun returnRatio(
    memo: InvoiceEntity,
    lines: List<InvoiceItemEntity>
): Double {
    // Return lines hold negative taxable amounts, so negating the sum gives a positive returned
    // value.
    val returned = -lines.sumOf { it.taxableAmount }
    // A zero subtotal is treated as fully returned rather than dividing by zero; e.g. subtotal 200
    // with lines summing -50 gives 0.25.
    return if (memo.subTotal == 0.0) 1.0 else (returned / memo.subTotal).coerceIn(0.0, 1.0)
}

// Return header copied from this memo; totals are summed from the (already
// negated) return lines, and the scheme rebate is prorated by [ratio].
private fun InvoiceEntity.asReturnOf(
    id: String,
    number: String,
    timestamp: Long,
    sourceMemoId: String,
    convertedToInvoiceId: String,
    lines: List<InvoiceItemEntity>,
    ratio: Double
): InvoiceEntity = copy(
    id = id,
    subTotal = lines.sumOf { it.taxableAmount },
    discountAmount = lines.sumOf { it.discountAmount },
    cgstAmount = 0.0,
    sgstAmount = 0.0,
    igstAmount = 0.0,
    totalAmount = lines.sumOf { it.lineTotal } + round2(schemeRebate * ratio),
    syncStatus = SyncStatus.PENDING,
    schemeRebate = -round2(schemeRebate * ratio),
    isVoid = false,
    sourceSalesMemoId = sourceMemoId,
    convertedToInvoiceId = convertedToInvoiceId,
    lineOfferTotal = 0.0,
    number = number,
    timestamp = timestamp
)

// Return line mirroring this line for [qty] units, with its monetary
// fields prorated by qty / quantity and negated.
private fun InvoiceItemEntity.negatedFor(
    returnInvoiceId: String,
    qty: Int
): InvoiceItemEntity {
    // A zero-quantity line prorates to nothing rather than dividing by zero; returning 3 of 10
    // units gives a ratio of 0.3.
    val ratio = if (quantity == 0) 0.0 else qty.toDouble() / quantity.toDouble()
    return copy(
        id = DerivedId.of("mr-", returnInvoiceId, id),
        invoiceId = returnInvoiceId,
        quantity = -qty,
        discountAmount = -round2(discountAmount * ratio),
        lineOfferAmount = -round2(lineOfferAmount * ratio),
        taxableAmount = -round2(taxableAmount * ratio),
        cgstAmount = 0.0,
        sgstPercent = 0.0,
        sgstAmount = 0.0,
        igstPercent = 0.0,
        igstAmount = 0.0,
        lineTotal = -round2(lineTotal * ratio),
        syncStatus = SyncStatus.PENDING
    )
}

/**
 * Halves round away from zero: 0.125 becomes 0.13 and -0.125 becomes -0.13.
 */
fun round2(value: Double): Double =
    (value * 100.0).let { if (it < 0.0) -kotlin.math.floor(-it + 0.5) else kotlin.math.floor(it + 0.5) } / 100.0
