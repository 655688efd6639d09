/*
 * Holds the immutable state of a payment-collection form and derives every summary, split and
 * validation value from amountInput and bills on each read. parsedAmount feeds allocatedTotal and
 * advanceAmount, which feed knockOffSummary, while allocationError gates isFormValid.
 */
package com.brarivex.app.ui.collection

import com.brarivex.app.contracts.enums.PaymentMode

data class CollectPaymentUiState(
    val partyName: String = "",
    val outstandingBalanceLabel: String = "₹0",
    val isAdvance: Boolean = false,
    val amountInput: String = "",
    val selectedMode: PaymentMode? = null,
    val notes: String = "",
    val proofImageUri: String? = null,
    val isSaving: Boolean = false,
    val bills: List<CollectBillRow> = emptyList(),
    val showBills: Boolean = false,
    val isAutoSplit: Boolean = true,
) {
    val knockOffSummary: String
        get() {
            val total = parsedAmount
            // Counts only selected bills with a positive amount, so a ticked bill at zero is not
            // counted as settling.
            val settling = bills.count { it.selected && it.amount > 0 }
            val adv = advanceAmount
            val tag = if (isAutoSplit) "Oldest first" else "Your split"
            return when {
                // Branch order matters: a zero or unparseable amount shows the bill count before
                // any split is considered.
                total <= 0 -> "${bills.size} open bill${if (bills.size == 1) "" else "s"} · settled oldest first"
                settling == 0 -> "Nothing settled · all ₹${"%.0f".format(adv)} on account"
                // The 0.005 margin ignores rounding leftovers; e.g. 1000 received against 700
                // selected gives 300 on account.
                adv > 0.005 -> "$tag: $settling of ${bills.size} · ₹${"%.0f".format(adv)} on account"
                else -> "$tag: settling $settling of ${bills.size} bill${if (bills.size == 1) "" else "s"}"
            }
        }

    val showProofSection: Boolean
        get() = selectedMode != null && selectedMode != PaymentMode.CASH

    val parsedAmount: Double
        get() = amountInput.toDoubleOrNull() ?: 0.0

    val allocatedTotal: Double
        get() = bills.filter { it.selected }.sumOf { it.amount }

    val advanceAmount: Double
        get() = (parsedAmount - allocatedTotal).coerceAtLeast(0.0)

    val allocationError: String?
        get() {
            val over = bills.firstOrNull { it.selected && it.exceedsOutstanding }
            if (over != null) {
                return "${over.invoiceNumber} has only ₹${"%.2f".format(over.outstanding)} left"
            }
            // Per-bill overruns are checked first; the 0.01 margin tolerates floating-point sums.
            if (allocatedTotal > parsedAmount + 0.01) return "You've split more than the amount received"
            return null
        }

    val isFormValid: Boolean
        get() = selectedMode != null &&
            (amountInput.toDoubleOrNull() ?: 0.0) > 0.0 &&
            allocationError == null

    val notesLabel: String get() = "Remarks (optional)"
    val notesPlaceholder: String get() = "e.g. Collected from owner's son"
}
