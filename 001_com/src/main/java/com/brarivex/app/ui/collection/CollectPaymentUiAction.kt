/*
 * Lists the user inputs a collect-payment screen sends: receipt fields, proof photo, save, and
 * per-bill allocation edits keyed by invoice id.
 */
package com.brarivex.app.ui.collection

import com.brarivex.app.contracts.enums.PaymentMode

// ─── Actions ──────────────────────────────────────────────────────────────────

sealed interface CollectPaymentUiAction {
    /**
     * Carries the raw text, not a parsed number.
     */
    data class AmountChanged(val value: String) : CollectPaymentUiAction
    data class ModeSelected(val mode: PaymentMode) : CollectPaymentUiAction
    data class NotesChanged(val value: String) : CollectPaymentUiAction
    data class PhotoCaptured(val uri: String) : CollectPaymentUiAction
    data object RemovePhoto : CollectPaymentUiAction
    data object SaveReceipt : CollectPaymentUiAction

    // Bill allocation
    data object ToggleBillList : CollectPaymentUiAction
    data class ToggleBill(val invoiceId: String) : CollectPaymentUiAction
    /**
     * Text stays as typed, matching CollectBillRow.amountText, which parses it on read.
     */
    data class BillAmountChanged(val invoiceId: String, val value: String) : CollectPaymentUiAction
    data object ResetAllocation : CollectPaymentUiAction
}
