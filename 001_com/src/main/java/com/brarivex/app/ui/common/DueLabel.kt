package com.brarivex.app.ui.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.brarivex.app.settlement.BillDueState
import com.brarivex.app.settlement.SettlementEngine

/**
 * Due-label text: Settled when ≤0.005, else ₹X due at no decimals. Two overloads —
 * one over the raw outstanding value, one over the [SettlementEngine.OpenBill] DTO.
 */
fun dueLabel(outstanding: Double): String = when {
    // The 0.005 tolerance absorbs floating-point residue. "%.0f" rounds, so 0.6 shows as "₹1 due".
    outstanding <= 0.005 -> "Settled"
    else -> "₹${"%.0f".format(outstanding)} due"
}

fun dueLabel(bill: SettlementEngine.OpenBill): String = dueLabel(bill.outstanding)

/**
 * Due-state text color. SETTLED → primary; PART_DUE → tertiary; FULL_DUE → error;
 * no state → onSurfaceVariant.
 */
@Composable
fun dueColor(state: BillDueState?): Color = when (state) {
    BillDueState.SETTLED -> MaterialTheme.colorScheme.primary
    BillDueState.PART_DUE -> MaterialTheme.colorScheme.tertiary
    BillDueState.FULL_DUE -> MaterialTheme.colorScheme.error
    // A bill with no computed state falls back to the neutral text color.
    null -> MaterialTheme.colorScheme.onSurfaceVariant
}
