package com.brarivex.app.ui.common

import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import kotlin.math.abs

/**
 * Pure mapping from a payment's settlement rows to the «Settled Against» /
 * «Re-opened» block.
 *
 * For a live payment it reads «Settled Against», one line per bill plus an «On account»
 * line for the leftover kept on the customer's account; when every netted row is
 * negative it reads «Re-opened». Rows are grouped by bill so a split settling the same
 * bill twice collapses into one line.
 *
 * [isReversedOriginal] adds the reversal note to a «Settled Against» block, and
 * [receiptAmount] is the paid amount, for the «On account» line.
 */
fun settlementBlockUi(
    allocations: List<PaymentAllocationWithInvoice>,
    receiptAmount: Double,
    isReversedOriginal: Boolean = false,
): SettlementBlockUi {
    // No allocations at all: the whole amount is kept on the customer's account.
    if (allocations.isEmpty()) {
        return SettlementBlockUi(
            heading = "Settled Against",
            lines = emptyList(),
            note = "No specific bill — kept on the customer's account.",
        )
    }
    // The split was edited: a negative re-point row sits beside a positive row.
    val hasReopenRow = allocations.any { it.amount < 0 }
    // Both flags read the raw rows before grouping, so a re-point that nets to zero still earns
    // the changed-split note.
    val hasForwardRow = allocations.any { it.amount > 0 }
    // Group by bill so a split that settled the same bill twice shows ONE line for it.
    val perInvoice = allocations
        .groupBy { it.invoiceId }
        .map { (_, rows) ->
            val head = rows.first()
            // Take any non-blank number the group carries rather than a blank one.
            val number = rows.firstOrNull { it.invoiceNumber.isNotBlank() }?.invoiceNumber
                ?: ""
            // Rows net per bill: +300 and +200 become one ₹500 line, while +500 and -500 net to
            // zero and vanish.
            head.copy(invoiceNumber = number, amount = rows.sumOf { it.amount })
        }
        .filter { abs(it.amount) > SETTLED_LINE_EPSILON }
    // Every remaining row negative: the bills were re-opened.
    val isReleaseBlock = perInvoice.isNotEmpty() && perInvoice.all { it.amount < 0 }
    val lines = perInvoice.map {
        SettlementLineUi(
            label = it.invoiceNumber.ifBlank { "Bill not synced yet" },
            amount = "₹%,.2f".format(abs(it.amount)),
        )
    }
    // A re-opened block carries neither an On account line nor the reversal note.
    if (isReleaseBlock) {
        return SettlementBlockUi(
            heading = "Re-opened",
            lines = lines,
            note = "These bills were re-opened when the receipt was reversed.",
        )
    }
    val settledTotal = perInvoice.sumOf { it.amount }
    // Receipt 1000 with bills netting 600 leaves 400 on account; a zero or negative leftover adds
    // no line.
    val onAccount = receiptAmount - settledTotal
    val withAccount = lines + listOfNotNull(
        SettlementLineUi(label = "On account", amount = "₹%,.2f".format(onAccount))
            .takeIf { onAccount > SETTLED_LINE_EPSILON },
    )
    val note = listOfNotNull(
        "The split on this receipt was changed — these are the bills it settles now."
            .takeIf { hasReopenRow && hasForwardRow },
        "This receipt was reversed — these bills are open again.".takeIf { isReversedOriginal },
    ).joinToString(" ").takeIf { it.isNotBlank() }
    return SettlementBlockUi(
        heading = "Settled Against",
        lines = withAccount,
        note = note,
    )
}

/**
 * Half a paisa: any net amount below it would print as ₹0.00, so such bills and leftovers are
 * dropped.
 */
private const val SETTLED_LINE_EPSILON = 0.005
